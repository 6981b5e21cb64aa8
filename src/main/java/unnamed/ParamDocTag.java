package unnamed;

import com.sun.javadoc.ParamTag;
import com.sun.javadoc.Tag;

/**
 *  An implementation of ParamTag.
 *
 */
public class ParamDocTag extends DocTagBase implements ParamTag {
    private final String paramName;
    private final String paramComment;
    
    /**
     *  Constructor
     * @param name Name of doc-comment
     * @param text Text of doc-comment
     */
    public ParamDocTag(DocContext docContext, String name, String text) {
        super(docContext, name, text);
        // The tag text is split in two: the first part becomes the parameter name and the second
        // the comment.
        String[] pc = divideAtWhite();
        paramName = pc[0];
        paramComment = pc[1];
    }
    
    /**
     *  Return the name of the parameter.
     */
    public String parameterName() {
        return paramName;
    }
    
    /**
     *  Return the comment for the parameter.
     */
    public String parameterComment() {
        return paramComment;
    }
    
    /**
     *  @return {@literal "@param"} 
     */
    public String kind() {
        return "@param";
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        // Uses the raw tag name and full text rather than the split parts.
        return name + ":" + text;
    }
    
    
    /**
     *	 Return an array of inline tags
     * @return inline tags
     */
    public Tag[] inlineTags() {
        // Inline tags come from the comment part only, so the parameter name is never parsed as
        // one.
        return DocInlineTags.getInlineTags(context, paramComment);
    }
}
