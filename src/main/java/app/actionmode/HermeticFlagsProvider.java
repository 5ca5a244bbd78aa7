/*
 * Wraps a Context for several separate jobs: PackageManager lookups, checking whether the binder
 * caller is an instant app, logging service rebind and unbind events through the measurement
 * runtime's logger, running a load request on a background executor, and loading flag overrides
 * from a text file. The override loader stores its result in the static k3_2.a under a class lock.
 * After the first successful load, later calls return that cached value without touching the disk.
 */
package app.actionmode;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.StrictMode;
import android.util.Log;

import com.google.android.gms.internal.measurement.f3_2;
import com.google.android.gms.internal.measurement.i3_2;
import com.google.android.gms.internal.measurement.k3_2;
import com.google.android.gms.internal.measurement.q3_2;
import com.google.android.gms.internal.measurement.s3_2;
import com.google.android.gms.internal.measurement.t3_2;
import com.google.android.gms.internal.measurement.u3_2;
import com.google.android.gms.internal.measurement.v3_2;

import app.collection.CompactMap;
import app.instant.InstantAppCheck;
import app.measure.MeasurementRuntime;
import app.measure.SyncHolder;
import app.task.DispatchRunnable;
import com.google.android.gms.common.internal.Preconditions;
import app.util2.AppUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class HermeticFlagsProvider implements androidx.emoji2.text.j_2, v3_2 {
  public final Context context;

  public HermeticFlagsProvider(Context context) {

    this.context = context;
  }

  public HermeticFlagsProvider(Context context, int mode) {
    // Any mode other than 4 keeps the application context instead of the given one; mode 4 keeps
    // the given context after a null check.
    if (mode != 4) {
      this.context = context.getApplicationContext();
      return;
    }
    Preconditions.checkNotNull(context);
    this.context = context;
  }

  public final PackageInfo getPackageInfo2(String str, int i) throws PackageManager.NameNotFoundException {
    return this.context.getPackageManager().getPackageInfo(str, i);
  }

  @Override
  public final void b(f3_2 callback) {
    androidx.emoji2.text.a_2 threadFactory = new androidx.emoji2.text.a_2("EmojiCompatInitializer");
    // Zero core threads, at most one thread and a 15-second keep-alive, so the single thread exits
    // once idle; the unbounded deque queues any extra tasks.
    ThreadPoolExecutor threadPoolExecutor =
        new ThreadPoolExecutor(
            0, 1, 15L, TimeUnit.SECONDS, new LinkedBlockingDeque(), threadFactory);
    threadPoolExecutor.allowCoreThreadTimeOut(true);
    threadPoolExecutor.execute(new DispatchRunnable(this, callback, threadPoolExecutor, 3));
  }

  public final ApplicationInfo getApplicationInfo2(String str, int i) throws PackageManager.NameNotFoundException {
    return this.context.getPackageManager().getApplicationInfo(str, i);
  }

  public final boolean isCallerInstantApp() {
    // A caller from this same process is checked with InstantAppCheck. Other callers are resolved
    // from their uid to a package name, which needs the isInstantApp API available from Oreo on;
    // older releases, and a uid with no name, report false.
    if (Binder.getCallingUid() == android.os.Process.myUid()) {
      return InstantAppCheck.isInstantApp(this.context);
    }
    if (AppUtils.isOreoOrLater()) {
      String nameForUid = this.context.getPackageManager().getNameForUid(Binder.getCallingUid());
      return nameForUid != null && this.context.getPackageManager().isInstantApp(nameForUid);
    }
    return false;
  }

  public final void onRebind(Intent intent) {
    // A null intent is only logged as an error.
    if (intent == null) {
      getLogger().errorLog.log("onRebind called with null intent");
      return;
    }
    getLogger().infoLog.logValue(intent.getAction(), "onRebind called. action");
  }

  public final void onUnbind(Intent intent) {
    if (intent == null) {
      getLogger().errorLog.log("onUnbind called with null intent");
      return;
    }
    getLogger().infoLog.logValue(intent.getAction(), "onUnbind called for intent. action");
  }

  // Loads the hermetic flag overrides file once; only debug builds signed with dev or test keys read it.
  @Override
  public final Object a() {
    Context context = this.context;
    Object ignored = q3_2.f;
    t3_2 overrides;
    // The class lock makes check-and-load atomic, so concurrent callers do not read the file
    // twice.
    synchronized (k3_2.class) {
      overrides = k3_2.a;
      if (overrides == null) {
        String buildType = Build.TYPE;
        String buildTags = Build.TAGS;
        // Only eng or userdebug builds whose tags contain dev-keys or test-keys may read the file;
        // every other build gets s3_2.i.
        if (!buildType.equals("eng") && !buildType.equals("userdebug")
            || !buildTags.contains("dev-keys") && !buildTags.contains("test-keys")) {
          overrides = s3_2.i;
        } else {
          // The directory is taken from device-protected storage, which can be read before the
          // user unlocks the device.
          if (!context.isDeviceProtectedStorage()) {
            context = context.createDeviceProtectedStorageContext();
          }
          // Disk reads and writes are allowed under StrictMode for this block; the saved policy is
          // restored in finally.
          StrictMode.ThreadPolicy policy = StrictMode.allowThreadDiskReads();
          try {
            StrictMode.allowThreadDiskWrites();
            File file = null;
            try {
              file = new File(context.getDir("phenotype_hermetic", 0), "overrides.txt");
            } catch (RuntimeException e) {
              // If getDir throws, file stays null and the code below falls back to s3_2.i.
              Log.e("HermeticFileOverrides", "no data dir", e);
            }
            t3_2 overridesFile;
            if (file != null && file.exists()) {
              overridesFile = new u3_2(file);
            } else {
              overridesFile = s3_2.i;
            }
            // When overridesFile.b() is false, s3_2.i is cached instead of a parsed map.
            if (!overridesFile.b()) {
              overrides = s3_2.i;
            } else {
              Object path = overridesFile.a();
              i3_2 parsed;
              try (BufferedReader reader =
                  new BufferedReader(new InputStreamReader(new FileInputStream((File) path)))) {
                CompactMap flagsByPackage = new CompactMap();
                HashMap decodedValues = new HashMap<>();
                String line;
                while ((line = reader.readLine()) != null) {
                  // Each line holds package, flag name and value separated by spaces, and the
                  // split stops at three parts, so the value may contain spaces. For example, "pkg
                  // flag%20a a%20b c" gives flag "flag a" with value "a b c"; the package name is
                  // not decoded.
                  String[] parts = line.split(" ", 3);
                  if (parts.length != 3) {
                    Log.e("HermeticFileOverrides", "Invalid: " + line);
                    continue;
                  }
                  String packageName = new String(parts[0]);
                  String flagName = Uri.decode(new String(parts[1]));
                  // Decoded values are memoized by their raw text, so repeated values share one
                  // string. A result of 1024 characters or more is cached only when it is the very
                  // same object as the raw string.
                  String value = (String) decodedValues.get(parts[2]);
                  if (value == null) {
                    String rawValue = new String(parts[2]);
                    value = Uri.decode(rawValue);
                    if (value.length() < 1024 || value == rawValue) {
                      decodedValues.put(rawValue, value);
                    }
                  }
                  // Each package's inner map is created the first time that package appears; a
                  // repeated flag for the same package keeps the last value.
                  if (!flagsByPackage.containsKey(packageName)) {
                    flagsByPackage.put(packageName, new CompactMap());
                  }
                  ((CompactMap) flagsByPackage.getOrDefault(packageName, null)).put(flagName, value);
                }
                Log.w("HermeticFileOverrides",
                    "Parsed " + path.toString() + " for Android package " + context.getPackageName());
                parsed = new i3_2(flagsByPackage);
              }
              overrides = new u3_2(parsed);
            }
          } catch (IOException e) {
            // A read failure becomes an unchecked exception, and k3_2.a stays unset, so a later
            // call tries again.
            throw new RuntimeException(e);
          } finally {
            StrictMode.setThreadPolicy(policy);
          }
        }
        k3_2.a = overrides;
      }
    }
    return overrides;
  }

  public final SyncHolder getLogger() {
    // The logger is passed to checkInitialized before it is returned.
    SyncHolder logger = MeasurementRuntime.obtain(this.context, null, null).logger;
    MeasurementRuntime.checkInitialized(logger);
    return logger;
  }
}
