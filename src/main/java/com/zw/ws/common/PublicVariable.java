package com.zw.ws.common;

public class PublicVariable {

    /**
     * 补充聚集车辆集合所在的 Redis 库.
     */
    public static final int REDIS_HBASE_DATABASE = 1;
}
