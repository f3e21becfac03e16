/*
 * Runs the supplementary gather end to end against real HBase, Phoenix and Redis. Three vehicles
 * are queued in the day's supplement set and GatherMain.supplement runs. The report tables, state
 * rows and remaining set members are then compared with figures worked out from the written
 * points. A second run checks that an already gathered vehicle is skipped.
 */
package com.zw.service

import java.text.SimpleDateFormat
import java.util.UUID

import com.zw.TestServices._
import com.zw.platform.util.common.UuidUtils
import org.junit.Assert._
import org.junit.Test

import scala.collection.JavaConverters._

/**
  * The supplementary gather as GatherMain starts it: Redis supplement set, ReserveTransform,
  * SupplementarySink running the five report workers of the shipped config.
  */
class SupplementGatherTest {

  private val a = UUID.randomUUID() // drives, stops 10 minutes, drives again, inside its province
  private val b = UUID.randomUUID() // drives outside its province
  private val c = UUID.randomUUID() // has points but no config

  private def at(seconds: Int): String = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format((day.toLong + seconds) * 1000)

  /**
   * Returns this month's rows for one vehicle, ordered by the first selected column, each as a
   * list of column values.
   */
  private def rows(table: String, columns: String, vcId: UUID): List[List[AnyRef]] = {
    val st = phoenix.prepareStatement(s"SELECT $columns FROM ${table}_$month WHERE MONITOR_ID = ? ORDER BY 1")
    st.setBytes(1, UuidUtils.getBytesFromUUID(vcId))
    val rs = st.executeQuery()
    val n = rs.getMetaData.getColumnCount
    Iterator.continually(rs).takeWhile(_.next()).map(r => (1 to n).map(r.getObject).toList).toList
  }

  /**
   * The supplement set lives in Redis db 1 under the key supplement_<day>.
   */
  private def supplementSet(): Set[String] = {
    val jedis = redis(1)
    try jedis.smembers(s"supplement_$day").asScala.toSet finally jedis.close()
  }

  private def addToSupplementSet(vcIds: UUID*): Unit = {
    val jedis = redis(1)
    try jedis.sadd(s"supplement_$day", vcIds.map(_.toString): _*) finally jedis.close()
  }

  @Test def gathersTheFiveReportsAndSkipsWhatWasGathered(): Unit = {
    val params = com.zw.TestServices.params()
    configure(a, "京A0001", "北京市")
    configure(b, "京B0002", "北京市")
    writePoints(a, "京A0001", driveStopDrive("北京市"))
    writePoints(b, "京B0002", (0 until 10).map(i => Point(9 * 3600 + 30 * i, 60, 2000 + 0.5 * i, 10, "河北省")))
    writePoints(c, "京C0003", driveStopDrive("北京市"))
    // an old trip of the day, which the gather replaces
    val old = phoenix.prepareStatement(s"UPSERT INTO TRAVEL_DETAIL_REPORT_$month (MONITOR_ID, START_TIME, END_TIME) VALUES (?, ?, ?)")
    old.setBytes(1, UuidUtils.getBytesFromUUID(a))
    // Report times are in milliseconds, so seconds are scaled by 1000.
    old.setLong(2, (day + 6 * 3600) * 1000L)
    old.setLong(3, (day + 7 * 3600) * 1000L)
    old.execute()
    phoenix.commit()
    addToSupplementSet(a, b, c)

    GatherMain.supplement(spark, params)

    // Successfully gathered vehicles leave the set; c, which has no config, stays.
    assertEquals(Set(c.toString), supplementSet())
    val eight = 8 * 3600
    // a's first trip runs from 08:00 to its first stop point at +600 s, with mileage
    // 1010-1000=10.0 and oil 52.0-50.0=2.0. The second trip runs from +1200 to +1770 s, with
    // mileage 1019.5-1010=9.5 and oil 55.9-54.0=1.9. The 06:00 trip written earlier is gone.
    assertEquals(List(
      List((day + eight) * 1000L, (day + eight + 600) * 1000L, at(eight), at(eight + 600), 10.0, 2.0, 10.0, 1L,
        "116.30000,39.9", "116.30600,39.9", "10分0秒", "京A0001"),
      List((day + eight + 1200) * 1000L, (day + eight + 1770) * 1000L, at(eight + 1200), at(eight + 1770), 9.5, 1.9, 19.5, 2L,
        "116.31200,39.9", "116.31770,39.9", "9分30秒", "京A0001")),
      rows("TRAVEL_DETAIL_REPORT", "START_TIME, END_TIME, START_DATE_TIME, END_DATE_TIME, TOTAL_GPS_MILE, TOTAL_OIL_WEAR_ONE, " +
        "ACCUMULATED_GPS_MILE, TRAVEL_NUM, START_LOCATION, END_LOCATION, TRAVEL_TIME_STR, PLATE_NUMBER", a))
    // b's ten points span 270 s and 4.5 of mileage.
    assertEquals(List(List((day + 9 * 3600) * 1000L, (day + 9 * 3600 + 270) * 1000L, 4.5)),
      rows("TRAVEL_DETAIL_REPORT", "START_TIME, END_TIME, TOTAL_GPS_MILE", b))

    // a's day totals are 10.0+9.5=19.5 mileage, 2.0+1.9=3.9 oil and 600+570=1170 s of driving over
    // two trips.
    assertEquals(List(List("京A0001", "黄色", 19.5, 3.9, 1170L, 2, "G1", "A1", "truck")),
      rows("TRAVLLED_DISTANCE_REPORT", "MONITOR_NAME, PLATE_COLOR, MILEAGE, OIL_WEAR, TRAVEL_TIME, TRAVEL_NUM, GROUP_NAME, " +
        "ASSIGNMENT_NAME, MONITOR_TYPE", a))
    assertEquals(List(List("京A0001", "A1", "Li", 600L, 1, "116.31200,39.9", 0.0)),
      rows("STOPPED_REPORT", "MONITOR_NAME, GROUP_NAME, EMPLOYEE, STOP_TIME, STOP_NUM, STOP_LOCATION, STOP_MILE", a))
    // a's points carry its configured province and get time 0 with IS_OUT 1; b's carry another
    // province and get b's first point time with IS_OUT 0.
    assertEquals(List(List(0L, 1)), rows("LEAVE_AREA_TIME_REPORT", "LEAVE_AREA_TIME, IS_OUT", a))
    assertEquals(List(List(day + 9 * 3600L, 0)), rows("LEAVE_AREA_TIME_REPORT", "LEAVE_AREA_TIME, IS_OUT", b))
    // Online duration 1770 is the last point minus the first, and the single 600 s stop adds no
    // mileage.
    assertEquals(List(List(1170L, 600L, 2L, 1L, 19.5, 19.5, 0.0, 1770L, 1, at(eight), 0L, "京A0001")),
      rows("INTEGRATED_STATISTICS", "TRAVEL_TIME, DOWN_TIME, TRAVEL_TIMES, DOWN_TIMES, GPS_MILE, TRAVEL_MILE, DOWN_MILE, " +
        "ONLINE_DURATION, ONLINE_COUNT, FIRST_DATA_TIME, OVER_SPEED_TIMES, PLATE_NUMBER", a))
    assertEquals(List(List("1")), rows("GATHER_STATUS", "POSITION_INFO", a))
    assertEquals(List(List("1")), rows("GATHER_STATUS", "POSITION_INFO", b))
    assertEquals(List(List("0")), rows("GATHER_STATUS", "POSITION_INFO", c))
    assertEquals(Nil, rows("TRAVLLED_DISTANCE_REPORT", "MILEAGE", c))

    // a gathered vehicle put back into the set is dropped by ReserveTransform and stays there
    addToSupplementSet(a)
    GatherMain.supplement(spark, params)
    // ReserveTransform drops a, so it is never gathered or removed and stays beside c.
    assertEquals(Set(a.toString, c.toString), supplementSet())
  }
}
