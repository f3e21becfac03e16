/*
 * Writes one HBase cell per vehicle and day, 1 when that vehicle's gather succeeded and 0
 * otherwise, under a key of vehicle id bytes and day.
 */
package com.zw.service.control

import java.util.{List => JavaList, Map => JavaMap, Set => JavaSet}

import com.zw.conf.GatherKeys
import com.zw.service.conf.ConfKeys
import com.zw.service.entity.GatherMeta
import com.zw.service.sink.ReserveSink
import com.zw.util.HbaseHelper
import org.apache.hadoop.hbase.client.Put
import org.apache.hadoop.hbase.util.Bytes

import scala.collection.JavaConverters._

/**
  * 聚集状态: 每车每天一行, 记录是否聚集成功.
  */
object GatherStateControl {

  val GATHER_STATUS_PREFIX: String = GatherKeys.GATHER_STATUS_TABLE_PREFIX
  val COLUMN_STATUS_POSITION_INFO: Array[Byte] = Bytes.toBytes("POSITION_INFO")
  val GATHER_SUCCESS: Array[Byte] = Bytes.toBytes("1")
  val GATHER_FAILURE: Array[Byte] = Bytes.toBytes("0")

  /**
    * 把这批车辆的聚集结果写入聚集状态表(由调用方 flush).
    */
  def flushVehicleIdsToHbase(vcIds: JavaList[String], successVcIds: JavaSet[String], vcIdsMap: JavaMap[String, Array[Byte]],
                             hbaseHelper: HbaseHelper, gatherMeta: GatherMeta): Unit = {
    vcIds.asScala.foreach(vcId => {
      // vcIdsMap must hold the id bytes of every listed vehicle; the day part is the meta's start
      // time as BIGINT bytes, so each day gets its own row.
      val put = new Put(ReserveSink.getReserveRowKey(gatherMeta.startTimeBytes(), vcId, vcIdsMap.get(vcId)))
      // Vehicles absent from successVcIds are marked as failed.
      val status = if (successVcIds.contains(vcId)) GATHER_SUCCESS else GATHER_FAILURE
      put.addColumn(ConfKeys.COLUMN_FAMILY, COLUMN_STATUS_POSITION_INFO, status)
      hbaseHelper.store(gatherMeta.gatherStateTable, put)
    })
  }
}
