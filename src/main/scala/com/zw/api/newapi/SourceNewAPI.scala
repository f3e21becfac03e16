/*
 * Loads an RDD that pairs each vehicle UUID with its positional points and its monitor info;
 * GatherMain runs an implementation chosen by class name.
 */
package com.zw.api.newapi

import java.util.UUID

import com.zw.platform.domain.basicinfo.MonitorInfo
import com.zw.service.entity.Positional
import org.apache.spark.rdd.RDD
import org.apache.spark.sql.SparkSession

/**
  * 数据源: 每辆车的定位数据和它的配置信息.
  */
trait SourceNewAPI extends Serializable {

  def load(sparkSession: SparkSession, params: java.util.Map[String, Object]): RDD[(UUID, (Iterable[Positional], MonitorInfo))]
}
