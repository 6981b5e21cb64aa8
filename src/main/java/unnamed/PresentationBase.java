package unnamed;

/**
 * Something that carries a style map: presentations and diagrams.
 *
 * The style map holds the look an element was given on its own (keys such as "fill.color",
 * "line.type" or "font.name", see <code>StyleUtil.styleKeys</code>), each as a string. A key that
 * is not in the map falls back first to the default of the diagram and then to the default of
 * the system; <code>getValueStringWithAuto</code> reads through that chain.
 */
public interface PresentationBase {

    /**
     * Sets the own value of a style key.
     *
     * @param key the style key
     * @param value the value as a string
     */
    public void addStyleMap(String key, String value);

    /**
     * Returns the own value of a style key, or null when the key is not set here.
     *
     * @param key the style key
     * @return the value or null
     */
    public String getStyleMapFromKey(String key);

    /**
     * Removes the own value of a style key, so the defaults apply again.
     *
     * @param key the style key
     */
    public void removeStyleMap(String key);

    /**
     * Removes every own style value.
     */
    public void clearStyleMap();

    /**
     * Returns the own value of the key, else the diagram's default, else the system's default;
     * null when none of them has one.
     *
     * @param key the style key
     * @return the value in use or null
     */
    public String getValueStringWithAuto(String key);

    /**
     * Returns the default the diagram gives for the key, or null.
     *
     * @param key the style key
     * @return the diagram default or null
     */
    public String getDefaultStyleFromDiagram(String key);

    /**
     * Returns the default the settings give for the key, or null.
     *
     * @param key the style key
     * @return the system default or null
     */
    public String getDefaultStyleFromSystem(String key);

    /**
     * Tells whether the style key means anything for this kind of element.
     *
     * @param key the style key
     * @return true when the key is supported
     */
    public boolean isSupportedStyleKey(String key);
}
