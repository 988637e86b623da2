/*
 * Plain bean for one bank card; nothing is validated, and unset fields read back as null or 0.
 */
package com.elnono.hhd.entites;

/** A bank card of the user (OPT 221 records). */
public class BankCardInfo {
    private String id;
    private String bankName;
    /**
     * Kept as text, so leading zeros are preserved.
     */
    private String account;
    /**
     * A numeric status code kept beside the statusStr text; the class does not keep the two in
     * step.
     */
    private int status;
    private String statusStr;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getBankName() { return bankName; }
    public void setBankName(String bankName) { this.bankName = bankName; }
    public String getAccount() { return account; }
    public void setAccount(String account) { this.account = account; }
    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }
    public String getStatusStr() { return statusStr; }
    public void setStatusStr(String statusStr) { this.statusStr = statusStr; }
}
