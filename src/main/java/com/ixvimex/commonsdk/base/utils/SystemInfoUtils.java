package com.ixvimex.commonsdk.base.utils;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.List;

/**
 * Device network information.
 */
public class SystemInfoUtils {

    /**
     * The first IPv4 address of an interface that is up and not loopback, e.g. "192.168.1.23"
     * on Wi-Fi or the mobile network's address. "127.0.0.1" when there is none (offline).
     */
    public static String getDeviceIp() {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface networkInterface : interfaces) {
                if (!networkInterface.isUp() || networkInterface.isLoopback()) {
                    continue;
                }
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException | RuntimeException e) {
            // No interface list (no permission or none at all): fall through to loopback.
        }
        return "127.0.0.1";
    }
}
