package com.elnono.hhd.entites;

/** Details of a loan bill (OPT 238 billInfo). */
public class LoanBillDetailsInfo {
    private String billIdSign;
    private String billNo;
    private int period;
    private int totalPeriod;
    private double repaymentCorpus;
    private double repaymentInterest;
    private long repaymentTime;
    private long realRepaymentTime;
    private int status;

    public String getBillIdSign() { return billIdSign; }
    public void setBillIdSign(String billIdSign) { this.billIdSign = billIdSign; }
    public String getBillNo() { return billNo; }
    public void setBillNo(String billNo) { this.billNo = billNo; }
    public int getPeriod() { return period; }
    public void setPeriod(int period) { this.period = period; }
    public int getTotalPeriod() { return totalPeriod; }
    public void setTotalPeriod(int totalPeriod) { this.totalPeriod = totalPeriod; }
    public double getRepaymentCorpus() { return repaymentCorpus; }
    public void setRepaymentCorpus(double repaymentCorpus) { this.repaymentCorpus = repaymentCorpus; }
    public double getRepaymentInterest() { return repaymentInterest; }
    public void setRepaymentInterest(double repaymentInterest) { this.repaymentInterest = repaymentInterest; }
    public long getRepaymentTime() { return repaymentTime; }
    public void setRepaymentTime(long repaymentTime) { this.repaymentTime = repaymentTime; }
    public long getRealRepaymentTime() { return realRepaymentTime; }
    public void setRealRepaymentTime(long realRepaymentTime) { this.realRepaymentTime = realRepaymentTime; }
    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }
}
