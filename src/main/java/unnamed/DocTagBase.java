package unnamed;

import com.sun.javadoc.Tag;

/**
 * The base of the tags of a documentation comment: the tag's name (such as "@param"), its text
 * and the context that reports problems found in the text.
 */
public abstract class DocTagBase implements Tag {

    /** The context of the run the comment was read in. */
    protected final DocContext context;

    /** The name of the tag, such as "@param"; "Text" for plain text. */
    protected final String name;

    /** The text after the name. */
    protected final String text;

    /**
     * @param context the context of the run
     * @param name the name of the tag
     * @param text the text after the name
     */
    public DocTagBase(DocContext context, String name, String text) {
        this.context = context;
        this.name = name;
        this.text = text;
    }

    public String name() {
        return name;
    }

    public String text() {
        return text;
    }

    /**
     * Returns the name: a tag is of the kind it is named.
     */
    public String kind() {
        // "@exception" stays its own kind; it is not mapped to "@throws".
        return name;
    }

    /**
     * Returns the text split into plain text pieces and inline tags.
     */
    public Tag[] inlineTags() {
        // The text is split anew on every call, giving new tag objects each time.
        return DocInlineTags.getInlineTags(context, text);
    }

    /**
     * Splits the text at the first white space into its first word (such as a parameter name)
     * and the rest, trimmed; the rest is "" when the text is one word.
     *
     * @return the first word and the rest
     */
    protected String[] divideAtWhite() {
        // Example: "  x the value " gives {"x", "the value"}; empty or blank text gives {"", ""}.
        String trimmed = text.trim();
        int i = 0;
        while (i < trimmed.length() && !Character.isWhitespace(trimmed.charAt(i))) {
            i++;
        }
        return new String[] {trimmed.substring(0, i), trimmed.substring(i).trim()};
    }
}
