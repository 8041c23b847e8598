package com.garletro.internetspeedtester.WifiUtils;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;

import java.util.Objects;

/**
 * The Wi-Fi address and prefix length, from the DHCP information that WifiManager gives. Both
 * stay "0.0.0.0" and 0 when there is none (Wi-Fi off), which gives an empty scan range.
 */
public class NetInfo {

    public String ip = "0.0.0.0";
    public int cidr = 0;

    public NetInfo(Context ctxt) {
        WifiManager wifi = (WifiManager) ctxt.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        DhcpInfo dhcp = (wifi != null) ? wifi.getDhcpInfo() : null;
        if (dhcp != null) {
            // DhcpInfo keeps addresses as little-endian ints: the first octet is the low byte.
            ip = (dhcp.ipAddress & 0xff) + "." + ((dhcp.ipAddress >> 8) & 0xff) + "."
                    + ((dhcp.ipAddress >> 16) & 0xff) + "." + ((dhcp.ipAddress >>> 24) & 0xff);
            // A netmask is a run of one bits, so counting them gives the prefix length whatever
            // the byte order.
            cidr = Integer.bitCount(dhcp.netmask);
        }
    }

    /**
     * "a.b.c.d" as an unsigned number, a being the high byte; 0 for anything that is not four
     * octets.
     */
    public static long getUnsignedLongFromIp(String ip_addr) {
        String[] parts = (ip_addr == null) ? new String[0] : ip_addr.trim().split("\\.");
        if (parts.length != 4) {
            return 0;
        }
        long value = 0;
        try {
            for (String part : parts) {
                int octet = Integer.parseInt(part);
                if (octet < 0 || octet > 255) {
                    return 0;
                }
                value = (value << 8) | octet;
            }
        } catch (NumberFormatException e) {
            return 0;
        }
        return value;
    }

    // The address and prefix length decide the scan range, so they identify the network here.
    @Override
    public int hashCode() {
        return Objects.hash(ip, cidr);
    }
}
