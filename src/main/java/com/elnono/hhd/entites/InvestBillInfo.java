/*
 * Serializable bean for one receiving bill, so it can be written whole by Java serialization, for
 * example into an Intent extra; InvestDetailsInfo extends it.
 */
package com.elnono.hhd.entites;

import java.io.Serializable;

/** A receiving bill of an investment (OPT 232 billList). */
public class InvestBillInfo implements Serializable {
    private String billInvestId;
    private String billInvestNo;
    private String bidId;
    /**
     * Principal and interest are separate doubles; nothing here adds them, so a caller who needs
     * both sums them, e.g. 1000.0 + 12.5 = 1012.5.
     */
    private double receiveCorpus;
    private double receiveInterest;
    /**
     * Stored as a raw long; formatting is left to callers.
     */
    private long receiveTime;

    public String getBillInvestId() { return billInvestId; }
    public void setBillInvestId(String billInvestId) { this.billInvestId = billInvestId; }
    public String getBillInvestNo() { return billInvestNo; }
    public void setBillInvestNo(String billInvestNo) { this.billInvestNo = billInvestNo; }
    public String getBidId() { return bidId; }
    public void setBidId(String bidId) { this.bidId = bidId; }
    public double getReceiveCorpus() { return receiveCorpus; }
    public void setReceiveCorpus(double receiveCorpus) { this.receiveCorpus = receiveCorpus; }
    public double getReceiveInterest() { return receiveInterest; }
    public void setReceiveInterest(double receiveInterest) { this.receiveInterest = receiveInterest; }
    public long getReceiveTime() { return receiveTime; }
    public void setReceiveTime(long receiveTime) { this.receiveTime = receiveTime; }
}
