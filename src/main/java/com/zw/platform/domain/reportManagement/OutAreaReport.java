/*
 * Serializable bean pairing a monitor's ID bytes with an out flag and an accumulated out time; it
 * has accessors only.
 */
package com.zw.platform.domain.reportManagement;

import java.io.Serializable;

/**
 * 出区累计时长报表: one vehicle's row of the day.
 */
public class OutAreaReport implements Serializable {

    private byte[] monitorId;
    /**
     * The boxed Integer and Long start as null, not 0, so an unset row must be checked before
     * unboxing.
     */
    private Integer isOut;
    private Long outTime;

    public byte[] getMonitorId() {
        return monitorId;
    }

    public void setMonitorId(byte[] monitorId) {
        this.monitorId = monitorId;
    }

    public Integer getIsOut() {
        return isOut;
    }

    public void setIsOut(Integer isOut) {
        this.isOut = isOut;
    }

    public Long getOutTime() {
        return outTime;
    }

    public void setOutTime(Long outTime) {
        this.outTime = outTime;
    }
}
