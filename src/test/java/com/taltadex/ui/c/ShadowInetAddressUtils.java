package com.taltadex.ui.c;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Robolectric's own shadow reads any resolvable host name ("localhost") as a numeric address, so the OSS client
 * (InetAddresses.isNumericAddress) takes a named endpoint for an IP one; as on a device, only IP literals are numeric.
 */
@Implements(className = "libcore.net.InetAddressUtils", isInAndroidSdk = false)
public class ShadowInetAddressUtils {

    @Implementation
    protected static InetAddress parseNumericAddressNoThrow(String address) {
        // A bracketed IPv6 literal such as [::1] is unwrapped to ::1.
        if (address.startsWith("[") && address.endsWith("]") && address.indexOf(':') != -1) {
            address = address.substring(1, address.length() - 1);
        }
        // Only dotted quads or strings with a colon count as numeric; "localhost" returns null.
        if (!address.matches("\\d{1,3}(\\.\\d{1,3}){3}") && address.indexOf(':') == -1) {
            return null;
        }
        try {
            return InetAddress.getByName(address);
        } catch (UnknownHostException e) {
            // Null means not numeric, as the NoThrow name requires.
            return null;
        }
    }
}
