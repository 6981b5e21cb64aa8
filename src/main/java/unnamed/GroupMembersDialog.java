/*
 * Edits a group's membership in a modal dialog with two lists. One holds the group's current
 * members, fetched by name from the admin session; the other holds all remaining server users.
 * Arrow buttons, double clicks and the list listeners move users between the two list models,
 * inserting each one before the first entry whose name sorts after it. OK, Enter in either list,
 * or Enter in the name field sets result to 1 and calls onConfirm before disposing; Cancel or
 * Escape sets 2. Callers then read getResult, getMembers and getGroupName.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.enterprise.file.NeedReBootException;
import JP.co.obnevio.caddies.jomt.enterprise.group.Group;
import JP.co.obnevio.caddies.jomt.enterprise.member.Member;
import JP.co.obnevio.caddies.jomt.enterprise.user.User;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.rmi.RemoteException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class GroupMembersDialog extends JDialog implements ActionListener,
		ListSelectionListener {

	private Group group = null;
	/**
	 * The two models hold the dialog's working state; the JLists only display them, and every move
	 * edits the models directly.
	 */
	private DefaultListModel groupMembers = new DefaultListModel();
	private DefaultListModel availableUsers = new DefaultListModel();
	private JList groupMembersList = null;
	private JList availableUsersList = null;
	private JTextField nameField = null;
	/**
	 * "NEW" selects the new-group title; "EDIT" makes the name read-only; any other value gets the
	 * edit title with an editable name.
	 */
	private String mode = null;
	private JButton addAllButton = null;
	private JButton addButton = null;
	private JButton removeButton = null;
	private JButton removeAllButton = null;
	/**
	 * 1 means confirmed and 2 cancelled; the value stays 0 when the window is closed without any
	 * of the handlers below.
	 */
	private int result = 0;

	public GroupMembersDialog(Frame parent, Group group, String mode) {
		super(parent, true);

		this.group = group;
		this.mode = mode;

		// Members must be loaded first because loadAvailableUsers leaves out anyone already in
		// groupMembers.
		loadGroupMembers();
		loadAvailableUsers();
		JPanel topPanel = buildTopPanel();
		JPanel listPanel = buildListPanel();
		JPanel buttonPanel = buildButtonPanel();
		Container pane = getContentPane();

		setSize(200, 200);

		// mode must not be null, since equals is called on it.
		if (mode.equals("NEW")) {
			setTitle(ResourceManager.getAppResources().getString("ui.ws_group_new_dialog.title"));
		} else {
			setTitle(ResourceManager.getAppResources().getString("ui.ws_group_edit_dialog.title"));
		}

		pane.setLayout(new BorderLayout());
		pane.add(topPanel, BorderLayout.NORTH);
		pane.add(listPanel, BorderLayout.CENTER);
		pane.add(buttonPanel, BorderLayout.SOUTH);

		// Nothing is selected yet, so > and < start disabled, while >> and << are enabled only
		// when their source list has entries.
		updateButtonStates();

		pack();
		setLocationRelativeTo(parent);
	}

	private void loadGroupMembers() {

		// A null user list is treated as empty so the lookup and sort below still run.
		String[] userNames = group.getUsers();

		if (userNames == null) {
			userNames = new String[0];
		}

		// Collections.sort reorders the fixed-size list view in place, which works because only
		// element positions change.
		List members = Arrays.asList(AppContext.connection.adminSession.getUsersByName(userNames));

		// sort group members
		Collections.sort(members);

		for (int i = 0, size = members.size(); i < size; i++) {
			groupMembers.addElement(members.get(i));
		}
	}

	private void loadAvailableUsers() {
		User[] users = null;
		boolean isRetry = false;

		// The body runs once. On failure it shows a message chosen from the text after the first
		// space in the fault reason or exception message, and users stays null.
		do {
			isRetry = false;

			try {
				List userNames = Arrays.asList(AppContext.connection.adminSession
						.getAllUsers());
				Collections.sort(userNames);
				users = (User[]) userNames.toArray(new User[0]);
			} catch (NeedReBootException ne) {
				String reason = ne.getFaultReason();

				// For a reason such as "server OUT_OF_MEMORY" the suffix is "OUT_OF_MEMORY"; a
				// reason with no space gets the generic reboot message.
				if (reason.indexOf(" ") != -1) {
					String strOfCommand = reason.substring(
							reason.indexOf(" ") + 1, reason.length());

					if (strOfCommand.equals("OUT_OF_MEMORY")) {
						ErrorHandler.showErrorMessage("app",
								"server_need_reboot_out_of_memory_error.message");
					} else if (strOfCommand.equals("NO_LICENCE")) {
						ErrorHandler.showErrorMessage("app",
								"no_server_license.message");
					} else {
						ErrorHandler.showErrorMessage("app",
								"need_reboot.message");
					}

				} else {
					ErrorHandler.showErrorMessage("app",
							"need_reboot.message");
				}
			} catch (RemoteException re) {
				String message = re.getMessage();

				if (message.indexOf(" ") != -1) {
					String strOfCommand = message.substring(
							message.indexOf(" ") + 1, message.length());

					// A lost session also clears the admin session, resets the server session with
					// empty values and marks the connection as not connected.
					if (strOfCommand.equals("NO_SESSION")) {
						ErrorHandler.showErrorMessage("app",
								"cannot_connect.message");
						AppContext.connection
								.setAdminSession(null);
						AppContext.serverSession.updateSession(
								false, "", "", "",
								false);
						AppContext.connection.connected = false;
					} else {
						ErrorHandler.showErrorMessage("app",
								"fail_to_connect.message");
					}
				} else {
					ErrorHandler.showErrorMessage("app",
							"fail_to_connect.message");
				}
			}
		} while (isRetry);

		// After a failed load the available list is simply empty.
		if (users == null) {
			users = new User[0];
		}

		for (int i = 0; i < users.length; i++) {
			// Each user is compared by id against every member, so the work grows with users times
			// members.
			if (!isMember(users[i])) {
				availableUsers.addElement(users[i]);
			}
		}
	}

	private boolean isMember(User user) {
		Object[] groups = toArray(groupMembers);

		for (int i = 0; i < groups.length; i++) {
			if (isSameUser(groups[i], user)) {
				return true;
			}
		}
		return false;
	}

	private boolean isSameUser(Object obj, User user) {
		Member member = (Member) obj;
		if (member.getId().equals(user.getId())) {
			return true;
		}
		return false;
	}

	private JPanel buildTopPanel() {
		JPanel groupPanel = new JPanel(new BorderLayout());
		JLabel groupLabel = new JLabel(localizedLabel("ws.admin.group"));
		nameField = new JTextField(group.getName());
		// Enter in this field fires actionPerformed with the field's text as command, which
		// normally reaches the final branch and confirms.
		this.nameField.addActionListener(this);

		// Only "EDIT" locks the name; for a new group the name is typed here and read back through
		// getGroupName.
		if ("EDIT".equals(mode)) {
			nameField.setEditable(false);
		}

		groupPanel.add(groupLabel, java.awt.BorderLayout.WEST);
		groupPanel.add(nameField, java.awt.BorderLayout.CENTER);

		JPanel listsLabelPanel = new JPanel(new GridLayout(1, 0));
		JLabel availableUsersLabel = new JLabel(localizedLabel("ws.admin.group.belong_user"));
		// The empty middle cell keeps the two headings above the lists on either side of the
		// button column.
		JLabel dummyLabel = new JLabel();
		JLabel groupMembersLabel = new JLabel(localizedLabel("ws.admin.group.other_user"));

		listsLabelPanel.add(availableUsersLabel);
		listsLabelPanel.add(dummyLabel);
		listsLabelPanel.add(groupMembersLabel);

		JPanel topPanel = null;
		topPanel = new JPanel(new GridLayout(2, 0));
		topPanel.add(groupPanel);
		topPanel.add(listsLabelPanel);

		return topPanel;
	}

	private JPanel buildListPanel() {
		JPanel listPanel = new JPanel(new GridLayout(1, 0));
		availableUsersList = new JList(availableUsers);
		availableUsersList.setToolTipText(localizedLabel("ws.admin.group.belong_user"));
		availableUsersList
				.setCellRenderer(new MemberCellRenderer());

		availableUsersList.addMouseListener(new ListDoubleClickListener(
				this));

		availableUsersList.addListSelectionListener(this);
		availableUsersList.addKeyListener(new AvailableListKeyListener(
				this));

		JScrollPane userScrollPane = new JScrollPane(availableUsersList);
		listPanel.add(userScrollPane);

		JLabel row1col1Label = new JLabel();
		JLabel row1col2Label = new JLabel();
		JLabel row1col3Label = new JLabel();
		JLabel row2col1Label = new JLabel();
		JLabel row2col2Label = new JLabel();
		JLabel row2col3Label = new JLabel();
		JLabel row3col1Label = new JLabel();
		JLabel row3col2Label = new JLabel();

		// The twelve cells fill row by row, with blanks around each arrow, which puts >>, >, < and
		// << in the middle column of rows one to four.
		JPanel buttonPanel = new JPanel(new GridLayout(4, 3));
		addAllButton = new JButton(">>");
		addAllButton.setToolTipText(ResourceManager.getAdminBundle()
				.getString("ws.admin.group.add_all.tooltip"));
		addAllButton.setActionCommand(">>");
		addAllButton.addActionListener(this);

		addButton = new JButton(">");
		addButton.setToolTipText(ResourceManager.getAdminBundle()
				.getString("ws.admin.group.add.tooltip"));
		addButton.setActionCommand(">");
		addButton.addActionListener(this);

		removeButton = new JButton("<");
		removeButton.setToolTipText(ResourceManager.getAdminBundle()
				.getString("ws.admin.group.remove.tooltip"));
		removeButton.setActionCommand("<");
		removeButton.addActionListener(this);

		removeAllButton = new JButton("<<");
		removeAllButton.setToolTipText(ResourceManager.getAdminBundle()
				.getString("ws.admin.group.remove_all.tooltip"));
		removeAllButton.setActionCommand("<<");
		removeAllButton.addActionListener(this);

		buttonPanel.add(row1col1Label);
		buttonPanel.add(addAllButton);
		buttonPanel.add(row1col2Label);
		buttonPanel.add(row1col3Label);
		buttonPanel.add(addButton);
		buttonPanel.add(row2col1Label);
		buttonPanel.add(row2col2Label);
		buttonPanel.add(removeButton);
		buttonPanel.add(row2col3Label);
		buttonPanel.add(row3col1Label);
		buttonPanel.add(removeAllButton);
		buttonPanel.add(row3col2Label);

		JPanel buttonGroup = new JPanel(new GridLayout(1, 0));
		groupMembersList = new JList(groupMembers);
		groupMembersList.setToolTipText(localizedLabel("ws.admin.group.other_user"));
		groupMembersList
				.setCellRenderer(new MemberCellRenderer());

		groupMembersList.addMouseListener(new ListDoubleClickListener(
				this));

		groupMembersList.addListSelectionListener(this);
		groupMembersList.addKeyListener(new MemberListKeyListener(this));

		JScrollPane membersScrollPane = new JScrollPane(groupMembersList);
		buttonGroup.add(membersScrollPane);

		// From left to right: the available users, the arrow column and the members.
		JPanel mainPanel = new JPanel(new GridLayout(1, 3));
		mainPanel.add(listPanel);
		mainPanel.add(buttonPanel);
		mainPanel.add(buttonGroup);

		return mainPanel;
	}

	/**
	 * Appends ".label" to the key, so "ws.admin.group" is looked up as "ws.admin.group.label".
	 */
	private String localizedLabel(String i18nKey) {
		return AppContext.properties
				.getDefaultValue(new StringBuffer().append(i18nKey).append(".label")
						.toString());
	}

	private JPanel buildButtonPanel() {

		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton okButton = new JButton(ResourceManager.getAppResources().getString(
				"projectview.button.ok.label"));

		okButton.setToolTipText(ResourceManager.getAppResources().getString(
				"projectview.button.ok.tooltip"));

		okButton.setActionCommand("OK");
		okButton.addActionListener(this);

		JButton cancelButton = new JButton(ResourceManager.getAppResources().getString(
				"projectview.button.cancel.label"));

		cancelButton.setToolTipText(ResourceManager.getAppResources().getString(
				"projectview.button.cancel.tooltip"));

		cancelButton.setActionCommand("CANCEL");
		cancelButton.addActionListener(this);

		// ResourceManager decides whether Cancel comes before OK.
		if (ResourceManager.isCancelFirst()) {
			buttonPanel.add(cancelButton);
			buttonPanel.add(okButton);
		} else {
			buttonPanel.add(okButton);
			buttonPanel.add(cancelButton);
		}

		JPanel bottomPanel = new JPanel(new BorderLayout());
		JSeparator sep = new JSeparator();
		bottomPanel.add(sep, java.awt.BorderLayout.NORTH);
		bottomPanel.add(buttonPanel, java.awt.BorderLayout.SOUTH);

		return bottomPanel;
	}

	/**
	 * Copies the model into a new array, so callers can walk it while the model itself is changed,
	 * as "<<" does when it removes every member.
	 */
	private Object[] toArray(DefaultListModel listModel) {
		Object[] obj = new Object[listModel.size()];

		for (int i = 0; i < listModel.size(); i++) {
			obj[i] = listModel.get(i);
		}

		return obj;
	}

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	/**
	 * An empty hook called before dispose on every confirming path, including the key listeners; a
	 * subclass can override it to act on the edited state.
	 */
	public void onConfirm() {
	}

	/**
	 * Each element is cast to Member, so every entry in groupMembers must be one.
	 */
	public Member[] getMembers() {
		Object[] obj = toArray(groupMembers);
		Member[] members = new Member[obj.length];

		for (int i = 0; i < obj.length; i++) {
			members[i] = (Member) obj[i];
		}
		return members;
	}

	public String getGroupName() {
		return nameField.getText();
	}

	public void actionPerformed(ActionEvent e) {
		String command = e.getActionCommand();

		if (command.equals(">>")) {
			addMembers(toArray(availableUsers));
			updateButtonStates();

		} else if (command.equals(">")) {
			if (availableUsersList.isSelectionEmpty()) {
				return;
			}
			addMembers(availableUsersList.getSelectedValues());
			updateButtonStates();

		} else if (command.equals("<")) {
			if (groupMembersList.isSelectionEmpty()) {
				return;
			}
			removeMembers(groupMembersList.getSelectedValues());
			updateButtonStates();
		} else if (command.equals("<<")) {
			removeMembers(toArray(groupMembers));
			updateButtonStates();
		} else if (command.equals("OK")) {
			result = 1;
			this.onConfirm();
			this.dispose();
		} else if (command.equals("CANCEL")) {
			result = 2;
			this.dispose();
		} else {
			// Any other command, such as the name field's text, confirms like OK.
			result = 1;
			this.onConfirm();
			this.dispose();
		}
	}

	/**
	 * Called after every move and every selection change. The add and remove buttons need a
	 * selection, while add-all and remove-all need only a non-empty source list.
	 */
	private void updateButtonStates() {
		if (toArray(availableUsers).length < 1) {
			addAllButton.setEnabled(false);
		} else {
			addAllButton.setEnabled(true);
		}

		if (availableUsersList.getSelectedIndex() == -1) {
			addButton.setEnabled(false);
		} else {
			addButton.setEnabled(true);
		}

		if (toArray(groupMembers).length < 1) {
			removeAllButton.setEnabled(false);
		} else {
			removeAllButton.setEnabled(true);
		}

		if (groupMembersList.getSelectedIndex() == -1) {
			removeButton.setEnabled(false);
		} else {
			removeButton.setEnabled(true);
		}
	}

	private void removeMembers(Object[] selectedValues) {
		// In the administrators group this nulls protected entries in the caller's array before
		// anything moves, so those users stay members.
		filterProtected(selectedValues);

		for (int i = 0; i < selectedValues.length; i++) {
			if (selectedValues[i] != null) {
				// Each user goes back to its name position among the available users before it
				// leaves the member list.
				int index = findInsertIndex(availableUsers, (User) selectedValues[i]);
				if (index != -1) {
					availableUsers.add(index, selectedValues[i]);
				} else {
					availableUsers.addElement(selectedValues[i]);
				}

				groupMembers.removeElement(selectedValues[i]);
			}
		}
	}

	/**
	 * No entries are protected when adding.
	 */
	private void addMembers(Object[] selectedValues) {
		for (int i = 0; i < selectedValues.length; i++) {
			if (selectedValues[i] != null) {
				int index = findInsertIndex(groupMembers, (User) selectedValues[i]);
				if (index != -1) {
					groupMembers.add(index, selectedValues[i]);
				} else {
					groupMembers.addElement(selectedValues[i]);
				}

				availableUsers.removeElement(selectedValues[i]);
			}
		}
	}

	/**
	 * Returns the index of the first entry whose name compares greater than the user's name under
	 * the case-sensitive String.compareTo, or -1 to append at the end. For names bob and dave,
	 * carl gets 1 and eve gets -1.
	 */
	private int findInsertIndex(DefaultListModel list, User user) {
		int index = -1;

		for (int i = 0; i < list.getSize(); i++) {
			User entry = (User) list.get(i);
			String otherName = entry.getName();
			String userName = user.getName();
			int order = userName.compareTo(otherName);
			if (order < 0) {
				index = i;
				break;
			}
		}

		return index;
	}

	private void filterProtected(Object[] selectedValues) {
		// Only the group named "administrators" is protected: the entry shown as "administrator"
		// and the logged-in user, both matched by toString, cannot be removed from it.
		if ("administrators".equals(group.getName())) {
			String user = AppContext.connection
					.adminSession.getLoginUserName();

			for (int i = 0; i < selectedValues.length; i++) {
				if ("administrator".equals(selectedValues[i].toString())
						|| user.equals(selectedValues[i].toString())) {
					selectedValues[i] = null;
				}
			}
		}
	}

	/**
	 * Fires for both lists, because the dialog listens to each.
	 */
	public void valueChanged(ListSelectionEvent e) {
		updateButtonStates();
	}

	// Accessors used by the list listeners.
	public static int setResultOf(GroupMembersDialog dialog, int result) {
		dialog.result = result;
		return result;
	}

	public static JList getAvailableList(GroupMembersDialog dialog) {
		return dialog.availableUsersList;
	}

	public static void addMembersOf(GroupMembersDialog dialog, Object[] values) {
		dialog.addMembers(values);
	}

	public static JList getMemberList(GroupMembersDialog dialog) {
		return dialog.groupMembersList;
	}

	public static void removeMembersOf(GroupMembersDialog dialog, Object[] values) {
		dialog.removeMembers(values);
	}

	/**
	 * One label is reused for every cell: its text comes from toString, it shows the user icon,
	 * uses the list's selection colors when selected and black on white otherwise.
	 */
	private class MemberCellRenderer extends JLabel implements ListCellRenderer {

		public MemberCellRenderer() {
			// A JLabel is transparent by default, so without this the background colors set below
			// would not paint.
			setOpaque(true);
		}

		public Component getListCellRendererComponent(JList list, Object value,
				int index, boolean isSelected, boolean cellHasFocus) {

			setText(value.toString());

			if (isSelected) {
				setBackground(list.getSelectionBackground());
				setForeground(list.getSelectionForeground());
			} else {
				setForeground(Color.BLACK);
				setBackground(Color.WHITE);
			}
			
			setIcon(IconSet.getUserIcon());
			return this;
		}
	}
}
