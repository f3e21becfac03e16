/*
 * Static helpers for travel-report position data: dropping points with unusable coordinates,
 * sorting points by a named getter, reading a vehicle's mileage-sensor flag from Redis, and
 * building a Positional from one HBase row. The methods are independent of each other, and the row
 * decoder relies on PhTypeUtil for Phoenix-encoded numbers.
 */
package com.zw.service.util;

import com.zw.service.conf.ConfKeys;
import com.zw.service.entity.PhType;
import com.zw.service.entity.Positional;

import java.lang.reflect.Method;
import java.util.Comparator;
import java.util.List;

import org.apache.commons.lang3.math.NumberUtils;
import org.apache.hadoop.hbase.client.Result;
import org.apache.hadoop.hbase.util.Bytes;

public class CommonUtil {

    /**
     * 去掉不是有效定位的点: 经纬度缺失、非数字、为 0 或超出范围, 或速度不是数字.
     */
    public static void positionalInfoAbnormalFilter(List<Positional> positionals) {
        // Removes in place, so the list must be modifiable; a null or empty speed is kept and only
        // a present, non-numeric speed drops the point. For example, longitude "0" or latitude
        // "91.5" is dropped, but speed "" is not.
        positionals.removeIf(p -> p == null
            || !isCoordinate(p.getLongtitude(), 180) || !isCoordinate(p.getLatitude(), 90)
            || (p.getSpeed() != null && !p.getSpeed().isEmpty() && !NumberUtils.isCreatable(p.getSpeed())));
    }

    private static boolean isCoordinate(String value, double limit) {
        // Also rejects null, since isCreatable returns false for it.
        if (!NumberUtils.isCreatable(value)) {
            return false;
        }
        double coordinate = Double.parseDouble(value);
        // Exactly 0 is rejected, as is anything beyond the limit; the limit itself, such as 180,
        // is accepted.
        return coordinate != 0 && Math.abs(coordinate) <= limit;
    }

    /**
     * 按属性升序排序, 例如 "Vtime" 按 getVtime.
     */
    @SuppressWarnings("unchecked")
    public static void sortPositionalDetailList(List<Positional> positionals, String property) throws Exception {
        if (positionals == null) {
            return;
        }
        // Throws NoSuchMethodException for an unknown property, before any element is touched.
        Method getter = Positional.class.getMethod("get" + property);
        // Points whose getter returns null come first; the rest ascend by the getter's natural
        // order, so its return type must be Comparable across all elements.
        positionals.sort(Comparator.comparing(p -> {
            try {
                return (Comparable<Object>) getter.invoke(p);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }, Comparator.nullsFirst(Comparator.naturalOrder())));
    }

    /**
     * 车辆是否装有里程传感器: Redis db 10 中 车辆ID + MILE_SENSOR_SUFFIX 的值为 1.
     */
    public static boolean checkHaveMileSensor(String vcId) {
        // Only the exact value "1" counts; a missing key gives null and therefore false.
        return "1".equals(RedisUtil.get(vcId + ConfKeys.MILE_SENSOR_SUFFIX, 10));
    }

    /**
     * 从 POSITIONAL 的一行取出行程计算所需的列. 点时间(秒)取自行键的 BIGINT 部分.
     */
    public static Positional getPositionalData4Travelpart(Result result, String vcId, byte[] vcIdBytes) {
        Positional p = new Positional();
        p.setId(vcId);
        p.setVehicleId(vcIdBytes);
        byte[] row = result.getRow();
        // The point time is the last 8 bytes of the row key, so every key must be at least 8 bytes
        // long.
        p.setVtime((Long) PhTypeUtil.toObject(Bytes.copy(row, row.length - 8, 8), PhType.BIGINT));
        p.setGpsMile(getString(result, ConfKeys.POSITIONAL_GPS_MILE));
        p.setSpeed(getString(result, ConfKeys.POSITIONAL_SPEED));
        p.setStatus(getString(result, ConfKeys.POSITIONAL_STATUS));
        p.setLongtitude(getString(result, ConfKeys.POSITIONAL_LONGTITUDE));
        p.setLatitude(getString(result, ConfKeys.POSITIONAL_LATITUDE));
        p.setPlateNumber(getString(result, ConfKeys.POSITIONAL_PLATE_NUMBER));
        p.setTotalOilwearOne(getString(result, ConfKeys.POSITIONAL_TOTAL_OILWEAR_ONE));
        p.setProvince(getString(result, ConfKeys.POSITIONAL_PROVINCE));
        p.setAlarm(getString(result, ConfKeys.POSITIONAL_ALARM));
        // Missing numeric columns come back as null, because PhTypeUtil maps null or empty bytes
        // to null.
        p.setMileageTotal((Double) PhTypeUtil.toObject(
            result.getValue(ConfKeys.COLUMN_FAMILY, ConfKeys.POSITIONAL_MILEAGE_TOTAL), PhType.DOUBLE));
        p.setMileageSpeed((Double) PhTypeUtil.toObject(
            result.getValue(ConfKeys.COLUMN_FAMILY, ConfKeys.MILEAGE_SPEED), PhType.DOUBLE));
        return p;
    }

    private static String getString(Result result, byte[] qualifier) {
        return Bytes.toString(result.getValue(ConfKeys.COLUMN_FAMILY, qualifier));
    }
}
