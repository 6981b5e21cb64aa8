package unnamed;

import java.io.IOException;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

/**
 * Reads the network adapters of this PC, with their hardware addresses, from the system
 * (java.net.NetworkInterface).
 */
public class AdapterInfoReader {

    private AdapterInfoReader() {
    }

    /**
     * Returns every network adapter of this PC, in the order the system gives them, the
     * loopback too.
     *
     * @return the adapters; empty when the system lists none
     * @throws IOException when the system's adapters cannot be read
     */
    public static AdapterInfo[] readAdapterInfos() throws IOException {
        List<AdapterInfo> infos = new ArrayList<AdapterInfo>();
        Enumeration<NetworkInterface> adapters = NetworkInterface.getNetworkInterfaces();
        // The system may list none at all, which it tells with null.
        while (adapters != null && adapters.hasMoreElements()) {
            NetworkInterface adapter = adapters.nextElement();
            infos.add(new AdapterInfo(adapter.getName(),
                toText(adapter.getHardwareAddress())));
        }
        return infos.toArray(new AdapterInfo[infos.size()]);
    }

    /**
     * Writes a hardware address as pairs of upper-case hex digits joined by ':'.
     *
     * @param address the address, or null for an adapter without one
     * @return the text, or "" for null
     */
    private static String toText(byte[] address) {
        if (address == null) {
            return "";
        }
        StringBuffer text = new StringBuffer();
        for (int i = 0; i < address.length; i++) {
            if (i > 0) {
                text.append(':');
            }
            text.append(String.format("%02X", address[i] & 0xff));
        }
        return text.toString();
    }
}
