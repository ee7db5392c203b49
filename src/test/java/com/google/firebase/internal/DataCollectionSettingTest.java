/*
 * Checks the order in which DataCollectionConfigStorage picks its starting value. Each step builds
 * a fresh instance after changing the environment, because the constructor reads the setting only
 * once.
 */
package com.google.firebase.internal;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Stored preference, else manifest meta-data, else true. */
@RunWith(RobolectricTestRunner.class)
public class DataCollectionSettingTest {

    static final String KEY = "firebase_data_collection_default_enabled";

    @Test
    public void preferenceOverMetaDataOverTrue() {
        Context context = RuntimeEnvironment.getApplication();
        // Neither the preference file nor the manifest holds the key yet, so the value is true.
        assertTrue(new DataCollectionConfigStorage(context, "app", null).dataCollectionDefaultEnabled.get());

        Bundle metaData = new Bundle();
        metaData.putBoolean(KEY, false);
        // Writes meta-data into the shadow package info, which the constructor reads through
        // getApplicationInfo with GET_META_DATA.
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName())
                .applicationInfo.metaData = metaData;
        assertFalse(new DataCollectionConfigStorage(context, "app", null).dataCollectionDefaultEnabled.get());

        // The file name must match the constructor's prefix plus the persistence key app. The
        // stored true then wins over the meta-data false that is still in place.
        context.getSharedPreferences("com.google.firebase.common.prefs:app", Context.MODE_PRIVATE)
                .edit().putBoolean(KEY, true).commit();
        assertTrue(new DataCollectionConfigStorage(context, "app", null).dataCollectionDefaultEnabled.get());
    }
}
