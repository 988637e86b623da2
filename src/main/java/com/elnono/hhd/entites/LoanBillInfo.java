/*
 * Plain bean for one repayment bill of a loan; LoanBillDetailsInfo extends it for detail data.
 */
package com.elnono.hhd.entites;

/** A repayment bill of a loan (OPT 234 records). */
public class LoanBillInfo {
    /**
     * The bill identifier as text, separate from billNo.
     */
    private String billIdSign;
    private String bidId;
    private String billNo;
    /**
     * Corpus and interest are separate doubles, and adding them is left to callers, e.g. 500.0 +
     * 8.0 = 508.0.
     */
    private double repaymentCorpus;
    private double repaymentInterest;
    /**
     * A raw long, left unformatted.
     */
    private long repaymentTime;

    public String getBillIdSign() { return billIdSign; }
    public void setBillIdSign(String billIdSign) { this.billIdSign = billIdSign; }
    public String getBidId() { return bidId; }
    public void setBidId(String bidId) { this.bidId = bidId; }
    public String getBillNo() { return billNo; }
    public void setBillNo(String billNo) { this.billNo = billNo; }
    public double getRepaymentCorpus() { return repaymentCorpus; }
    public void setRepaymentCorpus(double repaymentCorpus) { this.repaymentCorpus = repaymentCorpus; }
    public double getRepaymentInterest() { return repaymentInterest; }
    public void setRepaymentInterest(double repaymentInterest) { this.repaymentInterest = repaymentInterest; }
    public long getRepaymentTime() { return repaymentTime; }
    public void setRepaymentTime(long repaymentTime) { this.repaymentTime = repaymentTime; }
}
