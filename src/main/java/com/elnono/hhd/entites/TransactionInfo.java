/*
 * Plain bean for a fund transaction with type, order number, time and amount.
 */
package com.elnono.hhd.entites;

/** A fund transaction (OPT 213 records). */
public class TransactionInfo {
    /**
     * The type is free text, not an enum, so any value in the data is kept.
     */
    private String dealType;
    private String orderNo;
    private long time;
    private double amount;

    public String getDealType() { return dealType; }
    public void setDealType(String dealType) { this.dealType = dealType; }
    public String getOrderNo() { return orderNo; }
    public void setOrderNo(String orderNo) { this.orderNo = orderNo; }
    public long getTime() { return time; }
    public void setTime(long time) { this.time = time; }
    public double getAmount() { return amount; }
    public void setAmount(double amount) { this.amount = amount; }
}
