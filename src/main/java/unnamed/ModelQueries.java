package unnamed;

/**
 * Questions about the model that commands ask before they change it.
 */
public class ModelQueries {

    /** The setting that lists the forbidden words, separated by commas. */
    private static final String FORBIDDEN_WORDS = "basic.forbidden_words";

    private ModelQueries() {
    }

    /**
     * Tells whether a name is one of the words registered as forbidden for element names (the
     * setting "basic.forbidden_words", words separated by commas; none when it is not set).
     *
     * @param name the name entered
     * @return true when the name equals a forbidden word
     */
    public static boolean isForbiddenWord(String name) {
        String words = AppContext.properties == null ? null
            : AppContext.properties.getStringWithDefault(FORBIDDEN_WORDS);
        if (words == null) {
            return false;
        }
        String[] list = words.split(",");
        for (int i = 0; i < list.length; i++) {
            String word = list[i].trim();
            if (word.length() > 0 && word.equals(name.trim())) {
                return true;
            }
        }
        return false;
    }
}
