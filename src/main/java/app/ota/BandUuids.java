package app.ota;

import java.util.UUID;

/**
 * Vendor 128-bit UUIDs: notify ends in E1 and write in E2. 0x2902 is the same configuration
 * descriptor as in GattUuids.
 */
public abstract class BandUuids {
    public static final UUID SERVICE_UUID = UUID.fromString("D973F2E0-B19E-11E2-9E96-0800200C9A66"); // 서비스 UUID
    public static final UUID WRITE_UUID = UUID.fromString("D973F2E2-B19E-11E2-9E96-0800200C9A66");   // 쓰기용 특징 UUID
    public static final UUID NOTIFY_UUID = UUID.fromString("D973F2E1-B19E-11E2-9E96-0800200C9A66");  // 알림용 특징 UUID
    public static final UUID CLIENT_CONFIG_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"); // 설정용 UUID
}
