/*
 * Handles key presses on the available-users list: Enter sets the dialog's result to 1, calls
 * onConfirm and disposes it; Escape sets 2 and disposes it.
 */
package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

public class AvailableListKeyListener extends KeyAdapter {

	private final GroupMembersDialog dialog;

	public AvailableListKeyListener(GroupMembersDialog dialog) {
		this.dialog = dialog;
	}

	public void keyPressed(KeyEvent ke) {
		if (ke.getKeyCode() == KeyEvent.VK_ENTER) {
			GroupMembersDialog.setResultOf(this.dialog, 1);
			this.dialog.onConfirm();
			this.dialog.dispose();

		} else if (ke.getKeyCode() == KeyEvent.VK_ESCAPE) {
			GroupMembersDialog.setResultOf(this.dialog, 2);
			this.dialog.dispose();
		}
	}
}
