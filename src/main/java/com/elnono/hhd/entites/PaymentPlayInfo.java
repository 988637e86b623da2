/*
 * Plain bean for one period of a repayment plan.
 */
package com.elnono.hhd.entites;

/** One period of a bid's repayment plan (OPT 323 records). */
public class PaymentPlayInfo {
    /**
     * The period index and the total, e.g. 4 of 12; no check links them.
     */
    private int period;
    private int totalPeriod;
    /**
     * Principal and interest are held together in one double; the bean keeps no split.
     */
    private double principalInterest;
    private long repaymentTime;

    public int getPeriod() { return period; }
    public void setPeriod(int period) { this.period = period; }
    public int getTotalPeriod() { return totalPeriod; }
    public void setTotalPeriod(int totalPeriod) { this.totalPeriod = totalPeriod; }
    public double getPrincipalInterest() { return principalInterest; }
    public void setPrincipalInterest(double principalInterest) { this.principalInterest = principalInterest; }
    public long getRepaymentTime() { return repaymentTime; }
    public void setRepaymentTime(long repaymentTime) { this.repaymentTime = repaymentTime; }
}
