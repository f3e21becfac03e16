/*
 * Wraps one HBase connection, and every table name resolves in the namespace given at
 * construction. Reads open a fresh Table for each call. store queues Puts in one BufferedMutator
 * per table, created on first use and kept in a shared map. flush sends every queued Put, and
 * close shuts the mutators before the connection, after which the helper cannot be used.
 */
package com.zw.util;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.hbase.HBaseConfiguration;
import org.apache.hadoop.hbase.TableName;
import org.apache.hadoop.hbase.client.Admin;
import org.apache.hadoop.hbase.client.BufferedMutator;
import org.apache.hadoop.hbase.client.Connection;
import org.apache.hadoop.hbase.client.ConnectionFactory;
import org.apache.hadoop.hbase.client.Get;
import org.apache.hadoop.hbase.client.Put;
import org.apache.hadoop.hbase.client.Result;
import org.apache.hadoop.hbase.client.ResultScanner;
import org.apache.hadoop.hbase.client.Scan;
import org.apache.hadoop.hbase.client.Table;

/**
 * HBase 客户端连接. 表名都在本连接的命名空间下("default" 即不带命名空间的表名).
 * 写入经 BufferedMutator 缓冲, flush 时提交.
 */
public class HbaseHelper {

    public static final String ZOOKEEPER_ZNODE_PARENT_DEFAULT = "/hbase";

    private final String nameSpace;

    private final Connection connection;

    private final Map<String, BufferedMutator> mutators = new HashMap<>();

    /**
     * @param zookeeperQuorum host:port 或 h1,h2:port, 端口取最后一个冒号之后的部分
     */
    public HbaseHelper(String zookeeperQuorum, String znodeParent, String nameSpace) throws IOException {
        Configuration conf = HBaseConfiguration.create();
        // Only the text after the last colon becomes the client port: "h1,h2:2181" gives port 2181
        // and quorum "h1,h2", and "h1:2181,h2:2181" gives the same once the remaining ":2181" is
        // stripped; without a colon, the default port setting stays.
        int colon = zookeeperQuorum.lastIndexOf(':');
        if (colon >= 0) {
            conf.set("hbase.zookeeper.property.clientPort", zookeeperQuorum.substring(colon + 1));
            zookeeperQuorum = zookeeperQuorum.substring(0, colon).replaceAll(":\\d+", "");
        }
        conf.set("hbase.zookeeper.quorum", zookeeperQuorum);
        conf.set("zookeeper.znode.parent", znodeParent);
        this.nameSpace = nameSpace;
        this.connection = ConnectionFactory.createConnection(conf);
    }

    public boolean tableExist(String nameSpace, String table) throws IOException {
        try (Admin admin = connection.getAdmin()) {
            return admin.tableExists(TableName.valueOf(nameSpace, table));
        }
    }

    public boolean tableExist(String table) throws IOException {
        return tableExist(nameSpace, table);
    }

    public ResultScanner scan(String table, Scan scan) throws IOException {
        // 扫描器用完后由调用方关闭
        return getTable(table).getScanner(scan);
    }

    /**
     * 结果与 gets 顺序一致.
     */
    public Result[] get(String table, List<Get> gets) throws IOException {
        // The Table is closed once the batch returns; the results are already fully read by then.
        try (Table t = getTable(table)) {
            return t.get(gets);
        }
    }

    /**
     * Synchronized so concurrent callers never create two mutators for one table, or change the
     * map while flush or close iterates over it.
     */
    public synchronized void store(String table, Put put) throws IOException {
        BufferedMutator mutator = mutators.get(table);
        if (mutator == null) {
            mutator = connection.getBufferedMutator(TableName.valueOf(nameSpace, table));
            mutators.put(table, mutator);
        }
        // The Put may stay buffered until flush, close or a full write buffer sends it.
        mutator.mutate(put);
    }

    public synchronized void flush() throws IOException {
        for (BufferedMutator mutator : mutators.values()) {
            mutator.flush();
        }
    }

    public synchronized void close() throws IOException {
        // Closing the mutators first sends any buffered Puts while the connection is still open.
        for (BufferedMutator mutator : mutators.values()) {
            mutator.close();
        }
        mutators.clear();
        connection.close();
    }

    private Table getTable(String table) throws IOException {
        return connection.getTable(TableName.valueOf(nameSpace, table));
    }
}
