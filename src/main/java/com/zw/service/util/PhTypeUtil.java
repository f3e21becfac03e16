/*
 * Converts values to and from Phoenix byte encodings by PhType, so HBase cells read back as the
 * Java types Phoenix uses. BIGINT, INTEGER and DOUBLE use their Phoenix types, and every other
 * PhType falls back to VARCHAR.
 */
package com.zw.service.util;

import com.zw.service.entity.PhType;

import org.apache.phoenix.schema.types.PDataType;
import org.apache.phoenix.schema.types.PDouble;
import org.apache.phoenix.schema.types.PInteger;
import org.apache.phoenix.schema.types.PLong;
import org.apache.phoenix.schema.types.PVarchar;

/**
 * 按 Phoenix 的字节编码读写 HBase 的值. 空字节数组是 Phoenix 的 NULL.
 */
public class PhTypeUtil {

    public static byte[] toBytes(Object value, PhType type) {
        if (value == null) {
            // Empty bytes pair with toObject's null check, so null survives a round trip.
            return new byte[0];
        }
        switch (type) {
            case BIGINT:
                // The numeric cases need a Number argument, otherwise they throw
                // ClassCastException.
                return PLong.INSTANCE.toBytes(((Number) value).longValue());
            case INTEGER:
                return PInteger.INSTANCE.toBytes(((Number) value).intValue());
            case DOUBLE:
                return PDouble.INSTANCE.toBytes(((Number) value).doubleValue());
            default:
                return PVarchar.INSTANCE.toBytes(value.toString());
        }
    }

    public static Object toObject(byte[] bytes, PhType type) {
        if (bytes == null || bytes.length == 0) {
            return null;
        }
        return dataType(type).toObject(bytes);
    }

    /**
     * Must keep the same mapping as toBytes, or values would decode with the wrong type.
     */
    private static PDataType dataType(PhType type) {
        switch (type) {
            case BIGINT:
                return PLong.INSTANCE;
            case INTEGER:
                return PInteger.INSTANCE;
            case DOUBLE:
                return PDouble.INSTANCE;
            default:
                return PVarchar.INSTANCE;
        }
    }
}
