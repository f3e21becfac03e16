/*
 * Builds, for one Spark job, an RDD that pairs each monitored vehicle's UUID with its position
 * records from a two-day window and with its monitor details. load reads a comma-separated text
 * file named by date from a configured folder and parses each line with loadPositionalData. It
 * keeps only points inside the window and attaches the MonitorInfo that getMonitorRDD builds from
 * JSON values in Redis, which reaches tasks as a broadcast map. Records whose UUID has no Redis
 * entry are dropped, and the rest are grouped per vehicle, persisted to disk and counted before
 * being returned. load must run first, because it fills the ZooKeeper and HBase fields that
 * getHBaseConfiguration reads and, through initRedisConf, the RedisContext that getMonitorRDD
 * uses.
 */
package com.zw.service.source.newapi

import java.util.UUID

import com.redislabs.provider.redis.{RedisConfig, RedisContext, RedisEndpoint}
import com.zw.api.newapi.SourceNewAPI
import com.zw.conf.GatherKeys
import com.zw.platform.domain.basicinfo.MonitorInfo
import com.zw.platform.util.common.{UuidUtils, VehicleUtil}
import com.zw.service.conf.ConfKeys
import com.zw.service.entity.Positional
import org.apache.commons.lang3.StringUtils
import org.apache.hadoop.conf.Configuration
import org.apache.hadoop.hbase.HBaseConfiguration
import org.apache.hadoop.hbase.client.Scan
import org.apache.hadoop.hbase.protobuf.ProtobufUtil
import org.apache.hadoop.hbase.protobuf.generated.ClientProtos
import org.apache.hadoop.hbase.util.Base64
import org.apache.spark.rdd.RDD
import org.apache.spark.sql.{Encoders, SparkSession}
import org.apache.spark.storage.StorageLevel
import org.joda.time.DateTime
import org.json.JSONObject
import org.slf4j.LoggerFactory

import scala.reflect.ClassTag

/**
  * 描述：读取原始数据
  *
  */
class PositionalHbaseSourceNewAPITxt extends SourceNewAPI {
  /**
   * Logger for the per-run counts in load and for Redis values whose JSON cannot be read in
   * getMonitorRDD.
   */
  private val log = LoggerFactory.getLogger(this.getClass)

  /**
   * Connection settings that load fills from its params and that only getHBaseConfiguration reads;
   * all four stay null until load has run.
   */
  var zkurl: String = _
  var zkport: String = _
  var hbase_master: String = _
  var znode_parent: String = _

  /**
   * Supplies a Kryo-based Spark Encoder for any type with a ClassTag, so Dataset operations in
   * this scope can hold arbitrary classes as opaque Kryo-serialized values.
   */
  implicit def kryoEncoder[A](implicit ct: ClassTag[A]) = Encoders.kryo[A](ct)

  /**
   * Creates the RedisContext on the session's SparkContext. Host, port, password and database are
   * not fixed here; getMonitorRDD passes them on each read through its own RedisConfig. This must
   * run before getMonitorRDD, which dereferences rContext.
   */
  def initRedisConf(sparkSession: SparkSession, params: java.util.Map[String, AnyRef])
  : Unit = {
    rContext = new RedisContext(sparkSession.sparkContext)
  }

  /**
   * Builds a fresh HBase client configuration from the four fields that load sets, so it only
   * carries real connection values after load. The RPC, operation, scanner and Phoenix timeouts
   * are all 600000 ms, which is ten minutes, and the client IPC connection pool is round-robin
   * with size 10.
   */
  def getHBaseConfiguration(): Configuration = {
    val hConf = HBaseConfiguration.create()
    hConf.set("hbase.zookeeper.quorum", this.zkurl)
    hConf.set("hbase.zookeeper.property.clientPort", this.zkport)
    hConf.set("hbase.master", this.hbase_master)
    hConf.set("zookeeper.znode.parent", this.znode_parent)
    hConf.set("hbase.rpc.timeout", "600000")
    hConf.set("hbase.client.operation.timeout", "600000")
    hConf.set("hbase.client.scanner.timeout.period", "600000")
    hConf.set("phoenix.query.timeoutMs", "600000")
    hConf.set("phoenix.query.keepAliveMs", "600000")
    hConf.set("hbase.client.ipc.pool.type", "RoundRobinPool")
    hConf.set("hbase.client.ipc.pool.size", "10")
    hConf
  }


  /** ********************广播设备信息表****************************/
  override def load(sparkSession: SparkSession, params: java.util.Map[String, AnyRef]): RDD[(UUID, (Iterable[Positional], MonitorInfo))] = {
    zkurl = params.get("hbase.zookeeper.quorum").asInstanceOf[String]
    // The port is the text after the last colon of the quorum string, so a quorum ending in
    // ":2181" gives "2181", and a quorum with no colon gives the whole string.
    zkport = zkurl.split(":").last
    hbase_master = params.get("hbase.master").asInstanceOf[String]
    // The parent node is the text after the last colon of phoenix.url, so a URL ending in
    // ":/hbase" gives "/hbase".
    znode_parent = params.get("phoenix.url").asInstanceOf[String].split(":").last
    // Must come before getMonitorRDD below, which reads through rContext.
    initRedisConf(sparkSession, params)
    sparkSession.sparkContext.getConf.registerKryoClasses(Array(classOf[Positional]))


    // The value must be a boxed Integer; a missing key gives the default of 1. roundFloorCopy cuts
    // to the start of that day; with an offset of 1, a run at 15:30 gives yesterday's 00:00.
    val time = new DateTime().plusDays(-1 * params.getOrDefault("source.advance.day", GatherKeys.GATHER_SOURCE_ADVANCE_DAY).asInstanceOf[Int]).dayOfYear().roundFloorCopy()

    // 800 is the minimum partition count requested for the text file. The file is named by the
    // day (yyyyMMdd) in the folder source.txt.path.
    val lines: RDD[String] = sparkSession.sparkContext.textFile(params.getOrDefault("source.txt.path", "hdfs://hdfs-node.example:8020/spark_test/data").asInstanceOf[String] + "/" + time.toString("yyyyMMdd"),800)

    //1、从redis里面读取车辆信息 MonitorInfo
    val redisRDD: RDD[(UUID, MonitorInfo)] = getMonitorRDD(params)

    // collectAsMap pulls every Redis monitor to the driver as one map. If two keys yield the same
    // UUID, the entry collected later replaces the earlier one. The broadcast ships that map once
    // per executor instead of with every task, and the match step below looks records up in it by
    // UUID.
    val monitorBroadCast = sparkSession.sparkContext.broadcast(redisRDD.collectAsMap())

    // The window spans two whole days from the start day. With an offset of 1 and a run on day D,
    // start is D-1 00:00 and stop is D+1 00:00, so yesterday's points and today's points so far
    // are kept. Both bounds are epoch milliseconds, and the filter multiplies vtime by 1000 before
    // comparing, which means vtime is read as seconds.
    val start = time.getMillis
    val stop = time.plusDays(2).getMillis
    // Any line that loadPositionalData cannot parse throws and fails the whole job; no bad line is
    // skipped. Points outside [start, stop) are dropped. The key is the UUID built from the bytes
    // of column 0.
    val positionalAllData: RDD[(UUID, Positional)] = lines.map(r => loadPositionalData(r))
      .filter(p => p.getVtime * 1000 >= start && p.getVtime * 1000 < stop)
      .map(p => (UuidUtils.getUUIDFromBytes(p.getVehicleId), p))

    //过滤出脏数据

    val matched: RDD[((UUID, MonitorInfo), Positional)] = positionalAllData.mapPartitions { p =>
      // The broadcast map is fetched once per partition, not once per record.
      val map = monitorBroadCast.value
      p.map(f => {
        // A UUID absent from the Redis map yields null, and the filter after mapPartitions removes
        // it. A match carries its MonitorInfo into the key so that the grouping below can keep it.
        if (map.contains(f._1)) {
          ((f._1, map.get(f._1).get), f._2)
        } else null
      })
    }.filter(null != _)

    // Grouping is on the pair (UUID, MonitorInfo) into 1000 partitions, so records fall in one
    // group only where both parts compare equal. The map then reshapes each group to (UUID,
    // (records, MonitorInfo)). DISK_ONLY_2 keeps two disk copies, so the two counts below and the
    // caller can reuse the grouped data instead of re-reading the file and Redis.
    val positionalRDD: RDD[(UUID, (Iterable[Positional], MonitorInfo))] = matched.groupByKey(1000)
      .map(r => (r._1._1, (r._2, r._1._2)))
      .persist(StorageLevel.DISK_ONLY_2).setName("join")

    // fold starts from 0, so a run where no record matched a monitor logs 0 and returns an empty
    // result.
    val allCount = positionalRDD.flatMapValues(_._1).map(_ => 1L).fold(0L)(_ + _)
    // Counts vehicles as one per grouped entry, whereas allCount flattens the groups to count
    // individual records. These folds are Spark actions, and the first one is where the text file
    // is actually read and parsed.
    val vehicleCount = positionalRDD.map(_ => 1L).fold(0L)(_ + _)
    log.info(s"----positional位置数据量：${allCount},监控对象数量:${vehicleCount}")
    positionalRDD
  }

  /**
    * 通过object-id聚合数据按MonitorInfo进行分组
    *
    */
  private def reduceJoin(redisRDD: RDD[(UUID, MonitorInfo)],
                         positionalAllData: RDD[(UUID, Positional)]): RDD[(UUID, (Iterable[Positional], MonitorInfo))] = {
    // Groups the records per UUID into 500 partitions and then inner-joins them with the Redis
    // pairs, so a UUID missing from either side drops out. Unlike load, this shuffles both RDDs
    // instead of broadcasting the monitor map, and it yields the same (UUID, (records,
    // MonitorInfo)) shape. If redisRDD holds a UUID twice, the join emits that group once for each
    // entry.
    positionalAllData.groupByKey(500).join(redisRDD)
      .persist(StorageLevel.DISK_ONLY_2).setName("join")
  }

  /**
   * Null until initRedisConf assigns it during load; getMonitorRDD calls fromRedisKV on it.
   */
  var rContext: RedisContext = null

  /**
    * 从reids中读取数据（监控对象数据）
    *
    */
  private def getMonitorRDD(params: java.util.Map[String, AnyRef]): RDD[(UUID, MonitorInfo)] = {
    // Each setting is cast straight from the params map. The port must be stored as a boxed
    // Integer, so a string such as "6379" throws ClassCastException. A missing port key gives 0,
    // because Scala unboxes null to 0.
    val host = params.get("redis.host").asInstanceOf[String]
    val port = params.get("redis.port").asInstanceOf[Int]
    val pw = params.get("redis.password").asInstanceOf[String]
    val db = 10
    // Values are read from Redis database index 10, with 20000 ms as the connection timeout.
    val rConf = new RedisConfig(RedisEndpoint(host, port, pw, db, 20000))
    // The glob "*" plus the suffix selects keys ending in the suffix. matches() then requires the
    // whole key to be 36 characters in 8-4-4-4-12 form followed by the suffix, so a key with
    // anything before the UUID part is dropped. The suffix is appended to the regex unescaped, so
    // any regex metacharacters in it act as pattern syntax.
    rContext.fromRedisKV("*" + ConfKeys.MILEAGE_CONFIRM_SUFFIX)(redisConfig = rConf)
      .filter(_._1.matches(".{8}-.{4}-.{4}-.{4}-.{12}" + ConfKeys.MILEAGE_CONFIRM_SUFFIX))
      .map(r => {
        // Every key that passes the filter yields one pair, even when its value is blank or
        // unreadable; in that case MonitorInfo holds only the fields set before the failure. The
        // UUID is the text before the first underscore in the Redis key, and UUID.fromString
        // throws on text that is not a UUID string, which fails the job.
        val monitorInfo = new MonitorInfo
        // With one argument, isNoneBlank is true only for a non-null value that has at least one
        // non-whitespace character.
        if (StringUtils.isNoneBlank(r._2)) {
          try {
            // Each field is copied only when the JSON has that key with a non-null value. An
            // exception from parsing or from any getter stops the copying at that field, and the
            // catch below handles it.
            val json = new JSONObject(r._2)
            if (!json.isNull(ConfKeys.REDIS_10_CARLICENSE)) monitorInfo.setMonitorName(json.getString(ConfKeys.REDIS_10_CARLICENSE)) //车牌号
            if (!json.isNull(ConfKeys.REDIS_10_ASSIGNMENT_NAME)) monitorInfo.setAssignmentName(json.getString(ConfKeys.REDIS_10_ASSIGNMENT_NAME)) //所属企业的名称
            // Plate colour is read as an integer, turned into its decimal string and mapped to a
            // display name by VehicleUtil.getPlateColorStr.
            if (!json.isNull(ConfKeys.REDIS_10_PLATE_COLOR)) monitorInfo.setPlateColorName(VehicleUtil.getPlateColorStr(String.valueOf(json.getInt(ConfKeys.REDIS_10_PLATE_COLOR)))) //车牌颜色
            // The vehicle-type field is preferred; the type-name field is used only when the
            // vehicle type is absent or null.
            if (!json.isNull(ConfKeys.REDIS_10_VEHICLE_TYPE)) monitorInfo.setVehicleType(json.getString(ConfKeys.REDIS_10_VEHICLE_TYPE)) //车辆分类
            else if (!json.isNull(ConfKeys.REDIS_10_TYPE_NAME)) monitorInfo.setVehicleType(json.getString(ConfKeys.REDIS_10_TYPE_NAME)) //车辆类型名称
            if (!json.isNull(ConfKeys.REDIS_10_MONITOR_TYPE)) monitorInfo.setMonitorType(json.getInt(ConfKeys.REDIS_10_MONITOR_TYPE)) //监控对象类型
            if (!json.isNull(ConfKeys.REDIS_10_PROFESSIONAL_NAMES)) monitorInfo.setProfessionalsName(json.getString(ConfKeys.REDIS_10_PROFESSIONAL_NAMES)) //从业人员名称
            if (!json.isNull(ConfKeys.REDIS_10_GROUP_ID)) monitorInfo.setGroupId(json.getString(ConfKeys.REDIS_10_GROUP_ID)) //车队id
            if (!json.isNull(ConfKeys.REDIS_10_GROUP_NAME)) monitorInfo.setGroupName(json.getString(ConfKeys.REDIS_10_GROUP_NAME)) //车队名称
            if (!json.isNull(ConfKeys.REDIS_10_PROVINCE)) monitorInfo.setProvince(json.getString(ConfKeys.REDIS_10_PROVINCE)) //省份
          } catch {
            // Logs the raw JSON text as the message, and the partly filled entry is still
            // returned.
            case e: Exception => log.error(r._2, e)
          }
        }
        (UUID.fromString(r._1.split("_").head), monitorInfo)
      })
  }

  /**
    * 将scan编码为Base64字符串
    *
    */
  def convertScanToString(scan: Scan): String = {
    // Converts the client Scan to its protobuf form and Base64-encodes the bytes. This gives a
    // text form of the scan that can be stored in a Hadoop Configuration and decoded back with the
    // matching ProtobufUtil and Base64 calls.
    val proto: ClientProtos.Scan = ProtobufUtil.toScan(scan)
    Base64.encodeBytes(proto.toByteArray)
  }

  def loadPositionalData(str: String): Positional ={
    // split(",") has no quoting and drops trailing empty fields. A line whose last non-empty field
    // is column 100 gives 101 elements, so reading col(101) throws ArrayIndexOutOfBoundsException;
    // every line must therefore carry a value in column 107. A comma inside a field, such as the
    // address, shifts all later columns.
    val col = str.split(",")
    val p = new Positional()

        // Column 0 feeds both the string id and vehicleId; when column 0 is empty, neither is set.
        if (col(0) != null && (col(0) != "")) {
          p.setId(col(0))
        }

          if (col(0) != null && (col(0) != "")) {
            // vehicleId holds the byte form of the same text, which load converts with
            // UuidUtils.getUUIDFromBytes to key the record and match it against the Redis map.
            p.setVehicleId(UuidUtils.getBytesFromStr(col(0)))
          }

            if (col(1) != null && (col(1) != "")) {
              p.setVehicleType(col(1))
            }

              if (col(2) != null && (col(2) != "")) {
                // Parsed as Long, so a non-numeric time fails the whole line before load's window
                // check can see it.
                p.setVtime(col(2).toLong)
              }

                if (col(3) != null && (col(3) != "")) {
                  p.setVtimeStr(col(3))
                }

                  if (col(4) != null && (col(4) != "")) {
                    p.setDeviceNumber(col(4))
                  }
                    if (col(5) != null && (col(5) != "")) {
                      p.setSimCard(col(5))
                    }

                  if (col(6) != null && (col(6) != "")) {
                    p.setAssignmentName(col(6))
                  }

                    if (col(7) != null && (col(7) != "")) {
                      p.setAlarm(col(7))
                    }
                      if (col(8) != null && (col(8) != "")) {
                        p.setStatus(col(8))
                      }

                        if (col(9) != null && (col(9) != "")) {
                          p.setLongtitude(col(9))
                        }
                          if (col(10) != null && (col(10) != "")) {
                            p.setLatitude(col(10))
                          }
                            if (col(11) != null && (col(11) != "")) {
                              p.setFormattedAddress(col(11))
                            }

                              if (col(12) != null && (col(12) != "")) {
                                p.setHeight(col(12))
                              }

                                if (col(13) != null && (col(13) != "")) {
                                  p.setSpeed(col(13))
                                }

                              if (col(14) != null && (col(14) != "")) {
                                p.setAngle(col(14))
                              }

                                  if (col(15) != null && (col(15) != "")) {
                                    p.setTemperture(col(15))
                                  }
                                    if (col(16) != null && (col(16) != "")) {
                                      p.setReserve(col(16))
                                    }

                                if (col(17) != null && (col(17) != "")) {
                                  p.setDeviceIdOne(col(17))
                                }
                                  if (col(18) != null && (col(18) != "")) {
                                    p.setDeviceIdTwo(col(18))
                                  }

                                    if (col(19) != null && (col(19) != "")) {
                                      p.setMessageLengthOne(col(19))
                                    }
                                      if (col(20) != null && (col(20) != "")) {
                                        p.setMessageLengthTwo(col(20))
                                      }

                                        if (col(21) != null && (col(21) != "")) {
                                          p.setTotalOilwearOne(col(21))
                                        }
                                          if (col(22) != null && (col(22) != "")) {
                                            p.setTotalOilwearTwo(col(22))
                                          }

                                            if (col(23) != null && (col(23) != "")) {
                                              // Columns 23 and 24 overwrite the values set from
                                              // columns 21 and 22.
                                              p.setTotalOilwearOne(col(23))
                                            }
                                              if (col(24) != null && (col(24) != "")) {
                                                p.setTotalOilwearTwo(col(24))
                                              }

                                            if (col(25) != null && (col(25) != "")) {
                                              p.setTransientOilwearOne(col(25))
                                            }
                                              if (col(26) != null && (col(26) != "")) {
                                                p.setTransientOilwearTwo(col(26))
                                              }

                                            if (col(27) != null && (col(27) != "")) {
                                              p.setTotalTimeOne(col(27))
                                            }
                                              if (col(28) != null && (col(28) != "")) {
                                                p.setTotalTimeTwo(col(28))
                                              }
                                        if (col(29) != null && (col(29) != "")) {
                                          p.setPlateNumber(col(29))
                                        }

                                          if (col(30) != null && (col(30) != "")) {
                                            // Replaces the vehicle type set from column 1 when
                                            // both columns are non-empty.
                                            p.setVehicleType(col(30))
                                          }

                                            if (col(31) != null && (col(31) != "")) {
                                              p.setFuelType(col(31))
                                            }

                                              if (col(32) != null && (col(32) != "")) {
                                                p.setAirConditionStatus(col(32))
                                              }
                                                if (col(33) != null && (col(33) != "")) {
                                                  p.setSatelliteNumber(col(33))
                                                }
                                                  if (col(34) != null && (col(34) != "")) {
                                                    p.setOilTankIdOne(col(34))
                                                  }
                                                    if (col(35) != null && (col(35) != "")) {
                                                      p.setOilTankIdTwo(col(35))
                                                    }

                                                      if (col(36) != null && (col(36) != "")) {
                                                        p.setOilTankMsgLengthOne(col(36))
                                                      }
                                                        if (col(37) != null && (col(37) != "")) {
                                                          p.setOilTankMsgLengthTwo(col(37))
                                                        }

                                                      if (col(38) != null && (col(38) != "")) {
                                                        p.setFuelTemOne(col(38))
                                                      }

                                                        if (col(39) != null && (col(39) != "")) {
                                                          p.setFuelTemTwo(col(39))
                                                        }

                                                          if (col(40) != null && (col(40) != "")) {
                                                            p.setEnvironmentTemOne(col(40))
                                                          }

                                                            if (col(41) != null && (col(41) != "")) {
                                                              p.setEnvironmentTemTwo(col(41))
                                                            }

                                                        if (col(42) != null && (col(42) != "")) {
                                                          p.setFuelAmountOne(col(42))
                                                        }

                                                      if (col(43) != null && (col(43) != "")) {
                                                        p.setFuelAmountTwo(col(43))
                                                      }

                                                        if (col(44) != null && (col(44) != "")) {
                                                          p.setFuelSpillOne(col(44))
                                                        }

                                                      if (col(45) != null && (col(45) != "")) {
                                                        p.setFuelSpillTwo(col(45))
                                                      }

                                                    if (col(46) != null && (col(46) != "")) {
                                                      p.setOilTankOne(col(46))
                                                    }

                                                  if (col(47) != null && (col(47) != "")) {
                                                    p.setOilTankTwo(col(47))
                                                  }

                                                if (col(48) != null && (col(48) != "")) {
                                                  p.setAdHeightOne(col(48))
                                                }

                                                    if (col(49) != null && (col(49) != "")) {
                                                      p.setOilHeightOne(col(49))
                                                    }

                                                  if (col(50) != null && (col(50) != "")) {
                                                    p.setAdHeightTwo(col(50))
                                                  }

                                                if (col(51) != null && (col(51) != "")) {
                                                  p.setOilHeightTwo(col(51))
                                                }


                                              if (col(52) != null && (col(52) != "")) {
                                                // Replaces the air-condition status set from column
                                                // 32 when both columns are non-empty.
                                                p.setAirConditionStatus(col(52))
                                              }

                                            if (col(53) != null && (col(53) != "")) {
                                              // Columns 53 and 54 are parsed as Double, so decimal
                                              // mileage values are accepted here.
                                              p.setMileageSpeed(col(53).toDouble)
                                            }

                                          if (col(54) != null && (col(54) != "")) {
                                            p.setMileageTotal(col(54).toDouble)
                                          }

                                        if (col(55) != null && (col(55) != "")) {
                                          // The temperature, wetness and winch columns 55 to 87
                                          // all use toInt, so a decimal or out-of-range value in
                                          // any of them fails the line.
                                          p.setTempValueOne(col(55).toInt)
                                        }

                                          if (col(56) != null && (col(56) != "")) {
                                            p.setTempTimeOne(col(56).toInt)
                                          }

                                    if (col(57) != null && (col(57) != "")) {
                                      p.setTempHighLowOne(col(57).toInt)
                                    }

                                  if (col(58) != null && (col(58) != "")) {
                                    p.setTempValueTwo(col(58).toInt)
                                  }

                                    if (col(59) != null && (col(59) != "")) {
                                      p.setTempTimeTwo(col(59).toInt)
                                    }

                                  if (col(60) != null && (col(60) != "")) {
                                    p.setTempHighLowTwo(col(60).toInt)
                                  }

                                if (col(61) != null && (col(61) != "")) {
                                  p.setTempValueThree(col(61).toInt)
                                }

                                  if (col(62) != null && (col(62) != "")) {
                                    p.setTempTimeThree(col(62).toInt)
                                  }

                                if (col(63) != null && (col(63) != "")) {
                                  p.setTempHighLowThree(col(63).toInt)
                                }

                          if (col(64) != null && (col(64) != "")) {
                            p.setTempValueFour(col(64).toInt)
                          }

                            if (col(65) != null && (col(65) != "")) {
                              p.setTempTimeFour(col(65).toInt)
                            }

                      if (col(66) != null && (col(66) != "")) {
                        p.setTempHighLowFour(col(66).toInt)
                      }

                if (col(67) != null && (col(67) != "")) {
                  p.setTempValueFive(col(67).toInt)
                }

                  if (col(68) != null && (col(68) != "")) {
                    p.setTempTimeFive(col(68).toInt)
                  }

                if (col(69) != null && (col(69) != "")) {
                  p.setTempHighLowFive(col(69).toInt)
                }

              if (col(70) != null && (col(70) != "")) {
                p.setWetnessValueOne(col(70).toInt)
              }

                if (col(71) != null && (col(71) != "")) {
                  p.setWetnessTimeOne(col(71).toInt)
                }

              if (col(72) != null && (col(72) != "")) {
                p.setWetnessHighLowOne(col(72).toInt)
              }

            if (col(73) != null && (col(73) != "")) {
              p.setWetnessValueTwo(col(73).toInt)
            }

              if (col(74) != null && (col(74) != "")) {
                p.setWetnessTimeTwo(col(74).toInt)
              }

            if (col(75) != null && (col(75) != "")) {
              p.setWetnessHighLowTwo(col(75).toInt)
            }

          if (col(76) != null && (col(76) != "")) {
            p.setWetnessValueThree(col(76).toInt)
          }

            if (col(77) != null && (col(77) != "")) {
              p.setWetnessTimeThree(col(77).toInt)
            }

          if (col(78) != null && (col(78) != "")) {
            p.setWetnessHighLowThree(col(78).toInt)
          }
        if (col(79) != null && (col(79) != "")) {
          p.setWetnessValueFour(col(79).toInt)
        }

          if (col(80) != null && (col(80) != "")) {
            p.setWetnessTimeFour(col(80).toInt)
          }

      if (col(81) != null && (col(81) != "")) {
        p.setWetnessHighLowFour(col(81).toInt)
      }
      if (col(82) != null && (col(82) != "")) {
        p.setWinchStatus(col(82).toInt)
      }

        if (col(83) != null && (col(83) != "")) {
          p.setWinchOrientation(col(83).toInt)
        }

      if (col(84) != null && (col(84) != "")) {
        p.setWinchSpeed(col(84).toInt)
      }

        if (col(85) != null && (col(85) != "")) {
          p.setWinchTime(col(85).toInt)
        }

      if (col(86) != null && (col(86) != "")) {
        p.setWinchCounter(col(86).toInt)
      }

        if (col(87) != null && (col(87) != "")) {
          p.setWinchRotateTime(col(87).toInt)
        }

      if (col(88) != null && (col(88) != "")) {
        // Upload time is kept as raw text with no format check.
        p.setUploadTime(col(88))
      }

      // 位置数据类型（0，GPS位置数据 1，北斗位置数据 2，离线定位数据）
      if (col(89) != null && (col(89) != "")) {
        p.setLocationType(col(89))
      }

      if (col(90) != null && (col(90) != "")) {
        // The original coordinates are kept as text, separately from the longitude and latitude
        // taken from columns 9 and 10.
        p.setOriginalLongtitude(col(90))
      }

      if (col(91) != null && (col(91) != "")) {
        p.setOriginalLatitude(col(91))
      }

      if (col(92) != null && (col(92) != "")) {
        // Columns 92 to 98 parse with toInt, so blanks are skipped but any non-numeric text fails
        // the line.
        p.setIoOne(col(92).toInt)
      }

      if (col(93) != null && (col(93) != "")) {
        p.setIoTwo(col(93).toInt)
      }

      if (col(94) != null && (col(94) != "")) {
        p.setIoThree(col(94).toInt)
      }

      if (col(95) != null && (col(95) != "")) {
        p.setIoFour(col(95).toInt)
      }

      if (col(96) != null && (col(96) != "")) {
        p.setWorkInspectionMethodOne(col(96).toInt)
      }

      if (col(97) != null && (col(97) != "")) {
        p.setWorkingPositionOne(col(97).toInt)
      }

      if (col(98) != null && (col(98) != "")) {
        p.setContinueTimeOne(col(98).toInt)
      }

      if (col(99) != null && (col(99) != "")) {
        // Replaces the satellite number set from column 33 when both columns are non-empty.
        p.setSatelliteNumber(col(99))
      }

      if (col(100) != null && (col(100) != "")) {
        p.setProvince(col(100))
      }

      if (col(101) != null && (col(101) != "")) {
        p.setWorkInspectionMethodTwo(col(101).toInt)
      }

      if (col(102) != null && (col(102) != "")) {
        p.setWorkingPositionTwo(col(102).toInt)
      }

      if (col(103) != null && (col(103) != "")) {
        // Column 103 is parsed as Long, unlike the Int continue time in column 98.
        p.setContinueTimeTwo(col(103).toLong)
      }

      if (col(104) != null && (col(104) != "")) {
        // Columns 104 to 107 are parsed as Double, and column 107 is the last one read, so its
        // value must be present in every line.
        p.setFluctuateValueOne(col(104).toDouble)
      }

      if (col(105) != null && (col(105) != "")) {
        p.setFluctuateValueTwo(col(105).toDouble)
      }

      if (col(106) != null && (col(106) != "")) {
        p.setCheckDataOne(col(106).toDouble)
      }

      if (col(107) != null && (col(107) != "")) {
        p.setCheckDataTwo(col(107).toDouble)
      }
      // Returns the filled record; the time-window check and UUID keying happen afterwards in
      // load.
      p
        }
}
