/*
 * Sends one part of an OTA image to the band, one packet per call. startUpdate resets the page
 * index and sends the first packet, and each later sendNextPage call sends at most one more. The
 * first packet of a part copies that part's bytes from otaData.totalBuff into otaData.pageBuff,
 * and every send reports progress to progressListener. The constructor makes a CompleteCallback
 * the GATT manager's config, so GATT completions trigger the request queue's retry check.
 */
package app.ota;

import android.content.Context;
import app.callback.EventListener;
import app.callback.ResultCallback;

public final class OtaUpdater extends BandDevice {
    public OtaTransfer otaData;
    public EventListener completeListener;
    public ResultCallback progressListener;
    public boolean isLast;
    /**
     * Next packet within the current part; reset by startUpdate and at the part's end.
     */
    public int pageIndex;
    /**
     * Reused two-element array passed to progressListener: [0] is the current position, [1] is
     * otaData.progressTotal.
     */
    public final int[] progressArgs;
    public int pageSize;

    public OtaUpdater(final Context context, final BandManager bandManager) {
        super(context, bandManager);
        this.pageIndex = 0;
        this.progressArgs = new int[2];
        this.pageSize = 2048;
        final CompleteCallback completeCallback = new CompleteCallback(this);
        if ((BleGattManager) bandManager.gattManager != null) {
            ((BleGattManager) bandManager.gattManager).config = completeCallback;
        }
        final WaterBottleModel model = (WaterBottleModel) bandManager.config;
        if (model != null && (model == WaterBottleModel.PWB_250 || model == WaterBottleModel.PWB_400 || model == WaterBottleModel.PWB_500)) {
            this.pageSize = 4096;
        }
    }

    public final void sendNextPage() {
        try {
            // on the last part the page count is taken from the last-page count
            if (this.isLast) {
                // This overwrites pagePacketNum, so the normal count is lost for the rest of
                // this transfer.
                this.otaData.pagePacketNum = this.otaData.lastPagePacketNum;
            }
            BandLogger.debug("[" + this.pageIndex + " / " + (isLast ? this.otaData.lastPagePacketNum : this.otaData.pagePacketNum) + "]");
            // Once every packet of the part has been sent, the index returns to 0 and this call
            // sends nothing.
            if (pageIndex >= (isLast ? this.otaData.lastPagePacketNum : this.otaData.pagePacketNum)) {
                this.pageIndex = 0;
            } else {
                final int n = this.pageSize;
                // The data chunk is copied only at page index 0, once per part. Later pages keep
                // using otaData.pageBuff.
                if (this.pageIndex == 0) {
                    BandLogger
                            .debug(">>>>>>>>>>>>.mIsLast = " + this.isLast + ", mOTAData.lastRemainderDataLen = " + this.otaData.lastRemainderDataLen);
                    byte[] pageBytes;
                    if (this.isLast) {
                        this.otaData.isLastPage = true;
                        pageBytes = new byte[this.otaData.remainderTotalDataLen];
                    } else {
                        this.otaData.isLastPage = false;
                        pageBytes = new byte[n];
                    }
                    // Because the copy runs only when pageIndex is 0, the term (pageIndex + 1) *
                    // 12 - 12 is 0 here; for pageNum 2 and 4096-byte pages srcPos is 8192.
                    int srcPos = this.otaData.pageNum * this.pageSize + (this.pageIndex + 1) * 12 - 12;
                    BandLogger
                            .debug("mOTAData.pageNum = " + this.otaData.pageNum + ", mOTAData.totalPageNum = " + this.otaData.totalPageNum);
                    BandLogger.debug("mOTAData.totalBuff.length = " + this.otaData.totalBuff.length + ",  srcPos : " + srcPos);
                    BandLogger.debug("mOTAData.remainderTotalDataLen = " + this.otaData.remainderTotalDataLen);
                    BandLogger.debug("pageBytes.length = " + pageBytes.length);
                    // If the copy range passes the end of totalBuff, arraycopy throws and the
                    // catch prints it, leaving pageBuff unchanged and pageIndex at 0.
                    System.arraycopy(this.otaData.totalBuff, srcPos, pageBytes, 0, pageBytes.length);
                    this.otaData.pageBuff = pageBytes;
                }
                final byte[] sendCommand = this.getManager().buildPacket((byte) -106, new Object[]{this.pageIndex});
                BandLogger.info("index = " + this.pageIndex + ",OnCompleteListener = " + this.progressListener + "RequestListener" + this.completeListener);
                // Position is pageSize times the part's page number plus packets sent, e.g. 2048 *
                // 1 + 3 = 2051.
                this.progressArgs[0] = n * (this.otaData).pageNum + this.pageIndex;
                this.progressArgs[1] = (this.otaData).progressTotal;
                final ResultCallback resultListener = this.progressListener;
                if (resultListener != null) {
                    resultListener.onResult(16, this.progressArgs);
                }
                // The index advances before sendPacket, so a failure inside sendPacket still moves
                // on to the next packet on the next call.
                ++this.pageIndex;
                this.getManager().requestQueue.sendPacket(sendCommand);
            }
        } catch (Exception ex) {
            // Exceptions from any step above are only printed; the caller gets no error and no
            // listener is told.
            try {
                ex.printStackTrace();
            } catch (Exception ex2) {
                ex2.printStackTrace();
            }
        }
    }

    /**
     * Signals the complete listener with code 0 and no data; nothing in this class calls it.
     */
    public final void notifyComplete() {
        BandLogger.debug("onOTAComplete");
        final EventListener completeListener = this.completeListener;
        if (completeListener != null) {
            completeListener.onEvent(0, null);
        }
    }

    public final void startUpdate(final boolean isLast) {
        BandLogger.log("onOTAStart", 4);
        this.pageIndex = 0;
        this.isLast = isLast;
        this.sendNextPage();
    }

    public final void setOtaData(final OtaTransfer otaData) {
        this.otaData = otaData;
    }

    public final void setProgressListener(final ResultCallback progressListener) {
        this.progressListener = progressListener;
    }

    public final void setCompleteListener(final EventListener completeListener) {
        this.completeListener = completeListener;
    }
}
