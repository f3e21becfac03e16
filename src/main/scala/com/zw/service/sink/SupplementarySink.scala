/*
 * Gathers per-vehicle daily reports in batches. Each incoming row carries a day and a vehicle ID,
 * and IDs are queued separately for up to two distinct days. When a queue reaches the shared batch
 * size, or when close runs, every configured report worker is built by reflection and run on that
 * batch. Travel-detail rows of the vehicles that succeeded are deleted, the batch state is written
 * to HBase, and the successful IDs are removed from a Redis set. open must run first to build the
 * HBase, Redis and Phoenix connections. The companion object caches one GatherMeta per namespace
 * and day, shared across instances under a lock.
 */
package com.zw.service.sink

import java.sql.{ Connection, DriverManager, PreparedStatement }
import java.text.SimpleDateFormat
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger
import java.util.{ ArrayList, HashMap, HashSet, List => JavaList, Map => JavaMap, Properties, Set => JavaSet, UUID }

import com.zw.api.Sink
import com.zw.conf.GatherKeys
import com.zw.platform.util.common.UuidUtils
import com.zw.service.control.GatherStateControl
import com.zw.service.entity.GatherMeta
import com.zw.service.impl.{ReportWorker, TravelDetailReportWorker}
import com.zw.service.util.{RedisUtil, ReportWorkerUtil}
import com.zw.util.{HbaseHelper, TimeUtil}
import com.zw.ws.common.PublicVariable
import org.apache.spark.sql.Row
import org.slf4j.{Logger, LoggerFactory}

import scala.collection.JavaConverters._

/**
  * 补充聚集，可多线程补充聚集
  */
class SupplementarySink extends Sink {
  /**
   * Filled in open from the parameters, falling back to the default namespace when the key is
   * absent.
   */
  private var nameSpace: String = _
  /**
   * Null means no row seen yet. It is set from the first row's day, and that day's IDs go to the
   * yesterday lists.
   */
  private var day: Integer = null // 已聚集完成的最新一天, 昨日
  /**
   * Set from the first row whose day differs from day. Rows whose day matches neither day nor
   * beforeDay are not queued.
   */
  private var beforeDay: Integer = null // 已聚集完成的最新一天, 前日
  private var supplementFlag: Boolean = false

  private val yesterdayMonitorIds: JavaList[String] = new ArrayList[String]() // 已经聚集了的车辆ID集合-昨日
  private val beforeYesterdayMonitorIds: JavaList[String] = new ArrayList[String]() // 已经聚集了的车辆ID集合-前日
  /**
   * Filled with the whole batch at the start of handleBatchVcIds, then reduced to the vehicles
   * every worker handled.
   */
  private val yesterdaySuccessMonitorIds: JavaSet[String] = new HashSet[String]() // 聚集成功的车辆Id
  private val beforeYesterdaySuccessMonitorIds: JavaSet[String] = new HashSet[String]() // 聚集成功的车辆Id

  private val log: Logger = LoggerFactory.getLogger(this.getClass)
  /**
   * Used only when the report-names parameter is absent. Each entry must name a ReportWorker class
   * that has the five-argument constructor used in handleBatchVcIds and a static SINK_TABLE_NAME
   * field.
   */
  private val REPORT_FORMS_DEFAULT: String = "com.zw.service.impl.MileageReportWorker," + //里程报表
    "com.zw.service.impl.ParkingReportWorker," + // 停车报表
    "com.zw.service.impl.AlarmReportWorker," + // 报警表
    "com.zw.service.impl.HotSpotWorker," + // 视频热点表
    "com.zw.service.impl.HbaseDataWorker," + // 数据统计表
    "com.zw.service.impl.VehicleMileReportWorker," + // 行驶里程日或月报表
    "com.zw.service.impl.VehicleOnlineMonthReportWorker," + // 车辆在线时长月报表
    "com.zw.service.impl.OutAreaTotalTimeReportWorker," + // 区域外总时长日报表
    "com.zw.service.impl.TravelDetailReportWorker," + // 行程明细报表
    "com.zw.service.impl.MileageStatisticWorker" // 里程统计工作者

  private var workerName: String = _
  private var batchSizeNum: Int = 0
  private var hbaseHelper: HbaseHelper = _
  private var conn: Connection = _

  private var reportForms: Array[String] = _

  override def open(params: JavaMap[String, AnyRef]): Unit = {
    // The shared counter gives each instance a distinct label (worker0, worker1, …) that appears
    // only in log lines.
    workerName = s"worker${SupplementarySink.threadNum.getAndIncrement()}"
    log.info(s"${workerName}开始聚集")
    initWorkingEnv(params)
    // conn is assigned only in createPhoenixConn, so this rejects a failed setup before any row is
    // processed.
    require(conn != null, "phoenix连接不能为空.")
  }

  /**
    * 初始化聚集环境
    */
  private def initWorkingEnv(params: JavaMap[String, AnyRef]): Unit = {
    log.info("Begin gathering.")
    nameSpace = params.get(GatherKeys.HBASE_NAME_SPACE).asInstanceOf[String]
    if (nameSpace == null) nameSpace = GatherKeys.HBASE_NAME_SPACE_DEFAULT
    log.info(s"hbase 命名空间：${nameSpace}.")
    // batchSize lives in the companion object, so a positive value from any instance changes the
    // batch size for all of them.
    if (params.containsKey(GatherKeys.GATHER_SINK_BATCH_SIZE) && params.get(GatherKeys.GATHER_SINK_BATCH_SIZE).asInstanceOf[Int] > 0) {
      SupplementarySink.batchSize = params.get(GatherKeys.GATHER_SINK_BATCH_SIZE).asInstanceOf[Int]
    }
    // Trimming lets the list be written as "A, B". The order of names is the order in which
    // workers handle each vehicle.
    reportForms = params.getOrDefault(GatherKeys.GATHER_SINK_REPORT_NAMES, REPORT_FORMS_DEFAULT).asInstanceOf[String].split(",").map(_.trim)
    log.info(s"report forms:${reportForms.mkString(",")}")
    log.info(s"gather batch size:${SupplementarySink.batchSize}")
    //创建hbase连接
    createHbaseConn(params)
    //创建redis连接
    createRedisConn(params)
    // 创建phoenix连接
    createPhoenixConn(params)
  }

  /**
    * 创建hbase连接实例
    */
  private def createHbaseConn(params: JavaMap[String, AnyRef]): Unit = {
    val zookeeper = params.get(GatherKeys.HBASE_ZOOKEEPER_QUORUM)
    require(zookeeper != null, s"参数:${GatherKeys.HBASE_ZOOKEEPER_QUORUM}不能为空.")
    log.info(s"start create hbase connection. ${GatherKeys.HBASE_ZOOKEEPER_QUORUM}:$zookeeper.")
    hbaseHelper = new HbaseHelper(zookeeper.asInstanceOf[String], HbaseHelper.ZOOKEEPER_ZNODE_PARENT_DEFAULT, nameSpace)
  }

  /**
    * 创建redis连接
    */
  private def createRedisConn(params: JavaMap[String, AnyRef]): Unit = {
    val redisHosts = params.get("redis.hosts").asInstanceOf[String]
    val redisPassword = params.get("redis.password").asInstanceOf[String]
    val host = params.get("redis.host").asInstanceOf[String]
    require(redisHosts != null, "参数:redis.hosts不能为空.")
    require(redisPassword != null, "参数:redis.password不能为空.")
    require(host != null && host != "", "参数:redis.host不能为空")
    log.info(s"start create redis connection pool. redis.hosts:$redisHosts,redis.password:******")
    // RedisUtil is set up statically, so the pool is shared by every instance opened in this JVM.
    RedisUtil.initConf(redisHosts, redisPassword, host)
    RedisUtil.poolInit(host)
  }

  /**
    * 创建phoenix连接实例
    */
  private def createPhoenixConn(params: JavaMap[String, AnyRef]): Unit = {
    var phoenixUrl = params.get("phoenix.url").asInstanceOf[String]
    require(phoenixUrl != null, "参数:phoenix.url主机不能为空.")
    log.info(s"start create phoenix connection pool. phoenix.url:$phoenixUrl")
    // Loads the Phoenix driver class so that DriverManager can resolve the URL.
    Class.forName(GatherKeys.PHOENIX_DRIVER)
    var nameSpaceFlag = GatherKeys.HBASE_NAME_SPACE_CLOSE
    val nameSpace = params.getOrDefault(GatherKeys.HBASE_NAME_SPACE, GatherKeys.HBASE_NAME_SPACE_DEFAULT).asInstanceOf[String]
    // An absent parameter counts as the default, as in initWorkingEnv. Any other value turns on
    // namespace mapping and adds it as the URL schema.
    if (GatherKeys.HBASE_NAME_SPACE_DEFAULT != nameSpace) {
      nameSpaceFlag = GatherKeys.HBASE_NAME_SPACE_OPEN
      phoenixUrl = phoenixUrl + ";schema=" + nameSpace
    }
    val props = new Properties
    props.setProperty("phoenix.schema.isNamespaceMappingEnabled", nameSpaceFlag)
    props.setProperty("phoenix.schema.mapSystemTablesToNamespace", nameSpaceFlag)
    conn = DriverManager.getConnection(phoenixUrl, props)
    // Also closes the connection at JVM exit. Under JDBC, closing an already closed connection has
    // no effect, so the later call in close does no harm.
    Runtime.getRuntime.addShutdownHook(new Thread(new Runnable {
      def run(): Unit = if (conn != null) {
        conn.close()
        log.info("close phoenix connection.")
      }
    }))
  }

  override def process(row: Row): Unit = {
    val currentDay: Int = row.getAs[Int]("day")

    // With rows for days A, A, B, A, day becomes A at the first row and beforeDay becomes B at the
    // third.
    if (day == null) day = currentDay
    else if (beforeDay == null && currentDay != day) beforeDay = currentDay

    if (day != null && day == currentDay) yesterdayMonitorIds.add(row.getAs[String]("vcId"))
    if (beforeDay != null && beforeDay == currentDay) beforeYesterdayMonitorIds.add(row.getAs[String]("vcId"))

    // Must come before the batch checks, because handleBatchVcIds reads the GatherMeta that this
    // call puts into the shared map. Only the first row of each namespace and day does any work.
    SupplementarySink.initPerRecord(nameSpace, currentDay, hbaseHelper, reportForms)
    // With the default size of 50, the 50th queued ID for day triggers the batch, and the list is
    // emptied afterwards.
    if (yesterdayMonitorIds.size >= SupplementarySink.batchSize) handleBatchVcIds(nameSpace, day, yesterdayMonitorIds, yesterdaySuccessMonitorIds)
    if (beforeYesterdayMonitorIds.size >= SupplementarySink.batchSize) handleBatchVcIds(nameSpace, beforeDay, beforeYesterdayMonitorIds, beforeYesterdaySuccessMonitorIds)
  }

  private def handleBatchVcIds(nameSpace: String,
                               startTime: Int,
                               vcIds: JavaList[String],
                               successVcIds: JavaSet[String]): Unit = {
    batchSizeNum += 1
    val begin: Long = System.currentTimeMillis
    // Every vehicle starts as a success and is removed when any worker fails it or Redis holds no
    // configuration for it.
    successVcIds.addAll(vcIds)
    val gatherMeta: GatherMeta = SupplementarySink.gatherMetas.get((nameSpace, startTime))
    val vcIdsMap: JavaMap[String, Array[Byte]] = ReportWorkerUtil.vcId2Bytes(vcIds)
    log.info(s"${workerName}----->批次${batchSizeNum}," +
      s"开始聚集，共${vcIds.size}辆车。")

    try {
      // One cache map and one Redis configuration map are shared by all workers of this batch.
      val cachingData = new HashMap[AnyRef, AnyRef]
      val redisConfig = ReportWorker.readConfigFromRedis(vcIdsMap)
      // 按报表类名反射创建报表工作者
      val workers: Array[ReportWorker] = reportForms.map(className => Class.forName(className)
        .getConstructor(classOf[HbaseHelper], classOf[Connection], classOf[JavaMap[AnyRef, AnyRef]], classOf[JavaMap[AnyRef, AnyRef]], classOf[GatherMeta])
        .newInstance(hbaseHelper, conn, redisConfig, cachingData, gatherMeta)
        .asInstanceOf[ReportWorker])
      vcIds.asScala.foreach(vcId => {
        if (redisConfig.containsKey(vcId)) {
          workers.foreach(worker => {
            if (worker.isInstanceOf[TravelDetailReportWorker]) {}
            val isSuccess = worker.handle(vcId, vcIdsMap.get(vcId))
            if (!isSuccess) successVcIds.remove(vcId)
          })
        } else {
          successVcIds.remove(vcId)
        }
      })
      // Runs only if no worker threw, and deletes only for vehicles still counted as successful.
      deleteTravelDetail(gatherMeta, startTime, conn, successVcIds)
      workers.foreach(worker => worker.afterAll())
    } catch {
      case e: Exception =>
        // Any exception during the workers marks the whole batch as failed.
        successVcIds.clear()
        log.error(s"${workerName}---------->批次${batchSizeNum}聚集失败。", e)
    } finally {
      try {
        // Gets both the full batch and the successful subset, so the state table records the
        // failed vehicles too.
        GatherStateControl.flushVehicleIdsToHbase(vcIds, successVcIds, vcIdsMap, hbaseHelper, gatherMeta)
        hbaseHelper.flush()
        // Only the successful IDs are removed from the Redis set, so failed vehicles stay listed
        // there.
        clearRedisGatherMeta(startTime, successVcIds, PublicVariable.REDIS_HBASE_DATABASE)
      } catch {
        case e: Exception =>
          successVcIds.clear()
          log.error(s"${workerName}---------->批次${batchSizeNum}聚集刷写异常。", e)
      }
      val end: Long = System.currentTimeMillis
      log.info(s"${workerName}---------->批次${batchSizeNum}聚集结束，共耗时:" +
        s"${TimeUtil.timeMillisToString(end - begin)},成功:${successVcIds.size()}个," +
        s"失败:${vcIds.size() - successVcIds.size()}个")
      // Both collections are emptied even after a failure, so the next batch starts empty.
      vcIds.clear()
      successVcIds.clear()
    }
  }

  override def close(): Unit = {
    // Flushes the partial batches left below batchSize. An empty list skips the call, so a null
    // day is never passed.
    if (yesterdayMonitorIds.size > 0) handleBatchVcIds(nameSpace, day, yesterdayMonitorIds, yesterdaySuccessMonitorIds)
    if (beforeYesterdayMonitorIds.size > 0) handleBatchVcIds(nameSpace, beforeDay, beforeYesterdayMonitorIds, beforeYesterdaySuccessMonitorIds)

    if (conn != null) conn.close()
    hbaseHelper.close()
  }

  /**
    * 删除行程明细报表
    *
    * @param gatherMeta   聚集元数据
    * @param startTime    聚集日期（天）
    * @param conn         phoenix连接
    * @param successVcIds 删除重新装载的车辆ID
    */
  private def deleteTravelDetail(gatherMeta: GatherMeta, startTime: Long, conn: Connection, successVcIds: JavaSet[String]): Unit = {
    // Gives the monthly travel-detail table, named by the worker's table prefix followed by the
    // batch's year and month.
    val tableName = new StringBuilder(TravelDetailReportWorker.SINK_TABLE_NAME).append(gatherMeta.yearAndMonth).toString
    // startTime is in seconds and is a Long here, so the millisecond product does not overflow
    // Int. For startTime 1000 the range is 1,000,000 to 87,400,000 ms, end excluded.
    var queryEndTime = (startTime + 24 * 60 * 60) * 1000 // 当天结束时间戳
    var queryStartTime = startTime * 1000 // 当天开始时间戳
    val sql = "delete from " + tableName + " where MONITOR_ID = ? and START_TIME >= ? and START_TIME < ?"
    val pst: PreparedStatement = conn.prepareStatement(sql)
    try {
      successVcIds.asScala.foreach(id => {
        //将 String 转换为 UUID，继而转换为字节数组
        val idBytes = UuidUtils.getBytesFromUUID(UUID.fromString(id))
        pst.setBytes(1, idBytes)
        pst.setLong(2, queryStartTime)
        pst.setLong(3, queryEndTime)
        // One delete runs per vehicle through the same prepared statement, and a single commit
        // follows for the batch.
        pst.execute()
      })
      conn.commit()
    } finally pst.close()
  }

  /**
    * 从redis中清除聚集元数据信息
    *
    * @param startTime   开始时间
    * @param deleteVcIds 车辆id集合
    * @param db          需要删除的数据库表
    */
  private def clearRedisGatherMeta(startTime: Int, deleteVcIds: JavaSet[String], db: Int): Unit = {
    // The Redis key is the supplement prefix, the underscore delimiter, then the day in seconds.
    val deleteKey = new StringBuilder(GatherKeys.GATHER_SOURCE_REDIS_KEY_SUPPLEMENT).append(GatherKeys.GATHER_SOURCE_REDIS_KEY_DELIMITER_UNDERLINE)
      .append(startTime).toString
    RedisUtil.delSRemove(deleteKey, deleteVcIds, PublicVariable.REDIS_HBASE_DATABASE)
  }
}

object SupplementarySink extends Serializable {
  private val log: Logger = LoggerFactory.getLogger(this.getClass)
  /**
   * Keyed by (namespace, day in seconds). It is filled by initPerRecord and read by every
   * instance's handleBatchVcIds.
   */
  var gatherMetas: JavaMap[(String, Int), GatherMeta] = new ConcurrentHashMap[(String, Int), GatherMeta] // nameSpace+day,GatherMeta
  var threadNum: AtomicInteger = new AtomicInteger(0)
  /**
   * Default batch size, replaced by any positive value passed to open.
   */
  private var batchSize = 50

  /**
    * 判断是否存在指定的表
    *
    * @param nameSpace     命名空间
    * @param yearAndMonth 表名后缀，年和月
    * @param reportForms  报表名数组
    * @param hbaseUtil    hbase连接实例
    */
  private def validateTableExist(nameSpace: String, yearAndMonth: String, reportForms: Array[String], hbaseUtil: HbaseHelper): Unit = {
    reportForms.foreach(workerName => {
      val workerClass = Class.forName(workerName)
      // SINK_TABLE_NAME is read as a static field, hence the null receiver. A name ending in "_"
      // is a monthly prefix and gets the year-and-month suffix.
      var table: String = workerClass.getDeclaredField("SINK_TABLE_NAME").get(null).asInstanceOf[String]
      if (table.endsWith("_")) table = workerClass.getDeclaredField("SINK_TABLE_NAME").get(null) + yearAndMonth
      log.info(s"hbase sink table $nameSpace:$table")
      // A missing table aborts initPerRecord before the GatherMeta is cached, so the next row for
      // that day checks again.
      if (!hbaseUtil.tableExist(nameSpace, table)) throw new Exception(s"hbase table:$table does not exist.")
    })
  }

  /**
    * 在初始化一条记录时进行初始化聚集环境
    *
    * @param nameSpace 命名空间
    * @param startTime 开始时间
    * @param hbaseUtil hbase连接实例
    * @param reportForms 报表名数组
    */
  private def initPerRecord(nameSpace: String, startTime: Int, hbaseUtil: HbaseHelper, reportForms: Array[String]): Unit = {
    // The lock on the companion object ensures that only one instance validates tables and creates
    // the GatherMeta for a given namespace and day.
    SupplementarySink.synchronized {
      if (!SupplementarySink.gatherMetas.containsKey((nameSpace, startTime))) {
        // Covers one day in seconds, so endTime is startTime plus 86,400.
        val endTime = startTime + 24 * 60 * 60
        val dateFormat = new SimpleDateFormat("yyyyMM")
        // The multiplication is done in Long to get milliseconds without Int overflow. The month
        // is formatted in the JVM's default time zone.
        val yearAndMonth = dateFormat.format(1000L * startTime)
        //region 判断聚集状态表、聚集月报表是否存在
        val gatherStateTable: String = new StringBuilder(GatherKeys.GATHER_STATUS_TABLE_PREFIX).append(yearAndMonth).toString
        // The state table is checked with the overload that takes no namespace argument, unlike
        // the report tables.
        if (!hbaseUtil.tableExist(gatherStateTable)) throw new Exception(s"hbase table:${gatherStateTable} does not exist.")
        validateTableExist(nameSpace, yearAndMonth, reportForms, hbaseUtil)
        //endregion
        val gatherMeta: GatherMeta = new GatherMeta(nameSpace, startTime, endTime, yearAndMonth, gatherStateTable)
        gatherMetas.put((nameSpace, startTime), gatherMeta)
      }
    }
  }
}
