/*
 * Mutable accumulator whose fields fall into identity, span markers and running results, with no
 * logic beyond accessors. The span markers and the count and mileage totals start at "" or zero,
 * so they can be compared or incremented at once. startTime, endTime, the mileage strings,
 * gpsMile, nightTravelMile, travelTime, downTime and the two GPS times start null and must be set
 * before use. Most results reappear in IntegratedStatisticsInfo under the same names, some with
 * other types.
 */
package com.zw.service.entity;

import java.io.Serializable;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

/**
 * 综合统计的中间结果: one vehicle's running statistics for one day, kept while its points are read.
 * Times are yyyy-MM-dd HH:mm:ss strings; an empty string means the span is not open.
 */
public class PositionInfoForm implements Serializable {

    private String vehicleId;
    private byte[] vehicleIdInHbase;
    private String plateNumber;
    /**
     * This is a BigInteger here but a Long in IntegratedStatisticsInfo, so copying across needs a
     * conversion such as longValue().
     */
    private BigInteger dayTime;
    private String startTime;
    private String endTime;
    /**
     * The mileage readings are kept as text. Double.parseDouble throws NullPointerException on
     * null and NumberFormatException on "", so a value must be checked before arithmetic; for
     * example, "1520.5" minus "1500.0" parses to 20.5.
     */
    private String startMileage;
    private String endMileage;
    private String lastMileage;
    private Double gpsMile;
    private Double nightTravelMile;
    /**
     * Because "" marks a closed span, checks should use isEmpty(), and setting null through a
     * setter would make such a check throw NullPointerException. The yyyy-MM-dd HH:mm:ss form is
     * fixed-width with the largest unit first, so String.compareTo orders two such times
     * correctly.
     */
    private String travelTime_start = "";
    private String travelTime_end = "";
    private String downTime_start = "";
    private String downTime_end = "";
    /**
     * Unlike travelMile and downMile, these two start null, so adding to them before the first set
     * throws NullPointerException on unboxing.
     */
    private Double travelTime;
    private Double downTime;
    private Double travelMile = 0D;
    private Double downMile = 0D;
    /**
     * The counters are immutable Integer objects, so a count advances only by setting a new value,
     * as in setTravelTimes(getTravelTimes() + 1).
     */
    private Integer travelTimes = 0;
    private Integer downTimes = 0;
    private Integer overSpeedTimes = 0;
    private Integer alarmTimes = 0;
    private Integer onlineCount = 0;
    /**
     * This is a String starting at "0", not a number, so it must be compared with equals against
     * text values.
     */
    private String overSpeedAlarmStatus = "0";
    /**
     * The two GPS times are boxed Long, so == tests identity and can be false for equal values
     * outside the small cached range; use equals, or unbox after a null check.
     */
    private Long firstOnlineGpsTime;
    private Long lastGpsTime;
    private Long onlineDuration = 0L;
    /**
     * The getter hands out this list itself, so callers append to the form's own list, while
     * setFirstDataTime replaces it wholesale.
     */
    private List<String> firstDataTime = new ArrayList<>();

    public String getVehicleId() {
        return vehicleId;
    }

    public void setVehicleId(String vehicleId) {
        this.vehicleId = vehicleId;
    }

    public byte[] getVehicleIdInHbase() {
        return vehicleIdInHbase;
    }

    public void setVehicleIdInHbase(byte[] vehicleIdInHbase) {
        this.vehicleIdInHbase = vehicleIdInHbase;
    }

    public String getPlateNumber() {
        return plateNumber;
    }

    public void setPlateNumber(String plateNumber) {
        this.plateNumber = plateNumber;
    }

    public BigInteger getDayTime() {
        return dayTime;
    }

    public void setDayTime(BigInteger dayTime) {
        this.dayTime = dayTime;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getStartMileage() {
        return startMileage;
    }

    public void setStartMileage(String startMileage) {
        this.startMileage = startMileage;
    }

    public String getEndMileage() {
        return endMileage;
    }

    public void setEndMileage(String endMileage) {
        this.endMileage = endMileage;
    }

    public void setLastMileage(String lastMileage) {
        this.lastMileage = lastMileage;
    }

    public Double getGpsMile() {
        return gpsMile;
    }

    public void setGpsMile(Double gpsMile) {
        this.gpsMile = gpsMile;
    }

    public Double getNightTravelMile() {
        return nightTravelMile;
    }

    public void setNightTravelMile(Double nightTravelMile) {
        this.nightTravelMile = nightTravelMile;
    }

    public String getTravelTime_start() {
        return travelTime_start;
    }

    public void setTravelTime_start(String travelTime_start) {
        this.travelTime_start = travelTime_start;
    }

    public String getTravelTime_end() {
        return travelTime_end;
    }

    public void setTravelTime_end(String travelTime_end) {
        this.travelTime_end = travelTime_end;
    }

    public String getDownTime_start() {
        return downTime_start;
    }

    public void setDownTime_start(String downTime_start) {
        this.downTime_start = downTime_start;
    }

    public String getDownTime_end() {
        return downTime_end;
    }

    public void setDownTime_end(String downTime_end) {
        this.downTime_end = downTime_end;
    }

    public Double getTravelTime() {
        return travelTime;
    }

    public void setTravelTime(Double travelTime) {
        this.travelTime = travelTime;
    }

    public Double getDownTime() {
        return downTime;
    }

    public void setDownTime(Double downTime) {
        this.downTime = downTime;
    }

    public Double getTravelMile() {
        return travelMile;
    }

    public void setTravelMile(Double travelMile) {
        this.travelMile = travelMile;
    }

    public Double getDownMile() {
        return downMile;
    }

    public void setDownMile(Double downMile) {
        this.downMile = downMile;
    }

    public Integer getTravelTimes() {
        return travelTimes;
    }

    public void setTravelTimes(Integer travelTimes) {
        this.travelTimes = travelTimes;
    }

    public Integer getDownTimes() {
        return downTimes;
    }

    public void setDownTimes(Integer downTimes) {
        this.downTimes = downTimes;
    }

    public Integer getOverSpeedTimes() {
        return overSpeedTimes;
    }

    public void setOverSpeedTimes(Integer overSpeedTimes) {
        this.overSpeedTimes = overSpeedTimes;
    }

    public Integer getAlarmTimes() {
        return alarmTimes;
    }

    public void setAlarmTimes(Integer alarmTimes) {
        this.alarmTimes = alarmTimes;
    }

    public Integer getOnlineCount() {
        return onlineCount;
    }

    public void setOnlineCount(Integer onlineCount) {
        this.onlineCount = onlineCount;
    }

    public String getOverSpeedAlarmStatus() {
        return overSpeedAlarmStatus;
    }

    public void setOverSpeedAlarmStatus(String overSpeedAlarmStatus) {
        this.overSpeedAlarmStatus = overSpeedAlarmStatus;
    }

    public Long getFirstOnlineGpsTime() {
        return firstOnlineGpsTime;
    }

    public void setFirstOnlineGpsTime(Long firstOnlineGpsTime) {
        this.firstOnlineGpsTime = firstOnlineGpsTime;
    }

    public Long getLastGpsTime() {
        return lastGpsTime;
    }

    public void setLastGpsTime(Long lastGpsTime) {
        this.lastGpsTime = lastGpsTime;
    }

    public Long getOnlineDuration() {
        return onlineDuration;
    }

    /**
     * Passing null replaces the 0L start value, so any later unboxing of onlineDuration throws
     * NullPointerException.
     */
    public void setOnlineDuration(Long onlineDuration) {
        this.onlineDuration = onlineDuration;
    }

    public List<String> getFirstDataTime() {
        return firstDataTime;
    }

    public void setFirstDataTime(List<String> firstDataTime) {
        this.firstDataTime = firstDataTime;
    }
}
