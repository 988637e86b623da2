/*
 * Adds repayment type, buy type and minimum investment to the inherited FinancialInfo fields, so
 * one object carries both list and detail data.
 */
package com.elnono.hhd.entites;

/** Details of a bid for sale (OPT 312 bidInfo). */
public class FinancialDetailsInfo extends FinancialInfo {
    private String repaymentType;
    private int buyType;
    /**
     * An int, so a fractional minimum cannot be stored.
     */
    private int minInvestAmount;

    public String getRepaymentType() { return repaymentType; }
    public void setRepaymentType(String repaymentType) { this.repaymentType = repaymentType; }
    public int getBuyType() { return buyType; }
    public void setBuyType(int buyType) { this.buyType = buyType; }
    public int getMinInvestAmount() { return minInvestAmount; }
    public void setMinInvestAmount(int minInvestAmount) { this.minInvestAmount = minInvestAmount; }
}
