/*
 * Plain bean of a borrower's profile fields for a bid, all held as strings with no parsing or
 * checks; unset fields are null.
 */
package com.elnono.hhd.entites;

/** Borrower data of a bid, inside the OPT 322 reply. */
public class BidInfo {
    private String realityName;
    /**
     * An identifier string, not a number, so compare it with equals.
     */
    private String creditLevelId;
    private String sex;
    /**
     * Age is a string, so comparing it needs parsing first; as text "9" sorts after "10".
     */
    private String age;
    private String education;
    private String marital;
    private String workExperience;
    /**
     * house and car hold whatever text the data gives; the bean does not turn them into flags.
     */
    private String house;
    private String car;
    /**
     * Income and net asset are text too, so arithmetic needs parsing, and a blank or non-numeric
     * value fails that parse.
     */
    private String annualIncome;
    private String netAsset;
    /**
     * Free text that is null until set.
     */
    private String description;
    private String preauditSuggest;

    public String getRealityName() { return realityName; }
    public void setRealityName(String realityName) { this.realityName = realityName; }
    public String getCreditLevelId() { return creditLevelId; }
    public void setCreditLevelId(String creditLevelId) { this.creditLevelId = creditLevelId; }
    public String getSex() { return sex; }
    public void setSex(String sex) { this.sex = sex; }
    public String getAge() { return age; }
    public void setAge(String age) { this.age = age; }
    public String getEducation() { return education; }
    public void setEducation(String education) { this.education = education; }
    public String getMarital() { return marital; }
    public void setMarital(String marital) { this.marital = marital; }
    public String getWorkExperience() { return workExperience; }
    public void setWorkExperience(String workExperience) { this.workExperience = workExperience; }
    public String getHouse() { return house; }
    public void setHouse(String house) { this.house = house; }
    public String getCar() { return car; }
    public void setCar(String car) { this.car = car; }
    public String getAnnualIncome() { return annualIncome; }
    public void setAnnualIncome(String annualIncome) { this.annualIncome = annualIncome; }
    public String getNetAsset() { return netAsset; }
    public void setNetAsset(String netAsset) { this.netAsset = netAsset; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public String getPreauditSuggest() { return preauditSuggest; }
    public void setPreauditSuggest(String preauditSuggest) { this.preauditSuggest = preauditSuggest; }
}
