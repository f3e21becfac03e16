/*
 * Loads per-vehicle configuration from Redis and reads one vehicle's positional and alarm-handle
 * rows for a time window out of HBase, for report workers built on top of it. A subclass's
 * per-vehicle step calls beforeEach, which runs scan over the default original tables. scan holds
 * the rows it reads in cachingData, keyed by the vehicle's UUID string, and tracks the last key in
 * currentVcid. Before storing a new vehicle it removes that worker's previous entry, so each
 * worker keeps at most one vehicle cached. hbaseHelper must be set before the first scan.
 */
package com.zw.service.impl;

import com.zw.platform.domain.basicinfo.MonitorInfo;
import com.zw.platform.util.common.UuidUtils;
import com.zw.platform.util.common.VehicleUtil;
import com.zw.service.api.Worker;
import com.zw.service.conf.ConfKeys;
import com.zw.service.entity.GatherMeta;
import com.zw.service.entity.PhType;
import com.zw.service.util.PhTypeUtil;
import com.zw.service.util.RedisUtil;
import com.zw.util.HbaseHelper;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.hadoop.hbase.client.Result;
import org.apache.hadoop.hbase.client.ResultScanner;
import org.apache.hadoop.hbase.client.Scan;
import org.apache.hadoop.hbase.util.Bytes;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 抽象GPS的报表类
 *
 */
public abstract class ReportWorker implements Worker {

    private static Logger log = LoggerFactory.getLogger(ReportWorker.class);

    protected String nameSpace = null;

    /**
     * UUID string of the vehicle whose rows this worker last stored in cachingData; scan removes
     * that entry before caching the next vehicle.
     */
    protected String currentVcid = null;

    protected HbaseHelper hbaseHelper = null;

    /**
     * Phoenix 的 JDBC 连接
     */
    protected Connection phoenixConn = null;

    /**
     * Source of the time window and namespace; subclasses also pass it to beforeEach explicitly.
     */
    protected GatherMeta gatherMeta = null;
    /**
     * 车辆配置信息.
     * key:hbase 中,车辆ID byte[]的字符串形式;
     * value:MonitorInfo
     */
    protected Map<String, MonitorInfo> redisConfig = new HashMap<>();

    /**
     * 缓存车辆在该时间段的所有数据。 格式如下: Map< vcid, Map< table, List< Result>>> vcid: 车辆ID byte[]的字符串形式;
     * table: HBase table name 例如 TYPE_DATA_POSITIONALINFORMATION
     */
    protected Map<String, Map<String, List<Result>>> cachingData = new HashMap<>();

    /**
     * Passed to Scan.setCacheBlocks, so these one-pass scans do not fill the region server block
     * cache with blocks they read.
     */
    private Boolean cache = false;

    /**
     * 从HBASE读取数据的时候使用，limits the number of keyvalues returned to the client.
     */
    private Integer scanBatchSize = 1000;

    /**
     * 输出结果表格名称
     */
    protected String sinkTableName = null;

    /**
     * 尝试从Redis读取配置信息，如果读取不到，报异常
     *
     * @param vcIds vcid的集合 key:hbase 中,车辆ID byte[]的字符串形式 ; value:车辆ID byte[]
     * @return key:车辆ID ; value:MonitorInfo
     */
    public static Map<String, MonitorInfo> readConfigFromRedis(Map<String, byte[]> vcIds) throws Exception {
        // Each vehicle key gets MILEAGE_CONFIRM_SUFFIX appended and is read from Redis database
        // 10. The loop below pairs reply i with key i, so it relies on the replies coming back in
        // key order. A null reply list aborts the whole batch. A null entry only skips that
        // vehicle, so the returned map can have fewer entries than vcIds.
        Map<String, MonitorInfo> configMaps = new HashMap<>();

        // 读取配置库
        List<String> vcIds10 = new ArrayList<>();
        // Keys are built in iteration order of vcIds and kept in a list, so index i in the reply
        // list maps back to the key at vcIds10.get(i).
        for (Map.Entry<String, byte[]> entry : vcIds.entrySet()) {
            vcIds10.add(entry.getKey() + ConfKeys.MILEAGE_CONFIRM_SUFFIX);
        }
        List<String> redisDatas = RedisUtil.getList(vcIds10, 10);
        if (redisDatas == null) {
            throw new Exception("read config from redis error.");
        }

        for (int i = 0; i < redisDatas.size(); ++i) {
            String redisData = redisDatas.get(i);
            // A fresh MonitorInfo is built every round but stored only when the reply is non-null.
            MonitorInfo monitorInfo = new MonitorInfo();
            if (redisData != null) {
                JSONObject json = new JSONObject(redisData);

                if (!json.isNull(ConfKeys.REDIS_10_CARLICENSE)) {
                    monitorInfo.setMonitorName(json.getString(ConfKeys.REDIS_10_CARLICENSE));
                }
                if (!json.isNull(ConfKeys.REDIS_10_ASSIGNMENT_NAME)) {
                    monitorInfo.setAssignmentName(json.getString(ConfKeys.REDIS_10_ASSIGNMENT_NAME));
                }
                // The plate colour is read as an integer and turned into its display string; a
                // non-numeric value makes getInt throw, which aborts the whole batch rather than
                // just this vehicle.
                if (!json.isNull(ConfKeys.REDIS_10_PLATE_COLOR)) {
                    monitorInfo.setPlateColorName(VehicleUtil.getPlateColorStr(
                            String.valueOf(json.getInt(ConfKeys.REDIS_10_PLATE_COLOR))));
                }
                // The vehicle type field takes priority; the type name is used only when the
                // vehicle type is absent or JSON null.
                if (!json.isNull(ConfKeys.REDIS_10_VEHICLE_TYPE)) {
                    monitorInfo.setVehicleType(json.getString(ConfKeys.REDIS_10_VEHICLE_TYPE));
                } else if (!json.isNull(ConfKeys.REDIS_10_TYPE_NAME)) {
                    monitorInfo.setVehicleType(json.getString(ConfKeys.REDIS_10_TYPE_NAME));
                }
                if (!json.isNull(ConfKeys.REDIS_10_MONITOR_TYPE)) {
                    monitorInfo.setMonitorType(json.getInt(ConfKeys.REDIS_10_MONITOR_TYPE));
                }

                if (!json.isNull(ConfKeys.REDIS_10_PROFESSIONAL_NAMES)) {
                    monitorInfo.setProfessionalsName(json.getString(ConfKeys.REDIS_10_PROFESSIONAL_NAMES));
                }
                if (!json.isNull(ConfKeys.REDIS_10_GROUP_ID)) {
                    monitorInfo.setGroupId(json.getString(ConfKeys.REDIS_10_GROUP_ID));
                }
                if (!json.isNull(ConfKeys.REDIS_10_GROUP_NAME)) {
                    monitorInfo.setGroupName(json.getString(ConfKeys.REDIS_10_GROUP_NAME));
                }
                if (!json.isNull(ConfKeys.REDIS_10_PROVINCE)) {
                    monitorInfo.setProvince(json.getString(ConfKeys.REDIS_10_PROVINCE));
                }
                // replaceAll treats the suffix as a regular expression and removes every match, so
                // the key equals the original vcIds key only when the suffix text appears solely
                // at the end.
                configMaps.put(vcIds10.get(i).replaceAll(ConfKeys.MILEAGE_CONFIRM_SUFFIX, ""), monitorInfo);
            } else {
                log.warn("vehicle：" + vcIds10.get(i) + "未在Redis库:" + 10 + ",找到车辆相关配置。现不聚集此辆车");
            }
        }
        return configMaps;
    }

    /**
     * 默认实现。 根据当前需要实现的报表的需要 查找所需要的表,如果子类不使用,在子类中覆盖此方法.
     *
     * @param vcIdBytes  协议规定的byte[]的车辆ID标识符(唯一性验证)
     * @param gatherMeta 每天每车集合任务中的一些元数据.
     * @return Map< table, List< Result>> table: HBase table name List< Result>: hbase Results
     * @throws Exception 读取HBASE异常
     */
    @Override
    public Map<String, List<Result>> beforeEach(byte[] vcIdBytes, GatherMeta gatherMeta) throws Exception {
        // Subclasses that need other tables override this or call scan directly with their own
        // table list.
        return scan(vcIdBytes, gatherMeta, ConfKeys.HBASE_ORIGINAL_TABLES);
    }

    @Override
    public Map<String, List<Result>> scan(byte[] vcIdBytes, GatherMeta gatherMeta, String[] tables)
            throws Exception {
        // Cache entries are keyed by the UUID string decoded from the id bytes, not by the raw
        // bytes.
        String vcId = String.valueOf(UuidUtils.getUUIDFromBytes(vcIdBytes));
        // 已经scan过的数据,不在执行
        if (cachingData.containsKey(vcId)) {
            // Returns the cached map itself, so a caller that changes the lists also changes what
            // later calls for the same vehicle receive.
            return cachingData.get(vcId);
        }

        // 短暂休眠
        try {
            // Each uncached scan first pauses 10 ms; an interrupt is only logged, and the thread's
            // interrupted status, cleared by sleep when it throws, is not restored.
            Thread.sleep(10);
        } catch (InterruptedException ie) {
            log.info("休眠线程sleep异常。", ie);
        }

        // 从HBASE读取数据
        Map<String, List<Result>> datas = new HashMap<>();
        // Only the positional and alarm-handle tables have scan definitions; any other name is
        // logged and skipped and gets no key in the result, so get on it returns null.
        for (int i = 0; i < tables.length; ++i) {
            String table = tables[i];
            Scan tableScan = null;
            if (ConfKeys.ORIGINAL_HBASE_TABLE_POSITIONAL.equals(table)) {
                tableScan = createPositionalScanMeta();
                // 单个车辆某天里面的定位数据
                tableScan.setStartRow(Bytes.add(vcIdBytes, gatherMeta.startTimeBytes()));
                tableScan.setStopRow(Bytes.add(vcIdBytes, gatherMeta.endTimeBytes()));
            } else if (ConfKeys.ORIGINAL_HBASE_TABLE_ALARM_HANDLE.equals(table)) {
                tableScan = createAlarmHandleScanMeta();
                // 单个车辆某天里面的报警数据
                Long startTimeLong = 1000L * gatherMeta.startTime().intValue();
                Long endTimeLong = 1000L * gatherMeta.endTime().intValue();
                byte[] startTimeLongBytes = PhTypeUtil.toBytes(startTimeLong, PhType.BIGINT);
                byte[] endTimeLongBytes = PhTypeUtil.toBytes(endTimeLong, PhType.BIGINT);
                tableScan.setStartRow(Bytes.add(vcIdBytes, startTimeLongBytes));
                tableScan.setStopRow(Bytes.add(vcIdBytes, endTimeLongBytes));
            } else {
                log.warn("NO Definition Table. The table name is " + table);
                continue;
            }

            // Every row in the range is read into memory; the finally block closes the scanner
            // even if iteration throws.
            ResultScanner resultScanner = hbaseHelper.scan(table, tableScan);
            Iterator<Result> iterator = resultScanner.iterator();
            List<Result> records = new ArrayList<>();
            try {
                while (iterator.hasNext()) {
                    records.add(iterator.next());
                }
            } finally {
                resultScanner.close();
            }
            datas.put(table, records);
        }

        // 刷新缓存
        if (currentVcid != null) {
            cachingData.remove(currentVcid);
        }
        currentVcid = vcId;
        cachingData.put(vcId, datas);

        return datas;
    }

    /**
     * 创建定位数据的HbaseScan
     *
     * @return 定位数据的Scan
     */
    private Scan createPositionalScanMeta() {
        // The later addColumn calls narrow the family-wide selection to just the listed
        // qualifiers.
        Scan scan = new Scan();
        // 优化扫描
        scan.setBatch(scanBatchSize);
        scan.setCacheBlocks(cache);

        scan.addFamily(ConfKeys.COLUMN_FAMILY);

        scan.addColumn(ConfKeys.COLUMN_FAMILY, ConfKeys.POSITIONAL_TOTAL_OILWEAR_ONE);
        scan.addColumn(ConfKeys.COLUMN_FAMILY, ConfKeys.POSITIONAL_MILEAGE_TOTAL);
        scan.addColumn(ConfKeys.COLUMN_FAMILY, ConfKeys.POSITIONAL_GPS_MILE);
        scan.addColumn(ConfKeys.COLUMN_FAMILY, ConfKeys.MILEAGE_SPEED);

        scan.addColumn(ConfKeys.COLUMN_FAMILY, ConfKeys.POSITIONAL_STATUS);
        scan.addColumn(ConfKeys.COLUMN_FAMILY, ConfKeys.POSITIONAL_LONGTITUDE);
        scan.addColumn(ConfKeys.COLUMN_FAMILY, ConfKeys.POSITIONAL_LATITUDE);

        scan.addColumn(ConfKeys.COLUMN_FAMILY, ConfKeys.POSITIONAL_SPEED);
        scan.addColumn(ConfKeys.COLUMN_FAMILY, ConfKeys.POSITIONAL_PLATE_NUMBER);
        scan.addColumn(ConfKeys.COLUMN_FAMILY, ConfKeys.POSITIONAL_RESERVE);
        scan.addColumn(ConfKeys.COLUMN_FAMILY, ConfKeys.POSITIONAL_ALARM);
        scan.addColumn(ConfKeys.COLUMN_FAMILY, ConfKeys.POSITIONAL_PROVINCE);
        scan.addColumn(ConfKeys.COLUMN_FAMILY, ConfKeys.POSITIONAL_FUEL_AMOUNT_ONE);
        scan.addColumn(ConfKeys.COLUMN_FAMILY, ConfKeys.POSITIONAL_FUEL_AMOUNT_TWO);
        scan.addColumn(ConfKeys.COLUMN_FAMILY, ConfKeys.POSITIONAL_FUEL_SPILL_ONE);
        scan.addColumn(ConfKeys.COLUMN_FAMILY, ConfKeys.POSITIONAL_FUEL_SPILL_TWO);
        scan.addColumn(ConfKeys.COLUMN_FAMILY, ConfKeys.POSITIONAL_OIL_TANK_ONE);
        scan.addColumn(ConfKeys.COLUMN_FAMILY, ConfKeys.POSITIONAL_OIL_TANK_TWO);
        scan.addColumn(ConfKeys.COLUMN_FAMILY, ConfKeys.POSITIONAL_WORK_INSPECTION_METHOD_ONE);
        scan.addColumn(ConfKeys.COLUMN_FAMILY, ConfKeys.POSITIONAL_WORKING_POSITION_ONE);
        scan.addColumn(ConfKeys.COLUMN_FAMILY, ConfKeys.POSITIONAL_CONTINUE_TIME_ONE);
        scan.addColumn(ConfKeys.COLUMN_FAMILY, ConfKeys.POSITIONAL_WORK_INSPECTION_METHOD_TWO);
        scan.addColumn(ConfKeys.COLUMN_FAMILY, ConfKeys.POSITIONAL_WORKING_POSITION_TWO);
        scan.addColumn(ConfKeys.COLUMN_FAMILY, ConfKeys.POSITIONAL_CONTINUE_TIME_TWO);
        scan.addColumn(ConfKeys.COLUMN_FAMILY, ConfKeys.POSITIONAL_FLUCTUATE_VALUE_ONE);
        scan.addColumn(ConfKeys.COLUMN_FAMILY, ConfKeys.POSITIONAL_FLUCTUATE_VALUE_TWO);
        scan.addColumn(ConfKeys.COLUMN_FAMILY, ConfKeys.POSITIONAL_CHECK_DATA_ONE);
        scan.addColumn(ConfKeys.COLUMN_FAMILY, ConfKeys.POSITIONAL_CHECK_DATA_TWO);

        return scan;
    }

    /**
     * 创建报警处理的HbaseScan
     *
     * @return 报警处理数据的Scan
     */
    private Scan createAlarmHandleScanMeta() {
        // Built the same way as the positional scan, with only the alarm-handle qualifiers
        // selected.
        Scan scan = new Scan();
        // 优化扫描
        scan.setBatch(scanBatchSize);
        scan.setCacheBlocks(cache);

        scan.addFamily(ConfKeys.COLUMN_FAMILY);
        scan.addColumn(ConfKeys.COLUMN_FAMILY, ConfKeys.ALARM_HANDLE_PLATE_NUMBER);
        scan.addColumn(ConfKeys.COLUMN_FAMILY, ConfKeys.ALARM_HANDLE_SPEED);
        scan.addColumn(ConfKeys.COLUMN_FAMILY, ConfKeys.ALARM_START_TIME);
        scan.addColumn(ConfKeys.COLUMN_FAMILY, ConfKeys.ALARM_END_TIME);
        scan.addColumn(ConfKeys.COLUMN_FAMILY, ConfKeys.ALARM_START_LOCATION);
        scan.addColumn(ConfKeys.COLUMN_FAMILY, ConfKeys.ALARM_END_LOCATION);
        scan.addColumn(ConfKeys.COLUMN_FAMILY, ConfKeys.ALARM_SOURCE);

        return scan;
    }

}
