package app.input;

/*
 * Library-only code that R8 merged into CallbackDispatcher: no served package holds its types and no
 * app code reaches it, so it was taken out of that class and kept here, verbatim, out of the build.
 */
final class CallbackDispatcherLibrary {
    // from CallbackDispatcher.java, lines 20-30 of the first commit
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
    // from CallbackDispatcher.java, lines 159-175 of the first commit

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
    // from CallbackDispatcher.java, lines 177-225 of the first commit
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
}
