/*
 * Replaces Robolectric's isNumericAddress with a check that never resolves a plain host name.
 */
package cn.yg.bb;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.net.InetAddress;

/**
 * android.net.InetAddresses as on a device: only an IPv4 or IPv6 literal is numeric. Robolectric's
 * version resolves the name, so it calls every reachable host name (e.g. "localhost") numeric, and the
 * OSS SDK then takes its IP-endpoint branch, which sends a null Host header.
 */
@Implements(android.net.InetAddresses.class)
public class ShadowInetAddresses {

    @Implementation
    protected static boolean isNumericAddress(String address) {
        if (address == null) {
            return false;
        }
        // Four dot-separated groups of one to three digits count as IPv4 without any lookup.
        if (address.matches("\\d{1,3}(\\.\\d{1,3}){3}")) {
            return true;
        }
        // Anything else without a colon is a name and not numeric. Colon strings go to getByName,
        // and a thrown exception returns false.
        if (address.indexOf(':') < 0) {
            return false;
        }
        try {
            InetAddress.getByName(address);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
