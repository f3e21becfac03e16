/*
 * Starts the gather job from a properties file. loadParams builds the parameter map, and main then
 * either creates one month's Phoenix tables or starts Spark and calls run. By default run calls
 * supplement, which reads per-day vehicle sets from Redis, lets ReserveTransform filter them and
 * feeds each partition to its own SupplementarySink. Any other gather.source value names a
 * SourceNewAPI class whose result is printed.
 */
package com.zw.service

import java.io.FileInputStream
import java.sql.DriverManager
import java.util.{HashMap, Properties}

import com.redislabs.provider.redis.{RedisConfig, RedisContext, RedisEndpoint}
import com.zw.api.newapi.SourceNewAPI
import com.zw.conf.GatherKeys
import com.zw.service.sink.SupplementarySink
import com.zw.service.transform.ReserveTransform
import com.zw.ws.common.PublicVariable
import org.apache.spark.sql.types.{IntegerType, StringType, StructField, StructType}
import org.apache.spark.sql.{DataFrame, Row, SparkSession}

import scala.collection.JavaConverters._
import scala.io.Source

/**
  * 聚集程序入口.
  *
  * GatherMain <config.properties>: 运行 gather.source 指定的任务.
  * GatherMain <config.properties> create-tables <yyyyMM>: 经 Phoenix 建 POSITIONAL 和该月的表.
  */
object GatherMain {

  /**
    * 代码里以 asInstanceOf[Int] 读取的参数.
    */
  private val INT_KEYS = Set("redis.port", "source.advance.day", "source.gather.day", GatherKeys.GATHER_SINK_BATCH_SIZE)

  def main(args: Array[String]): Unit = {
    val params = loadParams(args(0))
    // Table creation needs both the mode word and the month, and it returns before any Spark
    // session is built.
    if (args.length > 2 && args(1) == "create-tables") {
      createTables(params.get("phoenix.url").asInstanceOf[String], args(2))
      return
    }
    // One host serves as both the driver's advertised address and its bind address.
    val driverHost = params.getOrDefault("spark.driver.host", "127.0.0.1").asInstanceOf[String]
    val spark = SparkSession.builder().appName("gather")
      .master(params.getOrDefault("spark.master", "local[*]").asInstanceOf[String])
      .config("spark.driver.host", driverHost)
      .config("spark.driver.bindAddress", driverHost)
      .getOrCreate()
    // The session is stopped even when run throws.
    try run(spark, params) finally spark.stop()
  }

  def loadParams(file: String): java.util.Map[String, Object] = {
    val props = new Properties()
    val in = new FileInputStream(file)
    try props.load(in) finally in.close()
    val params = new HashMap[String, Object]()
    props.stringPropertyNames().asScala.foreach(key => {
      // Values are trimmed. INT_KEYS values go through Integer.valueOf, so a non-integer there
      // throws, and every other value stays a String.
      val value = props.getProperty(key).trim
      params.put(key, if (INT_KEYS.contains(key)) Integer.valueOf(value) else value)
    })
    params
  }

  def run(spark: SparkSession, params: java.util.Map[String, Object]): Unit = {
    val source = params.getOrDefault("gather.source", "supplement").asInstanceOf[String]
    if (source == "supplement") {
      supplement(spark, params)
    } else {
      // The class needs a public no-arg constructor and must implement SourceNewAPI; results are
      // collected to the driver and printed as uuid, point count and monitor name.
      val rdd = Class.forName(source).newInstance().asInstanceOf[SourceNewAPI].load(spark, params)
      rdd.map { case (uuid, (points, monitorInfo)) => s"$uuid ${points.size} ${monitorInfo.getMonitorName}" }
        .collect().foreach(println)
    }
  }

  /**
    * 补充聚集: Redis 中每个补充集合的车辆经 ReserveTransform 去掉已聚集成功的, 再由 SupplementarySink 聚集.
    */
  def supplement(spark: SparkSession, params: java.util.Map[String, Object]): Unit = {
    val schema = StructType(Seq(StructField("day", IntegerType), StructField("vcId", StringType)))
    val transformed = new ReserveTransform().transform(readSupplementSets(spark, params, schema), params)
    // Each partition opens a new sink with the params and closes it in finally, even if process
    // throws.
    transformed.foreachPartition((rows: Iterator[Row]) => {
      val sink = new SupplementarySink
      sink.open(params)
      try rows.foreach(sink.process) finally sink.close()
    })
  }

  /**
    * 每个补充集合 <GATHER_SOURCE_REDIS_KEY_SUPPLEMENT>_<day> 的成员为一个分区的 (day, vcId).
    */
  private def readSupplementSets(spark: SparkSession, params: java.util.Map[String, Object], schema: StructType): DataFrame = {
    implicit val redisConfig: RedisConfig = new RedisConfig(RedisEndpoint(params.get("redis.host").asInstanceOf[String],
      params.get("redis.port").asInstanceOf[Int], params.get("redis.password").asInstanceOf[String], PublicVariable.REDIS_HBASE_DATABASE))
    val redis = new RedisContext(spark.sparkContext)
    val prefix = GatherKeys.GATHER_SOURCE_REDIS_KEY_SUPPLEMENT + GatherKeys.GATHER_SOURCE_REDIS_KEY_DELIMITER_UNDERLINE
    // The day is the key's text after the prefix, so a non-integer suffix throws; coalescing each
    // set to one partition gives one partition per day.
    val days = redis.fromRedisKeyPattern(prefix + "*").collect()
      .map(key => redis.fromRedisSet(key).map(vcId => Row(key.substring(prefix.length).toInt, vcId)).coalesce(1))
    spark.createDataFrame(spark.sparkContext.union(days.toSeq), schema)
  }

  def createTables(phoenixUrl: String, yearAndMonth: String): Unit = {
    val ddl = Source.fromInputStream(getClass.getResourceAsStream("/schema.sql"), "UTF-8").mkString
    val conn = DriverManager.getConnection(phoenixUrl)
    // The script gets the month in place of the literal ${yyyyMM}. It is then split on semicolons,
    // blank parts are dropped, and lines starting with -- are removed before each statement runs.
    try ddl.replace("${yyyyMM}", yearAndMonth).split(";").map(_.trim).filter(_.nonEmpty)
      .foreach(sql => conn.createStatement().execute(sql.split("\n").filterNot(_.startsWith("--")).mkString("\n")))
    finally conn.close()
  }
}
