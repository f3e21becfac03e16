/*
 * Splits a vehicle's time-ordered position points into travel segments or stop segments, each
 * returned as a TravelDetail with start and end time, location, mileage, fuel use and duration.
 * One TravelBaseInfo carries the running state through the loop: point count, the moving and
 * stopped counters that flip the status (3 moving points switch to travelling, 5 stopped points
 * switch to stopped), start and end readings and accumulated mileage. At the first point of an
 * opposite-state run, a snapshot of that state is kept through the originator and caretaker pair.
 * If the run then flips the status, the segment closes at that snapshot instead of at the latest
 * point. A time gap between points also closes the open segment and starts a new one, and mileage
 * totals and numbering continue across segments.
 */
package com.zw.service.util;

import com.zw.service.entity.Positional;
import com.zw.service.entity.TravelBaseInfo;
import com.zw.service.entity.TravelBaseInfoCaretaker;
import com.zw.service.entity.TravelBaseInfoOriginator;
import com.zw.service.entity.TravelDetail;
import com.zw.util.TimeUtil;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DateFormatUtils;

public class TravelStopUtil {

    /**
     * Pattern for the start and end strings; DateFormatUtils applies it to epoch milliseconds in
     * the JVM's default time zone.
     */
    private static String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /**
     * 解析行驶数据，采用备忘录模式
     */
    public static List<TravelDetail> getTravelData(List<Positional> positionalList, boolean mileSensorFlag) {
        // Mark 0 makes moving points the target state; 3 is the point count a segment needs to be
        // kept when it closes without a preceding gap.
        return getTravelOrStopData(positionalList, 0, 3, mileSensorFlag);
    }

    /**
     * Mark 1 makes stopped points the target state, and a stop segment needs 5 points to be kept.
     */
    public static List<TravelDetail> getStopData(List<Positional> positionalList, boolean mileSensorFlag) {
        return getTravelOrStopData(positionalList, 1, 5, mileSensorFlag);
    }

    /**
     * 解析行驶或停车数据，两点时间差阈值为5分钟
     */
    public static List<TravelDetail> getTravelOrStopData(List<Positional> positionalList, int mark, int statusChangeTimes, boolean mileSensorFlag) {

        //加速度异常数据过滤
        CommonUtil.positionalInfoAbnormalFilter(positionalList);

        // Five minutes in milliseconds, passed to TravelBaseInfo as the two-point gap threshold.
        int timeDifference = 5 * 60 * 1000;
        List<TravelDetail> resultList = new ArrayList<>();
        // The open segment stays null until a target-state point or a gap starts one; after a
        // close it is kept until a new segment replaces it.
        TravelDetail travelDetail = null;
        boolean currentStatusFlag = false;
        //标识此时是否是行驶状态
        boolean isTravelStatus = (mark == 0);
        // The first point seeds the base info, so the list must still hold at least one point
        // after filtering, because get(0) fails on an empty list.
        Positional positionalDetail = positionalList.get(0);

        Double speed = getSpeed(positionalDetail, mileSensorFlag);
        //获取初始化数据
        TravelBaseInfo travelBaseInfo = new TravelBaseInfo(speed, isTravelStatus, timeDifference, mileSensorFlag,
                positionalDetail.getVtime());
        // Together they keep the snapshot of the base info taken at the first point of an
        // opposite-state run, so a segment can end where that run began.
        TravelBaseInfoCaretaker caretaker = new TravelBaseInfoCaretaker();
        TravelBaseInfoOriginator originator = new TravelBaseInfoOriginator();

        //单个出行数据
        for (Positional positional : positionalList) {
            // vtime is in seconds; the long literal keeps the conversion to milliseconds in long
            // arithmetic, the unit of every time stored below.
            long lastVTime = positional.getVtime() * 1000L;
            //GPS里程
            Double lastGpsMile = getLastGpsMile(travelBaseInfo, positional);
            //两点之间时间差
            travelBaseInfo.setTimeAndMileDifferenceFlag(lastVTime, lastGpsMile);

            //速度
            speed = getSpeed(positional, travelBaseInfo.getMileSensorFlag());
            // True when the point is in the target state; the call also advances the moving and
            // stopped counters and may flip the status.
            currentStatusFlag = isCurrentStatusFlag(travelBaseInfo, speed);

            //经纬度
            String location = positional.getLongtitude() + "," + positional.getLatitude();
            // Read before this point is absorbed; 0 means no segment is open.
            Integer countPosition = travelBaseInfo.getCountPosition();

            //结束 经纬度
            travelBaseInfo.setEndLocation(location);

            //判断两点之间 数据是否超时
            if (travelBaseInfo.getTwoPointTimeDifferenceFlag()) {
                // On a gap, the open segment is saved only if the new point is in the target
                // state; otherwise it is dropped when getCurrentTravelDetail overwrites the base
                // info.
                if (countPosition > 0 && currentStatusFlag) {
                    setPreTravelDetail(resultList, travelDetail, travelBaseInfo, caretaker, originator);
                }
                // Marks a segment that began right after a gap, so it can be saved below without
                // reaching statusChangeTimes points.
                travelBaseInfo.setFirstPositionStatus(true);
                travelDetail = getCurrentTravelDetail(travelBaseInfo, positional, lastVTime, location, lastGpsMile, speed);
            } else {
                if (currentStatusFlag) {
                    //判断是不是行驶的初始位置
                    if (countPosition == 0) {
                        // The first target-state point after a reset opens a segment, and the last
                        // mileage already held in the base info becomes its start mileage.
                        travelDetail = getTravelDetail(travelBaseInfo, positional, lastVTime, location);
                    }
                    setTravelBaseInfo(travelBaseInfo, countPosition, positional, location);
                } else {
                    //随意在行驶中判断了一个点 停车状态，直接归并于临时行驶数据
                    if (travelBaseInfo.getStatus() == mark) {
                        setTravelBaseInfo(travelBaseInfo, countPosition, positional, location);
                        //在缓存中记录停车状态，依附于行程之中
                        setFirstStatusChangeData(travelBaseInfo, caretaker, originator, isTravelStatus);
                    } else {
                        //判断是不是刚judgeStatus方法判断是停车状态 把行驶时间保存下来
                        if (travelBaseInfo.getFirstPositionStatus()) {
                            // A segment opened by a gap is saved whatever its point count once the
                            // status flips away from the target.
                            setPreTravelDetail(resultList, travelDetail, travelBaseInfo, caretaker, originator);
                            travelBaseInfo.setFirstPositionStatus(false);
                        } else {
                            //累计点数达到状态切换次数时保存上一段数据
                            if (countPosition >= statusChangeTimes) {
                                // The count includes absorbed opposite-state points; a segment
                                // below statusChangeTimes is discarded by the reset that follows.
                                setPreTravelDetail(resultList, travelDetail, travelBaseInfo, caretaker, originator);
                            }
                        }
                        //重置数据，判断下一次的状态
                        TravelBaseInfo.initTravelBaseInfo(travelBaseInfo);
                    }
                }
            }
            // Stored after every branch, including resets, so it holds the time of the point just
            // handled.
            travelBaseInfo.setPreTime(lastVTime);
        }
        //处理最后一段数据
        if (Objects.nonNull(travelDetail) && (travelBaseInfo.getFirstPositionStatus() || travelBaseInfo.getCountPosition() >= statusChangeTimes)) {
            // Trailing points in the other state end the segment at the snapshot of the first of them.
            if (travelBaseInfo.getStatus() == mark && !currentStatusFlag) {
                originator.restoreTravelBaseInfo(caretaker.retrieveTravelBaseInfo());
            }
            // When the originator holds nothing, saveBaseInfo falls back to the live base info.
            TravelBaseInfo mementoTravelBaseInfo = originator.getTravelBaseInfo();
            saveBaseInfo(resultList, travelDetail, travelBaseInfo, mementoTravelBaseInfo);
        }
        // Segments in time order, numbered from 1.
        return resultList;
    }

    /**
     * mileSensorFlag picks the mileage speed; otherwise the GPS speed string is parsed, and an
     * empty one gives 0.0.
     */
    private static Double getSpeed(Positional positional, boolean mileSensorFlag) {
        Double speed = 0.0D;
        if (mileSensorFlag) {
            speed = positional.getMileageSpeed();
        } else {
            String gpsSpeed = positional.getSpeed();
            if (StringUtils.isNotEmpty(gpsSpeed)) {
                // A non-numeric speed string makes Double.valueOf throw NumberFormatException.
                speed = Double.valueOf(positional.getSpeed());
            }
        }
        return speed;
    }

    /**
     * With a snapshot, the segment closes from it and the snapshot's updated mileage total is
     * copied into the live info, so the running total carries on to the next segment. Without one,
     * the live info is used directly.
     */
    private static void saveBaseInfo(List<TravelDetail> resultList,
                                     TravelDetail travelDetail, TravelBaseInfo travelBaseInfo, TravelBaseInfo mementoTravelBaseInfo) {
        if (Objects.nonNull(mementoTravelBaseInfo)) {
            addResultList(resultList, travelDetail, mementoTravelBaseInfo);
            travelBaseInfo.setPreTravelMile(mementoTravelBaseInfo.getPreTravelMile());
        } else {
            addResultList(resultList, travelDetail, travelBaseInfo);
        }
    }

    /**
     * The point's fuel reading becomes the segment's latest (max) value, the count grows by one
     * and the end location moves to this point.
     */
    private static void setTravelBaseInfo(TravelBaseInfo travelBaseInfo,
                                          Integer countPosition, Positional positional, String endLocation) {
        //油耗
        String totalOilWearOne = positional.getTotalOilwearOne();
        double totalOil = getTotalOilWear(totalOilWearOne);
        travelBaseInfo.setMaxTotalOilWearOne(totalOil);
        travelBaseInfo.setCountPosition(++countPosition);
        travelBaseInfo.setEndLocation(endLocation);
    }

    /**
     * This also runs judgeStatus, so it must be called exactly once per point or the counters
     * drift.
     */
    private static boolean isCurrentStatusFlag(TravelBaseInfo travelBaseInfo,
                                               Double speed) {
        boolean currentStatusFlag;
        if (travelBaseInfo.getIsTravelStatus()) {
            currentStatusFlag = TravelBaseInfo.checkIsTravelFlag(speed);
        } else {
            currentStatusFlag = TravelBaseInfo.checkIsStopFlag(speed);
        }
        judgeStatus(travelBaseInfo, currentStatusFlag);
        return currentStatusFlag;
    }

    /**
     * In travel mode a target point feeds the travel counter, and in stop mode it feeds the stop
     * counter; a non-target point feeds the other one.
     */
    private static void judgeStatus(TravelBaseInfo travelBaseInfo,
                                    boolean currentStatusFlag) {
        Integer stopCountTimes = travelBaseInfo.getStopCountTimes();
        Integer travelCountTimes = travelBaseInfo.getTravelCountTimes();
        Integer status = travelBaseInfo.getStatus();
        if (travelBaseInfo.getIsTravelStatus()) {
            if (currentStatusFlag) {
                setTravelCountTimes(travelBaseInfo, travelCountTimes, status);
            } else {
                setStopCountTimes(travelBaseInfo, stopCountTimes, status);
            }
        } else {
            if (currentStatusFlag) {
                setStopCountTimes(travelBaseInfo, stopCountTimes, status);
            } else {
                setTravelCountTimes(travelBaseInfo, travelCountTimes, status);
            }
        }
    }

    /**
     * Status 1 means stopped. Moving points count up, and the third one sets status 0 (travelling)
     * and clears the counter, e.g. a count of 2 becomes 3 and flips. When already travelling, a
     * moving point clears the stop counter, so only consecutive stopped points can flip the
     * status.
     */
    private static void setTravelCountTimes(TravelBaseInfo travelBaseInfo,
                                            Integer travelCountTimes, Integer status) {
        if (status == 1) {
            travelCountTimes = travelCountTimes + 1;
            travelBaseInfo.setTravelCountTimes(travelCountTimes);
            if (travelCountTimes >= 3) {
                travelBaseInfo.setStatus(0);
                travelBaseInfo.setTravelCountTimes(0);
            }
        } else {
            travelBaseInfo.setStopCountTimes(0);
        }
    }

    /**
     * This mirrors setTravelCountTimes with a threshold of 5. From status 0 the fifth consecutive
     * stopped point sets status 1, and when already stopped a stopped point clears the travel
     * counter.
     */
    private static void setStopCountTimes(TravelBaseInfo travelBaseInfo,
                                          Integer stopCountTimes,
                                          Integer status) {
        if (status == 0) {
            stopCountTimes = stopCountTimes + 1;
            travelBaseInfo.setStopCountTimes(stopCountTimes);
            if (stopCountTimes >= 5) {
                travelBaseInfo.setStatus(1);
                travelBaseInfo.setStopCountTimes(0);
            }
        } else {
            travelBaseInfo.setTravelCountTimes(0);
        }
    }

    private static void setLastGpsMile(TravelBaseInfo travelBaseInfo, Positional positional, boolean mileSensorFlag) {
        String gpsMile;
        if (mileSensorFlag) {
            gpsMile = positional.getMileageTotal() == null ? null : positional.getMileageTotal().toString();
        } else {
            gpsMile = positional.getGpsMile();
        }
        if (StringUtils.isNotEmpty(gpsMile) && !"null".equals(gpsMile)) {
            travelBaseInfo.setLastGpsMile(new BigDecimal(gpsMile).setScale(1, RoundingMode.HALF_UP).doubleValue());
        }
    }

    /**
     * Rounds half-up to one decimal, e.g. 12.35 becomes 12.4. An empty string gives 0.0, and a
     * non-numeric one makes the BigDecimal constructor throw NumberFormatException.
     */
    private static double getTotalOilWear(String totalOilwearOne) {
        BigDecimal totalOil = new BigDecimal(0);
        if (StringUtils.isNotEmpty(totalOilwearOne)) {
            totalOil = new BigDecimal(totalOilwearOne).setScale(1, BigDecimal.ROUND_HALF_UP);
        }
        return totalOil.doubleValue();
    }

    /**
     * A snapshot is taken only when the opposite counter equals 1 right after judgeStatus, at the
     * first point of an opposite-state run. A later run, after that counter was cleared, takes a
     * new one.
     */
    private static void setFirstStatusChangeData(TravelBaseInfo travelBaseInfo,
                                                 TravelBaseInfoCaretaker caretaker,
                                                 TravelBaseInfoOriginator originator,
                                                 boolean isTravelStatus) {
        if (isTravelStatus) {
            if (travelBaseInfo.getStopCountTimes() == 1) {
                saveMemento(travelBaseInfo, caretaker, originator);
            }
        } else {
            if (travelBaseInfo.getTravelCountTimes() == 1) {
                saveMemento(travelBaseInfo, caretaker, originator);
            }
        }
    }

    /**
     * The originator must receive the live info before createTravelBaseInfo builds the memento
     * that the caretaker keeps.
     */
    private static void saveMemento(TravelBaseInfo travelBaseInfo,
                                    TravelBaseInfoCaretaker caretaker,
                                    TravelBaseInfoOriginator originator) {
        originator.setTravelBaseInfo(travelBaseInfo);
        caretaker.saveTravelBaseInfo(originator.createTravelBaseInfo());
    }

    /**
     * The given info, live or snapshot, supplies the end time, end location, mileage and fuel;
     * duration and number are added just before appending.
     */
    private static void addResultList(List<TravelDetail> resultList,
                                      TravelDetail travelDetail, TravelBaseInfo travelBaseInfo) {
        Long lastVTime = travelBaseInfo.getLastVTime();
        travelDetail.setEndDateTime(DateFormatUtils.format(lastVTime, DATE_FORMAT));
        travelDetail.setEndTime(lastVTime);
        travelDetail.setEndLocation(travelBaseInfo.getEndLocation());
        calculateMile(travelBaseInfo, travelDetail);

        setTotalOilWearOne(travelBaseInfo, travelDetail);
        addMileageReportToList(resultList, travelBaseInfo, travelDetail);

    }

    /**
     * Segment mileage is the last reading minus the start reading held in totalMile, kept to two
     * decimals. Adding preTravelMile gives the running total, e.g. start 100.0, last 112.4 and a
     * previous total of 30.0 give 12.4 and 42.4. The total is written back into the given info.
     */
    private static void calculateMile(TravelBaseInfo travelBaseInfo,
                                      TravelDetail travelDetail) {
        double totalMile = travelDetail.getTotalMile();
        double travelMile = new BigDecimal(travelBaseInfo.getLastGpsMile())
                .subtract(new BigDecimal(totalMile)).setScale(2, BigDecimal.ROUND_HALF_UP)
                .doubleValue();
        travelDetail.setTotalGpsMile(travelMile);
        double preTravelMile = new BigDecimal(travelMile)
                .add(new BigDecimal(travelBaseInfo.getPreTravelMile()))
                .setScale(2, BigDecimal.ROUND_HALF_UP)
                .doubleValue();
        travelDetail.setAccumulatedGpsMile(preTravelMile);
        travelBaseInfo.setPreTravelMile(preTravelMile);
    }

    /**
     * Fuel used is the max reading minus the min, e.g. 50.0 and 53.6 give 3.6; this overwrites the
     * reading stored when the segment opened.
     */
    private static void setTotalOilWearOne(TravelBaseInfo travelBaseInfo, TravelDetail travelDetail) {
        double minTotalOilWearOne = travelBaseInfo.getMinTotalOilWearOne();
        double maxTotalOilWearOne = travelBaseInfo.getMaxTotalOilWearOne();
        double totalOilWearOne = TravelStopUtil.calculateTotalOilWearOne(minTotalOilWearOne, maxTotalOilWearOne);
        travelDetail.setTotalOilWearOne(totalOilWearOne);
    }

    private static double calculateTotalOilWearOne(
            double minTotalOilWearOne,
            double maxTotalOilWearOne) {
        return new BigDecimal(maxTotalOilWearOne).subtract(
                new BigDecimal(minTotalOilWearOne))
                .setScale(2, BigDecimal.ROUND_HALF_UP)
                .doubleValue();
    }

    /**
     * Duration is lastVTime minus firstVTime in milliseconds, and travelNum is the 1-based
     * position in the result list.
     */
    private static void addMileageReportToList(List<TravelDetail> resultList,
                                               TravelBaseInfo travelBaseInfo, TravelDetail travelDetail) {
        long travelTime = travelBaseInfo.getLastVTime() - travelBaseInfo.getFirstVTime();
        travelDetail.setTravelTimeStr(TimeUtil.formatDuring(travelTime));
        travelDetail.setTravelTime(travelTime);
        travelDetail.setEndLocation(travelBaseInfo.getEndLocation());
        travelDetail.setTravelNum(resultList.size() + 1);
        resultList.add(travelDetail);
    }

    /**
     * When mileSensorFlag is set, a null mileage becomes the string "null" through String.valueOf,
     * hence the check below; no reading gives null.
     */
    private static Double getLastGpsMile(TravelBaseInfo travelBaseInfo, Positional positional) {
        String gpsMile;
        if (travelBaseInfo.getMileSensorFlag()) {
            gpsMile = String.valueOf(positional.getMileageTotal());
        } else {
            gpsMile = positional.getGpsMile();
        }
        if (StringUtils.isNotEmpty(gpsMile) && !"null".equals(gpsMile)) {

            return new BigDecimal(gpsMile).setScale(1,
                    RoundingMode.HALF_UP).doubleValue();
        }
        return null;
    }

    /**
     * The segment closes at the snapshot if one exists, else at the live state. Originator and
     * caretaker are then cleared so an old snapshot cannot end a later segment.
     */
    private static void setPreTravelDetail(List<TravelDetail> resultList,
                                           TravelDetail travelDetail,
                                           TravelBaseInfo travelBaseInfo,
                                           TravelBaseInfoCaretaker caretaker,
                                           TravelBaseInfoOriginator originator) {
        originator.restoreTravelBaseInfo(caretaker.retrieveTravelBaseInfo());
        TravelBaseInfo mementoTravelBaseInfo = originator.getTravelBaseInfo();
        saveBaseInfo(resultList, travelDetail, travelBaseInfo, mementoTravelBaseInfo);
        originator.setTravelBaseInfo(null);
        caretaker.saveTravelBaseInfo(null);
    }

    /**
     * After a gap, all base info restarts from this single point: first and last time, min and max
     * fuel, and start mileage (0 when none is readable). The status is seeded from this point's
     * speed with its counter at 1, so the switching counts start over instead of carrying across
     * the gap.
     */
    private static TravelDetail getCurrentTravelDetail(TravelBaseInfo travelBaseInfo,
                                                       Positional positional,
                                                       long lastVTime,
                                                       String location,
                                                       Double lastGpsMile,
                                                       Double speed) {
        //油耗
        String totalOilWearOne = positional.getTotalOilwearOne();
        double totalOil = getTotalOilWear(totalOilWearOne);

        travelBaseInfo.setFirstVTime(lastVTime);
        travelBaseInfo.setLastVTime(lastVTime);
        travelBaseInfo.setMinTotalOilWearOne(totalOil);
        travelBaseInfo.setMaxTotalOilWearOne(totalOil);
        travelBaseInfo.setLastGpsMile(Objects.nonNull(lastGpsMile) ? lastGpsMile : 0);
        boolean flag = TravelBaseInfo.checkIsTravelFlag(speed);
        travelBaseInfo.setCountPosition(1);
        if (flag) {
            travelBaseInfo.setTravelCountTimes(1);
            travelBaseInfo.setStopCountTimes(0);
            travelBaseInfo.setStatus(0);
        } else {
            travelBaseInfo.setTravelCountTimes(0);
            travelBaseInfo.setStopCountTimes(1);
            travelBaseInfo.setStatus(1);
        }
        return initTravelDetail(travelBaseInfo, positional, lastVTime, location, totalOil);
    }

    /**
     * totalMile holds the start mileage from the base info, which calculateMile later subtracts
     * from the last reading; the end location equals the start until points are absorbed.
     */
    private static TravelDetail initTravelDetail(TravelBaseInfo travelBaseInfo,
                                                 Positional positional,
                                                 long lastVTime, String location, double totalOil) {
        TravelDetail travelDetail = new TravelDetail();
        travelDetail.setPlateNumber(positional.getPlateNumber());
        travelDetail.setStartTime(lastVTime);
        travelDetail.setStartDateTime(DateFormatUtils.format(lastVTime, DATE_FORMAT));
        travelDetail.setStartLocation(location);
        travelDetail.setEndLocation(location);
        travelDetail.setTotalOilWearOne(totalOil);
        travelDetail.setTotalMile(travelBaseInfo.getLastGpsMile());
        travelDetail.setVehicleIdHbase(positional.getVehicleId());
        travelDetail.setVehicleId(positional.getId());
        return travelDetail;
    }

    /**
     * Without a gap only the start time and min fuel are reset, while status, counters and last
     * mileage carry over.
     */
    private static TravelDetail getTravelDetail(TravelBaseInfo travelBaseInfo,
                                                Positional positional,
                                                long lastVTime, String location) {
        //行驶初始经纬度
        String totalOilWearOne = positional.getTotalOilwearOne();
        double totalOil = getTotalOilWear(totalOilWearOne);
        travelBaseInfo.setFirstVTime(lastVTime);
        travelBaseInfo.setMinTotalOilWearOne(totalOil);
        return initTravelDetail(travelBaseInfo, positional, lastVTime, location, totalOil);
    }
}
