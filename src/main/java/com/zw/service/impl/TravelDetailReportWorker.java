/*
 * Builds driving-trip detail rows, one per trip, for every handled vehicle. handle runs once per
 * vehicle: it takes the vehicle's positional rows from the base scan, converts and time-sorts
 * them, filters out abnormal points, and splits them into trips with TravelStopUtil. Each trip is
 * tagged with both forms of the vehicle id and collected in detailList. afterAll then writes every
 * collected trip as a row in the month's output table, so all handle calls must come before it.
 * Each handled vehicle also needs an entry in redisConfig.
 */
package com.zw.service.impl;

import com.zw.platform.domain.basicinfo.MonitorInfo;
import com.zw.service.conf.ConfKeys;
import com.zw.service.entity.GatherMeta;
import com.zw.service.entity.PhType;
import com.zw.service.entity.Positional;
import com.zw.service.entity.TravelDetail;
import com.zw.service.util.CommonUtil;
import com.zw.service.util.PhTypeUtil;
import com.zw.service.util.TravelStopUtil;
import com.zw.util.HbaseHelper;

import java.io.IOException;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.hadoop.hbase.client.Put;
import org.apache.hadoop.hbase.client.Result;
import org.apache.hadoop.hbase.util.Bytes;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 行驶明细报表
 * TRAVEL_DETAIL_REPORT_ + yearAndMonth
 *
 */
public class TravelDetailReportWorker extends ReportWorker {

    /**
     * The output table name is this prefix plus the gather window's yearAndMonth, giving one table
     * per month.
     */
    public static final String SINK_TABLE_NAME = "TRAVEL_DETAIL_REPORT_";

    /**
     * Column qualifiers written by flush into the shared column family.
     */
    private final static byte[] PLATE_NUMBER = "PLATE_NUMBER".getBytes(); //车牌号
    private final static byte[] ACCUMULATED_GPS_MILE = "ACCUMULATED_GPS_MILE".getBytes(); // 行驶里程
    private final static byte[] START_DATE_TIME = "START_DATE_TIME".getBytes(); //开始日期
    private final static byte[] END_DATE_TIME = "END_DATE_TIME".getBytes(); //结束日期
    private final static byte[] TRAVEL_NUM = "TRAVEL_NUM".getBytes(); //行程编号
    private final static byte[] TRAVEL_TIME_STR = "TRAVEL_TIME_STR".getBytes();//持续时间
    private final static byte[] TOTAL_GPS_MILE = "TOTAL_GPS_MILE".getBytes();//总里程
    private final static byte[] TOTAL_OIL_WEAR_ONE = "TOTAL_OIL_WEAR_ONE".getBytes();//总油耗
    private final static byte[] START_LOCATION = "START_LOCATION".getBytes();//开始位置
    private final static byte[] END_LOCATION = "END_LOCATION".getBytes();//结束位置

    /**
     * Trips from all handled vehicles pile up here until afterAll writes them.
     */
    private List<TravelDetail> detailList = new ArrayList<TravelDetail>();

    private Logger logger = LoggerFactory.getLogger(TravelDetailReportWorker.class);

    public TravelDetailReportWorker() {
    }

    /**
     * The maps passed in are stored as given, not copied; gatherMeta must be non-null because
     * nameSpace and the sink table name are derived from it at once.
     */
    public TravelDetailReportWorker(HbaseHelper hbaseHelper,
                                    Connection phoenixConn,
                                    Map<String, MonitorInfo> redisConfig,
                                    Map<String, Map<String, List<Result>>> cachingData,
                                    GatherMeta gatherMeta) {
        this.hbaseHelper = hbaseHelper;
        this.phoenixConn = phoenixConn;
        this.redisConfig = redisConfig;
        this.cachingData = cachingData;
        this.gatherMeta = gatherMeta;
        this.nameSpace = this.gatherMeta.nameSpace();
        this.sinkTableName = SINK_TABLE_NAME + this.gatherMeta.yearAndMonth();
    }

    @Override
    public boolean handle(String vcId, byte[] vcIdBytes) {
        try {
            // 从HBASE读取原始数据
            Map<String, List<Result>> originalPositionalData = beforeEach(vcIdBytes, gatherMeta);
            //GPS原始数据
            List<Result> results = originalPositionalData.get(ConfKeys.ORIGINAL_HBASE_TABLE_POSITIONAL);
            boolean mileageSensorFlag = false;
            // Raw rows are converted and time-sorted before the abnormal-point filter runs, so the
            // filter and the trip split see points in time order.
            List<Positional> positionalList = getPositionalDetailList(results, vcId, vcIdBytes);
            // The mileage-sensor flag is only passed through to the trip split.
            if (CommonUtil.checkHaveMileSensor(vcId)) {
                mileageSensorFlag = true;
            }
            //清洗GPS数据
            CommonUtil.positionalInfoAbnormalFilter(positionalList);
            // A vehicle with no points left after filtering counts as handled but adds no trips.
            if (CollectionUtils.isEmpty(positionalList)) return true;
            List<TravelDetail> travelDetailList = TravelStopUtil.getTravelData(positionalList, mileageSensorFlag);
            if (CollectionUtils.isNotEmpty(travelDetailList)) {
                // The byte id later forms the row key, while the string id is used to look up
                // redisConfig.
                travelDetailList.forEach(x -> {
                    x.setVehicleId(vcId);
                    x.setVehicleIdHbase(vcIdBytes);
                });
                // Trips are added only after the whole computation succeeds, so a vehicle that
                // throws contributes nothing.
                detailList.addAll(travelDetailList);
            }
        } catch (Exception e) {
            // Any failure is logged and reported as false; other vehicles are still processed.
            logger.error(String.format("行驶明细报表计算异常: %s", vcId), e);
            return false;
        }
        return true;
    }

    private List<Positional> getPositionalDetailList(List<Result> results, String vcId, byte[] vcIdBytes) {
        List<Positional> positionalDetailList = new ArrayList<>();
        for (Result record : results) {
            Positional p = CommonUtil.getPositionalData4Travelpart(record, vcId, vcIdBytes);
            positionalDetailList.add(p);
        }
        // Ascending by vtime; the stream sort is stable, so points with equal times keep their
        // scan order.
        return positionalDetailList.stream().sorted(Comparator.comparingLong(Positional::getVtime)).collect(Collectors.toList());
    }

    @Override
    public void afterAll() throws Exception {
        flush();
    }

    private void flush() throws IOException {
        for (TravelDetail travelDetail : detailList) {
            String vcId = travelDetail.getVehicleId();
            byte[] vehicleIdHbase = travelDetail.getVehicleIdHbase();
            Long startTime = travelDetail.getStartTime();
            Long endTime = travelDetail.getEndTime();
            // Row key = vehicle id bytes + start time + end time, each time as an 8-byte BIGINT;
            // two trips with the same vehicle, start and end land on the same row and the later
            // put overwrites it.
            byte[] rowKey = Bytes.add(vehicleIdHbase, PhTypeUtil.toBytes(startTime, PhType.BIGINT), PhTypeUtil.toBytes(endTime, PhType.BIGINT));
            Put put = new Put(rowKey);

            // flush expects every trip's vehicle to have an entry in redisConfig; a missing entry
            // makes this call throw, and later trips are not written.
            MonitorInfo monitorInfo = this.redisConfig.get(vcId);
            String plateNumber = monitorInfo.getMonitorName();
            // The plate column is left out when the name is null or empty; all other columns are
            // always written.
            if (StringUtils.isNotEmpty(plateNumber)) {
                put.addColumn(ConfKeys.COLUMN_FAMILY, PLATE_NUMBER, Bytes.toBytes(plateNumber));
            }

            Double accumulatedGpsMile = travelDetail.getAccumulatedGpsMile();
            put.addColumn(ConfKeys.COLUMN_FAMILY, ACCUMULATED_GPS_MILE, PhTypeUtil.toBytes(accumulatedGpsMile, PhType.DOUBLE));

            String startDateTime = travelDetail.getStartDateTime();
            put.addColumn(ConfKeys.COLUMN_FAMILY, START_DATE_TIME, Bytes.toBytes(startDateTime));

            String endDateTime = travelDetail.getEndDateTime();
            put.addColumn(ConfKeys.COLUMN_FAMILY, END_DATE_TIME, Bytes.toBytes(endDateTime));

            String travelTimeStr = travelDetail.getTravelTimeStr();
            put.addColumn(ConfKeys.COLUMN_FAMILY, TRAVEL_TIME_STR, Bytes.toBytes(travelTimeStr));

            Integer travelNum = travelDetail.getTravelNum();
            // The Integer trip number is stored with the BIGINT encoding, the same width as the
            // time parts of the key.
            put.addColumn(ConfKeys.COLUMN_FAMILY, TRAVEL_NUM, PhTypeUtil.toBytes(travelNum,PhType.BIGINT));

            double totalGpsMile = travelDetail.getTotalGpsMile();
            put.addColumn(ConfKeys.COLUMN_FAMILY, TOTAL_GPS_MILE, PhTypeUtil.toBytes(totalGpsMile,PhType.DOUBLE));

            double totalOilWearOne = travelDetail.getTotalOilWearOne();
            put.addColumn(ConfKeys.COLUMN_FAMILY, TOTAL_OIL_WEAR_ONE, PhTypeUtil.toBytes(totalOilWearOne,PhType.DOUBLE));

            String startLocation = travelDetail.getStartLocation();
            put.addColumn(ConfKeys.COLUMN_FAMILY, START_LOCATION,Bytes.toBytes(startLocation));

            String endLocation = travelDetail.getEndLocation();
            put.addColumn(ConfKeys.COLUMN_FAMILY, END_LOCATION,Bytes.toBytes(endLocation));

            // Each trip is stored with its own put call.
            hbaseHelper.store(this.sinkTableName, put);
        }

    }
}
