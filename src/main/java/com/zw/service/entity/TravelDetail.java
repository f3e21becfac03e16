/*
 * Plain serializable bean for one travel or stop segment of a vehicle; values are only stored and
 * read through the accessors, with no checks and nothing derived here. Primitive fields default to
 * 0, while boxed ones stay null until they are set, so readers should check the boxed ones for
 * null.
 */
package com.zw.service.entity;

import java.io.Serializable;

/**
 * 一段行程(或停车): its start and end times in epoch milliseconds, locations, mileage and oil.
 */
public class TravelDetail implements Serializable {

    private String vehicleId;
    /**
     * Byte form of the vehicle ID, kept alongside the string form; the accessors hand out and
     * store the array itself, so changes made by either side are shared.
     */
    private byte[] vehicleIdHbase;
    private String plateNumber;
    /**
     * Boxed times stay null until set, unlike travelTime, which defaults to 0.
     */
    private Long startTime;
    private Long endTime;
    /**
     * Text forms of the times, stored independently of startTime and endTime; nothing here keeps
     * the two pairs in step.
     */
    private String startDateTime;
    private String endDateTime;
    private String startLocation;
    private String endLocation;
    private String travelTimeStr;
    /**
     * Mileage and oil totals are primitives and read 0 when never set, which cannot be told apart
     * from a real zero.
     */
    private double totalMile;
    private double totalGpsMile;
    private double totalOilWearOne;
    /**
     * Boxed, so it can be null, unlike the totals above.
     */
    private Double accumulatedGpsMile;
    /**
     * travelTime and travelTimeStr are also set separately; neither setter derives one from the
     * other.
     */
    private long travelTime;
    private Integer travelNum;

    public String getVehicleId() {
        return vehicleId;
    }

    public void setVehicleId(String vehicleId) {
        this.vehicleId = vehicleId;
    }

    public byte[] getVehicleIdHbase() {
        return vehicleIdHbase;
    }

    public void setVehicleIdHbase(byte[] vehicleIdHbase) {
        this.vehicleIdHbase = vehicleIdHbase;
    }

    public String getPlateNumber() {
        return plateNumber;
    }

    public void setPlateNumber(String plateNumber) {
        this.plateNumber = plateNumber;
    }

    public Long getStartTime() {
        return startTime;
    }

    public void setStartTime(Long startTime) {
        this.startTime = startTime;
    }

    public Long getEndTime() {
        return endTime;
    }

    public void setEndTime(Long endTime) {
        this.endTime = endTime;
    }

    public String getStartDateTime() {
        return startDateTime;
    }

    public void setStartDateTime(String startDateTime) {
        this.startDateTime = startDateTime;
    }

    public String getEndDateTime() {
        return endDateTime;
    }

    public void setEndDateTime(String endDateTime) {
        this.endDateTime = endDateTime;
    }

    public String getStartLocation() {
        return startLocation;
    }

    public void setStartLocation(String startLocation) {
        this.startLocation = startLocation;
    }

    public String getEndLocation() {
        return endLocation;
    }

    public void setEndLocation(String endLocation) {
        this.endLocation = endLocation;
    }

    public String getTravelTimeStr() {
        return travelTimeStr;
    }

    public void setTravelTimeStr(String travelTimeStr) {
        this.travelTimeStr = travelTimeStr;
    }

    public double getTotalMile() {
        return totalMile;
    }

    public void setTotalMile(double totalMile) {
        this.totalMile = totalMile;
    }

    public double getTotalGpsMile() {
        return totalGpsMile;
    }

    public void setTotalGpsMile(double totalGpsMile) {
        this.totalGpsMile = totalGpsMile;
    }

    public double getTotalOilWearOne() {
        return totalOilWearOne;
    }

    public void setTotalOilWearOne(double totalOilWearOne) {
        this.totalOilWearOne = totalOilWearOne;
    }

    public Double getAccumulatedGpsMile() {
        return accumulatedGpsMile;
    }

    public void setAccumulatedGpsMile(Double accumulatedGpsMile) {
        this.accumulatedGpsMile = accumulatedGpsMile;
    }

    public long getTravelTime() {
        return travelTime;
    }

    public void setTravelTime(long travelTime) {
        this.travelTime = travelTime;
    }

    public Integer getTravelNum() {
        return travelNum;
    }

    public void setTravelNum(Integer travelNum) {
        this.travelNum = travelNum;
    }
}
