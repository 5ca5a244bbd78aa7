package app.ota;

/**
 * The state of one chunked transfer: an outgoing SMS/SNS/schedule text, or an incoming step, heart
 * rate, sleep or exercise sync. Chunks carry 12 bytes; a send count is the last chunk number
 * received (0 before the first) and is also the index the next data request asks for.
 */
public final class SessionData {
    public static final int MAX_RETRY = 3;

    // outgoing text (SMS and app notifications share these)
    public byte[] smsTextData;
    public int smsTextCount;
    public int smsTotalCount;
    public int smsRetryCount;

    public byte[] scheduleTextData;
    public int scheduleTextCount;
    public int scheduleTotalCount;
    public int scheduleRetryCount;

    // steps
    public byte[] pedoBuffer;
    public int pedoTotalLength;
    public int pedoPacketCount;
    public int pedoRemainderLength;
    public int pedoSendCount;
    public long pedoStartTime;

    // heart rate and stress
    public byte[] ppgBuffer;
    public int ppgTotalLength;
    public int ppgPacketCount;
    public int ppgRemainderLength;
    public int ppgSendCount;
    public long ppgStartTime;

    // sleep
    public byte[] sleepBuffer;
    public int sleepTotalLength;
    public int sleepPacketCount;
    public int sleepRemainderLength;
    public int sleepSendCount;
    /** yy MM dd HH mm of the first hour (old models). */
    public byte[] sleepStartTime = new byte[5];
    public int sleepTotalTime;
    public int sleepDeepTime;
    public int sleepLightTime;

    // exercise (old models: one stream; PWB_250 and later: info, heart rate and altitude streams)
    public int exerciseId;
    public int exerciseInterval;
    public byte[] exerciseBuffer;
    public int exerciseTotalLength;
    public int exercisePacketCount;
    public int exerciseRemainderLength;
    public int exerciseSendCount;

    public byte[] infoBuffer;
    public int infoTotalLength;
    public int infoPacketCount;
    public int infoRemainderLength;
    public int infoSendCount;

    public byte[] hrmBuffer;
    public int hrmTotalLength;
    public int hrmPacketCount;
    public int hrmRemainderLength;
    public int hrmSendCount;

    public byte[] altitudeBuffer;
    public int altitudeTotalLength;
    public int altitudePacketCount;
    public int altitudeRemainderLength;
    public int altitudeSendCount;
}
