/*
 * Decodes each frame received from the connected device and acts on it by its message type byte.
 * onPacketReceived drops frames whose first byte, STX, ETX or checksum fail, then one switch turns
 * confirmations into onResult or onError on the request queue and forwards pushed readings to
 * listeners held by BandManager. Multi-packet syncs run as a loop: a start confirmation sizes a
 * buffer in a SessionData owned by packetManager, each data confirmation copies one chunk and
 * requests the next, and the final chunk is decoded into records. PPG, thermometer and activity
 * measurements share one Timer that removeMeasureTimerTask releases.
 */
package app.ota;

import android.content.Context;
import android.content.Intent;

import app.protocol.SimpleReply;
import app.bluetooth.ui.TimerCallback;
import app.packet.Packet;
import app.protocol.SettingReply;
import app.protocol.DefaultDeviceMessage;
import app.protocol.DeviceMessage;
import app.protocol.PairValue;
import app.protocol.ComplexReply;
import app.band.HexUtils;
import app.protocol.BandPacket;
import app.protocol.ExerciseReply;

import app.callback.EventListener;
import app.callback.MeasureResultListener;
import app.callback.ResultCallback;

import model.AltitudeAndPpgSample;
import model.AltitudeRecord;
import app.data.BandData;
import app.data.DailySummary;
import model.ExerciseGoal;
import model.ExerciseRecord;
import model.ExerciseSummary;
import model.HourItem;
import model.HrmRecord;
import model.PedoRecord;
import model.SleepDataRecord;
import model.SleepRecord;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Iterator;
import java.util.Timer;

/**
 * Every field is public and keeps its value between packets, and no method here takes a lock, so
 * the measurement flags, the timer and the message type history are read and written by plain
 * field access.
 */
public final class BandPacketHandler {
	/**
	 * Used for every listener lookup in the switch. Some cases test it for null first (types 16,
	 * 17 and 44, for example) while others call its getters directly, so those cases need it set
	 * before a packet of their type arrives.
	 */
	public BandManager		listeners;
	/**
	 * Request queue side of the link: onResult and onError complete the request currently awaited,
	 * resetTimeout and stopTimeout manage its timer, and sendPacket writes the replies this class
	 * sends back without going through packetManager.sendRequest.
	 */
	public RequestQueue	connection;
	/**
	 * Builds outgoing packets, answers isPendingRequest for the type just received, queues
	 * follow-up requests with sendRequest, and owns the SessionData buffers and the ppg, thermo
	 * and activity stop flags read in the switch.
	 */
	public BandRequestManager	packetManager;
	/**
	 * Asked for the device model wherever a packet layout differs by model, and handed to each new
	 * OtaUpdater.
	 */
	public BandManager		bandManager;
	public Context			context;
	/**
	 * Non-null only between a successful OTA start confirmation (type -107) and the end of the
	 * transfer; completion and a failed page both set it back to null, so the next start builds a
	 * fresh updater with the current OTA data and listeners.
	 */
	public OtaUpdater		otaUpdater;
	/**
	 * One Timer serves PPG, thermometer and activity measurements. Cases create it only when it is
	 * null, and removeMeasureTimerTask cancels and nulls it, after which a new Timer is needed
	 * because a cancelled java.util.Timer cannot schedule again.
	 */
	public Timer			measureTimer;
	/**
	 * Holds the single timeout task; the PPG and thermometer cases schedule one only while this is
	 * null, so later progress packets do not push the deadline back. removeMeasureTimerTask clears
	 * it together with the timer.
	 */
	public TimerCallback	measureTimerTask;
	/**
	 * Cached copy of the last model fetched from bandManager; each model-dependent case fetches it
	 * again before use.
	 */
	public WaterBottleModel	bandModel;
	public final GattCallbackImpl gattCallback = new GattCallbackImpl(1, this);
	/**
	 * ppgMeasureDone and thermoMeasureDone turn false only when that measurement creates a new
	 * Timer, and return to true on its final value or in removeMeasureTimerTask.
	 */
	public boolean ppgMeasureDone = true;
	public boolean thermoMeasureDone = true;
	/**
	 * currentMsgType is set once a frame passes every check, and lastMsgType takes its value after
	 * the switch. Cases that return from inside the switch skip that copy, so lastMsgType then
	 * still names the type handled before.
	 */
	public byte		lastMsgType = 0;
	public byte		currentMsgType = 0;

	/**
	 * Copies one sync chunk into the reassembly buffer at (sendNum - 1) * 12, since callers copy
	 * 12 bytes for every chunk before the last and numbering starts at 1. It logs and returns
	 * false for a null array, sendNum below 1, a negative length, a length longer than the
	 * payload, or a chunk ending past the buffer. Example: sendNum 3 and length 12 give offset 24,
	 * accepted for a 36-byte buffer (bytes 24 to 35) but rejected for a 30-byte one because 24
	 * exceeds 30 - 12 = 18.
	 */
	private static boolean copySyncChunk(byte[] payload, byte[] buffer, int sendNum, int length) {
		int offset = (sendNum - 1) * 12;
		// The end test is written as offset > buffer.length - length; with length already limited
		// to 0 through payload.length, that subtraction cannot wrap.
		if(payload == null || buffer == null || sendNum < 1 || length < 0 || length > payload.length || offset > buffer.length - length) {
			BandLogger.debug("Invalid sync data : sendNum = " + sendNum + ", length = " + length);
			return false;
		}
		System.arraycopy(payload, 0, buffer, offset, length);
		return true;
	}

	/**
	 * Turns a status byte into the code passed to listeners: 2 gives 8, 3 and 48 give -1, 4 gives
	 * 9, and anything else, 0 included, gives 1. Callers in this class use it only after the
	 * status was found non-zero, so the 0 case does not reach them.
	 */
	public static int mapStatus(byte response) {
		int result;
		switch(response) {
			case 2:
				result = 8;
				break;
			case 3:
			case 48:
				result = -1;
				break;
			case 4:
				result = 9;
				break;
			default:
				result = 1;
		}
		return result;
	}

	/**
	 * Builds a SleepDataRecord from a sleep summary: bytes 3 to 7 are start year offset from 2000,
	 * month, day, hour and minute; bytes 8-9, 10-11 and 12-13 are total, deep and light time;
	 * bytes 14 and 15 are condition and sleep index. The current time supplies the hour and
	 * measureTime, and endTime too when hasEndTime is set, which type 25 passes and type 24 does
	 * not.
	 */
	public static SleepDataRecord parseSleepSummary(DefaultDeviceMessage msg, boolean hasEndTime) {
		Calendar nowCal = Calendar.getInstance();
		Calendar startCal = Calendar.getInstance();
		byte[] bytes = msg.data;
		// Masking with 0xff reads the byte unsigned, so a stored 0xC8 is 200 rather than -56; the
		// year is that value plus 2000.
		int startYear = (bytes[3] & 0xff) + 2000;
		int startMonth = bytes[4] & 0xff;
		int startDay = bytes[5] & 0xff;
		int startHour = bytes[6] & 0xff;
		int startMin = bytes[7] & 0xff;
		// Each two-byte field is turned into hex text and parsed base 16, which reads the bytes
		// big-endian and unsigned; hex text 01E0 gives 480.
		int totalTime = Integer.parseInt(HexUtils.bytesToHex(Arrays.copyOfRange(bytes, 8, 10)), 16);
		int deepTime = Integer.parseInt(HexUtils.bytesToHex(Arrays.copyOfRange(msg.data, 10, 12)), 16);
		int lightTime = Integer.parseInt(HexUtils.bytesToHex(Arrays.copyOfRange(msg.data, 12, 14)), 16);
		byte[] tail = msg.data;
		int condition = tail[14] & 0xff;
		int sleepIndex = tail[15] & 0xff;
		// Calendar field 11 is HOUR_OF_DAY, taken from the current time, so the record's hour says
		// when the message was decoded rather than when sleep began.
		int currentHour = nowCal.get(11);
		BandLogger.log(androidx.activity.OutlinedHelpers.l("startTime : ", startYear, " , ", startMonth, " , ").append(startDay).append(" , ").append(startHour)
				.append(" , ").append(startMin).toString(), 1);
		// Calendar months count from 0, hence startMonth - 1; field 14 is MILLISECOND, cleared so
		// the start lands on a whole minute instead of keeping the milliseconds of getInstance().
		startCal.set(startYear, startMonth - 1, startDay, startHour, startMin, 0);
		startCal.set(14, 0);
		SleepDataRecord record = new SleepDataRecord(startCal.getTimeInMillis(), currentHour, totalTime, deepTime, lightTime, condition, sleepIndex);
		// Fields 13 and 14 (SECOND and MILLISECOND) are zeroed so measureTime and endTime are the
		// current time truncated to the minute.
		nowCal.set(13, 0);
		nowCal.set(14, 0);
		// Only the wake-up variant stamps endTime; otherwise it keeps whatever the SleepDataRecord
		// constructor set.
		if(hasEndTime) {
			record.endTime = nowCal.getTimeInMillis();
		}
		record.measureTime = nowCal.getTimeInMillis();
		BandLogger.log(record.toString(), 1);
		return record;
	}

	/**
	 * Returns false if any item has an hour outside 0 to 23 or a minute outside 0 to 59, and true
	 * for an empty list. The loop keeps scanning after a failure, and minute is read only when the
	 * hour is in range because || stops at the first true test.
	 */
	public static boolean isValidPpgTime(ArrayList list) {
		boolean valid = true;
		for(int i = 0; i < list.size(); i++) {
			HourItem item = (HourItem) list.get(i);
			int hour = item.hour;
			int minute;
			if(hour < 0 || hour > 23 || (minute = item.minute) < 0 || minute > 59) {
				valid = false;
			}
		}
		BandLogger.log("isValidDatePPGTime ; " + valid, 4);
		return valid;
	}

	/**
	 * Same check as isValidPpgTime but on PedoRecord hours only, 0 to 23; an empty list is valid.
	 * Case 35 tests minutes separately while decoding its 8-byte records.
	 */
	public static boolean isValidPedoTime(ArrayList list) {
		boolean valid = true;
		for(int i = 0; i < list.size(); i++) {
			int hour = ((PedoRecord) list.get(i)).hour;
			if(hour < 0 || hour > 23) {
				valid = false;
			}
		}
		BandLogger.log("isValidDatePedoTime ; " + valid, 4);
		return valid;
	}

	/**
	 * Reports a failed confirmation to the awaited request: the status is mapped like mapStatus (3
	 * becomes -1, 4 becomes 9) and passed to connection.onError, but only if packetManager still
	 * has a request pending for msgType. A status for a type nobody waits on is dropped without
	 * any callback.
	 */
	public final void notifyMeasureStatus(byte status, byte msgType) {
		int errorCode;
		switch(status) {
			case 2:
				errorCode = 8;
				break;
			case 3:
			case 48:
				errorCode = -1;
				break;
			case 4:
				errorCode = 9;
				break;
			default:
				errorCode = 1;
		}

		if(packetManager.isPendingRequest(msgType)) {
			this.connection.onError(errorCode);
		}
	}

	/**
	 * Entry point for every frame from the device; validation and dispatch run on the calling
	 * thread, including the 330 ms sleep in the OTA page case.
	 */
	public final void onPacketReceived(byte[] data) {
		String hexReceived = HexUtils.bytesToHex(data);
		BandLogger.debug("Received Packet = [" + hexReceived + "]");
		// A null frame, or one whose first byte is not 170 (0xAA), is logged above and then
		// ignored; the mask avoids comparing against the signed value -86.
		if(data != null && (data[0] & 0xff) == 170) {
			BandPacket pkt = new BandPacket(data);
			byte msgType = pkt.getMsgType();
			// Frames whose second byte is 30 are also broadcast as hex text in a test intent. This
			// runs before the STX, ETX and checksum checks, so malformed frames of that kind are
			// broadcast as well.
			if((data[1] & 0xff) == 30) {
				Intent intent = new Intent("com.alronor.wearable.band.sdk.action_ble_receive_data_test");
				intent.putExtra("receive_data", hexReceived);
				context.sendBroadcast(intent);
			}

			// Each failed check logs and returns before currentMsgType changes, so a corrupt frame
			// leaves both message type fields untouched.
			if(!pkt.hasValidStx()) {
				BandLogger.debug("Invalid STX");
				return;
			}
			if(!pkt.hasValidEtx()) {
				BandLogger.debug("Invalid ETX");
				return;
			}
			if(!pkt.hasValidChecksum()) {
				BandLogger.debug("Invalid CS");
				return;
			}
			this.currentMsgType = msgType;
			switch(msgType) {
				// Type -127: PPG measurement. With status 0, state -1 (0xFF) is reported to
				// onPpgMeasure with 255, state 0 delivers the final values to the PPG listener,
				// and any other state is reported to onPpgMeasure with 1; a non-zero status ends
				// the measurement with an error code.
				case -127: {
					SimpleReply reply = new SimpleReply(14, data);
					byte status = reply.getStatus();
					// A -127 packet arriving right after a -125 stop confirmation was handled is
					// ignored entirely.
					if(this.lastMsgType == -125) {
						break;
					}
					if(status == 0) {
						this.connection.resetTimeout();
						// Creating the Timer here marks the PPG measurement as not done; if a
						// Timer already exists the flag is left alone.
						if(measureTimer == null) {
							measureTimer = new Timer();
							this.ppgMeasureDone = false;
						}
						// result holds {code, heart rate, stress}; index 0 is filled only when the
						// final value is reported.
						int[] result = new int[3];
						byte state = reply.getState();
						int hrm = reply.getHeartRate() & 0xff;
						int stress = reply.getStress() & 0xff;
						result[1] = hrm;
						result[2] = stress;
						if(state == -1) {
							packetManager.ppgMeasureStopped = false;
							// The 60000 ms timeout task is scheduled once per Timer lifetime;
							// OtaCallbackAdapter gets this handler and 0 here, while the
							// thermometer case passes 1.
							if(this.measureTimerTask == null) {
								TimerCallback task = this.measureTimerTask = new TimerCallback(new OtaCallbackAdapter(this, 0));
								measureTimer.schedule(task, 60000L);
							}
							if(this.listeners.getMeasureResultListener() != null) {
								this.listeners.getMeasureResultListener().onPpgMeasure(0, 255, hrm, stress);
							}
							break;
						}
						// State 0 is the final reading: unless packetManager flagged the
						// measurement as stopped, it goes to the PPG listener with code 0 and the
						// timer is torn down, which also clears the measure result listener.
						if(state == 0) {
							if(packetManager.ppgMeasureStopped) {
								break;
							}
							result[0] = 0;
							this.ppgMeasureDone = true;
							if(this.listeners.getPpgMeasureListener() != null) {
								this.listeners.getPpgMeasureListener().onEvent(0, result);
							}
							removeMeasureTimerTask();
							break;
						}
						// Any other state is forwarded with 1 as the second argument, and skipped
						// when the measurement was stopped or no result listener is set.
						if(packetManager.ppgMeasureStopped || this.listeners.getMeasureResultListener() == null) {
							break;
						}
						this.listeners.getMeasureResultListener().onPpgMeasure(0, 1, hrm, stress);
						break;
					}
					// Non-zero status: the timer is released, the stop flag is reset, and the PPG
					// listener gets the mapped code with no values, for example status 2 becomes
					// 8.
					removeMeasureTimerTask();
					packetManager.ppgMeasureStopped = false;
					if(this.listeners.getPpgMeasureListener() != null) {
						this.listeners.getPpgMeasureListener().onEvent(mapStatus(status), null);
					}
					break;
				}
				// Types -125, -121 and -117 share one shape: status 0 completes a pending request
				// with a null result, any other status goes through notifyMeasureStatus.
				case -125: {
					BandLogger.debug("BLE_MSG_URBAN_PPG_STOP_CFM");
					byte status = new SimpleReply(16, data).getStatus();
					if(status == 0) {
						if(packetManager.isPendingRequest(msgType)) {
							this.connection.onResult(null);
						}
						break;
					}
					BandLogger.debug("[ERROR]BLE_MSG_URBAN_PPG_STOP_CFM");
					notifyMeasureStatus(status, msgType);
					break;
				}
				// Type -123 returns its whole payload read as one base-16 number to a pending
				// request; payload hex 03F2 gives 1010.
				case -123: {
					SimpleReply reply = new SimpleReply(5, data);
					byte status = reply.getStatus();
					if(status == 0) {
						int value = Integer.parseInt(HexUtils.bytesToHex(reply.getPayload()), 16);
						if(packetManager.isPendingRequest(msgType)) {
							this.connection.onResult(value);
						}
						break;
					}
					notifyMeasureStatus(status, msgType);
					break;
				}
				case -121: {
					BandLogger.debug("BLE_MSG_URBAN_BARO_STOP_CFM");
					byte status = new SimpleReply(11, data).getStatus();
					if(status == 0) {
						if(packetManager.isPendingRequest(msgType)) {
							this.connection.onResult(null);
						}
						break;
					}
					BandLogger.debug("[ERROR]BLE_MSG_URBAN_BARO_STOP_CFM");
					notifyMeasureStatus(status, msgType);
					break;
				}
				// Type -119: thermometer measurement, with the same Timer handling as PPG but a
				// 20000 ms timeout and adapter value 1.
				case -119: {
					SimpleReply reply = new SimpleReply(18, data);
					byte state = reply.getState();
					byte status = reply.getStatus();
					if(status == 0) {
						// When a request for this type is pending, a leftover stop flag is cleared
						// so the packet is processed; without a pending request a set flag makes
						// the packet a no-op.
						if(packetManager.isPendingRequest(msgType)) {
							packetManager.thermoMeasureStopped = false;
						}
						if(packetManager.thermoMeasureStopped) {
							BandLogger.debug("return thermometer measure");
							break;
						}
						if(measureTimer == null) {
							measureTimer = new Timer();
							thermoMeasureDone = false;
						}
						if(this.measureTimerTask == null) {
							TimerCallback task = this.measureTimerTask = new TimerCallback(new OtaCallbackAdapter(this, 1));
							measureTimer.schedule(task, 20000L);
						}
						String message;
						if(state == 0) {
							if(!packetManager.thermoMeasureStopped) {
								// The temperature field is read base 16 and divided by 10, so hex
								// 016D (365) becomes 36.5.
								float thermo = (float) (Integer.parseInt(HexUtils.bytesToHex(reply.getTemperature()), 16) / 10.0);
								// Only a pending request gets the final value, as {temperature,
								// 0}; the done flag is then set and the timer removed.
								if(packetManager.isPendingRequest(msgType)) {
									Object[] result = {thermo, 0};
									BandLogger.debug("status = " + (int) status + ", thermo = " + thermo);
									thermoMeasureDone = true;
									if(this.listeners.getThermoMeasureListener() != null) {
										this.listeners.getThermoMeasureListener().onEvent(0, result);
									}
									removeMeasureTimerTask();
								}
								break;
							}
							message = "return thermometer measure";
						} else {
							// A non-zero state is an interim reading: the thermo listener is
							// called with zero temperature and 1 as the last argument, and only
							// while a request is pending.
							if(!packetManager.thermoMeasureStopped) {
								if(packetManager.isPendingRequest(msgType) && this.listeners.getThermoListener() != null) {
									this.listeners.getThermoListener().onThermoMeasure(0.0F, 0, 1);
								}
								break;
							}
							message = ":::::::::: return thermometer measure";
						}
						BandLogger.debug(message);
						break;
					}
					// Failure resets the thermometer stop flag and reports the mapped status to
					// the thermometer listener.
					BandLogger.debug("[ERROR]BLE_MSG_URBAN_THERMO_START_CFM");
					packetManager.thermoMeasureStopped = false;
					if(this.listeners.getThermoMeasureListener() != null) {
						this.listeners.getThermoMeasureListener().onEvent(mapStatus(status), null);
					}
					break;
				}
				case -117: {
					BandLogger.debug("BLE_MSG_URBAN_THERMO_STOP_CFM");
					byte status = new SimpleReply(20, data).getStatus();
					if(status == 0) {
						if(packetManager.isPendingRequest(msgType)) {
							this.connection.onResult(null);
						}
						break;
					}
					BandLogger.debug("[ERROR]BLE_MSG_URBAN_THERMO_STOP_CFM");
					notifyMeasureStatus(status, msgType);
					break;
				}
				// Types -115, -103 and -99 each open a chunked transfer: on status 0 with a
				// pending request, the awaited request is cleared, the first chunk request (-114,
				// -102 or -98) is queued through sendRequest, and connection.onPacketSent is
				// called.
				case -115: {
					byte status = new Packet(21, data).getStatus();
					if(status == 0) {
						if(packetManager.isPendingRequest(msgType)) {
							this.connection.clearPendingRequest();
							byte[] request = packetManager.buildPacket((byte) -114, null);
							EventListener listener = this.listeners.snsListener;
							packetManager.sendRequest((byte) -114, request, listener, 3, 3000, 1);
							this.connection.onPacketSent();
						}
						break;
					}
					BandLogger.debug("[ERROR]BLE_MSG_SMS_CFM");
					notifyMeasureStatus(status, msgType);
					break;
				}
				// Type -113 confirms one chunk of the -114 transfer; counts and retries are read
				// from packetManager.getCurrentSyncData(), which the -101 handler also uses.
				case -113: {
					Packet reply = new Packet(19, data);
					byte sendNum = reply.getSendNum();
					byte status = reply.getStatus();
					EventListener listener = this.listeners.getSnsDataListener();
					SessionData smsData = packetManager.getCurrentSyncData();
					BandLogger.debug(androidx.activity.OutlinedHelpers.l("BLE_MSG_SNS_DATA_CFM : status = ", status, ", sendNum  = ", sendNum, ", total cnt : ")
							.append(smsData.smsTotalCount).toString());
					BandLogger.debug("smsData.smsTextCount = " + smsData.smsTextCount + ", listener = " + listener);
					if(status == 0) {
						// sendNum is the chunk the device just confirmed. While it is below
						// smsTotalCount another -114 chunk is requested; with a total of 3,
						// confirmations 1 and 2 each request more and confirmation 3 fires
						// onEvent(0, null) on the data listener.
						if(sendNum < smsData.smsTotalCount) {
							this.connection.clearPendingRequest();
							byte[] request = packetManager.buildPacket((byte) -114, null);
							packetManager.sendRequest((byte) -114, request, listener, 3, 3000, 1);
							this.connection.onPacketSent();
							break;
						}
						if(listener != null) {
							listener.onEvent(0, null);
						}
						break;
					}
					// Status 1 asks for the same step again. The retry count rises before the
					// test, so starting from 0 there are three resends and the fourth status 1
					// becomes error code 1 through notifyMeasureStatus.
					if(status == 1) {
						smsData.smsRetryCount++;
						BandLogger.debug("smsData.smsRetryCount = " + smsData.smsRetryCount + ", smsData.MAX_RETRY = 3");
						if(smsData.smsRetryCount > 3) {
							notifyMeasureStatus((byte) 1, msgType);
							break;
						}
						this.connection.clearPendingRequest();
						byte[] request = packetManager.buildPacket((byte) -114, null);
						packetManager.sendRequest((byte) -114, request, listener, 3, 3000, 1);
						this.connection.onPacketSent();
						break;
					}
					// Any other status is reported as status 1, which notifyMeasureStatus maps to
					// error code 1.
					notifyMeasureStatus((byte) 1, msgType);
					break;
				}
				// Type -111 completes the awaited request without asking isPendingRequest first.
				case -111: {
					byte status = new Packet(15, data).getStatus();
					if(status == 0) {
						this.connection.onResult(null);
						break;
					}
					BandLogger.debug("[ERROR]BLE_SETTING_SYNC_A_TO_B_CFM");
					notifyMeasureStatus(status, msgType);
					break;
				}
				// Type -109 hands bytes 3 to 15 (13 bytes, since copyOfRange excludes index 16) to
				// the awaited request with no status check; copyOfRange pads a shorter frame with
				// zeros.
				case -109: {
					byte dataLength = data[2];
					byte[] payload = Arrays.copyOfRange(data, 3, 16);
					this.connection.onResult(payload);
					break;
				}
				// Type -107 confirms OTA start. On status 0 the request timeout restarts and the
				// updater, created once with the OTA data and the result and progress listeners,
				// sends its first page with startUpdate(false).
				case -107: {
					BandLogger.debug("BLE_OTA_START_CFM");
					byte dataLength = data[2];
					byte status = data[3];
					BandLogger.debug("status = " + (int) status);
					if(status == 0) {
						this.connection.resetTimeout();
						OtaTransfer otaData = packetManager.getOtaData();
						EventListener resultListener = this.listeners.getOtaResultListener();
						ResultCallback progressListener = this.listeners.getOtaProgressListener();
						if(this.otaUpdater == null) {
							(this.otaUpdater = new OtaUpdater(context, this.bandManager)).setOtaData(otaData);
							this.otaUpdater.setCompleteListener(resultListener);
							this.otaUpdater.setProgressListener(progressListener);
						}
						this.otaUpdater.startUpdate(false);
						break;
					}
					notifyMeasureStatus(status, msgType);
					break;
				}
				// Type -105 acknowledges one OTA page, whose number in bytes 4-5 is stored before
				// choosing the next step. With totalPageNum 10 and a non-zero
				// remainderTotalDataLen, acks for pages 0 to 8 send a full page, page 9 sends the
				// short last page with startUpdate(true), and page 10 completes. With no
				// remainder, page 9 sends with startUpdate(false) and page 10 completes.
				case -105: {
					byte dataLength = data[2];
					OtaTransfer otaData = packetManager.getOtaData();
					byte status = data[3];
					BandLogger.debug(new StringBuilder("status = ").append(status).append(", status == 0x00 = ").append(status == 0).toString());
					if(status == 0) {
						int pageNum = HexUtils.bytesToInt(Arrays.copyOfRange(data, 4, 6));
						BandLogger.debug("pageNum : " + pageNum + ", otaData.totalPageNum= " + otaData.totalPageNum);
						packetManager.getOtaData().pageNum = pageNum;
						// Sleeps 330 ms on the thread that delivered the packet before sending the
						// next page; an interrupt is only printed and the transfer carries on.
						try {
							Thread.sleep(330L);
						} catch(InterruptedException e) {
							e.printStackTrace();
						}
						if(otaData.remainderTotalDataLen > 0 && pageNum == otaData.totalPageNum - 1) {
							OtaUpdater updater = this.otaUpdater;
							if(updater != null) {
								updater.startUpdate(true);
							}
							break;
						}
						if(pageNum < otaData.totalPageNum) {
							OtaUpdater updater = this.otaUpdater;
							if(updater != null) {
								updater.startUpdate(false);
							}
							break;
						}
						// Completion notifies the updater and drops it, so another transfer needs
						// a new -107 confirmation.
						BandLogger.debug("WOW OTA COMPLETE........");
						OtaUpdater updater = this.otaUpdater;
						if(updater != null) {
							updater.notifyComplete();
						}
						this.otaUpdater = null;
						break;
					}
					// On a failed page the updater's complete listener gets onEvent(1, null) and
					// the updater is dropped; no page is sent again from here.
					BandLogger.debug("OTA Fail -> re try send to current page : " + packetManager.getOtaData().pageNum);
					OtaUpdater updater = this.otaUpdater;
					BandLogger.debug("onOTAFail");
					EventListener resultListener = updater != null ? updater.completeListener : null;
					if(resultListener != null) {
						resultListener.onEvent(1, null);
					}
					this.otaUpdater = null;
					break;
				}
				// Same flow as -115, opening the -102 transfer with smsListener.
				case -103: {
					byte status = new Packet(9, data).getStatus();
					if(status == 0) {
						if(packetManager.isPendingRequest(msgType)) {
							this.connection.clearPendingRequest();
							byte[] request = packetManager.buildPacket((byte) -102, null);
							EventListener listener = this.listeners.smsListener;
							packetManager.sendRequest((byte) -102, request, listener, 3, 3000, 1);
							this.connection.onPacketSent();
						}
						break;
					}
					BandLogger.debug("[ERROR]SMS_START_CFM");
					notifyMeasureStatus(status, msgType);
					break;
				}
				// Same chunk loop as -113 with -102 requests, reading its totals and retry counter
				// from getCurrentSyncData().
				case -101: {
					Packet reply = new Packet(6, data);
					byte sendNum = reply.getSendNum();
					byte status = reply.getStatus();
					EventListener listener = this.listeners.getSmsDataListener();
					SessionData smsData = packetManager.getCurrentSyncData();
					BandLogger.debug(androidx.activity.OutlinedHelpers.l("SMS_DATA_CFM : status = ", status, ", sendNum  = ", sendNum, ", total cnt : ")
							.append(smsData.smsTotalCount).toString());
					BandLogger.debug("smsData.smsTextCount = " + smsData.smsTextCount + ", listener = " + listener);
					if(status == 0) {
						if(sendNum < smsData.smsTotalCount) {
							this.connection.clearPendingRequest();
							byte[] request = packetManager.buildPacket((byte) -102, null);
							packetManager.sendRequest((byte) -102, request, listener, 3, 3000, 1);
							this.connection.onPacketSent();
							break;
						}
						if(listener != null) {
							listener.onEvent(0, null);
						}
						break;
					}
					if(status == 1) {
						smsData.smsRetryCount++;
						BandLogger.debug("smsData.smsRetryCount = " + smsData.smsRetryCount + ", smsData.MAX_RETRY = 3");
						if(smsData.smsRetryCount > 3) {
							notifyMeasureStatus((byte) 1, msgType);
							break;
						}
						this.connection.clearPendingRequest();
						byte[] request = packetManager.buildPacket((byte) -102, null);
						packetManager.sendRequest((byte) -102, request, listener, 3, 3000, 1);
						this.connection.onPacketSent();
						break;
					}
					notifyMeasureStatus((byte) 1, msgType);
					break;
				}
				// -99 and -97 repeat the text transfer for -98 requests using the schedule
				// counters; unlike -113 and -101, completion reaches the listener only while a
				// request for -97 is pending.
				case -99: {
					byte status = new Packet(13, data).getStatus();
					if(status == 0) {
						if(packetManager.isPendingRequest(msgType)) {
							this.connection.clearPendingRequest();
							byte[] request = packetManager.buildPacket((byte) -98, null);
							EventListener listener = this.listeners.scheduleListener;
							packetManager.sendRequest((byte) -98, request, listener, 3, 3000, 1);
							this.connection.onPacketSent();
						}
						break;
					}
					BandLogger.debug("[ERROR]SCHEDULE_START_CFM");
					notifyMeasureStatus(status, msgType);
					break;
				}
				case -97: {
					Packet reply = new Packet(11, data);
					byte sendNum = reply.getSendNum();
					byte status = reply.getStatus();
					EventListener listener = this.listeners.getScheduleDataListener();
					SessionData scheduleData = packetManager.getCurrentSyncData();
					BandLogger.debug(androidx.activity.OutlinedHelpers.l("SMS_DATA_CFM : status = ", status, ", sendNum  = ", sendNum, ", total cnt : ")
							.append(scheduleData.scheduleTotalCount).toString());
					BandLogger.debug("scheduleData.scheduleTextCount = " + scheduleData.scheduleTextCount);
					if(status == 0) {
						if(sendNum < scheduleData.scheduleTotalCount) {
							this.connection.clearPendingRequest();
							byte[] request = packetManager.buildPacket((byte) -98, null);
							packetManager.sendRequest((byte) -98, request, listener, 3, 3000, 1);
							this.connection.onPacketSent();
							break;
						}
						if(packetManager.isPendingRequest(msgType) && listener != null) {
							listener.onEvent(0, null);
						}
						break;
					}
					if(status == 1) {
						scheduleData.scheduleRetryCount++;
						BandLogger.debug("scheduleData.scheduleRetryCount = " + scheduleData.scheduleRetryCount + ", scheduleData.MAX_RETRY = 3");
						if(scheduleData.scheduleRetryCount > 3) {
							notifyMeasureStatus((byte) 1, msgType);
							break;
						}
						this.connection.clearPendingRequest();
						byte[] request = packetManager.buildPacket((byte) -98, null);
						packetManager.sendRequest((byte) -98, request, listener, 3, 3000, 1);
						this.connection.onPacketSent();
						break;
					}
					notifyMeasureStatus((byte) 1, msgType);
					break;
				}
				// Type -77 returns {year, month, day} as three Integers cast from signed bytes, so
				// a byte above 127 arrives negative; the request is completed without an
				// isPendingRequest check.
				case -77: {
					SettingReply reply = new SettingReply(9, data);
					byte status = reply.getStatus();
					if(status == 0) {
						Object[] warranty = new Object[3];
						byte year = reply.getYear();
						byte month = reply.getMonth();
						byte day = reply.getDay();
						BandLogger.debug(androidx.activity.OutlinedHelpers.l("year = ", year, ", month = ", month, ", day = ").append(day).toString());
						warranty[0] = (int) year;
						warranty[1] = (int) month;
						warranty[2] = (int) day;
						this.connection.onResult(warranty);
						break;
					}
					BandLogger.debug("[ERROR]BLE_SETTING_WARRANTY_CFM");
					notifyMeasureStatus(status, msgType);
					break;
				}
				// Type -55 returns the band name from the reply to a pending request.
				case -55: {
					Packet reply = new Packet(26, data);
					byte status = reply.getStatus();
					if(status == 0) {
						if(packetManager.isPendingRequest(msgType)) {
							this.connection.onResult(reply.getBandName());
						}
						break;
					}
					BandLogger.debug("[ERROR]BLE_MSG_GET_BAND_NAME_CFM");
					notifyMeasureStatus(status, msgType);
					break;
				}
				// Type -54 is pushed by the device: the reject-call listener runs if set, and a
				// -53 packet is written back with sendPacket whether or not a listener exists.
				case -54: {
					UrbanListener rejectCallListener = this.listeners.getRejectCallListener();
					BandLogger.debug(":::::::bRejectCallListener  = " + rejectCallListener);
					if(rejectCallListener != null) {
						rejectCallListener.onRejectCall();
					}
					byte[] response = packetManager.buildPacket((byte) -53, null);
					BandLogger.info("sendPacket : " + response);
					this.connection.sendPacket(response);
					break;
				}
				// Type -28 carries a sub-type in byte 3. Sub-type 22 reports to onActivityMeasure
				// with mode 2 for status 1 and mode 3 otherwise; sub-type 25 reports two measured
				// values with mode 4. For every sub-type except 22, byte 4 equal to 23 then marks
				// an activity result handled below.
				case -28: {
					byte subType = data[3];
					if(subType == 22) {
						MeasureResultListener listener;
						int stopMeasureMode;
						if(new SimpleReply(13, data).getStatus() == 1) {
							if(this.listeners.getMeasureResultListener() == null) {
								break;
							}
							listener = this.listeners.getMeasureResultListener();
							stopMeasureMode = 2;
						} else {
							if(this.listeners.getMeasureResultListener() == null) {
								break;
							}
							listener = this.listeners.getMeasureResultListener();
							stopMeasureMode = 3;
						}
						listener.onActivityMeasure(0, stopMeasureMode, 0, 0);
						break;
					}
					if(subType == 25) {
						PairValue values = new ComplexReply(data).getMeasureValues();
						if(this.listeners.getMeasureResultListener() != null) {
							this.listeners.getMeasureResultListener().onActivityMeasure(0, 4, values.getFirst(), values.getSecond());
						}
					}
					if(data[4] != 23) {
						break;
					}
					SimpleReply reply = new SimpleReply(8, data);
					byte status = reply.getStatus();
					// Status 0 restarts the timeout and makes a Timer if missing, but no task is
					// scheduled here. State 0, unless the activity was stopped, delivers {0, heart
					// rate, stress} to the activity listener, removes the timer and answers with a
					// -27 packet built from parameter 24.
					if(status == 0) {
						this.connection.resetTimeout();
						if(measureTimer == null) {
							measureTimer = new Timer();
						}
						int[] result = new int[3];
						byte state = reply.getState();
						int hrm = reply.getActivityHrm() & 0xff;
						int stress = reply.getActivityStress() & 0xff;
						result[1] = hrm;
						result[2] = stress;
						if(state == 0 && !packetManager.activityMeasureStopped) {
							result[0] = 0;
							if(this.listeners.getActivityMeasureListener() != null) {
								this.listeners.getActivityMeasureListener().onEvent(0, result);
							}
							removeMeasureTimerTask();
							Object[] params = {24};
							byte[] request = packetManager.buildPacket((byte) -27, params);
							this.connection.sendPacket(request);
						}
						break;
					}
					// Failure: timer removed, activity stop flag reset, mapped code to the
					// activity listener, then the same -27 packet with parameter 24 as on success.
					removeMeasureTimerTask();
					packetManager.activityMeasureStopped = false;
					if(this.listeners.getActivityMeasureListener() != null) {
						this.listeners.getActivityMeasureListener().onEvent(mapStatus(status), null);
					}
					Object[] params = {24};
					byte[] request = packetManager.buildPacket((byte) -27, params);
					this.connection.sendPacket(request);
					break;
				}
				// Type -27 switches on byte 4: 19 is a plain confirmation, 17 an activity report,
				// others are ignored. For 17 with status 0, state -1 resets the activity stop flag
				// and reports mode 255; other states change nothing beyond the timeout reset and
				// Timer creation.
				case -27: {
					byte subType = data[4];
					if(subType != 17) {
						if(subType != 19) {
							break;
						}
						byte status = new SimpleReply(10, data).getStatus();
						if(status == 0) {
							if(packetManager.isPendingRequest(msgType)) {
								this.connection.onResult(null);
							}
							break;
						}
						notifyMeasureStatus(status, msgType);
						break;
					}
					SimpleReply reply = new SimpleReply(8, data);
					byte status = reply.getStatus();
					if(status == 0) {
						this.connection.resetTimeout();
						if(measureTimer == null) {
							measureTimer = new Timer();
						}
						byte state = reply.getState();
						int hrm = reply.getActivityHrm() & 0xff;
						int stress = reply.getActivityStress() & 0xff;
						if(state == -1) {
							packetManager.activityMeasureStopped = false;
							if(this.listeners.getMeasureResultListener() != null) {
								this.listeners.getMeasureResultListener().onActivityMeasure(0, 255, hrm, stress);
							}
						}
						break;
					}
					removeMeasureTimerTask();
					packetManager.activityMeasureStopped = false;
					if(this.listeners.getActivityMeasureListener() != null) {
						this.listeners.getActivityMeasureListener().onEvent(mapStatus(status), null);
					}
					break;
				}
				// Type 10: on status 0 with a request pending, the request completes with null
				// first, then condition, sleep index, total sleep time and recovery go to the
				// urban listener as BandData; deep time, light time and stress are only logged.
				case 10: {
					ExerciseReply reply = new ExerciseReply(0, data);
					byte status = reply.getStatus();
					if(status == 0) {
						if(packetManager.isPendingRequest(msgType)) {
							this.connection.onResult(null);
							int condition = reply.getCondition() & 0xff;
							int sleepIndex = reply.getSleepIndex() & 0xff;
							int sleepTotalTime = Integer.parseInt(HexUtils.bytesToHex(reply.getSleepTotalTime()), 16);
							int sleepDeepTime = Integer.parseInt(HexUtils.bytesToHex(reply.getSleepDeepTime()), 16);
							int sleepLightTime = Integer.parseInt(HexUtils.bytesToHex(reply.getSleepLightTime()), 16);
							int recover = reply.getRecover() & 0xff;
							int stress = reply.getStress() & 0xff;
							BandData bandData = new BandData();
							bandData.setCondition(condition);
							bandData.setSleepIndex(sleepIndex);
							bandData.setSleepTotalTime(sleepTotalTime);
							bandData.setRecover(recover);
							BandLogger.info(androidx.activity.OutlinedHelpers.l("condition : ", condition, ",sleepIndex : ", sleepIndex, ",sleepTotalTime : ").append(sleepTotalTime)
									.append(",sleepDeepTime : ").append(sleepDeepTime).append(",sleepLightTime : ").append(sleepLightTime)
									.append(",recover : ").append(recover).append(",stress : ").append(stress).toString());
							if(this.listeners.getUrbanListener() != null) {
								this.listeners.getUrbanListener().onSleepInfo(bandData);
							}
						}
					} else {
						BandLogger.debug("[ERROR]BLE_MSG_CONNECTION_CFM");
						notifyMeasureStatus(status, msgType);
					}
					// Whatever the status, the model is then fetched and cached; for PWB_250,
					// PWB_400 and PWB_500 the settings controller starts its initial sync.
					WaterBottleModel model = this.bandManager.getBandModel();
					this.bandModel = model;
					if(model != null && (model == WaterBottleModel.PWB_250 || model == WaterBottleModel.PWB_400 || model == WaterBottleModel.PWB_500)) {
						this.bandManager.createSettingController().startInitialSync();
					}
					break;
				}
				// Types 16, 17 and 18 push step, distance and calorie counts to onPedoInfo,
				// onPedoDb and onRealtimeInfo respectively; 18 adds heart rate.
				case 16: {
					DeviceMessage message = new DeviceMessage(12, data);
					int step = Integer.parseInt(HexUtils.bytesToHex(message.getStep()), 16);
					// Distance arrives in hundredths: hex 04D2 (1234) becomes 12.34.
					float distance = (float) (Integer.parseInt(HexUtils.bytesToHex(message.getDistance()), 16) / 100.0);
					int calorie = Integer.parseInt(HexUtils.bytesToHex(message.getCalorie()), 16);
					BandLogger.info("step : " + step + " ,distance : " + distance + ",calorie : " + calorie);
					DailySummary summary = new DailySummary();
					summary.setStep(step);
					summary.setDistance(distance);
					summary.setCalorie(calorie);
					if(this.listeners != null) {
						BandLogger.info("exist BandUrbanListener : " + this.listeners.getUrbanListener());
						if(this.listeners.getUrbanListener() != null) {
							this.listeners.getUrbanListener().onPedoInfo(summary);
						}
					}
					break;
				}
				case 17: {
					BandLogger.debug("BLE_MSG_URBAN_PEDO_DB_INFO");
					DeviceMessage message = new DeviceMessage(11, data);
					int step = Integer.parseInt(HexUtils.bytesToHex(message.getStep()), 16);
					float distance = (float) (Integer.parseInt(HexUtils.bytesToHex(message.getDistance()), 16) / 100.0);
					int calorie = Integer.parseInt(HexUtils.bytesToHex(message.getCalorie()), 16);
					BandLogger.info("step : " + step + " ,distance : " + distance + ",calorie : " + calorie);
					DailySummary summary = new DailySummary();
					summary.setStep(step);
					summary.setDistance(distance);
					summary.setCalorie(calorie);
					BandManager manager = this.listeners;
					if(manager != null && manager.getUrbanDbListener() != null) {
						this.listeners.getUrbanDbListener().onPedoDb(summary);
					}
					break;
				}
				case 18: {
					DeviceMessage message = new DeviceMessage(3, data);
					int step = Integer.parseInt(HexUtils.bytesToHex(message.getStep()), 16);
					float distance = (float) (Integer.parseInt(HexUtils.bytesToHex(message.getDistance()), 16) / 100.0);
					int calorie = Integer.parseInt(HexUtils.bytesToHex(message.getCalorie()), 16);
					int hrm = message.getHeartRate() & 0xff;
					// Stress from byte 10 is logged only; DailySummary receives step, distance,
					// calories and heart rate.
					byte stress = message.data[10];
					BandLogger.info("step : " + step + " ,distance : " + distance + ",calorie : " + calorie + ",hrm : " + hrm + ",stress : " + (stress & 0xff));
					DailySummary summary = new DailySummary();
					summary.setStep(step);
					summary.setDistance(distance);
					summary.setCalorie(calorie);
					summary.setHeartRate(hrm);
					BandLogger.info("exist BandUrbanListener : " + this.listeners.getUrbanListener());
					if(this.listeners.getUrbanListener() != null) {
						this.listeners.getUrbanListener().onRealtimeInfo(summary);
					}
					break;
				}
				// Type 20 pushes stored heart rate and stress from bytes 3 and 4; the current hour
				// and minute are logged, not sent.
				case 20: {
					BandLogger.debug("BLE_MSG_URBAN_PPG_DB_INFO");
					byte dataLength = data[2];
					int hrm = data[3] & 0xff;
					int stress = data[4] & 0xff;
					Calendar now = Calendar.getInstance();
					BandLogger.info("HRM_DB : " + hrm + " ,STRESS_DB : " + stress);
					BandLogger.info("Hour : " + now.get(11) + " ,Min : " + now.get(12));
					BandManager manager = this.listeners;
					if(manager != null && manager.getUrbanDbListener() != null) {
						this.listeners.getUrbanDbListener().onPpgDb(hrm, stress);
					}
					break;
				}
				// Type 21 decodes a sleep summary at fixed offsets, all unsigned: condition 3,
				// index 4, total 5-6, deep 7-8, light 9-10, recovery 11, stress 12. BandData
				// carries the same four fields as in type 10.
				case 21: {
					byte dataLength = data[2];
					int condition = data[3] & 0xff;
					int sleepIndex = data[4] & 0xff;
					int sleepTotalTime = Integer.parseInt(HexUtils.bytesToHex(Arrays.copyOfRange(data, 5, 7)), 16);
					int sleepDeepTime = Integer.parseInt(HexUtils.bytesToHex(Arrays.copyOfRange(data, 7, 9)), 16);
					int sleepLightTime = Integer.parseInt(HexUtils.bytesToHex(Arrays.copyOfRange(data, 9, 11)), 16);
					int recover = data[11] & 0xff;
					int stress = data[12] & 0xff;
					BandLogger.info(androidx.activity.OutlinedHelpers.l("condition : ", condition, ", sleepIndex : ", sleepIndex, ", sleepTotalTime : ").append(sleepTotalTime)
							.append(", sleepDeepTime : ").append(sleepDeepTime).append(", sleepLightTime : ").append(sleepLightTime)
							.append(", recover : ").append(recover).append(", stress : ").append(stress).toString());
					BandData bandData = new BandData();
					bandData.setCondition(condition);
					bandData.setSleepIndex(sleepIndex);
					bandData.setSleepTotalTime(sleepTotalTime);
					bandData.setRecover(recover);
					BandManager manager = this.listeners;
					if(manager != null && manager.getUrbanListener() != null) {
						this.listeners.getUrbanListener().onSleepInfo(bandData);
					}
					break;
				}
				case 23: {
					byte dataLength = data[2];
					byte status = data[3];
					if(status == 0) {
						if(packetManager.isPendingRequest(msgType)) {
							this.connection.onResult(null);
						}
						break;
					}
					notifyMeasureStatus(status, msgType);
					break;
				}
				// Types 24 and 25 share parseSleepSummary; only 25 stamps an end time, and they
				// report to onSleepInfo and onSleepWakeUpInfo respectively.
				case 24: {
					BandLogger.debug("BLE_MSG_URBAN_SLEEP_INFO");
					SleepDataRecord record = parseSleepSummary(new DefaultDeviceMessage(data), false);
					BandManager manager = this.listeners;
					if(manager != null && manager.getUrbanDbListener() != null) {
						this.listeners.getUrbanDbListener().onSleepInfo(record);
					}
					break;
				}
				case 25: {
					BandLogger.debug("BLE_MSG_URBAN_SLEEP_WU_INFO");
					SleepDataRecord record = parseSleepSummary(new DefaultDeviceMessage(data), true);
					BandManager manager = this.listeners;
					if(manager != null && manager.getUrbanDbListener() != null) {
						this.listeners.getUrbanDbListener().onSleepWakeUpInfo(record);
					}
					break;
				}
				// Type 27 returns step, distance, calories and heart rate from byte 10 as a
				// DailySummary, only to a pending request.
				case 27: {
					DeviceMessage message = new DeviceMessage(27, data);
					byte status = message.getStatus();
					if(status == 0) {
						if(packetManager.isPendingRequest(msgType)) {
							int step = Integer.parseInt(HexUtils.bytesToHex(message.getStep()), 16);
							float distance = (float) (Integer.parseInt(HexUtils.bytesToHex(message.getDistance()), 16) / 100.0);
							int calorie = Integer.parseInt(HexUtils.bytesToHex(message.getCalorie()), 16);
							int hrm = message.data[10] & 0xff;
							BandLogger.info("step : " + step + " ,distance : " + distance + ",calorie : " + calorie + ",hrm : " + hrm);
							DailySummary summary = new DailySummary();
							summary.setStep(step);
							summary.setDistance(distance);
							summary.setCalorie(calorie);
							summary.setHeartRate(hrm);
							this.connection.onResult(summary);
						}
						break;
					}
					notifyMeasureStatus(status, msgType);
					break;
				}
				// Type 28 pushes a live heart rate and stress pair from bytes 3 and 4.
				case 28: {
					byte dataLength = data[2];
					int hrm = data[3] & 0xff;
					int stress = data[4] & 0xff;
					if(this.listeners != null) {
						BandLogger.info(androidx.activity.OutlinedHelpers.l("HRM : ", hrm, " ,STRESS : ", stress, ",Listener : ").append(this.listeners.getUrbanListener()).toString());
						if(this.listeners.getUrbanListener() != null) {
							this.listeners.getUrbanListener().onHrmStress(hrm, stress);
						}
					}
					break;
				}
				// Types 23 and 30 carry a bare status at byte 3, handled like the stop
				// confirmations.
				case 30: {
					byte dataLength = data[2];
					byte status = data[3];
					if(status == 0) {
						if(packetManager.isPendingRequest(msgType)) {
							this.connection.onResult(null);
						}
						break;
					}
					BandLogger.debug("[ERROR]BLE_MSG_TIME_OFFSET_CFM");
					notifyMeasureStatus(status, msgType);
					break;
				}
				// Type 33 confirms a pedometer sync start. A null model reports status 1;
				// otherwise total length and chunk count are stored, a zero-filled buffer of that
				// length is allocated and chunk requests of type 34 begin. PWB_250, PWB_400 and
				// PWB_500 frames also carry a start time in bytes 7 to 11.
				case 33: {
					WaterBottleModel model = this.bandManager.getBandModel();
					this.bandModel = model;
					if(model != null) {
						byte status;
						if(model != WaterBottleModel.PWB_250 && model != WaterBottleModel.PWB_400 && model != WaterBottleModel.PWB_500) {
							DeviceMessage message = new DeviceMessage(15, data);
							status = message.getStatus();
							SessionData pedoData = packetManager.getPedoSyncData();
							BandLogger.info("maboData : " + pedoData);
							if(status == 0) {
								if(packetManager.isPendingRequest(msgType)) {
									this.connection.resetTimeout();
									pedoData.pedoTotalLength = Integer.parseInt(HexUtils.bytesToHex(message.getTotalLength()), 16);
									pedoData.pedoPacketCount = message.getPacketCount() & 0xff;
									int totalLength = pedoData.pedoTotalLength;
									// The remainder is the size of the final chunk: a total of 100
									// bytes is 8 full 12-byte chunks plus one of 4, nine chunks in
									// all.
									pedoData.pedoRemainderLength = totalLength % 12;
									pedoData.pedoSendCount = 0;
									pedoData.pedoBuffer = new byte[totalLength];
									BandLogger.trace("PaketCnt = " + pedoData.pedoPacketCount + ", TotalDataLen = " + pedoData.pedoTotalLength
											+ ", remainderDataLen = " + pedoData.pedoRemainderLength);
									byte[] request = packetManager.buildPacket((byte) 34, null);
									EventListener listener = this.listeners.pedoSyncListener;
									packetManager.sendRequest((byte) 34, request, listener, 3, 3000);
								}
								break;
							}
						} else {
							DeviceMessage message = new DeviceMessage(16, data);
							status = message.getStatus();
							SessionData pedoData = packetManager.getPedoSyncData();
							if(status == 0) {
								if(packetManager.isPendingRequest(msgType)) {
									this.connection.resetTimeout();
									pedoData.pedoTotalLength = Integer.parseInt(HexUtils.bytesToHex(message.getTotalLength()), 16);
									pedoData.pedoPacketCount = message.getPacketCount() & 0xff;
									int totalLength = pedoData.pedoTotalLength;
									pedoData.pedoRemainderLength = totalLength % 12;
									pedoData.pedoSendCount = 0;
									pedoData.pedoBuffer = new byte[totalLength];
									int year = (message.data[7] & 0xff) + 2000;
									int month = message.data[8] & 0xff;
									int day = message.data[9] & 0xff;
									int hour = message.data[10] & 0xff;
									int minute = message.data[11] & 0xff;
									Calendar calendar = Calendar.getInstance();
									// The five-argument Calendar.set keeps the seconds and
									// milliseconds of getInstance(), so pedoStartTime is not
									// truncated to the minute.
									calendar.set(year, month - 1, day, hour, minute);
									pedoData.pedoStartTime = calendar.getTimeInMillis();
									BandLogger.trace("PaketCnt = " + pedoData.pedoPacketCount + ", TotalDataLen = " + pedoData.pedoTotalLength
											+ ", remainderDataLen = " + pedoData.pedoRemainderLength);
									byte[] request = packetManager.buildPacket((byte) 34, null);
									EventListener listener = this.listeners.pedoSyncListener;
									packetManager.sendRequest((byte) 34, request, listener, 3, 3000);
								}
								break;
							}
						}
						// A non-zero status for a known model reaches here and is reported as the
						// device sent it.
						BandLogger.debug("[ERROR]BLE_MSG_URBAN_PEDO_SYNC_START_CFM");
						notifyMeasureStatus(status, msgType);
						break;
					}
					BandLogger.debug("[ERROR]BLE_MSG_URBAN_PEDO_SYNC_START_CFM");
					notifyMeasureStatus((byte) 1, msgType);
					break;
				}
				// Type 35 delivers one pedometer chunk and is acted on only while the sync request
				// is pending. A chunk below the count is copied at 12 bytes and the next
				// requested; the chunk equal to the count is copied with the remainder length and
				// the buffer decoded; a higher number is ignored.
				case 35: {
					DeviceMessage message = new DeviceMessage(13, data);
					SessionData pedoData = packetManager.getPedoSyncData();
					if(packetManager.isPendingRequest(msgType)) {
						pedoData.pedoSendCount = message.getSendNum();
						BandLogger.trace("BLE_MSG_URBAN_PEDO_SYNC_DATA_CFM [" + pedoData.pedoSendCount + " / " + pedoData.pedoPacketCount + " ]");
						int sendCount = pedoData.pedoSendCount;
						int packetCount = pedoData.pedoPacketCount;
						if(sendCount < packetCount) {
							this.connection.resetTimeout();
							// A rejected copy ends the sync with error 1 instead of requesting
							// more.
							if(!copySyncChunk(message.getPayload(), pedoData.pedoBuffer, pedoData.pedoSendCount, 12)) {
								notifyMeasureStatus((byte) 1, msgType);
								break;
							}
							byte[] request = packetManager.buildPacket((byte) 34, null);
							EventListener listener = this.listeners.pedoSyncListener;
							packetManager.sendRequest((byte) 34, request, listener, 3, 3000);
						} else if(sendCount == packetCount) {
							// The last chunk is 12 bytes when the total divides evenly. A total of
							// 0 also gives remainder 0, so 12 bytes are expected in an empty
							// buffer, copySyncChunk refuses, and the sync ends with error 1.
							int lastLength = pedoData.pedoRemainderLength != 0 ? pedoData.pedoRemainderLength : 12;
							if(!copySyncChunk(message.getPayload(), pedoData.pedoBuffer, pedoData.pedoSendCount, lastLength)) {
								notifyMeasureStatus((byte) 1, msgType);
								break;
							}
							BandLogger.trace("MANBO SYNC COMPLETED!!!");
							ArrayList list = new ArrayList<>();
							byte[] buffer = pedoData.pedoBuffer;
							WaterBottleModel model = this.bandManager.getBandModel();
							this.bandModel = model;
							// Used for every model except PWB_250, PWB_400 and PWB_500. Distance
							// is in hundredths, and buffer.length / 8 sets the record count, so
							// trailing bytes short of a record are skipped: a 20-byte buffer
							// yields two records and leaves four bytes.
							if(model != WaterBottleModel.PWB_250 && model != WaterBottleModel.PWB_400 && model != WaterBottleModel.PWB_500) {
								int index = 0;
								int offset = 0;
								boolean valid = true;
								// each record: hour, minute, step(2), distance(2), calories(2)
								while(index < buffer.length / 8) {
									int hour = buffer[offset] & 0xff;
									int minute = buffer[offset + 1] & 0xff;
									int step = (buffer[offset + 2] & 0xff) << 8 | buffer[offset + 3] & 0xff;
									float distance = (float) (((buffer[offset + 4] & 0xff) << 8 | buffer[offset + 5] & 0xff) / 100.0);
									int calories = (buffer[offset + 6] & 0xff) << 8 | buffer[offset + 7] & 0xff;
									// An out-of-range minute marks the whole batch invalid, but
									// the record is still built; PedoRecord receives the hour and
									// not the minute.
									if(minute < 0 || minute > 59) {
										BandLogger.info("minute valid error");
										valid = false;
									}
									BandLogger.info(androidx.activity.OutlinedHelpers.l("hour : ", hour, ",minute : ", minute, ",step : ").append(step)
											.append(",distance : ").append(distance).append(",calories : ").append(calories).toString());
									list.add(new PedoRecord(hour, step, distance, calories));
									index++;
									offset += 8;
								}
								// Hours are checked as well; an invalid batch fails the request
								// with error 1 and no records are delivered.
								if(list.size() > 0 && !isValidPedoTime(list)) {
									valid = false;
								}
								BandLogger.debug("ManBo SYNC isValid : " + valid);
								if(valid) {
									this.connection.onResult(list);
								} else {
									this.connection.onError(1);
								}
								break;
							}
							// For the three models the newest record sits at the end and belongs
							// to the hour of pedoStartTime, so the calendar starts there and moves
							// one hour earlier per record; the list is reversed at the end so
							// results run oldest first.
							int lastIndex = buffer.length - 1;
							Calendar calendar = Calendar.getInstance();
							calendar.setTimeInMillis(pedoData.pedoStartTime);
							int index = 0;
							// hourly records of 6 bytes, read from the newest at the end backwards
							while(index < buffer.length / 6) {
								index++;
								// index rises before use, so the first offset is length - 6. A
								// 20-byte buffer gives offsets 14, 8 and 2, leaving bytes 0 and 1
								// unread.
								int offset = lastIndex - index * 6 + 1;
								BandLogger.trace("::::index = " + offset);
								int step = (buffer[offset] & 0xff) << 8 | buffer[offset + 1] & 0xff;
								float distance = (float) (((buffer[offset + 2] & 0xff) << 8 | buffer[offset + 3] & 0xff) / 100.0);
								int calories = (buffer[offset + 4] & 0xff) << 8 | buffer[offset + 5] & 0xff;
								BandLogger.info("hour : " + calendar.get(11) + ",step : " + step + ",distance : " + distance + ",calories : " + calories);
								list.add(new PedoRecord(calendar.get(11), step, distance, calories, calendar.getTimeInMillis()));
								// Fields 11 and 12 are HOUR_OF_DAY and MINUTE: only the newest
								// record keeps the start minute, earlier ones sit on the hour, and
								// stepping back past midnight moves the date too.
								calendar.add(11, -1);
								calendar.set(12, 0);
							}
							boolean valid;
							if(list.size() > 0 && !isValidPedoTime(list)) {
								valid = false;
							} else {
								valid = true;
							}
							BandLogger.debug("ManBo SYNC isValid : " + valid);
							if(!valid) {
								this.connection.onError(1);
								break;
							}
							Collections.reverse(list);
							this.connection.onResult(list);
						}
					}
					break;
				}
				// Type 37 confirms a heart-rate sync start and mirrors type 33, with chunk
				// requests of type 38 and the SessionData from getPpgSyncData().
				case 37: {
					this.bandModel = this.bandManager.getBandModel();
					BandLogger.debug(":::::bandUUID = " + this.bandModel);
					WaterBottleModel model = this.bandModel;
					if(model != null) {
						byte status;
						if(model != WaterBottleModel.PWB_250 && model != WaterBottleModel.PWB_400 && model != WaterBottleModel.PWB_500) {
							DeviceMessage message = new DeviceMessage(8, data);
							status = message.getStatus();
							BandLogger.info("ppgSyncData : " + packetManager.getPpgSyncData());
							if(status == 0) {
								if(packetManager.isPendingRequest(msgType)) {
									this.connection.resetTimeout();
									SessionData ppgData = packetManager.getPpgSyncData();
									ppgData.ppgTotalLength = Integer.parseInt(HexUtils.bytesToHex(message.getTotalLength()), 16);
									ppgData.ppgPacketCount = message.getPacketCount() & 0xff;
									int totalLength = ppgData.ppgTotalLength;
									ppgData.ppgRemainderLength = totalLength % 12;
									ppgData.ppgSendCount = 0;
									ppgData.ppgBuffer = new byte[totalLength];
									BandLogger.trace("PaketCnt = " + ppgData.ppgPacketCount + ", TotalDataLen = " + ppgData.ppgTotalLength
											+ ", remainderDataLen = " + ppgData.ppgRemainderLength);
									byte[] request = packetManager.buildPacket((byte) 38, null);
									EventListener listener = this.listeners.ppgSyncListener;
									packetManager.sendRequest((byte) 38, request, listener, 3, 3000);
								}
								break;
							}
						} else {
							DeviceMessage message = new DeviceMessage(9, data);
							status = message.getStatus();
							if(status == 0) {
								if(packetManager.isPendingRequest(msgType)) {
									this.connection.resetTimeout();
									SessionData ppgData = packetManager.getPpgSyncData();
									// Start time for the three models, bytes 7 to 11 with the year
									// offset from 2000; type 39 later stamps the newest hourly
									// value with it.
									int year = (message.data[7] & 0xff) + 2000;
									int month = message.data[8] & 0xff;
									int day = message.data[9] & 0xff;
									int hour = message.data[10] & 0xff;
									int minute = message.data[11] & 0xff;
									Calendar calendar = Calendar.getInstance();
									calendar.set(year, month - 1, day, hour, minute);
									ppgData.ppgStartTime = calendar.getTimeInMillis();
									ppgData.ppgTotalLength = Integer.parseInt(HexUtils.bytesToHex(message.getTotalLength()), 16);
									ppgData.ppgPacketCount = message.getPacketCount() & 0xff;
									int totalLength = ppgData.ppgTotalLength;
									ppgData.ppgRemainderLength = totalLength % 12;
									ppgData.ppgSendCount = 0;
									ppgData.ppgBuffer = new byte[totalLength];
									BandLogger.trace("PaketCnt = " + ppgData.ppgPacketCount + ", TotalDataLen = " + ppgData.ppgTotalLength
											+ ", remainderDataLen = " + ppgData.ppgRemainderLength);
									byte[] request = packetManager.buildPacket((byte) 38, null);
									EventListener listener = this.listeners.ppgSyncListener;
									packetManager.sendRequest((byte) 38, request, listener, 3, 3000);
								}
								break;
							}
						}
						BandLogger.debug("[ERROR]BLE_MSG_URBAN_PPG_SYNC_START_CFM");
						notifyMeasureStatus(status, msgType);
						break;
					}
					BandLogger.debug("[ERROR]BLE_MSG_URBAN_PPG_SYNC_START_CFM");
					notifyMeasureStatus((byte) 1, msgType);
					break;
				}
				// Type 39 delivers heart-rate chunks under the same copy rules as type 35.
				case 39: {
					DeviceMessage message = new DeviceMessage(6, data);
					SessionData ppgData = packetManager.getPpgSyncData();
					if(packetManager.isPendingRequest(msgType)) {
						ppgData.ppgSendCount = message.getSendNum();
						BandLogger.trace("BLE_MSG_URBAN_PPG_SYNC_DATA_CFM [" + ppgData.ppgSendCount + " / " + ppgData.ppgPacketCount + " ]");
						int sendCount = ppgData.ppgSendCount;
						int packetCount = ppgData.ppgPacketCount;
						if(sendCount < packetCount) {
							this.connection.resetTimeout();
							if(!copySyncChunk(message.getPayload(), ppgData.ppgBuffer, ppgData.ppgSendCount, 12)) {
								notifyMeasureStatus((byte) 1, msgType);
								break;
							}
							byte[] request = packetManager.buildPacket((byte) 38, null);
							EventListener listener = this.listeners.ppgSyncListener;
							packetManager.sendRequest((byte) 38, request, listener, 3, 3000);
						} else if(sendCount == packetCount) {
							int lastLength = ppgData.ppgRemainderLength != 0 ? ppgData.ppgRemainderLength : 12;
							if(!copySyncChunk(message.getPayload(), ppgData.ppgBuffer, ppgData.ppgSendCount, lastLength)) {
								notifyMeasureStatus((byte) 1, msgType);
								break;
							}
							BandLogger.trace("PPG SYNC COMPLETED!!!");
							ArrayList list = new ArrayList<>();
							byte[] buffer = ppgData.ppgBuffer;
							WaterBottleModel model = this.bandManager.getBandModel();
							this.bandModel = model;
							if(model != WaterBottleModel.PWB_250 && model != WaterBottleModel.PWB_400 && model != WaterBottleModel.PWB_500) {
								int index = 0;
								int offset = 0;
								// Other models send 4-byte records of hour, minute, heart rate and
								// stress read from the front; a 10-byte buffer yields two records.
								while(index < buffer.length / 4) {
									int hour = buffer[offset] & 0xff;
									int minute = buffer[offset + 1] & 0xff;
									int hrm = buffer[offset + 2] & 0xff;
									int stress = buffer[offset + 3] & 0xff;
									list.add(new HourItem(hour, minute, hrm, stress));
									index++;
									offset += 4;
								}
							} else {
								// Three models: one heart-rate byte per hour, the last byte
								// belonging to the hour of ppgStartTime. Walking backwards one
								// hour per step and then reversing gives oldest first: three bytes
								// with a 14:xx start give hours 12, 13 and 14.
								int index = buffer.length - 1;
								BandLogger.debug("::::ppgSyncBuff.length = " + buffer.length + ", size = " + index);
								Calendar calendar = Calendar.getInstance();
								calendar.setTimeInMillis(ppgData.ppgStartTime);
								for(; index >= 0; index--) {
									BandLogger.trace("::::index = " + index);
									int hrm = buffer[index] & 0xff;
									BandLogger.debug("::::::hrm = " + hrm);
									list.add(new HourItem(calendar.get(11), hrm, calendar.getTimeInMillis()));
									BandLogger.debug("::::: check, date = " + calendar.get(1) + ", " + (calendar.get(2) + 1) + ", " + calendar.get(5) + ", "
											+ calendar.get(11) + ", " + calendar.get(12));
									calendar.add(11, -1);
									calendar.set(12, 0);
								}
								Collections.reverse(list);
							}
							boolean valid;
							// Records are checked with isValidPpgTime; any hour or minute out of
							// range fails the whole sync with error 1 and nothing is delivered.
							if(list.size() > 0 && !isValidPpgTime(list)) {
								valid = false;
							} else {
								valid = true;
							}
							BandLogger.debug("PPG SYNC isValid : " + valid);
							if(valid) {
								this.connection.onResult(list);
							} else {
								this.connection.onError(1);
							}
						}
					}
					break;
				}
				// Type 41 confirms a sleep sync start; a null model fails with error 1, and a
				// length meaning no data fails a pending request with error 8.
				case 41: {
					WaterBottleModel model = this.bandManager.getBandModel();
					this.bandModel = model;
					if(model != null) {
						if(model != WaterBottleModel.PWB_250 && model != WaterBottleModel.PWB_400 && model != WaterBottleModel.PWB_500) {
							DeviceMessage message = new DeviceMessage(24, data);
							byte totalLen = message.getShortTotalLength();
							BandLogger.info("totalLen : " + (int) totalLen);
							// Other models send a one-byte length where -1 (0xFF) means nothing to
							// send. Any other value is taken unsigned, at most 255 bytes, together
							// with chunk count, start time bytes and the total, deep and light
							// values that type 43 later copies into every record.
							if(totalLen != -1) {
								SessionData sleepData = packetManager.getSleepSyncData();
								BandLogger.info("sleepSyncData : " + sleepData);
								if(packetManager.isPendingRequest(msgType)) {
									this.connection.resetTimeout();
									sleepData.sleepTotalLength = message.getShortTotalLength() & 0xff;
									sleepData.sleepPacketCount = message.getPacketCount() & 0xff;
									sleepData.sleepStartTime = message.getStartTime();
									sleepData.sleepTotalTime = Integer.parseInt(HexUtils.bytesToHex(message.getSleepTotalTime()), 16);
									sleepData.sleepDeepTime = Integer.parseInt(HexUtils.bytesToHex(message.getSleepDeepTime()), 16);
									sleepData.sleepLightTime = Integer.parseInt(HexUtils.bytesToHex(message.getSleepLightTime()), 16);
									int totalLength = sleepData.sleepTotalLength;
									sleepData.sleepRemainderLength = totalLength % 12;
									sleepData.sleepSendCount = 0;
									sleepData.sleepBuffer = new byte[totalLength];
									BandLogger.trace("PaketCnt = " + sleepData.sleepPacketCount + ", TotalDataLen = " + sleepData.sleepTotalLength
											+ ", remainderDataLen = " + sleepData.sleepRemainderLength + ", StartTime = " + sleepData.sleepStartTime
											+ ", sleepTotalTime = " + sleepData.sleepTotalTime + ", sleepTotalDeepTime = " + sleepData.sleepDeepTime
											+ ", sleepTotalLightTime = " + sleepData.sleepLightTime);
									byte[] request = packetManager.buildPacket((byte) 42, null);
									EventListener listener = this.listeners.sleepSyncListener;
									BandLogger.debug("mUrbanSleepSyncRequestListener : " + listener);
									packetManager.sendRequest((byte) 42, request, listener, 3, 3000);
								}
								break;
							}
							BandLogger.debug("[ERROR]BLE_MSG_URBAN_SLEEP_SYNC_START_CFM");
							if(!packetManager.isPendingRequest(msgType)) {
								break;
							}
						} else {
							DeviceMessage message = new DeviceMessage(25, data);
							// The three models send a two-byte length, with 65535 (FFFF) meaning
							// no data.
							int totalLen = Integer.parseInt(HexUtils.bytesToHex(message.getTotalLength()), 16);
							BandLogger.info("totalLen : " + totalLen);
							if(totalLen != 65535) {
								SessionData sleepData = packetManager.getSleepSyncData();
								BandLogger.info("sleepSyncData : " + sleepData);
								if(packetManager.isPendingRequest(msgType)) {
									this.connection.resetTimeout();
									sleepData.sleepTotalLength = Integer.parseInt(HexUtils.bytesToHex(message.getTotalLength()), 16);
									sleepData.sleepPacketCount = message.getPacketCount() & 0xff;
									int totalLength = sleepData.sleepTotalLength;
									sleepData.sleepRemainderLength = totalLength % 12;
									sleepData.sleepSendCount = 0;
									sleepData.sleepBuffer = new byte[totalLength];
									BandLogger.trace("PaketCnt = " + sleepData.sleepPacketCount + ", TotalDataLen = " + sleepData.sleepTotalLength
											+ ", remainderDataLen = " + sleepData.sleepRemainderLength + ", sleepTotalTime = " + sleepData.sleepTotalTime
											+ ", sleepTotalDeepTime = " + sleepData.sleepDeepTime + ", sleepTotalLightTime = " + sleepData.sleepLightTime);
									// A length of exactly 6 is treated as empty: error 8 is
									// reported and the method returns, so lastMsgType keeps its
									// earlier value.
									if(sleepData.sleepTotalLength == 6) {
										BandLogger.debug("[ERROR]BLE_MSG_URBAN_SLEEP_SYNC_START_CFM, sleep data is empty ");
										this.connection.onError(8);
										return;
									}
									byte[] request = packetManager.buildPacket((byte) 42, null);
									EventListener listener = this.listeners.sleepSyncListener;
									BandLogger.debug("mUrbanSleepSyncRequestListener : " + listener);
									packetManager.sendRequest((byte) 42, request, listener, 3, 3000);
								}
								break;
							}
							BandLogger.debug("[ERROR]BLE_MSG_URBAN_SLEEP_SYNC_START_CFM");
							if(!packetManager.isPendingRequest(msgType)) {
								break;
							}
						}
						// Both no-data markers end here with error 8, reached only while a request
						// for this type is pending.
						this.connection.onError(8);
						break;
					}
					this.connection.onError(1);
					break;
				}
				// Type 43 delivers sleep chunks under the same copy rules as type 35; the final
				// chunk becomes SleepRecord objects passed to onResult with no range check.
				case 43: {
					this.bandModel = this.bandManager.getBandModel();
					BandLogger.debug("BLE_MSG_URBAN_SLLEP_SYNC_DATA_CFM");
					WaterBottleModel model = this.bandModel;
					if(model != null) {
						if(model != WaterBottleModel.PWB_250 && model != WaterBottleModel.PWB_400 && model != WaterBottleModel.PWB_500) {
							DeviceMessage message = new DeviceMessage(21, data);
							if(packetManager.isPendingRequest(msgType)) {
								SessionData sleepData = packetManager.getSleepSyncData();
								sleepData.sleepSendCount = message.getSendNum();
								BandLogger.trace("BLE_MSG_URBAN_SLLEP_SYNC_DATA_CFM [" + sleepData.sleepSendCount + " / " + sleepData.sleepPacketCount + " ]");
								int sendCount = sleepData.sleepSendCount;
								int packetCount = sleepData.sleepPacketCount;
								if(sendCount < packetCount) {
									this.connection.resetTimeout();
									if(!copySyncChunk(message.getPayload(), sleepData.sleepBuffer, sleepData.sleepSendCount, 12)) {
										notifyMeasureStatus((byte) 1, msgType);
										break;
									}
									byte[] request = packetManager.buildPacket((byte) 42, null);
									EventListener listener = this.listeners.sleepSyncListener;
									packetManager.sendRequest((byte) 42, request, listener, 3, 3000);
								} else if(sendCount == packetCount) {
									int lastLength = sleepData.sleepRemainderLength != 0 ? sleepData.sleepRemainderLength : 12;
									if(!copySyncChunk(message.getPayload(), sleepData.sleepBuffer, sleepData.sleepSendCount, lastLength)) {
										notifyMeasureStatus((byte) 1, msgType);
										break;
									}
									BandLogger.trace("SLEEP SYNC COMPLETED!!!");
									// Other models: records use the start time and the total, deep
									// and light values saved by type 41; a trailing odd byte is
									// ignored because the pair count is buffer.length / 2.
									ArrayList records = new ArrayList<>();
									byte[] buffer = sleepData.sleepBuffer;
									byte[] startTime = sleepData.sleepStartTime;
									int year = (startTime[0] & 0xff) + 2000;
									int month = startTime[1] & 0xff;
									int day = startTime[2] & 0xff;
									int hour = startTime[3] & 0xff;
									int minute = startTime[4] & 0xff;
									BandLogger.debug(androidx.activity.OutlinedHelpers.l("start time : ", year, ",", month, ",").append(day).append(",").append(hour)
											.append(",").append(minute).toString());
									Calendar calendar = Calendar.getInstance();
									BandLogger.debug("sleep buff size is " + buffer.length);
									int totalTime = sleepData.sleepTotalTime;
									int deepTime = sleepData.sleepDeepTime;
									int lightTime = sleepData.sleepLightTime;
									int index = 0;
									int offset = 0;
									// one (deep, light) pair per hour from the start time
									while(index < buffer.length / 2) {
										SleepRecord record = new SleepRecord();
										calendar.set(13, 0);
										// The first slot starts at the exact start time, later
										// slots at the top of the next hour. A 22:30 start with
										// three pairs gives 22:30, 23:00 and 00:00 of the next
										// day, since Calendar.add rolls the date.
										if(index == 0) {
											calendar.set(year, month - 1, day, hour, minute, 0);
											calendar.set(14, 0);
										} else {
											calendar.set(12, 0);
											calendar.set(14, 0);
											calendar.add(11, 1);
										}
										long hourTime = calendar.getTimeInMillis();
										int deep = buffer[offset] & 0xff;
										int light = buffer[offset + 1] & 0xff;
										offset += 2;
										BandLogger.debug("SLEEP TIME : " + calendar.get(1) + "," + (calendar.get(2) + 1) + "," + calendar.get(5) + ","
												+ calendar.get(11) + "," + calendar.get(12) + "," + calendar.get(13));
										BandLogger.info("total : " + totalTime + ",tDeep : " + deepTime + " ,tLight : " + lightTime + ",deep : " + deep + ",light : " + light);
										// startTime is the session start on every record; only
										// hourTime, measureTime and hour change per slot.
										Calendar startCalendar = Calendar.getInstance();
										startCalendar.set(year, month - 1, day, hour, minute, 0);
										startCalendar.set(14, 0);
										record.setStartTime(startCalendar.getTimeInMillis());
										record.setHourTime(hourTime);
										long endTime;
										// Only the last pair gets an end time: the slot's hour
										// times 60 plus deep and light, replacing the minute. A
										// 00:00 slot with deep 30 and light 15 gives 45 minutes,
										// so 00:45; other records get 0.
										if(index == buffer.length / 2 - 1) {
											Calendar endCalendar = Calendar.getInstance();
											endCalendar.setTimeInMillis(calendar.getTimeInMillis());
											int endMinutes = endCalendar.get(11) * 60 + deep + light;
											int endHour = endMinutes / 60;
											int endMinute = endMinutes % 60;
											BandLogger.info("endSleepTimeHour : " + endHour + ",endSleepTimeMin : " + endMinute);
											endCalendar.set(11, endHour);
											endCalendar.set(12, endMinute);
											endTime = endCalendar.getTimeInMillis();
										} else {
											endTime = 0L;
										}
										record.setEndTime(endTime);
										record.setMeasureTime(calendar.getTimeInMillis());
										record.setHour(calendar.get(11));
										record.setTotalTime(totalTime);
										record.setTotalDeepTime(deepTime);
										record.setTotalLightTime(lightTime);
										record.setDeep(deep);
										record.setLight(light);
										records.add(record);
										index++;
									}
									BandLogger.log("isValidSleepTime ; true", 4);
									BandLogger.debug("SLEEP SYNC isValid : true");
									this.connection.onResult(records);
								}
							}
						} else {
							// Three models: the buffer may hold several sessions, each record
							// waits in dayRecords, and a session's records move to records only
							// once that session's totals are complete.
							DeviceMessage message = new DeviceMessage(22, data);
							if(packetManager.isPendingRequest(msgType)) {
								SessionData sleepData = packetManager.getSleepSyncData();
								sleepData.sleepSendCount = message.getSendNum();
								BandLogger.trace("BLE_MSG_URBAN_SLLEP_SYNC_DATA_CFM [" + sleepData.sleepSendCount + " / " + sleepData.sleepPacketCount + " ]");
								int sendCount = sleepData.sleepSendCount;
								int packetCount = sleepData.sleepPacketCount;
								if(sendCount < packetCount) {
									this.connection.resetTimeout();
									if(!copySyncChunk(message.getPayload(), sleepData.sleepBuffer, sleepData.sleepSendCount, 12)) {
										notifyMeasureStatus((byte) 1, msgType);
										break;
									}
									byte[] request = packetManager.buildPacket((byte) 42, null);
									EventListener listener = this.listeners.sleepSyncListener;
									packetManager.sendRequest((byte) 42, request, listener, 3, 3000);
								} else if(sendCount == packetCount) {
									int lastLength = sleepData.sleepRemainderLength != 0 ? sleepData.sleepRemainderLength : 12;
									if(!copySyncChunk(message.getPayload(), sleepData.sleepBuffer, sleepData.sleepSendCount, lastLength)) {
										notifyMeasureStatus((byte) 1, msgType);
										break;
									}
									BandLogger.trace("SLEEP SYNC COMPLETED!!!");
									ArrayList dayRecords = new ArrayList<>();
									ArrayList records = new ArrayList<>();
									byte[] buffer = sleepData.sleepBuffer;
									Calendar calendar = Calendar.getInstance();
									int offset = 0;
									int lastYear = 0;
									int lastMonth = 0;
									int day = 0;
									int hour = 0;
									int minute = 0;
									int totalDeep = 0;
									int totalLight = 0;
									int totalTime = 0;
									// 0xFF starts a new session: year, month, day, hour, minute follow, then (deep, light) pairs per hour
									while(offset < buffer.length) {
										SleepRecord record = new SleepRecord();
										int previousYear = lastYear;
										calendar.set(13, 0);
										int year;
										int month;
										long hourTime;
										int lightBase;
										int dataOffset;
										// A marker needs 8 bytes (itself, five time bytes and one
										// pair); with fewer left, break leaves only the while
										// loop, and records gathered so far are still flushed and
										// delivered.
										if((buffer[offset] & 0xff) == 255) {
											if(offset + 7 >= buffer.length) {
												break;
											}
											// Records of the previous session are stamped with
											// that session's totals before the new one starts.
											if(dayRecords.size() > 0) {
												Iterator iterator = dayRecords.iterator();
												while(iterator.hasNext()) {
													SleepDataRecord dayRecord = (SleepRecord) iterator.next();
													dayRecord.setTotalTime(totalTime);
													dayRecord.setTotalDeepTime(totalDeep);
													dayRecord.setTotalLightTime(totalLight);
													records.add(dayRecord);
												}
												dayRecords.clear();
											}
											offset++;
											year = (buffer[offset] & 0xff) + 2000;
											month = buffer[offset + 1] & 0xff;
											int startDay = buffer[offset + 2] & 0xff;
											int startHour = buffer[offset + 3] & 0xff;
											minute = buffer[offset + 4] & 0xff;
											BandLogger.debug(androidx.activity.OutlinedHelpers.l("start time : ", year, ",", month, ",").append(startDay).append(",")
													.append(startHour).append(",").append(minute).toString());
											calendar.set(year, month - 1, startDay, startHour, minute, 0);
											// Deep is reset here and light through lightBase = 0
											// below, so totals restart per session.
											totalDeep = 0;
											calendar.set(14, 0);
											hourTime = calendar.getTimeInMillis();
											lightBase = 0;
											dataOffset = offset + 5;
											day = startDay;
											hour = startHour;
										} else {
											// A pair needs two bytes; a single trailing byte ends
											// decoding.
											if(offset + 1 >= buffer.length) {
												break;
											}
											// Later pairs keep the session's year, month, day,
											// hour and minute for startTime, and move the calendar
											// to the top of the next hour for hourTime.
											calendar.set(12, 0);
											calendar.set(14, 0);
											calendar.add(11, 1);
											long nextHourTime = calendar.getTimeInMillis();
											month = lastMonth;
											lightBase = totalLight;
											year = previousYear;
											hourTime = nextHourTime;
											dataOffset = offset;
										}
										int deep = buffer[dataOffset] & 0xff;
										int light = buffer[dataOffset + 1] & 0xff;
										Calendar startCalendar = Calendar.getInstance();
										startCalendar.set(year, month - 1, day, hour, minute, 0);
										startCalendar.set(14, 0);
										record.setStartTime(startCalendar.getTimeInMillis());
										record.setHourTime(hourTime);
										Calendar endCalendar = Calendar.getInstance();
										endCalendar.setTimeInMillis(calendar.getTimeInMillis());
										BandLogger.debug("SLEEP TIME : " + calendar.get(1) + "," + (calendar.get(2) + 1) + "," + calendar.get(5) + ","
												+ calendar.get(11) + "," + calendar.get(12) + "," + calendar.get(13));
										// End time is the slot's hour times 60 plus deep and
										// light: a 22:30 slot with deep 10 and light 20 gives 1350
										// minutes, 22:30; a 23:00 slot with 15 and 25 gives 23:40.
										// A sum reaching hour 24 rolls into the next day with the
										// default lenient Calendar.
										int endMinutes = endCalendar.get(11) * 60 + deep + light;
										int endHour = endMinutes / 60;
										int endMinute = endMinutes % 60;
										BandLogger.info("endSleepTimeHour : " + endHour + ",endSleepTimeMin : " + endMinute);
										endCalendar.set(11, endHour);
										endCalendar.set(12, endMinute);
										record.setEndTime(endCalendar.getTimeInMillis());
										record.setMeasureTime(calendar.getTimeInMillis());
										record.setHour(calendar.get(11));
										// Running session totals: with the two slots above, deep
										// reaches 25, light 45 and total 70, and both records
										// later receive those three values.
										totalDeep += deep;
										int lightSum = lightBase + light;
										int total = totalDeep + lightSum;
										BandLogger.debug(androidx.activity.OutlinedHelpers.l("total : ", total, ",tDeep : ", totalDeep, " ,tLight : ").append(lightSum)
												.append(",deep : ").append(deep).append(",light : ").append(light).toString());
										record.setDeep(deep);
										record.setLight(light);
										dayRecords.add(record);
										// The next record starts right after this pair, whether or
										// not this record began with a marker.
										offset = dataOffset + 2;
										lastMonth = month;
										totalTime = total;
										lastYear = year;
										totalLight = lightSum;
									}
									// Flushes the last session, which no following marker closes.
									if(dayRecords.size() > 0) {
										Iterator iterator = dayRecords.iterator();
										while(iterator.hasNext()) {
											SleepDataRecord dayRecord = (SleepRecord) iterator.next();
											dayRecord.setTotalTime(totalTime);
											dayRecord.setTotalDeepTime(totalDeep);
											dayRecord.setTotalLightTime(totalLight);
											records.add(dayRecord);
										}
										dayRecords.clear();
									}
									BandLogger.log("isValidSleepTime ; true", 4);
									BandLogger.debug("SLEEP SYNC isValid : true");
									this.connection.onResult(records);
								}
							}
						}
					}
					break;
				}
				// Type 44 pushes the battery level from byte 3, read unsigned.
				case 44: {
					byte dataLength = data[2];
					int level = data[3] & 0xff;
					BandLogger.debug("BLE_MSG_URBAN_BATT_INFO, level : " + level);
					BandManager manager = this.listeners;
					if(manager != null && manager.getUrbanListener() != null) {
						this.listeners.getUrbanListener().onBatteryLevel(level);
					}
					break;
				}
				// Type 46 reports any non-zero sleep status byte as 1 and zero as 0.
				case 46: {
					DeviceMessage message = new DeviceMessage(19, data);
					byte status = message.getStatus();
					if(status == 0) {
						if(packetManager.isPendingRequest(msgType)) {
							byte sleepStatus = message.getSleepStatus();
							BandLogger.debug("sleepStatus = " + (int) sleepStatus);
							int sleeping = sleepStatus == 0 ? 0 : 1;
							this.connection.onResult(sleeping);
						}
						break;
					}
					BandLogger.debug("[ERROR]BLE_MSG_URBAN_SLEEP_STATUS_CFM");
					notifyMeasureStatus(status, msgType);
					break;
				}
				// Type 48 asks for the exercise goal. The exercise listener supplies {goal,
				// pressure}; index 1 must hold a non-null Float because it is unboxed, and a null
				// array returns at once, skipping the lastMsgType update. A non-null goal is
				// answered with a type 49 packet built from both values.
				case 48: {
					BandLogger.debug("BLE_MSG_EXERCISE_BtoA_START_REQ");
					if(this.listeners.getExerciseListener() != null) {
						Object[] goalInfo = this.listeners.getExerciseListener().getExerciseGoal();
						if(goalInfo == null) {
							return;
						}
						ExerciseGoal goal = (ExerciseGoal) goalInfo[0];
						float pressure = (Float) goalInfo[1];
						BandLogger.info("seaPressure : " + pressure);
						if(goal != null) {
							Object[] params = {goal, pressure};
							byte[] response = packetManager.buildPacket((byte) 49, params);
							BandLogger.info("sendPacket : " + response);
							this.connection.sendPacket(response);
						}
					}
					break;
				}
				// Type 50 reports an exercise stopped on the device: the record goes to
				// onExerciseStop and a type 51 packet is sent back. Speed, like distance, is read
				// in hundredths.
				case 50: {
					BandLogger.debug("BLE_MSG_EXERCISE_BtoA_STOP_REQ");
					ExerciseReply reply = new ExerciseReply(12, data);
					int step = Integer.parseInt(HexUtils.bytesToHex(reply.getStep()), 16);
					float distance = (float) (Integer.parseInt(HexUtils.bytesToHex(reply.getDistance()), 16) / 100.0);
					int calories = Integer.parseInt(HexUtils.bytesToHex(reply.getCalories()), 16);
					float speed = (float) (Integer.parseInt(HexUtils.bytesToHex(reply.getSpeed()), 16) / 100.0);
					int time = Integer.parseInt(HexUtils.bytesToHex(reply.getTime()), 16);
					int altitude = Integer.parseInt(HexUtils.bytesToHex(reply.getAltitude()), 16);
					BandLogger.trace("step = " + step + ", distance = " + distance + ", calories = " + calories + ", speed = " + speed + ", time = " + time
							+ ", altitude = " + altitude);
					if(packetManager != null) {
						if(this.listeners.getExerciseListener() != null) {
							this.listeners.getExerciseListener().onExerciseStop(new ExerciseRecord(step, distance, calories, speed, time, altitude));
						}
						this.connection.sendPacket(packetManager.buildPacket((byte) 51, null));
					}
					break;
				}
				case 53: {
					byte dataLength = data[2];
					byte status = data[3];
					if(status == 0) {
						if(packetManager.isPendingRequest(msgType)) {
							this.connection.onResult(null);
						}
						break;
					}
					BandLogger.debug("[ERROR]BLE_MSG_EXERCISE_AtoB_START_CFM");
					notifyMeasureStatus(status, msgType);
					break;
				}
				// Type 55 returns the same six exercise fields to a pending request as an
				// ExerciseRecord.
				case 55: {
					ExerciseReply reply = new ExerciseReply(7, data);
					byte status = reply.getStatus();
					if(status == 0) {
						int step = Integer.parseInt(HexUtils.bytesToHex(reply.getStep()), 16);
						float distance = (float) (Integer.parseInt(HexUtils.bytesToHex(reply.getDistance()), 16) / 100.0);
						int calories = Integer.parseInt(HexUtils.bytesToHex(reply.getCalories()), 16);
						float speed = (float) (Integer.parseInt(HexUtils.bytesToHex(reply.getSpeed()), 16) / 100.0);
						int time = Integer.parseInt(HexUtils.bytesToHex(reply.getTime()), 16);
						int altitude = Integer.parseInt(HexUtils.bytesToHex(reply.getAltitude()), 16);
						BandLogger.trace("step = " + step + ", distance = " + distance + ", calories = " + calories + ", speed = " + speed + ", time = " + time
								+ ", altitude = " + altitude);
						if(packetManager.isPendingRequest(msgType)) {
							this.connection.onResult(new ExerciseRecord(step, distance, calories, speed, time, altitude));
						}
						break;
					}
					BandLogger.debug("[ERROR]BLE_MSG_EXERCISE_AtoB_STOP_CFM");
					notifyMeasureStatus(status, msgType);
					break;
				}
				// Types 56 to 59 are pushed exercise updates: 56 sends all six fields to
				// onExerciseInfo, 57 sends time, heart rate and altitude to onExerciseDb, and 58
				// and 59 only log their value and call a callback with no arguments.
				case 56: {
					ExerciseReply reply = new ExerciseReply(14, data);
					int step = Integer.parseInt(HexUtils.bytesToHex(reply.getStep()), 16);
					float distance = (float) (Integer.parseInt(HexUtils.bytesToHex(reply.getDistance()), 16) / 100.0);
					int calories = Integer.parseInt(HexUtils.bytesToHex(reply.getCalories()), 16);
					float speed = (float) (Integer.parseInt(HexUtils.bytesToHex(reply.getSpeed()), 16) / 100.0);
					int time = Integer.parseInt(HexUtils.bytesToHex(reply.getTime()), 16);
					int altitude = Integer.parseInt(HexUtils.bytesToHex(reply.getAltitude()), 16);
					BandLogger.trace("step = " + step + ", distance = " + distance + ", calories = " + calories + ", speed = " + speed + ", time = " + time
							+ ", altitude = " + altitude);
					ExerciseListener listener = this.listeners.getExerciseListener();
					BandLogger.trace("listener = " + listener);
					if(listener != null) {
						listener.onExerciseInfo(new ExerciseRecord(step, distance, calories, speed, time, altitude));
					}
					break;
				}
				case 57: {
					BandLogger.debug("BLE_MSG_EXERCISE_DB_INFO");
					ExerciseReply reply = new ExerciseReply(13, data);
					int timeDb = Integer.parseInt(HexUtils.bytesToHex(reply.getTime()), 16);
					int hrmDb = reply.getHeartRate() & 0xff;
					int altitudeDb = Integer.parseInt(HexUtils.bytesToHex(reply.getAltitude()), 16);
					BandLogger.trace(androidx.activity.OutlinedHelpers.l("time : ", timeDb, ",hrm : ", hrmDb, ",altitude : ").append(altitudeDb).toString());
					ExerciseListener listener = this.listeners.getExerciseListener();
					BandLogger.trace("listener = " + listener);
					if(listener != null) {
						listener.onExerciseDb(timeDb, hrmDb, altitudeDb);
					}
					break;
				}
				case 58: {
					BandLogger.debug("BLE_MSG_EXERCISE_PPG_INFO");
					byte dataLength = data[2];
					BandLogger.trace("Exercise HRM = " + (data[3] & 0xff));
					ExerciseListener listener = this.listeners.getExerciseListener();
					BandLogger.trace("listener = " + listener);
					if(listener != null) {
						listener.onExercisePpg();
					}
					break;
				}
				case 59: {
					BandLogger.trace("altitude = " + Integer.parseInt(HexUtils.bytesToHex(new ExerciseReply(9, data).getAltitude()), 16));
					ExerciseListener listener = this.listeners.getExerciseListener();
					BandLogger.trace("listener = " + listener);
					if(listener != null) {
						listener.onAltitude();
					}
					break;
				}
				// Type 61 returns an ExerciseRecord of the six fields to a pending request.
				case 61: {
					ExerciseReply reply = new ExerciseReply(22, data);
					byte status = reply.getStatus();
					if(status == 0) {
						int step = Integer.parseInt(HexUtils.bytesToHex(reply.getStep()), 16);
						float distance = (float) (Integer.parseInt(HexUtils.bytesToHex(reply.getDistance()), 16) / 100.0);
						int calories = Integer.parseInt(HexUtils.bytesToHex(reply.getCalories()), 16);
						float speed = (float) (Integer.parseInt(HexUtils.bytesToHex(reply.getSpeed()), 16) / 100.0);
						int time = Integer.parseInt(HexUtils.bytesToHex(reply.getTime()), 16);
						int altitude = Integer.parseInt(HexUtils.bytesToHex(reply.getAltitude()), 16);
						BandLogger.trace("step = " + step + ", distance = " + distance + ", calories = " + calories + ", speed = " + speed + ", time = " + time
								+ ", altitude = " + altitude);
						ExerciseRecord record = new ExerciseRecord(step, distance, calories, speed, time, altitude);
						if(packetManager.isPendingRequest(msgType)) {
							this.connection.onResult(record);
						}
						break;
					}
					BandLogger.debug("[ERROR]BLE_MSG_EXERCISE_SYNC_CFM");
					notifyMeasureStatus(status, msgType);
					break;
				}
				// Type 63 answers an exercise state query: byte 5 equal to 1 means exercising, and
				// byte 4 selects walking (0), running (1), climbing (2) or bicycle (3), other
				// values giving null. The result is {exercising, mode}, with mode left null when
				// not exercising.
				case 63: {
					byte dataLength = data[2];
					byte status = data[3];
					if(status == 0) {
						if(packetManager.isPendingRequest(msgType)) {
							Object[] result = new Object[2];
							byte modeValue = data[4];
							boolean exercising;
							if(data[5] == 1) {
								exercising = true;
							} else {
								exercising = false;
							}
							ActivityType mode;
							if(modeValue == 0) {
								mode = ActivityType.WALKING;
							} else if(modeValue == 1) {
								mode = ActivityType.RUNNING;
							} else if(modeValue == 2) {
								mode = ActivityType.CLIMBING;
							} else if(modeValue == 3) {
								mode = ActivityType.BICYCLE;
							} else {
								mode = null;
							}
							BandLogger.trace("mode : " + mode);
							BandLogger.trace("isExercise : " + exercising);
							result[0] = exercising;
							if(exercising) {
								result[1] = mode;
							} else {
								result[1] = null;
							}
							this.connection.onResult(result);
						}
						break;
					}
					BandLogger.debug("[ERROR]BLE_MSG_EXERCISE_AtoB_START_CFM");
					notifyMeasureStatus(status, msgType);
					break;
				}
				// Type 65 confirms an exercise sync start and picks a layout. Other models, and
				// the three models when the data length byte is not 13, use one buffer filled by
				// 66/67 chunks. The three models with data length 13 fetch info, heart-rate and
				// altitude parts in turn through 72/73, 74/75 and 76/77. Every failure path
				// reports status 2, which becomes error 8 for a pending request.
				case 65: {
					this.bandModel = this.bandManager.getBandModel();
					BandLogger.debug(":::::mUUID = " + this.bandModel);
					WaterBottleModel model = this.bandModel;
					if(model != null) {
						if(model != WaterBottleModel.PWB_250 && model != WaterBottleModel.PWB_400 && model != WaterBottleModel.PWB_500) {
							SimpleReply reply = new SimpleReply(2, data);
							byte status = reply.getStatus();
							SessionData exerciseData = packetManager.getExerciseSyncData();
							BandLogger.info("exSyncData : " + exerciseData);
							if(status == 0) {
								if(packetManager.isPendingRequest(msgType)) {
									this.connection.resetTimeout();
									// Total length sits in bytes 4-5 of the reply; an exercise id
									// is read only when the data length byte is 6.
									exerciseData.exerciseTotalLength = Integer.parseInt(HexUtils.bytesToHex(Arrays.copyOfRange(reply.data, 4, 6)), 16);
									if(this.bandManager != null && (reply.getDataLength() & 0xff) == 6) {
										exerciseData.exerciseId = Integer.parseInt(HexUtils.bytesToHex(reply.getExerciseId()), 16);
									}
									exerciseData.exercisePacketCount = reply.getPacketCount() & 0xff;
									int totalLength = exerciseData.exerciseTotalLength;
									exerciseData.exerciseRemainderLength = totalLength % 12;
									exerciseData.exerciseSendCount = 0;
									exerciseData.exerciseBuffer = new byte[totalLength];
									BandLogger.trace("PaketCnt = " + exerciseData.exercisePacketCount + ", TotalDataLen = " + exerciseData.exerciseTotalLength
											+ ", remainderDataLen = " + exerciseData.exerciseRemainderLength);
									byte[] request = packetManager.buildPacket((byte) 66, null);
									EventListener listener = this.listeners.exerciseSyncListener;
									BandLogger.trace("mExerciseSyncRequestListener : " + listener);
									packetManager.sendRequest((byte) 66, request, listener, 3, 3000);
								}
								break;
							}
						} else {
							SimpleReply reply = new SimpleReply(3, data);
							if((reply.getDataLength() & 0xff) == 13) {
								byte status = reply.getStatus();
								SessionData exerciseData = packetManager.getExerciseSyncData();
								BandLogger.info("exSyncDataOver250 : " + exerciseData);
								if(status == 0) {
									if(packetManager.isPendingRequest(msgType)) {
										// Each part gets its own length, chunk count, remainder,
										// counter and buffer; the interval byte later decides the
										// timestamp layout and the sample spacing.
										exerciseData.exerciseInterval = reply.getInterval();
										exerciseData.exerciseId = Integer.parseInt(HexUtils.bytesToHex(reply.getExerciseId()), 16);
										exerciseData.infoTotalLength = Integer.parseInt(HexUtils.bytesToHex(reply.getInfoLength()), 16);
										exerciseData.infoPacketCount = reply.getInfoPacketCount() & 0xff;
										exerciseData.hrmTotalLength = Integer.parseInt(HexUtils.bytesToHex(reply.getHrmLength()), 16);
										exerciseData.hrmPacketCount = reply.getHrmPacketCount() & 0xff;
										exerciseData.altitudeTotalLength = Integer.parseInt(HexUtils.bytesToHex(reply.getAltitudeLength()), 16);
										exerciseData.altitudePacketCount = reply.getAltitudePacketCount() & 0xff;
										int infoLength = exerciseData.infoTotalLength;
										exerciseData.infoRemainderLength = infoLength % 12;
										int hrmLength = exerciseData.hrmTotalLength;
										exerciseData.hrmRemainderLength = hrmLength % 12;
										int altitudeLength = exerciseData.altitudeTotalLength;
										exerciseData.altitudeRemainderLength = altitudeLength % 12;
										exerciseData.infoSendCount = 0;
										exerciseData.hrmSendCount = 0;
										exerciseData.altitudeSendCount = 0;
										exerciseData.infoBuffer = new byte[infoLength];
										exerciseData.hrmBuffer = new byte[hrmLength];
										exerciseData.altitudeBuffer = new byte[altitudeLength];
										BandLogger.trace("Info PacketCnt = " + exerciseData.infoPacketCount + ", TotalDataLen = " + exerciseData.infoTotalLength
												+ ", remainderDataLen = " + exerciseData.infoRemainderLength);
										BandLogger.trace("Hrm PacketCnt = " + exerciseData.hrmPacketCount + ", TotalDataLen = " + exerciseData.hrmTotalLength
												+ ", remainderDataLen = " + exerciseData.hrmRemainderLength);
										BandLogger.trace("Altitude PacketCnt = " + exerciseData.altitudePacketCount + ", TotalDataLen = " + exerciseData.altitudeTotalLength
												+ ", remainderDataLen = " + exerciseData.altitudeRemainderLength);
										// Three empty parts leave nothing to sync: status 2 is
										// reported and the method returns, skipping the
										// lastMsgType update.
										if(exerciseData.infoTotalLength == 0 && exerciseData.hrmTotalLength == 0 && exerciseData.altitudeTotalLength == 0) {
											BandLogger.debug("[ERROR]BLE_MSG_EXERCISE_SYNC_START_CFM");
											notifyMeasureStatus((byte) 2, msgType);
											return;
										}
										this.connection.resetTimeout();
										byte[] request = packetManager.buildPacket((byte) 72, null);
										EventListener listener = this.listeners.exerciseSyncListener;
										BandLogger.trace("mExerciseSyncRequestListener : " + listener);
										packetManager.sendRequest((byte) 72, request, listener, 3, 3000);
									}
									break;
								}
							} else {
								SimpleReply legacyReply = new SimpleReply(2, data);
								byte status = legacyReply.getStatus();
								SessionData exerciseData = packetManager.getExerciseSyncData();
								BandLogger.info("exSyncData : " + exerciseData);
								if(status == 0) {
									if(packetManager.isPendingRequest(msgType)) {
										this.connection.resetTimeout();
										exerciseData.exerciseTotalLength = Integer.parseInt(HexUtils.bytesToHex(Arrays.copyOfRange(legacyReply.data, 4, 6)), 16);
										if(this.bandManager != null && (legacyReply.getDataLength() & 0xff) == 6) {
											exerciseData.exerciseId = Integer.parseInt(HexUtils.bytesToHex(legacyReply.getExerciseId()), 16);
										}
										exerciseData.exercisePacketCount = legacyReply.getPacketCount() & 0xff;
										int totalLength = exerciseData.exerciseTotalLength;
										exerciseData.exerciseRemainderLength = totalLength % 12;
										exerciseData.exerciseSendCount = 0;
										exerciseData.exerciseBuffer = new byte[totalLength];
										BandLogger.trace("PaketCnt = " + exerciseData.exercisePacketCount + ", TotalDataLen = " + exerciseData.exerciseTotalLength
												+ ", remainderDataLen = " + exerciseData.exerciseRemainderLength);
										byte[] request = packetManager.buildPacket((byte) 66, null);
										EventListener listener = this.listeners.exerciseSyncListener;
										BandLogger.trace("mExerciseSyncRequestListener : " + listener);
										packetManager.sendRequest((byte) 66, request, listener, 3, 3000);
									}
									break;
								}
							}
						}
						BandLogger.debug("[ERROR]BLE_MSG_EXERCISE_SYNC_START_CFM");
						notifyMeasureStatus((byte) 2, msgType);
						break;
					}
					BandLogger.debug("[ERROR]BLE_MSG_EXERCISE_SYNC_START_CFM");
					notifyMeasureStatus((byte) 2, msgType);
					break;
				}
				// Type 67 collects single-buffer exercise chunks without consulting
				// isPendingRequest. The final chunk stops the request timeout and is decoded
				// inside a try, so a short or malformed buffer raises an exception that becomes
				// error 1.
				case 67: {
					ExerciseReply reply = new ExerciseReply(25, data);
					SessionData exerciseData = packetManager.getExerciseSyncData();
					exerciseData.exerciseSendCount = reply.getSendNum();
					ArrayList samples = new ArrayList<>();
					BandLogger.trace("BLE_MSG_EXERCISE_SYNC_DATA_CFM [" + exerciseData.exerciseSendCount + " / " + exerciseData.exercisePacketCount + " ]");
					int sendCount = exerciseData.exerciseSendCount;
					int packetCount = exerciseData.exercisePacketCount;
					if(sendCount < packetCount) {
						this.connection.resetTimeout();
						if(!copySyncChunk(reply.getPayload(), exerciseData.exerciseBuffer, exerciseData.exerciseSendCount, 12)) {
							notifyMeasureStatus((byte) 1, msgType);
							break;
						}
						byte[] request = packetManager.buildPacket((byte) 66, null);
						EventListener listener = this.listeners.exerciseSyncListener;
						packetManager.sendRequest((byte) 66, request, listener, 3, 3000);
						break;
					}
					if(sendCount == packetCount) {
						this.connection.stopTimeout();
						try {
							if(exerciseData.exerciseRemainderLength != 0) {
								System.arraycopy(reply.getPayload(), 0, exerciseData.exerciseBuffer, (exerciseData.exerciseSendCount - 1) * 12, exerciseData.exerciseRemainderLength);
							} else {
								System.arraycopy(reply.getPayload(), 0, exerciseData.exerciseBuffer, (exerciseData.exerciseSendCount - 1) * 12, 12);
							}
							// Header fields are big-endian, with distance and speed in hundredths;
							// buffer.length - 22 below leaves room for the 12-byte header and the
							// 10 time bytes.
							byte[] buffer = exerciseData.exerciseBuffer;
							BandLogger.info("exerciseBuff size is " + buffer.length);
							int step = (buffer[0] & 0xff) << 8 | buffer[1] & 0xff;
							float distance = (float) (((buffer[2] & 0xff) << 8 | buffer[3] & 0xff) / 100.0);
							int calories = (buffer[4] & 0xff) << 8 | buffer[5] & 0xff;
							float speed = (float) (((buffer[6] & 0xff) << 8 | buffer[7] & 0xff) / 100.0);
							int time = (buffer[8] & 0xff) << 8 | buffer[9] & 0xff;
							int altitude = (buffer[10] & 0xff) << 8 | buffer[11] & 0xff;
							BandLogger.info("step : " + step + ",distance : " + distance + ",calories : " + calories + ",speed : " + speed + ",time : " + time
									+ ",altitude : " + altitude);
							ExerciseSummary summary = new ExerciseSummary(step, distance, calories, speed, time, altitude);
							summary.setExerciseId(exerciseData.exerciseId);
							int index = 0;
							// A 47-byte buffer holds (47 - 22) / 5 = 5 samples at offsets 12 to
							// 36, with its times at 37 to 46.
							int offset = 12;
							// samples of 5 bytes: time(2), hrm, altitude(2); the last 10 bytes hold start and stop times
							while(index < (buffer.length - 22) / 5) {
								int timeDb = (buffer[offset] & 0xff) << 8 | buffer[offset + 1] & 0xff;
								int hrmDb = buffer[offset + 2] & 0xff;
								int altitudeDb = (buffer[offset + 3] & 0xff) << 8 | buffer[offset + 4] & 0xff;
								BandLogger.debug("timeDB : " + timeDb + ",hrmDB : " + hrmDb + ",altitudeDB : " + altitudeDb);
								samples.add(new AltitudeAndPpgSample(timeDb, hrmDb, altitudeDb));
								index++;
								offset += 5;
							}
							// After the loop, offset points at the start time and offset + 5 at
							// the stop time; both become whole minutes with seconds and
							// milliseconds cleared.
							int startYear = (buffer[offset] & 0xff) + 2000;
							int startMonth = buffer[offset + 1] & 0xff;
							int startDay = buffer[offset + 2] & 0xff;
							int startHour = buffer[offset + 3] & 0xff;
							int startMinute = buffer[offset + 4] & 0xff;
							Calendar startCal = Calendar.getInstance();
							startCal.set(startYear, startMonth - 1, startDay, startHour, startMinute, 0);
							startCal.set(14, 0);
							BandLogger.debug("exercise start time : sYear : " + startYear + ",sMonth : " + startMonth + ",sDay : " + startDay + ",sHour : "
									+ startHour + ",sMinute : " + startMinute);
							int stopYear = (buffer[offset + 5] & 0xff) + 2000;
							int stopMonth = buffer[offset + 6] & 0xff;
							int stopDay = buffer[offset + 7] & 0xff;
							int stopHour = buffer[offset + 8] & 0xff;
							int stopMinute = buffer[offset + 9] & 0xff;
							BandLogger.debug("exercise stop time : eYear : " + stopYear + ",eMonth : " + stopMonth + ",eDay : " + stopDay + ",eHour : "
									+ stopHour + ",eMinute : " + stopMinute);
							Calendar stopCal = Calendar.getInstance();
							stopCal.set(stopYear, stopMonth - 1, stopDay, stopHour, stopMinute, 0);
							stopCal.set(14, 0);
							BandLogger.trace("EXERCISE SYNC COMPLETED!!!");
							summary.setStartTime(startCal.getTimeInMillis());
							summary.setEndTime(stopCal.getTimeInMillis());
							summary.setSampleList(samples);
							this.connection.onResult(summary);
						} catch(Exception e) {
							e.printStackTrace();
							notifyMeasureStatus((byte) 1, msgType);
						}
					}
					break;
				}
				// Type 68 is a live exercise update. The three models with data length 7 send
				// time, step, heart rate and altitude to onRealtimeInfoOver250; every other case
				// decodes the shorter layout and calls onRealtimeInfo. A null model does nothing.
				case 68: {
					this.bandModel = this.bandManager.getBandModel();
					BandLogger.debug(":::::mUUID = " + this.bandModel);
					WaterBottleModel model = this.bandModel;
					if(model != null) {
						int step;
						int hrm;
						int altitude;
						ExerciseListener listener;
						if(model != WaterBottleModel.PWB_250 && model != WaterBottleModel.PWB_400 && model != WaterBottleModel.PWB_500) {
							ExerciseReply reply = new ExerciseReply(18, data);
							step = Integer.parseInt(HexUtils.bytesToHex(reply.getStep()), 16);
							hrm = reply.getHeartRate() & 0xff;
							altitude = Integer.parseInt(HexUtils.bytesToHex(reply.getAltitude()), 16);
							BandLogger.trace(androidx.activity.OutlinedHelpers.l("step = ", step, ", hrm = ", hrm, ", altitude = ").append(altitude).toString());
							listener = this.listeners.getExerciseListener();
							BandLogger.trace("listener = " + listener);
							if(listener == null) {
								break;
							}
						} else {
							ExerciseReply reply = new ExerciseReply(19, data);
							BandLogger.debug("::::exercise_realTime_info_over_250.getDL() = " + (int) reply.getDataLength());
							if((reply.getDataLength() & 0xff) == 7) {
								int time = Integer.parseInt(HexUtils.bytesToHex(reply.getTime()), 16);
								int realtimeStep = Integer.parseInt(HexUtils.bytesToHex(reply.getStep()), 16);
								int realtimeHrm = reply.getHeartRate() & 0xff;
								int realtimeAltitude = Integer.parseInt(HexUtils.bytesToHex(reply.getAltitude()), 16);
								BandLogger.trace(androidx.activity.OutlinedHelpers.l("time = ", time, ", step = ", realtimeStep, ", hrm = ").append(realtimeHrm)
										.append(", altitude = ").append(realtimeAltitude).toString());
								ExerciseListener realtimeListener = this.listeners.getExerciseListener();
								BandLogger.trace("listener = " + realtimeListener);
								if(realtimeListener != null) {
									realtimeListener.onRealtimeInfoOver250(time, realtimeStep, realtimeHrm, realtimeAltitude);
								}
								break;
							}
							ExerciseReply legacyReply = new ExerciseReply(18, data);
							step = Integer.parseInt(HexUtils.bytesToHex(legacyReply.getStep()), 16);
							hrm = legacyReply.getHeartRate() & 0xff;
							altitude = Integer.parseInt(HexUtils.bytesToHex(legacyReply.getAltitude()), 16);
							BandLogger.trace(androidx.activity.OutlinedHelpers.l("step = ", step, ", hrm = ", hrm, ", altitude = ").append(altitude).toString());
							listener = this.listeners.getExerciseListener();
							BandLogger.trace("listener = " + listener);
							if(listener == null) {
								break;
							}
						}
						listener.onRealtimeInfo(step, hrm, altitude);
					}
					break;
				}
				case 71: {
					byte dataLength = data[2];
					byte status = data[3];
					if(status == 0) {
						if(packetManager.isPendingRequest(msgType)) {
							this.connection.onResult(null);
						}
						break;
					}
					BandLogger.debug("[ERROR]BLE_MSG_EXERCISE_PPG_START_CFM");
					notifyMeasureStatus(status, msgType);
					break;
				}
				// Type 73 collects the info part of a three-part exercise sync; a send number of
				// 255 reports error 1 and returns.
				case 73: {
					ExerciseReply reply = new ExerciseReply(28, data);
					SessionData exerciseData = packetManager.getExerciseSyncData();
					// The send number is stored in infoSendCount and tested in one expression.
					if(((exerciseData.infoSendCount = reply.getSendNum()) & 0xff) == 255) {
						BandLogger.debug("[ERROR]BLE_MSG_EXERCISE_SYNC_DATA_INFO_CFM");
						notifyMeasureStatus((byte) 1, msgType);
						return;
					}
					BandLogger.trace("BLE_MSG_EXERCISE_SYNC_DATA_INFO_CFM [" + exerciseData.infoSendCount + " / " + exerciseData.infoPacketCount + " ]");
					int sendCount = exerciseData.infoSendCount;
					int packetCount = exerciseData.infoPacketCount;
					if(sendCount < packetCount) {
						this.connection.resetTimeout();
						if(!copySyncChunk(reply.getPayload(), exerciseData.infoBuffer, exerciseData.infoSendCount, 12)) {
							notifyMeasureStatus((byte) 1, msgType);
							break;
						}
						byte[] request = packetManager.buildPacket((byte) 72, null);
						EventListener listener = this.listeners.exerciseSyncListener;
						packetManager.sendRequest((byte) 72, request, listener, 3, 3000);
						break;
					}
					// On the last info chunk the header is decoded as in type 67, then start and
					// stop times: interval 2 uses year, month, day, hour, minute and second at
					// bytes 12-17 and 18-23, other intervals five bytes at 12-16 and 17-21 with
					// seconds set to 0. The summary is kept in packetManager and the heart-rate
					// part requested with type 74.
					if(sendCount == packetCount) {
						try {
							if(exerciseData.infoRemainderLength != 0) {
								System.arraycopy(reply.getPayload(), 0, exerciseData.infoBuffer, (exerciseData.infoSendCount - 1) * 12, exerciseData.infoRemainderLength);
							} else {
								System.arraycopy(reply.getPayload(), 0, exerciseData.infoBuffer, (exerciseData.infoSendCount - 1) * 12, 12);
							}
							byte[] buffer = exerciseData.infoBuffer;
							BandLogger.info("exerciseInfoBuff size is " + buffer.length);
							int step = (buffer[0] & 0xff) << 8 | buffer[1] & 0xff;
							float distance = (float) (((buffer[2] & 0xff) << 8 | buffer[3] & 0xff) / 100.0);
							int calories = (buffer[4] & 0xff) << 8 | buffer[5] & 0xff;
							float speed = (float) (((buffer[6] & 0xff) << 8 | buffer[7] & 0xff) / 100.0);
							int time = (buffer[8] & 0xff) << 8 | buffer[9] & 0xff;
							int altitude = buffer[11] & 0xff | (buffer[10] & 0xff) << 8;
							BandLogger.info("step : " + step + ",distance : " + distance + ",calories : " + calories + ",speed : " + speed + ",time : " + time
									+ ",altitude : " + altitude);
							ExerciseSummary summary = new ExerciseSummary(step, distance, calories, speed, time, altitude);
							summary.setExerciseId(exerciseData.exerciseId);
							BandLogger.trace("step = " + step + ", distance = " + distance + ", calories = " + calories + ", speed = " + speed + ", time = " + time
									+ ", altitude = " + altitude);
							Calendar startCal = Calendar.getInstance();
							Calendar stopCal = Calendar.getInstance();
							BandLogger.debug(":::::::exSyncDataOver250.exerciseInterval = " + exerciseData.exerciseInterval);
							if(exerciseData.exerciseInterval == 2) {
								int startYear = (buffer[12] & 0xff) + 2000;
								int startMonth = buffer[13] & 0xff;
								int startDay = buffer[14] & 0xff;
								int startHour = buffer[15] & 0xff;
								int startMinute = buffer[16] & 0xff;
								int startSecond = buffer[17] & 0xff;
								startCal.set(startYear, startMonth - 1, startDay, startHour, startMinute, startSecond);
								startCal.set(14, 0);
								BandLogger.debug("exercise start time : sYear : " + startYear + ",sMonth : " + startMonth + ",sDay : " + startDay + ",sHour : "
										+ startHour + ",sMinute : " + startMinute + ", sSecs = " + startSecond);
								int stopYear = (buffer[18] & 0xff) + 2000;
								int stopMonth = buffer[19] & 0xff;
								int stopDay = buffer[20] & 0xff;
								int stopHour = buffer[21] & 0xff;
								int stopMinute = buffer[22] & 0xff;
								int stopSecond = buffer[23] & 0xff;
								BandLogger.debug("exercise stop time : eYear : " + stopYear + ",eMonth : " + stopMonth + ",eDay : " + stopDay + ",eHour : "
										+ stopHour + ",eMinute : " + stopMinute + ", eSecs = " + stopSecond);
								stopCal.set(stopYear, stopMonth - 1, stopDay, stopHour, stopMinute, stopSecond);
							} else {
								int startYear = (buffer[12] & 0xff) + 2000;
								int startMonth = buffer[13] & 0xff;
								int startDay = buffer[14] & 0xff;
								int startHour = buffer[15] & 0xff;
								int startMinute = buffer[16] & 0xff;
								startCal.set(startYear, startMonth - 1, startDay, startHour, startMinute, 0);
								startCal.set(14, 0);
								BandLogger.debug("exercise start time : sYear : " + startYear + ",sMonth : " + startMonth + ",sDay : " + startDay + ",sHour : "
										+ startHour + ",sMinute : " + startMinute);
								int stopYear = (buffer[17] & 0xff) + 2000;
								int stopMonth = buffer[18] & 0xff;
								int stopDay = buffer[19] & 0xff;
								int stopHour = buffer[20] & 0xff;
								int stopMinute = buffer[21] & 0xff;
								BandLogger.debug("exercise stop time : eYear : " + stopYear + ",eMonth : " + stopMonth + ",eDay : " + stopDay + ",eHour : "
										+ stopHour + ",eMinute : " + stopMinute);
								stopCal.set(stopYear, stopMonth - 1, stopDay, stopHour, stopMinute, 0);
							}
							stopCal.set(14, 0);
							summary.setStartTime(startCal.getTimeInMillis());
							summary.setEndTime(stopCal.getTimeInMillis());
							packetManager.setExerciseSummary(summary);
							this.connection.resetTimeout();
							byte[] request = packetManager.buildPacket((byte) 74, null);
							EventListener listener = this.listeners.exerciseSyncListener;
							packetManager.sendRequest((byte) 74, request, listener, 3, 3000);
						} catch(Exception e) {
							e.printStackTrace();
							notifyMeasureStatus((byte) 1, msgType);
						}
						break;
					}
					// Reached when neither branch above applies; if the info part is empty, an
					// empty summary is stored and the sync moves on to the heart-rate part.
					if(exerciseData.infoTotalLength == 0) {
						this.connection.resetTimeout();
						ExerciseSummary summary = new ExerciseSummary();
						packetManager.setExerciseSummary(summary);
						byte[] request = packetManager.buildPacket((byte) 74, null);
						EventListener listener = this.listeners.exerciseSyncListener;
						packetManager.sendRequest((byte) 74, request, listener, 3, 3000);
					}
					break;
				}
				// Type 75 collects the heart-rate part; a send number of 255 skips straight to the
				// altitude request, type 76.
				case 75: {
					ExerciseReply reply = new ExerciseReply(26, data);
					SessionData exerciseData = packetManager.getExerciseSyncData();
					exerciseData.hrmSendCount = reply.getSendNum();
					BandLogger.debug("exSyncDataHrm.exerciseHrmSendCnt = " + exerciseData.hrmSendCount);
					if((exerciseData.hrmSendCount & 0xff) == 255) {
						BandLogger.debug("[ERROR]BLE_MSG_EXERCISE_SYNC_DATA_HRM_CFM");
						this.connection.resetTimeout();
						byte[] request = packetManager.buildPacket((byte) 76, null);
						EventListener listener = this.listeners.exerciseSyncListener;
						packetManager.sendRequest((byte) 76, request, listener, 3, 3000);
						return;
					}
					BandLogger.trace("BLE_MSG_EXERCISE_SYNC_DATA_HRM_CFM [" + exerciseData.hrmSendCount + " / " + exerciseData.hrmPacketCount + " ]");
					int sendCount = exerciseData.hrmSendCount;
					int packetCount = exerciseData.hrmPacketCount;
					if(sendCount < packetCount) {
						this.connection.resetTimeout();
						if(!copySyncChunk(reply.getPayload(), exerciseData.hrmBuffer, exerciseData.hrmSendCount, 12)) {
							notifyMeasureStatus((byte) 1, msgType);
							break;
						}
						byte[] request = packetManager.buildPacket((byte) 74, null);
						EventListener listener = this.listeners.exerciseSyncListener;
						packetManager.sendRequest((byte) 74, request, listener, 3, 3000);
						break;
					}
					if(sendCount == packetCount) {
						try {
							if(exerciseData.hrmRemainderLength != 0) {
								System.arraycopy(reply.getPayload(), 0, exerciseData.hrmBuffer, (exerciseData.hrmSendCount - 1) * 12, exerciseData.hrmRemainderLength);
							} else {
								System.arraycopy(reply.getPayload(), 0, exerciseData.hrmBuffer, (exerciseData.hrmSendCount - 1) * 12, 12);
							}
							ArrayList hrmRecords = new ArrayList<>();
							ExerciseSummary summary = packetManager.getExerciseSummary();
							byte[] buffer = exerciseData.hrmBuffer;
							int interval = exerciseData.exerciseInterval;
							BandLogger.debug("::::::::::::interval = " + interval);
							int index;
							int timeStep;
							// One byte per sample. Intervals 1 and 2 number samples from 1 with a
							// step of 10, others from 0 with a step of 3, so three bytes give
							// times 10, 20, 30 or 0, 3, 6. The list is attached to the summary
							// stored by type 73.
							if(interval == 1 || interval == 2) {
								index = 1;
								timeStep = 10;
							} else {
								index = 0;
								timeStep = 3;
							}
							for(int i = 0; i < buffer.length; i++) {
								int hrmDb = buffer[i] & 0xff;
								int time = timeStep * index;
								BandLogger.debug("index = " + index + ", timeDB * index = " + time + ", hrmDB : " + hrmDb);
								index++;
								hrmRecords.add(new HrmRecord(time, hrmDb));
							}
							summary.setHrmList(hrmRecords);
							BandLogger.trace("EXERCISE HRM SYNC COMPLETED!!!");
							this.connection.resetTimeout();
							byte[] request = packetManager.buildPacket((byte) 76, null);
							EventListener listener = this.listeners.exerciseSyncListener;
							packetManager.sendRequest((byte) 76, request, listener, 3, 3000);
						} catch(Exception e) {
							e.printStackTrace();
							notifyMeasureStatus((byte) 1, msgType);
						}
					}
					break;
				}
				// Type 77 collects the altitude part and finishes the sync by completing the
				// request with the stored summary; a send number of 255 delivers the summary as it
				// stands.
				case 77: {
					ExerciseReply reply = new ExerciseReply(23, data);
					SessionData exerciseData = packetManager.getExerciseSyncData();
					if(((exerciseData.altitudeSendCount = reply.getSendNum()) & 0xff) == 255) {
						BandLogger.debug("[ERROR]BLE_MSG_EXERCISE_SYNC_DATA_ALTITUDE_CFM");
						this.connection.onResult(packetManager.getExerciseSummary());
						return;
					}
					BandLogger.trace("BLE_MSG_EXERCISE_SYNC_DATA_ALTITUDE_CFM [" + exerciseData.altitudeSendCount + " / " + exerciseData.altitudePacketCount + " ]");
					int sendCount = exerciseData.altitudeSendCount;
					int packetCount = exerciseData.altitudePacketCount;
					if(sendCount < packetCount) {
						this.connection.resetTimeout();
						if(!copySyncChunk(reply.getPayload(), exerciseData.altitudeBuffer, exerciseData.altitudeSendCount, 12)) {
							notifyMeasureStatus((byte) 1, msgType);
							break;
						}
						byte[] request = packetManager.buildPacket((byte) 76, null);
						EventListener listener = this.listeners.exerciseSyncListener;
						packetManager.sendRequest((byte) 76, request, listener, 3, 3000);
						break;
					}
					if(sendCount == packetCount) {
						this.connection.stopTimeout();
						try {
							if(exerciseData.altitudeRemainderLength != 0) {
								System.arraycopy(reply.getPayload(), 0, exerciseData.altitudeBuffer, (exerciseData.altitudeSendCount - 1) * 12, exerciseData.altitudeRemainderLength);
							} else {
								System.arraycopy(reply.getPayload(), 0, exerciseData.altitudeBuffer, (exerciseData.altitudeSendCount - 1) * 12, 12);
							}
							ArrayList altitudeRecords = new ArrayList<>();
							ExerciseSummary summary = packetManager.getExerciseSummary();
							byte[] buffer = exerciseData.altitudeBuffer;
							BandLogger.info("exerciseAltitudeBuff size is " + buffer.length);
							int index;
							int timeStep;
							// Here only interval 2 numbers from 1 with step 10; interval 1 takes
							// the 0-and-3 scheme, unlike the heart-rate part.
							if(packetManager.getExerciseSyncData().exerciseInterval == 2) {
								index = 1;
								timeStep = 10;
							} else {
								index = 0;
								timeStep = 3;
							}
							// Two big-endian bytes per sample; an odd buffer length puts buffer[i
							// + 1] outside the array, caught below as error 1.
							for(int i = 0; i < buffer.length; i += 2) {
								int altitudeDb = (buffer[i] & 0xff) << 8 | buffer[i + 1] & 0xff;
								int time = timeStep * index;
								BandLogger.debug("index = " + index + ", timeDB * index = " + time + ", AltitudeDB : " + altitudeDb);
								index++;
								altitudeRecords.add(new AltitudeRecord(time, altitudeDb));
							}
							summary.setAltitudeList(altitudeRecords);
							BandLogger.trace("EXERCISE ALTITUDE SYNC COMPLETED!!!");
							this.connection.onResult(summary);
						} catch(Exception e) {
							e.printStackTrace();
							notifyMeasureStatus((byte) 1, msgType);
						}
					}
					break;
				}
				// The status-only confirmations from here on share one pattern: status 0 completes
				// a pending request with null, any other status is mapped through
				// notifyMeasureStatus. Only the reply class and its constructor argument differ.
				case 81: {
					byte status = new SettingReply(7, data).getStatus();
					if(status == 0) {
						if(packetManager.isPendingRequest(msgType)) {
							this.connection.onResult(null);
						}
						break;
					}
					BandLogger.debug("[ERROR]BLE_MSG_RTC_CFM");
					notifyMeasureStatus(status, msgType);
					break;
				}
				case 83: {
					byte status = new SettingReply(23, data).getStatus();
					if(status == 0) {
						if(packetManager.isPendingRequest(msgType)) {
							this.connection.onResult(null);
						}
						break;
					}
					BandLogger.debug("[ERROR]BLE_MSG_USERPROFILE_CFM");
					notifyMeasureStatus(status, msgType);
					break;
				}
				case 85: {
					byte status = new SettingReply(1, data).getStatus();
					if(status == 0) {
						if(packetManager.isPendingRequest(msgType)) {
							this.connection.onResult(null);
						}
						break;
					}
					BandLogger.debug("[ERROR]BLE_MSG_LANGUAGE_CFM");
					notifyMeasureStatus(status, msgType);
					break;
				}
				case 87: {
					byte status = new SettingReply(19, data).getStatus();
					if(status == 0) {
						if(packetManager.isPendingRequest(msgType)) {
							this.connection.onResult(null);
						}
						break;
					}
					BandLogger.debug("[ERROR]BLE_MSG_UNIT_CFM");
					notifyMeasureStatus(status, msgType);
					break;
				}
				// Type 89 returns {version text, bin type} to a pending request; new
				// String(byte[]) decodes the version with the platform default charset.
				case 89: {
					SettingReply reply = new SettingReply(27, data);
					byte status = reply.getStatus();
					if(status == 0) {
						if(packetManager.isPendingRequest(msgType)) {
							Object[] swRet = new Object[2];
							byte[] byVersion = reply.getVersion();
							int binType = reply.getBinType() & 0xff;
							String swVersion = new String(byVersion);
							swRet[0] = swVersion;
							swRet[1] = binType;
							BandLogger.info("SW Version = " + swVersion + ", bin_type = " + binType);
							this.connection.onResult(swRet);
						}
						break;
					}
					BandLogger.debug("[ERROR]BLE_MSG_UNIT_CFM");
					notifyMeasureStatus(status, msgType);
					break;
				}
				case 91: {
					byte status = new SettingReply(25, data).getStatus();
					if(status == 0) {
						if(packetManager.isPendingRequest(msgType)) {
							this.connection.onResult(null);
						}
						break;
					}
					BandLogger.debug("[ERROR]BLE_MSG_USER_PPG_CFM");
					notifyMeasureStatus(status, msgType);
					break;
				}
				case 93: {
					byte status = new SettingReply(13, data).getStatus();
					if(status == 0) {
						if(packetManager.isPendingRequest(msgType)) {
							this.connection.onResult(null);
						}
						break;
					}
					BandLogger.debug("[ERROR]BLE_MSG_SLEEP_TIME_CFM");
					notifyMeasureStatus(status, msgType);
					break;
				}
				case 95: {
					byte status = new SettingReply(5, data).getStatus();
					if(status == 0) {
						if(packetManager.isPendingRequest(msgType)) {
							this.connection.onResult(null);
						}
						break;
					}
					BandLogger.debug("[ERROR]BLE_MSG_PPG_INTERVAL_CFM");
					notifyMeasureStatus(status, msgType);
					break;
				}
				case 97: {
					byte status = new Packet(28, data).getStatus();
					if(status == 0) {
						if(packetManager.isPendingRequest(msgType)) {
							this.connection.onResult(null);
						}
						break;
					}
					BandLogger.debug("[ERROR]BLE_MSG_EXERCISE_DISPLAY_ITEM_CFM");
					notifyMeasureStatus(status, msgType);
					break;
				}
				case 99: {
					byte status = new Packet(23, data).getStatus();
					if(status == 0) {
						if(packetManager.isPendingRequest(msgType)) {
							this.connection.onResult(null);
						}
						break;
					}
					BandLogger.debug("[ERROR]BLE_MSG_PPG_INTERVAL_CFM");
					notifyMeasureStatus(status, msgType);
					break;
				}
				// Type 100 is pushed by the device: byte 3 equal to 1 reaches the tilt listener as
				// true, and the fixed 8-byte frame below is sent back whether or not a listener
				// exists, without going through packetManager.
				case 100: {
					UrbanListener tiltListener = this.listeners.getTiltListener();
					BandLogger.debug(":::::::bandTiltListener = " + tiltListener);
					byte dataLength = data[2];
					byte tilt = data[3];
					BandLogger.debug(">>>>>>>isTilt = " + (int) tilt);
					if(tiltListener != null) {
						tiltListener.onTilt(tilt == 1);
					}
					byte[] response = {-86, 101, 1, 0, 102, -91, 90, 126};
					BandLogger.info("sendPacket : " + response);
					this.connection.sendPacket(response);
					break;
				}
				case 101: {
					byte status = new SettingReply(15, data).getStatus();
					if(status == 0) {
						if(packetManager.isPendingRequest(msgType)) {
							this.connection.onResult(null);
						}
						break;
					}
					BandLogger.debug("[ERROR]BLE_MSG_TILT_CFM");
					notifyMeasureStatus(status, msgType);
					break;
				}
				case 103: {
					byte status = new SettingReply(21, data).getStatus();
					if(status == 0) {
						if(packetManager.isPendingRequest(msgType)) {
							this.connection.onResult(null);
						}
						break;
					}
					BandLogger.debug("[ERROR]BLE_MSG_URBAN_PPG_INTERVAL_CFM");
					notifyMeasureStatus(status, msgType);
					break;
				}
				case 105: {
					byte status = new SettingReply(3, data).getStatus();
					if(status == 0) {
						if(packetManager.isPendingRequest(msgType)) {
							this.connection.onResult(null);
						}
						break;
					}
					BandLogger.debug("[ERROR]BLE_MSG_OLED_DISPLAY_CFM");
					notifyMeasureStatus(status, msgType);
					break;
				}
				case 107: {
					byte status = new SettingReply(11, data).getStatus();
					if(status == 0) {
						if(packetManager.isPendingRequest(msgType)) {
							this.connection.onResult(null);
						}
						break;
					}
					BandLogger.debug("[ERROR]BLE_MSG_SLEEP_ALARM_CFM");
					notifyMeasureStatus(status, msgType);
					break;
				}
				case 109: {
					byte status = new SettingReply(17, data).getStatus();
					if(status == 0) {
						if(packetManager.isPendingRequest(msgType)) {
							this.connection.onResult(null);
						}
						break;
					}
					BandLogger.debug("[ERROR]BLE_MSG_TIME_FORMAT_CFM");
					notifyMeasureStatus(status, msgType);
					break;
				}
				// Type 111 switches on byte 4: sub-type 32 is a plain confirmation and 33 returns
				// byte 5 as an Integer to a pending request. The log line after the branches runs
				// for every sub-type.
				case 111: {
					BandLogger.debug("BLE_MSG_SETTING_DWB_400_CFM");
					byte status = data[3];
					byte subType = data[4];
					BandLogger.debug(":::::status = " + (int) status + " subType = " + HexUtils.byteToHex(subType));
					if(subType == 32) {
						if(status == 0) {
							if(packetManager.isPendingRequest(msgType)) {
								this.connection.onResult(null);
							}
						} else {
							BandLogger.debug(new StringBuilder("[ERROR] : ").append(HexUtils.byteToHex(subType)).toString());
							notifyMeasureStatus(status, msgType);
						}
					} else if(subType == 33) {
						if(status == 0) {
							byte aqiDisplay = data[5];
							BandLogger.debug(":::::aqiDisp = " + (int) aqiDisplay);
							if(packetManager.isPendingRequest(msgType)) {
								this.connection.onResult((int) aqiDisplay);
							}
						} else {
							BandLogger.debug(new StringBuilder("[ERROR] : ").append(HexUtils.byteToHex(subType)).toString());
							notifyMeasureStatus(status, msgType);
						}
					}
					BandLogger.info("Invalid msgType : " + (int) pkt.getMsgType());
					break;
				}
				case 113: {
					byte status = new SimpleReply(28, data).getStatus();
					if(status == 0) {
						if(packetManager.isPendingRequest(msgType)) {
							this.connection.onResult(null);
						}
						break;
					}
					BandLogger.debug("[ERROR]BLE_MSG_CALL_CFM");
					notifyMeasureStatus(status, msgType);
					break;
				}
				case 115: {
					byte status = new SimpleReply(26, data).getStatus();
					if(status == 0) {
						if(packetManager.isPendingRequest(msgType)) {
							this.connection.onResult(null);
						}
						break;
					}
					BandLogger.debug("[ERROR]BLE_MSG_CALL_ACCEPT_CFM");
					notifyMeasureStatus(status, msgType);
					break;
				}
				case 117: {
					byte status = new Packet(5, data).getStatus();
					if(status == 0) {
						if(packetManager.isPendingRequest(msgType)) {
							this.connection.onResult(null);
						}
						break;
					}
					BandLogger.debug("[ERROR]BLE_MSG_SMS_CFM");
					notifyMeasureStatus(status, msgType);
					break;
				}
				// Type 118 is answered with a type 119 packet whenever listeners is set; the
				// received value is not passed on.
				case 118: {
					byte dataLength = data[2];
					byte value = data[3];
					BandManager manager = this.listeners;
					if(manager != null) {
						BandLogger.trace("BandNotificationListener = " + manager.getNotificationListener());
						this.connection.sendPacket(packetManager.buildPacket((byte) 119, null));
					}
					break;
				}
				case 121: {
					byte status = new Packet(0, data).getStatus();
					if(status == 0) {
						if(packetManager.isPendingRequest(msgType)) {
							this.connection.onResult(null);
						}
						break;
					}
					BandLogger.debug("[ERROR]BLE_MSG_GOAL_AtoB_CFM");
					notifyMeasureStatus(status, msgType);
					break;
				}
				case 123: {
					byte status = new SimpleReply(22, data).getStatus();
					if(status == 0) {
						if(packetManager.isPendingRequest(msgType)) {
							this.connection.onResult(null);
						}
						break;
					}
					BandLogger.debug("[ERROR]BLE_MSG_APP_NOTI_CFM");
					notifyMeasureStatus(status, msgType);
					break;
				}
				// Type 125 returns the battery level, read unsigned, to a pending request.
				case 125: {
					SimpleReply reply = new SimpleReply(24, data);
					byte status = reply.getStatus();
					if(status == 0) {
						if(packetManager.isPendingRequest(msgType)) {
							int level = reply.getBatteryLevel() & 0xff;
							BandLogger.debug("BLE_MSG_BATT_CFM, level : " + level);
							this.connection.onResult(level);
						}
						break;
					}
					BandLogger.debug("[ERROR]BLE_MSG_APP_NOTI_CFM");
					notifyMeasureStatus(status, msgType);
					break;
				}
				// Unknown types are only logged; they still update lastMsgType below.
				default:
					BandLogger.info("Invalid msgType : " + (int) pkt.getMsgType());
					break;
			}
			// Reached by every case that ends with break, including the ignored -127 packet, so
			// lastMsgType names the last frame that passed the checks.
			this.lastMsgType = this.currentMsgType;
		}
	}

	/**
	 * Ends timeout tracking for the current measurement: cancels and drops the Timer and task, and
	 * marks both PPG and thermometer measurements done. It also clears the measure result listener
	 * whether or not a timer existed, so later onPpgMeasure and onActivityMeasure calls in this
	 * class are skipped until that listener is set again.
	 */
	public final void removeMeasureTimerTask() {
		BandLogger.debug("removeMeasureTimerTask() : " + this.measureTimer + "," + this.listeners);
		Timer timer = this.measureTimer;
		if(timer != null) {
			timer.cancel();
			this.measureTimer = null;
			this.measureTimerTask = null;
			this.ppgMeasureDone = true;
			this.thermoMeasureDone = true;
		}

		BandManager manager = this.listeners;
		if(manager != null) {
			manager.measureResultListener = null;
		}
	}
}
