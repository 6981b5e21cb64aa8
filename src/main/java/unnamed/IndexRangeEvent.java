/*
 * Event from a source carrying a start and end index, each defaulting to 0 when omitted; both are
 * public and can be set after creation.
 */
package unnamed;

import java.util.EventObject;

public class IndexRangeEvent extends EventObject {

    
    public int startIndex;

    
    public int endIndex;


    
    public IndexRangeEvent(Object source) {
        this(source, 0);
    }


    
    public IndexRangeEvent(Object source, int startIndex) {
        this(source, startIndex, 0);
    }


    
    /**
     * Both shorter constructors end here.
     */
    public IndexRangeEvent(Object source, int startIndex, int endIndex) {
        super(source);

        setStartIndex(startIndex);
        setEndIndex(endIndex);
    }


    
    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }


    
    public void setEndIndex(int endIndex) {
        this.endIndex = endIndex;
    }
}
