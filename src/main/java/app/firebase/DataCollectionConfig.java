/*
 * Decides once, at construction, whether Firebase data collection is on by default, and keeps the
 * answer in dataCollectionEnabled.
 */
package app.firebase;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.BaseBundle;

import app.compat.ContextUtils;
import app.permission.PermissionUtils;

public final class DataCollectionConfig {
   public final boolean dataCollectionEnabled;

   // A stored preference wins over the manifest meta-data; both default to enabled.
   public DataCollectionConfig(Context context, String persistenceKey) {
      Object lock = PermissionUtils.lock;
      Context storageContext = ContextUtils.getStorageContext(context);
      // The preference file name is scoped by persistenceKey, so each key has its own stored flag;
      // mode 0 keeps the file private to the app.
      SharedPreferences preferences = storageContext.getSharedPreferences("com.google.firebase.common.prefs:" + persistenceKey, 0);
      boolean stored = preferences.contains("firebase_data_collection_default_enabled");
      boolean enabled = true;
      if(stored) {
         enabled = preferences.getBoolean("firebase_data_collection_default_enabled", true);
      } else {
         try {
            PackageManager packageManager = storageContext.getPackageManager();
            if(packageManager != null) {
               // Flag 128 is PackageManager.GET_META_DATA, which is needed for metaData to be
               // filled in.
               ApplicationInfo applicationInfo = packageManager.getApplicationInfo(storageContext.getPackageName(), 128);
               if(applicationInfo != null) {
                  BaseBundle metaData = applicationInfo.metaData;
                  if(metaData != null && metaData.containsKey("firebase_data_collection_default_enabled")) {
                     // Example: with no stored preference and the meta-data set to false, the
                     // result is false; a missing package or a missing key keeps true.
                     enabled = applicationInfo.metaData.getBoolean("firebase_data_collection_default_enabled");
                  }
               }
            }
         } catch (PackageManager.NameNotFoundException e) {
         }
      }

      this.dataCollectionEnabled = enabled;
   }
}
