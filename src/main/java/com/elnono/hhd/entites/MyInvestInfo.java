/*
 * Plain bean for one of the user's investments, carrying bid-level data such as title, rate and
 * period beside the investment's own amount, time and status.
 */
package com.elnono.hhd.entites;

/** An investment of the user (OPT 231 records). */
public class MyInvestInfo {
    /**
     * investId and bidId are separate identifiers; neither is derived from the other.
     */
    private String investId;
    private String bidId;
    private String bidNo;
    private String title;
    /**
     * Unlike FinancialInfo, whose amount is an int, this amount is a double.
     */
    private double amount;
    private double apr;
    /**
     * The period number needs periodUnit to be read.
     */
    private int period;
    private String periodUnit;
    private String repaymentType;
    private long time;
    /**
     * status is a numeric code and statusStr is its text; the class keeps them side by side
     * without linking them.
     */
    private int status;
    private String statusStr;

    public String getInvestId() { return investId; }
    public void setInvestId(String investId) { this.investId = investId; }
    public String getBidId() { return bidId; }
    public void setBidId(String bidId) { this.bidId = bidId; }
    public String getBidNo() { return bidNo; }
    public void setBidNo(String bidNo) { this.bidNo = bidNo; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public double getAmount() { return amount; }
    public void setAmount(double amount) { this.amount = amount; }
    public double getApr() { return apr; }
    public void setApr(double apr) { this.apr = apr; }
    public int getPeriod() { return period; }
    public void setPeriod(int period) { this.period = period; }
    public String getPeriodUnit() { return periodUnit; }
    public void setPeriodUnit(String periodUnit) { this.periodUnit = periodUnit; }
    public String getRepaymentType() { return repaymentType; }
    public void setRepaymentType(String repaymentType) { this.repaymentType = repaymentType; }
    public long getTime() { return time; }
    public void setTime(long time) { this.time = time; }
    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }
    public String getStatusStr() { return statusStr; }
    public void setStatusStr(String statusStr) { this.statusStr = statusStr; }
}
