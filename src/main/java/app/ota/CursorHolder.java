package app.ota;

import app.callback.EventListener;

/**
 * One queued band request: the frame to write, who hears its result, and how long to wait for
 * the reply (ms) before it is written again, up to retries times.
 */
public final class CursorHolder {
    public final byte type;
    public final byte[] packet;
    public final EventListener listener;
    public final int timeout;
    public final int retries;

    public CursorHolder(byte type, byte[] packet, EventListener listener, int timeout, int retries) {
        this.type = type;
        this.packet = packet;
        this.listener = listener;
        this.timeout = timeout;
        this.retries = retries;
    }
}
