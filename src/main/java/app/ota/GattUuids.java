package app.ota;

import java.util.UUID;

/**
 * Short 16-bit UUIDs on the Bluetooth base UUID. 0x2902 is the standard Client Characteristic
 * Configuration descriptor.
 */
public abstract class GattUuids {
    public static final UUID SERVICE_UUID = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb"); // 서비스 UUID
    public static final UUID WRITE_UUID = UUID.fromString("0000fff4-0000-1000-8000-00805f9b34fb");   // 쓰기용 특징 UUID
    public static final UUID NOTIFY_UUID = UUID.fromString("0000fff3-0000-1000-8000-00805f9b34fb");  // 알림용 특징 UUID
    public static final UUID CLIENT_CONFIG_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"); // 설정용 UUID
}
