package com.zw.service.source.newapi

import java.io.{ByteArrayOutputStream, File, PrintWriter}
import java.nio.file.Files
import java.text.SimpleDateFormat
import java.util.UUID

import com.zw.TestServices._
import com.zw.service.GatherMain
import org.junit.Assert._
import org.junit.Test

/**
  * GatherMain runs the configured source and prints each vehicle with its point count and name;
  * a vehicle with points but no Redis config is left out.
  */
class PositionalSourceTest {

  private val x = UUID.randomUUID()
  private val y = UUID.randomUUID()
  private val z = UUID.randomUUID() // no config
  private val counts = Seq(x -> 12, y -> 5, z -> 7)

  private def points(n: Int): Seq[Point] = (0 until n).map(i => Point(10 * 3600 + 60 * i, 30, 100 + i, 5, "北京市"))

  private def runSource(source: String, extra: (String, Object)*): List[String] = {
    configure(x, "京X", "北京市")
    configure(y, "京Y", "北京市")
    val params = com.zw.TestServices.params()
    params.put("gather.source", source)
    extra.foreach(e => if (e._2 == null) params.remove(e._1) else params.put(e._1, e._2))
    val out = new ByteArrayOutputStream()
    Console.withOut(out)(GatherMain.run(spark, params))
    out.toString("UTF-8").split("\n").filter(_.nonEmpty).sorted.toList
  }

  private def expected: List[String] = List(s"$x 12 京X", s"$y 5 京Y").sorted

  @Test def hbaseSourceLoadsTheDaysVehiclesFromRedisAndTheirPoints(): Unit = {
    val before = day - 86400
    val jedis = redis(1)
    try counts.foreach { case (vcId, n) =>
      writePoints(vcId, "P", points(n))
      jedis.set(s"$vcId:$day:P", "1")
    } finally jedis.close()
    // a point of the next day is outside the loaded day
    writePoints(x, "P", Seq(Point(86400 + 60, 30, 100, 5, "北京市")))
    // without source.advance.day the day before today is loaded
    assertEquals(expected, runSource(classOf[PositionalHbaseSourceNewAPI].getName, "source.advance.day" -> null))

    // source.gather.day picks the day of both the keys and the points
    writePoints(x, "P", points(3).map(p => p.copy(at = p.at - 86400)))
    val keys = redis(1)
    try keys.set(s"$x:$before:P", "1") finally keys.close()
    assertEquals(List(s"$x 3 京X"), runSource(classOf[PositionalHbaseSourceNewAPI].getName, "source.gather.day" -> Integer.valueOf(before)))
  }

  @Test def textSourceReadsTheDaysFileOfTheConfiguredFolder(): Unit = {
    val dir = Files.createTempDirectory("positional").toFile
    val writer = new PrintWriter(new File(dir, new SimpleDateFormat("yyyyMMdd").format(day * 1000L)), "UTF-8")
    // a point five days earlier is outside the loaded days
    try for ((vcId, n) <- counts; p <- points(n) :+ Point(-5 * 86400, 30, 100, 5, "北京市")) {
      val columns = Array.fill(108)("")
      columns(0) = vcId.toString
      columns(2) = p.time.toString
      columns(13) = p.speed.toString
      columns(107) = "0"
      writer.println(columns.mkString(","))
    } finally writer.close()

    assertEquals(expected, runSource(classOf[PositionalHbaseSourceNewAPITxt].getName, "source.txt.path" -> dir.getPath))
  }
}
