/*
 * Plain serializable bean for a vehicle's descriptive fields, read and written through getters and
 * setters, whose equals and hashCode both cover the same ten fields. The hash changes whenever any
 * field is set. An instance must therefore not be modified while it is a key in a HashMap or a
 * member of a HashSet, or lookups will no longer find it.
 */
package com.zw.platform.domain.basicinfo;

import java.io.Serializable;
import java.util.Objects;

/**
 * 监控对象(车辆)的配置信息, read from the vehicle's JSON in Redis db 10.
 * Compared by value, so the text source can group points by (UUID, MonitorInfo).
 */
public class MonitorInfo implements Serializable {

    private String monitorName;
    private String assignmentName;
    private String plateColorName;
    private String vehicleType;
    /**
     * This is the only non-String field; as a boxed Integer it is null until set and takes part in
     * equality like the text fields.
     */
    private Integer monitorType;
    private String professionalsName;
    private String professionalsPhone;
    private String groupId;
    private String groupName;
    private String province;

    public String getMonitorName() {
        return monitorName;
    }

    public void setMonitorName(String monitorName) {
        this.monitorName = monitorName;
    }

    public String getAssignmentName() {
        return assignmentName;
    }

    public void setAssignmentName(String assignmentName) {
        this.assignmentName = assignmentName;
    }

    public String getPlateColorName() {
        return plateColorName;
    }

    public void setPlateColorName(String plateColorName) {
        this.plateColorName = plateColorName;
    }

    public String getVehicleType() {
        return vehicleType;
    }

    public void setVehicleType(String vehicleType) {
        this.vehicleType = vehicleType;
    }

    public Integer getMonitorType() {
        return monitorType;
    }

    public void setMonitorType(Integer monitorType) {
        this.monitorType = monitorType;
    }

    public String getProfessionalsName() {
        return professionalsName;
    }

    public void setProfessionalsName(String professionalsName) {
        this.professionalsName = professionalsName;
    }

    public String getProfessionalsPhone() {
        return professionalsPhone;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // instanceof is false for null, so equals(null) returns false without a
        // NullPointerException; a subclass instance still passes this test.
        if (!(o instanceof MonitorInfo)) {
            return false;
        }
        MonitorInfo that = (MonitorInfo) o;
        // Objects.equals treats two nulls as equal, so two fresh instances with nothing set
        // compare equal, while one differing field, even one differing only in letter case, makes
        // the result false.
        return Objects.equals(monitorName, that.monitorName)
            && Objects.equals(assignmentName, that.assignmentName)
            && Objects.equals(plateColorName, that.plateColorName)
            && Objects.equals(vehicleType, that.vehicleType)
            && Objects.equals(monitorType, that.monitorType)
            && Objects.equals(professionalsName, that.professionalsName)
            && Objects.equals(professionalsPhone, that.professionalsPhone)
            && Objects.equals(groupId, that.groupId)
            && Objects.equals(groupName, that.groupName)
            && Objects.equals(province, that.province);
    }

    @Override
    public int hashCode() {
        // Objects.hash covers the same fields as equals, which keeps equal instances hashing
        // alike. A field added to one method must be added to the other, and null fields
        // contribute 0 to the hash.
        return Objects.hash(monitorName, assignmentName, plateColorName, vehicleType, monitorType, professionalsName, professionalsPhone, groupId, groupName, province);
    }
}
