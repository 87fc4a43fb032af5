/*
 * Walks the network interfaces in the order the system lists them, skipping any that are down and
 * any loopback address. It returns the first address of the requested family, or "" when nothing
 * matches or an exception is thrown.
 */
package com.hello.pet.location.util

import java.net.Inet4Address
import java.net.NetworkInterface

/**
 * 本机ip地址
 */
object IpAddressHelper {

    /**
     * 取第一个非回环的本机地址
     * @param useIPv4 true 取IPv4地址，false 取IPv6地址
     * @return 地址，无网卡地址时为空串
     */
    fun getIpAddress(useIPv4: Boolean): String {
        try {
            for (networkInterface in NetworkInterface.getNetworkInterfaces() ?: return "") {
                if (!networkInterface.isUp) continue
                for (address in networkInterface.inetAddresses) {
                    if (address.isLoopbackAddress) continue
                    // When useIPv4 is false, any address that isn't IPv4 matches.
                    if ((address is Inet4Address) == useIPv4) {
                        // Removes an IPv6 scope suffix, so "fe80::1%wlan0" becomes "fe80::1".
                        return address.hostAddress?.substringBefore('%') ?: ""
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ""
    }
}
