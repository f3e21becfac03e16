/*
 * Only declares the report contract; it holds no state and supplies no default behaviour.
 */
package com.zw.service.api;

import com.zw.service.entity.GatherMeta;

import java.util.List;
import java.util.Map;

import org.apache.hadoop.hbase.client.Result;

/**
 * 报表工作者: 对每辆车调用 handle, 全部车辆处理完后调用 afterAll 写出报表.
 */
public interface Worker {

    Map<String, List<Result>> beforeEach(byte[] vcIdBytes, GatherMeta gatherMeta) throws Exception;

    /**
     * tables names the HBase tables to read for the vehicle given by vcIdBytes, unlike beforeEach,
     * which takes no table list.
     */
    Map<String, List<Result>> scan(byte[] vcIdBytes, GatherMeta gatherMeta, String[] tables) throws Exception;

    /**
     * @return 处理成功为 true
     */
    boolean handle(String vcId, byte[] vcIdBytes);

    void afterAll() throws Exception;
}
