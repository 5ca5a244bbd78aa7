/*
 * Static helpers that connect the app's screens, its background service and the paired band with
 * Android system services. The largest path is handleBandPacket, which decodes a fixed-layout
 * settings packet from the band into BandPreferences entries and may send a language change back
 * through TBService. truncateDisplayName and truncateMixedText share one width-budget loop that
 * getContactDisplayName uses to shorten caller names. saveBitmapToGallery and shareImage form a
 * pair, since the string one returns is what the other parses on the same Android release. The two
 * weather requests build URLs whose base can be overridden in shared preferences and hand their
 * results to SyncHandler callbacks.
 */
package app.util2;

import android.Manifest;
import app.band.HexUtils;
import android.app.Activity;
import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.MergedCallbacks;

import com.alronor.mwb300.R;
import com.alronor.mwb300.item.AltitudeItem;
import com.alronor.mwb300.item.UserProfileItem;
import com.alronor.mwb300.service.TBService;
import com.alronor.mwb300.service.TbNotificationService;

import app.band.DataSyncCallback;
import app.band.FirmwareChecker;
import app.band.handlers.BandRequestQueue;
import app.band.prefs.AppLog;
import app.band.prefs.BandPreferences;
import app.measure2.ErrorListener;
import app.sms.SmsUtil;
import app.sync.SyncHandler;
import app.callback.BandResultCallback;
import app.ota.WaterBottleModel;

import app.chart.ChartModel;

import app.chart.ChartDataSource;
import app.chart.IndexedChartRenderer;

import app.chart.AxisChart;

import gesture.DetailChartView;


import model.LanguageType;

import locale.LocaleUtils;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;



import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.channels.FileChannel;
import java.util.Calendar;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Holds no state of its own apart from the flag below; every member is static, and the abstract
 * modifier only keeps the class from being created.
 */
public abstract class AppUtils {
    /**
     * Starts true and is set to true again by createIndexedChartView and createChartView each time
     * they build a chart view.
     */
    public static boolean cameraInitialized = true;


    /**
     * Returns 0 when there is no active network or the type is not recognized, 1 for Wi-Fi, 2 for
     * a mobile LTE link and 3 for a mobile subtype whose name contains CDMA.
     */
    public static int getNetworkType(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService("connectivity");
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo == null || networkInfo.getTypeName() == null) {
            return 0;
        }
        // Type names are compared without regard to case, but the CDMA test below is a
        // case-sensitive substring match.
        if (networkInfo.getTypeName().equalsIgnoreCase("WIFI"))
            return 1;
        else if (networkInfo.getTypeName().equalsIgnoreCase("mobile") &&
                networkInfo.getSubtypeName() != null) {
            if (networkInfo.getSubtypeName().equalsIgnoreCase("LTE"))
                return 2;
            else if (networkInfo.getSubtypeName().indexOf("CDMA") >= 0)
                return 3;
        }
        return 0;
    }


    /**
     * The system keeps enabled listeners as one string of flattened component names, so a plain
     * contains check on this app's component decides the result; a missing setting counts as
     * disabled.
     */
    public static boolean isNotificationListenerEnabled(Context context) {
        ComponentName componentName = new ComponentName(context, TbNotificationService.class);
        String str = Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners");
        return !(str == null || !str.contains(componentName.flattenToString()));
    }


    /**
     * Precondition: text must contain ")", because indexOf returns -1 otherwise and the insert
     * would throw.
     */
    public static SpannableStringBuilder buildImageSpanText(int drawableRes, FragmentActivity activity, String text) {
        int index = text.indexOf(")");
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(text);
        // Doubles the first ")" so that the ImageSpan can replace the extra copy with the drawable
        // while the original bracket stays visible. For example, "Tap ()" becomes "Tap ())", and
        // the span covers the bracket at index 5.
        builder.insert(index, ")");
        builder.setSpan(new ImageSpan(activity, drawableRes), index, index + 1, 0);
        return builder;
    }


    /**
     * Turns a comma decimal separator into a dot so that parsers expecting a dot accept
     * locale-formatted numbers, for example "1,5" becomes "1.5".
     */
    public static String normalizeDecimal(String decimal) {
        return decimal.contains(",") ? decimal.replace(",", ".") : decimal;
    }




    /**
     * The span ranges are fixed, so str must be at least 8 characters long. Characters 0-1 and 5-6
     * get normal style, and 2-3 and 7 get the smaller unit size; the flag value 33 is
     * Spanned.SPAN_EXCLUSIVE_INCLUSIVE.
     */
    public static SpannableStringBuilder buildStyledTitle(FragmentActivity fragment, String str) {
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(str);
        int textSize = fragment.getResources().getDimensionPixelSize(R.dimen.home_time_unit);
        stringBuilder.setSpan(new StyleSpan(Typeface.NORMAL), 0, 2, 33);
        stringBuilder.setSpan(new AbsoluteSizeSpan(textSize), 2, 4, 33);
        stringBuilder.setSpan(new StyleSpan(Typeface.NORMAL), 5, 7, 33);
        stringBuilder.setSpan(new AbsoluteSizeSpan(textSize), 7, 8, 33);
        return stringBuilder;
    }


    public static androidx.media.UserProfileParams getUserProfileParams(Context context) {
        UserProfileItem profile = BandPreferences.getUserProfileItem(context);
        // Age is the current calendar year minus the stored birth value, so birth must be a full
        // year. A birth year 30 below the current year gives 30, whether or not the birthday has
        // passed yet.
        int age = Calendar.getInstance().get(Calendar.YEAR) - profile.getBirth();
        androidx.media.UserProfileParams params = new androidx.media.UserProfileParams(3);
        params.b = age;
        params.c = profile.getHeight();
        params.d = profile.getWeight();
        params.e = profile.getSex();
        AppLog.info("UserProfile, age : " + params.b + " ,height : " + params.c + " ,weight : " + params.d
                + " ,sex : " + params.e);
        return params;
    }


    /**
     * Returns null when the package manager cannot find this package.
     */
    public static String getAppVersionName(Context context) {
        String versionName = null;
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // the version stays null
        }
        return versionName;
    }


    /**
     * API level 26 is Android 8.0 (Oreo).
     */
    public static boolean isOreoOrHigher() {
        return Build.VERSION.SDK_INT >= 26;
    }


    public static boolean isBluetoothEnabled(Context context) {
        // getAdapter returns null on devices without Bluetooth, which is reported as disabled.
        BluetoothAdapter adapter = ((BluetoothManager) context.getSystemService("bluetooth")).getAdapter();
        boolean enabled = adapter != null && adapter.isEnabled();
        AppLog.debug("isBluetoothEnabled :" + enabled);
        return enabled;
    }

    /**
     * Compares the numeric part of the stored band firmware version with a fixed baseline string.
     * Unlike isBandFirmwareNewer, this method does not check for an empty or malformed stored
     * version before calling parseInt.
     */
    public static boolean isBandFirmwareOutdated(Context context) {
        int baseVersion = Integer.parseInt(FirmwareChecker.extractVersionNumber("BH0417"));
        int bandVersion = Integer.parseInt(FirmwareChecker.extractVersionNumber(BandPreferences.getBandFwVersion(context)));
        AppLog.info("baseVersion = " + baseVersion);
        AppLog.info("bandVersion = " + bandVersion);
        boolean result = bandVersion < baseVersion;
        AppLog.info(":::::result = " + result);
        return result;
    }

    /**
     * Returns false for an empty stored version or one that FirmwareChecker.isVersionFormat
     * rejects. Otherwise it returns true only when the numeric part is strictly greater than that
     * of the fixed baseline.
     */
    public static boolean isBandFirmwareNewer(Context context) {
        String version = BandPreferences.getBandFwVersion(context);
        boolean empty = TextUtils.isEmpty(version);
        boolean result = false;
        if (!empty && FirmwareChecker.isVersionFormat(version)) {
            String bandVersion = FirmwareChecker.extractVersionNumber(version);
            String baseVersion = FirmwareChecker.extractVersionNumber("BH0101");
            AppLog.info(">bandVersion = " + bandVersion + ", baseVersion = " + baseVersion);
            if (Integer.parseInt(bandVersion) > Integer.parseInt(baseVersion)) {
                result = true;
            }
        }
        return result;
    }

    /** True once both boxes of the terms screen were ticked and confirmed. */
    public static boolean isPolicyAgreed(Context context) {
        return BandPreferences.getSwitchSetting(context, "policy_agreed");
    }

    /**
     * Reads the stored switch "app_first_key" from BandPreferences.
     */
    public static boolean isAppFirstLaunch(Context context) {
        return BandPreferences.getSwitchSetting(context, "app_first_key");
    }


    /**
     * Scans every running service the ActivityManager reports and matches on the fully qualified
     * class name of TBService.
     */
    public static boolean isTbServiceRunning(Context context) {
        for (ActivityManager.RunningServiceInfo info : ((ActivityManager) context.getSystemService("activity"))
                .getRunningServices(Integer.MAX_VALUE)) {
            if (TBService.class.getName().equals(info.service.getClassName())) {
                return true;
            }
        }
        return false;
    }










    /**
     * The file name is the current time in milliseconds plus ".png", so two saves within the same
     * millisecond would share a name.
     */
    public static String saveBitmapToGallery(View view, Bitmap bitmap) throws IOException {
        FileOutputStream fos;
        String filename = System.currentTimeMillis() + ".png";
        // From Android Q on, the image goes through MediaStore into a relative DCIM subfolder and
        // the method returns the content URI as a string. Earlier releases write straight to
        // external storage and return a file path, which is the form shareImage expects on those
        // releases.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentValues contentValues = new ContentValues();
            contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, filename);
            contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
            contentValues.put(MediaStore.Images.Media.RELATIVE_PATH, "DCIM/MWB300");
            // IS_PENDING=1 keeps the new entry hidden from other apps while its bytes are being
            // written; it is cleared at the end.
            contentValues.put(MediaStore.Images.Media.IS_PENDING, 1);

            ContentResolver resolver = view.getContext().getContentResolver();
            Uri url = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);

            ParcelFileDescriptor fileDescriptor = resolver.openFileDescriptor(url, "w", null);
            if (fileDescriptor != null) {
                ByteArrayOutputStream baosTemp = new ByteArrayOutputStream();
                // The bitmap is encoded to PNG in memory at quality 100 (PNG ignores the quality
                // value), then written in one call to the file descriptor that MediaStore opened.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, baosTemp);
                byte[] image = baosTemp.toByteArray();

                InputStream is = new ByteArrayInputStream(image);
                ByteArrayOutputStream out = new ByteArrayOutputStream();

                byte[] buf = new byte[1024];
                int len;
                while ((len = is.read(buf)) != -1) {
                    out.write(buf, 0, len);
                }
                image = out.toByteArray();

                fos = new FileOutputStream(fileDescriptor.getFileDescriptor());
                fos.write(image);
                is.close();
                fileDescriptor.close();

                resolver.update(url, contentValues, null, null);
            }

            // The entry is marked as no longer pending even when no file descriptor could be
            // opened, so the URI is returned in both cases.
            contentValues.clear();
            contentValues.put(MediaStore.Images.Media.IS_PENDING, 0);
            resolver.update(url, contentValues, null, null);
            return String.valueOf(url);
        } else {
            // Before Q, the folder is created under the external storage root; mkdirs returns
            // false without throwing when the folder already exists.
            String storeLocation = Environment.getExternalStorageDirectory().getAbsolutePath();
            File file = new File(storeLocation + "/MWB300");
            file.mkdirs();
            File mainFile = new File(file, filename);
            fos = new FileOutputStream(mainFile);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
            view.setDrawingCacheEnabled(false);
            return mainFile.getPath();
        }
    }




    /**
     * Decodes a settings packet from the band, which must be at least 13 bytes long. Byte 0 is the
     * time format, byte 1 holds eight flag bits, byte 2 is the PPG maximum, byte 3 holds the
     * exercise flag and PPG interval, byte 4 the language, bytes 5-8 the sleep start and end
     * hour/minute pairs, and bytes 9-10 and 11-12 are big-endian wake-up time and step goal.
     */
    public static void handleBandPacket(Context ctx, byte[] packet) {
        AppLog.info("received packet = " + HexUtils.bytesToHex(packet));

        byte timeFormat = packet[0];
        AppLog.info("timeFormat = " + timeFormat);
        // A time format byte of 0 stores the switch as true; any other value stores false.
        BandPreferences.setSwitchSetting(ctx, "band_time_format_alarm_key", timeFormat == 0);

        String alarmFlags = toBinaryString8(packet[1]);
        AppLog.info("Alarm fields = " + alarmFlags);
        // toBinaryString8 puts the most significant bit first, so flags[0] is bit 7 of byte 1 and
        // flags[7] is bit 0.
        char[] flags = alarmFlags.toCharArray();
        for (int i = 0; i < flags.length; i++) {
            AppLog.verbose("Alarm index : " + i + " value = " + Integer.parseInt(String.valueOf(flags[i])));
        }

        ctx.getSharedPreferences("band_preferences", Context.MODE_MULTI_PROCESS);


        int bandLangIdx = Integer.parseInt(String.valueOf(flags[0]));
        AppLog.info("languageAlarm = " + bandLangIdx + ", LocaleManager.getCurrentLanguage() = " + LocaleUtils.getLocaleType());
        // Flag 0 is compared with the app's locale type. When they differ, the service is asked to
        // set the band to the app's language: type 0 maps to KOREAN and any other type to ENGLISH.
        // The request is sent only when the context is the running TBService.
        if (LocaleUtils.getLocaleType() != bandLangIdx) {
            String language = LocaleUtils.getLocaleType() == 0 ? "KOREAN" : "ENGLISH";
            AppLog.info(">>>>>>bandLanguage = " + language);

            if (ctx instanceof TBService) {
                AppLog.trace();
                TBService service = (TBService) ctx;
                AppLog.info(">:>service = " + service);
                service.setLanguage(LanguageType.valueOf(language), new BandResultCallback(21));
            }
        }

        // Flags 1 to 4 are each stored as a switch that is true only for a '1' bit.
        BandPreferences.setSwitchSetting(ctx, "ppg_max_noti_alarm_key", Integer.parseInt(String.valueOf(flags[1])) == 1);

        BandPreferences.setSwitchSetting(ctx, "key_sleep_alarm_noti_check", Integer.parseInt(String.valueOf(flags[2])) == 1);

        BandPreferences.setSwitchSetting(ctx, "vibration_alarm_key", Integer.parseInt(String.valueOf(flags[3])) == 1);

        BandPreferences.setSwitchSetting(ctx, "tilt_alram_key", Integer.parseInt(String.valueOf(flags[4])) == 1);

        Integer.parseInt(String.valueOf(flags[5]));
        Integer.parseInt(String.valueOf(flags[6]));
        Integer.parseInt(String.valueOf(flags[7]));

        // Masking with 0xFF reads the byte as unsigned, so 0xC8 is stored as 200 and not -56.
        int maxPPG = packet[2] & 0xFF;
        BandPreferences.setIntSetting(maxPPG, ctx, "ppg_max_noti_key");
        AppLog.info("maxPPG = " + maxPPG);

        byte measurePeriod = packet[3];
        AppLog.info("measurePeriod = " + (measurePeriod & 0xFF));

        String measureValue = toBinaryString8(measurePeriod);
        AppLog.info("measureValue = " + measureValue);

        // The top bit of byte 3 is the exercise PPG interval switch, and the low 7 bits are the
        // normal PPG interval.
        int exPPGPeriod = Integer.parseInt(measureValue.substring(0, 1));
        AppLog.info("exPPGPeriod = " + exPPGPeriod);
        BandPreferences.setSwitchSetting(ctx, "band_exercise_ppg_interval_key", exPPGPeriod == 1);

        String ppgIntervalStr = measureValue.substring(1, measureValue.length());
        AppLog.info("ppgIntervalStr = " + ppgIntervalStr);

        byte ppgInterval = 0;
        // Rebuilds the low 7 bits from the string, taking the rightmost character as bit 0. For
        // 0x85, "10000101" gives the exercise switch on and an interval of 5.
        for(int i = 0 ; i < 7 ; ++i) {
            ppgInterval |= ppgIntervalStr.charAt(6 - i) == '1' ? 1 << i : 0;
        }
        AppLog.info("ppgInterval = " + ppgInterval);
        BandPreferences.setIntSetting(ppgInterval, ctx, "band_urban_ppg_interval_key");

        byte language = packet[4];
        AppLog.info("language = " + language);

        // The hour and minute bytes are used signed, so this is correct only for values below 128.
        // Start 22:30 is stored as 22*60+30 = 1350 minutes.
        byte startSleepHour = packet[5];
        AppLog.info("startSleepHour = " + startSleepHour);
        byte startSleepMin = packet[6];
        AppLog.info("startSleepMin = " + startSleepMin);
        int startSleepTime = startSleepHour * 60 + startSleepMin;
        AppLog.info("startSleepTime = " + startSleepTime);
        BandPreferences.setIntSetting(startSleepTime, ctx, "sleep_setting_start_time_key");

        byte endSleepHour = packet[7];
        AppLog.info("endSleepHour = " + endSleepHour);
        byte endSleepMin = packet[8];
        AppLog.info("endSleepMin = " + endSleepMin);
        int endSleepTime = endSleepHour * 60 + endSleepMin;
        AppLog.info("endSleepTime = " + endSleepTime);
        BandPreferences.setIntSetting(endSleepTime, ctx, "sleep_setting_end_time_key");

        // Wake-up time is a big-endian 16-bit minute count. Bytes 0x01 0xC2 give 450.
        int wakeUpTime = (0xFF & packet[9]) << 8 | (0xFF & packet[10]);
        AppLog.info("wakeUpTime = " + wakeUpTime + ", wakeUpTime / 6 = " + (wakeUpTime / 60));

        // This value is the whole-hour part expressed in minutes, not an hour count. For 450, it
        // stores 420 here and 30 as the minute remainder, each under its own preference key.
        int wakeUpHour = (wakeUpTime / 60)  * 60;
        AppLog.info("wakeUpTime / 6  * 60 = " + wakeUpHour);
        AppLog.info("wakeUpHour = " + wakeUpHour);

        int wakeUpMin = wakeUpTime % 60;
        AppLog.info("wakeUpMin = " + wakeUpMin);

        BandPreferences.setIntSetting(wakeUpHour, ctx, "sleep_alarm_setting_start_time_key");
        BandPreferences.setIntSetting(wakeUpMin, ctx, "sleep_alarm_setting_end_time_key");

        // A big-endian unsigned 16-bit step goal, so 0x27 0x10 gives 10000 and the maximum is
        // 65535.
        int goalSteps = (0xFF & packet[11]) << 8 | (0xFF & packet[12]);
        AppLog.info("goalSteps = " + goalSteps);
        BandPreferences.setIntSetting(goalSteps, ctx, "urban_goal_step_key");
    }


    /**
     * FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS has to be set and the translucent status flag cleared, or
     * the window ignores the color passed to setStatusBarColor, which needs API 21.
     */
    public static void setStatusBarColor(Activity activity, int color)
    {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(color);
    }

    /**
     * Always returns exactly 8 characters, most significant bit first. Only bits 0-7 are read, so
     * sign extension of a negative byte does not matter: 5 gives "00000101" and -1 gives
     * "11111111".
     */
    public static String toBinaryString8(byte b) {
        StringBuilder sb = new StringBuilder("00000000");
        for(int i = 0; i < 8; i++)
            if((b >> i & 1) > 0)
                sb.setCharAt(7 - i, '1');
        return sb.toString();
    }

    /**
     * On Q and later, filePath is parsed as a URI string, like the one saveBitmapToGallery returns
     * there. Earlier releases treat it as a file path through FileProvider.getUriForFile with the authority
     * <package>.provider. Failures are only logged.
     */
    public static void shareImage(Context context, String filePath) {
        try {
            Intent intent;
            Uri uri;
            // Both branches build the same ACTION_SEND chooser and differ only in how the URI is
            // obtained. NO_HISTORY keeps the target activity off the back stack once the user
            // leaves it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                intent = new Intent(Intent.ACTION_SEND);
                uri = Uri.parse(filePath);
                intent.setType("image/*");
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                intent = Intent.createChooser(intent,"Share");
            } else {
                // On earlier releases, filePath must lie under a path that the app's FileProvider
                // declares, or getUriForFile throws, which the catch below only logs.
                uri = FileProvider.getUriForFile(context,
                        context.getApplicationContext().getPackageName() + ".provider",
                        new File(filePath));

                intent = new Intent(Intent.ACTION_SEND);
                intent.setType("image/*");
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                intent = Intent.createChooser(intent, "Share");
            }
            context.startActivity(intent);

        } catch (Exception e) {
            AppLog.info(":::e:" + e.getMessage());
        }
    }




    /**
     * Returns false for a null context. Otherwise it reports only the GPS provider, so
     * network-based location alone still gives false.
     */
    public static boolean isGpsEnabled(Context context)
    {
        if (context == null) {
            return false;
        }
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
        {
            return true;
        }
        return false;
    }

    /** Copies source over target; both channels are closed whether or not the copy throws. */
    public static void copyFile(File source, File target) throws IOException
    {
        // FileOutputStream truncates the target, and transferFrom copies inChannel.size() bytes
        // from position 0, so the target ends up holding exactly the source's contents.
        FileChannel inChannel = new FileInputStream(source).getChannel();
        try
        {
            FileChannel outChannel = new FileOutputStream(target).getChannel();
            try
            {
                outChannel.transferFrom(inChannel, 0, inChannel.size());
            }
            finally
            {
                outChannel.close();
            }
        }
        finally
        {
            inChannel.close();
        }
    }

    /**
     * Copies the app database and the band_preferences XML into the internal files directory and
     * then opens an email chooser with the data attached and device details in the body. Nothing
     * is sent unless the database copy exists, and any exception is only printed.
     */
    public static void exportDatabaseByEmail(Context context)
    {
        try
        {
            File filesDir = context.getFilesDir();
            AppLog.logFlag(filesDir.canWrite());
            File sourceDb = context.getDatabasePath("pwb-200.db");
            File copiedDb = new File(filesDir, "pwb-200.db");
            File sourcePrefs = new File(context.getApplicationInfo().dataDir, "shared_prefs/band_preferences.xml");
            File copiedPrefs = new File(filesDir, "band_preferences.xml");
            // The copies are made only for source files that exist, so a missing preferences file
            // leads to the branch that attaches the database by itself.
            if (sourceDb.exists())
            {
                copyFile(sourceDb, copiedDb);
            }
            if (sourcePrefs.exists())
            {
                copyFile(sourcePrefs, copiedPrefs);
            }
            if (copiedDb.exists())
            {
                Toast.makeText(context, "Thank you....", Toast.LENGTH_SHORT).show();

                Uri uri;
                if(copiedPrefs.exists()) {
                    // When both copies exist, DataSyncCallback zips the two paths. The attachment
                    // is then band_data.zip at the external storage root, and the two internal
                    // copies are deleted.
                    new DataSyncCallback(2, new String[]{copiedDb.getAbsolutePath(), copiedPrefs.getAbsolutePath()}).zipBandData();
                    copiedDb.delete();
                    copiedPrefs.delete();
                    uri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "band_data.zip"));
                } else {
                    copiedDb.delete();
                    uri = Uri.fromFile(copiedDb);
                }

                // The context may not be an Activity, so NEW_TASK is set on both the email intent
                // and its chooser before startActivity.
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "support@mail.example", null));
                emailIntent.putExtra(Intent.EXTRA_STREAM, uri);
                emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "DB Export");
                emailIntent.putExtra(Intent.EXTRA_TEXT, buildServiceInfo(context));
                Intent chooser = Intent.createChooser(emailIntent, "Send Email");
                chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(chooser);
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Chart factories call this first: it throws IllegalArgumentException unless both objects are
     * non-null and the dataset's series count equals the size of the renderer's series list.
     */
    public static void validateDatasetRenderer(ChartModel xyMultipleSeriesDataset,
                                               AxisChart xyMultipleSeriesRenderer) {
        if (xyMultipleSeriesDataset == null || xyMultipleSeriesRenderer == null
                || xyMultipleSeriesDataset.getSeriesCount() != xyMultipleSeriesRenderer.seriesList.size()) {
            throw new IllegalArgumentException(
                    "Dataset and renderer should be not null and should have the same number of series");
        }
    }

    /**
     * Cuts a name to at most 13 width units, where a char above 127 counts 2 and an ASCII char
     * counts 1. Six Korean characters use 12 units, so a seventh would need 14 and the first six
     * are returned. Fifteen ASCII characters give the first 13.
     */
    public static String truncateDisplayName(String displayName) {
        int length = displayName.length();
        int charCount = 0;
        // Width used so far; non-ASCII characters count double
        int byteNum = 0;
        int maxByte = 13;

        for (int i = 1; i <= length; i++) {
            if (displayName.charAt(i - 1) > 127) {
                byteNum = byteNum + 2;
                if (maxByte < byteNum) {
                    return displayName.substring(0, charCount);
                }
            } else {
                // Once the budget is full, further ASCII chars are skipped without being counted,
                // and the loop goes on only so that a later wide char can end it early. The result
                // is always a prefix ending at the last counted char.
                if (maxByte <= byteNum) {
                    continue;
                }
                byteNum = byteNum + 1;
            }
            charCount++;
        }
        return displayName.substring(0, charCount);
    }


    /**
     * Returns null for an empty or null input. Each Hangul character outside the accepted KSC-5601
     * ranges becomes a space, other characters pass through unchanged, and the result is then cut
     * to maxByte width units by the same rules as truncateDisplayName.
     */
    public static String truncateMixedText(String textInput, int maxByte) throws UnsupportedEncodingException {
        if (TextUtils.isEmpty(textInput)) {
            return null;
        }

        String filtered = "";

        for (int i = 0; i < textInput.length(); ++i) {
            String current = textInput.substring(i, i + 1);
            // The pattern tests one character against the Hangul syllable block and the
            // compatibility jamo ranges; only matching characters are encoded and range-checked.
            if (Pattern.matches("^[\uac00-\ud7a3\u3131-\u314e\u314f-\u3163]*$", current)) {
                int code = HexUtils.bytesToInt(current.getBytes("ksc5601"));
                int first = 44961;
                int last = 45054;

                // Keep only Hangul syllables and jamo that exist in KSC-5601
                boolean supported = false;
                // Both bounds rise by 256 before each comparison, so 25 windows of 94 codes each
                // are tested, none of which is the starting window. A code outside all of them can
                // still pass through the single range checked after the loop.
                for (int k = 0; k < 25; k++) {
                    first += 256;
                    last += 256;

                    if (code >= first && code <= last)
                    {
                        supported = true;
                        break;
                    }
                }
                if (!supported && code >= 42145 && code <= 42195) {
                    supported = true;
                }

                if (!supported) {
                    filtered = filtered + " ";
                } else {
                    filtered = filtered + current;
                }
            } else {
                filtered = filtered + current;
            }
        }

        if (filtered.isEmpty()) {
            return null;
        }
        int length = filtered.length();
        int charCount = 0;
        int byteNum = 0;

        for (int i = 1; i <= length; i++) {
            if (filtered.charAt(i - 1) > 127) {
                byteNum = byteNum + 2;
                if (maxByte < byteNum) {
                    return filtered.substring(0, charCount);
                }
            } else {
                if (maxByte <= byteNum) {
                    continue;
                }
                byteNum = byteNum + 1;
            }
            charCount++;
        }
        return filtered.substring(0, charCount);
    }





    /**
     * Returns the raw number for a null context. The localized unknown-number string comes back
     * truncated without a lookup. Otherwise the contacts PhoneLookup name is returned, or, if none
     * is found, the number formatted for the default locale's country, both passed through
     * truncateDisplayName.
     */
    public static String getContactDisplayName(Context context, String PhoneNum, boolean isTruncate) {
        String name = null;

        if (context == null) {
            return(PhoneNum);
        }

        if (PhoneNum.equals(context.getString(R.string.unknown_phone_number))) {
            return(truncateDisplayName(PhoneNum));
        }

        // PhoneLookup matches the encoded number against contact numbers; only DISPLAY_NAME is
        // requested, and only the first row is read.
        Cursor cursor = context.getContentResolver().query(Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                                                            Uri.encode(PhoneNum)),
                                                            new String[]{ ContactsContract.PhoneLookup.DISPLAY_NAME },
                                                            null,
                                                                    null,
                                                            null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                name = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
            }

            if (!cursor.isClosed()) {
                cursor.close();
            }
        }

        if (name != null && !name.isEmpty()) {
            // With isTruncate set, a found name is cut to the width budget. Without it, the full
            // contact name is returned.
            if (isTruncate) {
                if (!name.equals(truncateDisplayName(name))) {
                    if (!name.equals(truncateDisplayName(name))) {
                        name = truncateDisplayName(name);
                    } else {
                        name = truncateDisplayName(PhoneNumberUtils.formatNumber(PhoneNum, Locale.getDefault().getCountry()));
                    }
                } else {
                    name = truncateDisplayName(name);
                }

                if (name == null) {
                    name = truncateDisplayName(PhoneNum);
                }
            }

            AppLog.log(" contact = " + name, 2);
            return name;
        } else {
            String truncatedTextInput = null;

            if (Build.VERSION.SDK_INT >= 5.0) {
                truncatedTextInput = PhoneNumberUtils.formatNumber(PhoneNum, Locale.getDefault().getCountry());
            } else {
                truncatedTextInput = PhoneNumberUtils.formatNumber(PhoneNum, Locale.getDefault().getCountry());
            }
            return(truncateDisplayName(truncatedTextInput));
        }
    }








    /**
     * Queues an asynchronous Volley geoposition search for the given coordinates; the reply goes
     * to BandRequestQueue together with the new AltitudeItem, and errors go to ErrorListener. The
     * method is synchronized on the class, as is currentConditions.
     */
    public static synchronized void requestLocationSearch(Context context, Location currentLocation, String language, SyncHandler callbacks) {
        AppLog.log("getLocationItem", 4);

        RequestQueue queue = SmsUtil.getRequestQueue(context);

        AltitudeItem locationItem = new AltitudeItem();
        // A run may point the lookup at another weather server ("weather_base_url" in band_preferences).
        String url = context.getSharedPreferences("band_preferences", 0).getString("weather_base_url", "http://api.accuweather.com")
                + "/locations/v1/cities/geoposition/search.json?"+
                "q="+ currentLocation.getLatitude()+","+ currentLocation.getLongitude()+
                "&apikey="+ "YOUR_ACCUWEATHER_API_KEY"+"&language="+language;
        try {
            JsonObjectRequest location = new JsonObjectRequest(url,
                    new BandRequestQueue(locationItem, context, callbacks, 15, 0),
                    new ErrorListener(callbacks, 0));
            // The API key is replaced with *** before the URL is written to the log.
            AppLog.log("URL : "+ String.valueOf(location.getUrl()).replaceAll("apikey=[^&]*", "apikey=***"), 4);
            queue.add(location);

        }catch (Exception e) {
            e.printStackTrace();
            // Only a failure while building or queueing the request reaches this catch. Network
            // errors arrive later through ErrorListener.
            callbacks.onAltitude(null);
        }

    }

    /**
     * Needs an item whose location key is already set, since the key is part of the request path.
     * Unlike the location search, the language here is fixed in the URL.
     */
    public static synchronized void currentConditions(AltitudeItem currentLocationObject, Context context, SyncHandler callbacks) {
        AppLog.log("getCurrentConditions", 4);

        RequestQueue queue = SmsUtil.getRequestQueue(context);

        String url = context.getSharedPreferences("band_preferences", 0).getString("weather_base_url", "http://api.accuweather.com")
                + "/currentconditions/v1/" + currentLocationObject.getLocation_key() + ".json?apikey=YOUR_ACCUWEATHER_API_KEY&language=es&details=true";

        try {
            JsonArrayRequest currentConditionsRequest = new JsonArrayRequest(url,
                    new MergedCallbacks(7, currentLocationObject, callbacks),
                    new ErrorListener(callbacks, 1));
            AppLog.log("URL : "+ String.valueOf(currentConditionsRequest.getUrl()).replaceAll("apikey=[^&]*", "apikey=***"), 4);
            queue.add(currentConditionsRequest);

        } catch (Exception e) {
                e.printStackTrace();
            // Here callbacks is checked for null before the failure is reported, unlike in
            // requestLocationSearch.
            if(callbacks != null)
                callbacks.onAltitude(null);
        }

    }

    /**
     * Searches only the direct children's subtrees, in child order, and returns the first match.
     * The view passed in is never matched itself, and a non-ViewGroup gives null.
     */
    public static View findChildViewById(View currentView, int id) {
        if (!(currentView instanceof ViewGroup)) {
            return null;
        }
        ViewGroup viewGroup = ((ViewGroup)currentView);
        int childCount = viewGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = viewGroup.getChildAt(i);
            View v = child.findViewById(id);
            if (v != null) {
                return v;
            }
        }
        return null;
    }




    public static BitmapDrawable drawableToBitmapDrawable(FragmentActivity activity, Drawable drawable) {
        try {

            // A drawable without an intrinsic size reports -1, which makes createBitmap throw; the
            // catch then returns null.
            Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            BitmapDrawable bitmapDrawable = new BitmapDrawable(activity.getResources(), bitmap);
            return bitmapDrawable;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }



    /**
     * Maps the stored model string, compared without regard to case, to an index from 0 to 4 in
     * the order listed, or to -1 for any other value.
     */
    public static int getBandModelId(Context context){
        String strModel = BandPreferences.getBandUuid(context);
        WaterBottleModel defaultModel = WaterBottleModel.PWB_250;
        if(strModel.equalsIgnoreCase("PWB_100")){
            return 0;
        }
        if(strModel.equalsIgnoreCase("PWB_200")){
            return 1;
        }
        if(strModel.equalsIgnoreCase("PWB_250")){
            return 2;
        }
        if(strModel.equalsIgnoreCase("PWB_400")){
            return 3;
        }
        if(strModel.equalsIgnoreCase("PWB_500")){
            return 4;
        }
        return -1;
    }


    /**
     * Validates the pair first so that a mismatch throws before any view is created. It then wraps
     * them in a ChartDataSource for the given series index and sets cameraInitialized.
     */
    public static final DetailChartView createIndexedChartView(Context context,
                                                     ChartModel dataset, AxisChart renderer, int index) {
        validateDatasetRenderer(dataset, renderer);
        ChartDataSource chartDataSource =
                new ChartDataSource(dataset, renderer, index);
        cameraInitialized = true;
        return new DetailChartView(context, chartDataSource);
    }




    /**
     * Builds the plain-text device summary used as the body of the export email. An exception
     * stops the list at the failing line but keeps what was already appended.
     */
    public static String buildServiceInfo(Context context) {

        StringBuilder sb = new StringBuilder();
        try {
            sb.append("<Service information>\n");
            sb.append("Version: ").append(getAppVersionName(context) + "\n");
            sb.append("Model : ").append(Build.MODEL + "\n");
            sb.append("Device : ").append(Build.DEVICE + "\n");
            sb.append("Brand : ").append(Build.BRAND + "\n");
            sb.append("OS : ").append(Build.VERSION.SDK_INT + "\n");
            sb.append("Build Type : ").append(Build.TYPE + "\n");
            // getPhoneNumber can return null, which then appears as the text "null".
            sb.append("PhoneNumber : ").append(getPhoneNumber(context) + "\n");
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return sb.toString();
    }









    /**
     * Same steps as createIndexedChartView, but the pair is wrapped in an IndexedChartRenderer
     * with no series index.
     */
    public static final DetailChartView createChartView(Context context,
                                                     ChartModel dataset, AxisChart renderer) {
        validateDatasetRenderer(dataset, renderer);
        IndexedChartRenderer chartRenderer = new IndexedChartRenderer(dataset, renderer);
        cameraInitialized = true;
        return new DetailChartView(context, chartRenderer);
    }


    /**
     * Gives the first character normal style and draws the last character at the smaller unit
     * size, so str must not be empty.
     */
    public static SpannableStringBuilder buildUnitSpan(FragmentActivity activity, String str) {
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(str);
        int textSize = activity.getResources().getDimensionPixelSize(R.dimen.home_time_unit);
        stringBuilder.setSpan(new StyleSpan(Typeface.NORMAL), 0, 1, 33);
        stringBuilder.setSpan(new AbsoluteSizeSpan(textSize),
                str.length() - 1, str.length(), 33);
        return stringBuilder;
    }



    public static String getPhoneNumber(Context context)
    {
        String phoneNumber = null;

        try
        {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            // Returns null only when both permissions are denied. With either one granted, it goes
            // on, and a SecurityException from getLine1Number is caught and also leaves the result
            // null.
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_SMS)
                    != PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)
                    != PackageManager.PERMISSION_GRANTED)
            {
                return null;
            }
            phoneNumber = telephonyManager.getLine1Number();
            AppLog.info("number = " + phoneNumber);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return phoneNumber;
    }

}
