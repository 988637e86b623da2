/*
 * Extends InvestBillInfo with the period position, fee, actual receive time and status text, and
 * keeps the parent's Serializable behaviour.
 */
package com.elnono.hhd.entites;

import java.io.Serializable;

/** Details of an investment bill (OPT 237 billInvestInfo, OPT 242 records). */
public class InvestDetailsInfo extends InvestBillInfo implements Serializable {
    /**
     * period and totalPeriod are independent ints, e.g. 3 of 12; nothing checks that period stays
     * at or below totalPeriod.
     */
    private int period;
    private int totalPeriod;
    private double loanFee;
    /**
     * Kept separate from the inherited receiveTime; the bean does not relate the two.
     */
    private long realReceiveTime;
    private String statusStr;

    public int getPeriod() { return period; }
    public void setPeriod(int period) { this.period = period; }
    public int getTotalPeriod() { return totalPeriod; }
    public void setTotalPeriod(int totalPeriod) { this.totalPeriod = totalPeriod; }
    public double getLoanFee() { return loanFee; }
    public void setLoanFee(double loanFee) { this.loanFee = loanFee; }
    public long getRealReceiveTime() { return realReceiveTime; }
    public void setRealReceiveTime(long realReceiveTime) { this.realReceiveTime = realReceiveTime; }
    public String getStatusStr() { return statusStr; }
    public void setStatusStr(String statusStr) { this.statusStr = statusStr; }
}
