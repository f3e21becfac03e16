/*
 * Builds per-vehicle travelled-distance report rows for one gather period and writes them to a
 * table named per month through the HBase helper. handle runs once per vehicle. It reads that
 * vehicle's positional records, filters them, sorts them by time and splits them into travel
 * segments. It then sums mileage, fuel use, travel time and segment count into a MileageReport
 * held in an in-memory list. afterAll runs after every vehicle has been handled: it picks each
 * report's mileage value, then writes each report as one Put with monitor details looked up by
 * vehicle id.
 */
package com.zw.service.impl;

import com.zw.platform.domain.basicinfo.MonitorInfo;
import com.zw.platform.domain.reportManagement.MileageReport;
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
import java.math.BigDecimal;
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

public class MileageReportWorker extends ReportWorker {

    /**
     * Prefix of the sink table; the constructor appends the gather period's year and month, so
     * each month's reports land in their own table.
     */
    public static final String SINK_TABLE_NAME = "TRAVLLED_DISTANCE_REPORT_";

    /**
     * Filled by handle and read by afterAll, so it grows across every vehicle processed by this
     * worker until the final flush.
     */
    private List<MileageReport> mileageReports = new ArrayList<>();

    private Logger log = LoggerFactory.getLogger(this.getClass());

    public MileageReportWorker() {
    }

    public MileageReportWorker(HbaseHelper hbaseHelper, Connection phoenixConn, Map<String, MonitorInfo> redisConfig, Map<String, Map<String, List<Result>>> cachingData, GatherMeta gatherMeta) {
        this.hbaseHelper = hbaseHelper;
        this.phoenixConn = phoenixConn;
        this.redisConfig = redisConfig;
        this.cachingData = cachingData;
        this.gatherMeta = gatherMeta;
        // Derived from gatherMeta, so gatherMeta must be non-null before these two lines or
        // construction fails.
        this.nameSpace = this.gatherMeta.nameSpace();
        this.sinkTableName = SINK_TABLE_NAME + this.gatherMeta.yearAndMonth();
    }

    @Override
    public boolean handle(String vcId, byte[] vcIdBytes) {
        try {
            // The positional records used below are the list stored in the returned map under the
            // positional-table key.
            Map<String, List<Result>> datas = beforeEach(vcIdBytes, gatherMeta);
            List<Result> data = datas.get(ConfKeys.ORIGINAL_HBASE_TABLE_POSITIONAL);
            Double totalOilWear = 0D;//总耗油量
            Double totalMileage = 0D;//车总公里数
            Long travelTime = 0L;//总驾驶时长
            Integer travelNum = 0;//车总行驶次数
            Long travelStartTime = null;//行驶区间开始时间
            boolean mileSensorFlag = false;//无里程传感器
            MileageReport mileageReport = new MileageReport();
            mileageReport.setVehicleId(vcId);
            mileageReport.setVehicleIdHbase(vcIdBytes);
            List<Positional> positionalList = new ArrayList<>();
            for (Result record : data) {
                Positional positional = CommonUtil.getPositionalData4Travelpart(record,vcId,vcIdBytes);
                positionalList.add(positional);
            }

            // A vehicle with no records adds no report, so no row is written for it, yet it still
            // counts as handled successfully.
            if(CollectionUtils.isEmpty(positionalList)) return true;

            // Filtering and sorting happen before segmentation because the segment split walks the
            // points in time order.
            CommonUtil.positionalInfoAbnormalFilter(positionalList);
            CommonUtil.sortPositionalDetailList(positionalList, "Vtime");
            if (CommonUtil.checkHaveMileSensor(mileageReport.getVehicleId())) {
                mileSensorFlag = true;
            }
            //行驶段
            List<TravelDetail> travelDetailList = TravelStopUtil.getTravelData(positionalList,mileSensorFlag);
            // No travel segments also means no report for this vehicle, the same as having no
            // records.
            if(CollectionUtils.isEmpty(travelDetailList)) return true;

            for (TravelDetail travelDetail : travelDetailList) {
                //总里程
                totalMileage=new BigDecimal(totalMileage).add(new BigDecimal(travelDetail.getTotalGpsMile())).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();

                //总耗油
                totalOilWear = new BigDecimal(totalOilWear).add(new BigDecimal(travelDetail.getTotalOilWearOne())).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();

                //行驶时长
                travelTime += travelDetail.getTravelTime();

                //总行驶次数
                travelNum++;
            }
            mileageReport.setTotalOilWearOne(totalOilWear);
            mileageReport.setTotalMileage(totalMileage);
            mileageReport.setTotalGpsMile(totalMileage);
            // Integer division truncates, so a summed time of 90500 is stored as 90.
            mileageReport.setTravelTime(travelTime / 1000l);
            mileageReport.setTravelNum(travelNum);
            this.mileageReports.add(mileageReport);
        } catch (Exception e) {
            // Any failure for one vehicle is logged with its id and reported as false; reports
            // already collected for other vehicles stay in the list.
            log.error("行驶里程报表计算异常，vehicleId：" + vcId, e);
            return false;
        }
        return true;
    }

    @Override
    public void afterAll() throws IOException {
        // 设置总行驶里程的值
        findMileageById();
        // 将数据刷至库
        flush();
    }


    /**
     * 有里程传感器取总里程,没有就取gps里程
     */
    public List<MileageReport> findMileageById() {
        // The sensor check is repeated per report here, separately from the one made in handle.
        for (MileageReport m : this.mileageReports) {
            boolean flag = CommonUtil.checkHaveMileSensor(m.getVehicleId());
            if (flag){
                m.setMileage(m.getTotalMileage());
            }else {
                m.setMileage(m.getTotalGpsMile());
            }
        }
            return this.mileageReports;
    }



    private void flush() throws IOException {
        for (MileageReport mileageReport : mileageReports) {
            Put put = null;
            String vcId = mileageReport.getVehicleId();
            byte[] vcIdBytes = mileageReport.getVehicleIdHbase();
            MonitorInfo monitorInfo = this.redisConfig.get(vcId);
            // Row key is the vehicle id bytes followed by the period start time, giving one row
            // per vehicle per period. A rerun for the same period writes to the same row.
            byte[] row = Bytes.add(vcIdBytes, this.gatherMeta.startTimeBytes());
            put = new Put(row);
            String monitorName = monitorInfo.getMonitorName();
            // Monitor name and plate colour are written only when present; the later columns are
            // written whatever their values.
            if(monitorName != null){
                put.addColumn(ConfKeys.COLUMN_FAMILY, COLUMN_MONITOR_NAME, Bytes.toBytes(monitorName));
            }
            String plateColor = monitorInfo.getPlateColorName();
            if(plateColor != null){
                put.addColumn(ConfKeys.COLUMN_FAMILY, COLUMN_PLATE_COLOR, Bytes.toBytes(plateColor));
            }

            Double mileage = mileageReport.getMileage();
            // Numeric values are encoded with the Phoenix type helper as DOUBLE, BIGINT and
            // INTEGER rather than plain HBase bytes.
            put.addColumn(ConfKeys.COLUMN_FAMILY, COLUMN_MILEAGE, PhTypeUtil.toBytes(mileage, PhType.DOUBLE));

            Double oilWear = mileageReport.getTotalOilWearOne();
            put.addColumn(ConfKeys.COLUMN_FAMILY, COLUMN_OIL_WEAR, PhTypeUtil.toBytes(oilWear, PhType.DOUBLE));

            Long travelTime = mileageReport.getTravelTime();
            put.addColumn(ConfKeys.COLUMN_FAMILY, TRAVEL_TIME, PhTypeUtil.toBytes(travelTime, PhType.BIGINT));

            Integer travelNum = mileageReport.getTravelNum();
            put.addColumn(ConfKeys.COLUMN_FAMILY, TRAVEL_NUM, PhTypeUtil.toBytes(travelNum, PhType.INTEGER));

            String groupName = monitorInfo.getGroupName();
            put.addColumn(ConfKeys.COLUMN_FAMILY, GROUP_NAME, PhTypeUtil.toBytes(groupName, PhType.VARCHAR));

            String assignmentName = monitorInfo.getAssignmentName();
            put.addColumn(ConfKeys.COLUMN_FAMILY, ASSIGNMENT_NAME, PhTypeUtil.toBytes(assignmentName, PhType.VARCHAR));

            String vehicleType = monitorInfo.getVehicleType();
            put.addColumn(ConfKeys.COLUMN_FAMILY, MONITOR_TYPE, PhTypeUtil.toBytes(vehicleType, PhType.VARCHAR));

            // Each report is stored as its own Put, so a failure partway leaves the earlier
            // reports already written.
            this.hbaseHelper.store(this.sinkTableName, put);
        }
    }

    /**
     * Keeps the larger of two values, treating a null original as absent: (null, 5.0) gives 5.0
     * and (3.0, 5.0) gives 5.0.
     */
    private Double takeLargeValue(Double original, Double value) {
        if (original == null) return value;
        return value > original ? value : original;
    }

    /**
     * Mirror of takeLargeValue keeping the smaller value: (null, 5.0) gives 5.0 and (3.0, 5.0)
     * gives 3.0.
     */
    private Double takeSmallValue(Double original, Double value) {
        if (original == null) return value;
        return value < original ? value : original;
    }

    /**
     * Column qualifiers in the report table, all written under ConfKeys.COLUMN_FAMILY by flush.
     */
    private static final byte[] COLUMN_MONITOR_NAME = "MONITOR_NAME".getBytes();
    private static final byte[] COLUMN_PLATE_COLOR = "PLATE_COLOR".getBytes();
    private static final byte[] COLUMN_MILEAGE = "MILEAGE".getBytes();
    private static final byte[]  COLUMN_OIL_WEAR= "OIL_WEAR".getBytes();
    private static final byte[]  TRAVEL_TIME= "TRAVEL_TIME".getBytes();
    private static final byte[]  TRAVEL_NUM= "TRAVEL_NUM".getBytes();
    private static final byte[] GROUP_NAME = "GROUP_NAME".getBytes();
    private static final byte[] ASSIGNMENT_NAME = "ASSIGNMENT_NAME".getBytes();
    private static final byte[] MONITOR_TYPE = "MONITOR_TYPE".getBytes();
}
