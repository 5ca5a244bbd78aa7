package app.ota;

/**
 * The geometry and buffers of one firmware transfer. The image goes in pages, each page in
 * 12-byte packets (the last packet of a full page carries remainderDataLen bytes); the last page
 * holds remainderTotalDataLen bytes in lastPagePacketNum packets.
 */
public final class OtaTransfer {
    public byte[] totalBuff;
    public int totalDataLen;
    public int totalPageNum;
    public int pagePacketNum;
    public int remainderDataLen;
    public int remainderTotalDataLen;
    public int lastPagePacketNum;
    public int lastRemainderDataLen;
    /** The page being sent and its bytes. */
    public int pageNum;
    public byte[] pageBuff;
    public boolean isLastPage;
    /** The denominator of the progress reports: the image length. */
    public int progressTotal;

    @Override
    public String toString() {
        return "OTAData{totalDataLen=" + totalDataLen + ", totalPageNum=" + totalPageNum + ", pagePacketNum="
                + pagePacketNum + ", remainderDataLen=" + remainderDataLen + ", remainderTotalDataLen="
                + remainderTotalDataLen + ", lastPagePacketNum=" + lastPagePacketNum + ", lastRemainderDataLen="
                + lastRemainderDataLen + ", pageNum=" + pageNum + ", isLastPage=" + isLastPage + "}";
    }
}
