package com.elnono.hhd.common;

/**
 * 常量
 */
public class Constant {

    /** 头像缓存文件名 */
    public static final String HEAD_URL = "head.jpg";
}
