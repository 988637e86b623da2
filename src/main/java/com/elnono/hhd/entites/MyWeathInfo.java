package com.elnono.hhd.entites;

/** An entry of the wealth menu: icon resource and label (not from JSON). */
public class MyWeathInfo {
    private int icon;
    private String txt;

    public MyWeathInfo(int icon, String txt) {
        this.icon = icon;
        this.txt = txt;
    }

    public int getIcon() { return icon; }
    public String getTxt() { return txt; }
}
