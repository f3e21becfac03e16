/*
 * Holds one process-wide Jedis pool. poolInit takes its port and password from what initConf
 * stored, so initConf must run first. get, getList and delSRemove need the pool to exist; each
 * borrows a connection, selects the database and returns the connection when its try block ends.
 */
package com.zw.service.util;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPool;
import redis.clients.jedis.JedisPoolConfig;

/**
 * Redis 连接池. initConf 记下各主机的端口和密码, poolInit 为选中的主机建池.
 */
public class RedisUtil {

    private static final int TIMEOUT = 20000;

    private static final Map<String, Integer> PORTS = new HashMap<>();

    private static String password;

    private static JedisPool pool;

    /**
     * @param hosts    host:port,host:port...
     * @param password 密码
     * @param host     使用的主机, 须在 hosts 中
     */
    public static synchronized void initConf(String hosts, String password, String host) {
        for (String hostPort : hosts.split(",")) {
            String[] parts = hostPort.trim().split(":");
            // Each entry needs a port, e.g. h1:6379 maps h1 to 6379; an entry without one throws
            // ArrayIndexOutOfBoundsException.
            PORTS.put(parts[0], Integer.valueOf(parts[1]));
        }
        // An empty password becomes null, so the pool connects without AUTH.
        RedisUtil.password = password.isEmpty() ? null : password;
    }

    public static synchronized void poolInit(String host) {
        if (pool == null) {
            // Only the first call builds the pool, and later calls with another host are ignored;
            // a host missing from the port map throws NullPointerException on unboxing.
            pool = new JedisPool(new JedisPoolConfig(), host, PORTS.get(host), TIMEOUT, password);
        }
    }

    public static String get(String key, int db) {
        try (Jedis jedis = pool.getResource()) {
            jedis.select(db);
            return jedis.get(key);
        }
    }

    /**
     * 按键的顺序返回值, 不存在的键为 null.
     */
    public static List<String> getList(List<String> keys, int db) {
        try (Jedis jedis = pool.getResource()) {
            jedis.select(db);
            return jedis.mget(keys.toArray(new String[0]));
        }
    }

    /**
     * 从集合 key 中删除 members.
     */
    public static void delSRemove(String key, Set<String> members, int db) {
        // SREM needs at least one member, so an empty set returns without a call.
        if (members.isEmpty()) {
            return;
        }
        try (Jedis jedis = pool.getResource()) {
            jedis.select(db);
            jedis.srem(key, members.toArray(new String[0]));
        }
    }
}
