package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * An item of a use case description template. Its tag is the tag of the tagged value of the use
 * case that holds the entry. The item whose option is USECASE_LEVEL_TYPE holds the level of the
 * use case, chosen from the use case level options.
 */
public class UCDescriptionTemplateItem extends TemplateItem {

    /** The option of the item that holds the level of the use case. */
    public static final String USECASE_LEVEL_TYPE = "usecase_level";

    /** The levels a use case can have; the first, empty one stands for no level. */
    private static final String[] USECASE_LEVEL_OPTIONS = {
        "", "Summary", "User goal", "Subfunction"
    };

    /**
     * @param tag the tag of the tagged value that holds the entry
     * @param option how the entry is edited
     */
    public UCDescriptionTemplateItem(String tag, String option) {
        super(tag, option);
    }

    /**
     * Returns the levels a use case can have. The first element stands for no level; it is the
     * same string object each time.
     *
     * @return the levels
     */
    public static String[] getUseCaseLevelOptions() {
        // The shared array itself is returned, not a copy. Callers must not write into it, or
        // every later caller sees the change. Index 0 is the empty no-level entry.
        return USECASE_LEVEL_OPTIONS;
    }
}
