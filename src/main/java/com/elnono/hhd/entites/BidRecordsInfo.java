/*
 * Plain bean for one purchase of a bid: buyer name, time, amount and client.
 */
package com.elnono.hhd.entites;

/** One purchase of a bid (OPT 324 records). */
public class BidRecordsInfo {
    private String name;
    private long time;
    /**
     * Amount is a double, so sums over many records can pick up rounding error.
     */
    private double amount;
    private String client;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public long getTime() { return time; }
    public void setTime(long time) { this.time = time; }
    public double getAmount() { return amount; }
    public void setAmount(double amount) { this.amount = amount; }
    public String getClient() { return client; }
    public void setClient(String client) { this.client = client; }
}
