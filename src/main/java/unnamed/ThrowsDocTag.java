package unnamed;

import com.sun.javadoc.ThrowsTag;

/**
 * An "@throws" or "@exception" tag: the name of the exception and the comment on it.
 */
public class ThrowsDocTag extends DocTagBase implements ThrowsTag {

    private final String exceptionName;

    private final String exceptionComment;

    /**
     * @param context the context of the run
     * @param name "@throws" or "@exception"
     * @param text the exception's name, then the comment
     */
    public ThrowsDocTag(DocContext context, String name, String text) {
        super(context, name, text);
        // divideAtWhite must give at least two parts: the name at 0, the comment at 1.
        String[] parts = divideAtWhite();
        exceptionName = parts[0];
        exceptionComment = parts[1];
    }

    public String exceptionName() {
        return exceptionName;
    }

    public String exceptionComment() {
        return exceptionComment;
    }

    /**
     * "@exception" is the older name of "@throws": both are of the kind "@throws".
     */
    public String kind() {
        // The same for both names, so code that sorts tags by kind takes them together.
        return "@throws";
    }
}
