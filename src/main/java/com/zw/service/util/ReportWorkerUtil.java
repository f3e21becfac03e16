/*
 * Maps each vehicle ID to its UuidUtils byte form; the LinkedHashMap keeps input order, and a
 * repeated ID keeps one entry at its first position.
 */
package com.zw.service.util;

import com.zw.platform.util.common.UuidUtils;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ReportWorkerUtil {

    /**
     * 车辆ID 到其 16 字节形式, 保持原顺序.
     */
    public static Map<String, byte[]> vcId2Bytes(List<String> vcIds) {
        Map<String, byte[]> map = new LinkedHashMap<>();
        for (String vcId : vcIds) {
            map.put(vcId, UuidUtils.getBytesFromStr(vcId));
        }
        return map;
    }
}
