package com.google.firebase.internal;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import com.google.firebase.events.Publisher;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Manages collection of data by the Firebase SDKs.
 */
public class DataCollectionConfigStorage {

    /**
     * On API 24 and above, unless ContextCompat.isDeviceProtectedStorage(context) holds, this is
     * the device-protected storage context; otherwise the context passed in.
     */
    public final Context deviceProtectedContext;
    public final SharedPreferences sharedPreferences;
    public final AtomicBoolean dataCollectionDefaultEnabled;

    /**
     * Creates a new {@link DataCollectionConfigStorage}.
     *
     * @param context the app's context.
     * @param persistenceKey the app's Firebase persistence key.
     */
    public DataCollectionConfigStorage(
            Context context, String persistenceKey, Publisher publisher) {

        Context applicationContext;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && !ContextCompat.isDeviceProtectedStorage(context)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                applicationContext = context.createDeviceProtectedStorageContext();
            } else {
                applicationContext = null;
            }
        } else {
            applicationContext = context;
        }
        deviceProtectedContext = applicationContext;

        // Preferences come from the caller's context, not deviceProtectedContext, and each
        // persistence key gets its own file.
        sharedPreferences =
                context.getSharedPreferences(
                        "com.google.firebase.common.prefs:" + persistenceKey, Context.MODE_PRIVATE);

        // Lookup order is stored preference, then manifest meta-data, then true.
        boolean enabled = true;
        // contains is checked first because the getBoolean default cannot tell a stored true from
        // a missing key.
        if (sharedPreferences.contains("firebase_data_collection_default_enabled")) {
            enabled = sharedPreferences.getBoolean("firebase_data_collection_default_enabled", true /* default */);
        } else {
            try {
                PackageManager pm = deviceProtectedContext.getPackageManager();
                if (pm != null) {
                    ApplicationInfo applicationInfo =
                            pm.getApplicationInfo(deviceProtectedContext.getPackageName(), PackageManager.GET_META_DATA);
                    // metaData is null when the manifest declares no meta-data entries.
                    if (applicationInfo != null && applicationInfo.metaData != null) {
                        if (applicationInfo.metaData.containsKey("firebase_data_collection_default_enabled")) {
                            enabled = applicationInfo.metaData.getBoolean("firebase_data_collection_default_enabled");
                        }
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                // This shouldn't happen since it's this app's package, but fall through to default if so.
            }
        }

        // The AtomicBoolean lets later reads and writes from any thread see one value.
        dataCollectionDefaultEnabled = new AtomicBoolean(enabled);
    }

}
