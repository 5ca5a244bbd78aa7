/*
 * Completes one pending measurement request. The event code and int[] payload go into caller-owned
 * one-element arrays with the done flag set, the payload is unpacked as status, hrm and stress,
 * the manager's request queue is asked to retry now, and the MeasureResultListener receives the
 * values after the manager's ppg and measure listeners are cleared. Which listener method runs
 * depends on the kind fixed at construction.
 */
package app.ota;

import app.callback.EventListener;
import app.callback.MeasureResultListener;

public final class StatusCallback implements EventListener {
    public final int kind;
    public final BandDevice owner;
    public final boolean[] flags;
    public final int[] values;
    public final int[][] payloads;
    public final MeasureResultListener listener;

    /**
     * The first argument becomes owner and the last becomes kind, despite the parameter names.
     */
    public StatusCallback(final BandDevice kind, final boolean[] flags, final int[] values, final int[][] payloads, final MeasureResultListener listener, final int kind2) {
        this.kind = kind2;
        this.owner = kind;
        this.flags = flags;
        this.values = values;
        this.payloads = payloads;
        this.listener = listener;
    }

    @Override
    public final void onEvent(final int kind, final Object data) {
        // The switch uses the kind fixed at construction; the event's own code is only stored in
        // values[0] and passed on.
        final int type = this.kind;
        final MeasureResultListener listener = this.listener;
        final BandDevice owner = this.owner;
        final int[][] payloads = this.payloads;
        final int[] values = this.values;
        final boolean[] flags = this.flags;
        switch (type) {
            default: {
                flags[0] = true;
                int status = -1;
                values[0] = kind;
                // Data must be null or an int[] of at least three elements, or the cast or
                // indexing throws.
                final int[] result = (int[])(payloads[0] = (int[])data);
                int hrm;
                int stress;
                if (result != null) {
                    final int resultStatus = result[0];
                    final int resultHrm = result[1];
                    stress = result[2];
                    hrm = resultHrm;
                    status = resultStatus;
                }
                else {
                    // With no payload the listener sees status -1, hrm 0 and stress 0.
                    hrm = 0;
                    stress = 0;
                }
                if (owner.getManager() != null) {
                    owner.getManager().requestQueue.checkRetryNow();
                }
                if (listener != null) {
                    // The manager's listeners are cleared only when a result listener exists, and
                    // before it is called.
                    owner.manager.ppgMeasureListener = null;
                    owner.manager.measureResultListener = null;
                    listener.onActivityMeasure(values[0], status, hrm, stress);
                    return;
                }
                // Without a listener the event is only recorded and the retry check runs.
                break;
            }
            // Kind 0 also logs the three values and reports through onPpgMeasure instead of
            // onActivityMeasure.
            case 0: {
                flags[0] = true;
                int status = -1;
                values[0] = kind;
                final int[] result = (int[])(payloads[0] = (int[])data);
                int hrm;
                int stress;
                if (result != null) {
                    final int resultStatus = result[0];
                    final int resultHrm = result[1];
                    stress = result[2];
                    hrm = resultHrm;
                    status = resultStatus;
                }
                else {
                    hrm = 0;
                    stress = 0;
                }
                final StringBuilder message = new StringBuilder()
                        .append("status : ").append(status).append(",hrm : ").append(hrm).append(", stress : ").append(stress);
                BandLogger.log(message.toString(), 1);
                if (owner.getManager() != null) {
                    owner.getManager().requestQueue.checkRetryNow();
                }
                if (listener != null) {
                    owner.manager.ppgMeasureListener = null;
                    owner.manager.measureResultListener = null;
                    listener.onPpgMeasure(values[0], status, hrm, stress);
                }
            }
        }
    }
}
