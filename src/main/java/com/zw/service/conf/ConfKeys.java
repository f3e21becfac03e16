/*
 * Holds shared constants for reading HBase rows and Redis vehicle configuration: table names,
 * column qualifiers encoded as UTF-8 by Bytes.toBytes once at class load, Redis key suffixes and
 * JSON field names. Each byte-array constant is a single public array shared by every reader.
 * Callers must never write into one, because that would change the qualifier for every later
 * lookup.
 */
package com.zw.service.conf;

import org.apache.hadoop.hbase.util.Bytes;

/**
 * HBase 表、列和 Redis 配置键的常量.
 */
public class ConfKeys {

    /**
     * 所有表的列族(Phoenix 的默认列族).
     */
    public static final byte[] COLUMN_FAMILY = Bytes.toBytes("0");

    /**
     * This name is the only entry of HBASE_ORIGINAL_TABLES, which holds this same string constant.
     */
    public static final String ORIGINAL_HBASE_TABLE_POSITIONAL = "POSITIONAL";
    /**
     * ALARM_HANDLE is declared beside POSITIONAL but is left out of HBASE_ORIGINAL_TABLES.
     */
    public static final String ORIGINAL_HBASE_TABLE_ALARM_HANDLE = "ALARM_HANDLE";
    /**
     * 报表工作者默认读取的原始表.
     */
    public static final String[] HBASE_ORIGINAL_TABLES = {ORIGINAL_HBASE_TABLE_POSITIONAL};

    // POSITIONAL 的列
    public static final byte[] POSITIONAL_TOTAL_OILWEAR_ONE = Bytes.toBytes("TOTAL_OILWEAR_ONE");
    public static final byte[] POSITIONAL_MILEAGE_TOTAL = Bytes.toBytes("MILEAGE_TOTAL");
    public static final byte[] POSITIONAL_GPS_MILE = Bytes.toBytes("GPS_MILE");
    public static final byte[] MILEAGE_SPEED = Bytes.toBytes("MILEAGE_SPEED");
    public static final byte[] POSITIONAL_STATUS = Bytes.toBytes("STATUS");
    /**
     * HBase matches qualifiers byte for byte, so each string here must equal the stored column
     * name exactly as written, spelling and case included. An altered string finds no cell.
     */
    public static final byte[] POSITIONAL_LONGTITUDE = Bytes.toBytes("LONGTITUDE");
    public static final byte[] POSITIONAL_LATITUDE = Bytes.toBytes("LATITUDE");
    public static final byte[] POSITIONAL_SPEED = Bytes.toBytes("SPEED");
    public static final byte[] POSITIONAL_PLATE_NUMBER = Bytes.toBytes("PLATE_NUMBER");
    public static final byte[] POSITIONAL_RESERVE = Bytes.toBytes("RESERVE");
    public static final byte[] POSITIONAL_ALARM = Bytes.toBytes("ALARM");
    public static final byte[] POSITIONAL_PROVINCE = Bytes.toBytes("PROVINCE");
    /**
     * The ONE and TWO qualifiers in each pair differ only in their last word, so swapping them
     * still compiles and silently reads the other column's value.
     */
    public static final byte[] POSITIONAL_FUEL_AMOUNT_ONE = Bytes.toBytes("FUEL_AMOUNT_ONE");
    public static final byte[] POSITIONAL_FUEL_AMOUNT_TWO = Bytes.toBytes("FUEL_AMOUNT_TWO");
    public static final byte[] POSITIONAL_FUEL_SPILL_ONE = Bytes.toBytes("FUEL_SPILL_ONE");
    public static final byte[] POSITIONAL_FUEL_SPILL_TWO = Bytes.toBytes("FUEL_SPILL_TWO");
    public static final byte[] POSITIONAL_OIL_TANK_ONE = Bytes.toBytes("OIL_TANK_ONE");
    public static final byte[] POSITIONAL_OIL_TANK_TWO = Bytes.toBytes("OIL_TANK_TWO");
    public static final byte[] POSITIONAL_WORK_INSPECTION_METHOD_ONE = Bytes.toBytes("WORK_INSPECTION_METHOD_ONE");
    public static final byte[] POSITIONAL_WORKING_POSITION_ONE = Bytes.toBytes("WORKING_POSITION_ONE");
    public static final byte[] POSITIONAL_CONTINUE_TIME_ONE = Bytes.toBytes("CONTINUE_TIME_ONE");
    public static final byte[] POSITIONAL_WORK_INSPECTION_METHOD_TWO = Bytes.toBytes("WORK_INSPECTION_METHOD_TWO");
    public static final byte[] POSITIONAL_WORKING_POSITION_TWO = Bytes.toBytes("WORKING_POSITION_TWO");
    public static final byte[] POSITIONAL_CONTINUE_TIME_TWO = Bytes.toBytes("CONTINUE_TIME_TWO");
    public static final byte[] POSITIONAL_FLUCTUATE_VALUE_ONE = Bytes.toBytes("FLUCTUATE_VALUE_ONE");
    public static final byte[] POSITIONAL_FLUCTUATE_VALUE_TWO = Bytes.toBytes("FLUCTUATE_VALUE_TWO");
    public static final byte[] POSITIONAL_CHECK_DATA_ONE = Bytes.toBytes("CHECK_DATA_ONE");
    public static final byte[] POSITIONAL_CHECK_DATA_TWO = Bytes.toBytes("CHECK_DATA_TWO");

    // ALARM_HANDLE 的列
    public static final byte[] ALARM_HANDLE_PLATE_NUMBER = Bytes.toBytes("PLATE_NUMBER");
    /**
     * ALARM_HANDLE_PLATE_NUMBER and ALARM_HANDLE_SPEED hold the same bytes as
     * POSITIONAL_PLATE_NUMBER and POSITIONAL_SPEED but are separate arrays. Comparing them
     * therefore needs Bytes.equals or Arrays.equals, because == is false.
     */
    public static final byte[] ALARM_HANDLE_SPEED = Bytes.toBytes("SPEED");
    public static final byte[] ALARM_START_TIME = Bytes.toBytes("ALARM_START_TIME");
    public static final byte[] ALARM_END_TIME = Bytes.toBytes("ALARM_END_TIME");
    public static final byte[] ALARM_START_LOCATION = Bytes.toBytes("ALARM_START_LOCATION");
    public static final byte[] ALARM_END_LOCATION = Bytes.toBytes("ALARM_END_LOCATION");
    public static final byte[] ALARM_SOURCE = Bytes.toBytes("ALARM_SOURCE");

    /**
     * Redis db 10 中车辆配置 JSON 的键为 车辆ID + 此后缀.
     */
    public static final String MILEAGE_CONFIRM_SUFFIX = "_vehicle_config";
    /**
     * Redis db 10 中车辆是否装有里程传感器的键为 车辆ID + 此后缀, 值为 1 时表示有.
     */
    public static final String MILE_SENSOR_SUFFIX = "_mile_sensor";

    // 车辆配置 JSON 的字段
    public static final String REDIS_10_CARLICENSE = "brand";
    /**
     * The JSON field name is the string value "brand", not the constant's own name.
     */
    public static final String REDIS_10_ASSIGNMENT_NAME = "assignmentName";
    public static final String REDIS_10_PLATE_COLOR = "plateColor";
    public static final String REDIS_10_VEHICLE_TYPE = "vehicleType";
    public static final String REDIS_10_TYPE_NAME = "typeName";
    public static final String REDIS_10_MONITOR_TYPE = "monitorType";
    public static final String REDIS_10_PROFESSIONAL_NAMES = "professionalNames";
    public static final String REDIS_10_GROUP_ID = "groupId";
    public static final String REDIS_10_GROUP_NAME = "groupName";
    public static final String REDIS_10_PROVINCE = "province";
}
