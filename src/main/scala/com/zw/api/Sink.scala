package com.zw.api

import org.apache.spark.sql.Row

/**
  * 每个分区一个实例: open, 每行 process, 最后 close.
  */
trait Sink {

  def open(params: java.util.Map[String, AnyRef]): Unit

  def process(row: Row): Unit

  def close(): Unit
}
