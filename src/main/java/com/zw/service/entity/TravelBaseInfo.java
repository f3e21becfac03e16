/*
 * Holds the running state used to split a time-ordered stream of position points into travel or
 * stop segments. The constructor fixes the mode, the gap limit and the starting status from the
 * first point. checkIsTravelFlag classifies later points by speed, and
 * setTimeAndMileDifferenceFlag compares each point's time with preTime, which only the constructor
 * and setPreTime ever set. Counters, first and last times and mileage change through the setters,
 * and copy takes the snapshot that the memento classes keep.
 */
package com.zw.service.entity;

import java.io.Serializable;

/**
 * 行程/停车分段时的运行状态. 时间为毫秒; status 0 为行驶, 1 为停车.
 */
public class TravelBaseInfo implements Serializable, Cloneable {

    private boolean isTravelStatus;
    private boolean mileSensorFlag;
    /**
     * Gap limit in milliseconds; a gap exactly equal to it still counts as continuous.
     */
    private int timeDifference;
    /**
     * Time of the reference point in milliseconds, against which each new point's time is
     * measured.
     */
    private long preTime;
    private boolean twoPointTimeDifferenceFlag;
    private boolean firstPositionStatus;
    private Long firstVTime;
    private Long lastVTime;
    /**
     * Starts at 0 and keeps its last value when a point has no mileage reading, so it only becomes
     * null through the setter.
     */
    private Double lastGpsMile = 0D;
    private double preTravelMile;
    private double minTotalOilWearOne;
    private double maxTotalOilWearOne;
    private Integer countPosition = 0;
    private Integer stopCountTimes = 0;
    private Integer travelCountTimes = 0;
    /**
     * Fixed in the constructor, so it is not null right after construction.
     */
    private Integer status;
    private String endLocation;

    /**
     * 速度大于此值(km/h)为行驶.
     */
    private static final double TRAVEL_SPEED = 5D;

    /**
     * @param speed          第一个点的速度, 决定初始状态
     * @param isTravelStatus true 时分出行驶段, false 时分出停车段
     * @param timeDifference 两点之间超过此毫秒数即断开
     * @param mileSensorFlag 是否用里程传感器的速度和里程
     * @param vtime          第一个点的时间, 秒
     */
    public TravelBaseInfo(Double speed, boolean isTravelStatus, int timeDifference, boolean mileSensorFlag, Long vtime) {
        this.isTravelStatus = isTravelStatus;
        this.timeDifference = timeDifference;
        this.mileSensorFlag = mileSensorFlag;
        // Converts the first point's seconds to milliseconds to match preTime's unit; a null vtime
        // throws NullPointerException on unboxing.
        this.preTime = vtime * 1000L;
        this.status = checkIsTravelFlag(speed) ? 0 : 1;
    }

    public static boolean checkIsTravelFlag(Double speed) {
        // A null speed counts as stopped, and the threshold is strict: 5.0 is stopped and 5.1 is
        // travelling.
        return speed != null && speed > TRAVEL_SPEED;
    }

    public static boolean checkIsStopFlag(Double speed) {
        return !checkIsTravelFlag(speed);
    }

    /**
     * 重置点数, 重新判断下一段.
     */
    public static void initTravelBaseInfo(TravelBaseInfo travelBaseInfo) {
        // Only the point count is reset; times, mileage, counters and status carry over to the
        // next segment.
        travelBaseInfo.setCountPosition(0);
    }

    /**
     * 判断与上一个点的间隔是否超过 timeDifference. 未超过时记下当前点的时间和里程(无读数时沿用上一个);
     * 超过时保留上一个点的, 以便在那里结束上一段.
     */
    public void setTimeAndMileDifferenceFlag(long vTime, Double gpsMile) {
        // Example: preTime 1,000,000 and timeDifference 300,000; vTime 1,400,000 gives a gap of
        // 400,000, so the flag is set and lastVTime keeps the previous point, while vTime
        // 1,300,000 is within the limit and is recorded.
        this.twoPointTimeDifferenceFlag = vTime - preTime > timeDifference;
        if (!twoPointTimeDifferenceFlag) {
            this.lastVTime = vTime;
            if (gpsMile != null) {
                this.lastGpsMile = gpsMile;
            }
        }
    }

    /**
     * 当前状态的快照, 供备忘录保存.
     */
    public TravelBaseInfo copy() {
        try {
            // Object.clone copies field by field, and every field is a primitive, a boxed number
            // or a String, all immutable, so the snapshot shares no mutable state with this
            // object.
            return (TravelBaseInfo) clone();
        } catch (CloneNotSupportedException e) {
            // Cannot happen in practice, because the class implements Cloneable.
            throw new IllegalStateException(e);
        }
    }

    public boolean getIsTravelStatus() {
        return isTravelStatus;
    }

    public boolean getMileSensorFlag() {
        return mileSensorFlag;
    }

    public void setPreTime(long preTime) {
        this.preTime = preTime;
    }

    public boolean getTwoPointTimeDifferenceFlag() {
        return twoPointTimeDifferenceFlag;
    }

    public boolean getFirstPositionStatus() {
        return firstPositionStatus;
    }

    public void setFirstPositionStatus(boolean firstPositionStatus) {
        this.firstPositionStatus = firstPositionStatus;
    }

    public Long getFirstVTime() {
        return firstVTime;
    }

    public void setFirstVTime(Long firstVTime) {
        this.firstVTime = firstVTime;
    }

    public Long getLastVTime() {
        return lastVTime;
    }

    public void setLastVTime(Long lastVTime) {
        this.lastVTime = lastVTime;
    }

    public Double getLastGpsMile() {
        return lastGpsMile;
    }

    public void setLastGpsMile(Double lastGpsMile) {
        this.lastGpsMile = lastGpsMile;
    }

    public double getPreTravelMile() {
        return preTravelMile;
    }

    public void setPreTravelMile(double preTravelMile) {
        this.preTravelMile = preTravelMile;
    }

    public double getMinTotalOilWearOne() {
        return minTotalOilWearOne;
    }

    public void setMinTotalOilWearOne(double minTotalOilWearOne) {
        this.minTotalOilWearOne = minTotalOilWearOne;
    }

    public double getMaxTotalOilWearOne() {
        return maxTotalOilWearOne;
    }

    public void setMaxTotalOilWearOne(double maxTotalOilWearOne) {
        this.maxTotalOilWearOne = maxTotalOilWearOne;
    }

    public Integer getCountPosition() {
        return countPosition;
    }

    public void setCountPosition(Integer countPosition) {
        this.countPosition = countPosition;
    }

    public Integer getStopCountTimes() {
        return stopCountTimes;
    }

    public void setStopCountTimes(Integer stopCountTimes) {
        this.stopCountTimes = stopCountTimes;
    }

    public Integer getTravelCountTimes() {
        return travelCountTimes;
    }

    public void setTravelCountTimes(Integer travelCountTimes) {
        this.travelCountTimes = travelCountTimes;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getEndLocation() {
        return endLocation;
    }

    public void setEndLocation(String endLocation) {
        this.endLocation = endLocation;
    }
}
