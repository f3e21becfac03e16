/*
 * Mutable serializable bean for one location point, holding its values exactly as given to the
 * setters, with no logic or validation. Identity is held twice, as UUID text and as bytes, and
 * time twice, as a number and as text. Nothing keeps either pair in step, so code that fills one
 * must fill the other. Many numeric readings are text, others are Integer or Double that stay null
 * when absent, and the two continue times are primitive longs that stay 0.
 */
package com.zw.service.entity;

import java.io.Serializable;

/**
 * 一条GPS定位数据: the columns of POSITIONAL (or of one line of the text source) for one point.
 * vtime is the point time in epoch seconds; id is the vehicle UUID string and vehicleId its 16 bytes.
 */
public class Positional implements Serializable {

    /**
     * UuidUtils.getBytesFromStr turns this text into the 16-byte form that vehicleId holds, high
     * half first. It throws IllegalArgumentException when the text is not a valid UUID.
     */
    private String id;
    /**
     * The array is stored and returned by reference, so writing into it after setVehicleId alters
     * this point as well.
     */
    private byte[] vehicleId;
    private String vehicleType;
    /**
     * The value is in seconds, not milliseconds, so comparing with System.currentTimeMillis() or
     * building a java.util.Date needs a factor of 1000; for example, 1,500,000,000 s becomes
     * 1,500,000,000,000 ms.
     */
    private Long vtime;
    private String vtimeStr;
    private String deviceNumber;
    private String simCard;
    private String assignmentName;
    private String alarm;
    /**
     * status is kept as text exactly as supplied; this class neither parses nor checks it.
     */
    private String status;
    /**
     * Coordinates are text, so comparing them directly is lexical: "9.5" sorts after "10.2"
     * although it is numerically smaller. Parse both with Double.parseDouble before comparing or
     * computing with them.
     */
    private String longtitude;
    private String latitude;
    private String formattedAddress;
    private String height;
    /**
     * Because speed is text, "60" and "60.0" are unequal strings for the same value, so threshold
     * tests must parse first.
     */
    private String speed;
    private String angle;
    private String temperture;
    private String reserve;
    private String deviceIdOne;
    private String deviceIdTwo;
    private String messageLengthOne;
    private String messageLengthTwo;
    /**
     * As with the other text readings, Double.parseDouble on this field throws
     * NullPointerException when it is null and NumberFormatException when it is "", so both cases
     * need a guard before parsing.
     */
    private String totalOilwearOne;
    private String totalOilwearTwo;
    private String transientOilwearOne;
    private String transientOilwearTwo;
    private String totalTimeOne;
    private String totalTimeTwo;
    private String plateNumber;
    private String fuelType;
    private String airConditionStatus;
    private String satelliteNumber;
    private String oilTankIdOne;
    private String oilTankIdTwo;
    private String oilTankMsgLengthOne;
    private String oilTankMsgLengthTwo;
    private String fuelTemOne;
    private String fuelTemTwo;
    private String environmentTemOne;
    private String environmentTemTwo;
    /**
     * The fuel, oil tank and height fields come in text pairs that are set independently, so one
     * half may hold a value while the other stays null.
     */
    private String fuelAmountOne;
    private String fuelAmountTwo;
    private String fuelSpillOne;
    private String fuelSpillTwo;
    private String oilTankOne;
    private String oilTankTwo;
    private String adHeightOne;
    private String oilHeightOne;
    private String adHeightTwo;
    private String oilHeightTwo;
    /**
     * gpsMile is text while mileageSpeed and mileageTotal are Double, so mixing them in arithmetic
     * requires parsing gpsMile first.
     */
    private String gpsMile;
    /**
     * Boxed Doubles are null until set, so an expression such as getMileageTotal() - 10 throws
     * NullPointerException on unboxing when the value was never set.
     */
    private Double mileageSpeed;
    private Double mileageTotal;
    /**
     * Temperature readings come in five indexed sets and wetness readings in four, each set being
     * three Integer fields for value, time and high/low. Adding another set means adding all three
     * fields and their setters, following the same One to Five naming.
     */
    private Integer tempValueOne;
    private Integer tempTimeOne;
    private Integer tempHighLowOne;
    private Integer tempValueTwo;
    private Integer tempTimeTwo;
    private Integer tempHighLowTwo;
    private Integer tempValueThree;
    private Integer tempTimeThree;
    private Integer tempHighLowThree;
    private Integer tempValueFour;
    private Integer tempTimeFour;
    private Integer tempHighLowFour;
    private Integer tempValueFive;
    private Integer tempTimeFive;
    private Integer tempHighLowFive;
    private Integer wetnessValueOne;
    private Integer wetnessTimeOne;
    private Integer wetnessHighLowOne;
    private Integer wetnessValueTwo;
    private Integer wetnessTimeTwo;
    private Integer wetnessHighLowTwo;
    private Integer wetnessValueThree;
    private Integer wetnessTimeThree;
    private Integer wetnessHighLowThree;
    private Integer wetnessValueFour;
    private Integer wetnessTimeFour;
    private Integer wetnessHighLowFour;
    /**
     * The winch fields, and the io and work fields after them, are boxed Integer and stay null
     * until set.
     */
    private Integer winchStatus;
    private Integer winchOrientation;
    private Integer winchSpeed;
    private Integer winchTime;
    private Integer winchCounter;
    private Integer winchRotateTime;
    /**
     * uploadTime is separate text with no link to vtime or vtimeStr, so setting one leaves the
     * others unchanged.
     */
    private String uploadTime;
    private String locationType;
    private String originalLongtitude;
    private String originalLatitude;
    private String province;
    private Integer ioOne;
    private Integer ioTwo;
    private Integer ioThree;
    private Integer ioFour;
    private Integer workInspectionMethodOne;
    private Integer workInspectionMethodTwo;
    private Integer workingPositionOne;
    private Integer workingPositionTwo;
    /**
     * Primitive longs default to 0, so an unset continue time cannot be told apart from a real
     * zero. The setters take a long, so passing a null Long unboxes and throws
     * NullPointerException before the setter runs.
     */
    private long continueTimeOne;
    private long continueTimeTwo;
    private Double fluctuateValueOne;
    private Double fluctuateValueTwo;
    private Double checkDataOne;
    /**
     * The class declares no serialVersionUID, so Java derives one from its structure. Adding,
     * removing or retyping a field changes that value, and streams written before the change then
     * fail to deserialize with InvalidClassException.
     */
    private Double checkDataTwo;

    public String getId() {
        return id;
    }

    /**
     * Stores the text unchecked; a malformed value fails only when passed to
     * UuidUtils.getBytesFromStr.
     */
    public void setId(String id) {
        this.id = id;
    }

    public byte[] getVehicleId() {
        return vehicleId;
    }

    /**
     * UuidUtils.getUUIDFromBytes reads the first 16 bytes of this array back into a UUID, which
     * matches id only when both forms were filled from the same value.
     */
    public void setVehicleId(byte[] vehicleId) {
        this.vehicleId = vehicleId;
    }

    public String getVehicleType() {
        return vehicleType;
    }

    public void setVehicleType(String vehicleType) {
        this.vehicleType = vehicleType;
    }

    /**
     * Returns null when setVtime was never called, and assigning the result to a primitive long
     * then throws NullPointerException.
     */
    public Long getVtime() {
        return vtime;
    }

    /**
     * Null is accepted and makes getVtime return null. The value is stored with no range check, so
     * a millisecond value would be kept unchanged even though the field holds seconds.
     */
    public void setVtime(Long vtime) {
        this.vtime = vtime;
    }

    public String getVtimeStr() {
        return vtimeStr;
    }

    public void setVtimeStr(String vtimeStr) {
        this.vtimeStr = vtimeStr;
    }

    public void setDeviceNumber(String deviceNumber) {
        this.deviceNumber = deviceNumber;
    }

    public void setSimCard(String simCard) {
        this.simCard = simCard;
    }

    public String getAssignmentName() {
        return assignmentName;
    }

    public void setAssignmentName(String assignmentName) {
        this.assignmentName = assignmentName;
    }

    public void setAlarm(String alarm) {
        this.alarm = alarm;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getLongtitude() {
        return longtitude;
    }

    public void setLongtitude(String longtitude) {
        this.longtitude = longtitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setFormattedAddress(String formattedAddress) {
        this.formattedAddress = formattedAddress;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getSpeed() {
        return speed;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    public void setAngle(String angle) {
        this.angle = angle;
    }

    public void setTemperture(String temperture) {
        this.temperture = temperture;
    }

    public void setReserve(String reserve) {
        this.reserve = reserve;
    }

    public void setDeviceIdOne(String deviceIdOne) {
        this.deviceIdOne = deviceIdOne;
    }

    public void setDeviceIdTwo(String deviceIdTwo) {
        this.deviceIdTwo = deviceIdTwo;
    }

    public void setMessageLengthOne(String messageLengthOne) {
        this.messageLengthOne = messageLengthOne;
    }

    public void setMessageLengthTwo(String messageLengthTwo) {
        this.messageLengthTwo = messageLengthTwo;
    }

    public String getTotalOilwearOne() {
        return totalOilwearOne;
    }

    public void setTotalOilwearOne(String totalOilwearOne) {
        this.totalOilwearOne = totalOilwearOne;
    }

    public void setTotalOilwearTwo(String totalOilwearTwo) {
        this.totalOilwearTwo = totalOilwearTwo;
    }

    public void setTransientOilwearOne(String transientOilwearOne) {
        this.transientOilwearOne = transientOilwearOne;
    }

    public void setTransientOilwearTwo(String transientOilwearTwo) {
        this.transientOilwearTwo = transientOilwearTwo;
    }

    public void setTotalTimeOne(String totalTimeOne) {
        this.totalTimeOne = totalTimeOne;
    }

    public void setTotalTimeTwo(String totalTimeTwo) {
        this.totalTimeTwo = totalTimeTwo;
    }

    public String getPlateNumber() {
        return plateNumber;
    }

    public void setPlateNumber(String plateNumber) {
        this.plateNumber = plateNumber;
    }

    public void setFuelType(String fuelType) {
        this.fuelType = fuelType;
    }

    public void setAirConditionStatus(String airConditionStatus) {
        this.airConditionStatus = airConditionStatus;
    }

    public void setSatelliteNumber(String satelliteNumber) {
        this.satelliteNumber = satelliteNumber;
    }

    public void setOilTankIdOne(String oilTankIdOne) {
        this.oilTankIdOne = oilTankIdOne;
    }

    public void setOilTankIdTwo(String oilTankIdTwo) {
        this.oilTankIdTwo = oilTankIdTwo;
    }

    public void setOilTankMsgLengthOne(String oilTankMsgLengthOne) {
        this.oilTankMsgLengthOne = oilTankMsgLengthOne;
    }

    public void setOilTankMsgLengthTwo(String oilTankMsgLengthTwo) {
        this.oilTankMsgLengthTwo = oilTankMsgLengthTwo;
    }

    public void setFuelTemOne(String fuelTemOne) {
        this.fuelTemOne = fuelTemOne;
    }

    public void setFuelTemTwo(String fuelTemTwo) {
        this.fuelTemTwo = fuelTemTwo;
    }

    public void setEnvironmentTemOne(String environmentTemOne) {
        this.environmentTemOne = environmentTemOne;
    }

    public void setEnvironmentTemTwo(String environmentTemTwo) {
        this.environmentTemTwo = environmentTemTwo;
    }

    public void setFuelAmountOne(String fuelAmountOne) {
        this.fuelAmountOne = fuelAmountOne;
    }

    public void setFuelAmountTwo(String fuelAmountTwo) {
        this.fuelAmountTwo = fuelAmountTwo;
    }

    public void setFuelSpillOne(String fuelSpillOne) {
        this.fuelSpillOne = fuelSpillOne;
    }

    public void setFuelSpillTwo(String fuelSpillTwo) {
        this.fuelSpillTwo = fuelSpillTwo;
    }

    public void setOilTankOne(String oilTankOne) {
        this.oilTankOne = oilTankOne;
    }

    public void setOilTankTwo(String oilTankTwo) {
        this.oilTankTwo = oilTankTwo;
    }

    public void setAdHeightOne(String adHeightOne) {
        this.adHeightOne = adHeightOne;
    }

    public void setOilHeightOne(String oilHeightOne) {
        this.oilHeightOne = oilHeightOne;
    }

    public void setAdHeightTwo(String adHeightTwo) {
        this.adHeightTwo = adHeightTwo;
    }

    public void setOilHeightTwo(String oilHeightTwo) {
        this.oilHeightTwo = oilHeightTwo;
    }

    public String getGpsMile() {
        return gpsMile;
    }

    public void setGpsMile(String gpsMile) {
        this.gpsMile = gpsMile;
    }

    public Double getMileageSpeed() {
        return mileageSpeed;
    }

    /**
     * Stores the Double as given; null is accepted and leaves the reading absent.
     */
    public void setMileageSpeed(Double mileageSpeed) {
        this.mileageSpeed = mileageSpeed;
    }

    public Double getMileageTotal() {
        return mileageTotal;
    }

    public void setMileageTotal(Double mileageTotal) {
        this.mileageTotal = mileageTotal;
    }

    public void setTempValueOne(Integer tempValueOne) {
        this.tempValueOne = tempValueOne;
    }

    public void setTempTimeOne(Integer tempTimeOne) {
        this.tempTimeOne = tempTimeOne;
    }

    public void setTempHighLowOne(Integer tempHighLowOne) {
        this.tempHighLowOne = tempHighLowOne;
    }

    public void setTempValueTwo(Integer tempValueTwo) {
        this.tempValueTwo = tempValueTwo;
    }

    public void setTempTimeTwo(Integer tempTimeTwo) {
        this.tempTimeTwo = tempTimeTwo;
    }

    public void setTempHighLowTwo(Integer tempHighLowTwo) {
        this.tempHighLowTwo = tempHighLowTwo;
    }

    public void setTempValueThree(Integer tempValueThree) {
        this.tempValueThree = tempValueThree;
    }

    public void setTempTimeThree(Integer tempTimeThree) {
        this.tempTimeThree = tempTimeThree;
    }

    public void setTempHighLowThree(Integer tempHighLowThree) {
        this.tempHighLowThree = tempHighLowThree;
    }

    public void setTempValueFour(Integer tempValueFour) {
        this.tempValueFour = tempValueFour;
    }

    public void setTempTimeFour(Integer tempTimeFour) {
        this.tempTimeFour = tempTimeFour;
    }

    public void setTempHighLowFour(Integer tempHighLowFour) {
        this.tempHighLowFour = tempHighLowFour;
    }

    public void setTempValueFive(Integer tempValueFive) {
        this.tempValueFive = tempValueFive;
    }

    public void setTempTimeFive(Integer tempTimeFive) {
        this.tempTimeFive = tempTimeFive;
    }

    public void setTempHighLowFive(Integer tempHighLowFive) {
        this.tempHighLowFive = tempHighLowFive;
    }

    public void setWetnessValueOne(Integer wetnessValueOne) {
        this.wetnessValueOne = wetnessValueOne;
    }

    public void setWetnessTimeOne(Integer wetnessTimeOne) {
        this.wetnessTimeOne = wetnessTimeOne;
    }

    public void setWetnessHighLowOne(Integer wetnessHighLowOne) {
        this.wetnessHighLowOne = wetnessHighLowOne;
    }

    public void setWetnessValueTwo(Integer wetnessValueTwo) {
        this.wetnessValueTwo = wetnessValueTwo;
    }

    public void setWetnessTimeTwo(Integer wetnessTimeTwo) {
        this.wetnessTimeTwo = wetnessTimeTwo;
    }

    public void setWetnessHighLowTwo(Integer wetnessHighLowTwo) {
        this.wetnessHighLowTwo = wetnessHighLowTwo;
    }

    public void setWetnessValueThree(Integer wetnessValueThree) {
        this.wetnessValueThree = wetnessValueThree;
    }

    public void setWetnessTimeThree(Integer wetnessTimeThree) {
        this.wetnessTimeThree = wetnessTimeThree;
    }

    public void setWetnessHighLowThree(Integer wetnessHighLowThree) {
        this.wetnessHighLowThree = wetnessHighLowThree;
    }

    public void setWetnessValueFour(Integer wetnessValueFour) {
        this.wetnessValueFour = wetnessValueFour;
    }

    public void setWetnessTimeFour(Integer wetnessTimeFour) {
        this.wetnessTimeFour = wetnessTimeFour;
    }

    public void setWetnessHighLowFour(Integer wetnessHighLowFour) {
        this.wetnessHighLowFour = wetnessHighLowFour;
    }

    public void setWinchStatus(Integer winchStatus) {
        this.winchStatus = winchStatus;
    }

    public void setWinchOrientation(Integer winchOrientation) {
        this.winchOrientation = winchOrientation;
    }

    public void setWinchSpeed(Integer winchSpeed) {
        this.winchSpeed = winchSpeed;
    }

    public void setWinchTime(Integer winchTime) {
        this.winchTime = winchTime;
    }

    public void setWinchCounter(Integer winchCounter) {
        this.winchCounter = winchCounter;
    }

    public void setWinchRotateTime(Integer winchRotateTime) {
        this.winchRotateTime = winchRotateTime;
    }

    public void setUploadTime(String uploadTime) {
        this.uploadTime = uploadTime;
    }

    public void setLocationType(String locationType) {
        this.locationType = locationType;
    }

    public void setOriginalLongtitude(String originalLongtitude) {
        this.originalLongtitude = originalLongtitude;
    }

    public void setOriginalLatitude(String originalLatitude) {
        this.originalLatitude = originalLatitude;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setIoOne(Integer ioOne) {
        this.ioOne = ioOne;
    }

    public void setIoTwo(Integer ioTwo) {
        this.ioTwo = ioTwo;
    }

    public void setIoThree(Integer ioThree) {
        this.ioThree = ioThree;
    }

    public void setIoFour(Integer ioFour) {
        this.ioFour = ioFour;
    }

    public void setWorkInspectionMethodOne(Integer workInspectionMethodOne) {
        this.workInspectionMethodOne = workInspectionMethodOne;
    }

    public void setWorkInspectionMethodTwo(Integer workInspectionMethodTwo) {
        this.workInspectionMethodTwo = workInspectionMethodTwo;
    }

    public void setWorkingPositionOne(Integer workingPositionOne) {
        this.workingPositionOne = workingPositionOne;
    }

    public void setWorkingPositionTwo(Integer workingPositionTwo) {
        this.workingPositionTwo = workingPositionTwo;
    }

    /**
     * The ONE and TWO setters write separate fields, so a reading passed to the wrong one lands
     * silently in the other field.
     */
    public void setContinueTimeOne(long continueTimeOne) {
        this.continueTimeOne = continueTimeOne;
    }

    public void setContinueTimeTwo(long continueTimeTwo) {
        this.continueTimeTwo = continueTimeTwo;
    }

    /**
     * Accepts null, which leaves the field unset exactly as if the setter had never been called.
     */
    public void setFluctuateValueOne(Double fluctuateValueOne) {
        this.fluctuateValueOne = fluctuateValueOne;
    }

    public void setFluctuateValueTwo(Double fluctuateValueTwo) {
        this.fluctuateValueTwo = fluctuateValueTwo;
    }

    /**
     * The check values are Double like the fluctuate values, so null marks an absent reading here,
     * unlike the continue times, where absence reads as 0.
     */
    public void setCheckDataOne(Double checkDataOne) {
        this.checkDataOne = checkDataOne;
    }

    public void setCheckDataTwo(Double checkDataTwo) {
        this.checkDataTwo = checkDataTwo;
    }
}
