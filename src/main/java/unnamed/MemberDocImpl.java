package unnamed;

import com.sun.javadoc.ClassDoc;
import com.sun.javadoc.MemberDoc;

import java.lang.reflect.Modifier;

/**
 * The base of the fields, methods and constructors read from Java sources: the name, the
 * modifiers, the declaring class and the documentation comment.
 */
public abstract class MemberDocImpl implements MemberDoc {

    /** The name of the member. */
    protected final String name;

    /** The modifiers as java.lang.reflect.Modifier bits. */
    protected final int modifiers;

    /** The class that declares the member. */
    protected final ClassDoc containing;

    /** The comment, "" until setComment gives one. */
    private DocComment comment = new DocComment(null, null);

    /**
     * @param name the name of the member
     * @param modifiers the modifiers as java.lang.reflect.Modifier bits
     * @param containing the class that declares the member
     */
    public MemberDocImpl(String name, int modifiers, ClassDoc containing) {
        this.name = name;
        this.modifiers = modifiers;
        this.containing = containing;
    }

    /**
     * Sets the documentation comment of the member.
     *
     * @param context the context of the run, which reports problems in the comment's tags
     * @param rawText the comment without its delimiters and leading asterisks, null for none
     */
    public void setComment(DocContext context, String rawText) {
        // Replaces any earlier comment; a null rawText builds an empty comment, now with the
        // context.
        comment = new DocComment(context, rawText);
    }

    /**
     * @return the documentation comment, split into its text and tags
     */
    public DocComment comment() {
        return comment;
    }

    public String name() {
        return name;
    }

    public String commentText() {
        return comment.commentText();
    }

    public ClassDoc containingClass() {
        return containing;
    }

    public int modifierSpecifier() {
        return modifiers;
    }

    public boolean isStatic() {
        // The bits are java.lang.reflect ones, so Modifier.isStatic tests them directly.
        return Modifier.isStatic(modifiers);
    }
}
