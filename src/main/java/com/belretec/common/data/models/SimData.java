/*
 * Public-field record for one SIM's state, subscription, slot, serial number and carrier.
 */
package com.belretec.common.data.models;

public class SimData {
    public String simStatePair;
    public int subscriptionNumber;
    public int slotNo;
    public String simSerialNumber;
    public String carrierName;
}
