package app.input;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputContentInfo;

import androidx.appcompat.widget.h3;

import app.appcore.AppInstance;
import app.band.prefs.AppLog;
import app.band.support.AppListTask;
import app.band.support.ButtonPair;
import app.bluetooth.ui.TutorialFinalFragment;
import app.components.InstanceFactory;
import app.components.QualifiedType;
import app.holder.TaggedValue;
import app.install.InstallComponent;
import app.install.InstallService;
import app.provider.ProviderComponent;
import app.util2.ApplicationManager;
import app.visibility.CompatContentInfoBuilder;
import app.visibility.ContentInfoBuilder;
import app.visibility.PlatformContentInfoBuilder;
import app.visibility.ViewContentCompat;

import com.alronor.mwb300.BandSelectActivity;
import com.alronor.mwb300.IntroActivity;
import com.alronor.mwb300.MainActivity;
import com.alronor.mwb300.setting.DetailSettingActivity;

import java.util.concurrent.Executor;

/**
 * One class serves several callbacks. The type picks the behaviour, and target must be the
 * matching object, or the casts throw ClassCastException.
 */
public final class CallbackDispatcher implements androidx.activity.result.b_2, InstanceFactory {

    public final int type;
    public final Object target;

    public CallbackDispatcher(int type, Object part) {
        this.type = type;
        this.target = part;
    }

    @Override
    public void a(Object obj) {
        int type = this.type;
        Object target = this.target;
        // Types 1 to 4 each handle an activity result for a specific screen. Any other value
        // treats target as DetailSettingActivity.
        switch (type) {
            case 1:
                BandSelectActivity activity = (BandSelectActivity) target;
                androidx.activity.result.a_2 result = (androidx.activity.result.a_2) obj;

                // -1 is Activity.RESULT_OK; any other result leaves the activity open.
                if (result.i == -1) {
                    // A band change restarts MainActivity on a cleared task. Otherwise the OK
                    // result goes back to the caller, with data only when there is some.
                    if (activity.isBandChange) {
                        Intent intent = new Intent(activity.getApplicationContext(), MainActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        activity.startActivity(intent);
                    } else {
                        Intent data = result.j;
                        if (data != null) {
                            activity.setResult(-1, data);
                        } else {
                            activity.setResult(-1);
                        }
                    }
                    activity.finish();
                }
                break;

            case 2:
                IntroActivity introActivity = (IntroActivity) target;
                result = (androidx.activity.result.a_2) obj;
                AppLog.log("===============================", 4);

                if (result.i == -1) {
                    Intent intent = new Intent(introActivity.getApplicationContext(), MainActivity.class);
                    intent.setFlags(335544320);
                    Intent data = result.j;
                    if (data != null) {
                        intent.putExtra("is.first.launched.app", data.getBooleanExtra("is.first.launched.app", false));
                    }
                    introActivity.startActivity(intent);
                }
                // The intro screen finishes whatever the result.
                introActivity.finish();
                break;

            case 3:
                MainActivity mainActivity = (MainActivity) target;
                result = (androidx.activity.result.a_2) obj;

                AppLog.log("ApplicationManager.getNotificationCheck(getApplicationContext()) = "
                        + ApplicationManager.getNotificationCheck(mainActivity.getApplicationContext()), 2);

                Context ctx = mainActivity.getApplicationContext();
                // The notification check is read again after returning and stored; commit writes
                // to the preferences synchronously.
                boolean notiCheck = ApplicationManager.getNotificationCheck(mainActivity.getApplicationContext());

                if (ctx != null) {
                    SharedPreferences prefs = ctx.getSharedPreferences("band_preferences", 0);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putBoolean("KEY_NOTIFICATION_GUIDE", notiCheck);
                    editor.commit();
                }
                break;

            case 4:
                TutorialFinalFragment fragment = (TutorialFinalFragment) target;
                result = (androidx.activity.result.a_2) obj;
                AppLog.log("===============================", 4);

                if (result.i == -1) {
                    Intent data = result.j;
                    if (data != null) {
                        fragment.k().setResult(-1, data);
                    } else {
                        fragment.k().setResult(-1);
                    }
                    fragment.k().finish();
                }
                break;

            default:
                DetailSettingActivity settingActivity = (DetailSettingActivity) target;
                result = (androidx.activity.result.a_2) obj;

                AppLog.log("result.getResultCode() = " + result.i, 4);
                AppLog.log("result.getData() = " + result.j, 4);

                // Only a cancelled result (0) is handled. If notification access is now on, the
                // app list is loaded. Otherwise {0, 1} is saved and the first selector is set to
                // state 1.
                if (result.i == 0) {
                    if (ApplicationManager.getNotificationCheck(settingActivity.getApplicationContext())) {
                        new AppListTask(settingActivity, settingActivity.getApplicationContext()).execute(new Void[0]);
                    } else {
                        settingActivity.saveAlarmSetting(new int[]{0, 1});
                        DetailSettingActivity.setSelectorState((ButtonPair) settingActivity.alarmSelectors.get(0), 1);
                    }
                }
                break;
        }
    }

    /**
     * Returns true only when the view consumes all of the committed content.
     */
    public boolean commitContent(TaggedValue content, int i, Bundle bundle) {
        View view = (View) target;
        int i2 = Build.VERSION.SDK_INT;
        boolean bz = false;

        // On API 25 and later, flag bit 1 asks for read permission on the URI first. If that
        // request fails, the content is rejected.
        if (i2 >= 25 && (i & 1) != 0) {
            try {
                ((InputContent) content.value).requestPermission();
            } catch (Exception e) {
                Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", e);
                return bz;
            }
            InputContentInfo inputContentInfo = (InputContentInfo) ((InputContent) content.value).getInputContentInfo();
            // The caller's bundle is copied instead of modified before the content info is added.
            if (bundle == null) {
                bundle = new Bundle();
            } else {
                bundle = new Bundle(bundle);
            }
            bundle.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", inputContentInfo);
        }

        ClipData clipData = new ClipData(((InputContent) content.value).getDescription(), new ClipData.Item(((InputContent) content.value).getContentUri()));
        // API 31 and later use the platform builder; older versions use the compat builder.
        ContentInfoBuilder builder = i2 >= 31 ? new PlatformContentInfoBuilder(clipData, 2) : new CompatContentInfoBuilder(clipData, 2);
        builder.setLinkUri(((InputContent) content.value).getLinkUri());
        builder.setExtras(bundle);

        // a null remainder means the view consumed all of the content
        if (ViewContentCompat.performReceiveContent(view, builder.build()) == null) {
            bz = true;
        }
        return bz;
    }

    /**
     * Types 0 and 1 return target itself. Other types treat target as the executor qualifier and
     * build a new InstallService on every call.
     */
    @Override
    public Object create(h3 container) {

        int type = this.type;
        Object target = this.target;

        switch (type) {

            case 0:
            case 1:
                Object obj = target;
                return obj;

            default:
                QualifiedType executorQualifier = (QualifiedType) target;
                Context context = (Context) container.a(Context.class);
                AppInstance appInstance = (AppInstance) container.a(AppInstance.class);
                InstallService installService = new InstallService(context, appInstance.getKey(), container.f(QualifiedType.of(InstallComponent.class)), container.c(ProviderComponent.class), (Executor) container.b(executorQualifier));
                return installService;
        }
    }
}
