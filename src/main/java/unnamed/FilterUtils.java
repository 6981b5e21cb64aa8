package unnamed;

import java.util.regex.Pattern;

/**
 * Makes the filters by which a team server narrows the list of its projects.
 */
public class FilterUtils {

    /**
     * Makes the filter of a filter key: the projects listed are those whose names contain the
     * key, ignoring case; in the key '*' stands for any text and '?' for any one character, so
     * "a*z" lists "Alpha Zulu". An empty key filters nothing.
     *
     * @param filterKey the key typed by the user; null or empty for none
     * @return the pattern found in the names of the projects listed, or null to list them all
     */
    public static Pattern createFilter(String filterKey) {
        // null means no filter at all, not a pattern that matches everything.
        if (filterKey == null || filterKey.length() == 0) {
            return null;
        }
        StringBuffer regex = new StringBuffer();
        for (int i = 0; i < filterKey.length(); i++) {
            char c = filterKey.charAt(i);
            if (c == '*') {
                regex.append(".*");
            } else if (c == '?') {
                regex.append('.');
            } else {
                // Quoting makes a regex character in the key, such as '.' or '(', match only
                // itself.
                regex.append(Pattern.quote(String.valueOf(c)));
            }
        }
        // "a*z" becomes \Qa\E.*\Qz\E. No anchors are added. DOTALL lets '*' and '?' also match
        // line breaks.
        return Pattern.compile(regex.toString(), Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
    }
}
