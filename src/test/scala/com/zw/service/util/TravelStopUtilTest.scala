/*
 * Exercises TravelStopUtil's trip and stop splitting with synthetic 30-second point series. It
 * also checks CommonUtil's filter of unusable points and Converter's status-word parsing.
 */
package com.zw.service.util

import java.util

import com.zw.service.entity.{Positional, TravelDetail}
import org.junit.Assert._
import org.junit.Test

import scala.collection.JavaConverters._

/**
  * Segmentation rules: gaps, short stops, the mileage-sensor readings, and the filter before them.
  */
class TravelStopUtilTest {

  private val start = 1700000000L

  /** (seconds after start, speed, gps mile) */
  private def points(spec: (Int, Double, Double)*): util.List[Positional] = new util.ArrayList(spec.map { case (at, speed, mile) =>
    val p = new Positional
    p.setVtime(start + at)
    p.setSpeed(speed.toString)
    p.setGpsMile(mile.toString)
    p.setLongtitude("116.3")
    p.setLatitude("39.9")
    p
  }.asJava)

  private def drive(from: Int, n: Int, mile: Double) = (0 until n).map(i => (from + 30 * i, 60.0, mile + 0.5 * i))

  private def stop(from: Int, n: Int, mile: Double) = (0 until n).map(i => (from + 30 * i, 0.0, mile))

  /**
   * Reduces each detail to its start and end seconds after start, converted from milliseconds,
   * plus its GPS mileage.
   */
  private def spans(details: util.List[TravelDetail]): List[(Long, Long, Double)] =
    details.asScala.map(d => ((d.getStartTime / 1000 - start), (d.getEndTime / 1000 - start), d.getTotalGpsMile)).toList

  @Test def aGapOverFiveMinutesEndsTheTripAndStartsAnother(): Unit = {
    // The second run starts 630 s after the first ends at 270, more than five minutes, so there
    // are two trips of 4.5 each.
    val list = points(drive(0, 10, 0) ++ drive(900, 10, 10): _*)
    assertEquals(List((0L, 270L, 4.5), (900L, 1170L, 4.5)), spans(TravelStopUtil.getTravelData(list, false)))
  }

  @Test def fewerThanFiveStopPointsDoNotEndTheTrip(): Unit = {
    val list = points(drive(0, 10, 0) ++ stop(300, 4, 5) ++ drive(420, 10, 5): _*)
    // Four stop points at 300..390 do not split the trip, so a single trip runs 0..690 with
    // mileage 9.5 and no stop is reported.
    assertEquals(List((0L, 690L, 9.5)), spans(TravelStopUtil.getTravelData(list, false)))
    assertEquals(Nil, spans(TravelStopUtil.getStopData(points(drive(0, 10, 0) ++ stop(300, 4, 5) ++ drive(420, 10, 5): _*), false)))
    // at the end of the day they end it at the first of them
    assertEquals(List((0L, 300L, 5.0)), spans(TravelStopUtil.getTravelData(points(drive(0, 10, 0) ++ stop(300, 2, 5): _*), false)))
  }

  @Test def withAMileageSensorTheSensorSpeedAndTotalAreUsed(): Unit = {
    val list = points(drive(0, 10, 0): _*)
    list.asScala.zipWithIndex.foreach { case (p, i) =>
      p.setMileageSpeed(60.0)
      p.setMileageTotal(200.0 + i)
      p.setSpeed("0")
    }
    // GPS speed is 0, so only the sensor speed makes this a trip, with mileage 209-200=9.0.
    assertEquals(List((0L, 270L, 9.0)), spans(TravelStopUtil.getTravelData(list, true)))
    assertEquals(Nil, spans(TravelStopUtil.getTravelData(list, false)))
  }

  @Test def pointsThatAreNoUsableFixAreDropped(): Unit = {
    val list = points(drive(0, 6, 0): _*)
    list.get(0).setLongtitude("0")
    list.get(1).setLatitude(null)
    list.get(2).setLatitude("91")
    list.get(3).setSpeed("fast")
    CommonUtil.positionalInfoAbnormalFilter(list)
    // The filter works in place. The first four points (zero longitude, null or out-of-range
    // latitude, non-numeric speed) are removed, leaving 120 and 150.
    assertEquals(List(120L, 150L), list.asScala.map(_.getVtime - start).toList)
  }

  @Test def statusWordsGiveAccAndOverSpeed(): Unit = {
    assertEquals("1", Converter.getStatus("3").get("acc"))
    assertEquals("0", Converter.getStatus("2").get("acc"))
    assertEquals("0", Converter.getStatus(null).get("acc"))
    val th = Converter.getStatus_TH("0" * 30 + "10")
    assertEquals(("0", "1"), (th.get("acc"), th.get("overSpeedAlarm")))
  }
}
