/*
 * Carries one gather run's namespace, month, state table, and start and end times in seconds; the
 * times are encoded as Phoenix BIGINT bytes for row keys.
 */
package com.zw.service.entity

import com.zw.service.util.PhTypeUtil

/**
  * 每天每车聚集任务的元数据. 时间为秒.
  *
  * @param gatherStateTable 聚集状态表
  */
class GatherMeta(val nameSpace: String,
                 val startTime: Integer,
                 val endTime: Integer,
                 val yearAndMonth: String,
                 val gatherStateTable: String) extends Serializable {

  def startTimeBytes(): Array[Byte] = PhTypeUtil.toBytes(startTime, PhType.BIGINT)

  def endTimeBytes(): Array[Byte] = PhTypeUtil.toBytes(endTime, PhType.BIGINT)
}
