/*
 * Extends LoanBillInfo with the period position, actual repayment time and a numeric status.
 */
package com.elnono.hhd.entites;

/** Details of a loan bill (OPT 238 billInfo). */
public class LoanBillDetailsInfo extends LoanBillInfo {
    /**
     * Independent ints, e.g. 2 of 6, not checked against each other.
     */
    private int period;
    private int totalPeriod;
    /**
     * Kept apart from the inherited repaymentTime, with no link between them.
     */
    private long realRepaymentTime;
    private int status;

    public int getPeriod() { return period; }
    public void setPeriod(int period) { this.period = period; }
    public int getTotalPeriod() { return totalPeriod; }
    public void setTotalPeriod(int totalPeriod) { this.totalPeriod = totalPeriod; }
    public long getRealRepaymentTime() { return realRepaymentTime; }
    public void setRealRepaymentTime(long realRepaymentTime) { this.realRepaymentTime = realRepaymentTime; }
    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }
}
