/*
 * Declares a combined-fragment box for sequence layouts. The box is split into interaction
 * operands by per-operand offsets and labelled by per-operand guard presentations, both addressed
 * by an int index. Most other members are queries that collect messages and nested fragments
 * above, below, inside the fragment or inside one operand. They return raw Lists or single
 * presentations.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionOperand;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

import java.util.List;
import java.util.Map;

import unnamed.CompositePresentation;

public interface ICombinedFragmentPresentation extends ILabelPresentation,
        CompositePresentation {

    /**
     * The lower bound for box height is an int, while DEFAULT_OPERAND_HEIGHT is a double.
     */
    public static final int MIN_HEIGHT = 60;

    public static final int MIN_WIDTH = 80;

    /**
     * One operand defaults to 50.0, so a minimum-height box of 60 is taller than one default
     * operand.
     */
    public static final double DEFAULT_OPERAND_HEIGHT = 50D;

    public void setGuardPresentation(int index, ILabelPresentation guard);

    public ILabelPresentation getGuardPresentation(int index);

    public List getAllGuardPresentations();

    public void removeAllGuards();

    public void removeAllSubElements();

    /**
     * Offsets use the same int index as guards. removeOffsets takes an end index, while
     * clearOffsets takes no argument.
     */
    public void setOperandOffset(int index, double offset);

    public double getOperandOffset(int index);

    public String getOffsetString();

    public List getOperandOffsets();

    public void removeOffsets(int endIndex);

    public void clearOffsets();

    public List getAllChildPresentations();

    public IMessagePresentation getLowestMessage();

    public IMessagePresentation getTopestMessage();

    public Rectangle2d getGuardRect(int top, String name);

    public List getAllAboveMessages();
    
    public List getAllBelowMessages();

    public List getAboveFragments();

    public List getBelowFragments();

    public IMessagePresentation getMsgClosest2TopOfLifeline();

    public IMessagePresentation getClosestAboveMessage();

    public double getOffset2ClosestAboveMessage();

    public List getMessagesDownFrom(int location);

    public List getFragmentsDownFrom(int location);

    public List getAllOwnedFragments();

    public List getAllOwnedMessages();

    /**
     * The end Y comes before the start Y in the arguments.
     */
    public List getMessagesInArea(double endY, double startY);

    /**
     * Operand-scoped queries take the UInteractionOperand itself, not an int operand index.
     */
    public IUPresentation getTopestPsInOperand(UInteractionOperand operand);

    public IUPresentation getLowestPsInOperand(UInteractionOperand operand);

    public List getFragmentsInOperand(UInteractionOperand operand);

    public List getMessagesInOperand(UInteractionOperand operand);

    public List getAllChildrenInOperand(UInteractionOperand operand);

    public List getChainChildMessages(UInteractionOperand operand);

    public ICombinedFragmentPresentation getParentCombinedFragment();
    
    public void updateGuards();

    public Map getOperandIndex();

}
