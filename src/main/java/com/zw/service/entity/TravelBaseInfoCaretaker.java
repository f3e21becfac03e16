/*
 * Holds one TravelBaseInfo snapshot; each save replaces the previous one, and retrieve returns
 * null until the first save.
 */
package com.zw.service.entity;

/**
 * 备忘录的保管者: 保存状态切换时的行程快照.
 */
public class TravelBaseInfoCaretaker {

    private TravelBaseInfo travelBaseInfo;

    public void saveTravelBaseInfo(TravelBaseInfo travelBaseInfo) {
        this.travelBaseInfo = travelBaseInfo;
    }

    public TravelBaseInfo retrieveTravelBaseInfo() {
        return travelBaseInfo;
    }
}
