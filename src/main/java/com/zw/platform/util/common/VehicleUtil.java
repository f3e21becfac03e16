/*
 * Maps a plate color code string to its Chinese color name through a single switch.
 */
package com.zw.platform.util.common;

public class VehicleUtil {

    /**
     * 车牌颜色编码(JT/T 808)转为名称, 未知编码为 null.
     */
    public static String getPlateColorStr(String plateColor) {
        // A null code throws NullPointerException here, since a switch on a String calls its
        // hashCode.
        switch (plateColor) {
            case "1":
                return "蓝色";
            case "2":
                return "黄色";
            case "3":
                return "黑色";
            case "4":
                return "白色";
            case "5":
                return "绿色";
            case "9":
                return "其他";
            default:
                return null;
        }
    }
}
