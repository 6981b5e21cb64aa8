package unnamed;

import com.sun.javadoc.Tag;

/**
 * A tag with no parts of its own: a piece of plain comment text ("Text"), an inline tag such as
 * "{@link Foo}" or a block tag other than "@param" and "@throws".
 */
public class DocTag extends DocTagBase {

    /**
     * @param context the context of the run
     * @param name the name of the tag, "Text" for plain text
     * @param text the text after the name
     */
    public DocTag(DocContext context, String name, String text) {
        super(context, name, text);
    }

    /**
     * Plain text is its own only piece; a tag's text is split as usual.
     */
    public Tag[] inlineTags() {
        // Plain text is not split again, so a "{@" left open in it is not warned about twice.
        // Block and inline names start with "@", so only plain pieces are named "Text".
        if (name.equals("Text")) {
            return new Tag[] {this};
        }
        return super.inlineTags();
    }
}
