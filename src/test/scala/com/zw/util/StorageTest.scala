/*
 * Checks that HbaseHelper writes encoded with PhTypeUtil read back through Phoenix and through
 * batched gets. It also checks that RedisUtil reads, lists and removes values a plain Redis client
 * wrote in a chosen database.
 */
package com.zw.util

import java.util.{Arrays, HashSet, UUID}

import com.zw.TestServices._
import com.zw.platform.util.common.UuidUtils
import com.zw.service.conf.ConfKeys
import com.zw.service.entity.PhType
import com.zw.service.util.{CommonUtil, PhTypeUtil, RedisUtil}
import org.apache.hadoop.hbase.client.{Get, Put}
import org.apache.hadoop.hbase.util.Bytes
import org.junit.Assert._
import org.junit.Test

/**
  * HbaseHelper's writes are what Phoenix reads; RedisUtil reads and removes what a Redis client wrote.
  */
class StorageTest {

  @Test def aStoredPutIsSeenByPhoenixAndByGet(): Unit = {
    // Called for its side effect of starting the services and creating this month's tables.
    params()
    // the quorum also comes as "h1,h2:port"
    val helper = new HbaseHelper(s"127.0.0.1,localhost:$zkPort", HbaseHelper.ZOOKEEPER_ZNODE_PARENT_DEFAULT, "default")
    val table = s"INTEGRATED_STATISTICS_$month"
    assertTrue(helper.tableExist(table))
    assertFalse(helper.tableExist("NO_SUCH_TABLE"))
    val vcId = UuidUtils.getBytesFromUUID(UUID.randomUUID())
    // The row key is the id bytes followed by the day as BIGINT, and Phoenix returns that day as
    // DAY_TIME.
    val row = Bytes.add(vcId, PhTypeUtil.toBytes(day, PhType.BIGINT))
    val put = new Put(row)
    // Negative values check that the signed BIGINT, INTEGER and DOUBLE encodings round-trip.
    put.addColumn(ConfKeys.COLUMN_FAMILY, Bytes.toBytes("TRAVEL_TIME"), PhTypeUtil.toBytes(-5, PhType.BIGINT))
    put.addColumn(ConfKeys.COLUMN_FAMILY, Bytes.toBytes("ONLINE_COUNT"), PhTypeUtil.toBytes(-3, PhType.INTEGER))
    put.addColumn(ConfKeys.COLUMN_FAMILY, Bytes.toBytes("GPS_MILE"), PhTypeUtil.toBytes(-1.25, PhType.DOUBLE))
    put.addColumn(ConfKeys.COLUMN_FAMILY, Bytes.toBytes("PLATE_NUMBER"), PhTypeUtil.toBytes("京A", PhType.VARCHAR))
    // A null value must come back from Phoenix as NULL.
    put.addColumn(ConfKeys.COLUMN_FAMILY, Bytes.toBytes("NIGHT_TRAVEL_MILE"), PhTypeUtil.toBytes(null, PhType.DOUBLE))
    helper.store(table, put)
    // Flushed before querying so Phoenix sees the row.
    helper.flush()

    val st = phoenix.prepareStatement(s"SELECT DAY_TIME, TRAVEL_TIME, ONLINE_COUNT, GPS_MILE, PLATE_NUMBER, NIGHT_TRAVEL_MILE FROM $table WHERE MONITOR_ID = ?")
    st.setBytes(1, vcId)
    val rs = st.executeQuery()
    assertTrue(rs.next())
    assertEquals(List(day.toLong, -5L, -3, -1.25, "京A", null), (1 to 6).map(rs.getObject).toList)

    val missing = Bytes.add(UuidUtils.getBytesFromUUID(UUID.randomUUID()), PhTypeUtil.toBytes(day, PhType.BIGINT))
    // Results come back in the order of the gets; a missing row gives an empty result and a
    // missing column decodes to null.
    val results = helper.get(table, Arrays.asList(new Get(missing), new Get(row)))
    assertTrue(results(0).isEmpty)
    assertEquals(-5L, PhTypeUtil.toObject(results(1).getValue(ConfKeys.COLUMN_FAMILY, Bytes.toBytes("TRAVEL_TIME")), PhType.BIGINT))
    assertNull(PhTypeUtil.toObject(results(1).getValue(ConfKeys.COLUMN_FAMILY, Bytes.toBytes("MILEAGE")), PhType.DOUBLE))
    helper.close()
  }

  @Test def redisUtilReadsAndRemovesWhatAClientWrote(): Unit = {
    val jedis = redis(3)
    try {
      jedis.set("k1", "v1")
      jedis.set("k3", "v3")
      jedis.sadd("set", "a", "b", "c")
    } finally jedis.close()
    // The pool is configured and initialized before any read.
    RedisUtil.initConf(s"127.0.0.1:$redisPort", redisPassword, "127.0.0.1")
    RedisUtil.poolInit("127.0.0.1")

    assertEquals("v1", RedisUtil.get("k1", 3))
    // The same key in another database is absent, so null.
    assertNull(RedisUtil.get("k1", 4))
    // getList keeps key order, with null for the missing k2.
    assertEquals(Arrays.asList("v1", null, "v3"), RedisUtil.getList(Arrays.asList("k1", "k2", "k3"), 3))
    RedisUtil.delSRemove("set", new HashSet(Arrays.asList("a", "c")), 3)
    val check = redis(3)
    try assertEquals(new HashSet(Arrays.asList("b")), check.smembers("set")) finally check.close()

    // the per-vehicle mileage sensor setting
    val config = redis(10)
    try config.set("v1_mile_sensor", "1") finally config.close()
    // The sensor flag is read from <id>_mile_sensor in db 10, and an absent key means no sensor.
    assertTrue(CommonUtil.checkHaveMileSensor("v1"))
    assertFalse(CommonUtil.checkHaveMileSensor("v2"))
  }
}
