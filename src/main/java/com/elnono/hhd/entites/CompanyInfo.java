package com.elnono.hhd.entites;

/** Company contact data (whole OPT 421 reply). */
public class CompanyInfo {
    private String companyTel;

    public String getCompanyTel() { return companyTel; }
    public void setCompanyTel(String companyTel) { this.companyTel = companyTel; }
}
