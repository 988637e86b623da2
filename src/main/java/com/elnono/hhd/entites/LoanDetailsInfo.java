/*
 * Groups the borrower's BidInfo with the list of bid supervisors.
 */
package com.elnono.hhd.entites;

import java.util.List;

/** Loan details of a bid (whole OPT 322 reply). */
public class LoanDetailsInfo {
    private BidInfo bidInfo;
    /**
     * Null until set, so iterating it unset throws NullPointerException.
     */
    private List<BidItemSupervisorInfo> bidItemSupervisor;

    public BidInfo getBidInfo() { return bidInfo; }
    public void setBidInfo(BidInfo bidInfo) { this.bidInfo = bidInfo; }
    public List<BidItemSupervisorInfo> getBidItemSupervisor() { return bidItemSupervisor; }
    public void setBidItemSupervisor(List<BidItemSupervisorInfo> bidItemSupervisor) { this.bidItemSupervisor = bidItemSupervisor; }
}
