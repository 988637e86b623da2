/*
 * Plain bean for a listed bid, read and written only through getters and setters;
 * FinancialDetailsInfo extends it with detail fields.
 */
package com.elnono.hhd.entites;

/** A bid in the product list (OPT 311 records). */
public class FinancialInfo {
    private String bidIdSign;
    private String bidNo;
    private String title;
    /**
     * The rate is a double while the amounts below are ints.
     */
    private double apr;
    /**
     * period is only meaningful together with periodUnit; the number alone carries no unit.
     */
    private int period;
    private String periodUnit;
    /**
     * amount and hasInvestedAmount are separate ints; nothing here checks that the invested part
     * stays at or below the total.
     */
    private int amount;
    private int hasInvestedAmount;
    /**
     * Stored as given, not derived from the two amounts, so it can disagree with them.
     */
    private int loanSchedule;
    /**
     * Defaults to false when never set.
     */
    private boolean preRelease;
    private int status;

    public String getBidIdSign() { return bidIdSign; }
    public void setBidIdSign(String bidIdSign) { this.bidIdSign = bidIdSign; }
    public String getBidNo() { return bidNo; }
    public void setBidNo(String bidNo) { this.bidNo = bidNo; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public double getApr() { return apr; }
    public void setApr(double apr) { this.apr = apr; }
    public int getPeriod() { return period; }
    public void setPeriod(int period) { this.period = period; }
    public String getPeriodUnit() { return periodUnit; }
    public void setPeriodUnit(String periodUnit) { this.periodUnit = periodUnit; }
    public int getAmount() { return amount; }
    public void setAmount(int amount) { this.amount = amount; }
    public int getHasInvestedAmount() { return hasInvestedAmount; }
    public void setHasInvestedAmount(int hasInvestedAmount) { this.hasInvestedAmount = hasInvestedAmount; }
    public int getLoanSchedule() { return loanSchedule; }
    public void setLoanSchedule(int loanSchedule) { this.loanSchedule = loanSchedule; }
    public boolean isPreRelease() { return preRelease; }
    public void setPreRelease(boolean preRelease) { this.preRelease = preRelease; }
    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }
}
