/*
 * Holds only constants for the gather job: configuration parameter names, their default and switch
 * values, the Phoenix driver class name, and the parts from which its Redis keys are joined. It
 * has no methods or state.
 */
package com.zw.conf;

/**
 * 聚集任务的参数名和 Redis / HBase 的键.
 */
public class GatherKeys {

    // 参数名
    public static final String HBASE_ZOOKEEPER_QUORUM = "hbase.zookeeper.quorum";
    public static final String HBASE_NAME_SPACE = "hbase.name.space";
    public static final String GATHER_SINK_BATCH_SIZE = "gather.sink.batch.size";
    public static final String GATHER_SINK_REPORT_NAMES = "gather.sink.report.names";

    public static final String HBASE_NAME_SPACE_DEFAULT = "default";
    /**
     * Phoenix 命名空间映射的开关值.
     */
    public static final String HBASE_NAME_SPACE_OPEN = "true";
    /**
     * Both switch values are text rather than booleans, so String.equals with "TRUE" matches
     * neither of them.
     */
    public static final String HBASE_NAME_SPACE_CLOSE = "false";
    public static final String PHOENIX_DRIVER = "org.apache.phoenix.jdbc.PhoenixDriver";

    /**
     * 默认聚集几天前的数据.
     */
    public static final Integer GATHER_SOURCE_ADVANCE_DAY = 1;
    /**
     * Redis db 1 中待聚集车辆的键: 车辆ID + 分隔符 + 日期 + 分隔符 + 表简称.
     */
    public static final String GATHER_SOURCE_REDIS_KEY_DELIMITER = ":";
    /**
     * With vehicle ID v and date d, the pending key reads v:d:P, which is three parts split by the
     * colon.
     */
    public static final String GATHER_SOURCE_TABLE_ABBREVIATION = "P";
    /**
     * 补充聚集的 Redis 集合: 此前缀 + "_" + 日期.
     */
    public static final String GATHER_SOURCE_REDIS_KEY_SUPPLEMENT = "supplement";
    public static final String GATHER_SOURCE_REDIS_KEY_DELIMITER_UNDERLINE = "_";

    /**
     * 聚集状态表: 此前缀 + yyyyMM.
     */
    public static final String GATHER_STATUS_TABLE_PREFIX = "GATHER_STATUS_";
}
