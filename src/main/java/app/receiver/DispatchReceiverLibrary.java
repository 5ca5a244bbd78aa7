package app.receiver;

/*
 * Library-only code that R8 merged into DispatchReceiver: no served package holds its types and no
 * app code reaches it, so it was taken out of that class and kept here, verbatim, out of the build.
 */
final class DispatchReceiverLibrary {
    // from DispatchReceiver.java, lines 90-109 of the first commit
            case 0:
                ((ReceiverTask) target).update();
                return;
            case 1:
                ((CallbackHolder) target).onReceived();
                return;
            case 2: {
                String action2 = intent.getAction();
                if (!action2.equals("android.media.VOLUME_CHANGED_ACTION")) return;

                // 3 is AudioManager.STREAM_MUSIC. Only music volume changes with a non-negative
                // new value pass.
                if (intent.getIntExtra("android.media.EXTRA_VOLUME_STREAM_TYPE", -1) != 3)
                    return;
                if (intent.getIntExtra("android.media.EXTRA_VOLUME_STREAM_VALUE", -1) < 0)
                    return;

                OutlinedHelpers.p(target);
                throw null;
            }
}
