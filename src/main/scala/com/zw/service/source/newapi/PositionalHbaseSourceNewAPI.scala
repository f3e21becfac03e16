/*
 * Builds, for one day, an RDD that pairs each vehicle UUID with its positional records from HBase
 * and its monitor details from Redis. load first stores the HBase connection settings in fields
 * and creates the RedisContext. loadFromRedis then turns the day's Redis key names into UUIDs.
 * Each partition of those UUIDs opens its own HBase connection and range-scans one day of rows per
 * UUID, and loadPositionalData decodes each row into a Positional. The result is inner-joined with
 * getMonitorRDD, which parses JSON monitor records from a second Redis database; initRedisConf
 * must run before either Redis reader, since both use rContext.
 */
package com.zw.service.source.newapi

import java.util.UUID

import com.redislabs.provider.redis.{RedisConfig, RedisContext, RedisEndpoint}
import com.zw.api.newapi.SourceNewAPI
import com.zw.conf.GatherKeys
import com.zw.platform.domain.basicinfo.MonitorInfo
import com.zw.platform.util.common.{UuidUtils, VehicleUtil}
import com.zw.service.conf.ConfKeys
import com.zw.service.entity.{PhType, Positional}
import com.zw.service.util.{PhTypeUtil, RedisUtil}
import com.zw.util.TimeUtil
import org.apache.commons.lang3.StringUtils
import org.apache.hadoop.conf.Configuration
import org.apache.hadoop.hbase.client.{ConnectionFactory, Result, Scan}
import org.apache.hadoop.hbase.util.Bytes
import org.apache.hadoop.hbase.{HBaseConfiguration, TableName}
import org.apache.spark.rdd.RDD
import org.apache.spark.sql.{Encoder, Encoders, SparkSession}
import org.apache.spark.storage.StorageLevel
import org.joda.time.DateTime
import org.json.JSONObject
import org.slf4j.LoggerFactory

import scala.collection.JavaConverters._
import scala.collection.mutable.ListBuffer
import scala.reflect.ClassTag

/**
  * 获取指定时间内的定位信息--hbase
  */
class PositionalHbaseSourceNewAPI extends SourceNewAPI {

  /**
   * Null until initRedisConf assigns it; loadFromRedis and getMonitorRDD dereference it on the
   * driver.
   */
  var rContext: RedisContext = null
  private val log = LoggerFactory.getLogger(this.getClass)

  /**
   * Supplies a Kryo-based binary Encoder for any type that has a ClassTag, so an implicit Encoder
   * is in scope for such types within this class.
   */
  implicit def kryoEncoder[A](implicit ct: ClassTag[A]): Encoder[A] = Encoders.kryo[A](ct)

  /**
   * The require checks run first, so RedisUtil is never initialized with a null hosts or password,
   * or an empty host. They throw IllegalArgumentException with the given message; RedisUtil's
   * configuration is then set before its pool is created for that host.
   */
  def createRedisConn(params: java.util.Map[String, Object]) {
    val redisHosts = params.get("redis.hosts").asInstanceOf[String]
    val redisPassword = params.get("redis.password").asInstanceOf[String]
    val host = params.get("redis.host").asInstanceOf[String]
    require(redisHosts != null, "参数:redis.hosts不能为空.")
    require(redisPassword != null, "参数:redis.password不能为空.")
    require(host != null && host != "", "参数:redis.host不能为空")
    RedisUtil.initConf(redisHosts, redisPassword, host)
    RedisUtil.poolInit(host)
  }

  /**
   * Ignores params and binds a new RedisContext to the session's SparkContext, replacing any
   * earlier one; load calls this before it reads Redis.
   */
  def initRedisConf(sparkSession: SparkSession, params: java.util.Map[String, Object]): Unit = {
    rContext = new RedisContext(sparkSession.sparkContext)
  }

  /**
   * Set by load from params and read by getHBaseConfiguration, which runs inside the mapPartitions
   * closure, so the values set on the driver are the ones the executors use.
   */
  var zkurl: String = _
  var zkport: String = _
  var hbase_master: String = _
  var znode_parent: String = _


  def getHBaseConfiguration(): Configuration = {
    val hConf = HBaseConfiguration.create()
    hConf.set("hbase.zookeeper.quorum", zkurl)
    hConf.set("hbase.zookeeper.property.clientPort", zkport)
    hConf.set("hbase.master", hbase_master)
    hConf.set("zookeeper.znode.parent", znode_parent)

    // All four timeouts are 600000 ms (ten minutes), so a slow per-vehicle scan can run that long
    // per call before the client gives up.
    hConf.set("hbase.rpc.timeout", "600000")
    hConf.set("hbase.client.operation.timeout", "600000")
    hConf.set("hbase.client.scanner.timeout.period", "600000")
    hConf.set("phoenix.query.timeoutMs", "600000")
    hConf.set("phoenix.query.keepAliveMs", "600000")
    // Client RPC connections are pooled round-robin with a pool size of 10.
    hConf.set("hbase.client.ipc.pool.type", "RoundRobinPool")
    hConf.set("hbase.client.ipc.pool.size", "10")
    hConf
  }

  /**
    * 从redis获取uuid
    *
    * @param sparkSession spark
    * @param params       params
    * @return RDD[UUID]
    */
  def loadFromRedis(sparkSession: SparkSession, params: java.util.Map[String, Object]): RDD[UUID] = {
    // day is an epoch-seconds Integer, the same value load turns into a DateTime.
    // source.gather.day is used only when it is a boxed Integer, so a Long or String falls back to
    // the advance-day path, where source.advance.day must be an Int or the cast throws.
    var day: Integer = null
    if (params.containsKey("source.gather.day") && params.get("source.gather.day").isInstanceOf[Integer]) {
      day = params.get("source.gather.day").asInstanceOf[Integer]
    } else {
      val gatherAdvanceDay = params.getOrDefault("source.advance.day", GatherKeys.GATHER_SOURCE_ADVANCE_DAY).asInstanceOf[Int]
      day = TimeUtil.getAdvanceDayTime(gatherAdvanceDay)
    }
    // Matches keys shaped <anything> D <day> D <abbreviation>, where D is the key delimiter; for
    // example, a key made of a UUID, D, 86400, D and the abbreviation yields that UUID when day is
    // 86400.
    val pattern = "*" + GatherKeys.GATHER_SOURCE_REDIS_KEY_DELIMITER + day + GatherKeys.GATHER_SOURCE_REDIS_KEY_DELIMITER + GatherKeys.GATHER_SOURCE_TABLE_ABBREVIATION
    val host = params.get("redis.host").asInstanceOf[String]
    val port = params.get("redis.port").asInstanceOf[Int]
    val pw = params.get("redis.password").asInstanceOf[String]
    val db = 1
    // The day's keys live in Redis database 1; the endpoint timeout is 20000 ms.
    val rConf = new RedisConfig(RedisEndpoint(host, port, pw, db, 20000))
    // The UUIDs are persisted because load both counts and repartitions them, so Redis is scanned
    // only once while the cache holds.
    rContext.fromRedisKeyPattern(pattern)(rConf).map(
      k => {
        // The UUID is the text before the first delimiter, and String.split reads the delimiter as
        // a regular expression. A prefix that is not a UUID throws IllegalArgumentException and
        // fails the task.
        UUID.fromString(k.split(GatherKeys.GATHER_SOURCE_REDIS_KEY_DELIMITER).head)
      }).persist(StorageLevel.MEMORY_AND_DISK_SER).setName("UUID")
  }

  /**
    * 加载数据源
    *
    * @return 返回值
    */
  override def load(sparkSession: SparkSession, params: java.util.Map[String, Object]): RDD[(UUID, (Iterable[Positional], MonitorInfo))] = {

    // The ZooKeeper port is the text after the last ':' of the quorum, so 'h1:2181,h2:2181' gives
    // '2181'; the quorum string itself is passed on unchanged.
    zkurl = params.get("hbase.zookeeper.quorum").asInstanceOf[String]
    zkport = zkurl.split(":").last
    hbase_master = params.get("hbase.master").asInstanceOf[String]
    // The znode parent is the last ':'-separated part of phoenix.url; for example,
    // 'jdbc:phoenix:zk1:2181:/hbase' gives '/hbase'.
    znode_parent = params.get("phoenix.url").asInstanceOf[String].split(":").last

    // Must run before loadFromRedis and getMonitorRDD, which both use rContext.
    initRedisConf(sparkSession, params)

    // Start of the target day, the day of the Redis keys that loadFromRedis reads: source.gather.day
    // when it is an Integer, else now minus source.advance.day days (default 1), floored to
    // midnight in the JVM default zone. With an advance of 1, this is yesterday at 00:00.
    val time = params.get("source.gather.day") match {
      case gatherDay: Integer => new DateTime(1000L * gatherDay)
      case _ => new DateTime(1000L * TimeUtil.getAdvanceDayTime(params.getOrDefault("source.advance.day", GatherKeys.GATHER_SOURCE_ADVANCE_DAY).asInstanceOf[Int]))
    }

    // hbase.name.space must be present, or the call on null throws. 'default' in any letter case
    // gives no prefix; otherwise 'ns' gives the table name 'ns:POSITIONAL'.
    val nameSpaceHbase = if (params.get("hbase.name.space").asInstanceOf[String].equalsIgnoreCase("default")) "" else params.get("hbase.name.space").asInstanceOf[String] + ":"
    // 表名
    val positionalTableNameHbase = nameSpaceHbase + "POSITIONAL"

    // The window is half-open, [startTime, endTime), in milliseconds. plusDays moves one calendar
    // day in the default zone, so the window is 24 hours except across a daylight-saving change.
    val startTime = time.getMillis
    val endTime = time.plusDays(1).getMillis

    val uuidRDD = loadFromRedis(sparkSession, params)

    // Aims for about 500 UUIDs per partition: 1200 UUIDs give 1200/500+1 = 3 partitions, and zero
    // UUIDs still give 1. This count is the first action on uuidRDD and fills its cache.
    val parNum = uuidRDD.count() / 500 + 1
    val partitionsCount = parNum.toInt
    val positionalData = uuidRDD.repartition(partitionsCount).mapPartitions(m => {

      // The configuration, connection and table are created on the executor once per partition and
      // shared by every UUID in it. They are closed after the whole partition has been scanned, or
      // when the scan fails.
      val c = getHBaseConfiguration
      c.set(org.apache.hadoop.hbase.mapreduce.TableInputFormat.INPUT_TABLE, positionalTableNameHbase)
      c.set(org.apache.hadoop.hbase.mapreduce.TableInputFormat.SCAN_TIMERANGE_START, startTime.toString)
      c.set(org.apache.hadoop.hbase.mapreduce.TableInputFormat.SCAN_TIMERANGE_END, endTime.toString)
      // 这里设置的是batchSize而不是 caching
      c.set(org.apache.hadoop.hbase.mapreduce.TableInputFormat.SCAN_BATCHSIZE, "5000")
      c.set(org.apache.hadoop.hbase.mapreduce.TableInputFormat.SCAN_CACHEDROWS, "5000")

      val conn = ConnectionFactory.createConnection(c)
      val tn = TableName.valueOf(positionalTableNameHbase)
      val table = conn.getTable(tn)

      val out = ListBuffer[(UUID, Iterable[Positional])]()
      try m.foreach(uuid => {

        // A fresh Scan is built for each UUID. Block caching is off, so these one-pass reads do
        // not fill the region servers' block cache.
        val scan = new Scan()
        scan.setCacheBlocks(false)
        // Batch 35 caps the cells per Result, and the 33 requested columns fit, so each row
        // arrives whole. With more than 35 columns a row would be split across Results, and
        // loadPositionalData would build a partial Positional for each piece. Caching fetches 300
        // rows per round trip.
        scan.setBatch(35)
        scan.setCaching(300)
        // Only these qualifiers of family '0' are returned, and loadPositionalData looks them up
        // by the same names, so a new column must be added in both places.
        scan.addColumn("0".getBytes(), "GPS_MILE".getBytes())
        scan.addColumn("0".getBytes(), "ID".getBytes())
        scan.addColumn("0".getBytes(), "ASSIGNMENT_NAME".getBytes())
        scan.addColumn("0".getBytes(), "ALARM".getBytes())
        scan.addColumn("0".getBytes(), "STATUS".getBytes())
        scan.addColumn("0".getBytes(), "LONGTITUDE".getBytes())
        scan.addColumn("0".getBytes(), "LATITUDE".getBytes())
        scan.addColumn("0".getBytes(), "SPEED".getBytes())
        scan.addColumn("0".getBytes(), "RESERVE".getBytes())
        scan.addColumn("0".getBytes(), "TOTAL_OILWEAR_ONE".getBytes())
        scan.addColumn("0".getBytes(), "OILTANK_TEMPERATURE_ONE".getBytes())
        scan.addColumn("0".getBytes(), "PLATE_NUMBER".getBytes())
        scan.addColumn("0".getBytes(), "VEHICLE_TYPE".getBytes())
        scan.addColumn("0".getBytes(), "SATELLITE_NUMBER".getBytes())
        scan.addColumn("0".getBytes(), "FUEL_AMOUNT_ONE".getBytes())
        scan.addColumn("0".getBytes(), "FUEL_AMOUNT_TWO".getBytes())
        scan.addColumn("0".getBytes(), "FUEL_SPILL_ONE".getBytes())
        scan.addColumn("0".getBytes(), "FUEL_SPILL_TWO".getBytes())
        scan.addColumn("0".getBytes(), "OIL_TANK_ONE".getBytes())
        scan.addColumn("0".getBytes(), "OIL_TANK_TWO".getBytes())
        scan.addColumn("0".getBytes(), "MILEAGE_SPEED".getBytes())
        scan.addColumn("0".getBytes(), "MILEAGE_TOTAL".getBytes())
        scan.addColumn("0".getBytes(), "WORK_INSPECTION_METHOD_ONE".getBytes())
        scan.addColumn("0".getBytes(), "WORKING_POSITION_ONE".getBytes())
        scan.addColumn("0".getBytes(), "CONTINUE_TIME_ONE".getBytes())
        scan.addColumn("0".getBytes(), "PROVINCE".getBytes())
        scan.addColumn("0".getBytes(), "WORK_INSPECTION_METHOD_TWO".getBytes())
        scan.addColumn("0".getBytes(), "WORKING_POSITION_TWO".getBytes())
        scan.addColumn("0".getBytes(), "CONTINUE_TIME_TWO".getBytes())
        scan.addColumn("0".getBytes(), "FLUCTUATE_VALUE_ONE".getBytes())
        scan.addColumn("0".getBytes(), "FLUCTUATE_VALUE_TWO".getBytes())
        scan.addColumn("0".getBytes(), "CHECK_DATA_ONE".getBytes())
        scan.addColumn("0".getBytes(), "CHECK_DATA_TWO".getBytes())


        val bytes = UuidUtils.getBytesFromUUID(uuid)
        // Row keys are 16 UUID bytes followed by an 8-byte BIGINT of epoch seconds, the same
        // layout loadPositionalData slices apart. The start and stop rows bound this UUID from
        // startTime/1000 up to, but not including, endTime/1000.
        scan.setStartRow(Bytes.add(bytes, PhTypeUtil.toBytes(startTime / 1000, PhType.BIGINT)))
        scan.setStopRow(Bytes.add(bytes, PhTypeUtil.toBytes(endTime / 1000, PhType.BIGINT)))

        val scanner = table.getScanner(scan)
        // In Scala 2, Iterable.map is strict, so every Result is decoded before finally closes the
        // scanner; a view or iterator here would read from a closed scanner. A UUID with no rows
        // gets an empty list, and out holds all of the partition's rows in memory.
        val plist = try scanner.asScala.map(loadPositionalData) finally scanner.close()
        out.append((uuid, plist))
      }) finally {
        table.close()
        conn.close()
      }

      out.toIterator
    })
    // Persisted because the count below and the join both evaluate it. The count is the action
    // that runs the HBase scans, and without the cache the scans would run again for the join.
    val positionalAllData = positionalData.persist(StorageLevel.MEMORY_AND_DISK_SER)
    val redisRDD = getMonitorRDD(params)
    log.info(s"----positional数剧量：${positionalAllData.count()}")
    // The inner join keeps a UUID only if it also has monitor info in database 10. UUIDs with no
    // rows in the window stay in, paired with an empty Iterable, and the result is spread back
    // over parNum partitions.
    val positionalRDD = positionalAllData.join(redisRDD).repartition(parNum.toInt).persist(StorageLevel.MEMORY_ONLY_SER).setName("join")
    uuidRDD.unpersist()
    positionalAllData.unpersist()
    positionalRDD
  }

  /**
    * 从redis中获取监控对象信息
    * @param params 参数
    * @return
    */
  private def getMonitorRDD(params: java.util.Map[String, Object]): RDD[(UUID, MonitorInfo)] = {
    val host = params.get("redis.host").asInstanceOf[String]
    val port = params.get("redis.port").asInstanceOf[Int]
    val pw = params.get("redis.password").asInstanceOf[String]
    // Monitor records live in Redis database 10 as JSON values, keyed by UUID followed by the
    // mileage-confirm suffix.
    val db = 10
    val rConf = new RedisConfig(RedisEndpoint(host, port, pw, db, 20000))
    // String.matches requires the whole key to fit: 36 characters shaped 8-4-4-4-12, then the
    // suffix, which is itself read as a regular expression. This drops keys that merely end with
    // the suffix.
    rContext.fromRedisKV("*" + ConfKeys.MILEAGE_CONFIRM_SUFFIX)(rConf).filter(_._1.matches(".{8}-.{4}-.{4}-.{4}-.{12}" + ConfKeys.MILEAGE_CONFIRM_SUFFIX)).map(
      r => {
        // The UUID is the key text before the first '_'; a malformed prefix makes UUID.fromString
        // throw and fails the task.
        val monitorInfo = new MonitorInfo
        // A blank value yields an empty MonitorInfo, and each field is set only when it is present
        // and non-null in the JSON. If parsing or a typed getter throws, the raw value is logged,
        // the fields set so far are kept, and the pair is still emitted.
        if (StringUtils.isNoneBlank(r._2)) try {
          val json = new JSONObject(r._2)
          if (!json.isNull(ConfKeys.REDIS_10_CARLICENSE)) monitorInfo.setMonitorName(json.getString(ConfKeys.REDIS_10_CARLICENSE))
          if (!json.isNull(ConfKeys.REDIS_10_ASSIGNMENT_NAME)) monitorInfo.setAssignmentName(json.getString(ConfKeys.REDIS_10_ASSIGNMENT_NAME))
          if (!json.isNull(ConfKeys.REDIS_10_PLATE_COLOR)) {
            // The plate color is read as an int and passed to VehicleUtil as its decimal string,
            // so 2 becomes "2".
            monitorInfo.setPlateColorName(VehicleUtil.getPlateColorStr(String.valueOf(json.getInt(ConfKeys.REDIS_10_PLATE_COLOR))))
          }
          // The vehicle type field takes priority; the type name is used only when the vehicle
          // type is missing or null.
          if (!json.isNull(ConfKeys.REDIS_10_VEHICLE_TYPE)) monitorInfo.setVehicleType(json.getString(ConfKeys.REDIS_10_VEHICLE_TYPE))
          else {
            if (!json.isNull(ConfKeys.REDIS_10_TYPE_NAME)) monitorInfo.setVehicleType(json.getString(ConfKeys.REDIS_10_TYPE_NAME))
          }
          if (!json.isNull(ConfKeys.REDIS_10_MONITOR_TYPE)) monitorInfo.setMonitorType(json.getInt(ConfKeys.REDIS_10_MONITOR_TYPE))
          if (!json.isNull(ConfKeys.REDIS_10_PROFESSIONAL_NAMES)) monitorInfo.setProfessionalsName(json.getString(ConfKeys.REDIS_10_PROFESSIONAL_NAMES))
          if (!json.isNull(ConfKeys.REDIS_10_GROUP_ID)) monitorInfo.setGroupId(json.getString(ConfKeys.REDIS_10_GROUP_ID))
          if (!json.isNull(ConfKeys.REDIS_10_GROUP_NAME)) monitorInfo.setGroupName(json.getString(ConfKeys.REDIS_10_GROUP_NAME))
          if (!json.isNull(ConfKeys.REDIS_10_PROVINCE)) monitorInfo.setProvince(json.getString(ConfKeys.REDIS_10_PROVINCE))
        } catch {
          case e: Exception => log.error(r._2, e)
        }
        (UUID.fromString(r._1.split("_").head), monitorInfo)
      }
    )
  }

  /**
    * 加载行车数据
    * @param result 行车数据
    * @return
    */
  def loadPositionalData(result: Result): Positional = {
    val p: Positional = new Positional
    // Bytes 0 to 15 of the row key are kept raw as the vehicle id; bytes 16 to 23 decode as the
    // BIGINT epoch seconds stored as vtime.
    p.setVehicleId(result.getRow.slice(0, 16))
    val vtime: Long = PhTypeUtil.toObject(result.getRow.slice(16, 24), PhType.BIGINT).asInstanceOf[Long]
    p.setVtime(vtime)
    // vtime is in seconds, so it is multiplied by 1000 before formatting, and the text uses the
    // JVM default time zone.
    p.setVtimeStr(new DateTime(p.getVtime * 1000).toString("yyyy-MM-dd HH:mm:ss"))
    // GPS_MILE is decoded as plain UTF-8 with Bytes.toString rather than through PhTypeUtil; an
    // absent cell gives null and leaves the field unset.
    val gpsmile: String = Bytes.toString(result.getValue("0".getBytes(), "GPS_MILE".getBytes()))
    if (gpsmile != null) {
      p.setGpsMile(gpsmile)
    }
    // ID is set without a null check, so a row that lacks the column gets a null id.
    val ID = PhTypeUtil.toObject(result.getValue("0".getBytes(), "ID".getBytes()), PhType.VARCHAR)

    p.setId(ID.asInstanceOf[String])
    val assignmentName = PhTypeUtil.toObject(result.getValue("0".getBytes(), "ASSIGNMENT_NAME".getBytes()), PhType.VARCHAR)
    if (assignmentName != null) {
      p.setAssignmentName(assignmentName.asInstanceOf[String])
    }
    val alarm = PhTypeUtil.toObject(result.getValue("0".getBytes(), "ALARM".getBytes()), PhType.VARCHAR)
    if (alarm != null) {
      p.setAlarm(alarm.asInstanceOf[String])
    }
    val status = PhTypeUtil.toObject(result.getValue("0".getBytes(), "STATUS".getBytes()), PhType.VARCHAR)
    if (status != null) {
      p.setStatus(status.asInstanceOf[String])
    }
    val longtitude = PhTypeUtil.toObject(result.getValue("0".getBytes(), "LONGTITUDE".getBytes()), PhType.VARCHAR)
    if (longtitude != null) {
      p.setLongtitude(longtitude.asInstanceOf[String])
    }
    val latitude = PhTypeUtil.toObject(result.getValue("0".getBytes(), "LATITUDE".getBytes()), PhType.VARCHAR)
    if (latitude != null) {
      p.setLatitude(latitude.asInstanceOf[String])
    }
    val speed = PhTypeUtil.toObject(result.getValue("0".getBytes(), "SPEED".getBytes()), PhType.VARCHAR)
    if (speed != null) {
      p.setSpeed(speed.asInstanceOf[String])
    }
    val reserve = PhTypeUtil.toObject(result.getValue("0".getBytes(), "RESERVE".getBytes()), PhType.VARCHAR)
    if (reserve != null) {
      p.setReserve(reserve.asInstanceOf[String])
    }
    val totalOilwearOne = PhTypeUtil.toObject(result.getValue("0".getBytes(), "TOTAL_OILWEAR_ONE".getBytes()), PhType.VARCHAR)
    if (totalOilwearOne != null) {
      p.setTotalOilwearOne(totalOilwearOne.asInstanceOf[String])
    }
    val plateNumber = PhTypeUtil.toObject(result.getValue("0".getBytes(), "PLATE_NUMBER".getBytes()), PhType.VARCHAR)
    if (plateNumber != null) {
      p.setPlateNumber(plateNumber.asInstanceOf[String])
    }
    val vehicleType = PhTypeUtil.toObject(result.getValue("0".getBytes(), "VEHICLE_TYPE".getBytes()), PhType.VARCHAR)
    if (vehicleType != null) {
      p.setVehicleType(vehicleType.asInstanceOf[String])
    }
    val fuelAmountOne = PhTypeUtil.toObject(result.getValue("0".getBytes(), "FUEL_AMOUNT_ONE".getBytes()), PhType.VARCHAR)
    if (fuelAmountOne != null) {
      p.setFuelAmountOne(fuelAmountOne.asInstanceOf[String])
    }
    val fuelAmountTwo = PhTypeUtil.toObject(result.getValue("0".getBytes(), "FUEL_AMOUNT_TWO".getBytes()), PhType.VARCHAR)
    if (fuelAmountTwo != null) {
      p.setFuelAmountTwo(fuelAmountTwo.asInstanceOf[String])
    }
    val fuelSpillOne = PhTypeUtil.toObject(result.getValue("0".getBytes(), "FUEL_SPILL_ONE".getBytes()), PhType.VARCHAR)
    if (fuelSpillOne != null) {
      p.setFuelSpillOne(fuelSpillOne.asInstanceOf[String])
    }
    val fuelSpillTwo = PhTypeUtil.toObject(result.getValue("0".getBytes(), "FUEL_SPILL_TWO".getBytes()), PhType.VARCHAR)
    if (fuelSpillTwo != null) {
      p.setFuelSpillTwo(fuelSpillTwo.asInstanceOf[String])
    }
    val oilTankOne = PhTypeUtil.toObject(result.getValue("0".getBytes(), "OIL_TANK_ONE".getBytes()), PhType.VARCHAR)
    if (oilTankOne != null) {
      p.setOilTankOne(oilTankOne.asInstanceOf[String])
    }
    val oilTankTwo = PhTypeUtil.toObject(result.getValue("0".getBytes(), "OIL_TANK_TWO".getBytes()), PhType.VARCHAR)
    if (oilTankTwo != null) {
      p.setOilTankTwo(oilTankTwo.asInstanceOf[String])
    }
    // Numeric columns come back boxed from PhTypeUtil, and the cast unboxes them after the null
    // check; an absent cell leaves the Positional's default value in place.
    val mileageSpeed = PhTypeUtil.toObject(result.getValue("0".getBytes(), "MILEAGE_SPEED".getBytes()), PhType.DOUBLE)
    if (mileageSpeed != null) {
      p.setMileageSpeed(mileageSpeed.asInstanceOf[Double])
    }
    val mileageTotal = PhTypeUtil.toObject(result.getValue("0".getBytes(), "MILEAGE_TOTAL".getBytes()), PhType.DOUBLE)
    if (mileageTotal != null) {
      p.setMileageTotal(mileageTotal.asInstanceOf[Double])
    }
    val workInspectionMethodOne = PhTypeUtil.toObject(result.getValue("0".getBytes(), "WORK_INSPECTION_METHOD_ONE".getBytes()), PhType.INTEGER)
    if (workInspectionMethodOne != null) {
      p.setWorkInspectionMethodOne(workInspectionMethodOne.asInstanceOf[Int])
    }
    val workingPositionOne = PhTypeUtil.toObject(result.getValue("0".getBytes(), "WORKING_POSITION_ONE".getBytes()), PhType.INTEGER)
    if (workingPositionOne != null) {
      p.setWorkingPositionOne(workingPositionOne.asInstanceOf[Int])
    }
    val continueTimeOne = PhTypeUtil.toObject(result.getValue("0".getBytes(), "CONTINUE_TIME_ONE".getBytes()), PhType.BIGINT)
    if (continueTimeOne != null) {
      p.setContinueTimeOne(continueTimeOne.asInstanceOf[Long])
    }
    val province = PhTypeUtil.toObject(result.getValue("0".getBytes(), "PROVINCE".getBytes()), PhType.VARCHAR)
    if (province != null) {
      p.setProvince(province.asInstanceOf[String])
    }
    val workInspectionMethodTwo = PhTypeUtil.toObject(result.getValue("0".getBytes(), "WORK_INSPECTION_METHOD_TWO".getBytes()), PhType.INTEGER)
    if (workInspectionMethodTwo != null) {
      p.setWorkInspectionMethodTwo(workInspectionMethodTwo.asInstanceOf[Int])
    }
    val workingPositionTwo = PhTypeUtil.toObject(result.getValue("0".getBytes(), "WORKING_POSITION_TWO".getBytes()), PhType.INTEGER)
    if (workingPositionTwo != null) {
      p.setWorkingPositionTwo(workingPositionTwo.asInstanceOf[Int])
    }
    val continueTimeTwo = PhTypeUtil.toObject(result.getValue("0".getBytes(), "CONTINUE_TIME_TWO".getBytes()), PhType.BIGINT)
    if (continueTimeTwo != null) p.setContinueTimeTwo(continueTimeTwo.asInstanceOf[Long])
    val fluctuateValueOne = PhTypeUtil.toObject(result.getValue("0".getBytes(), "FLUCTUATE_VALUE_ONE".getBytes()), PhType.DOUBLE)
    if (fluctuateValueOne != null) p.setFluctuateValueOne(fluctuateValueOne.asInstanceOf[Double])
    val fluctuateValueTwo = PhTypeUtil.toObject(result.getValue("0".getBytes(), "FLUCTUATE_VALUE_TWO".getBytes()), PhType.DOUBLE)
    if (fluctuateValueTwo != null) p.setFluctuateValueTwo(fluctuateValueTwo.asInstanceOf[Double])
    val checkDataOne = PhTypeUtil.toObject(result.getValue("0".getBytes(), "CHECK_DATA_ONE".getBytes()), PhType.DOUBLE)
    if (checkDataOne != null) p.setCheckDataOne(checkDataOne.asInstanceOf[Double])
    val checkDataTwo = PhTypeUtil.toObject(result.getValue("0".getBytes(), "CHECK_DATA_TWO".getBytes()), PhType.DOUBLE)
    if (checkDataTwo != null) p.setCheckDataTwo(checkDataTwo.asInstanceOf[Double])
    p
  }
}
