package com.elnono.hhd.entites;

/** Details of a bid for sale (OPT 312 bidInfo). */
public class FinancialDetailsInfo {
    private String bidIdSign;
    private String bidNo;
    private String title;
    private int amount;
    private int hasInvestedAmount;
    private double apr;
    private int loanSchedule;
    private int period;
    private String periodUnit;
    private String repaymentType;
    private int buyType;
    private int minInvestAmount;
    private boolean preRelease;
    private int status;

    public String getBidIdSign() { return bidIdSign; }
    public void setBidIdSign(String bidIdSign) { this.bidIdSign = bidIdSign; }
    public String getBidNo() { return bidNo; }
    public void setBidNo(String bidNo) { this.bidNo = bidNo; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public int getAmount() { return amount; }
    public void setAmount(int amount) { this.amount = amount; }
    public int getHasInvestedAmount() { return hasInvestedAmount; }
    public void setHasInvestedAmount(int hasInvestedAmount) { this.hasInvestedAmount = hasInvestedAmount; }
    public double getApr() { return apr; }
    public void setApr(double apr) { this.apr = apr; }
    public int getLoanSchedule() { return loanSchedule; }
    public void setLoanSchedule(int loanSchedule) { this.loanSchedule = loanSchedule; }
    public int getPeriod() { return period; }
    public void setPeriod(int period) { this.period = period; }
    public String getPeriodUnit() { return periodUnit; }
    public void setPeriodUnit(String periodUnit) { this.periodUnit = periodUnit; }
    public String getRepaymentType() { return repaymentType; }
    public void setRepaymentType(String repaymentType) { this.repaymentType = repaymentType; }
    public int getBuyType() { return buyType; }
    public void setBuyType(int buyType) { this.buyType = buyType; }
    public int getMinInvestAmount() { return minInvestAmount; }
    public void setMinInvestAmount(int minInvestAmount) { this.minInvestAmount = minInvestAmount; }
    public boolean isPreRelease() { return preRelease; }
    public void setPreRelease(boolean preRelease) { this.preRelease = preRelease; }
    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }
}
