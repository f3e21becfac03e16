package com.zw.service.entity;

/**
 * Phoenix 列类型, 决定值在 HBase 中的字节编码.
 */
public enum PhType {
    BIGINT, INTEGER, DOUBLE, VARCHAR
}
