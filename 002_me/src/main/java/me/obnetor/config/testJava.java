/*
 * A standalone main that uses Jedis to connect to a Redis server on localhost, writes "value"
 * under "key", then reads it back and prints it.
 */
package me.obnetor.config;

import org.springframework.beans.factory.annotation.Value;

import redis.clients.jedis.Jedis;

public class testJava {
    /**
     * main never creates an instance of this class, so this injected field plays no part in the
     * Redis round trip.
     */
    @Value("${dingDing_person_change_record}")
    private String dingDing_person_change_record;
    public static void main(String[] args) {
        connectRedis();
    }

    private static void connectRedis() {
        //连接本地的 Redis 服务
        Jedis jedis = new Jedis("localhost");
        System.out.println("连接成功");
        //查看服务是否运行
        String re=  "服务正在运行: "+jedis.ping();
        jedis.set("key","value");
        String key = jedis.get("key");
        System.out.println(key);
    }

}
