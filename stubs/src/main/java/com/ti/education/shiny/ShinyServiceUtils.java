/*
 * Stand-in for ShinyServiceUtils of the TI Shiny framework, which can't be had: only what this project calls.
 */
package com.ti.education.shiny;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

public final class ShinyServiceUtils {

    private ShinyServiceUtils() {
    }

    // printable characters as they are, the other bytes in hexadecimal
    public static String fromClientIDAsBytes(byte[] clientID) {
        StringBuilder text = new StringBuilder();
        for (byte b : clientID) {
            if (b >= 0x20 && b < 0x7f) {
                text.append((char) b);
            } else {
                text.append(String.format("0x%02x", b));
            }
        }
        return text.toString();
    }

    public static List<InetAddress> getInetAddressFromInterface(NetworkInterface networkInterface) {
        return Collections.list(networkInterface.getInetAddresses());
    }
}
