/*
 * For each monitor, decides from its stored position points whether it was outside its configured
 * home province during the gathering period. It also records when it first left. handle keeps only
 * usable points and buffers one OutAreaReport per evaluated monitor in an instance list, and
 * afterAll later writes that list to a monthly HBase table. Only monitors of type "0" with a
 * nonblank configured province are evaluated. Because nothing is stored until flush runs, every
 * handle call must come before afterAll.
 */
package com.zw.service.impl;

import com.zw.platform.domain.basicinfo.MonitorInfo;
import com.zw.platform.domain.reportManagement.OutAreaReport;
import com.zw.service.conf.ConfKeys;
import com.zw.service.entity.GatherMeta;
import com.zw.service.entity.PhType;
import com.zw.service.entity.Positional;
import com.zw.service.util.PhTypeUtil;
import com.zw.util.HbaseHelper;

import java.io.IOException;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.hadoop.hbase.client.Put;
import org.apache.hadoop.hbase.client.Result;
import org.apache.hadoop.hbase.util.Bytes;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 出区累计时长报表
 */
public class OutAreaTotalTimeReportWorker extends ReportWorker {

    private Logger log = LoggerFactory.getLogger(this.getClass());
    //表名
    public static final String SINK_TABLE_NAME = "LEAVE_AREA_TIME_REPORT_";
    //离区时间
    private static final byte[] COLUMN_LEAVE_AREA_TIME = "LEAVE_AREA_TIME".getBytes();
    /**
     * Flag column written as an INTEGER: 0 when the monitor was found outside its province, 1
     * otherwise.
     */
    private static final byte[] COLUMN_IS_OUT = "IS_OUT".getBytes();

    /**
     * Reports gathered by handle across all monitors of one run; the list only grows, and it is
     * written out by flush.
     */
    private List<OutAreaReport> outAreaReports = new ArrayList<>();

    public OutAreaTotalTimeReportWorker() {
    }

    /**
     * Copies the collaborators into the inherited fields; the sink table name gets
     * gatherMeta.yearAndMonth appended, so each month's rows land in a separate table.
     */
    public OutAreaTotalTimeReportWorker(HbaseHelper hbaseHelper, Connection phoenixConn, Map<String, MonitorInfo> redisConfig
            , Map<String, Map<String, List<Result>>> cachingData, GatherMeta gatherMeta) {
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
            // beforeEach supplies this monitor's rows grouped by source table; only the positional
            // group is read below.
            Map<String, List<Result>> datas = beforeEach(vcIdBytes, gatherMeta);
            //查询这个监控对象的配置信息
            MonitorInfo monitorInfo = redisConfig.get(vcId);
            // Monitors missing from the config map, of another type, or with a blank province fall
            // through to the final return true, so they produce no report but are not treated as
            // failures.
            if (monitorInfo != null) {
                String monitorType = monitorInfo.getMonitorType().toString();
                String monitorProvince = monitorInfo.getProvince();
                //监控对象类型为0 并且 监控地区不为空
                if ("0".equals(monitorType) && StringUtils.isNotBlank(monitorProvince)) {
                    List<Positional> validData;//有效位置信息


                    List<Result> data = datas.get(ConfKeys.ORIGINAL_HBASE_TABLE_POSITIONAL);
                    //地区有效位置信息
                    validData = new ArrayList<>();
                    data.forEach(
                            result -> {
                                String longtitude = "";
                                String latitude = "";
                                Long vTime = 0L;
                                String locationProvince = "";

                                if (result.getValue(ConfKeys.COLUMN_FAMILY, ConfKeys.POSITIONAL_LONGTITUDE) != null) {
                                    longtitude = Bytes.toString(result.getValue(ConfKeys.COLUMN_FAMILY, ConfKeys.POSITIONAL_LONGTITUDE));
                                }
                                if (result.getValue(ConfKeys.COLUMN_FAMILY, ConfKeys.POSITIONAL_LATITUDE) != null) {
                                    latitude = Bytes.toString(result.getValue(ConfKeys.COLUMN_FAMILY, ConfKeys.POSITIONAL_LATITUDE));
                                }
                                // The point time is the last four bytes of the row key read as a
                                // big-endian int and widened to long, e.g. trailing bytes 00 00 01
                                // 00 give 256.
                                vTime = (long) (Bytes.toInt(Bytes.copy(result.getRow(), result.getRow().length - 4, 4)));
                                if (result.getValue(ConfKeys.COLUMN_FAMILY, ConfKeys.POSITIONAL_PROVINCE) != null) {
                                    locationProvince = Bytes.toString(result.getValue(ConfKeys.COLUMN_FAMILY, ConfKeys.POSITIONAL_PROVINCE));
                                }
                                // A point is kept only if both coordinates are present and not
                                // literally "0" or "0.0", its time is nonzero and its province is
                                // nonblank; anything else is dropped without logging.
                                if (StringUtils.isNotBlank(longtitude)
                                        && StringUtils.isNotBlank(latitude)
                                        && !"0".equals(longtitude)
                                        && !"0".equals(latitude)
                                        && !"0.0".equals(longtitude)
                                        && !"0.0".equals(latitude)
                                        && vTime != 0
                                        && StringUtils.isNotBlank(locationProvince)
                                ) {
                                    Positional positional = new Positional();
                                    positional.setId(vcId);
                                    positional.setVehicleId(vcIdBytes);
                                    positional.setVtime(vTime);
                                    positional.setProvince(locationProvince);
                                    validData.add(positional);
                                }
                            }
                    );

                    //判断这个车是否出区/离开时间
                    if (validData.size() > 0) {
                        Long leaveTime = 0L; //离开时间
                        boolean isOut = false;
                        // Points are scanned in the order the rows were returned, without
                        // resorting. The first point outside the home province sets leaveTime and
                        // isOut. Any point inside it sets isOut back to false and ends the scan.
                        for (Positional pos : validData) {
                            String province = pos.getProvince();
                            // Traditional-script names for Hong Kong and Macau are mapped to the
                            // simplified spellings so they can equal a configured province written
                            // that way.
                            if ("香港特別行政區".equals(province)) {
                                province = "香港特别行政区";
                            } else if ("澳門特別行政區".equals(province)) {
                                province = "澳门特别行政区";
                            }

                            //没有出区
                            if (monitorProvince.equals(province)) {
                                isOut = false;
                                break;
                            } else {
                                //出区 第一次出区时候
                                if (!isOut) {
                                    leaveTime = pos.getVtime();
                                    isOut = true;
                                }
                            }
                        }

                        OutAreaReport outAreaReport = new OutAreaReport();
                        outAreaReport.setMonitorId(vcIdBytes);
                        if (isOut) {
                            //0是出区了，1是在区内
                            outAreaReport.setIsOut(0);
                        } else {
                            outAreaReport.setIsOut(1);
                        }
                        // leaveTime stays 0 when no scanned point lay outside the province.
                        outAreaReport.setOutTime(leaveTime);
                        outAreaReports.add(outAreaReport);
                        return true;
                    }
                    return true;
                }
            }
        } catch (Exception e) {
            // Any exception, such as a missing positional entry or a row key shorter than four
            // bytes, is logged with the monitor id and reported as false.
            log.error("出区划累计时长报表计算异常，vehicleId：" + vcId, e);
            return false;
        }

        return true;
    }

    @Override
    public void afterAll() throws Exception {
        // All buffered reports are written in one pass after the monitors have been handled.
        flush();
    }

    /**
     * 判断所给省份是否为省份简写
     *
     * @param provinceShort 省份
     * @return 若是省份简写，返回true；否则返回false
     */
    private boolean isProvinceShortName(String provinceShort) {
        String[] firstWord = {"京", "沪", "津", "渝", "黑", "吉", "辽", "冀", "豫", "鲁", "晋", "陕", "甘", "青", "琼", "黔",
                "鄂", "湘", "浙", "苏", "闽", "皖", "川", "赣", "粤", "宁", "新", "蒙", "桂", "藏", "台", "港", "澳"};
        List<String> firstWordList = Arrays.asList(firstWord);

        boolean flag = false;
        if (firstWordList.contains(provinceShort)) {
            flag = true;
        }
        return flag;
    }


    /**
     * 提交数据
     *
     * @throws IOException 写入失败时
     */
    private void flush() throws IOException {
        if (outAreaReports.size() > 0) {
            for (OutAreaReport out : outAreaReports) {
                Put put = null;
                byte[] monitorId = out.getMonitorId();
                // Row key is the monitor id bytes followed by the run's start-time bytes, so a
                // rerun for the same period writes to the same row.
                byte[] row = Bytes.add(monitorId, gatherMeta.startTimeBytes());
                put = new Put(row);

                Long outTime = out.getOutTime();
                // Values are encoded through PhTypeUtil as BIGINT and INTEGER, matching the types
                // these columns are declared with for Phoenix.
                put.addColumn(ConfKeys.COLUMN_FAMILY, COLUMN_LEAVE_AREA_TIME, PhTypeUtil.toBytes(outTime, PhType.BIGINT));
                Integer isOut = out.getIsOut();
                put.addColumn(ConfKeys.COLUMN_FAMILY, COLUMN_IS_OUT, PhTypeUtil.toBytes(isOut, PhType.INTEGER));

                hbaseHelper.store(sinkTableName, put);
            }
        }
    }
}
