/*
 * Builds state-table row keys as the vehicle id bytes followed by the day bytes.
 */
package com.zw.service.sink

import org.apache.hadoop.hbase.util.Bytes

object ReserveSink {

  /**
    * 聚集状态表的行键: 车辆ID的16字节 + 日期(BIGINT 秒).
    */
  def getReserveRowKey(dayBytes: Array[Byte], vcId: String, vcIdBytes: Array[Byte]): Array[Byte] =
    Bytes.add(vcIdBytes, dayBytes)
}
