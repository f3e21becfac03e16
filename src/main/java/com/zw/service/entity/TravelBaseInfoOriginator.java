/*
 * Keeps the working TravelBaseInfo; createTravelBaseInfo hands out an independent copy for the
 * caretaker, and restoreTravelBaseInfo makes a saved copy the working state again.
 */
package com.zw.service.entity;

/**
 * 备忘录的发起者: createTravelBaseInfo 为当前状态做快照, restoreTravelBaseInfo 取回快照.
 */
public class TravelBaseInfoOriginator {

    private TravelBaseInfo travelBaseInfo;

    public TravelBaseInfo getTravelBaseInfo() {
        return travelBaseInfo;
    }

    public void setTravelBaseInfo(TravelBaseInfo travelBaseInfo) {
        this.travelBaseInfo = travelBaseInfo;
    }

    public TravelBaseInfo createTravelBaseInfo() {
        // Throws NullPointerException if no state was set first.
        return travelBaseInfo.copy();
    }

    public void restoreTravelBaseInfo(TravelBaseInfo memento) {
        this.travelBaseInfo = memento;
    }
}
