/*
 * Keeps only the vehicles whose HBase status for the day is missing or not yet successful. Each
 * partition builds its own HbaseHelper from params. It reads the day from its first row to pick
 * the monthly status table. It then sends HBase Gets in batches of 100 and keeps each vcId whose
 * position-info status is absent or differs from GATHER_SUCCESS. Survivors come back as rows of
 * (day, vcId) under the input schema.
 */
package com.zw.service.transform

import java.text.SimpleDateFormat
import java.util.UUID

import com.zw.api.Transform
import com.zw.platform.util.common.UuidUtils
import org.apache.hadoop.hbase.client.{Get, Result}
import org.apache.hadoop.hbase.util.Bytes
import org.apache.spark.sql.{DataFrame, Encoders, Row}
import org.apache.spark.sql.catalyst.expressions.GenericRowWithSchema
import com.zw.conf.GatherKeys
import com.zw.conf.GatherKeys._
import com.zw.service.conf.ConfKeys._
import com.zw.service.control.GatherStateControl._
import com.zw.service.entity.PhType
import org.slf4j.LoggerFactory
import com.zw.service.util.PhTypeUtil._
import com.zw.service.sink.ReserveSink._
import com.zw.util.HbaseHelper

class ReserveTransform extends Transform {

    var day:Int = _;
    var dayBytes : Array[Byte] = _;
    /**
     * Stays null until initDayMeta runs on the first row, so later rows reuse that row's day and
     * table; the input is expected to hold a single day.
     */
    var statusTable: String = _;
    val batchSize: Int = 100;
    var hbaseHelper: HbaseHelper = _;

    /**
     * Treats day as epoch seconds, multiplies it by 1000 to get milliseconds, and formats it as
     * yyyyMM to get the table suffix. It fails fast if that table is missing.
     */
    private def initDayMeta(row: Row, hbaseUtil: HbaseHelper): Unit = {
        val dateFormat = new SimpleDateFormat("yyyyMM");
        day = row.getAs[Int]("day");
        dayBytes = toBytes(day, PhType.BIGINT)
        statusTable = GATHER_STATUS_PREFIX + dateFormat.format(day * 1000L);
        if (!hbaseUtil.tableExist(statusTable)) {
            throw new Exception(s"hbase table:${statusTable} does not exist.");
        }
    }

    private val log = LoggerFactory.getLogger(this.getClass)

    override def transform(dataFrame: DataFrame, params: java.util.Map[String, Object]): DataFrame = {

        implicit val encoder = Encoders.kryo(classOf[String])
        val schema = dataFrame.schema
        implicit val encoder2 = Encoders.row(schema)
        // This count and the one in the log each run the plan; the second one repeats every HBase
        // lookup.
        val beforeCount = dataFrame.count()
        val transformDataFrame = dataFrame.mapPartitions(rows => {
            var num = 0
            var nameSpace = params.get(HBASE_NAME_SPACE).asInstanceOf[String];
            if (nameSpace == null) {
                nameSpace = HBASE_NAME_SPACE_DEFAULT;
            }
            val zookeeper = params.get(GatherKeys.HBASE_ZOOKEEPER_QUORUM)
            require(zookeeper != null && zookeeper.isInstanceOf[String],
                "参数:" + HBASE_ZOOKEEPER_QUORUM + "不能为空,并且类型必须为字符串.")
            hbaseHelper = new HbaseHelper(zookeeper.asInstanceOf[String], HbaseHelper.ZOOKEEPER_ZNODE_PARENT_DEFAULT,
                nameSpace)

            // Each vcId is paired with its Get so that filterVcId can map results back by
            // position.
            val gets = scala.collection.mutable.ListBuffer[(String, Get)]()
            val vcIds = scala.collection.mutable.ListBuffer[String]()
            // 依次取值
            rows.foreach(row => {
                num += 1
                if (statusTable == null) {
                    initDayMeta(row, hbaseHelper)
                }
                val vcId = row.getAs[String]("vcId")

                val vcIdBytes: Array[Byte] = UuidUtils.getBytesFromUUID(UUID.fromString(vcId))
                val rowKey: Array[Byte] = getReserveRowKey(dayBytes, vcId, vcIdBytes)
                val get: Get = createStatusGetMeta(rowKey)
                gets.append((vcId, get))

                // On every 100th row the batch is sent. The finally clears the buffer even if the
                // lookup throws.
                if (num % batchSize == 0) {
                    try {
                        filterVcId(gets, vcIds, statusTable, hbaseHelper)
                    } finally {
                        gets.clear()
                    }
                }
            })
            //最后处理遗留批次
            if (statusTable != null) {
                // Sends the last partial batch; for example, 250 rows leave 50 Gets here.
                filterVcId(gets, vcIds, statusTable, hbaseHelper)
            }
            vcIds.iterator
        }).map(vcId => {
            new GenericRowWithSchema(Array(day, vcId), schema): Row
        })
        log.info("初始车辆数:" + beforeCount + ", " +
            "过滤已经补齐过城市字段的车辆后，任需要补齐的车辆数:" + transformDataFrame.count())
        transformDataFrame
    }

    private def filterVcId(gets: scala.collection.mutable.ListBuffer[(String, Get)], vcIds: scala.collection.mutable.ListBuffer[String],
                           table: String, hbaseUtil: HbaseHelper): Unit = {
        import scala.collection.JavaConverters._
        // Relies on results coming back in the same order as the Gets, so index i names the vcId.
        val results: Array[Result] = hbaseUtil.get(table, gets.map(_._2).asJava)

        for (i <- 0 until results.length) {
            val result = results(i)
            // A null result or an absent column means the vehicle was never processed, so it is
            // kept, just like one with a non-success status.
            if (result != null && result.getValue(COLUMN_FAMILY, COLUMN_STATUS_POSITION_INFO) != null) { //不为空
                if (!Bytes.equals(result.getValue(COLUMN_FAMILY, COLUMN_STATUS_POSITION_INFO), GATHER_SUCCESS)) {
                    vcIds += gets(i)._1
                }
            } else {
                vcIds += gets(i)._1
            }
        }

    }

    /**
     * Reads only the position-info status column and turns off block caching for these point
     * reads.
     */
    private def createStatusGetMeta(row: Array[Byte]): Get = {
        val get: Get = new Get(row);
        get.setCacheBlocks(false);
        get.addColumn(COLUMN_FAMILY, COLUMN_STATUS_POSITION_INFO);
        get
    }
}
