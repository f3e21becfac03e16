package com.zw

import java.net.ServerSocket
import java.sql.{Connection, DriverManager}
import java.text.SimpleDateFormat
import java.util.UUID

import com.zw.platform.util.common.UuidUtils
import com.zw.service.GatherMain
import com.zw.util.TimeUtil
import org.apache.hadoop.hbase.HBaseTestingUtility
import org.apache.spark.sql.SparkSession
import redis.clients.jedis.Jedis

/**
  * One real HBase (with Phoenix) and one redis-server on free ports, and one Spark session, shared by
  * the tests of this JVM. The tables of the month of `day` are created through the shipped schema.
  */
object TestServices {

  val redisPassword = "test-pass"

  /** Yesterday's local midnight, the day the HBase source loads with source.advance.day=1. */
  val day: Int = TimeUtil.getAdvanceDayTime(1)
  val month: String = new SimpleDateFormat("yyyyMM").format(day * 1000L)

  private def freePort(): Int = { val s = new ServerSocket(0); try s.getLocalPort finally s.close() }

  lazy val zkPort: Int = {
    val util = new HBaseTestingUtility()
    util.getConfiguration.setInt("hbase.zookeeper.property.clientPort", freePort())
    util.startMiniZKCluster()
    util.startMiniHBaseCluster(1, 1)
    sys.addShutdownHook(util.shutdownMiniCluster())
    util.getConfiguration.getInt("hbase.zookeeper.property.clientPort", 0)
  }

  lazy val redisPort: Int = {
    val port = freePort()
    val server = new ProcessBuilder("redis-server", "--port", port.toString, "--bind", "127.0.0.1",
      "--requirepass", redisPassword, "--save", "", "--appendonly", "no").inheritIO().start()
    sys.addShutdownHook(server.destroy())
    var ready = false
    while (!ready) {
      Thread.sleep(100)
      ready = scala.util.Try(new java.net.Socket("127.0.0.1", port).close()).isSuccess
    }
    port
  }

  def phoenixUrl: String = s"jdbc:phoenix:127.0.0.1:$zkPort:/hbase"

  lazy val phoenix: Connection = {
    GatherMain.createTables(phoenixUrl, month)
    DriverManager.getConnection(phoenixUrl)
  }

  lazy val spark: SparkSession = SparkSession.builder().master("local[2]").appName("test")
    .config("spark.driver.host", "127.0.0.1").config("spark.driver.bindAddress", "127.0.0.1")
    .config("spark.ui.enabled", "false").getOrCreate()

  def redis(db: Int): Jedis = {
    val jedis = new Jedis("127.0.0.1", redisPort)
    jedis.auth(redisPassword)
    jedis.select(db)
    jedis
  }

  /** The program's params, as GatherMain reads them from the shipped config, pointed at the test services. */
  def params(): java.util.Map[String, Object] = {
    val params = GatherMain.loadParams("src/main/resources/gather.properties")
    params.put("hbase.zookeeper.quorum", s"127.0.0.1:$zkPort")
    params.put("phoenix.url", phoenixUrl)
    params.put("redis.hosts", s"127.0.0.1:$redisPort")
    params.put("redis.port", Integer.valueOf(redisPort))
    params.put("redis.password", redisPassword)
    phoenix
    params
  }

  /** Vehicle config JSON in Redis db 10, as the platform keeps it. */
  def configure(vcId: UUID, brand: String, province: String): Unit = {
    val jedis = redis(10)
    try jedis.set(vcId + "_vehicle_config",
      s"""{"brand":"$brand","assignmentName":"A1","plateColor":2,"vehicleType":"truck","monitorType":0,""" +
        s""""professionalNames":"Li","groupId":"g1","groupName":"G1","province":"$province"}""")
    finally jedis.close()
  }

  /** One GPS point a second offset of `day`: (seconds, speed, gps mile, oil, province). */
  case class Point(at: Int, speed: Double, mile: Double, oil: Double, province: String) {
    def lon: String = f"${116.3 + at % 3600 / 100000.0}%.5f"
    def time: Long = day.toLong + at
  }

  def writePoints(vcId: UUID, plate: String, points: Seq[Point]): Unit = {
    val st = phoenix.prepareStatement("UPSERT INTO POSITIONAL (VEHICLE_ID, VTIME, ID, GPS_MILE, STATUS, LONGTITUDE, " +
      "LATITUDE, SPEED, TOTAL_OILWEAR_ONE, PLATE_NUMBER, PROVINCE, MILEAGE_TOTAL) VALUES (?, ?, ?, ?, '1', ?, '39.9', ?, ?, ?, ?, ?)")
    points.foreach(p => {
      st.setBytes(1, UuidUtils.getBytesFromUUID(vcId))
      st.setLong(2, p.time)
      st.setString(3, vcId.toString)
      st.setString(4, p.mile.toString)
      st.setString(5, p.lon)
      st.setString(6, p.speed.toString)
      st.setString(7, p.oil.toString)
      st.setString(8, plate)
      st.setString(9, p.province)
      st.setDouble(10, p.mile)
      st.execute()
    })
    phoenix.commit()
  }

  /** 08:00 drive 10 minutes, stop 10 minutes, drive again 10 minutes; a point every 30 s. */
  def driveStopDrive(province: String): Seq[Point] = (0 until 60).map(i => {
    val at = 8 * 3600 + 30 * i
    val oil = 50 + 0.1 * i
    if (i < 20) Point(at, 60, 1000 + 0.5 * i, oil, province)
    else if (i < 40) Point(at, 0, 1010, oil, province)
    else Point(at, 60, 1010 + 0.5 * (i - 40), oil, province)
  })
}
