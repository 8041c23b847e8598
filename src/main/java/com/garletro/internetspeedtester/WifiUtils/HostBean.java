package com.garletro.internetspeedtester.WifiUtils;

/**
 * One host that answered during discovery.
 */
public class HostBean {

    // Index of this host in the activity's list, set when it is added.
    public int position = 0;
    public String ipAddress = null;
    // MAC as read from the ARP table, or all zeros when the table has none for this address.
    public String hardwareAddress = null;
}
