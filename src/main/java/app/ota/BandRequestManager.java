/*
 * Turns numeric request types into the byte frames sent to a band or water bottle, and queues them
 * for sending. buildPacket switches on a signed type byte and fills a packet object, or a raw
 * frame, from the loosely typed params array. For multi-part transfers (SMS, SNS, schedule,
 * firmware, and pedometer, PPG, sleep and exercise sync) it keeps counters in SessionData or
 * OtaTransfer, so each later data request continues where the previous one stopped. A start
 * request must therefore come before its data requests, because only the start cases create that
 * state. sendRequest checks connection and firmware-update state, records the caller's listener on
 * BandManager, and adds already built bytes to RequestQueue. isPendingRequest matches an incoming
 * response type against the head of that queue.
 */
package app.ota;

import app.protocol.SimpleReply;
import app.util2.AppUtils;
import app.band.HexUtils;
import app.packet.Packet;
import app.protocol.SettingReply;
import app.protocol.DeviceMessage;
import app.protocol.ConfigMessage;
import app.band.TimeFormatter;
import app.callback.EventListener;
import model.BandDisplaySettings;
import model.BandDisplaySettingsPwb400;
import model.ExerciseGoal;
import model.ExerciseSummary;
import model.LanguageType;
import model.UnitSettingRequest;
import app.protocol.BandPacket;
import app.protocol.ExerciseReply;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.LinkedList;

/**
 * All state is in public mutable fields that BandManager, RequestQueue and the response side read
 * and write directly. Nothing here locks them apart from the queue-list additions in sendRequest,
 * so a packet's counters and the sessions it reads must be updated on the same thread that builds
 * the packets.
 */
public final class BandRequestManager {

    /**
     * Exercise sync session, replaced with a fresh SessionData by request 64; requests 66, 72, 74
     * and 76 read its send counters as the index byte, so they need 64 to have run first.
     */
    public SessionData exerciseData;
    /**
     * Holds whatever setExerciseSummary last stored; null until then, and getExerciseSummary
     * returns it unchanged.
     */
    public ExerciseSummary userInfo;
    /**
     * Pedometer sync session; request 32 resets it and request 34 sends its pedoSendCount.
     */
    public SessionData sessionA;
    /**
     * Firmware transfer state. It is replaced on each OTA start request that has firmware, and the
     * OTA data request reads its page layout and buffers.
     */
    public OtaTransfer otaData;
    /**
     * PPG sync session; request 36 resets it and request 38 sends its ppgSendCount.
     */
    public SessionData sessionB;
    /**
     * Sleep sync session; request 40 resets it and request 42 sends its sleepSendCount.
     */
    public SessionData sessionC;

    /**
     * FIFO of text and schedule transfer sessions. Start requests append at the tail, and data
     * requests always work on index 0, so a finished session must be removed with
     * removeCurrentSyncData before the next one is served.
     */
    public final ArrayList syncList = new ArrayList<>();
    /**
     * Outgoing queue. sendRequest adds to its requestList and then calls processNext, and
     * isPendingRequest reads its head.
     */
    public RequestQueue requestQueue;

    /**
     * Receives the listener passed with start-type requests in sendRequest, in per-feature
     * listener fields.
     */
    public BandManager callbacks;
    /**
     * Source of the GATT manager, band model, user profile and response manager. Cases that call
     * it without a null check fail, and return null, when it is unset.
     */
    public BandManager connection;

    /**
     * Set by sendRequest when an OTA start or data request is queued. While it is true, every
     * other request type is refused with event 16. Nothing in this class resets it.
     */
    public boolean firmwareUpdating = false;
    public boolean activityMeasureStopped = true;
    public boolean ppgMeasureStopped = true;
    public boolean thermoMeasureStopped = true;

    /**
     * Builds a fixed 16-byte frame: the type byte, a length byte of 14, then the first 14 bytes of
     * data, with no checksum or trailer. data must hold at least 14 bytes or the copy throws. The
     * OTA data case passes 2 sequence bytes followed by 12 firmware bytes.
     */
    public static byte[] composeShortPacket(byte[] data, int type) {
        byte[] packet = new byte[16];
        packet[0] = (byte) type;
        packet[1] = (byte) 14;
        int offset = 2;
        for (int i = 0; i < 14; i++) {
            packet[offset++] = data[i];
        }
        BandLogger.log("compose packet = " + HexUtils.bytesToHex(packet), 4);
        return packet;
    }

    // Frame layout: 0xAA, command, length, payload, checksum, 0xA5, 0x5A, 0x7E
    public static byte[] composeFramedPacket(byte[] payload, int cmdId, int payloadSize) {
        BandLogger.debug(":::::msgLen = " + payloadSize);
        // Frame size is payloadSize plus 7: three header bytes (0xAA, command, length), one
        // checksum byte and three trailer bytes. The 6-byte OTA start payload gives a 13-byte
        // frame with its checksum at index 9.
        byte[] packet = new byte[payloadSize + 3 + 4];
        int pos = 0;
        packet[pos++] = (byte) 0xAA;
        packet[pos++] = (byte) cmdId;
        // The length is written as a single byte, so only payload sizes that fit in one byte
        // round-trip.
        packet[pos++] = (byte) payloadSize;
        for (int i = 0; i < payloadSize; i++) {
            packet[pos++] = payload[i];
        }
        // Sums the command, length and payload bytes (indices 1 through payload.length + 2) into
        // the checksum slot, which starts at zero. The byte compound assignment wraps modulo 256.
        // The bound comes from payload.length, so callers pass an array exactly payloadSize long,
        // as every call in this class does.
        for (int i = 1; i < payload.length + 3; i++) {
            packet[pos] += packet[i];
        }
        // The position is advanced only after the sum, because every loop iteration adds into the
        // same checksum byte.
        pos++;
        packet[pos++] = (byte) 0xA5;
        packet[pos++] = 0x5A;
        packet[pos++] = 0x7E;
        BandLogger.debug(">>>>>>> compose packet = " + HexUtils.bytesToHex(packet));
        return packet;
    }

    /**
     * Returns the session created by request 64, or null before that request has been built.
     */
    public final SessionData getExerciseSyncData() {
        return exerciseData;
    }

    public final ExerciseSummary getExerciseSummary() {
        return userInfo;
    }

    /**
     * Returns the session created by request 32, or null before it.
     */
    public final SessionData getPedoSyncData() {
        return sessionA;
    }

    /**
     * Returns the transfer created by the last OTA start request that had firmware, or null before
     * that.
     */
    public final OtaTransfer getOtaData() {
        return otaData;
    }

    /**
     * Returns the session created by request 36, or null before it.
     */
    public final SessionData getPpgSyncData() {
        return sessionB;
    }

    /**
     * Returns the wire bytes for one request type, sometimes after changing this object's state:
     * sessions, counters and stop flags. Each case reads params at fixed positions and casts them,
     * so a missing or mistyped argument throws. The outer catch turns any exception (cast, null or
     * index) into a null result, as it does for unknown types. Callers must treat null as "nothing
     * to send".
     */
    public final byte[] buildPacket(byte type, Object[] params) {
        byte[] data = null;
        try {
            switch (type) {
                // PPG start: sets ppgMeasureStopped and builds a SimpleReply(15) that carries no
                // extra fields.
                case -128: {
                    BandLogger.debug("BLE_MSG_URBAN_PPG_START_REQ");
                    ppgMeasureStopped = true;
                    BandPacket packet = new SimpleReply(15);
                    packet.finish();
                    return packet.getBytes();
                }
                case -126: {
                    BandLogger.debug("BLE_MSG_URBAN_PPG_STOP_REQ");
                    // The measurement timer is cancelled only when both the connection and its
                    // response manager exist. If either is missing, the stop packet is still built
                    // and returned.
                    if (connection != null && connection.getResponseManager() != null) {
                        connection.getResponseManager().removeMeasureTimerTask();
                    }
                    BandPacket packet = new SimpleReply(17);
                    packet.finish();
                    return packet.getBytes();
                }
                case -124: {
                    SimpleReply packet = new SimpleReply(6);
                    // The float is formatted to one decimal, normalised, parsed back and scaled by
                    // 10 into a two-byte integer. For example, 1013.2 becomes "1013.2", then
                    // 10132.0, then the int 10132. Rounding happens in the format step, truncation
                    // in the cast.
                    packet.setPressure(HexUtils.toBytes((int) (Float.valueOf(AppUtils.normalizeDecimal(
                            String.format("%.1f", Float.valueOf(((Float) params[0]).floatValue())))) * 10.0F), 2));
                    packet.finish();
                    return packet.getBytes();
                }
                case -122: {
                    BandPacket packet = new SimpleReply(12);
                    packet.finish();
                    return packet.getBytes();
                }
                // Builds the thermo start packet and marks thermoMeasureStopped. The flag is set
                // after finish, which does not affect the returned bytes.
                case -120: {
                    BandPacket packet = new SimpleReply(19);
                    packet.finish();
                    thermoMeasureStopped = true;
                    return packet.getBytes();
                }
                case -118: {
                    // Same timer cancellation as the PPG stop case, guarded the same way, followed
                    // by the thermo stop packet.
                    if (connection != null && connection.getResponseManager() != null) {
                        connection.getResponseManager().removeMeasureTimerTask();
                    }
                    thermoMeasureStopped = true;
                    BandPacket packet = new SimpleReply(21);
                    packet.finish();
                    return packet.getBytes();
                }
                case -116: {
                    BandLogger.debug("BLE_MSG_SNS_START_REQ");
                    Packet packet = new Packet(22);
                    byte[] textData = (byte[]) params[0];
                    SessionData session = new SessionData();
                    BandLogger.trace("smsData.length = " + textData.length);
                    // Ceiling division into 12-byte packets: 30 bytes gives 2 full packets plus a
                    // remainder of 6, so 3 packets.
                    int packetCount = textData.length / 12;
                    if (textData.length % 12 != 0) {
                        packetCount++;
                    }
                    // Total length and packet count each go into one byte of the start packet, so
                    // texts longer than one byte can count do not round-trip.
                    byte[] dataLenBytes = HexUtils.toBytes(textData.length, 1);
                    byte[] packetLenBytes = HexUtils.toBytes(packetCount, 1);
                    BandLogger.trace("dataLenBytes[0] = " + (int) dataLenBytes[0]);
                    BandLogger.trace("packetLenBytes[0] = " + (int) packetLenBytes[0]);
                    packet.setDataLength(dataLenBytes[0]);
                    packet.setPacketCount(packetLenBytes[0]);
                    packet.finish();
                    // The new session is appended after any unfinished ones. Its data requests
                    // only reach it once it is at the head of syncList.
                    session.smsTotalCount = packetCount;
                    session.smsTextData = textData;
                    syncList.add(session);
                    return packet.getBytes();
                }
                case -114: {
                    BandLogger.debug("BLE_MSG_SNS_DATA_REQ");
                    // Works on the head session. An empty syncList makes get(0) throw, and the
                    // outer catch returns null.
                    SessionData session = getCurrentSyncData();
                    Packet packet = new Packet(20);
                    byte[] textData = session.smsTextData;
                    byte[] chunk = new byte[12];
                    BandLogger.debug("mSmsTextData.mSnsTextData * 12 = " + session.smsTextCount * 12);
                    int length;
                    // Chunk length for packet smsTextCount. For 30 bytes, counts 0 and 1 give 12
                    // bytes each, and count 2 gives 30 - 24 = 6 because 30 < 36. Texts of 12 bytes
                    // or fewer are sent whole in the first packet.
                    if (textData.length <= 12) {
                        length = textData.length;
                    } else {
                        int count = session.smsTextCount;
                        if (textData.length < (count + 1) * 12) {
                            length = textData.length - count * 12;
                        } else {
                            length = 12;
                        }
                    }
                    BandLogger.debug("destLength = " + length);
                    // chunk is always 12 bytes, so a short final chunk is padded with zeros. Once
                    // the count passes the end of the text the copy throws and the request yields
                    // null.
                    System.arraycopy(textData, session.smsTextCount * 12, chunk, 0, length);
                    session.smsTextCount++;
                    BandLogger.info("mSmsTextData.smsTextCount : " + session.smsTextCount);
                    // The sequence is sent after the increment, so packets are numbered from 1.
                    packet.setSequence((byte) session.smsTextCount);
                    packet.setData(chunk);
                    packet.finish();
                    return packet.getBytes();
                }
                case -112: {
                    BandLogger.debug("BLE_SETTING_SYNC_A_TO_B_REQ");
                    Packet packet = new Packet(16);
                    // Setting data from params[0] is placed into the packet as given, with no
                    // length check here.
                    packet.setData((byte[]) params[0]);
                    packet.finish();
                    return packet.getBytes();
                }
                case -110: {
                    BandLogger.debug("BLE_SETTING_SYNC_B_TO_A_REQ");
                    BandPacket packet = new Packet(18);
                    packet.finish();
                    return packet.getBytes();
                }
                case -108: {
                    BandLogger.debug("BLE_OTA_START_REQ");
                    // With null firmware the method only logs and returns null, leaving any
                    // earlier otaData in place.
                    byte[] firmware = (byte[]) params[0];
                    if (firmware == null) {
                        BandLogger.info("firmwareData size is null");
                    } else {
                        OtaTransfer transfer = new OtaTransfer();
                        // Each start builds a fresh OtaTransfer, so counters from an earlier
                        // transfer are discarded.
                        this.otaData = transfer;
                        transfer.totalBuff = firmware;
                        transfer.totalDataLen = firmware.length;
                        transfer.progressTotal = firmware.length;
                        // Pages are the OtaUpdater's: 2048 bytes, or 4096 on PWB_250, PWB_400 and PWB_500.
                        WaterBottleModel model = connection.getBandModel();
                        int pageSize = model == WaterBottleModel.PWB_250 || model == WaterBottleModel.PWB_400 || model == WaterBottleModel.PWB_500 ? 4096 : 2048;
                        // Firmware is sent in pages made of 12-byte packets. With 4096-byte pages, 10000
                        // bytes there are two full pages and a remainder of 1808, so three pages
                        // in all. 1808 / 12 gives 150 full packets with 8 bytes left over, so the
                        // last page has 151 packets and its final packet carries 8 bytes.
                        int remainder = firmware.length % pageSize;
                        transfer.remainderTotalDataLen = remainder;
                        // Bytes in the final packet of a full page: 4096 % 12 = 4 and 2048 % 12 =
                        // 8.
                        transfer.remainderDataLen = pageSize % 12;
                        int lastRemainder = transfer.lastRemainderDataLen = remainder % 12;
                        int lastPagePackets = transfer.lastPagePacketNum = remainder / 12;
                        // Page count is a ceiling division: 10000 bytes in 4096-byte pages gives 2
                        // full pages plus a partial one, so 3.
                        int pageCount = firmware.length / pageSize;
                        if (remainder != 0) {
                            pageCount++;
                        }
                        // With no odd tail the last page has exactly remainder / 12 packets. For
                        // example, a remainder of 1800 gives 150 packets, all carrying 12 bytes.
                        if (lastRemainder != 0) {
                            transfer.lastPagePacketNum = lastPagePackets + 1;
                        }
                        transfer.totalPageNum = pageCount;
                        // Packets per full page, rounded up because neither page size divides by
                        // 12: 4096 gives 341 + 1 = 342, and 2048 gives 170 + 1 = 171.
                        transfer.pagePacketNum = pageSize / 12 + 1;
                        BandLogger.debug(">>>mOTAData.lastRemainderDataLen = " + this.otaData.lastRemainderDataLen);
                        BandLogger.debug(">>>mOTAData.lastPagePacketNum = " + this.otaData.lastPagePacketNum);
                        BandLogger.debug(">>>mOTAData.totalDataLen = " + this.otaData.totalDataLen);
                        BandLogger.debug(">>>mOTAData.remainderTotalDataLen = " + this.otaData.remainderTotalDataLen);
                        BandLogger.debug(">>>mOTAData.remainderDataLen = " + this.otaData.remainderDataLen);
                        BandLogger.debug(">>mOTAData.totalPageNum = " + this.otaData.totalPageNum
                                + ", mOTAData.pagePacketNum = " + this.otaData.pagePacketNum);
                        BandLogger.debug(this.otaData.toString());
                        // The start payload is 6 bytes: the total length in 4 bytes, then the page
                        // count in 2 bytes. For 10000 bytes with 4096-byte pages, that is 10000
                        // and 3. It is framed with the request type as the command byte.
                        byte[] dataLenBytes = HexUtils.toBytes(this.otaData.totalDataLen, 4);
                        byte[] packetLenBytes = HexUtils.toBytes(this.otaData.totalPageNum, 2);
                        ByteBuffer buffer = ByteBuffer.allocate(6);
                        buffer.put(dataLenBytes);
                        buffer.put(packetLenBytes);
                        BandLogger.debug("bb.array().length = " + buffer.array().length);
                        int length = buffer.array().length;
                        byte[] framed = composeFramedPacket(buffer.array(), type, length);
                        BandLogger.info("dataLenBytes lenth: " + dataLenBytes.length);
                        BandLogger.info("packetLenBytes lenth: " + packetLenBytes.length);
                        data = framed;
                    }
                    return data;
                }
                case -106: {
                    BandLogger.debug("BLE_OTA_DATA_REQ");
                    try {
                        byte[] packetBytes = new byte[14];
                        // params[0] is the zero-based packet index within the current page, and
                        // sendCount is its one-based number. It is sent as the first two bytes of
                        // the 14.
                        int sendCount = ((Integer) params[0]).intValue() + 1;
                        byte[] countBytes = HexUtils.toBytes(sendCount, 2);
                        BandLogger.debug("count 2byte = " + HexUtils.bytesToHex(countBytes));
                        packetBytes[0] = countBytes[0];
                        packetBytes[1] = countBytes[1];
                        // Offset into pageBuff for this packet, (sendCount - 1) * 12; packet 151
                        // starts at 1800.
                        int srcPos = sendCount * 12 - 12;
                        BandLogger.debug("OTA SendCnt : " + sendCount + ", mOTAData.lastPagePacketNum  = "
                                + this.otaData.lastPagePacketNum + ", srcPos : " + srcPos
                                + ", mOTAData.pagePacketNum = " + this.otaData.pagePacketNum
                                + ", mOTAData.isLastPage = " + this.otaData.isLastPage);
                        OtaTransfer transfer = this.otaData;
                        // On the last page, every packet before lastPagePacketNum carries 12 bytes
                        // and the final one carries lastRemainderDataLen, or 12 when that is 0. On
                        // any other page, packet 342 carries the 4 bytes left over.
                        if (transfer.isLastPage) {
                            BandLogger.debug("mOTAData.pageBuff length = " + this.otaData.pageBuff.length);
                            OtaTransfer lastPage = this.otaData;
                            // With lastPagePacketNum 151 and lastRemainderDataLen 8, packets 1 to
                            // 150 copy 12 bytes each, and packet 151 copies 8 bytes from offset
                            // 1800. The rest of packetBytes stays zero.
                            if (sendCount < lastPage.lastPagePacketNum
                                    || (lastPage.lastRemainderDataLen == 0 && sendCount == lastPage.lastPagePacketNum)) {
                                System.arraycopy(lastPage.pageBuff, srcPos, packetBytes, 2, 12);
                            } else {
                                System.arraycopy(lastPage.pageBuff, srcPos, packetBytes, 2, lastPage.lastRemainderDataLen);
                            }
                        } else if (sendCount < transfer.pagePacketNum) {
                            System.arraycopy(transfer.pageBuff, srcPos, packetBytes, 2, 12);
                        } else {
                            System.arraycopy(transfer.pageBuff, srcPos, packetBytes, 2, transfer.remainderDataLen);
                        }
                        BandLogger.debug("packetBytes  = " + HexUtils.bytesToHex(packetBytes));
                        // The result is always a 16-byte short frame whose type byte is the
                        // request type.
                        return composeShortPacket(packetBytes, type);
                    } catch (Exception ex) {
                        // Any failure here, such as a null otaData or pageBuff, or an offset past
                        // the buffer, returns null without reaching the outer catch.
                        ex.printStackTrace();
                        return null;
                    }
                }
                case -104: {
                    BandLogger.debug("SMS_START_REQ");
                    // Same layout as the SNS start case, with a different packet id. It uses the
                    // same smsTotalCount and smsTextData fields of its own new session.
                    Packet packet = new Packet(10);
                    byte[] textData = (byte[]) params[0];
                    SessionData session = new SessionData();
                    BandLogger.trace("smsData.length = " + textData.length);
                    int packetCount = textData.length / 12;
                    if (textData.length % 12 != 0) {
                        packetCount++;
                    }
                    byte[] dataLenBytes = HexUtils.toBytes(textData.length, 1);
                    byte[] packetLenBytes = HexUtils.toBytes(packetCount, 1);
                    BandLogger.trace("dataLenBytes[0] = " + (int) dataLenBytes[0]);
                    BandLogger.trace("packetLenBytes[0] = " + (int) packetLenBytes[0]);
                    packet.setDataLength(dataLenBytes[0]);
                    packet.setPacketCount(packetLenBytes[0]);
                    packet.finish();
                    session.smsTotalCount = packetCount;
                    session.smsTextData = textData;
                    syncList.add(session);
                    return packet.getBytes();
                }
                case -102: {
                    BandLogger.debug("SMS_DATA_REQ");
                    // Same chunking as the SNS data case, driven by smsTextCount of the head
                    // session.
                    SessionData session = getCurrentSyncData();
                    Packet packet = new Packet(7);
                    byte[] textData = session.smsTextData;
                    byte[] chunk = new byte[12];
                    BandLogger.debug("mSmsTextData.smsTextCount * 12 = " + session.smsTextCount * 12);
                    int length;
                    // With 30 bytes the three calls send 12, 12 and 6 bytes with sequences 1, 2
                    // and 3.
                    if (textData.length <= 12) {
                        length = textData.length;
                    } else {
                        int count = session.smsTextCount;
                        if (textData.length < (count + 1) * 12) {
                            length = textData.length - count * 12;
                        } else {
                            length = 12;
                        }
                    }
                    BandLogger.debug("destLength = " + length);
                    System.arraycopy(textData, session.smsTextCount * 12, chunk, 0, length);
                    session.smsTextCount++;
                    BandLogger.info("mSmsTextData.smsTextCount : " + session.smsTextCount);
                    packet.setSequence((byte) session.smsTextCount);
                    packet.setData(chunk);
                    packet.finish();
                    return packet.getBytes();
                }
                case -100: {
                    BandLogger.debug("SCHEDULE_START_REQ");
                    // Schedule start: ceiling count and one-byte length and count as for text, but
                    // stored in the schedule fields of a new session at the tail of syncList.
                    Packet packet = new Packet(14);
                    byte[] scheduleData = (byte[]) params[0];
                    SessionData session = new SessionData();
                    BandLogger.trace("scheduleData.length = " + scheduleData.length);
                    int packetCount = scheduleData.length / 12;
                    if (scheduleData.length % 12 != 0) {
                        packetCount++;
                    }
                    byte[] dataLenBytes = HexUtils.toBytes(scheduleData.length, 1);
                    byte[] packetLenBytes = HexUtils.toBytes(packetCount, 1);
                    BandLogger.trace("dataLenBytes[0] = " + (int) dataLenBytes[0]);
                    BandLogger.trace("packetLenBytes[0] = " + (int) packetLenBytes[0]);
                    packet.setDataLength(dataLenBytes[0]);
                    packet.setPacketCount(packetLenBytes[0]);
                    packet.finish();
                    session.scheduleTotalCount = packetCount;
                    session.scheduleTextData = scheduleData;
                    syncList.add(session);
                    return packet.getBytes();
                }
                case -98: {
                    BandLogger.debug("SCHEDULE_DATA_REQ");
                    // Reads scheduleTextData and scheduleTextCount of the head session. The head
                    // therefore has to be a schedule session, or the null data array makes the
                    // request yield null.
                    SessionData session = getCurrentSyncData();
                    Packet packet = new Packet(12);
                    byte[] scheduleData = session.scheduleTextData;
                    byte[] chunk = new byte[12];
                    BandLogger.debug("mScheduleTextData.smsTextCount * 12 = " + session.scheduleTextCount * 12);
                    int length;
                    // Same length rule as the text chunks: all of it when 12 bytes or fewer,
                    // otherwise 12 bytes, or whatever is left before the end.
                    if (scheduleData.length <= 12) {
                        length = scheduleData.length;
                    } else {
                        int count = session.scheduleTextCount;
                        if (scheduleData.length < (count + 1) * 12) {
                            length = scheduleData.length - count * 12;
                        } else {
                            length = 12;
                        }
                    }
                    BandLogger.debug("destLength = " + length);
                    // chunk stays 12 bytes, zero-padded, and the sequence sent is the count after
                    // the increment, starting at 1.
                    System.arraycopy(scheduleData, session.scheduleTextCount * 12, chunk, 0, length);
                    session.scheduleTextCount++;
                    BandLogger.info("mScheduleTextData.scheduleTextCount : " + session.scheduleTextCount);
                    packet.setSequence((byte) session.scheduleTextCount);
                    packet.setData(chunk);
                    packet.finish();
                    return packet.getBytes();
                }
                case -78: {
                    BandLogger.debug("BLE_SETTING_WARRANTY_REQ");
                    // Request types -78 and -56 carry no arguments and send only the fixed packet
                    // their type id produces.
                    BandPacket packet = new SettingReply(10);
                    packet.finish();
                    return packet.getBytes();
                }
                case -56: {
                    BandLogger.debug("BLE_MSG_GET_BAND_NAME_REQ");
                    BandPacket packet = new Packet(27);
                    packet.finish();
                    return packet.getBytes();
                }
                case -53: {
                    BandLogger.debug("BLE_MSG_REJECT_CALL_CFM");
                    // Writes a zero at offset 3 of the packet buffer before finish.
                    Packet packet = new Packet(25);
                    switch (packet.variant) {
                        case 3:
                            packet.buffer[3] = 0;
                            break;
                        default:
                            packet.buffer[3] = 0;
                            break;
                    }
                    packet.finish();
                    return packet.getBytes();
                }
                case -28: {
                    BandLogger.debug(":::::::::::::[BLE_MSG_BP_REQ]::");
                    // Sets activityMeasureStopped, then writes params[0], cast to a byte, at
                    // buffer offset 3. Values above 127 keep their low 8 bits.
                    activityMeasureStopped = true;
                    SimpleReply packet = new SimpleReply(9);
                    int arg = (Integer) params[0];
                    BandLogger.debug(":::::arg1 : " + arg);
                    byte value = (byte) arg;
                    switch (packet.kind) {
                        case 7:
                            packet.buffer[3] = value;
                            break;
                        default:
                            packet.buffer[3] = value;
                            break;
                    }
                    packet.finish();
                    return packet.getBytes();
                }
                case -27: {
                    BandLogger.debug(":::::::::::::[BLE_ACK_REQ]::");
                    // Acknowledgement: the int in params[0] is cut to one byte at buffer offset 3.
                    SimpleReply packet = new SimpleReply(7);
                    int arg = (Integer) params[0];
                    BandLogger.debug(":::::arg1 : " + arg);
                    byte value = (byte) arg;
                    switch (packet.kind) {
                        case 7:
                            packet.buffer[3] = value;
                            break;
                        default:
                            packet.buffer[3] = value;
                            break;
                    }
                    packet.finish();
                    return packet.getBytes();
                }
                case -15: {
                    // A fixed 7-byte frame in the composeFramedPacket layout with an empty
                    // payload: 0xAA, command, length 0, checksum, then A5 5A 7E. With length 0 the
                    // checksum equals the command byte, which is why -15 appears twice.
                    ByteBuffer buffer = ByteBuffer.allocate(7);
                    buffer.put((byte) -86);
                    buffer.put((byte) -15);
                    buffer.put((byte) 0);
                    buffer.put((byte) -15);
                    buffer.put((byte) -91);
                    buffer.put((byte) 90);
                    buffer.put((byte) 126);
                    return buffer.array();
                }
                case -14: {
                    // The same empty-payload frame for command -14, built by hand rather than
                    // through composeFramedPacket.
                    ByteBuffer buffer = ByteBuffer.allocate(7);
                    buffer.put((byte) -86);
                    buffer.put((byte) -14);
                    buffer.put((byte) 0);
                    buffer.put((byte) -14);
                    buffer.put((byte) -91);
                    buffer.put((byte) 90);
                    buffer.put((byte) 126);
                    return buffer.array();
                }
                case 9: {
                    // A null model, or any model other than the three PWB types, takes the
                    // ExerciseReply(1) path below, which has no PWB flag.
                    WaterBottleModel bandType = connection.getBandModel();
                    if (bandType != null && (bandType == WaterBottleModel.PWB_250 || bandType == WaterBottleModel.PWB_400
                            || bandType == WaterBottleModel.PWB_500)) {
                        ExerciseReply packet = new ExerciseReply(2);
                        byte[] timeBytes = HexUtils.currentTimeBytes();
                        androidx.media.UserProfileParams profile = connection.getUserProfile();
                        BandLogger.info("[BLE_MSG_CONNECTION_REQ] : " + profile.toString());
                        // The four profile values are cast to single bytes, so values above 127
                        // are sent as their low 8 bits.
                        byte[] profileBytes = {(byte) profile.a(), (byte) profile.b(), (byte) profile.c(), (byte) profile.d()};
                        switch (packet.kind) {
                            case 1:
                                // Eight bytes from currentTimeBytes go to buffer offsets 3 to 10,
                                // ahead of the profile bytes that setUserProfile adds.
                                System.arraycopy(timeBytes, 0, packet.buffer, 3, 8);
                                break;
                            default:
                                System.arraycopy(timeBytes, 0, packet.buffer, 3, 8);
                                break;
                        }
                        packet.setUserProfile(profileBytes);
                        packet.setPwbFlag();
                        packet.finish();
                        return packet.getBytes();
                    }
                    // Non-PWB connection packet: same time and profile bytes, without setPwbFlag.
                    ExerciseReply packet = new ExerciseReply(1);
                    byte[] timeBytes = HexUtils.currentTimeBytes();
                    androidx.media.UserProfileParams profile = connection.getUserProfile();
                    BandLogger.info("[BLE_MSG_CONNECTION_REQ] : " + profile.toString());
                    byte[] profileBytes = {(byte) profile.a(), (byte) profile.b(), (byte) profile.c(), (byte) profile.d()};
                    switch (packet.kind) {
                        case 1:
                            System.arraycopy(timeBytes, 0, packet.buffer, 3, 8);
                            break;
                        default:
                            System.arraycopy(timeBytes, 0, packet.buffer, 3, 8);
                            break;
                    }
                    packet.setUserProfile(profileBytes);
                    packet.finish();
                    return packet.getBytes();
                }
                case 19: {
                    DeviceMessage packet = new DeviceMessage(18);
                    // The boolean in params[0] becomes 1 or 0.
                    int isUpdate = ((Boolean) params[0]).booleanValue() ? 1 : 0;
                    BandLogger.debug("isUpdate : " + (isUpdate != 0));
                    packet.setUpdate((byte) isUpdate);
                    packet.finish();
                    return packet.getBytes();
                }
                case 22: {
                    DeviceMessage packet = new DeviceMessage(2);
                    // The Integer in params[0] is written as two bytes through HexUtils.toBytes.
                    packet.setValue(HexUtils.toBytes((Integer) params[0], 2));
                    packet.finish();
                    return packet.getBytes();
                }
                case 26: {
                    BandPacket packet = new DeviceMessage(28);
                    packet.finish();
                    return packet.getBytes();
                }
                case 29: {
                    BandLogger.debug("BLE_MSG_TIME_OFFSET_REQ");
                    ConfigMessage packet = new ConfigMessage(0);
                    // Hours and minutes go into separate one-byte fields, so an offset of 5:30 is
                    // sent as 5 and 30.
                    int hours = (Integer) params[0];
                    int minutes = (Integer) params[1];
                    packet.setOffsetHours(HexUtils.toBytes(hours, 1)[0]);
                    packet.setOffsetMinutes(HexUtils.toBytes(minutes, 1)[0]);
                    packet.finish();
                    return packet.getBytes();
                }
                case 32: {
                    BandPacket packet = new DeviceMessage(17);
                    packet.finish();
                    // Starting a pedometer sync replaces sessionA, so its send counter restarts
                    // from the SessionData default.
                    sessionA = new SessionData();
                    return packet.getBytes();
                }
                case 34: {
                    DeviceMessage packet = new DeviceMessage(14);
                    // Sends the current pedometer send counter as a one-byte index. It needs
                    // request 32 to have run first, or the null session makes the request yield
                    // null.
                    packet.setIndex((byte) sessionA.pedoSendCount);
                    packet.finish();
                    return packet.getBytes();
                }
                case 36: {
                    BandPacket packet = new DeviceMessage(10);
                    packet.finish();
                    // PPG sync start: resets sessionB, which request 38 then indexes.
                    this.sessionB = new SessionData();
                    return packet.getBytes();
                }
                case 38: {
                    DeviceMessage packet = new DeviceMessage(7);
                    packet.setIndex((byte) this.sessionB.ppgSendCount);
                    packet.finish();
                    return packet.getBytes();
                }
                case 40: {
                    BandPacket packet = new DeviceMessage(26);
                    packet.finish();
                    // Sleep sync start: resets sessionC, which request 42 then indexes.
                    sessionC = new SessionData();
                    return packet.getBytes();
                }
                case 42: {
                    DeviceMessage packet = new DeviceMessage(23);
                    packet.setIndex((byte) sessionC.sleepSendCount);
                    packet.finish();
                    return packet.getBytes();
                }
                case 45: {
                    BandPacket packet = new DeviceMessage(20);
                    packet.finish();
                    return packet.getBytes();
                }
                case 49: {
                    BandLogger.debug("BLE_MSG_EXERCISE_BtoA_START_CFM");
                    ExerciseReply packet = new ExerciseReply(10);
                    int kind = packet.kind;
                    ExerciseGoal goal = (ExerciseGoal) params[0];
                    // The base pressure is scaled by 10 after rounding to one decimal, and the
                    // goal distance by 100 after rounding to two. A distance of 5.5 becomes
                    // "5.50", then 550.
                    int basePressure = (int) (Float.valueOf(AppUtils.normalizeDecimal(String.format("%.1f",
                            Float.valueOf(((Float) params[1]).floatValue())))) * 10.0F);
                    int goalDistance = (int) (Float.valueOf(AppUtils.normalizeDecimal(String.format("%.2f",
                            Float.valueOf(goal.getGoalDistance())))) * 100.0F);
                    BandLogger.info("base_pressure : " + basePressure + ",goalDistance : " + goalDistance);
                    switch (kind) {
                        case 10:
                            // Offset 3 is zero, the two-byte step goal goes at offsets 4 to 5, and
                            // the two-byte distance at offsets 6 to 7. The goal time and base
                            // pressure follow through their setters.
                            packet.buffer[3] = 0;
                            break;
                        default:
                            packet.buffer[3] = 0;
                            break;
                    }
                    byte[] stepBytes = HexUtils.toBytes(goal.getGoalStep(), 2);
                    switch (kind) {
                        case 6:
                            System.arraycopy(stepBytes, 0, packet.buffer, 4, stepBytes.length);
                            break;
                        default:
                            System.arraycopy(stepBytes, 0, packet.buffer, 4, stepBytes.length);
                            break;
                    }
                    byte[] distanceBytes = HexUtils.toBytes(goalDistance, 2);
                    switch (kind) {
                        case 6:
                            System.arraycopy(distanceBytes, 0, packet.buffer, 6, distanceBytes.length);
                            break;
                        default:
                            System.arraycopy(distanceBytes, 0, packet.buffer, 6, distanceBytes.length);
                            break;
                    }
                    packet.setGoalTime(HexUtils.toBytes(goal.getGoalTime(), 2));
                    packet.setBasePressure(HexUtils.toBytes(basePressure, 2));
                    packet.finish();
                    return packet.getBytes();
                }
                case 51: {
                    // Writes a zero at offset 3 and nothing else.
                    ExerciseReply packet = new ExerciseReply(11);
                    switch (packet.kind) {
                        case 10:
                            packet.buffer[3] = 0;
                            break;
                        default:
                            packet.buffer[3] = 0;
                            break;
                    }
                    packet.finish();
                    return packet.getBytes();
                }
                case 52: {
                    BandLogger.debug("BLE_MSG_EXERCISE_AtoB_START_REQ");
                    ExerciseReply packet = new ExerciseReply(6);
                    ExerciseGoal goal = (ExerciseGoal) params[0];
                    int basePressure = (int) (Float.valueOf(AppUtils.normalizeDecimal(String.format("%.1f",
                            Float.valueOf(((Float) params[1]).floatValue())))) * 10.0F);
                    ActivityType mode = goal.getMode();
                    BandLogger.info("modeState : " + goal.getMode() + ". goalStep : " + goal.getGoalStep()
                            + ". goalDistance : " + goal.getGoalDistance() + ". goalTime : " + goal.getGoalTime()
                            + ". goalAltitude : " + goal.getGoalAltitude() + ". base_pressure : " + basePressure);
                    // Only ordinals 1 to 3 keep their own value. Ordinal 0 and any ordinal above 3
                    // are sent as 0.
                    int ordinal = mode.ordinal();
                    int modeValue;
                    if (ordinal != 0) {
                        if (ordinal == 1) {
                            modeValue = 1;
                        } else if (ordinal == 2) {
                            modeValue = 2;
                        } else if (ordinal == 3) {
                            modeValue = 3;
                        } else {
                            modeValue = 0;
                        }
                    } else {
                        modeValue = 0;
                    }
                    // Distance is rounded to two decimals before scaling. A goal of 1.234 becomes
                    // "1.23", then 123.
                    int goalDistance = (int) (Float.valueOf(AppUtils.normalizeDecimal(String.format("%.2f",
                            Float.valueOf(goal.getGoalDistance())))) * 100.0F);
                    BandLogger.info("goalDistance : " + goalDistance);
                    packet.setExerciseMode((byte) modeValue);
                    byte[] stepBytes = HexUtils.toBytes(goal.getGoalStep(), 2);
                    switch (packet.kind) {
                        case 6:
                            // Step goal at offsets 4 to 5 and distance at 6 to 7. Goal time,
                            // altitude and base pressure are then set, each in two bytes.
                            System.arraycopy(stepBytes, 0, packet.buffer, 4, stepBytes.length);
                            break;
                        default:
                            System.arraycopy(stepBytes, 0, packet.buffer, 4, stepBytes.length);
                            break;
                    }
                    byte[] distanceBytes = HexUtils.toBytes(goalDistance, 2);
                    switch (packet.kind) {
                        case 6:
                            System.arraycopy(distanceBytes, 0, packet.buffer, 6, distanceBytes.length);
                            break;
                        default:
                            System.arraycopy(distanceBytes, 0, packet.buffer, 6, distanceBytes.length);
                            break;
                    }
                    packet.setGoalTime(HexUtils.toBytes(goal.getGoalTime(), 2));
                    packet.setGoalAltitude(HexUtils.toBytes(goal.getGoalAltitude(), 2));
                    packet.setBasePressure(HexUtils.toBytes(basePressure, 2));
                    packet.finish();
                    return packet.getBytes();
                }
                case 54: {
                    BandPacket packet = new ExerciseReply(8);
                    packet.finish();
                    return packet.getBytes();
                }
                case 60: {
                    SimpleReply packet = new SimpleReply(1);
                    // Same ordinal mapping as the exercise start: 1, 2 and 3 pass through and
                    // everything else becomes 0. The result is written at offset 3.
                    int ordinal = ((ActivityType) params[0]).ordinal();
                    int modeValue;
                    if (ordinal != 0) {
                        if (ordinal == 1) {
                            modeValue = 1;
                        } else if (ordinal == 2) {
                            modeValue = 2;
                        } else if (ordinal == 3) {
                            modeValue = 3;
                        } else {
                            modeValue = 0;
                        }
                    } else {
                        modeValue = 0;
                    }
                    switch (packet.kind) {
                        case 1:
                            packet.buffer[3] = (byte) modeValue;
                            break;
                        default:
                            packet.buffer[3] = (byte) modeValue;
                            break;
                    }
                    packet.finish();
                    return packet.getBytes();
                }
                case 62: {
                    BandPacket packet = new ExerciseReply(21);
                    packet.finish();
                    return packet.getBytes();
                }
                case 64: {
                    SimpleReply packet = new SimpleReply(4);
                    ActivityType mode = (ActivityType) params[0];
                    BandLogger.debug("BLE_MSG_EXERCISE_SYNC_START_REQ : " + mode + ", mExerciseData : " + this.exerciseData);
                    // Same ordinal mapping as above. This case also replaces exerciseData, which
                    // resets every exercise counter later read by requests 66, 72, 74 and 76.
                    int ordinal = mode.ordinal();
                    int modeValue;
                    if (ordinal != 0) {
                        if (ordinal == 1) {
                            modeValue = 1;
                        } else if (ordinal == 2) {
                            modeValue = 2;
                        } else if (ordinal == 3) {
                            modeValue = 3;
                        } else {
                            modeValue = 0;
                        }
                    } else {
                        modeValue = 0;
                    }
                    this.exerciseData = new SessionData();
                    switch (packet.kind) {
                        case 1:
                            packet.buffer[3] = (byte) modeValue;
                            break;
                        default:
                            packet.buffer[3] = (byte) modeValue;
                            break;
                    }
                    packet.finish();
                    return packet.getBytes();
                }
                case 66: {
                    SimpleReply packet = new SimpleReply(0);
                    // Index from exerciseSendCount, cut to one byte. A null exerciseData, before
                    // request 64, makes the request yield null.
                    packet.setIndex((byte) this.exerciseData.exerciseSendCount);
                    packet.finish();
                    return packet.getBytes();
                }
                case 70: {
                    BandPacket packet = new ExerciseReply(17);
                    packet.finish();
                    return packet.getBytes();
                }
                case 72: {
                    ConfigMessage packet = new ConfigMessage(1);
                    // Index from the exercise session's infoSendCount.
                    packet.setIndex((byte) this.exerciseData.infoSendCount);
                    packet.finish();
                    return packet.getBytes();
                }
                case 74: {
                    ExerciseReply packet = new ExerciseReply(27);
                    // Index from hrmSendCount, written at offset 3.
                    byte value = (byte) this.exerciseData.hrmSendCount;
                    switch (packet.kind) {
                        case 24:
                            packet.buffer[3] = value;
                            break;
                        default:
                            packet.buffer[3] = value;
                            break;
                    }
                    packet.finish();
                    return packet.getBytes();
                }
                case 76: {
                    ExerciseReply packet = new ExerciseReply(24);
                    // Index from altitudeSendCount, written at offset 3.
                    byte value = (byte) this.exerciseData.altitudeSendCount;
                    switch (packet.kind) {
                        case 24:
                            packet.buffer[3] = value;
                            break;
                        default:
                            packet.buffer[3] = value;
                            break;
                    }
                    packet.finish();
                    return packet.getBytes();
                }
                case 80: {
                    SettingReply packet = new SettingReply(8);
                    // Carries the current time bytes from HexUtils.currentTimeBytes.
                    packet.setTime(HexUtils.currentTimeBytes());
                    packet.finish();
                    return packet.getBytes();
                }
                case 82: {
                    SettingReply packet = new SettingReply(24);
                    androidx.media.UserProfileParams profile = connection.getUserProfile();
                    BandLogger.info("[BLE_MSG_USERPROFILE_REQ] age " + profile.a() + ",sex : " + profile.b()
                            + ",height : " + profile.c() + ",weight : " + profile.d());
                    // The same four profile values as the connection request, each cut to one
                    // byte.
                    packet.setUserProfile(new byte[]{(byte) profile.a(), (byte) profile.b(), (byte) profile.c(),
                            (byte) profile.d()});
                    packet.finish();
                    return packet.getBytes();
                }
                case 84: {
                    LanguageType language = (LanguageType) params[0];
                    SettingReply packet = new SettingReply(2);
                    // KOREAN maps to 0, ENGLISH to 1, and every other language, including null, to
                    // 2.
                    packet.setLanguage(language == LanguageType.KOREAN ? (byte) 0
                            : language == LanguageType.ENGLISH ? (byte) 1 : (byte) 2);
                    packet.finish();
                    return packet.getBytes();
                }
                case 86: {
                    SettingReply packet = new SettingReply(20);
                    UnitSettingRequest units = (UnitSettingRequest) params[0];
                    // A unit code of 2 is sent as 1, and any other code as 0. Distance, height and
                    // weight are each mapped separately.
                    int distanceUnit = units.getDistanceUnit() == 2 ? 1 : 0;
                    int heightUnit = units.getHeightUnit() == 2 ? 1 : 0;
                    int weightUnit = units.getWeightUnit() == 2 ? 1 : 0;
                    packet.setDistanceUnit((byte) distanceUnit);
                    packet.setHeightUnit((byte) heightUnit);
                    packet.setWeightUnit((byte) weightUnit);
                    packet.finish();
                    return packet.getBytes();
                }
                case 88: {
                    BandPacket packet = new SettingReply(28);
                    packet.finish();
                    return packet.getBytes();
                }
                case 90: {
                    SettingReply packet = new SettingReply(26);
                    int level = (Integer) params[0];
                    // The level is cut to one byte, and the flag in params[1] becomes 1 or 0.
                    int enabled = ((Boolean) params[1]).booleanValue() ? 1 : 0;
                    packet.setLevel((byte) level);
                    packet.setEnabled((byte) enabled);
                    packet.finish();
                    return packet.getBytes();
                }
                case 92: {
                    SettingReply packet = new SettingReply(14);
                    // The four Integers are each cast to a byte and sent in start-hour,
                    // start-minute, end-hour, end-minute order.
                    byte startHour = (byte) ((Integer) params[0]).intValue();
                    byte startMin = (byte) ((Integer) params[1]).intValue();
                    byte endHour = (byte) ((Integer) params[2]).intValue();
                    byte endMin = (byte) ((Integer) params[3]).intValue();
                    BandLogger.debug("start_hour : " + (int) startHour + ", start_min : " + (int) startMin
                            + ", end_hour : " + (int) endHour + ", end_min : " + (int) endMin);
                    packet.setStartHour(startHour);
                    packet.setStartMinute(startMin);
                    packet.setEndHour(endHour);
                    packet.setEndMinute(endMin);
                    packet.finish();
                    return packet.getBytes();
                }
                case 94: {
                    SettingReply packet = new SettingReply(6);
                    // The boolean becomes 1 or 0 at buffer offset 3.
                    int enabled = ((Boolean) params[0]).booleanValue() ? 1 : 0;
                    switch (packet.kind) {
                        case 6:
                            packet.buffer[3] = (byte) enabled;
                            break;
                        default:
                            packet.buffer[3] = (byte) enabled;
                            break;
                    }
                    packet.finish();
                    return packet.getBytes();
                }
                case 96: {
                    Object settings = params[0];
                    // PWB_400 settings add a heart-rate flag in front and use a SettingReply.
                    // Other settings send six flags in a Packet. In both cases displayCount
                    // is the number of flags that are set.
                    if (settings instanceof BandDisplaySettingsPwb400) {
                        BandDisplaySettingsPwb400 display = (BandDisplaySettingsPwb400) settings;
                        SettingReply packet = new SettingReply(0);
                        byte[] flags = {(byte) (display.isHeartRateShown() ? 1 : 0), (byte) (display.isTimeShown() ? 1 : 0),
                                (byte) (display.isStepShown() ? 1 : 0), (byte) (display.isDistanceShown() ? 1 : 0),
                                (byte) (display.isCalorieShown() ? 1 : 0), (byte) (display.isSpeedShown() ? 1 : 0),
                                (byte) (display.isAltitudeShown() ? 1 : 0)};
                        int displayCount = 0;
                        // Counts the set flags among all seven. With heart rate, time and step
                        // shown, displayCount is 3.
                        for (int i = 0; i < 7; i++) {
                            if (flags[i] == 1) {
                                displayCount++;
                            }
                        }
                        BandLogger.info("displayCnt : " + displayCount + ", hrm : " + (int) flags[0] + " , time :"
                                + (int) flags[1] + ", step : " + (int) flags[2] + " , distance : " + (int) flags[3]
                                + " , calorie : " + (int) flags[4] + ", speed : " + (int) flags[5] + ",altitude : "
                                + (int) flags[6]);
                        packet.setDisplayCount((byte) displayCount);
                        packet.setHeartRateVisible(flags[0]);
                        packet.setTimeVisible(flags[1]);
                        packet.setStepVisible(flags[2]);
                        packet.setDistanceVisible(flags[3]);
                        packet.setCalorieVisible(flags[4]);
                        packet.setSpeedVisible(flags[5]);
                        packet.setAltitudeVisible(flags[6]);
                        packet.finish();
                        return packet.getBytes();
                    }
                    // Anything that is not the PWB_400 settings type must be a
                    // BandDisplaySettings. Another type throws here, and the request yields null.
                    BandDisplaySettings display = (BandDisplaySettings) settings;
                    Packet packet = new Packet(29);
                    byte[] flags = {(byte) (display.isTimeShown() ? 1 : 0), (byte) (display.isStepShown() ? 1 : 0),
                            (byte) (display.isDistanceShown() ? 1 : 0), (byte) (display.isCalorieShown() ? 1 : 0),
                            (byte) (display.isSpeedShown() ? 1 : 0), (byte) (display.isAltitudeShown() ? 1 : 0)};
                    int displayCount = 0;
                    // Same count over six flags. The order here starts at time, not heart rate.
                    for (int i = 0; i < 6; i++) {
                        if (flags[i] == 1) {
                            displayCount++;
                        }
                    }
                    BandLogger.info("displayCnt : " + displayCount + " , time :" + (int) flags[0] + ", step : "
                            + (int) flags[1] + " , distance : " + (int) flags[2] + " , calorie : " + (int) flags[3]
                            + ", speed : " + (int) flags[4] + ",altitude : " + (int) flags[5]);
                    packet.setDisplayCount((byte) displayCount);
                    packet.setTimeVisible(flags[0]);
                    packet.setStepVisible(flags[1]);
                    packet.setDistanceVisible(flags[2]);
                    packet.setCalorieVisible(flags[3]);
                    packet.setSpeedVisible(flags[4]);
                    packet.setAltitudeVisible(flags[5]);
                    packet.finish();
                    return packet.getBytes();
                }
                case 98: {
                    Packet packet = new Packet(24);
                    // true is sent as 1 and false as 0.
                    packet.setEnabled(((Boolean) params[0]).booleanValue() ? (byte) 1 : (byte) 0);
                    packet.finish();
                    return packet.getBytes();
                }
                case 100: {
                    SettingReply packet = new SettingReply(16);
                    // true is sent as 1 and false as 0, as the tilt field.
                    int tilt = ((Boolean) params[0]).booleanValue() ? 1 : 0;
                    BandLogger.debug("BLE_MSG_TILT_REQ : " + tilt);
                    packet.setTilt((byte) tilt);
                    packet.finish();
                    return packet.getBytes();
                }
                case 101: {
                    byte[] packet = {(byte) 0xAA, 101, 1, 0, 0, (byte) 0xA5, 0x5A, 0x7E};
                    byte length = packet[2];
                    packet[3] = 0;
                    // For length 1 the checksum goes at index 4. The loop adds bytes 1 to 3 as
                    // unsigned values, 101 + 1 + 0 = 102, and stores the low byte. The fourth byte
                    // stays 0 as the payload.
                    int checksumPos = length + 3;
                    int checksum = 0;
                    for (int i = 1; i <= length + 2; i++) {
                        int value = packet[i];
                        // Negative bytes are shifted by 256 so that each one is summed as its
                        // unsigned value.
                        if (value < 0) {
                            value += 256;
                            checksum = value + checksum;
                        } else {
                            checksum += value;
                        }
                    }
                    packet[checksumPos] = (byte) checksum;
                    BandLogger.debug("tilt_cfm.getPacket() = " + packet);
                    return packet;
                }
                case 102: {
                    BandLogger.debug("BLE_MSG_PPG_INTERVAL_REQ");
                    SettingReply packet = new SettingReply(22);
                    int interval = (Integer) params[0];
                    BandLogger.info("urban ppg interval : " + interval);
                    // The interval is cut to one byte at offset 3, so values above 255 lose their
                    // high bits.
                    byte value = (byte) interval;
                    switch (packet.kind) {
                        case 6:
                            packet.buffer[3] = value;
                            break;
                        default:
                            packet.buffer[3] = value;
                            break;
                    }
                    packet.finish();
                    return packet.getBytes();
                }
                case 104: {
                    SettingReply packet = new SettingReply(4);
                    // The flag is inverted: true sends 0 and false sends 1.
                    int displayOff = !(Boolean) params[0] ? 1 : 0;
                    BandLogger.debug("BLE_MSG_OLED_DISPLAY_REQ : " + displayOff);
                    packet.setState((byte) displayOff);
                    packet.finish();
                    return packet.getBytes();
                }
                case 106: {
                    SettingReply packet = new SettingReply(12);
                    int isSleepAlarm = ((Boolean) params[0]).booleanValue() ? 1 : 0;
                    int alarmTime = (Integer) params[1];
                    BandLogger.debug("BLE_MSG_SLEEP_ALARM_REQ : " + isSleepAlarm + "isSleepAlarm : "
                            + (isSleepAlarm != 0) + " alarmTime : " + alarmTime);
                    // The alarm time goes in two bytes, and the on/off state in one.
                    packet.setAlarmTime(HexUtils.toBytes(alarmTime, 2));
                    packet.setState((byte) isSleepAlarm);
                    packet.finish();
                    return packet.getBytes();
                }
                case 108: {
                    SettingReply packet = new SettingReply(18);
                    int timeFormat;
                    // 0 is sent as 0, and any other value, negative ones included, as 1.
                    if (((Integer) params[0]).intValue() == 0) {
                        timeFormat = 0;
                    } else {
                        timeFormat = 1;
                    }
                    BandLogger.debug("BLE_MSG_TIME_FORMAT_REQ : " + timeFormat);
                    packet.setTimeFormat((byte) timeFormat);
                    packet.finish();
                    return packet.getBytes();
                }
                case 110: {
                    BandLogger.debug("BLE_MSG_SETTING_DWB_400_REQ");
                    // params[0] must be a Byte, since an Integer there throws and the request
                    // yields null. Sub-types other than 32 and 33 leave the switch and return null
                    // after the default log.
                    byte subType = (Byte) params[0];
                    if (subType != 32) {
                        if (subType != 33) {
                            break;
                        }
                        // Sub-type 33 is framed alone as a one-byte payload.
                        return composeFramedPacket(new byte[]{subType}, type, 1);
                    }
                    // Sub-type 32 carries the low 8 bits of params[1]. For 300 that is 44, giving
                    // the payload 32, 44 and a checksum of 110 + 2 + 32 + 44 = 188.
                    return composeFramedPacket(new byte[]{subType, (byte) (((Integer) params[1]).intValue() & 0xff)}, type, 2);
                }
                case 112: {
                    SimpleReply packet = new SimpleReply(29);
                    // The payload array from params[0] is passed to setPayload as given.
                    packet.setPayload((byte[]) params[0]);
                    packet.finish();
                    return packet.getBytes();
                }
                case 114: {
                    BandPacket packet = new SimpleReply(27);
                    packet.finish();
                    return packet.getBytes();
                }
                case 116: {
                    // Request types 114 and 116 carry no arguments and send only their fixed
                    // packets.
                    BandPacket packet = new Packet(8);
                    packet.finish();
                    return packet.getBytes();
                }
                case 119: {
                    Packet packet = new Packet(3);
                    // Writes a zero at offset 3 before finish.
                    switch (packet.variant) {
                        case 3:
                            packet.buffer[3] = 0;
                            break;
                        default:
                            packet.buffer[3] = 0;
                            break;
                    }
                    packet.finish();
                    return packet.getBytes();
                }
                case 120: {
                    WaterBottleModel bandType = connection.getBandModel();
                    if (bandType != null) {
                        // Non-PWB models get a fixed Packet(1) with no goal data, and params are
                        // not read.
                        if (bandType != WaterBottleModel.PWB_250 && bandType != WaterBottleModel.PWB_400 && bandType != WaterBottleModel.PWB_500) {
                            BandPacket packet = new Packet(1);
                            packet.finish();
                            return packet.getBytes();
                        }
                        Packet packet = new Packet(2);
                        int goalType = (Integer) params[0];
                        ExerciseGoal goal = (ExerciseGoal) params[1];
                        ActivityType mode = goal.getMode();
                        int value;
                        int goalCode;
                        // Goal type 2 sends the step goal with code 2, 3 sends distance times 100
                        // with code 3, and 5 sends altitude with code 5. Any other type sends the
                        // goal time with code 4.
                        if (goalType != 2) {
                            if (goalType != 3) {
                                if (goalType != 5) {
                                    value = goal.getGoalTime();
                                    goalCode = 4;
                                } else {
                                    value = goal.getGoalAltitude();
                                    goalCode = 5;
                                }
                            } else {
                                // Distance is truncated here without the two-decimal rounding used
                                // in requests 49 and 52, so 1.25 becomes 125.
                                value = (int) (goal.getGoalDistance() * 100.0F);
                                goalCode = 3;
                            }
                        } else {
                            value = goal.getGoalStep();
                            goalCode = 2;
                        }
                        int ordinal = mode.ordinal();
                        // The same mapping as the other exercise cases in one expression: ordinals
                        // 1, 2 and 3 pass through and everything else is 0.
                        int modeValue = ordinal != 1 ? ordinal != 2 ? ordinal != 3 ? 0 : 3 : 2 : 1;
                        BandLogger.trace("value = " + value + ", exerciseMode = " + mode + ", goalType = " + goalType
                                + ", exerciseMode = " + mode.ordinal());
                        packet.setExerciseMode((byte) modeValue);
                        packet.setGoalType((byte) goalCode);
                        packet.setGoalValue(HexUtils.toBytes(value, 2));
                        packet.finish();
                        return packet.getBytes();
                    }
                    // without a known band type this falls through to the next request
                }
                case 122: {
                    BandPacket packet = new SimpleReply(23);
                    packet.finish();
                    return packet.getBytes();
                }
                case 124: {
                    BandPacket packet = new SimpleReply(25);
                    packet.finish();
                    return packet.getBytes();
                }
                default:
                    break;
            }
            // Reached for unknown types and for the sub-type 110 cases that break out. The method
            // then returns null.
            BandLogger.info("default : " + (int) type);
            return null;
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    public final SessionData getSleepSyncData() {
        return sessionC;
    }

    /**
     * Returns the head of syncList. It throws IndexOutOfBoundsException when the list is empty.
     */
    public final SessionData getCurrentSyncData() {
        return (SessionData) syncList.get(0);
    }

    /**
     * Drops the finished head session so the next queued transfer becomes current. On an empty
     * list this throws.
     */
    public final void removeCurrentSyncData() {
        syncList.remove(0);
        BandLogger.debug("::::::::::::mSyncList.size = " + syncList.size());
    }

    /**
     * Queues already built bytes for sending. It refuses the request when the connection is down,
     * with event 6, or when a firmware update is running and the request is not an OTA type, with
     * event 16. options must hold at least one value, because options[0] is always read and an
     * empty array throws here uncaught.
     */
    public final void sendRequest(byte type, byte[] data, EventListener listener, int retries, int... options) {
        BleGattManager bleConnection = (BleGattManager) connection.gattManager;
        // A missing GATT manager counts as disconnected, so the request is refused instead of
        // throwing.
        ConnectionState state = bleConnection == null ? ConnectionState.DISCONNECTED : bleConnection.connectionState;
        if (state == ConnectionState.DISCONNECTED) {
            StringBuilder builder = new StringBuilder("can not reqeust ==> ");
            BleGattManager current = (BleGattManager) connection.gattManager;
            BandLogger.log(builder.append(current != null ? current.connectionState : ConnectionState.DISCONNECTED).toString(), 1);
            if (listener != null) {
                listener.onEvent(6, null);
            }
            return;
        }
        // Only OTA start and data requests may pass while an update runs, because the firmware
        // transfer occupies the link.
        if (firmwareUpdating && type != -108 && type != -106) {
            BandLogger.log("Band firmware updating....", 4);
            if (listener != null) {
                listener.onEvent(16, null);
            }
            return;
        }
        // Both OTA types set the flag, so a first data request without a start still blocks every
        // other request.
        if (type == -108 || type == -106) {
            firmwareUpdating = true;
        }
        BandLogger.logCommand(type);
        // Only start-type requests store their listener on BandManager. Later data and stop
        // requests leave those fields as they are.
        switch (type) {
            case -128:
                callbacks.ppgMeasureListener = listener;
                break;
            case -120:
                callbacks.thermoMeasureListener = listener;
                break;
            case -116:
                callbacks.snsListener = listener;
                break;
            case -108:
                callbacks.otaListener = listener;
                break;
            case -104:
                callbacks.smsListener = listener;
                break;
            case -100:
                callbacks.scheduleListener = listener;
                break;
            case -28:
                callbacks.bpMeasureListener = listener;
                break;
            case 32:
                callbacks.pedoSyncListener = listener;
                break;
            case 36:
                callbacks.ppgSyncListener = listener;
                break;
            case 40:
                callbacks.sleepSyncListener = listener;
                break;
            case 64:
                callbacks.exerciseSyncListener = listener;
                break;
            default:
                break;
        }
        int length = options.length;
        RequestQueue queue = this.requestQueue;
        if (length == 2) {
            // options[0] and retries are handed to CursorHolder, and a second option does not
            // change that value, only where the request goes in the queue.
            CursorHolder request = new CursorHolder(type, data, listener, options[0], retries);
            // A stop request for the measurement that is currently running first halts it in the
            // queue. Otherwise the stop would wait behind that measurement: PPG -128/-126, thermo
            // -120/-118 and barometer -124/-122.
            if (queue.currentType == -128 && type == -126) {
                BandLogger.log("ppg measuring stop", 2);
                queue.stopCurrent();
            }
            if (queue.currentType == -120 && type == -118) {
                BandLogger.log("thermo measuring stop", 2);
                queue.stopCurrent();
            }
            if (queue.currentType == -124 && type == -122) {
                BandLogger.log("baro measuring stop", 2);
                queue.stopCurrent();
            }
            // a second option puts the request at the head of the queue
            synchronized (queue.requestList) {
                queue.requestList.addFirst(request);
            }
            BandLogger.log("addRequestList : " + (int) type + ", size : " + queue.requestList.size(), 2);
        } else {
            // Without a second option the request is appended, so it runs after everything already
            // queued.
            CursorHolder request = new CursorHolder(type, data, listener, options[0], retries);
            BandLogger.log("current type : " + (int) queue.currentType, 2);
            if (queue.currentType == -128 && type == -126) {
                BandLogger.log("ppg measuring stop", 2);
                queue.stopCurrent();
            }
            if (queue.currentType == -120 && type == -118) {
                BandLogger.log("thermo measuring stop", 2);
                queue.stopCurrent();
            }
            if (queue.currentType == -124 && type == -122) {
                BandLogger.log("baro measuring stop", 2);
                queue.stopCurrent();
            }
            // Additions lock requestList because processNext and the response side use the same
            // list.
            synchronized (queue.requestList) {
                queue.requestList.add(request);
            }
            BandLogger.log("addRequestList : " + (int) type + ", size : " + queue.requestList.size(), 2);
        }
        // Processing is always triggered after enqueueing. Whether something is sent at once is up
        // to RequestQueue.
        this.requestQueue.processNext();
    }

    // A response matches when its type is the pending request type plus one
    public final boolean isPendingRequest(byte type) {
        // Checks only the head of the queue. For a sent type 64, a reply of 65 returns true, and
        // an empty or null list returns false.
        LinkedList requests = requestQueue.requestList;
        if (requests != null && requests.size() != 0) {
            byte sentType = ((CursorHolder) requests.get(0)).type;
            BandLogger.info("retryCheck, [TX / RX : " + (int) sentType + " / " + (int) type + "]");
            // The sum is computed as an int, so a head type of 127 gives 128, which no byte can
            // equal.
            if (sentType + 1 == type) {
                BandLogger.info("request success");
                return true;
            }
        }
        return false;
    }

    public final void setExerciseSummary(ExerciseSummary info) {
        userInfo = info;
    }
}
