/*
 * Serializable bean for a vehicle's daily stop summary: total stop time, stop count, a location as
 * text and stop mileage, with the vehicle ID kept as text and as bytes. It holds values only.
 */
package com.zw.service.entity;

import java.io.Serializable;

/**
 * 停车报表: one vehicle's stops of the day.
 */
public class ParkingInfo implements Serializable {

    private String vehicleId;
    /**
     * The byte array is stored and returned by reference, so later changes to it show through this
     * bean.
     */
    private byte[] vehicleIdInHbase;
    /**
     * Boxed fields are null until set, not 0.
     */
    private Long stopTime;
    private Integer stopNumber;
    private String stopLocation;
    private Double stopMile;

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

    public Long getStopTime() {
        return stopTime;
    }

    public void setStopTime(Long stopTime) {
        this.stopTime = stopTime;
    }

    public Integer getStopNumber() {
        return stopNumber;
    }

    public void setStopNumber(Integer stopNumber) {
        this.stopNumber = stopNumber;
    }

    public String getStopLocation() {
        return stopLocation;
    }

    public void setStopLocation(String stopLocation) {
        this.stopLocation = stopLocation;
    }

    public Double getStopMile() {
        return stopMile;
    }

    public void setStopMile(Double stopMile) {
        this.stopMile = stopMile;
    }
}
