package com.elnono.hhd.entites;

/** A supervisor of a bid, inside the OPT 322 reply. */
public class BidItemSupervisorInfo {
    private String name;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
}
