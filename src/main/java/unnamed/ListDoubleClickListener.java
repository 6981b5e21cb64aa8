/*
 * Turns a double click on either list of the group members dialog into a move: the selection in
 * the available list is added to the members, and the selection in the member list is removed.
 * Single clicks, empty selections and other components are ignored.
 */
package unnamed;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

public class ListDoubleClickListener implements MouseListener {

	private final GroupMembersDialog dialog;

	public ListDoubleClickListener(GroupMembersDialog dialog) {
		this.dialog = dialog;
	}

	public void mouseClicked(MouseEvent e) {
		Component ccmp = e.getComponent();

		if (e.getClickCount() < 2) {
			return;
		} else if (ccmp.equals(GroupMembersDialog.getAvailableList(dialog))) {
			if (GroupMembersDialog.getAvailableList(dialog).isSelectionEmpty()) {
				return;
			}
			GroupMembersDialog.addMembersOf(dialog, GroupMembersDialog.getAvailableList(dialog).getSelectedValues());
		} else if (ccmp.equals(GroupMembersDialog.getMemberList(dialog))) {
			if (GroupMembersDialog.getMemberList(dialog).isSelectionEmpty()) {
				return;
			}
			GroupMembersDialog.removeMembersOf(dialog, GroupMembersDialog.getMemberList(dialog).getSelectedValues());

		} else {
			return;
		}
	}

	public void mousePressed(MouseEvent e) {
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}

	public void mouseReleased(MouseEvent e) {
	}
}
