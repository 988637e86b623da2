package com.elnono.hhd.bus;

/**
 * 用户数据变化事件（登录、解锁、上传头像后发送）
 */
public class BusUser {
}
