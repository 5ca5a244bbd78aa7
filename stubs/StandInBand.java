/*
 * Stand-in for the wrist band, a device that can't be had here. It plays the band's side of the
 * BLE protocol under Robolectric's Bluetooth shadows: it shows up in a scan, accepts the GATT
 * connection, answers each request frame (AA cmd len payload sum A5 5A 7E) with cmd+1 computed
 * from the request and its own state (clock, profile, settings, goal, stored hourly steps and heart
 * rate, sleep, exercise, measurements), serves the chunked syncs and the firmware pages, and
 * pushes what the band pushes on its own. It keeps the PWB_250+ layouts.
 */
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.shadows.ShadowBluetoothGatt;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.TreeMap;
import java.util.UUID;

public final class StandInBand {
    public static final UUID VENDOR_SERVICE = UUID.fromString("d973f2e0-b19e-11e2-9e96-0800200c9a66");
    public static final UUID VENDOR_WRITE = UUID.fromString("d973f2e2-b19e-11e2-9e96-0800200c9a66");
    public static final UUID VENDOR_NOTIFY = UUID.fromString("d973f2e1-b19e-11e2-9e96-0800200c9a66");
    public static final UUID GENERIC_SERVICE = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    public static final UUID GENERIC_WRITE = UUID.fromString("0000fff4-0000-1000-8000-00805f9b34fb");
    public static final UUID GENERIC_NOTIFY = UUID.fromString("0000fff3-0000-1000-8000-00805f9b34fb");
    public static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final long HOUR = 3600_000L;

    public final String name;
    public final String address;
    public final BluetoothDevice device;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private BluetoothGatt gatt;
    private BluetoothGattCallback app;
    private BluetoothGattCharacteristic notify;

    // The band's own state.
    public long clockOffset;
    public int age = 30, sex, height = 170, weight = 65, language = 1, goalSteps = 10000;
    public int distanceUnit, heightUnit, weightUnit, timeFormat = 1, ppgLevel, ppgEnabled, interval = 10;
    public int sleepStartH = 23, sleepStartM, sleepEndH = 7, sleepEndM, tilt, oledOff, battery = 85;
    /** The sleep alarm (0x6A): minutes of the day, and whether it is on. */
    public int sleepAlarm, sleepAlarmOn;
    public int heartRate = 72, stress = 25, temperature = 365, pressure = 10132;
    /** The blood pressure the band measures (mmHg). */
    public int systolic = 118, diastolic = 76;
    /** While set, the band refuses measurements as a charging band does. */
    public boolean charging;
    public byte[] displayItems = new byte[0];
    /** Exercise PPG interval on/off (0x5E) and the disconnect vibration (0x62), as the last frame set them. */
    public int exercisePpgInterval, vibration = 1;
    /** Two letters and the number, as the app's firmware checks read it. */
    public String firmware = "BI1101";
    public final int[] registered = new int[3];
    /** Hour start (band clock) to {steps, distance in 10 m, kcal, heart rate}. */
    public final TreeMap<Long, int[]> hours = new TreeMap<>();
    /** Sleep sessions: start millis, then deep and light minutes per hour. */
    public final List<long[]> sleeps = new ArrayList<>();
    private long syncedUntil = Long.MIN_VALUE;
    public boolean exercising;
    public int exerciseMode, exerciseStartSteps;
    public long exerciseStart;
    /** Minutes of the running exercise, counted by the band's minute pushes. */
    public int exerciseMinutes;
    private long exerciseEnd;
    /** The running exercise's samples, one each 10 s: heart rate, altitude (m). */
    private final List<int[]> samples = new ArrayList<>();
    /** The sea-level pressure (0.1 hPa) the phone gave at the start; 0: none. */
    private int exerciseSea;
    /** The finished exercise not yet handed over (info, heart rate, altitude); null: none. */
    private byte[][] unsent;
    /** The exercise sync's parts (info, heart rate, altitude) and the packets sent of each. */
    private byte[][] syncParts;
    private final int[] partSent = new int[3];
    /** Exercise status requests (0x3E) received. */
    public int statusRequests;
    /** The water lock (0x6E sub-type 0x20 sets it, 0x21 reads it). */
    public int waterLock;
    /** What the band showed: calls, messages, notifications. */
    public final List<String> shown = new ArrayList<>();
    /** The raw test frames of the hidden packet-log screen: F1 starts the packet test, F2 stops it (no reply). */
    public boolean packetTest;
    public final ByteArrayOutputStream firmwareReceived = new ByteArrayOutputStream();
    public int firmwarePages;
    private int otaTotal, otaPage;
    private byte[] otaPageData = new byte[4096];
    private ByteArrayOutputStream text;
    private int textPackets;
    private byte[] chunks;
    private boolean measuringPpg, measuringBp, measuringThermo;

    private StandInBand(String name, String address) {
        this.name = name;
        this.address = address;
        this.device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        shadowOf(device).setName(name);
        shadowOf(device).setGattConnectionInterceptor(this::attach);
    }

    /** Turns Bluetooth on and puts a band in range. */
    public static StandInBand install(Context context) {
        BluetoothAdapter adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        shadowOf(adapter).setState(BluetoothAdapter.STATE_ON);
        return new StandInBand("MWB-300", "C4:7C:8D:6A:30:01");
    }

    /** One advertisement, seen by every scan that runs. */
    public void advertise() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter.getBluetoothLeScanner() != null) {
            shadowOf(adapter.getBluetoothLeScanner()).addScanResult(
                    new ScanResult(device, null, -55, System.nanoTime()));
        }
    }

    public boolean isConnected() {
        return gatt != null;
    }

    private void attach(BluetoothGatt newGatt) {
        gatt = newGatt;
        ShadowBluetoothGatt shadow = shadowOf(newGatt);
        app = shadow.getGattCallback();
        for (UUID[] ids : new UUID[][] {{VENDOR_SERVICE, VENDOR_WRITE, VENDOR_NOTIFY}, {GENERIC_SERVICE, GENERIC_WRITE, GENERIC_NOTIFY}}) {
            BluetoothGattService service = new BluetoothGattService(ids[0], BluetoothGattService.SERVICE_TYPE_PRIMARY);
            service.addCharacteristic(new BluetoothGattCharacteristic(ids[1], BluetoothGattCharacteristic.PROPERTY_WRITE
                    | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE, BluetoothGattCharacteristic.PERMISSION_WRITE));
            BluetoothGattCharacteristic out = new BluetoothGattCharacteristic(ids[2], BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                    BluetoothGattCharacteristic.PERMISSION_READ);
            out.addDescriptor(new BluetoothGattDescriptor(CCCD, BluetoothGattDescriptor.PERMISSION_WRITE));
            service.addCharacteristic(out);
            shadow.addDiscoverableService(service);
            shadow.allowCharacteristicNotification(out);
        }
        shadow.setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    gatt = null;
                }
                app.onConnectionStateChange(g, status, newState);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                app.onServicesDiscovered(g, status);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                byte[] bytes = shadowOf(g).getLatestWrittenBytes();
                UUID service = c.getService() == null ? VENDOR_SERVICE : c.getService().getUuid();
                notify = g.getService(service).getCharacteristic(service.equals(VENDOR_SERVICE) ? VENDOR_NOTIFY : GENERIC_NOTIFY);
                app.onCharacteristicWrite(g, c, status);
                if (bytes != null) {
                    byte[] request = bytes.clone();
                    handler.post(() -> receive(request));
                }
            }

            @Override
            public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c, byte[] value) {
                app.onCharacteristicChanged(g, c, value);
            }

            @Override
            public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c) {
                app.onCharacteristicChanged(g, c);
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
                app.onDescriptorWrite(g, d, status);
            }
        });
        handler.post(() -> shadow.notifyConnection(address));
    }

    /** The band goes out of range: the link drops. */
    public void dropLink() {
        if (gatt != null) {
            shadowOf(gatt).notifyDisconnection(address);
        }
    }

    /** The band's clock. */
    public Calendar now() {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(System.currentTimeMillis() + clockOffset);
        return c;
    }

    private long hourStart(long millis) {
        return millis - Math.floorMod(millis + Calendar.getInstance().getTimeZone().getOffset(millis), HOUR);
    }

    private int[] currentHour() {
        return hours.computeIfAbsent(hourStart(now().getTimeInMillis()), k -> new int[4]);
    }

    /** The wearer walks: steps, distance from the stride and calories from the weight go to this hour. */
    public void walk(int steps) {
        int[] h = currentHour();
        h[0] += steps;
        h[1] = Math.round(h[0] * height * 0.415f / 1000f);
        h[2] = Math.round(h[0] * weight * 0.0005f);
        h[3] = heartRate;
        push(0x10, concat(u16(todayTotal(0)), u16(todayTotal(1)), u16(todayTotal(2))));
    }

    /** A night's sleep ending now: deep and light minutes for each hour. */
    public void slept(int... deepLightPerHour) {
        long end = hourStart(now().getTimeInMillis());
        long[] session = new long[1 + deepLightPerHour.length];
        session[0] = end - deepLightPerHour.length / 2 * HOUR;
        for (int i = 0; i < deepLightPerHour.length; i++) {
            session[i + 1] = deepLightPerHour[i];
        }
        sleeps.add(session);
    }

    private int todayTotal(int field) {
        Calendar day = now();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        int sum = 0;
        for (int[] h : hours.tailMap(day.getTimeInMillis()).values()) {
            sum += h[field];
        }
        return sum;
    }

    // ---- frames ----

    private void receive(byte[] f) {
        if ((f[0] & 0xff) == 0x96) {
            otaData(f);
            return;
        }
        if (f.length < 7 || (f[0] & 0xff) != 0xAA) {
            return;
        }
        int cmd = f[1] & 0xff;
        int len = f[2] & 0xff;
        int sum = 0;
        for (int i = 1; i < 3 + len; i++) {
            sum += f[i];
        }
        if ((byte) sum != f[3 + len] || f[4 + len] != (byte) 0xA5 || f[5 + len] != 0x5A || f[6 + len] != 0x7E) {
            return;
        }
        answer(cmd, Arrays.copyOfRange(f, 3, 3 + len));
    }

    private void answer(int cmd, byte[] p) {
        if (charging && (cmd == 0x80 || cmd == 0x88 || cmd == 0xE4 && p[0] == 16)) {
            // A charging band refuses to measure (status 4).
            reply(cmd, cmd == 0xE4 ? new byte[] {4, 17} : new byte[] {4});
            return;
        }
        switch (cmd) {
            case 0x09:
                setClock(p);
                age = p[8] & 0xff;
                sex = p[9] & 0xff;
                height = p[10] & 0xff;
                weight = p[11] & 0xff;
                if (registered[0] == 0) {
                    Calendar c = now();
                    registered[0] = c.get(Calendar.YEAR) - 2000;
                    registered[1] = c.get(Calendar.MONTH) + 1;
                    registered[2] = c.get(Calendar.DAY_OF_MONTH);
                }
                reply(cmd, concat(new byte[] {0, 80, (byte) sleepIndex()}, u16(sleepMinutes(0) + sleepMinutes(1)), u16(sleepMinutes(0)),
                        u16(sleepMinutes(1)), new byte[] {70, (byte) stress}));
                break;
            case 0x1A:
                reply(cmd, concat(new byte[] {0}, u16(todayTotal(0)), u16(todayTotal(1)), u16(todayTotal(2)), new byte[] {(byte) heartRate}));
                break;
            case 0x16:
                goalSteps = u16(p, 0);
                ok(cmd);
                break;
            case 0x13:
                break;
            case 0xF1:
            case 0xF2:
                packetTest = cmd == 0xF1;
                break;
            case 0x1D:
                ok(cmd);
                break;
            case 0x2D:
                reply(cmd, new byte[] {0, 0});
                break;
            case 0x58:
                reply(cmd, concat(new byte[] {0}, firmware.getBytes(), new byte[] {1}));
                break;
            case 0xB2:
                reply(cmd, new byte[] {0, (byte) registered[0], (byte) registered[1], (byte) registered[2]});
                break;
            case 0xC8:
                reply(cmd, concat(new byte[] {0}, Arrays.copyOf(name.getBytes(), 8)));
                break;
            case 0x7C:
                reply(cmd, new byte[] {0, (byte) battery});
                break;
            case 0x50:
                setClock(p);
                ok(cmd);
                break;
            case 0x52:
                age = p[0] & 0xff;
                sex = p[1] & 0xff;
                height = p[2] & 0xff;
                weight = p[3] & 0xff;
                ok(cmd);
                break;
            case 0x54:
                language = p[0];
                ok(cmd);
                break;
            case 0x56:
                distanceUnit = p[0];
                heightUnit = p[1];
                weightUnit = p[2];
                ok(cmd);
                break;
            case 0x5A:
                ppgLevel = p[0] & 0xff;
                ppgEnabled = p[1];
                ok(cmd);
                break;
            case 0x5C:
                sleepStartH = p[0];
                sleepStartM = p[1];
                sleepEndH = p[2];
                sleepEndM = p[3];
                ok(cmd);
                break;
            case 0x60:
                displayItems = p.clone();
                ok(cmd);
                break;
            case 0x5E:
                exercisePpgInterval = p[0];
                ok(cmd);
                break;
            case 0x62:
                vibration = p[0];
                ok(cmd);
                break;
            case 0x64:
                tilt = p[0];
                ok(cmd);
                break;
            case 0x66:
                interval = p[0] & 0xff;
                ok(cmd);
                break;
            case 0x68:
                oledOff = p[0];
                ok(cmd);
                break;
            case 0x6A:
                sleepAlarm = (p[0] & 0xff) << 8 | (p[1] & 0xff);
                sleepAlarmOn = p[2];
                ok(cmd);
                break;
            case 0x6C:
                timeFormat = p[0];
                ok(cmd);
                break;
            case 0x6E:
                if (p[0] == 0x20) {
                    waterLock = p[1];
                }
                reply(cmd, new byte[] {0, p[0], (byte) waterLock});
                break;
            case 0x90:
                // The phone's blob: flags (bit 7 time format, bit 2 tilt), max PPG, period, language,
                // sleep start h/m, sleep end h/m, wake-up[2], goal[2].
                timeFormat = (p[0] >> 7) & 1;
                tilt = (p[0] >> 2) & 1;
                ppgLevel = p[1] & 0xff;
                interval = p[2] & 0x7f;
                language = p[3];
                sleepStartH = p[4];
                sleepStartM = p[5];
                sleepEndH = p[6];
                sleepEndM = p[7];
                goalSteps = u16(p, 10);
                ok(cmd);
                break;
            case 0x92:
                reply(cmd, concat(new byte[] {(byte) timeFormat, (byte) (language << 3 | tilt & 1), (byte) ppgLevel, (byte) interval,
                        (byte) language, (byte) sleepStartH, (byte) sleepStartM, (byte) sleepEndH, (byte) sleepEndM}, u16(0), u16(goalSteps)));
                break;
            case 0x20:
            case 0x24:
                startHourlySync(cmd);
                break;
            case 0x28:
                startSleepSync();
                break;
            case 0x22:
            case 0x26:
            case 0x2A:
                chunk(cmd, p.length > 0 ? p[0] & 0xff : 0);
                break;
            case 0x80:
                measuringPpg = true;
                reply(0x80, new byte[] {0, (byte) 0xFF, (byte) heartRate, (byte) stress});
                handler.postDelayed(() -> {
                    if (measuringPpg) {
                        measuringPpg = false;
                        reply(0x80, new byte[] {0, 0, (byte) heartRate, (byte) stress});
                    }
                }, 3000);
                break;
            case 0x82:
                measuringPpg = false;
                ok(cmd);
                break;
            case 0x84:
                reply(cmd, concat(new byte[] {0}, u16(altitude(u16(p, 0)))));
                break;
            case 0x86:
            case 0x8A:
                measuringThermo = false;
                ok(cmd);
                break;
            case 0x88:
                measuringThermo = true;
                reply(cmd, concat(new byte[] {0, (byte) 0xFF}, u16(temperature)));
                handler.postDelayed(() -> {
                    if (measuringThermo) {
                        measuringThermo = false;
                        reply(0x88, concat(new byte[] {0, 0}, u16(temperature)));
                    }
                }, 3000);
                break;
            case 0xE4:
                if (p[0] == 16) {
                    measuringBp = true;
                    // Accepted (state 0xFF), then the wrist is detected (sub 22, status 1) and the result follows (sub 23).
                    reply(cmd, new byte[] {0, 17, (byte) 0xFF, (byte) heartRate, (byte) stress});
                    frame(0xE4, new byte[] {22, 1});
                    handler.postDelayed(() -> {
                        if (measuringBp) {
                            measuringBp = false;
                            frame(0xE4, new byte[] {0, 23, 0, (byte) systolic, (byte) diastolic});
                        }
                    }, 3000);
                } else if (p[0] == 18) {
                    measuringBp = false;
                    reply(cmd, new byte[] {0, 19});
                }
                break;
            case 0xE5:
                break;
            case 0x34:
                startExercise(p[0], p.length > 10 ? u16(p, 9) : 0);
                ok(cmd);
                break;
            case 0x36:
                reply(cmd, concat(new byte[] {0}, finishExercise()));
                break;
            case 0x40: {
                // exercise sync (PWB_250+, interval 2: samples each 10 s, times with seconds): a
                // finished exercise not handed over yet, once: its summary, then its heart-rate
                // (1 byte) and altitude (2 bytes) samples; none while one runs or none waits
                syncParts = exercising || unsent == null ? new byte[3][0] : unsent;
                if (!exercising) {
                    unsent = null;
                }
                Arrays.fill(partSent, 0);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                out.writeBytes(new byte[] {0, 2, 0, 1});
                for (byte[] part : syncParts) {
                    out.writeBytes(concat(u16(part.length), new byte[] {(byte) packets(part.length)}));
                }
                reply(cmd, out.toByteArray());
                break;
            }
            case 0x48:
            case 0x4A:
            case 0x4C: {
                // the next packet of the info, heart-rate or altitude part; 0xFF: nothing (more) to send
                int part = (cmd - 0x48) / 2;
                byte[] data = syncParts == null ? new byte[0] : syncParts[part];
                if (partSent[part] >= packets(data.length)) {
                    reply(cmd, concat(new byte[] {(byte) 0xFF}, new byte[12]));
                    break;
                }
                byte[] chunk = Arrays.copyOf(Arrays.copyOfRange(data, partSent[part] * 12, Math.min(data.length, partSent[part] * 12 + 12)), 12);
                reply(cmd, concat(new byte[] {(byte) ++partSent[part]}, chunk));
                break;
            }
            case 0x3C:
                exerciseMode = p[0];
                reply(cmd, concat(new byte[] {0}, exerciseRecord()));
                break;
            case 0x3E:
                statusRequests++;
                reply(cmd, new byte[] {0, (byte) exerciseMode, (byte) (exercising ? 1 : 0)});
                break;
            case 0x8C:
            case 0x98:
            case 0x9C:
                text = new ByteArrayOutputStream();
                textPackets = p.length > 1 ? p[1] & 0xff : 1;
                ok(cmd);
                break;
            case 0x8E:
            case 0x9A:
            case 0x9E:
                if (text == null) {
                    text = new ByteArrayOutputStream();
                }
                reply(cmd, new byte[] {0, p[0]});
                if ((p[0] & 0xff) != text.size() / 12 + 1) {
                    break; // a packet resent after a late reply is kept once
                }
                text.write(p, 1, p.length - 1);
                if ((p[0] & 0xff) >= textPackets) {
                    byte[] t = text.toByteArray();
                    // SMS and app notifications start with a 24-byte sender field; the band shows "sender: text".
                    shown.add(cmd == 0x9E ? "schedule: " + decode(t) : (cmd == 0x9A ? "sms: " : "notification: ")
                            + decode(Arrays.copyOf(t, Math.min(24, t.length))) + ": " + decode(Arrays.copyOfRange(t, Math.min(24, t.length), t.length)));
                }
                break;
            case 0x70:
                shown.add("call: " + decode(p));
                ok(cmd);
                break;
            case 0x72:
            case 0x74:
            case 0x7A:
                shown.add("alert 0x" + Integer.toHexString(cmd));
                ok(cmd);
                break;
            case 0x78:
                // The phone tells the band an exercise goal is reached: old models with no payload;
                // PWB_250+ with mode, goal type (2 step, 3 distance in 10 m, 4 time, 5 altitude), value[2].
                shown.add(p.length < 4 ? "goal reached" : "goal reached: mode " + p[0] + ", type " + p[1] + ", value " + u16(p, 2));
                ok(cmd);
                break;
            case 0x94:
                otaTotal = (p[0] & 0xff) << 24 | (p[1] & 0xff) << 16 | (p[2] & 0xff) << 8 | p[3] & 0xff;
                firmwarePages = u16(p, 4);
                otaPage = 0;
                firmwareReceived.reset();
                ok(cmd);
                break;
            default:
                if (cmd % 2 == 0) {
                    ok(cmd);
                }
        }
    }

    private static String decode(byte[] bytes) {
        int end = bytes.length;
        while (end > 0 && bytes[end - 1] == 0) {
            end--;
        }
        return new String(bytes, 0, end, Charset.forName("EUC-KR"));
    }

    /** yy MM dd HH mm ss */
    private byte[] stamp(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        return concat(timeBytes(c), new byte[] {(byte) c.get(Calendar.SECOND)});
    }

    /** Metres above the sea-level pressure given (0.1 hPa), from the band's pressure; 0: the standard atmosphere (no weather lookup). */
    private int altitude(int sea) {
        return (int) Math.round(44330 * (1 - Math.pow(pressure / 10.0 / (sea == 0 ? 1013.25 : sea / 10.0), 1 / 5.255)));
    }

    private byte[] exerciseRecord() {
        exerciseEnd = now().getTimeInMillis();
        int steps = todayTotal(0) - exerciseStartSteps;
        int minutes = exerciseMinutes;
        int distance = Math.round(steps * height * 0.415f / 1000f);
        // distance in 10 m, speed in 0.01 km/h, time in minutes
        int speed = minutes == 0 ? 0 : distance * 60 / minutes;
        return concat(u16(steps), u16(distance), u16(Math.round(steps * weight * 0.0005f)), u16(speed), u16(minutes), u16(0));
    }

    private int sleepMinutes(int kind) {
        if (sleeps.isEmpty()) {
            return 0;
        }
        long[] s = sleeps.get(sleeps.size() - 1);
        int sum = 0;
        for (int i = 1 + kind; i < s.length; i += 2) {
            sum += s[i];
        }
        return sum;
    }

    private int sleepIndex() {
        int total = sleepMinutes(0) + sleepMinutes(1);
        return total == 0 ? 0 : Math.min(100, sleepMinutes(0) * 100 / total + total / 10);
    }

    private void startHourlySync(int cmd) {
        long newest = hourStart(now().getTimeInMillis());
        long oldest = hours.isEmpty() ? newest : Math.max(hours.firstKey(), syncedUntil + HOUR);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (long t = oldest; t <= newest; t += HOUR) {
            int[] h = hours.getOrDefault(t, new int[4]);
            if (cmd == 0x20) {
                out.writeBytes(concat(u16(h[0]), u16(h[1]), u16(h[2])));
            } else {
                out.write(h[3]);
            }
        }
        chunks = out.toByteArray();
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(newest);
        reply(cmd, concat(new byte[] {0}, u16(chunks.length), new byte[] {(byte) packets(chunks.length)}, timeBytes(c)));
        if (cmd == 0x24) {
            syncedUntil = newest - HOUR;
        }
    }

    private void startSleepSync() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (long[] s : sleeps) {
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(s[0]);
            out.write(0xFF);
            out.writeBytes(timeBytes(c));
            for (int i = 1; i < s.length; i++) {
                out.write((int) s[i]);
            }
        }
        chunks = out.toByteArray();
        int length = chunks.length == 0 ? 0xFFFF : chunks.length;
        // PWB_250+ start reply: totalLen[2], pktCnt, with no status byte.
        reply(0x28, concat(u16(length), new byte[] {(byte) packets(chunks.length)}));
    }

    private static int packets(int length) {
        return (length + 11) / 12;
    }

    private void chunk(int cmd, int index) {
        byte[] data = Arrays.copyOfRange(chunks, index * 12, index * 12 + 12);
        reply(cmd, concat(new byte[] {(byte) (index + 1)}, data));
    }

    private void otaData(byte[] f) {
        int seq = (f[2] & 0xff) << 8 | f[3] & 0xff;
        int pageLength = Math.min(4096, otaTotal - otaPage * 4096);
        int offset = (seq - 1) * 12;
        System.arraycopy(f, 4, otaPageData, offset, Math.max(0, Math.min(12, pageLength - offset)));
        if (offset + 12 >= pageLength) {
            firmwareReceived.write(otaPageData, 0, pageLength);
            otaPage++;
            // The band answers once the page is in its flash, after the last packet's write has completed.
            byte[] next = concat(new byte[] {0}, u16(otaPage));
            handler.postDelayed(() -> frame(0x97, next), 50);
        }
    }

    private void setClock(byte[] t) {
        Calendar c = Calendar.getInstance();
        c.set(2000 + t[0], t[1] - 1, t[2], t[3], t[4], t[5]);
        clockOffset = c.getTimeInMillis() / 1000 * 1000 - System.currentTimeMillis() / 1000 * 1000;
    }

    private static byte[] timeBytes(Calendar c) {
        return new byte[] {(byte) (c.get(Calendar.YEAR) - 2000), (byte) (c.get(Calendar.MONTH) + 1), (byte) c.get(Calendar.DAY_OF_MONTH),
                (byte) c.get(Calendar.HOUR_OF_DAY), (byte) c.get(Calendar.MINUTE)};
    }

    // ---- pushes the band makes on its own ----

    /** The wearer rejects the ringing call on the band. */
    public void rejectCall() {
        frame(0xCA, new byte[0]);
    }

    /** Live values: steps, distance, calories, heart rate, stress. */
    public void pushRealtime() {
        push(0x12, concat(u16(todayTotal(0)), u16(todayTotal(1)), u16(todayTotal(2)), new byte[] {(byte) heartRate, (byte) stress}));
    }

    /** The hour closes: the band pushes its steps (0x11) and heart rate (0x14) for the app's history. */
    public void hourEnds() {
        int[] h = currentHour();
        push(0x11, concat(u16(h[0]), u16(h[1]), u16(h[2])));
        push(0x14, new byte[] {(byte) heartRate, (byte) stress});
    }

    /** While exercising, the band pushes its exercise record (0x38) every minute. */
    private final Runnable exerciseMinute = new Runnable() {
        @Override
        public void run() {
            if (exercising) {
                exerciseMinutes++;
                push(0x38, exerciseRecord());
                handler.postDelayed(this, 60000);
            }
        }
    };

    /** While exercising, the band records the heart rate and altitude every 10 s. */
    private final Runnable exerciseSample = new Runnable() {
        @Override
        public void run() {
            if (exercising) {
                samples.add(new int[] {heartRate, altitude(exerciseSea)});
                handler.postDelayed(this, 10000);
            }
        }
    };

    /** An exercise starts, from the phone or on the band: one minute clock and one sampler run. */
    private void startExercise(int mode, int sea) {
        exercising = true;
        exerciseMode = mode;
        exerciseSea = sea;
        exerciseStart = now().getTimeInMillis();
        exerciseMinutes = 0;
        exerciseStartSteps = todayTotal(0);
        samples.clear();
        handler.removeCallbacks(exerciseMinute);
        handler.removeCallbacks(exerciseSample);
        handler.postDelayed(exerciseMinute, 60000);
        handler.postDelayed(exerciseSample, 10000);
    }

    /** The wearer starts an exercise on the band. */
    public void startExerciseOnBand(int mode) {
        startExercise(mode, 0);
        frame(0x30, new byte[] {(byte) mode});
    }

    /** The wearer stops the exercise on the band. */
    public void stopExerciseOnBand() {
        frame(0x32, finishExercise());
    }

    /** The exercise ends: its summary, kept with its samples for the next exercise sync. */
    private byte[] finishExercise() {
        byte[] summary = exerciseRecord();
        ByteArrayOutputStream hrm = new ByteArrayOutputStream(), alt = new ByteArrayOutputStream();
        for (int[] sample : samples) {
            hrm.write(sample[0]);
            alt.writeBytes(u16(sample[1]));
        }
        unsent = new byte[][] {concat(summary, stamp(exerciseStart), stamp(exerciseEnd)), hrm.toByteArray(), alt.toByteArray()};
        exercising = false;
        return summary;
    }

    public void push(int cmd, byte[] payload) {
        if (gatt != null) {
            frame(cmd, payload);
        }
    }

    // ---- output ----

    private void ok(int cmd) {
        reply(cmd, new byte[] {0});
    }

    private void reply(int cmd, byte[] payload) {
        frame(cmd + 1, payload);
    }

    private void frame(int cmd, byte[] payload) {
        byte[] f = new byte[payload.length + 7];
        f[0] = (byte) 0xAA;
        f[1] = (byte) cmd;
        f[2] = (byte) payload.length;
        System.arraycopy(payload, 0, f, 3, payload.length);
        int sum = 0;
        for (int i = 1; i < 3 + payload.length; i++) {
            sum += f[i];
        }
        f[3 + payload.length] = (byte) sum;
        f[4 + payload.length] = (byte) 0xA5;
        f[5 + payload.length] = 0x5A;
        f[6 + payload.length] = 0x7E;
        handler.post(() -> {
            if (gatt != null && notify != null) {
                // The shadow has no notification call: the band's notification reaches the app's
                // callback as the framework delivers it.
                notify.setValue(f);
                app.onCharacteristicChanged(gatt, notify, f);
            }
        });
    }

    private static byte[] u16(int v) {
        return new byte[] {(byte) (v >> 8), (byte) v};
    }

    private static int u16(byte[] p, int at) {
        return (p[at] & 0xff) << 8 | p[at + 1] & 0xff;
    }

    private static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            out.writeBytes(part);
        }
        return out.toByteArray();
    }
}
