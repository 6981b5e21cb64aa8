package unnamed;

import com.sun.javadoc.Tag;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits comment text into plain text pieces and inline tags ("{@name text}").
 */
public class DocInlineTags {

    /**
     * Static methods only.
     */
    private DocInlineTags() {
    }

    /**
     * Splits the text into "Text" tags and inline tags, in order. An inline tag's text may hold
     * braces of its own as long as they are balanced; a tag left open is reported as a warning
     * and kept as plain text.
     *
     * @param context the context that reports a tag left open
     * @param text the text
     * @return the pieces; none for empty text
     */
    public static Tag[] getInlineTags(DocContext context, String text) {
        // Example: "See {@link Foo bar} now" gives Text "See ", a tag named "@link" with the text
        // "Foo bar", and Text " now".
        List tags = new ArrayList();
        int start = 0;
        while (start < text.length()) {
            int open = text.indexOf("{@", start);
            if (open < 0) {
                break;
            }
            // The search starts at the '@', so the brace at open counts as depth 1.
            int close = findClose(text, open + 1);
            if (close < 0) {
                // start is left unchanged, so the unclosed tag and the text before it end up
                // together in the trailing Text piece.
                context.warning("inline tag not closed: " + text.substring(open));
                break;
            }
            if (open > start) {
                tags.add(new DocTag(context, "Text", text.substring(start, open)));
            }
            // The body drops both braces but keeps the "@", which stays part of the name.
            String body = text.substring(open + 1, close);
            int i = 0;
            while (i < body.length() && !Character.isWhitespace(body.charAt(i))) {
                i++;
            }
            tags.add(new DocTag(context, body.substring(0, i), body.substring(i).trim()));
            // Go on after the closing brace. A "{" without "@" is plain text.
            start = close + 1;
        }
        if (start < text.length()) {
            tags.add(new DocTag(context, "Text", text.substring(start)));
        }
        return (Tag[]) tags.toArray(new Tag[tags.size()]);
    }

    /**
     * Returns the index of the brace that closes the one just before the index, or -1.
     */
    private static int findClose(String text, int from) {
        // Nested braces, as in "{@code a{b}c}", close only at the brace that brings the depth back
        // to 0.
        int depth = 1;
        for (int i = from; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '{') {
                depth++;
            } else if (c == '}') {
                depth--;
                if (depth == 0) {
                    return i;
                }
            }
        }
        return -1;
    }
}
