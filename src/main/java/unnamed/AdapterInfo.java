package unnamed;

/**
 * A network adapter of this PC as the PC information dialog lists it: its name and its PC
 * information, the hardware (MAC) address a licence is issued for.
 */
public class AdapterInfo {

    /** The name of the adapter, such as "eth0" or "lo". */
    private final String adapterName;

    /** The hardware address, as pairs of hex digits joined by ':'; "" when there is none. */
    private final String pcInfo;

    /**
     * @param adapterName the name of the adapter
     * @param pcInfo its hardware address as text, or "" when it has none
     */
    public AdapterInfo(String adapterName, String pcInfo) {
        this.adapterName = adapterName;
        this.pcInfo = pcInfo;
    }

    /**
     * @return the name of the adapter
     */
    public String getAdapterName() {
        return adapterName;
    }

    /**
     * @return the hardware address as text, such as "00:1A:2B:3C:4D:5E"; "" for an adapter
     *     without one (the loopback)
     */
    public String getPcInfo() {
        return pcInfo;
    }
}
