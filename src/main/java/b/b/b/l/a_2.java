package b.b.b.l;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import b.b.b.i.c_2;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Manages collection of data by the Firebase SDKs.
 */
public class a_2 {

    /**
     * On API 24 and above, unless a.e.e.a_2.b(context) holds, this is the device-protected storage
     * context; otherwise the context passed in.
     */
    public final Context a_5;
    public final SharedPreferences b;
    public final AtomicBoolean c;

    /**
     * Creates a new {@link a_2}.
     *
     * @param context the app's context.
     * @param persistenceKey the app's Firebase persistence key.
     */
    public a_2(
            Context context, String persistenceKey, c_2 config) {

        Context applicationContext;
        if (Build.VERSION.SDK_INT >= 24 && !a.e.e.a_2.b(context)) {
            if (Build.VERSION.SDK_INT >= 24) {
                applicationContext = context.createDeviceProtectedStorageContext();
            } else {
                applicationContext = null;
            }
        } else {
            applicationContext = context;
        }
        a_5 = applicationContext;

        // Preferences come from the caller's context, not a_5, and each persistence key gets its
        // own file.
        b =
                context.getSharedPreferences(
                        "com.google.firebase.common.prefs:" + persistenceKey, Context.MODE_PRIVATE);

        // Lookup order is stored preference, then manifest meta-data, then true.
        boolean enabled = true;
        // contains is checked first because the getBoolean default cannot tell a stored true from
        // a missing key.
        if (b.contains("firebase_data_collection_default_enabled")) {
            enabled = b.getBoolean("firebase_data_collection_default_enabled", true /* default */);
        } else {
            try {
                PackageManager pm = a_5.getPackageManager();
                if (pm != null) {
                    ApplicationInfo applicationInfo =
                            pm.getApplicationInfo(a_5.getPackageName(), PackageManager.GET_META_DATA);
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
        c = new AtomicBoolean(enabled);
    }

}
