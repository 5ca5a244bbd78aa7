package app.notify;

/*
 * Library-only code that R8 merged into MessageObserver: no served package holds its types and no
 * app code reaches it, so it was taken out of that class and kept here, verbatim, out of the build.
 */
final class MessageObserverLibrary {
    // from MessageObserver.java, lines 39-46 of the first commit
    public MessageObserver(h3 cache) {
        // With a null handler, the platform calls onChange on its own thread rather than on a
        // looper thread.
        super(null);
        kind = 2;
        target = cache;
    }

    // from MessageObserver.java, lines 48-105 of the first commit
     * Only kind 0 asks to be told about changes it caused itself; every other kind keeps the
     * platform default.
     */
    @Override
    public final boolean deliverSelfNotifications() {
        switch (kind) {
            case 0: {
                return true;
            }
            default:
                return super.deliverSelfNotifications();
        }
    }

    /**
     * Kinds 0 and 2 handle no Uri of their own, so changes reach them here through the default
     * branch of onChange(boolean, Uri).
     */
    @Override
    public final void onChange(boolean z) {
        switch (kind) {
            case 0: {
                CursorHolder cursorHolder = (CursorHolder) target;
                // Requery only when the holder asked for it and the cursor is still open; the
                // result is stored for the holder to read.
                if (cursorHolder.autoRequery) {
                    Cursor cursor = cursorHolder.cursor;
                    if (cursor != null && !cursor.isClosed()) {
                        cursorHolder.requeryResult = cursorHolder.cursor.requery();
                    }
                }
                return;
            }
            case 2: {
                h3 cache = (h3) target;
                // The lock on cache.e is released before the lock on cache itself is taken, so the
                // two are never held at the same time.
                synchronized (cache.e) {
                    cache.f = null;
                    cache.c.run();
                }
                synchronized (cache) {
                    Iterator iterator = cache.g.iterator();
                    if (iterator.hasNext()) {
                        androidx.activity.OutlinedHelpers.p(iterator.next());
                        throw null;
                    }
                }
                return;
            }
            default:
                super.onChange(z);
                return;
        }
    }

    /**
     * Kinds 1, 3 and 4 are created here, and callbacks run on the given handler.
    // from MessageObserver.java, lines 117-124 of the first commit
    }

    public MessageObserver(CursorHolder cursorRenderer) {
        // new Handler() binds to the calling thread's looper, so this constructor must be called
        // on a thread that has one.
        super(new Handler());
        kind = 0;
        target = cursorRenderer;
}
