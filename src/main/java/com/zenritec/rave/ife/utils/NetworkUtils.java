/*
 * Reports the device's Wi-Fi IPv4 address as dotted text and a network interface's hardware
 * address as colon-separated hex. On the failures they catch, both methods return fixed fallback
 * strings.
 */
package com.zenritec.rave.ife.utils;

import android.content.Context;
import android.net.wifi.WifiManager;

import java.math.BigInteger;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.UnknownHostException;
import java.nio.ByteOrder;
import java.util.Collections;
import java.util.List;

public class NetworkUtils {
    public static String getIpAddress(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(
                Context.WIFI_SERVICE);
        int ipAddress = wifiManager.getConnectionInfo().getIpAddress();

        if (ByteOrder.nativeOrder().equals(ByteOrder.LITTLE_ENDIAN)) {
            ipAddress = Integer.reverseBytes(ipAddress);
        }

        byte[] ipByteArray = BigInteger.valueOf(ipAddress).toByteArray();

        String ipAddressString;
        try {
            ipAddressString = InetAddress.getByAddress(ipByteArray).getHostAddress();
        } catch (UnknownHostException ex) {
            timber.log.Timber.d(ex, "Unable to get host address.");
            ipAddressString = "0.0.0.0";
        }

        return ipAddressString;
    }

    /**
     * A null iFace matches the first interface listed; otherwise names compare case-insensitively,
     * so "WLAN0" finds wlan0.
     */
    public static String getMacAddress(String iFace) {
        String address = "undefined";
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                if (iFace == null || intf.getName().equalsIgnoreCase(iFace)) {
                    byte[] mac = intf.getHardwareAddress();
                    // The first matching interface decides the result: without a hardware address
                    // the method returns "undefined", and later interfaces are not tried.
                    if (mac == null) {
                        return address;
                    }
                    StringBuilder buf = new StringBuilder();
                    for (byte aMac : mac) {
                        // Each byte becomes two uppercase hex digits plus a colon, and the
                        // trailing colon is dropped, so bytes 0x00 0x1A give "00:1A". An empty
                        // array yields an empty string.
                        buf.append(String.format("%02X:", aMac));
                    }
                    if (buf.length() > 0) {
                        buf.deleteCharAt(buf.length() - 1);
                    }
                    return buf.toString();
                }
            }
        } catch (Exception ex) {
            // Any exception is logged, and the method then falls through to "undefined".
            timber.log.Timber.d(ex, "exception: " + ex.getMessage());
        }
        return address;
    }
}
