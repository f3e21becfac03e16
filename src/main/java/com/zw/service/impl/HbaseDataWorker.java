/*
 * Builds one vehicle's integrated report from its positional rows in HBase and writes the report
 * back to HBase. handle loads the rows through beforeEach and turns each row into a Positional,
 * which it groups by (vehicle id, day). It also folds each row into a day-keyed PositionInfoForm
 * held in the result map, which tracks mileage, overspeed edges and online segments. Each day's
 * list is then sorted and filtered, and split by TravelStopUtil into travel and stop segments
 * whose totals overwrite fields on the matching form. Each form is converted to an
 * IntegratedStatisticsInfo and flushed as a Put into the monthly sink table, and the vehicle's
 * entry in result is removed.
 */
package com.zw.service.impl;

import com.alibaba.fastjson.JSONObject;
import com.google.common.base.Joiner;
import com.google.common.collect.Lists;
import com.zw.platform.domain.basicinfo.MonitorInfo;
import com.zw.service.conf.ConfKeys;
import com.zw.service.entity.GatherMeta;
import com.zw.service.entity.IntegratedStatisticsInfo;
import com.zw.service.entity.PhType;
import com.zw.service.entity.PositionInfoForm;
import com.zw.service.entity.Positional;
import com.zw.service.entity.TravelDetail;
import com.zw.service.util.CommonUtil;
import com.zw.service.util.Converter;
import com.zw.service.util.PhTypeUtil;
import com.zw.service.util.TravelStopUtil;
import com.zw.util.HbaseHelper;

import java.io.IOException;
import java.math.BigDecimal;
import java.sql.Connection;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.hadoop.hbase.client.Put;
import org.apache.hadoop.hbase.client.Result;
import org.apache.hadoop.hbase.util.Bytes;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import scala.Tuple2;

/**
 * @Description: 从hbase中取数据，计算综合报表并写回hbase
 */
public class HbaseDataWorker extends ReportWorker {
    /**
     * Column qualifiers that flush writes into ConfKeys.COLUMN_FAMILY of the sink row.
     */
    public static final byte[] COLUMN_PLATE_NUMBER = "PLATE_NUMBER".getBytes();
    public static final byte[] COLUMN_GPS_MILE = "GPS_MILE".getBytes();
    public static final byte[] COLUMN_TRAVEL_TIME = "TRAVEL_TIME".getBytes();
    public static final byte[] COLUMN_DOWN_TIME = "DOWN_TIME".getBytes();
    public static final byte[] COLUMN_OVER_SPEED_TIMES = "OVER_SPEED_TIMES".getBytes();
    public static final byte[] COLUMN_TRAVEL_TIMES = "TRAVEL_TIMES".getBytes();
    public static final byte[] COLUMN_ALARM_TIMES = "ALARM_TIMES".getBytes();
    public static final byte[] COLUMN_NIGHT_TRAVEL_MILE = "NIGHT_TRAVEL_MILE".getBytes();

    public static final byte[] COLUMN_FIRST_DATA_TIME = "FIRST_DATA_TIME".getBytes();
    public static final byte[] ONLINE_DURATION = "ONLINE_DURATION".getBytes();
    public static final byte[] ONLINE_COUNT = "ONLINE_COUNT".getBytes();
    public static final byte[] COLUMN_TRAVEL_MILE = "TRAVEL_MILE".getBytes();
    public static final byte[] COLUMN_DOWN_MILE = "DOWN_MILE".getBytes();
    public static final byte[] COLUMN_DOWN_TIMES = "DOWN_TIMES".getBytes();

    /**
     * The constructor appends gatherMeta.yearAndMonth() to this prefix, so each month gets its own
     * sink table.
     */
    public static final String SINK_TABLE_NAME = "INTEGRATED_STATISTICS_";

    private Logger log = LoggerFactory.getLogger(getClass());
    /**
     * Maps a vehicle id to a list of single-entry maps from a day string to that day's
     * accumulator. addPositionInfoForm creates an entry, later rows and the travel/stop setters
     * update it, and handle removes it once it has flushed the forms.
     */
    private Map<String, List<Map<String, PositionInfoForm>>> result = new HashMap<>();

    /**
     * Largest gap between consecutive row-key timestamps that still counts as staying online, in
     * the same units as those timestamps.
     */
    private static final Long OFF_LINE_DURATION = 300L;

    public HbaseDataWorker() {
    }

    /**
     * 构建综合报表处理器
     */
    public HbaseDataWorker(HbaseHelper hbaseHelper, Connection phoenixConn, Map<String, MonitorInfo> redisConfig,
        Map<String, Map<String, List<Result>>> cachingData, GatherMeta gatherMeta) {
        // Collaborators stored in ReportWorker fields; beforeEach and flush use hbaseHelper and
        // gatherMeta.
        this.hbaseHelper = hbaseHelper;
        this.phoenixConn = phoenixConn;
        this.redisConfig = redisConfig;
        this.cachingData = cachingData;
        this.gatherMeta = gatherMeta;

        // gatherMeta must not be null here, because both the namespace and the monthly sink table
        // name come from it.
        this.nameSpace = this.gatherMeta.nameSpace();
        this.sinkTableName = SINK_TABLE_NAME + this.gatherMeta.yearAndMonth();

    }


    /**
     * Returns true after every form of the vehicle is flushed, or false when any step throws, with
     * the exception logged together with the vehicle id.
     */
    @Override public boolean handle(String vcId, byte[] vcIdBytes) {
        try {
            // The positional rows are taken from the list stored under
            // ORIGINAL_HBASE_TABLE_POSITIONAL; if that key is missing, data.size() throws and the
            // catch returns false.
            Map<String, List<Result>> datas = beforeEach(vcIdBytes, gatherMeta);
            List<Result> data = datas.get(ConfKeys.ORIGINAL_HBASE_TABLE_POSITIONAL);
            //通过定位类，拿到车id，按时间分
            Map<Tuple2<String, String>, List<Positional>> positionData = new HashMap<>();

            for (int i = 0; i < data.size(); i++) {
                Result record = data.get(i);
                // The last four bytes of the row key hold the record time as a big-endian int. For
                // example, trailing bytes 00 00 03 E8 give 1000.
                Long vtimems = Long.valueOf(Bytes.toInt(Bytes.copy(record.getRow(), record.getRow().length - 4, 4)));
                String vtime = Converter.convertUnixToDatetime(vtimems);

                // Each of these stays null when its column is absent from the row.
                String alarm = null, gpsMile = null, speed = null, status = null, plateNumber = null,
                    longtitude = null, latitude = null;

                // Mileage values default to 0.0 when their Phoenix-encoded double column is
                // absent.
                Double mileageTotal = 0.0;
                Double mileSpeed = 0.0;

                if (record.getValue(ConfKeys.COLUMN_FAMILY, ConfKeys.POSITIONAL_ALARM) != null) {
                    alarm = Bytes.toString(record.getValue(ConfKeys.COLUMN_FAMILY, ConfKeys.POSITIONAL_ALARM));
                }
                // This first value comes from bit 1 of the alarm field; a 32-character status
                // replaces it further down.
                String overSpeedAlarmStatus = getOverSpeedAlarm(alarm);

                if (record.getValue(ConfKeys.COLUMN_FAMILY, ConfKeys.POSITIONAL_GPS_MILE) != null) {
                    gpsMile = Bytes.toString(record.getValue(ConfKeys.COLUMN_FAMILY, ConfKeys.POSITIONAL_GPS_MILE));
                }

                if (record.getValue(ConfKeys.COLUMN_FAMILY, ConfKeys.POSITIONAL_SPEED) != null) {
                    speed = Bytes.toString(record.getValue(ConfKeys.COLUMN_FAMILY, ConfKeys.POSITIONAL_SPEED));
                }

                if (record.getValue(ConfKeys.COLUMN_FAMILY, ConfKeys.POSITIONAL_STATUS) != null) {
                    status = Bytes.toString(record.getValue(ConfKeys.COLUMN_FAMILY, ConfKeys.POSITIONAL_STATUS));
                }

                if (record.getValue(ConfKeys.COLUMN_FAMILY, ConfKeys.POSITIONAL_PLATE_NUMBER) != null) {
                    plateNumber =
                        Bytes.toString(record.getValue(ConfKeys.COLUMN_FAMILY, ConfKeys.POSITIONAL_PLATE_NUMBER));
                }

                byte[] longtitudeBytes = record.getValue(ConfKeys.COLUMN_FAMILY, ConfKeys.POSITIONAL_LONGTITUDE);
                if (longtitudeBytes != null) {
                    longtitude = Bytes.toString(longtitudeBytes);

                }
                byte[] latitudeBytes = record.getValue(ConfKeys.COLUMN_FAMILY, ConfKeys.POSITIONAL_LATITUDE);
                if (latitudeBytes != null) {
                    latitude = Bytes.toString(latitudeBytes);
                }

                byte[] totalMileageBytes =
                    record.getValue(ConfKeys.COLUMN_FAMILY, ConfKeys.POSITIONAL_MILEAGE_TOTAL);
                if (totalMileageBytes != null) {
                    mileageTotal = (Double) PhTypeUtil.toObject(totalMileageBytes, PhType.DOUBLE);
                }

                byte[] mileSpeedBytes = record.getValue(ConfKeys.COLUMN_FAMILY, ConfKeys.MILEAGE_SPEED);

                if (mileSpeedBytes != null) {
                    mileSpeed = (Double) PhTypeUtil.toObject(mileSpeedBytes, PhType.DOUBLE);
                }

                // acc defaults to "0". A 32-character status supplies both acc and the overspeed
                // flag, a shorter one supplies acc only, and a longer one keeps both defaults.
                String acc = "0";
                if (Converter.toBlank(status).length() == 32) {
                    JSONObject accStatus = Converter.getStatus_TH(status);
                    acc = Converter.toBlank(accStatus.get("acc"));
                    overSpeedAlarmStatus = Converter.toBlank(accStatus.get("overSpeedAlarm"));
                }
                if (Converter.toBlank(status).length() < 32) {
                    acc = Converter.toBlank(Converter.getStatus(status).get("acc"));
                }

                // The first ten characters of the formatted datetime are its day part, which keys
                // both positionData and the forms in result.
                String timeYmd = vtime.substring(0, 10);

                // A snapshot of this row, used only by the travel/stop segmentation after the
                // loop.
                Positional pd = new Positional();
                pd.setVtime(vtimems);
                pd.setVtimeStr(timeYmd);
                pd.setStatus(status);
                pd.setSpeed(speed);
                pd.setPlateNumber(plateNumber);
                pd.setId(vcId);

                pd.setVehicleId(vcIdBytes);
                pd.setPlateNumber(plateNumber);
                pd.setLongtitude(longtitude);
                pd.setLatitude(latitude);
                pd.setMileageTotal(mileageTotal);
                pd.setGpsMile(gpsMile);
                pd.setMileageSpeed(mileSpeed);

                // Rows are appended in the order they were read; the lists are sorted by time
                // after the loop.
                Tuple2<String, String> key = new Tuple2(pd.getId(), pd.getVtimeStr());
                positionData.putIfAbsent(key, new ArrayList<>());
                positionData.get(key).add(pd);

                // The vehicle's first row creates its accumulator. Later rows update only a map
                // that already holds their day, and the break stops at the first such map.
                if (null == result || result.size() <= 0 || !result.containsKey(vcId)) {
                    addPositionInfoForm(vtimems, vtime, overSpeedAlarmStatus, gpsMile, speed, acc, vcId, vcIdBytes, plateNumber, timeYmd);
                } else {
                    List<Map<String, PositionInfoForm>> mapList = result.get(vcId);
                    if (CollectionUtils.isNotEmpty(mapList)) {
                        for (Map<String, PositionInfoForm> tempM : mapList) {
                            if (null != tempM && tempM.size() > 0 && tempM.containsKey(timeYmd)) {
                                PositionInfoForm pif = tempM.get(timeYmd);
                                // setOnlineInfo reads the previous lastGpsTime before it
                                // overwrites it, so it must see each row once and in this
                                // position.
                                setGpsTime(vtime, gpsMile, pif);
                                setAlarmStatus(overSpeedAlarmStatus, timeYmd, tempM, pif);
                                setOnlineInfo(vtimems, pif);
                                // 只处理第一个匹配当天的统计
                                break;
                            }
                        }
                    }
                }
            }
            // Sorts each day's rows by ascending record time so that segmentation walks them in
            // chronological order.
            positionData.forEach((x, y) -> {
                y.sort((a, b) -> (int) (a.getVtime() - b.getVtime()));
            });

            // The mile-sensor flag is looked up once per vehicle and passed to both the travel and
            // the stop segmentation.
            boolean mileSensorFlag = CommonUtil.checkHaveMileSensor(vcId);
            // The abnormal-position filter runs on each sorted list before the lists are
            // segmented.
            positionData.values().forEach(list->CommonUtil.positionalInfoAbnormalFilter(list));

            // Travel and stop totals go into separate fields of the form. They replace the
            // travel/stop seeds set by setPositionInfoTime on forms whose day matches.
            setTravelDataToPositionInfoForm(positionData,mileSensorFlag);
            setStopDataToPositionInfoForm(positionData,mileSensorFlag);

            // Each remaining form of the vehicle is converted and flushed. flush keys every Put by
            // vehicle id bytes plus the gather start time.
            if (null != result && result.size() > 0) {
                List<Map<String, PositionInfoForm>> clist = result.get(vcId);
                if (null != clist && clist.size() > 0) {
                    for (Map<String, PositionInfoForm> map : clist) {
                        for (Map.Entry<String, PositionInfoForm> entry1 : map.entrySet()) {
                            PositionInfoForm pif = entry1.getValue();
                            IntegratedStatisticsInfo integratedStatisticsInfo = new IntegratedStatisticsInfo();
                            copyProperties(integratedStatisticsInfo, pif);
                            flush(integratedStatisticsInfo,sinkTableName);
                        }
                    }
                }
            }
            // Dropping the vehicle's forms keeps result from carrying them into the next vehicle's
            // call.
            result.remove(vcId);
        } catch (Exception e) {
            log.error("综合报表计算异常，vehicleId：" + vcId, e);
            return false;
        }


        return true;
    }

    /**
     * Segments each non-empty (vehicle, day) list into travel segments and sums their times, count
     * and GPS mileage. For example, segments of 90000 and 30500 give 120500, which becomes 120
     * after the integer division by 1000.
     */
    private void setTravelDataToPositionInfoForm(Map<Tuple2<String, String>, List<Positional>> positionData, boolean mileSensorFlag) {
        positionData.entrySet().stream().filter(x->x.getValue()!=null&&x.getValue().size()>0).map(item -> {
            return new Tuple2(item.getKey(), TravelStopUtil.getTravelData(item.getValue(),mileSensorFlag));
        }).forEach(item -> {
            Long travelTime = ((List<TravelDetail>) item._2).stream()
                .mapToLong(TravelDetail::getTravelTime).sum();
            Integer travelNum = ((List<TravelDetail>) item._2).size();
            Double totalTravelMile = ((List<TravelDetail>) item._2).stream()
                .mapToDouble(TravelDetail::getTotalGpsMile).sum();

            travelTime = travelTime / 1000;

            String itemVcId = (String) ((Tuple2) item._1)._1;
            String timeYmd = (String) ((Tuple2) item._1)._2;
            // When no form holds this vehicle and day, the computed totals are discarded.
            List<Map<String, PositionInfoForm>> timeList = result.get(itemVcId);
            if (CollectionUtils.isNotEmpty(timeList)) {
                for (Map<String, PositionInfoForm> tempM : timeList) {
                    if (null != tempM && tempM.size() > 0 && tempM.containsKey(timeYmd)) {
                        PositionInfoForm pif = tempM.get(timeYmd);
                        pif.setTravelTimes(travelNum);
                        // 行驶时长最多按一天计
                        pif.setTravelTime(travelTime > 86400 ?
                            Converter.toDouble(86400) : travelTime);
                        pif.setTravelMile(totalTravelMile);

                    }
                }
            }
        });
    }

    /**
     * Works like the travel pass but with getStopData. Unlike the travel pass, it does not skip
     * empty lists before segmenting.
     */
    private void setStopDataToPositionInfoForm(Map<Tuple2<String, String>, List<Positional>> positionData, boolean mileSensorFlag) {
        positionData.entrySet().stream().map(item -> {
            return new Tuple2(item.getKey(), TravelStopUtil.getStopData(item.getValue(),mileSensorFlag));
        }).forEach(item -> {

            // Stop segments are also TravelDetail objects, so their travel-time field gives the
            // stop duration.
            Long downTime = ((List<TravelDetail>) item._2).stream()
                .mapToLong(TravelDetail::getTravelTime).sum();
            Integer downTimes = ((List<TravelDetail>) item._2).size();
            Double downMile = ((List<TravelDetail>) item._2).stream()
                .mapToDouble(TravelDetail::getTotalGpsMile).sum();

            downTime = downTime / 1000;

            String itemVcId = (String) ((Tuple2) item._1)._1;
            String timeYmd = (String) ((Tuple2) item._1)._2;
            List<Map<String, PositionInfoForm>> timeList = result.get(itemVcId);
            if (CollectionUtils.isNotEmpty(timeList)) {
                for (Map<String, PositionInfoForm> tempM : timeList) {
                    if (null != tempM && tempM.size() > 0 && tempM.containsKey(timeYmd)) {
                        PositionInfoForm pif = tempM.get(timeYmd);
                        // 停止时长最多按一天计
                        pif.setDownTime(downTime > 86400 ?
                            Converter.toDouble(86400) : downTime);
                        pif.setDownMile(downMile);
                        pif.setDownTimes(downTimes);
                    }
                }

            }
        });

    }

    /**
     * Nothing is left to do after all vehicles, because handle writes each vehicle's forms as it
     * finishes them.
     */
    @Override public void afterAll() {

    }

    /**
     * GPS mileage is end mileage minus start mileage, for example 1520.0 - 1500.5 = 19.5. flush
     * writes travel plus stop mileage instead of this value.
     */
    private void setGpsTime(String vtime, String gpsMile, PositionInfoForm pif) {
        pif.setEndTime(vtime);
        pif.setEndMileage(gpsMile);
        pif.setGpsMile(Converter.toDouble(pif.getEndMileage()) - Converter.toDouble(pif.getStartMileage()));
        pif.setLastMileage(gpsMile);
    }

    /**
     * When acc is "1" and speed is positive, clears the stop window, opens or extends the travel
     * window, and adds the window length to the travel time, capped at 86400. A later row slides
     * the window to [old end, row time], so each call adds only the newest interval. For example,
     * window 100..100 and a row at 130 give window 100..130 and add 30.
     */
    private void setTravelTime(String vtime, Long vtimems, String speed, String acc, PositionInfoForm pif) {

        if ("1".equals(acc) && Converter.toDouble(speed) > 0) {
            pif.setDownTime_start("");
            pif.setDownTime_end("");
            if ("".equals(pif.getTravelTime_start())) {
                pif.setTravelTime_start(vtime);
                pif.setTravelTime_end(vtime);
                pif.setTravelTimes(
                    Converter.toInteger(pif.getTravelTimes(), 0) + 1);// 累计加1次行驶
            } else {
                // A row no later than the window start only moves the start back; a row between
                // start and end changes nothing.
                if (vtimems <= Converter.convertToUnixTimeStamp(pif.getTravelTime_start())) {
                    pif.setTravelTime_start(vtime);
                } else if (vtimems >= Converter
                    .convertToUnixTimeStamp(pif.getTravelTime_end())) {
                    pif.setTravelTime_start(pif.getTravelTime_end());
                    pif.setTravelTime_end(vtime);
                }
            }

            double curTravelTime = Converter.toDouble(Converter
                .getTimeDiffS(pif.getTravelTime_start(), pif.getTravelTime_end()));
            double travelTime =
                Converter.toDouble(pif.getTravelTime()) + curTravelTime;

            if (travelTime > 86400) {
                pif.setTravelTime(Converter.toDouble(86400));
            } else {
                pif.setTravelTime(travelTime);
            }
        }
    }

    /**
     * When acc is "0" or speed is 0, closes any open travel window and counts one more travel if
     * that window had positive length. It then grows the stop window the same way the travel
     * window grows, capping the stop time at 86400.
     */
    private void setDownTime(String vtime, Long vtimems, String speed, String acc, PositionInfoForm pif) {

        if ("0".equals(acc) || Converter.toDouble(speed) == 0) {
            if (!"".equals(pif.getTravelTime_start()) && !"".equals(
                pif.getTravelTime_end())) {
                double curTravelTime = Converter.toDouble(Converter
                    .getTimeDiffS(pif.getTravelTime_start(),
                        pif.getTravelTime_end()));
                if (curTravelTime > 0) {
                    pif.setTravelTimes(Converter.toInteger(pif.getTravelTimes()) + 1);// 累计加1次行驶
                }
            }
            // Emptying the travel window marks it closed, so the next moving row opens a new one.
            pif.setTravelTime_start("");
            pif.setTravelTime_end("");
            if ("".equals(pif.getDownTime_start())) {
                pif.setDownTime_start(vtime);
                pif.setDownTime_end(vtime);
            } else {
                if (vtimems <= Converter.convertToUnixTimeStamp(pif.getDownTime_start())) {
                    pif.setDownTime_start(vtime);
                } else if (vtimems >= Converter
                    .convertToUnixTimeStamp(pif.getDownTime_end())) {
                    pif.setDownTime_start(pif.getDownTime_end());
                    pif.setDownTime_end(vtime);
                }
            }
            double curDownTime = Converter.toDouble(Converter
                .getTimeDiffS(pif.getDownTime_start(), pif.getDownTime_end()));
            double downTime =
                Converter.toDouble(pif.getDownTime()) + curDownTime;

            if (downTime > 86400) {
                pif.setDownTime(Converter.toDouble(86400));

            } else {
                pif.setDownTime(downTime);
            }
        }

    }

    /**
     * Counts rising edges of the overspeed flag. Starting from a form flag of "0", the inputs
     * 1,1,0,1 add two to both the overspeed count and the alarm count, because a repeated "1" is
     * ignored until a "0" resets the flag.
     */
    private void setAlarmStatus(String overSpeedAlarmStatus, String timeYmd, Map<String, PositionInfoForm> tempM,
        PositionInfoForm pif) {
        if ("1".equals(overSpeedAlarmStatus) && "0"
                .equals(pif.getOverSpeedAlarmStatus())) {
            pif.setOverSpeedAlarmStatus("1");
            pif.setOverSpeedTimes(
                Converter.toInteger(pif.getOverSpeedTimes()) + 1);// 累计加1次超速次数
            pif.setAlarmTimes(
                Converter.toInteger(pif.getAlarmTimes()) + 1);// 累计加1次报警次数
        }
        if ("0".equals(overSpeedAlarmStatus) && "1"
                .equals(pif.getOverSpeedAlarmStatus())) {
            pif.setOverSpeedAlarmStatus("0");
        }
        tempM.computeIfAbsent(timeYmd, k -> getForm(pif));
    }

    /**
     * A gap under OFF_LINE_DURATION is added to online duration. A longer gap instead opens a new
     * online segment and records its start time. With last time 1000, a record at 1120 adds 120,
     * while one at 1400 (gap 400) counts a new segment.
     */
    private void setOnlineInfo(Long vTimes, PositionInfoForm pif) {
        // A gap of exactly 300 is not below OFF_LINE_DURATION, so it opens a new segment.
        BigDecimal lastTime = new BigDecimal(pif.getLastGpsTime());
        BigDecimal nowTime = new BigDecimal(vTimes);
        if (nowTime.subtract(lastTime).longValue() < OFF_LINE_DURATION) {
            pif.setOnlineDuration(pif.getOnlineDuration() + (vTimes - pif
                .getLastGpsTime()));
        } else {
            pif.setOnlineCount(pif.getOnlineCount() + 1);
            // Each segment start is stored as a datetime string; flush joins these strings with
            // commas into FIRST_DATA_TIME.
            pif.getFirstDataTime().add(Converter.convertUnixToDatetime(vTimes));
            pif.setFirstOnlineGpsTime(vTimes);
        }

        // Updated last, so the next row's gap is measured from this row.
        pif.setLastGpsTime(vTimes);

    }

    /**
     * Seeds a form from a vehicle's first row. Start and end are equal so mileage is 0, the day
     * starts at midnight of timeYmd, and the online count is 1 with this row as the first segment
     * start. The form is registered under a new single-entry day map appended to the vehicle's
     * list.
     */
    private void addPositionInfoForm(Long vtimes, String vtime,
        String overSpeedAlarmStatus, String gpsMile, String speed,
        String acc, String vehicleId, byte[] vehicleIdBytes, String plateNumber, String timeYmd) {
        PositionInfoForm pif = new PositionInfoForm();
        pif.setLastMileage(gpsMile);
        // dayTime is the unix timestamp of the day's midnight, which copyProperties later writes
        // as a long.
        pif.setDayTime(Converter.toBigInteger(
            Converter.convertToUnixTimeStamp(timeYmd + " 00:00:00")));

        pif.setVehicleId(vehicleId);
        pif.setVehicleIdInHbase(vehicleIdBytes);
        pif.setPlateNumber(plateNumber);
        pif.setStartTime(vtime);
        pif.setEndTime(vtime);
        pif.setStartMileage(gpsMile);
        pif.setEndMileage(gpsMile);

        pif.setFirstOnlineGpsTime(vtimes);
        pif.setLastGpsTime(vtimes);
        pif.setOnlineCount(1);
        pif.getFirstDataTime()
            .add(Converter.convertUnixToDatetime(pif.getFirstOnlineGpsTime()));

        pif.setGpsMile(Converter.toDouble(pif.getEndMileage()) - Converter
            .toDouble(pif.getStartMileage()));
        setPositionInfoTime(vtime, overSpeedAlarmStatus, speed, acc, pif);

        Map<String, PositionInfoForm> tempM = new HashMap(16);

        // getForm returns the same instance, so the map holds pif itself and later updates through
        // tempM.get change this object.
        tempM.computeIfAbsent(timeYmd, k -> getForm(pif));
        result.computeIfAbsent(vehicleId, k -> Lists.newArrayList()).add(tempM);
    }

    /**
     * Seeds the travel, stop and overspeed fields from one row. A one-point window has zero
     * length, so a moving row gives travel time 0 with one travel, and a stopped row gives stop
     * time 0. The two branches exclude each other: acc "1" with positive speed fails the stop
     * test, and any other case fails the travel test.
     */
    private void setPositionInfoTime(String vtime, String overSpeedAlarmStatus,
        String speed, String acc, PositionInfoForm pif) {
        if ("1".equals(acc) && Converter.toDouble(speed) > 0) {
            pif.setTravelTime_start(vtime);
            pif.setTravelTime_end(vtime);
            pif.setTravelTime(Converter
                .toDouble(Converter.getTimeDiffS(pif.getTravelTime_start(),
                    pif.getTravelTime_end())));
            pif.setTravelTimes(1); // 累计加1次行驶
        } else {
            pif.setTravelTime(0.0);
            pif.setTravelTimes(0);
        }
        if ("0".equals(acc) || Converter.toDouble(speed) == 0) {
            pif.setDownTime_start(vtime);
            pif.setDownTime_end(vtime);
            pif.setDownTime(Converter.toDouble(
                Converter.getTimeDiffS(pif.getDownTime_start(),
                    pif.getDownTime_end())));
        } else {
            pif.setDownTime(0.0);
        }
        // If the first row is not overspeeding, the form's status flag is left as it was and both
        // counts start at 0.
        if ("1".equals(overSpeedAlarmStatus)) {
            pif.setOverSpeedAlarmStatus("1");
            pif.setOverSpeedTimes(1);// 累计加1次超速次数
            pif.setAlarmTimes(1);// 累计加1次报警次数
        } else {
            pif.setOverSpeedTimes(0);
            pif.setAlarmTimes(0);
        }
    }

    /**
     * Identity mapping function, passed to computeIfAbsent so that the given form itself is
     * stored.
     */
    public PositionInfoForm getForm(PositionInfoForm positionInfoForm) {
        return positionInfoForm;
    }

    /**
     * Copies the accumulator into the stored record. Durations are rounded to whole numbers with
     * DecimalFormat's default half-even rounding, so 120.5 gives 120 and 121.5 gives 122.
     */
    private void copyProperties(IntegratedStatisticsInfo pi, PositionInfoForm pif) {
        pi.setAlarmTimes(Converter.toInteger(pif.getAlarmTimes()));
        pi.setDayTime(Converter.toLong(pif.getDayTime()));
        pi.setDownTime(Converter.toInteger(new DecimalFormat("0").format(pif.getDownTime())));

        // The stored GPS mileage is travel mileage plus stop mileage rounded to two decimals. For
        // example, 12.346 + 3.0 gives 15.35.
        pi.setGpsMile(
            Converter.toDouble(new DecimalFormat("0.00").format(pif.getTravelMile() + pif.getDownMile())));
        pi.setNightTravelMile(Converter.toDouble(pif.getNightTravelMile()));
        pi.setOverSpeedTimes(Converter.toInteger(pif.getOverSpeedTimes()));
        pi.setPlateNumber(Converter.toBlank(pif.getPlateNumber()));
        pi.setTravelTime(
            Converter.toInteger(new DecimalFormat("0").format(pif.getTravelTime())));//行驶时间

        pi.setTravelTimes(Converter.toInteger(pif.getTravelTimes()));
        pi.setVehicleId(Converter.toBlank(pif.getVehicleId()));
        pi.setVehicleIdInHbase(pif.getVehicleIdInHbase());
        pi.setFirstDataTime(pif.getFirstDataTime());
        pi.setOnlineDuration(pif.getOnlineDuration());
        pi.setOnlineCount(pif.getOnlineCount());
        pi.setTravelMile(pif.getTravelMile());
        pi.setDownMile(pif.getDownMile());
        pi.setDownTimes(pif.getDownTimes());
    }

    /**
     * Returns "1" when bit 1 (value 2) of the integer alarm field is set and "0" otherwise. For
     * example, "6" gives 6 & 2 = 2 and so "1", while "5" gives "0". A null or empty field, or any
     * exception while parsing, gives "0".
     */
    private String getOverSpeedAlarm(String alarm) {
        try {
            if (alarm == null || "".equals(alarm)) {
                return "0";
            }
            int alarmStatus = Converter.toInteger(alarm);
            int status = (alarmStatus & (int) Math.pow(2, 1));

            return Converter.toBlank(status == 0 ? 0 : 1);
        } catch (Exception e) {
            e.printStackTrace();
            return "0";
        }
    }

    public void flush(IntegratedStatisticsInfo integratedStatisticsInfo, String tableName) throws IOException {

        byte[] vcIdBytes = integratedStatisticsInfo.getVehicleIdInHbase();
        // The row key is the vehicle id bytes followed by the gather start time bytes.
        byte[] row = Bytes.add(vcIdBytes, gatherMeta.startTimeBytes());
        Put put = new Put(row);

        // Plate number, GPS mileage and night mileage are written only when they are non-null.
        String plateNumber = integratedStatisticsInfo.getPlateNumber();
        if(plateNumber != null){
            put.addColumn(ConfKeys.COLUMN_FAMILY, COLUMN_PLATE_NUMBER, Bytes.toBytes(plateNumber));
        }

        Double gpsMile = integratedStatisticsInfo.getGpsMile();
        if(gpsMile != null) {
            put.addColumn(ConfKeys.COLUMN_FAMILY, COLUMN_GPS_MILE, PhTypeUtil.toBytes(gpsMile, PhType.DOUBLE));
        }

        // Counters are encoded as Phoenix BIGINT and written even when they are zero.
        Long travelTime = Long.valueOf(integratedStatisticsInfo.getTravelTime());
        put.addColumn(ConfKeys.COLUMN_FAMILY, COLUMN_TRAVEL_TIME, PhTypeUtil.toBytes(travelTime, PhType.BIGINT));

        Long downTime = Long.valueOf(integratedStatisticsInfo.getDownTime());
        put.addColumn(ConfKeys.COLUMN_FAMILY, COLUMN_DOWN_TIME, PhTypeUtil.toBytes(downTime, PhType.BIGINT));

        Long overSpeedTimes = Long.valueOf(integratedStatisticsInfo.getOverSpeedTimes());
        put.addColumn(ConfKeys.COLUMN_FAMILY, COLUMN_OVER_SPEED_TIMES, PhTypeUtil.toBytes(overSpeedTimes, PhType.BIGINT));

        Long travelTimes = Long.valueOf(integratedStatisticsInfo.getTravelTimes());
        put.addColumn(ConfKeys.COLUMN_FAMILY, COLUMN_TRAVEL_TIMES, PhTypeUtil.toBytes(travelTimes, PhType.BIGINT));

        Long alarmTimes = Long.valueOf(integratedStatisticsInfo.getAlarmTimes());
        put.addColumn(ConfKeys.COLUMN_FAMILY, COLUMN_ALARM_TIMES, PhTypeUtil.toBytes(alarmTimes, PhType.BIGINT));

        Double nightTravelMile = integratedStatisticsInfo.getNightTravelMile();
        if(nightTravelMile != null) {
            put.addColumn(ConfKeys.COLUMN_FAMILY, COLUMN_NIGHT_TRAVEL_MILE, PhTypeUtil.toBytes(nightTravelMile, PhType.DOUBLE));
        }

        // Segment start times are joined with commas; when the list is empty the string is blank
        // and the column is skipped.
        String firstDataTime = Joiner.on(",").join(integratedStatisticsInfo.getFirstDataTime());
        if (StringUtils.isNotBlank(firstDataTime)) {
            put.addColumn(ConfKeys.COLUMN_FAMILY, COLUMN_FIRST_DATA_TIME,
                          Bytes.toBytes(firstDataTime));
        }
        // Online count is encoded as a Phoenix INTEGER, and online duration, travel/stop mileage
        // and stop count use BIGINT or DOUBLE encoding.
        put.addColumn(ConfKeys.COLUMN_FAMILY, ONLINE_DURATION, PhTypeUtil.toBytes(integratedStatisticsInfo.getOnlineDuration(), PhType.BIGINT));
        put.addColumn(ConfKeys.COLUMN_FAMILY, ONLINE_COUNT, PhTypeUtil.toBytes(integratedStatisticsInfo.getOnlineCount(), PhType.INTEGER));
        put.addColumn(ConfKeys.COLUMN_FAMILY, COLUMN_TRAVEL_MILE, PhTypeUtil.toBytes(integratedStatisticsInfo.getTravelMile(), PhType.DOUBLE));
        put.addColumn(ConfKeys.COLUMN_FAMILY, COLUMN_DOWN_MILE, PhTypeUtil.toBytes(integratedStatisticsInfo.getDownMile(), PhType.DOUBLE));
        put.addColumn(ConfKeys.COLUMN_FAMILY, COLUMN_DOWN_TIMES, PhTypeUtil.toBytes(integratedStatisticsInfo.getDownTimes(), PhType.BIGINT));

        // All columns for the vehicle go out in this single Put through hbaseHelper.store.
        hbaseHelper.store(tableName, put);
    }

}
