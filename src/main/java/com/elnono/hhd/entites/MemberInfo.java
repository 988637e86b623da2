/*
 * Plain bean of the member's name, phone, money totals, photo and unread-message flag; numbers
 * default to 0 and the flag to false until set.
 */
package com.elnono.hhd.entites;

/** The logged-in member's data (whole OPT 251 reply). */
public class MemberInfo {
    private String name;
    private String mobile;
    /**
     * Money values are doubles, so exact sums and displays need rounding.
     */
    private double totalIncome;
    private double totalAssets;
    private double balance;
    /**
     * The photo is held as a string exactly as given.
     */
    private String photo;
    private boolean hasUserUnreadMsg;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getMobile() { return mobile; }
    public void setMobile(String mobile) { this.mobile = mobile; }
    public double getTotalIncome() { return totalIncome; }
    public void setTotalIncome(double totalIncome) { this.totalIncome = totalIncome; }
    public double getTotalAssets() { return totalAssets; }
    public void setTotalAssets(double totalAssets) { this.totalAssets = totalAssets; }
    public double getBalance() { return balance; }
    public void setBalance(double balance) { this.balance = balance; }
    public String getPhoto() { return photo; }
    public void setPhoto(String photo) { this.photo = photo; }
    /**
     * The getter for the boolean hasUserUnreadMsg field puts the is prefix in front of the full
     * field name.
     */
    public boolean isHasUserUnreadMsg() { return hasUserUnreadMsg; }
    public void setHasUserUnreadMsg(boolean hasUserUnreadMsg) { this.hasUserUnreadMsg = hasUserUnreadMsg; }
}
