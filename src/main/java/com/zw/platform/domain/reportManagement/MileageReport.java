/*
 * Serializable bean carrying a vehicle's daily mileage figures: total and GPS mileage, mileage,
 * fuel use, travel duration and trip count, with the vehicle ID kept both as text and as a byte
 * array. It has accessors only and computes nothing.
 */
package com.zw.platform.domain.reportManagement;

import java.io.Serializable;

/**
 * 行驶里程报表: one vehicle's row of the day.
 */
public class MileageReport implements Serializable {

    private String vehicleId;
    /**
     * The array is stored and returned by reference, so changing it after setVehicleIdHbase or
     * through the getter alters this report too.
     */
    private byte[] vehicleIdHbase;
    /**
     * These totals are boxed and null until set, so unboxing one that was never assigned, as in
     * getTotalMileage() + 1, throws NullPointerException.
     */
    private Double totalMileage;
    private Double totalGpsMile;
    private Double mileage;
    private Double totalOilWearOne;
    private Long travelTime;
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

    public Double getTotalMileage() {
        return totalMileage;
    }

    public void setTotalMileage(Double totalMileage) {
        this.totalMileage = totalMileage;
    }

    public Double getTotalGpsMile() {
        return totalGpsMile;
    }

    public void setTotalGpsMile(Double totalGpsMile) {
        this.totalGpsMile = totalGpsMile;
    }

    public Double getMileage() {
        return mileage;
    }

    public void setMileage(Double mileage) {
        this.mileage = mileage;
    }

    public Double getTotalOilWearOne() {
        return totalOilWearOne;
    }

    public void setTotalOilWearOne(Double totalOilWearOne) {
        this.totalOilWearOne = totalOilWearOne;
    }

    public Long getTravelTime() {
        return travelTime;
    }

    public void setTravelTime(Long travelTime) {
        this.travelTime = travelTime;
    }

    public Integer getTravelNum() {
        return travelNum;
    }

    public void setTravelNum(Integer travelNum) {
        this.travelNum = travelNum;
    }
}
