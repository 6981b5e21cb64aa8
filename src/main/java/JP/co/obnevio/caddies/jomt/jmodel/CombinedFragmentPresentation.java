/*
 * Draws a UML combined fragment of a sequence diagram as a frame with a name tab, split by
 * horizontal separators into operands that each carry a guard label. Beside the model it keeps
 * guard labels, separator offsets from the frame's top, an operand-to-position map from the last
 * refresh, and the presentations it encloses. On each observed change, update uses that map to
 * rebuild offsets and guards in the model's current operand order, then resizes the frame and
 * refreshes covered lifelines. Queries compare y positions with the frame's top, separators and
 * bottom to find messages and fragments above, inside and below.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCombinedFragment;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionFragment;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionOperand;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionOperator;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.USequenceDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.StringTokenizer;

import javax.swing.undo.StateEditable;

import unnamed.AliasNames;
import unnamed.StringUtil;
import unnamed.AssociationGeometry;
import unnamed.ModelDocument;
import unnamed.AppContext;
import unnamed.TextMetrics;

public class CombinedFragmentPresentation
		extends LabelPresentation
		implements ICombinedFragmentPresentation {

	public static final long serialVersionUID = -8978413447880542124L;

	/**
	 * Height of the name tab at the frame's top; the first operand's guard sits 35 below the frame
	 * top (25 plus WIDE_OFFSET).
	 */
	private static final double TAB_HEIGHT = 25;

	/**
	 * Margin added on each side when the frame must widen to fit its label, and in getMinWidth.
	 */
	public static final double TAB_WIDTH_OFFSET = 15;

	/**
	 * Inset from the frame's left edge for guard labels, the gap below the tab or a separator line
	 * before a guard, and the padding on each side of the label text.
	 */
	public static final double WIDE_OFFSET = 10;

	/**
	 * Scaled by five to 50: the room kept below the last separator in resize and updateRect, and
	 * the default height of a new empty operand.
	 */
	public static final double HEIGHT_OFFSET = 10;

	/**
	 * Fixed height given to every guard label rectangle.
	 */
	public static final double H_FONT = 15;

	/**
	 * One guard label per operand, in operand order; entries are created lazily by
	 * getGuardPresentation and reordered by updateList when operands move.
	 */
	private List guardPresentations = new ArrayList(0);

	/**
	 * Presentations enclosed by this frame; each is expected to name this frame as its container,
	 * which validateSubElements checks.
	 */
	private List subElements = new ArrayList(0);

	/**
	 * Y offsets of the separator lines, relative to the frame's top; entry k-1 is the top of
	 * operand k, so n operands use n-1 entries and operand 0 starts under the tab.
	 */
	private List operandOffsets = new ArrayList(0);

	/**
	 * Maps each operand to its position at the last updateOperands, so the next refresh can tell
	 * how operands were moved, added or removed.
	 */
	private Map operandIndex = new HashMap();

	public CombinedFragmentPresentation() {
	}

	public List getAllSubElements() {
		// Returns the live list, not a copy.
		return subElements;
	}

	public void addSubElement(IJomtPresentation suPs) {
		// A presentation has one container: it is first detached from any combined fragment
		// holding it. If that fragment is this one, it is removed and appended again, so it ends
		// up last.
		if (suPs.getContainer() != null) {
			if (suPs.getContainer() instanceof ICombinedFragmentPresentation) {
				((ICombinedFragmentPresentation) (suPs.getContainer()))
						.removeSubElement(suPs);
			}
		}
		if (!subElements.contains(suPs)) {
			setChanged();
			subElements.add(suPs);
			suPs.setContainer(this);
		}
	}

	public void removeSubElement(IJomtPresentation suPs) {
		setChanged();
		subElements.remove(suPs);
	}

	public void removeAllSubElements() {
		setChanged();
		subElements.clear();
	}

	public void resize() {
		// Grows the frame so the last separator has 50 below it and never shrinks it. Example:
		// last offset 120 and height 150 give 170 > 150, so the height becomes 170.
		if (operandOffsets.size() > 0) {
			double intSepOffset = getOperandOffset(operandOffsets.size());
			if (intSepOffset + HEIGHT_OFFSET * 5 > getHeight()) {
				setChanged();
				setHeight(intSepOffset + HEIGHT_OFFSET * 5);
			}
		}
	}

	public List getFragmentsDownFrom(int index) {
		// Collects, in operand order, the direct child fragment presentations of operands index to
		// the last, then the top-level fragments below the frame on covered lifelines.
		List result = new ArrayList(0);
		UCombinedFragment combinedFragment = (UCombinedFragment) getModel();
		for (int i = index; i < combinedFragment.getOperands().size(); i++) {
			UInteractionOperand op = (UInteractionOperand) combinedFragment
					.getOperands().get(i);
			result.addAll(getFragmentsPresentations(op));
		}
		result.addAll(getBelowFragments());
		return result;
	}

	private List getFragmentsPresentations(UInteractionOperand op) {
		// Takes the first presentation of each fragment, so every fragment must have at least one.
		List msgList = op.getFragments();
		List result = new ArrayList(0);
		for (Iterator iter = msgList.iterator(); iter.hasNext();) {
			UInteractionFragment uMsg = (UInteractionFragment) iter.next();
			result.add((ILabelPresentation) uMsg.getPresentations().get(0));
		}
		return result;
	}

	public List getMessagesDownFrom(int index) {
		// Index is an operand number: the area starts at that operand's separator (index 0 means
		// the frame top, since getOperandOffset(0) is 0) and runs to the frame bottom. An index
		// past the last separator skips the area and returns only messages below the frame.
		List result = new ArrayList(0);
		Pnt2d pos = getLocation();
		if (index <= getOperandOffsets().size()) {
			double belMinY = getOperandOffset(index);
			result.addAll(getMessagesInArea((pos.y + belMinY), (pos.y
					+ getHeight())));
		}
		result.addAll(getAllBelowMessages());
		return result;
	}

	public List getChainChildMessages(UInteractionOperand op) {
		// With null, gathers messages of every operand; otherwise the operand's own messages plus,
		// recursively and depth first, those in operands of combined fragments nested in it.
		List result = new ArrayList(0);
		if (op == null) {
			List opList = ((UCombinedFragment) getModel()).getOperands();
			for (int i = 0; i < opList.size(); i++) {
				UInteractionOperand interOp = (UInteractionOperand) opList
						.get(i);
				result.addAll(getChainChildMessages(interOp));
			}
		} else {
			result.addAll(getMessagesInOperand(op));
			for (int i = 0; i < op.getFragments().size(); i++) {
				UInteractionFragment uf = (UInteractionFragment) op
						.getFragments().get(i);
				if (uf instanceof UCombinedFragment) {
					List opList = ((UCombinedFragment) uf).getOperands();
					for (int j = 0; j < opList.size(); j++) {
						UInteractionOperand interOp = (UInteractionOperand) opList
								.get(j);
						result.addAll(getChainChildMessages(interOp));
					}
				}
			}
		}
		return result;
	}

	public List getAllChildrenInOperand(UInteractionOperand op) {
		// Messages first, then fragments, as first presentations of the operand's direct children
		// only.
		List presenList = new ArrayList(0);
		presenList.addAll(getMessagesInOperand(op));
		presenList.addAll(getFragmentsInOperand(op));
		return presenList;
	}

	public List getFragmentsInOperand(UInteractionOperand op) {
		List interFraList = op.getFragments();
		List result = new ArrayList(0);
		for (Iterator iter = interFraList.iterator(); iter.hasNext();) {
			UInteractionFragment interFra = (UInteractionFragment) iter.next();
			result.add((ILabelPresentation) interFra.getPresentations().get(0));
		}
		return result;
	}

	public List getMessagesInOperand(UInteractionOperand op) {
		List msgList = op.getMessages();
		List result = new ArrayList(0);
		for (Iterator iter = msgList.iterator(); iter.hasNext();) {
			UMessage uMsg = (UMessage) iter.next();
			result.add((IMessagePresentation) uMsg.getPresentations().get(0));
		}
		return result;
	}

	public void move(Vec2d moveBy) {
		// Children and guards are updated only after the frame itself has moved, since guard
		// positions are computed from the new location.
		super.move(moveBy);
		updateChildFragments(moveBy);
		updateGuards();
	}

	private void updateChildFragments(Vec2d moveBy) {
		// Iterates a snapshot array of the sub-elements. Nested combined fragments are moved by
		// setLocation rather than move, so the recursive call below shifts their own children.
		Object[] children = getAllSubElements().toArray();
		for (int i = 0; i < children.length; i++) {
			if (children[i] instanceof ILabelPresentation) {
				ILabelPresentation chPres = (ILabelPresentation) children[i];
				chPres
						.setLocation(new Pnt2d(chPres.getLocation().x
								+ moveBy.x, chPres.getLocation().y + moveBy.y));
				if (chPres instanceof ICombinedFragmentPresentation) {
					((CombinedFragmentPresentation) chPres)
							.updateChildFragments(moveBy);
				} else if (chPres instanceof IInteractionUsePresentation) {
					// An interaction use shifts its gates sideways only; the vertical part of the
					// move goes to the source activation of each related message.
					IInteractionUsePresentation iuPres = (IInteractionUsePresentation) chPres;
					iuPres.updateGatesHorizontally(moveBy.x);
					List messages = iuPres.getAllRelatedMessages();
					for (Iterator it = messages.iterator(); it.hasNext();) {
						IMessagePresentation message = (IMessagePresentation) it
								.next();
						IActivationPresentation af = (IActivationPresentation) message
								.getSourcePresentation();
						if (af != null) {
							af.move(new Vec2d(0, moveBy.y));
						}
					}
				}
			}
		}
	}

	private void updateRect() {
		// Widens the frame when the label plus 20 of padding no longer fits: a 100-wide label
		// gives 120, and a 110-wide frame becomes 150. Adds 50 to the height when the last
		// separator is at or below the bottom. Both sizes are written back even when unchanged,
		// then covered lifelines are refreshed.
		double textWidth = getLabelWidth() + WIDE_OFFSET * 2;
		double width = getWidth();
		double height = getHeight();
		if (textWidth >= getWidth()) {
			width = textWidth + TAB_WIDTH_OFFSET * 2;
		}
		double intSepOffset = (!getOperandOffsets().isEmpty()) ? getOperandOffset(getOperandOffsets()
				.size())
				: 0;
		if (intSepOffset >= getHeight()) {
			height += HEIGHT_OFFSET * 5;
		}
		setHeight(height);
		setWidth(width);
		updateLifeline();
	}

	private void updateLifeline() {
		// Lets each covered lifeline's first presentation recompute its lifeline after the frame's
		// size changes.
		UCombinedFragment combinedFragment = (UCombinedFragment) getModel();
		for (int i = 0; i < combinedFragment.getCovereds().size(); i++) {
			UClassifierRole covered = (UClassifierRole) combinedFragment
					.getCovereds().get(i);
			IClassifierRolePresentation lifeline = (IClassifierRolePresentation) covered
					.getPresentations().get(0);
			lifeline.updateLifeline();
		}
	}

	public void update(Observable o, Object arg) {
		// Runs only when the frame has operands. Offsets are rebuilt first because guard y
		// positions read them, and the rect step reads both offsets and label. The parent update
		// gets a null argument while observers receive the original one.
		if (isValid()) {
			super.update(o, null);
			updateOperands();
			updateGuards();
			updateRect();
			notifyObservers(arg);
		}
	}

	private void updateOperands() {
		// With one operand there is no separator, so offsets are cleared. Each of the first n-1
		// operands then ensures the separator under it exists, and every operand's position is
		// re-recorded for the next refresh.
		UCombinedFragment combined = (UCombinedFragment) getModel();
		List operandList = combined.getOperands();
		if (operandList.size() > 1) {
			updateOffsets(operandList);
		} else {
			operandOffsets.clear();
		}
		operandIndex.clear();
		for (int i = 0; i < operandList.size(); i++) {
			if (operandList.size() > 1 && i < operandList.size() - 1) {
				setOperandOffset((i + 1));
			}
			setChanged();
			operandIndex.put(getOperand(i), new Integer(i));
		}
	}

	// Rebuilds the offsets in the new operand order, using the previous operand index map.
	private void updateOffsets(List operandList) {
		// Old index 0 has no separator, so old indexes 0 and 1 both map to the first old offset,
		// and any other old index j carries its old separator j. Example: old A,B,C with [80,160]
		// and C removed: A appends 80, B rewrites entry 1 as 80, leaving [80]. The first operand
		// not in the map ends the rebuild, and updateOperands then adds the missing separators.
		List oldOffsets = new ArrayList(operandOffsets);
		clearOffsets();
		for (int i = 0; i < operandList.size(); i++) {
			Object indexObj = operandIndex.get(operandList.get(i));
			if (indexObj == null) {
				break;
			}
			int oldIndex = ((Integer) indexObj).intValue();
			if (oldIndex <= oldOffsets.size() && !oldOffsets.isEmpty()) {
				if (oldIndex == 0 || oldIndex == 1) {
					setOperandOffset(1, ((Double) oldOffsets.get(0))
							.doubleValue());
				} else {
					setChanged();
					operandOffsets.add(oldOffsets.get(oldIndex - 1));
				}
			}
		}
	}

	private void updateList(List operandList, List list) {
		// Reorders a per-operand list into the new operand order by old position: guards
		// [gA,gB,gC] with new order C,A become [gC,gA]. It stops at the first operand not in the
		// map, and entries whose operand is gone are dropped.
		List oldList = new ArrayList(list);
		list.clear();
		for (int i = 0; i < operandList.size(); i++) {
			Object indexObj = operandIndex.get(operandList.get(i));
			if (indexObj == null) {
				break;
			}
			int oldIndex = ((Integer) indexObj).intValue();
			if (oldIndex < oldList.size()) {
				list.add(oldList.get(oldIndex));
			}
		}
	}

	private void setOperandOffset(int operandNumber) {
		// An offset of 0 counts as missing: an existing separator is kept, a missing one is placed
		// below the previous one.
		double newOffset = getOperandOffset(operandNumber);
		if (newOffset == 0) {
			newOffset = getNewOperandY(operandNumber);
		}
		setOperandOffset(operandNumber, newOffset);
	}

	private double getNewOperandY(int operandNumber) {
		// Example: separator 2, with separator 1 at 80, lands at 80 plus the default operand
		// height.
		double y = 0.0;
		if (operandNumber > 1) {
			y = getOperandOffset(operandNumber - 1);
		}
		return y + getDefaultOperandOffset();
	}

	private double getDefaultOperandOffset() {
		// Height for the operand directly above the separator being added, whose index equals the
		// current separator count: 50 if it is empty, otherwise the room between the last
		// separator and the frame bottom, or the whole height when there is none. Example: height
		// 200, one separator at 80 and a non-empty operand 1 give 120, so separator 2 lands at 200
		// and the append's resize raises the height to 250.
		int size = getOperandOffsets().size();
		UInteractionOperand op = getOperand(size);
		if (op.getMessages().size() <= 0 && op.getFragments().size() <= 0) {
			return HEIGHT_OFFSET * 5;
		} else {
			if (size > 0) {
				double nested = getHeight() - getOperandOffset(size);
				return nested;
			} else {
				return getHeight();
			}
		}
	}

	public Rectangle2d getGuardRect(int index, String guardText) {
		// Rectangle at the guard's computed position, as wide as the bracketed text in the current
		// font and H_FONT tall.
		return new Rectangle2d(getGuardX(index), getGuardY(index),
				getGuardWidth(guardText), H_FONT);
	}

	public void updateGuards() {
		// Guards are first reordered to match the operands, then each is relabelled and
		// repositioned; an operand with no guard gets an empty name.
		List operands = ((UCombinedFragment) getModel()).getOperands();
		updateList(operands, guardPresentations);
		for (int index = 0; index < operands.size(); index++) {
			UInteractionOperand opt = (UInteractionOperand) operands
					.get(index);
			String guardName = "";
			if (opt.getGuard() != null) {
				guardName = opt.getGuard().getNameString();
			}
			setGuardPresentation(index, guardName, getGuardRect(index,
					guardName));
		}
	}

	private void updateGuard(int index) {
		// Single-operand form of updateGuards, used when getGuardPresentation creates a guard on
		// demand.
		UInteractionOperand opt = (UInteractionOperand) ((UCombinedFragment) getModel())
				.getOperands().get(index);
		String guardName = "";
		if (opt.getGuard() != null) {
			guardName = opt.getGuard().getNameString();
		}
		setGuardPresentation(index, guardName, getGuardRect(index, guardName));
	}

	private void setGuardPresentation(int i, String guardName, Rectangle2d rect) {
		// getGuardX and getGuardY already add the label's local movement, so subtracting it here
		// stores the base point: frame x plus 10, and tab or separator y plus 10.
		ILabelPresentation guard = getGuardPresentation(i);
		Vec2d local = null;
		if (guard == null) {
			guard = new LabelPresentation();
		} else {
			local = guard.getLocalMovement();
		}
		guard.setLabel(guardName);
		guard
				.setLocation(new Pnt2d(rect.x - local.x, rect.y - local.y));
		guard.setWidth(rect.width);
		guard.setHeight(rect.height);
		setGuardPresentation(i, guard);
	}

	private double getGuardX(int index) {
		// Reading the guard may create it when index equals the current guard count.
		Pnt2d pos = getLocation();
		Vec2d local = null;
		ILabelPresentation lPresen = getGuardPresentation(index);
		if (lPresen != null) {
			local = lPresen.getLocalMovement();
			return pos.x + WIDE_OFFSET + local.x;
		}
		return pos.x + WIDE_OFFSET;
	}

	private double getGuardY(int index) {
		// Operand 0's guard sits under the tab, the others under their separator. Example: a frame
		// at y 100 with separator 1 at 80 places guard 1 at 190, plus its local movement.
		double ontabY = 0;
		Vec2d local = null;
		ILabelPresentation lPresen = getGuardPresentation(index);
		if (index == 0) {
			ontabY = getTabY();
		} else {
			ontabY = getOperandY(index);
		}
		if (lPresen != null) {
			local = lPresen.getLocalMovement();
			return ontabY + (WIDE_OFFSET) + local.y;
		}
		return ontabY + (WIDE_OFFSET);
	}

	private double getOperandY(int index) {
		return getLocation().y + getOperandOffset(index);
	}

	private double getTabY() {
		return getLocation().y + TAB_HEIGHT;
	}

	/**
	 * A combined fragment takes no fill color from the settings: it is drawn unfilled over the
	 * lifelines and messages it holds, unless its own style or its diagram's gives one.
	 */
	public String getDefaultStyleFromSystem(String key) {
		if ("fill.color".equals(key)) {
			return null;
		}
		return super.getDefaultStyleFromSystem(key);
	}

	private double getGuardWidth(String guardName) {
		// The brackets are counted in the width, though setGuardPresentation stores the bare name
		// as the label.
		return (TextMetrics.stringWidth(getFont(), getGuardLabel(guardName)));
	}

	private String getGuardLabel(String guardName) {
		return new StringBuffer().append("[").append(guardName).append("]")
				.toString();
	}

	public String getLabel() {
		// Operator text, then " : " and the alias when it resolves to non-empty, then for a loop
		// two spaces and the first operand's guard in brackets, so a loop needs a first operand
		// with its guard set. With no model or no operator the label is empty.
		StringBuffer ret = new StringBuffer();
		UCombinedFragment model = (UCombinedFragment) getModel();
		if (model != null && model.getOperator() != null) {
			ret.append(model.getOperator().toString());
			String aliasName = AliasNames.resolveDisplayName(getModel());
			if (!aliasName.equals("")) {
				ret.append(" : ");
				ret.append(aliasName);
			}
			if (model.getOperator() == UInteractionOperator.LOOP) {
				UInteractionOperand loopOperand = (UInteractionOperand) model
						.getOperands().get(0);
				ret.append("  ");
				ret.append("[");
				ret.append(loopOperand.getGuard().getNameString());
				ret.append("]");
			}
		}
		return ret.toString();
	}

	public double getLabelWidth() {
		String label = getLabel();
		return TextMetrics.stringWidth(getFont(), label);
	}

	public double getMinWidth() {
		// Label, padding and tab margins, never under 80: a 40-wide label gives 40+20+30 = 90,
		// while a 20-wide one gives 70, raised to 80.
		return Math.max(getLabelWidth() + WIDE_OFFSET * 2
				+ TAB_WIDTH_OFFSET * 2, 80);
	}

	public double getMinHeight() {
		return 60;
	}

	public void addGuardPresentation(ILabelPresentation presentation) {
		// Appends with no index check and claims the guard for this frame.
		setChanged();
		presentation.setCompositeParent(this);
		guardPresentations.add(presentation);
	}

	public void setGuardPresentation(int index,
			ILabelPresentation presentation) {
		// Replaces at an existing index; any index at or past the end appends, so the entry may
		// land at a lower index than asked.
		presentation.setCompositeParent(this);
		if (index < guardPresentations.size()) {
			setChanged();
			guardPresentations.set(index, presentation);
		} else {
			setChanged();
			guardPresentations.add(presentation);
		}
	}

	public ILabelPresentation getGuardPresentation(int index) {
		// Creates the guard on demand when index equals the list size, appending it and filling
		// its text and rect from the operand at that index, which must exist. Any larger index
		// fails in the list lookup.
		if (guardPresentations.size() == index) {
			setChanged();
			setGuardPresentation(index, new LabelPresentation());
			updateGuard(index);
		}
		Object obj = guardPresentations.get(index);
		return (ILabelPresentation) obj;
	}

	public List getAllGuardPresentations() {
		return guardPresentations;
	}

	public void removeAllGuards() {
		guardPresentations.clear();
	}

	public String getOffsetString() {
		// Each separator offset followed by a comma, the last one included: [80.0, 160.0] gives
		// "80.0,160.0,".
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < getOperandOffsets().size(); i++) {
			buf.append(String.valueOf(getOperandOffset(i + 1)));
			buf.append(",");
		}
		return buf.toString();
	}

	public void setOffsetString(String offset) {
		// number is raised before each token is stored, so tokens go to operand numbers 1, 2 and
		// on, and StringTokenizer skips the empty piece after the trailing comma. Example:
		// "80.0,160.0," sets separators 1 and 2.
		int number = 0;
		for (StringTokenizer tokens = new StringTokenizer(offset, ","); tokens
				.hasMoreElements(); setOperandOffset(number, Double
				.parseDouble(tokens.nextToken()))) {
			number++;
		}
	}

	public void setOperandOffset(int operandNumber, double offset) {
		// operandNumber is 1-based and must be at least 1. Up to the list size it replaces; beyond
		// it the value is appended at the end whatever the number, and resize may grow the frame.
		if (operandNumber < operandOffsets.size() + 1) {
			setChanged();
			operandOffsets.set(operandNumber - 1, new Double(offset));
		} else {
			setChanged();
			operandOffsets.add(new Double(offset));
			resize();
		}
	}

	private UInteractionOperand getOperand(int operandNumber) {
		// Zero-based, unlike the separator numbers.
		return (UInteractionOperand) getOperands().get(operandNumber);
	}

	private List getOperands() {
		// Empty list when no model is attached.
		UCombinedFragment combined = (UCombinedFragment) getModel();
		if (combined != null) {
			return combined.getOperands();
		} else {
			return new ArrayList();
		}
	}

	public void removeOffsets(int operandNumber) {
		// 1-based; numbers outside 1..size are ignored.
		if (operandNumber > 0 && operandNumber <= operandOffsets.size()) {
			setChanged();
			operandOffsets.remove(operandNumber - 1);
		}
	}

	public double getOperandOffset(int operandNumber) {
		// 1-based; 0 or a number past the end gives 0, which setOperandOffset(int) also reads as
		// missing.
		if (operandNumber <= operandOffsets.size() && operandNumber != 0) {
			return ((Double) operandOffsets.get(operandNumber - 1))
					.doubleValue();
		} else {
			return 0;
		}
	}

	public List getOperandOffsets() {
		return operandOffsets;
	}

	public void clearOffsets() {
		setChanged();
		operandOffsets.clear();
	}

	public void setDepth(int depth) {
		// Clients are set one level below the given depth and notified before this frame takes the
		// depth itself.
		List clients = getClients();
		for (Iterator iter = clients.iterator(); iter.hasNext();) {
			Object object = iter.next();
			if (object instanceof IJomtPresentation) {
				IJomtPresentation presentation = (IJomtPresentation) object;
				presentation.setDepth(depth - 1);
				presentation.notifyObservers(null);
			}
		}
		super.setDepth(depth);
	}

	public List getAllChildPresentations() {
		// Direct children only, messages then fragments of all operands; items inside nested
		// fragments are not included.
		List childList = new ArrayList(0);
		childList.addAll(getAllOwnedMessages());
		childList.addAll(getAllOwnedFragments());
		return childList;
	}

	public List getAllOwnedMessages() {
		// Takes the first presentation of each message in each operand, in operand order.
		List presenList = new ArrayList(0);
		List modelList = new ArrayList(0);
		UCombinedFragment combined = (UCombinedFragment) getModel();
		for (int i = 0; i < combined.getOperands().size(); i++) {
			UInteractionOperand oper = (UInteractionOperand) combined
					.getOperands().get(i);
			modelList.addAll(oper.getMessages());
		}
		for (int i = 0; i < modelList.size(); i++) {
			presenList.add(((UModelElement) modelList.get(i)).getPresentations()
					.get(0));
		}
		return presenList;
	}

	public List getAllOwnedFragments() {
		List presenList = new ArrayList(0);
		List modelList = new ArrayList(0);
		UCombinedFragment combined = (UCombinedFragment) getModel();
		for (int i = 0; i < combined.getOperands().size(); i++) {
			UInteractionOperand oper = (UInteractionOperand) combined
					.getOperands().get(i);
			modelList.addAll(oper.getFragments());
		}
		for (int i = 0; i < modelList.size(); i++) {
			presenList.add(((UModelElement) modelList.get(i)).getPresentations()
					.get(0));
		}
		return presenList;
	}

	public IMessagePresentation getLowestMessage() {
		// Child message whose first outer point has the greatest y; fragments are skipped, ties
		// keep the earlier message, and null comes back when there are no messages.
		List childList = getAllChildPresentations();
		double maxY = Double.MIN_VALUE;
		IMessagePresentation result = null;
		for (Iterator iter = childList.iterator(); iter.hasNext();) {
			Object element = iter.next();
			if (element instanceof IMessagePresentation) {
				IMessagePresentation mps = (IMessagePresentation) element;
				Pnt2d[] rec = mps.getOuterPoints();
				if (rec[0].getY() > maxY) {
					maxY = rec[0].getY();
					result = mps;
				}
			}
		}
		return result;
	}

	public IMessagePresentation getTopestMessage() {
		// Mirror of getLowestMessage: the smallest first outer point y wins.
		List childList = getAllChildPresentations();
		double maxY = Double.MAX_VALUE;
		IMessagePresentation result = null;
		for (Iterator iter = childList.iterator(); iter.hasNext();) {
			Object element = iter.next();
			if (element instanceof IMessagePresentation) {
				IMessagePresentation mps = (IMessagePresentation) element;
				Pnt2d[] rec = mps.getOuterPoints();
				if (rec[0].getY() < maxY) {
					maxY = rec[0].getY();
					result = mps;
				}
			}
		}
		return result;
	}

	private List getMessagesOnCovered() {
		// All messages of every activation on each covered lifeline's first presentation. The list
		// is not de-duplicated; callers skip repeats with contains.
		List msList = new ArrayList(0);
		UCombinedFragment combined = (UCombinedFragment) getModel();
		for (int k = 0; k < combined.getCovereds().size(); k++) {
			IClassifierRolePresentation cPresen = (IClassifierRolePresentation) ((UClassifierRole) combined
					.getCovereds().get(k)).getPresentations().get(0);
			List objList = cPresen.getClients();
			for (int j = 0; j < objList.size(); j++) {
				Object obj = cPresen.getClients().get(j);
				if (obj instanceof IActivationPresentation) {
					IActivationPresentation activa = (IActivationPresentation) obj;
					msList.addAll(activa.getAllMessages());
				}
			}
		}
		return msList;
	}

	public List getAllAboveMessages() {
		// Messages whose first judge point lies strictly above the frame's top.
		List aboveMessages = new ArrayList(0);
		for (Iterator it = getMessagesOnCovered().iterator(); it.hasNext();) {
			IMessagePresentation ms = (IMessagePresentation) it.next();
			if (aboveMessages.contains(ms)) {
				continue;
			}
			Pnt2d[] judge = ms.getPointsForJudge();
			if (judge[0].y < getLocation().y) {
				aboveMessages.add(ms);
			}
		}
		return aboveMessages;
	}

	public List getAllBelowMessages() {
		// Messages whose first judge point lies strictly below the frame's bottom edge, y plus
		// height.
		List belowMessages = new ArrayList(0);
		for (Iterator it = getMessagesOnCovered().iterator(); it.hasNext();) {
			IMessagePresentation ms = (IMessagePresentation) it.next();
			if (belowMessages.contains(ms)) {
				continue;
			}
			Pnt2d[] judge = ms.getPointsForJudge();
			if (judge[0].y > getLocation().y + getHeight()) {
				belowMessages.add(ms);
			}
		}
		return belowMessages;
	}

	public List getMessagesInArea(double minY, double maxY) {
		// A message counts only if its first judge point is below minY, its second is above maxY,
		// and both lie inside the frame's rect.
		List inAreaList = new ArrayList(0);
		for (int i = 0; i < getMessagesOnCovered().size(); i++) {
			IMessagePresentation ms = (IMessagePresentation) getMessagesOnCovered()
					.get(i);
			if (inAreaList.contains(ms)) {
				continue;
			}
			Pnt2d[] judge = ms.getPointsForJudge();
			if ((judge[0].y > minY) && (judge[1].y < maxY)
					&& getRect().contains(judge[0])
					&& getRect().contains(judge[1])) {
				inAreaList.add(ms);
			}
		}
		return inAreaList;
	}

	public List getAboveFragments() {
		// Fragments on covered lifelines whose top is above this frame's; one whose rect contains
		// this frame, such as an enclosing parent, is left out.
		List aboveList = new ArrayList(0);
		List covereds = ((UCombinedFragment) getModel()).getCovereds();
		for (int i = 0; i < covereds.size(); i++) {
			UClassifierRole cls = (UClassifierRole) covereds.get(i);
			List converedByList = cls.getConveredBy();
			for (int j = 0; j < converedByList.size(); j++) {
				ILabelPresentation fragmentPresen = (ILabelPresentation) ((UInteractionFragment) converedByList
						.get(j)).getPresentations().get(0);
				if (aboveList.contains(fragmentPresen)) {
					continue;
				}
				if ((fragmentPresen.getLocation().y < getLocation().y)
						&& !fragmentPresen.getRect().contains(getRect())) {
					aboveList.add(fragmentPresen);
				}
			}
		}
		return aboveList;
	}

	public IUPresentation getTopestPsInOperand(UInteractionOperand op) {
		// Messages are ranked by their first judge point, fragments by their top; null when the
		// operand is empty.
		List allEle = new ArrayList(op.getMessages());
		allEle.addAll(op.getFragments());
		double maxY = Double.MAX_VALUE;
		IUPresentation result = null;
		for (Iterator iter = allEle.iterator(); iter.hasNext();) {
			Object element = iter.next();
			if (element instanceof UMessage) {
				UMessage msg = (UMessage) element;
				IMessagePresentation mps = (IMessagePresentation) msg
						.getPresentations().get(0);
				Pnt2d[] rec = mps.getPointsForJudge();
				if (rec[0].getY() < maxY) {
					maxY = rec[0].getY();
					result = mps;
				}
			} else {
				UInteractionFragment fragment = (UInteractionFragment) element;
				ILabelPresentation lps = (ILabelPresentation) fragment
						.getPresentations().get(0);
				Pnt2d loc = lps.getLocation();
				if (loc.y < maxY) {
					maxY = loc.y;
					result = lps;
				}
			}
		}
		return result;
	}

	public IUPresentation getLowestPsInOperand(UInteractionOperand op) {
		// Like getTopestPsInOperand, but fragments are ranked by their bottom edge (y plus height)
		// and the greatest value wins.
		List allEle = new ArrayList(op.getMessages());
		allEle.addAll(op.getFragments());
		double maxY = Double.MIN_VALUE;
		IUPresentation result = null;
		for (Iterator iter = allEle.iterator(); iter.hasNext();) {
			Object element = iter.next();
			if (element instanceof UMessage) {
				UMessage msg = (UMessage) element;
				IMessagePresentation mps = (IMessagePresentation) msg
						.getPresentations().get(0);
				Pnt2d[] rec = mps.getPointsForJudge();
				if (rec[0].getY() > maxY) {
					maxY = rec[0].getY();
					result = mps;
				}
			} else {
				UInteractionFragment fragment = (UInteractionFragment) element;
				ILabelPresentation lps = (ILabelPresentation) fragment
						.getPresentations().get(0);
				Pnt2d loc = lps.getLocation();
				if (loc.y + lps.getHeight() > maxY) {
					maxY = loc.y + lps.getHeight();
					result = lps;
				}
			}
		}
		return result;
	}

	public List getBelowFragments() {
		// Only top-level fragments, those with no enclosing operand, count, and only if their top
		// lies below this frame's bottom.
		List belowList = new ArrayList(0);
		List covereds = ((UCombinedFragment) getModel()).getCovereds();
		for (int i = 0; i < covereds.size(); i++) {
			UClassifierRole cls = (UClassifierRole) covereds.get(i);
			List converedByList = cls.getConveredBy();
			for (int j = 0; j < converedByList.size(); j++) {
				UInteractionFragment fragment = (UInteractionFragment) converedByList
						.get(j);
				ILabelPresentation fragmentPresen = (ILabelPresentation) fragment
						.getPresentations().get(0);
				if (belowList.contains(fragmentPresen)) {
					continue;
				}
				if (fragmentPresen.getLocation().y > getLocation().y
						+ getHeight() && fragment.getEnclosingOperand() == null) {
					belowList.add(fragmentPresen);
				}
			}
		}
		return belowList;
	}

	public IMessagePresentation getMsgClosest2TopOfLifeline() {
		// Scans every lifeline on the current diagram, not just covered ones, taking messages in
		// and out of its topmost activation. A message is a candidate if either end is on a
		// covered lifeline or that activation chains to one; the smallest distance from its
		// lifeline's getMaxY wins across all lifelines.
		UCombinedFragment model = (UCombinedFragment) getModel();
		List classifierRoleList = getAllClassifierRolesOnDiagram();
		List covereds = model.getCovereds();
		IMessagePresentation topestMs = null;
		double topestDis = Double.MAX_VALUE;
		for (Iterator cones = classifierRoleList.iterator(); cones.hasNext();) {
			IClassifierRolePresentation classifierRole = (IClassifierRolePresentation) cones
					.next();
			IActivationPresentation activation = classifierRole
					.getTopestActivation();
			if (activation == null) {
				continue;
			}
			double lifeTopY = classifierRole.getMaxY();
			List allBelowMessage = new ArrayList(0);
			if (activation.getAllIncomeMessages() != null) {
				allBelowMessage.addAll(activation.getAllIncomeMessages());
			}
			if (activation.getAllOutMessages() != null) {
				allBelowMessage.addAll(activation.getAllOutMessages());
			}
			for (int i = 0; i < allBelowMessage.size(); i++) {
				IMessagePresentation ms = (IMessagePresentation) allBelowMessage
						.get(i);
				if (isOnCoveredLifeline(covereds, ms)
						|| isChainOnCoveredLifeline(covereds, activation)) {
					Pnt2d[] msPos = ms.getPointsForJudge();
					double dis = msPos[0].getY() - lifeTopY;
					if (dis < topestDis) {
						topestMs = ms;
						topestDis = dis;
					}
				}
			}
		}
		return topestMs;
	}

	private boolean isChainOnCoveredLifeline(List covereds,
			IActivationPresentation activation) {
		// True when any chained source or target activation belongs, through its first server, to
		// a covered lifeline.
		List chainActivations = new ArrayList(0);
		chainActivations.addAll(activation.getChainSourceAps());
		chainActivations.addAll(activation.getChainTargetAps());
		IUPresentation cfS;
		for (int i = 0; i < chainActivations.size(); i++) {
			IActivationPresentation chainActivation = (IActivationPresentation) chainActivations
					.get(i);
			cfS = chainActivation.getServer(0);
			if (cfS != null && covereds.contains(cfS.getModel())) {
				return true;
			}
		}
		return false;
	}

	private boolean isOnCoveredLifeline(List covereds, IMessagePresentation msg) {
		// Both message ends are cast to activations, and each is tested through its first server's
		// model.
		IUPresentation aptsCf = ((IActivationPresentation) msg
				.getSourcePresentation()).getServer(0);
		if (aptsCf != null && covereds.contains(aptsCf.getModel())) {
			return true;
		}
		IUPresentation apttCf = ((IActivationPresentation) msg
				.getTargetPresentation()).getServer(0);
		if (apttCf != null && covereds.contains(apttCf.getModel())) {
			return true;
		}
		return false;
	}

	private List getAllClassifierRolesOnDiagram() {
		// Reads the view manager's current diagram, which must be a sequence diagram.
		List classifierRoleList = new ArrayList(0);
		for (Iterator presentations = ((USequenceDiagram) AppContext.viewManager
				.getCurrentDiagramView().getDiagram()).getPresentations().iterator(); presentations
				.hasNext();) {
			Object presen = presentations.next();
			if (presen instanceof IClassifierRolePresentation) {
				classifierRoleList.add(presen);
			}
		}
		return classifierRoleList;
	}

	public IMessagePresentation getClosestAboveMessage() {
		// Smallest gap between the frame's top and the first judge point of a message above it;
		// null when none is above.
		double cloestDis = Double.MAX_VALUE;
		IMessagePresentation result = null;
		List aboveMsgList = getAllAboveMessages();
		Pnt2d pos = getLocation();
		for (Iterator it = aboveMsgList.iterator(); it.hasNext();) {
			IMessagePresentation ms = (IMessagePresentation) it.next();
			Pnt2d[] msPos = ms.getPointsForJudge();
			double nWall = pos.y - msPos[0].getY();
			if (nWall < cloestDis) {
				cloestDis = nWall;
				result = ms;
			}
		}
		return result;
	}

	public double getOffset2ClosestAboveMessage() {
		// Returns -1 when no message is above; otherwise the gap, so a frame at y 200 with a
		// message at 170 gives 30.
		IMessagePresentation ms = getClosestAboveMessage();
		if (ms == null) {
			return -1;
		} else {
			Pnt2d nPos = getLocation();
			Pnt2d[] msPos = ms.getPointsForJudge();
			return nPos.y - msPos[0].y;
		}
	}

	public void storeState(Hashtable history) {
		// Guards are cloned so later edits to the live labels leave the snapshot unchanged; the
		// keys must match restoreState, and the parent stores its own state last.
		if (guardPresentations != null) {
			List newL = new ArrayList(guardPresentations.size());
			for (int i = 0; i < guardPresentations.size(); i++) {
				newL
						.add(((LabelPresentation) guardPresentations.get(i))
								.clone());
			}
			history.put("g3", newL);
		}
		if (operandOffsets != null) {
			history.put("o14", StringUtil.copyList(operandOffsets));
		}
		if (operandIndex != null) {
			history.put("o15", StringUtil.copyMap(operandIndex));
		}
		if (subElements != null) {
			history.put("subElements", StringUtil.copyList(subElements));
		}
		super.storeState(history);
	}

	public void restoreState(Hashtable history) {
		// Stored guards are cloned again, so the history entry can be reused, and each is
		// re-attached to this frame. Keys absent from the table leave the current values in place.
		Object guards;
		guards = history.get("g3");
		if (guards != null) {
			List storedGuards = (List) guards;
			guardPresentations = new ArrayList(storedGuards.size());
			for (int i = 0; i < storedGuards.size(); i++) {
				guardPresentations.add(((LabelPresentation) storedGuards.get(i))
						.clone());
				((ILabelPresentation) guardPresentations.get(i))
						.setCompositeParent(this);
			}
		}
		List offsets = (List) history.get("o14");
		if (offsets != null) {
			operandOffsets = StringUtil.copyList(offsets);
		}
		Map indexs = (Map) history.get("o15");
		if (indexs != null) {
			operandIndex = StringUtil.copyMap(indexs);
		}
		List subL = (List) history.get("subElements");
		if (subL != null) {
			subElements = StringUtil.copyList(subL);
		}
		super.restoreState(history);
	}

	public void validate(ModelDocument doc) {
		// The frame's own lists are checked before the parent's validation runs.
		validateOperandList(doc);
		validateGuardList();
		validateOperandAndGuard();
		validateOperandOffsets();
		validateSubElements(doc);
		super.validate(doc);
	}

	private void validateSubElements(ModelDocument doc) {
		// Each sub-element must be registered in the document and name this frame as its
		// container.
		List subElementsList = getAllSubElements();
		for (Iterator it = subElementsList.iterator(); it.hasNext();) {
			IJomtPresentation sub = (IJomtPresentation) it.next();
			if (!doc.isRegistered(sub)) {
				entityErrorMsg(this, "subElement");
			}
			if (sub.getContainer() != this) {
				inverseErrorMsg(this, "subElement");
			}
		}
	}

	private void validateOperandList(ModelDocument doc) {
		// An empty operand list is reported, and so is each operand not registered in the
		// document.
		List operands = getOperands();
		if (operands.isEmpty()) {
			nullErrorMsg(this, "operands");
		}
		for (Iterator it = operands.iterator(); it.hasNext();) {
			UInteractionOperand operand = (UInteractionOperand) it.next();
			if (operand == null) {
				nullErrorMsg(this, "operand");
			}
			if (!doc.isRegistered((StateEditable) operand)) {
				entityErrorMsg(this, operand.getNameString());
			}
		}
	}

	private void validateGuardList() {
		// At least one guard is expected, and each must have this frame as its composite parent.
		List guards = getAllGuardPresentations();
		if (guards.isEmpty()) {
			nullErrorMsg(this, "guardPresentations");
		}
		for (Iterator it = guards.iterator(); it.hasNext();) {
			ILabelPresentation guard = (ILabelPresentation) it.next();
			if (guard == null) {
				nullErrorMsg(this, "guardPresentation");
			}
			if (guard.getCompositeParent() != this) {
				inverseErrorMsg(this, "combinedFragmentPresentation");
			}
		}
	}

	private void validateOperandAndGuard() {
		// Guards and operands must correspond one to one.
		List guards = getAllGuardPresentations();
		List operands = getOperands();
		if (guards.size() != operands.size()) {
			errorMsg(this, "guardPresentations.size() != operands.size()");
		}
	}

	private void validateOperandOffsets() {
		// Every key must be a current operand, and each operand from index 1 on needs an entry;
		// operand 0 is not checked.
		UCombinedFragment m = (UCombinedFragment) getModel();
		List operands = m.getOperands();
		if (!operands.containsAll(operandIndex.keySet())) {
			errorMsg(this, "OperandIndex's key isn't correct");
		}
		for (int i = 0; i < operands.size(); i++) {
			if (i + 1 == operands.size()) {
				break;
			}
			if (!operandIndex.containsKey(operands.get(i + 1))) {
				errorMsg(this, new StringBuffer().append(
						"OperandIndex doesn't contain the key for operand")
						.append(i + 1).toString());
			}
		}
	}

	public Object clone() {
		// The copy gets its own guard list, index map and offsets, but starts with no
		// sub-elements.
		CombinedFragmentPresentation co = (CombinedFragmentPresentation) super
				.clone();
		co.guardPresentations = StringUtil
				.copyList(guardPresentations);
		co.operandIndex = StringUtil.copyMap(operandIndex);
		co.operandOffsets = StringUtil.copyList(operandOffsets);
		co.subElements = new ArrayList();
		return co;
	}

	public boolean isValid() {
		// A frame with no operands is invalid, so update does nothing for it; a model must be
		// attached for this check.
		UCombinedFragment model = (UCombinedFragment) getModel();
		if (model.getOperands().size() > 0 && super.isValid()) {
			return true;
		} else {
			return false;
		}
	}

	public ICombinedFragmentPresentation getParentCombinedFragment() {
		// Null for a top-level fragment; otherwise the first presentation of the fragment that
		// owns the enclosing operand.
		UInteractionOperand operand = ((UCombinedFragment) getModel())
				.getEnclosingOperand();
		if (operand != null) {
			return (ICombinedFragmentPresentation) operand
					.getEnclosingFragment().getPresentations().get(0);
		}
		return null;
	}

	public Map getOperandIndex() {
		return operandIndex;
	}

	public void addOperandIndex(UInteractionOperand op) {
		// Records the operand's current list position; an operand not in the list is stored as -1.
		operandIndex.put(op, new Integer(this.getOperands().indexOf(op)));
	}
}
