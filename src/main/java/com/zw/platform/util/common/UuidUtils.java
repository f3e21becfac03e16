/*
 * Both directions use ByteBuffer's default big-endian order, so the two methods are inverses for
 * any 16-byte array.
 */
package com.zw.platform.util.common;

import java.nio.ByteBuffer;
import java.util.UUID;

/**
 * UUID 与其 16 字节形式(高 8 字节在前)的互转.
 */
public class UuidUtils {

    public static byte[] getBytesFromUUID(UUID uuid) {
        return ByteBuffer.allocate(16).putLong(uuid.getMostSignificantBits())
            .putLong(uuid.getLeastSignificantBits()).array();
    }

    /**
     * Fewer than 16 bytes throws BufferUnderflowException; bytes after the sixteenth are ignored.
     */
    public static UUID getUUIDFromBytes(byte[] bytes) {
        ByteBuffer buffer = ByteBuffer.wrap(bytes);
        return new UUID(buffer.getLong(), buffer.getLong());
    }

    public static byte[] getBytesFromStr(String uuid) {
        return getBytesFromUUID(UUID.fromString(uuid));
    }
}
