/*
 * Serializable output bean for one vehicle's integrated statistics. It holds identity, day, online
 * duration, travel and stop durations and counts, alarm and speeding counts, GPS, night, travel
 * and stop mileage, and a list of first data times; it only stores values. Several fields share
 * names with PositionInfoForm but not types, so copying from it needs explicit conversion.
 */
package com.zw.service.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 综合统计报表: one vehicle's row of the day.
 */
public class IntegratedStatisticsInfo implements Serializable {

    private String vehicleId;
    /**
     * The array is stored and returned by reference, not copied.
     */
    private byte[] vehicleIdInHbase;
    private String plateNumber;
    /**
     * PositionInfoForm keeps dayTime as a BigInteger. BigInteger.longValue() silently keeps only
     * the low 64 bits of a larger value, while longValueExact() throws ArithmeticException
     * instead.
     */
    private Long dayTime;
    private Long onlineDuration;
    /**
     * travelTime and downTime are Integer here but Double in PositionInfoForm, so narrowing with
     * intValue() drops the fraction; for example, 90.7 becomes 90.
     */
    private Integer travelTime;
    private Integer downTime;
    private Integer travelTimes;
    private Integer downTimes;
    private Integer overSpeedTimes;
    private Integer alarmTimes;
    private Integer onlineCount;
    /**
     * The Double fields and the other boxed totals are null until set, and unboxing an unset one
     * throws NullPointerException.
     */
    private Double gpsMile;
    private Double nightTravelMile;
    private Double travelMile;
    private Double downMile;
    /**
     * Starting as an empty list keeps getFirstDataTime non-null until setFirstDataTime replaces
     * it. The getter returns this list itself, so adding to the result changes the bean.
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

    public Long getDayTime() {
        return dayTime;
    }

    public void setDayTime(Long dayTime) {
        this.dayTime = dayTime;
    }

    public Long getOnlineDuration() {
        return onlineDuration;
    }

    public void setOnlineDuration(Long onlineDuration) {
        this.onlineDuration = onlineDuration;
    }

    public Integer getTravelTime() {
        return travelTime;
    }

    public void setTravelTime(Integer travelTime) {
        this.travelTime = travelTime;
    }

    public Integer getDownTime() {
        return downTime;
    }

    public void setDownTime(Integer downTime) {
        this.downTime = downTime;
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

    public List<String> getFirstDataTime() {
        return firstDataTime;
    }

    /**
     * The reference is kept as given, so passing null makes getFirstDataTime return null
     * afterwards.
     */
    public void setFirstDataTime(List<String> firstDataTime) {
        this.firstDataTime = firstDataTime;
    }
}
