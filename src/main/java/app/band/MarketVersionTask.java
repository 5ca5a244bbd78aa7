/*
 * Checks the store page for the newest published version of a package and picks an update dialog.
 * doInBackground fetches the page and pulls the version text out with two regex passes through
 * findRegexGroup. onPostExecute compares that text with the installed version name. If they
 * differ, it shows the update alert. If they match or no version was found, it shows a forced
 * alert, skips an already checked OTA state, or shows a progress dialog.
 */
package app.band;

import android.text.TextUtils;

import app.band.prefs.AppLog;
import app.band.prefs.BandPreferences;

import app.task2.DialogManager;
import app.task2.UpdateDialogListener;
import app.task2.UpdateParams;
import app.task2.VersionCheckCallback;
import app.util2.AppUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * 마켓에서 최신 버전정보를 확인하는 작업
 */
public final class MarketVersionTask extends android.os.AsyncTask<Object, Void, Object> {
    public final UpdateParams listener;
    public final String packageName;

    public MarketVersionTask(final String packageName, final UpdateParams listener) {
        this.packageName = packageName;
        this.listener = listener;
    }
    /** {@inheritDoc} */
    @Override
    public Object doInBackground(final Object[] params) {
        // The default page is the Play Store details URL with %s replaced by the package name. It
        // is used unless the preference below is set.
        final String url = String.format("https://play.google.com/store/apps/details?id=%s", packageName);
        // A run may point the check at another store page ("store_details_url" in band_preferences).
        final String storeUrl = listener.owner.updater.context.getSharedPreferences("band_preferences", 0).getString("store_details_url", url);
        try {

            String line;
            StringBuilder builder;
            URL content = new URL(storeUrl);
            URLConnection yc = content.openConnection();
            // The header must be set before getInputStream connects; setting request properties
            // after connecting throws IllegalStateException.
            yc.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6");
            // The reader is closed by try-with-resources even when the method returns from inside
            // the block.
            try (   BufferedReader in = new BufferedReader(new InputStreamReader(yc.getInputStream())); ) {
                builder = new StringBuilder();
                // readLine drops line breaks, so the whole page becomes one line and the patterns
                // can match markup that spans lines.
                while ((line = in.readLine()) != null)
                    builder.append(line);

                // Only group 1 of the first match is kept. The second pass takes the text between
                // htlgb"> and the next "</s" inside that group.
                final String sc = findRegexGroup("<div[^>]*?>Current\\sVersion</div><span[^>]*?>(.*?)><div[^>]*?>(.*?)><span[^>]*?>(.*?)</span>", builder.toString());
                final String version = (sc != null) ? findRegexGroup("htlgb\">([^<]*)</s", sc) : null;

                return version;
            }

        } catch (final IOException e) {
            // A bad override URL throws MalformedURLException, a subclass of IOException, so it
            // also ends here and the task yields null.
            e.printStackTrace();
        }

        return null;
    }

    /** {@inheritDoc} */
    @Override
    public void onPostExecute(final Object param) {
        final String marketVersion = (String) param;
        final VersionCheckCallback listener = this.listener.owner;
        final String appVersion = AppUtils.getAppVersionName(listener.updater.context);

        AppLog.debug("appVersion = " + appVersion + ", marketVersion = " + marketVersion);
        // An empty or null store version is treated like a matching one. The comparison is only an
        // equality test ignoring case, so any different store version leads to the update alert.
        if (TextUtils.isEmpty(marketVersion) || appVersion.equalsIgnoreCase(marketVersion)) {
            if (this.listener.fwForced) {
                UpdateDialogListener newDownloadListener = new UpdateDialogListener(this.listener, 1);
                final DialogManager updater = listener.updater;

                DialogManager.showAlertDialog(updater, false, updater.activity, newDownloadListener);
            } else if (listener.updater.listener == null && BandPreferences.isOtaChecked(listener.updater.context)) {
                AppLog.info("already checked ota state.");
            } else {
                final DialogManager updater = listener.updater;
                UpdateDialogListener newDownloadListener = new UpdateDialogListener(this.listener, 2);
                DialogManager.showProgressDialog(updater, updater.activity, this.listener.description, newDownloadListener);
            }
        } else {
            final DialogManager updater = listener.updater;
            UpdateDialogListener newDownloadListener = new UpdateDialogListener(this.listener, 0);

            DialogManager.showAlertDialog(updater, true, updater.activity, newDownloadListener);
        }
    }

    /**
     * 정규표현식을 사용해서 그룹 부분을 추출해 줌
     *
     * @param regex 정규표현식
     * @param text 대상 문자열
     * @return 정규표현식에 일치하는 문자열, 문제가 있는 경우나 일치하는 내용이 없을 시에는 {@code null}이 반환됨
     */
    public static String findRegexGroup(final String regex, final String text) {
        Pattern pattern;
        Matcher matcher;

        try {
            // 정규표현식을 사용한다.
            pattern = Pattern.compile(regex);
            if (pattern == null) {
                return null;
            }

            matcher = pattern.matcher(text);
            // Only the first match is used, and only its first capture group is returned. If there
            // is no match, the method returns null.
            return matcher.find() ? matcher.group(1) : null;

        } catch (final PatternSyntaxException e) {
            e.printStackTrace();
        }
        return null;
    }
}
