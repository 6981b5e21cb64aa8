package unnamed;

import com.sun.javadoc.ParamTag;
import com.sun.javadoc.ThrowsTag;

import java.util.ArrayList;
import java.util.List;

/**
 * A documentation comment split into its main text and its block tags. A block tag starts a line
 * with "@" and runs up to the next block tag; its "@param" and "@throws" (or "@exception") tags are
 * kept, others are left out.
 */
public class DocComment {

    /**
     * Text before the first block tag, trimmed; "" when the comment has none.
     */
    private final String commentText;

    /**
     * ParamDocTag objects in the order their tags appear.
     */
    private final List paramTags = new ArrayList();

    private final List throwsTags = new ArrayList();

    /**
     * @param context the context of the run
     * @param rawText the comment without its delimiters and leading asterisks, null for none
     */
    public DocComment(DocContext context, String rawText) {
        StringBuffer main = new StringBuffer();
        String tagName = null;
        StringBuffer tagText = null;
        // CRLF, CR and LF split alike. The limit -1 keeps trailing empty lines, which only reach a
        // tag's text before it is trimmed. Null text gives no lines: empty main text and no tags.
        String[] lines = rawText == null ? new String[0] : rawText.split("\r\n|\r|\n", -1);
        for (int i = 0; i < lines.length; i++) {
            String line = lines[i];
            String trimmed = line.trim();
            // Leading white space is ignored here, so any line whose first non-blank character is
            // "@" starts a new tag.
            if (trimmed.startsWith("@")) {
                // Flush the tag being collected before the next one starts; before the first tag
                // this does nothing.
                addTag(context, tagName, tagText);
                int end = 1;
                while (end < trimmed.length() && !Character.isWhitespace(trimmed.charAt(end))) {
                    end++;
                }
                // The name keeps its "@": "@param x the x" gives the name "@param" and the text "x
                // the x".
                tagName = trimmed.substring(0, end);
                tagText = new StringBuffer(trimmed.substring(end).trim());
            } else if (tagText != null) {
                // Once a tag has started, every later line belongs to some tag, so main text never
                // resumes. Lines are kept untrimmed and joined by newlines.
                tagText.append('\n').append(line);
            } else {
                main.append(line).append('\n');
            }
        }
        // The last tag has no following tag to flush it.
        addTag(context, tagName, tagText);
        commentText = main.toString().trim();
    }

    private void addTag(DocContext context, String name, StringBuffer text) {
        if (name == null) {
            return;
        }
        // Names are matched exactly, case included; all other tags are dropped here.
        if (name.equals("@param")) {
            paramTags.add(new ParamDocTag(context, name, text.toString().trim()));
        } else if (name.equals("@throws") || name.equals("@exception")) {
            throwsTags.add(new ThrowsDocTag(context, name, text.toString().trim()));
        }
    }

    /**
     * @return the main text, before the first block tag, trimmed
     */
    public String commentText() {
        return commentText;
    }

    public ParamTag[] paramTags() {
        // Each call returns a new array, so callers cannot change the kept list.
        return (ParamTag[]) paramTags.toArray(new ParamTag[paramTags.size()]);
    }

    public ThrowsTag[] throwsTags() {
        return (ThrowsTag[]) throwsTags.toArray(new ThrowsTag[throwsTags.size()]);
    }
}
