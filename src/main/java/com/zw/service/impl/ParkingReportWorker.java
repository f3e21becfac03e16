/*
 * Builds a stop summary per monitor for one gathering run. handle turns a monitor's positional
 * rows into Positional objects, and getStopData sorts and filters them, then asks TravelStopUtil
 * for stop segments. getStopData totals the segments' time, count, mileage and last location into
 * one ParkingInfo, which is buffered in an instance list. getStopData reads the monitor id fields
 * that handle sets just before it, so the two share state. afterAll flushes the list to a monthly
 * HBase table, adding name, group and staff details from the monitor config map.
 */
package com.zw.service.impl;

import com.zw.platform.domain.basicinfo.MonitorInfo;
import com.zw.platform.domain.basicinfo.ProfessionalsInfo;
import com.zw.service.conf.ConfKeys;
import com.zw.service.entity.GatherMeta;
import com.zw.service.entity.ParkingInfo;
import com.zw.service.entity.PhType;
import com.zw.service.entity.Positional;
import com.zw.service.entity.TravelDetail;
import com.zw.service.util.CommonUtil;
import com.zw.service.util.PhTypeUtil;
import com.zw.service.util.RedisUtil;
import com.zw.service.util.TravelStopUtil;
import com.zw.util.HbaseHelper;

import java.io.IOException;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.hadoop.hbase.client.Put;
import org.apache.hadoop.hbase.client.Result;
import org.apache.hadoop.hbase.util.Bytes;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ParkingReportWorker extends ReportWorker {
    //表名使用
    public static final String SINK_TABLE_NAME = "STOPPED_REPORT_";


    // 监控对象名称
    private static final byte[] COLUMN_MONITOR_NAME = "MONITOR_NAME".getBytes();
    // 监控对象所属的分组名称
    private static final byte[] COLUMN_GROUP_NAME = "GROUP_NAME".getBytes();
    // 从业人员名称
    private static final byte[] COLUMN_EMPLOYEE = "EMPLOYEE".getBytes();
    // 从业人员电话
    private static final byte[] COLUMN_PHONE = "PHONE".getBytes();
    // 停车时间
    private static final byte[] COLUMN_STOP_TIME = "STOP_TIME".getBytes();
    // 停车次数
    private static final byte[] COLUMN_STOP_NUM = "STOP_NUM".getBytes();
    // 停车位置
    private static final byte[] COLUMN_STOP_LOCATION = "STOP_LOCATION".getBytes();
    // 停车里程
    private static final byte[] COLUMN_STOP_MILE = "STOP_MILE".getBytes();

    private List<ParkingInfo> parkingInfos = new ArrayList<>();

    private Logger log = LoggerFactory.getLogger(this.getClass());

    /**
     * Set by handle for the monitor being processed and read by getStopData when it builds the
     * ParkingInfo.
     */
    private String monitorId;
    private byte[] monitorIdBytes;

    public ParkingReportWorker() {
    }

    /**
     * Copies the collaborators into the inherited fields; the sink table name is suffixed with
     * gatherMeta.yearAndMonth.
     */
    public ParkingReportWorker(HbaseHelper hbaseHelper, Connection phoenixConn, Map<String, MonitorInfo> redisConfig
            , Map<String, Map<String, List<Result>>> cachingData, GatherMeta gatherMeta) {
        this.hbaseHelper = hbaseHelper;
        this.phoenixConn = phoenixConn;
        this.redisConfig = redisConfig;
        this.cachingData = cachingData;
        this.gatherMeta = gatherMeta;
        this.nameSpace = this.gatherMeta.nameSpace();
        //分表
        this.sinkTableName = SINK_TABLE_NAME + this.gatherMeta.yearAndMonth();
    }

    @Override
    public boolean handle(String vcId, byte[] vcIdBytes) {
        try {
            List<Positional> positionals = new ArrayList<Positional>();
            this.monitorId = vcId;
            this.monitorIdBytes = vcIdBytes;
            Map<String, List<Result>> datas = beforeEach(vcIdBytes, gatherMeta);

            List<Result> data = datas.get(ConfKeys.ORIGINAL_HBASE_TABLE_POSITIONAL);
            for (int i = 0; i < data.size(); i++) {
                // Every row is converted here without filtering; invalid points are removed later
                // in getStopData.
                Positional positional = CommonUtil.getPositionalData4Travelpart(data.get(i), vcId, vcIdBytes);
                positionals.add(positional);
            }

            getStopData(positionals, vcId);

            return true;

        } catch (Exception e) {
            // Any exception is logged with the monitor id and turned into false; ParkingInfo
            // entries already buffered for earlier monitors stay in the list.
            log.error("停驶报表计算异常，vehicleId：" + vcId, e);
            return false;
        }
    }

    /**
     * Adds at most one ParkingInfo for the monitor, and adds none when there are no points or no
     * stop segments.
     */
    public void getStopData(List<Positional> positionals, String vcId) throws Exception {
        //1、对原始位置信息按时间先后次序进行排序；
        CommonUtil.sortPositionalDetailList(positionals, "Vtime");


        if (positionals == null || positionals.isEmpty())
            return;

        //2、对原始gps位置信息的合法性进行过滤；
        CommonUtil.positionalInfoAbnormalFilter(positionals);

        //过滤后重新按时间升序排序
        CommonUtil.sortPositionalDetailList(positionals, "Vtime");

        //判断监控对象有没有安装里程传感器，true：有
        boolean mileSensorFlag = false;
        // Whether a mileage sensor is fitted is looked up by monitor id and passed to
        // TravelStopUtil.getStopData along with the re-sorted points.
        if (CommonUtil.checkHaveMileSensor(vcId)) {
            mileSensorFlag = true;
        }
        //停驶段的list
        List<TravelDetail> travelDetailList = TravelStopUtil.getStopData(positionals, mileSensorFlag);

        // No stop segments means no ParkingInfo, so such a monitor gets no row rather than a row
        // of zeros.
        if (CollectionUtils.isEmpty(travelDetailList)) {
            return;
        }

        Long stopTime = 0L;
        Integer stopNum = 0;
        Double stopMile = 0.0;
        String stopLocation = null;


        // Times and GPS mileage are summed over every segment, and the count equals the number of
        // segments. The location is overwritten on each pass, so it ends as the last segment's end
        // location.
        for (TravelDetail travelDetail : travelDetailList) {
            stopTime += travelDetail.getTravelTime();
            stopNum++;
            stopLocation = travelDetail.getEndLocation();
            stopMile += travelDetail.getTotalGpsMile();
        }


        ParkingInfo parkingInfo = new ParkingInfo();
        parkingInfo.setVehicleId(this.monitorId);
        parkingInfo.setVehicleIdInHbase(this.monitorIdBytes);
        // The summed time is divided by 1000 with truncation, e.g. segments of 60000 and 30500 sum
        // to 90500 and are stored as 90.
        parkingInfo.setStopTime(stopTime / 1000);
        parkingInfo.setStopNumber(stopNum);
        parkingInfo.setStopLocation(stopLocation);
        parkingInfo.setStopMile(stopMile);
        parkingInfos.add(parkingInfo);
    }

    /**
     * 通过监控对象id 查找对应的从业人员名称
     */
    private List<ProfessionalsInfo> findMsgByVehicleId(String vehicleId) {

        List<ProfessionalsInfo> professionalsInfos = new ArrayList<>();

        String name = RedisUtil.get(vehicleId, 10);
        if (name != null) {
            ProfessionalsInfo p = new ProfessionalsInfo();
            p.setName(name);
            professionalsInfos.add(p);
        }

        return professionalsInfos;
    }

    @Override
    public void afterAll() throws Exception {
        // Writes every buffered ParkingInfo once the monitors have been handled.
        flush();
    }

    private void flush() throws IOException {
        for (ParkingInfo parkingInfo : this.parkingInfos) {
            Put put = null;
            String vcId = parkingInfo.getVehicleId();
            byte[] vcIdBytes = parkingInfo.getVehicleIdInHbase();
            MonitorInfo monitorInfo = redisConfig.get(vcId);
            // Row key is the monitor id bytes plus the run's start-time bytes, giving one row per
            // monitor per run.
            byte[] row = Bytes.add(vcIdBytes, gatherMeta.startTimeBytes());

            put = new Put(row);

            // The descriptive columns come from the monitor config map at flush time, and each one
            // is skipped when null.
            String monitorName = monitorInfo.getMonitorName();
            if (monitorName != null) {
                put.addColumn(ConfKeys.COLUMN_FAMILY, COLUMN_MONITOR_NAME, Bytes.toBytes(monitorName));
            }

            String groupName = monitorInfo.getAssignmentName();
            if (groupName != null) {
                put.addColumn(ConfKeys.COLUMN_FAMILY, COLUMN_GROUP_NAME, Bytes.toBytes(groupName));
            }

            String employee = monitorInfo.getProfessionalsName();
            if (employee != null) {
                put.addColumn(ConfKeys.COLUMN_FAMILY, COLUMN_EMPLOYEE, Bytes.toBytes(employee));
            }
            String phone = monitorInfo.getProfessionalsPhone();
            // The phone is stored as a raw eight-byte long via Bytes.toBytes. A value that is not
            // a whole number makes Long.valueOf throw, which ends the flush for the remaining
            // entries.
            if (phone != null && !"".equals(phone)) {
                put.addColumn(ConfKeys.COLUMN_FAMILY, COLUMN_PHONE, Bytes.toBytes(Long.valueOf(phone).longValue()));
            }
            Long stopTime = parkingInfo.getStopTime();
            if (stopTime != null) {
                put.addColumn(ConfKeys.COLUMN_FAMILY, COLUMN_STOP_TIME, PhTypeUtil.toBytes(stopTime,PhType.BIGINT));
            }
            Integer stopNum = parkingInfo.getStopNumber();
            // The stop count is written without a null check; it is at least 1 because a
            // ParkingInfo is only created when segments exist.
            put.addColumn(ConfKeys.COLUMN_FAMILY, COLUMN_STOP_NUM, PhTypeUtil.toBytes(stopNum,PhType.INTEGER));

            String stopLocation = parkingInfo.getStopLocation();
            if (stopLocation != null) {
                put.addColumn(ConfKeys.COLUMN_FAMILY, COLUMN_STOP_LOCATION, Bytes.toBytes(stopLocation));
            }

            Double stopMile = parkingInfo.getStopMile();
            if (stopMile != null) {
                put.addColumn(ConfKeys.COLUMN_FAMILY, COLUMN_STOP_MILE, PhTypeUtil.toBytes(stopMile,PhType.DOUBLE));
            }

            hbaseHelper.store(sinkTableName, put);
        }
    }
}
