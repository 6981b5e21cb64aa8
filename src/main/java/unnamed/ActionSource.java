/*
 * A named element with an action command and a set of action listeners that can be added, listed
 * and removed.
 */
package unnamed;

import java.awt.event.ActionListener;

public interface ActionSource extends NamedBase
{

	public String getActionCommand();

	public void setActionCommand(String command);

	public void addActionListener(ActionListener listener);

	public ActionListener[] getActionListeners();

	public void removeActionListener(ActionListener listener);
}
