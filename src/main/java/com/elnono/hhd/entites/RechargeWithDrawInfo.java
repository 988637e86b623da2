/*
 * One bean serves both recharge and withdrawal records, which share status, order number, time and
 * amount.
 */
package com.elnono.hhd.entites;

/** A recharge or withdrawal (OPT 212 / 215 records). */
public class RechargeWithDrawInfo {
    /**
     * status is a String here, unlike the int status of the other beans.
     */
    private String status;
    private String orderNo;
    private long time;
    private double amount;

    public String getStatus() { return status; }
    public void setStatus(String status) { this.status = status; }
    public String getOrderNo() { return orderNo; }
    public void setOrderNo(String orderNo) { this.orderNo = orderNo; }
    public long getTime() { return time; }
    public void setTime(long time) { this.time = time; }
    public double getAmount() { return amount; }
    public void setAmount(double amount) { this.amount = amount; }
}
