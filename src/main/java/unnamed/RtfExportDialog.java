package unnamed;

import JP.co.obnevio.caddies.jomt.jcontrol.xmi.writer.XMLExporter;
import JP.co.obnevio.caddies.jomt.rtf.RtfUtil;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.MissingResourceException;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * <br>
 *			A base class that displays the option dialog for the RTF export. <br>
 *<br>
 */

public class RtfExportDialog extends JDialog implements ActionListener {

	/** "自動でオープン"チェックボックス. */
	private JCheckBox openAfterExportBox;

	/** ページ設定ボタン. */
	private JButton pageSetupButton = null;

	/** オプションボタン. */
	private JButton optionButton = null;

	/** 作成ボタン. */
	private JButton createButton = null;

	/** 選択ボタン. */
	private JButton selectButton = null;

	/** キャンセルボタン. */
	private JButton cancelButton = null;

	/** the ID of the button pressed: 1 for create, 2 for cancel. */
	private int result = 2;
	private ElementTree tree = null;

	/**
	 * Holds the export path. getFileName appends ".rtf" when it is missing.
	 */
	private FileNameField fileNameField; //the input area to confirm the file name.
	private List selectedPackages = new ArrayList();	// the packages to export.
	private File selectedFile = null; //the file to be exported.

	/**
	* 	Constructor. <br>
	* <br>
	* @param parent 親のFrame
	* @param fileName initial file name, or null for the default
	*/
	public RtfExportDialog(Frame parent, String fileName) {
		super(parent, true);
	
		JPanel mainPanel = buildMainPanel(fileName);
		JPanel buttonPanel = buildButtonPanel();

		Container contentPane = getContentPane();
		this.setTitle(localize("ui.dialog.rtf_convert.title"));
		contentPane.setLayout(new BorderLayout());
		contentPane.add(mainPanel, BorderLayout.CENTER);
		contentPane.add(buttonPanel, BorderLayout.SOUTH);
		// pack() runs right after this and resizes the dialog to its preferred size, so this size
		// does not stay in effect.
		this.setSize(700, 500);
		this.pack();
		this.setLocationRelativeTo(parent);
	}

	/**
	*	returns the panel of the dialog.
	*
	* @return main panel
	*/
	private JPanel buildMainPanel(String fileName) {

		JPanel mainPanel = new JPanel(new BorderLayout());

		mainPanel.add(buildTreePanel(), BorderLayout.CENTER);
		mainPanel.add(buildFileNamePanel(fileName), BorderLayout.SOUTH);

		return mainPanel;
	}

	/**
	 *	returns the file name panel.
	 *
	 * @return file name panel
	 */
	private JPanel buildFileNamePanel(String fileName) {

		GridBagHelper gridBagHelper = new GridBagHelper();
		
		JPanel panel = new JPanel(gridBagHelper);

		JLabel nameLabel = new JLabel(localize("ui.export_rtf_document_dialog.file_name.label"));
		gridBagHelper.addComponentWithWeight(nameLabel, 1, 1.0, false);
		panel.add(nameLabel);

		this.fileNameField = new FileNameField();
		String defaultName;
		if(fileName == null) {
			defaultName = defaultFileName();
		} else {
			defaultName = fileName;
		}

		this.fileNameField.setText(defaultName);


		gridBagHelper.addComponentWithWeight(this.fileNameField, 1, 7.0, false);
		panel.add(this.fileNameField);
		
		selectButton = new JButton(localize("ui.button.select.label"));
		gridBagHelper.addComponentWithWeight(selectButton, 1, 1.0, true);
		panel.add(selectButton);
		selectButton.addActionListener(this);
		
		return panel;
	}

	/**
	 *	returns the file name.
	 *
	 * @return default file name
	 */
	private String defaultFileName() {
		
		StringBuffer defaultName = new StringBuffer();
		// The default path is the last used directory joined to the current model's name, for
		// example a directory and model name "Shop" give that directory plus "Shop.rtf".
		defaultName.append(AppContext.getWorkDir());
		defaultName.append(File.separator);
		defaultName.append(ProjectManager.getCurrentModel().getNameString());
		defaultName.append(".rtf");
		
		return defaultName.toString();
	}

	/**
	 *	returns the panel containing the tree element.
	 *
	 * @return tree panel
	 */
	private JPanel buildTreePanel() {
		
		JPanel panel = new JPanel(new GridLayout(0, 1));
		panel.add(buildTree());
		panel.setOpaque(true);

		return panel;		
	}
	
	/**
	 * Create the scroll pane containing the tree panel.
	 *
	 */	 
	private JScrollPane buildTree()
	{
		tree = new ElementTree();
		UModel model = ProjectManager.getCurrentModel();
		//Create the root node
		ElementTreeNode rootNode = new ElementTreeNode(model);
		rootNode.setNodeType("package");
		rootNode.setUserObject(new NodeUserData(ProjectManager.getCurrentModel()));
		ModelDocument doc = AppContext.projectManager.getProject().doc;
		// The tree is expanded and its saved state restored from the project document's root
		// before the model is loaded into it.
		TreeExpander.expand((DefaultMutableTreeNode) rootNode, doc.getRoot());
		ElementTreeModel elementModel = new ElementTreeModel(rootNode);
	    elementModel.addTreeModelListener(tree);
    TreeStateHelper.restoreState(rootNode, doc.getRoot());
	    elementModel.loadModel(model);
		tree.setModel(elementModel);
		tree.setAutoscrolls(true);
		// The renderer background follows the current theme, and the code assumes that theme is a
		// ColorTheme.
		tree.setSelectionStyle(2);	
		tree.setShowsRootHandles(true);	
		TreeCellRenderer render = new ThemedTreeRenderer();

        ((JTree)tree).setBackground(((ColorTheme)ThemeManager.getCurrentTheme()).getColor());

        ((ThemedTreeRenderer)render).setBackgroundNonSelectionColor(
        		((ColorTheme)ThemeManager.getCurrentTheme()).getColor());
		tree.setCellRenderer(render);
		TreeSelectionModel selectionModel = tree.getSelectionModel();
        selectionModel.setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
   		addTreeMouseListener();
   		return new JScrollPane(tree);
	}
		
	/**
	* Add the mouse listener to the tree
	*
	*/
	private void addTreeMouseListener()
	{
		MouseListener ml = new MouseAdapter()
		{
			/**
			* Mouse press event handler.
			*
			*/
			public void mousePressed(final MouseEvent e){
				if (e.getSource() == tree){
					handleTreeClick(e);
				}
			}
		};
		tree.addMouseListener(ml);
	}

	/**
	* Handle the tree click.
	*
	* @param e the {@link MouseEvent}
	*/
	private void handleTreeClick(MouseEvent e)
	{
		// mousePressed fires after the tree has already changed its selection, so this reads the
		// node under the click. The bounds test keeps clicks beside the row from toggling it.
		ElementTreeNode node = (ElementTreeNode)tree.getLastSelectedPathComponent();
        TreePath path = tree.getSelectionPath();
        if ( (node != null) && (path != null)) {
            Rectangle bounds = tree.getPathBounds(path);
			boolean hit = bounds.contains(e.getPoint());
			if (hit) {
				node.toggleChecked();
				// Checking or unchecking a node sets every node below it the same way,
				// recursively.
				propagateSelection(node);
				tree.repaint();
			}
		}
	}

    /**
     * Copies the check state of the node to all its descendants.
     */
    private void propagateSelection(ElementTreeNode node) {
        Enumeration children = null;
        ElementTreeNode aNode = null;
        children = node.children();
        while (children.hasMoreElements()) {
            aNode = (ElementTreeNode)children.nextElement();
            aNode.setChecked(node.isChecked());
            propagateSelection(aNode);
        }
    }
	
	private JPanel buildButtonPanel(){
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		
		openAfterExportBox = new JCheckBox(localize("ui.export_rtf_document_dialog.auto_open_document.label"));
		openAfterExportBox.setActionCommand("AutoOpenDocument");
        boolean openEditor = AppContext.properties.getBooleanWithDefault(
                "ui.export_rtf.group.basic.open_document_after_export");
        openAfterExportBox.setSelected(openEditor);
		openAfterExportBox.addActionListener(this);
		
		//ページ設定ダイアログオープンボタン
		pageSetupButton = new JButton(localize("ui.export_rtf_document_dialog.page_setting.label"));
		pageSetupButton.addActionListener(this);

		//オプション設定ダイアログオープンボタン
		optionButton = new JButton(localize("ui.export_rtf_document_dialog.option.label"));
		optionButton.addActionListener(this);
		
		//the 'Create' button
		createButton = new JButton(localize("ui.export_rtf_document_dialog.create.label"));

		createButton.addActionListener(this);
		
		//the 'Cancel' button
		cancelButton = new JButton(ResourceManager.getInstance().getString("projectview.button.cancel.label"));
		cancelButton.setToolTipText(ResourceManager.getInstance().getString("projectview.button.cancel.tooltip"));
		cancelButton.addActionListener(this);
	

		panel.add(openAfterExportBox);
		panel.add(optionButton);
		panel.add(pageSetupButton);
		// The order of the cancel and create buttons follows the platform convention that
		// ResourceManager reports.
		if (ResourceManager.isCancelFirst()) {
	        panel.add(cancelButton);
	        panel.add(createButton);
		} else {
	        panel.add(createButton);
	        panel.add(cancelButton);
		}
		
		JPanel borderBox = new JPanel(new BorderLayout());
		borderBox.add(new JSeparator(), BorderLayout.NORTH);
		borderBox.add(panel, BorderLayout.SOUTH);
		
		return borderBox;
	}

	/**
	*	Returns the option ID selected by the user.
	*
	* @return selected option ID.
	*/
	public int getResult() {
		return result;
	}

	/**
	* Returns the selected file name.
	*
	* @return selected file name.
	*/
	public String getFileName() {

		String name = fileNameField.getText();

		// Only ".rtf" and ".RTF" are accepted as extensions, so for example "a.Rtf" becomes
		// "a.Rtf.rtf".
		if( name.endsWith(".rtf") || name.endsWith(".RTF")) {
			return name;
		}
		StringBuffer fileName = new StringBuffer();
		fileName.append(name);
		fileName.append(".rtf");
		return fileName.toString();
	}

	/**
	*	The internal event handlers. <br>
	* <br>
	* @param event イベント
	*/
	public void actionPerformed(ActionEvent event) {
		
		Object src = event.getSource();
		if (src == openAfterExportBox) {
			boolean selected = openAfterExportBox.isSelected();
			AppContext.properties.setBoolean("ui.export_rtf.group.basic.open_document_after_export", selected);
		} else 
		if (src == pageSetupButton) {
			showPageSetup();
		} else if (src == optionButton) {
			showOptions();
		} else if (src == selectButton) {
			chooseFile();
		} else if (src == cancelButton) {
			result = 2;
			dispose();
		} else if(src == createButton) {

			selectedPackages = getSelectedPackages();
			
			// When no package is checked or the name field is empty, the dialog stays open with
			// result unchanged and gives no message.
			if (selectedPackages.isEmpty() || this.fileNameField.getText().equals("")) {//confirm packages
				return;
			} else {
				// The chosen packages are handed to RtfUtil before the dialog closes with result
				// 1.
				RtfUtil.setUISelectedPackages(selectedPackages);
				result = 1;
				dispose();
			}
		}
	}

	/**
	* Shows the page setup dialog. <br>
	* <br>
	*/
	private void showPageSetup() {

		// The PageSetup constructor opens the page setup dialog, so creating the object is enough.
		class PageSetup extends PageSetupDialog {
			
			public PageSetup() {
				super();
				showPageDialog();
			}
		}

		new PageSetup();
	}

	/**
	* Displays the option settings dialog for the Rtf format.
	*/
	private void showOptions() {
		
		MainWindow mw = AppContext.viewManager.getMainWindow();
		Frame owner = (Frame) mw.getFrame();

		PreferencesDialog.createDialog(owner).setVisible(true);

	}
	
	/**
	* Selects the document filename.
	*/
	private void chooseFile() {

		FileChooser chooser = createSaveDialog();

		if (!chooser.showDialog()) {
			return;
		}
	
		selectedFile = chooser.getSelectedFile();
	
		if (selectedFile == null) {
			return;
		}

		String name = selectedFile.getAbsolutePath();
		String folderPath =	selectedFile.getParent();
		// The last directory is saved even when the extension still has to be added.
		AppContext.setWorkDir(folderPath);
		if (!name.endsWith(getExtension())) {
			StringBuffer sb = new StringBuffer();
			sb.append(name);
			sb.append(getExtension());
			name = sb.toString();
		}

		fileNameField.setText(name);	
	}

	/**
	*	Creates the save dialog.
	*
	* @return save dialog
	*/
	private FileChooser createSaveDialog() {

		String initialFilePath = AppContext.getWorkDir();

		FileChooser chooser =
			AppContext.componentFactory.createFileChooser(initialFilePath, "Save Dialog");
		chooser.addFilter(getFormatName(), getFormatDescription());

		return chooser;

	}

	/**
	*	Returns the file type of this exporter. <br>
	* <br>
	* @return file type of this exporter
	*/
	public String getExtension() {
		return ".rtf";
	}

	/**
	*	Returns the file format of this exporter. <br>
	* <br>
	* @return file format of this exporter
	*/
	public String getFormatName() {
		return "rtf";
	}

	/**
	* Returns the description of the format. <br>
	* <br>
	* @return description of this writer
	*/
	public String getFormatDescription() {

		return "Word of Microsoft Office 1997-2002";
	}

    
	/**
	* Returns the selected packages in the tree. <br>
	* If the user tries to export all elements by manipulating UI to select every package (only), whole model is treated 
     * as if the top node has been selected. <br>
	* <br>
	* @return selected packages to export
     */
    
    public List getSelectedPackages() {
    	
    	List packages = new ArrayList();
		// Only as many rows as there are packages in the project are visited. Rows holding
		// non-package nodes use up that count, so later packages can be missed.
		int rows = countPackages();
		boolean isRootSelected = false;

		for(int i = 0; i < rows; i++) {
			// Expanding row i makes its children visible as the following rows before they are
			// reached, so the visible rows keep growing while the loop runs.
			tree.expandRow(i);
			TreePath path = tree.getPathForRow(i);
			ElementTreeNode node = (ElementTreeNode)path.getLastPathComponent();
			Object obj = node.getUserObject();

			if(node.isChecked() && obj instanceof NodeUserData) {
				packages.add(((NodeUserData)obj).getElement());
			}
	       	// Row 0 is the model root, and a checked root is one condition for exporting the whole
	       	// model.
	       	if (i == 0)  { //if root is selected means wholeProjectExport
	       		if(node.isChecked()) {
              	 isRootSelected = true;
	       		}
	       	}
		
		}
		//A manual selection of every package counts as a whole-model export.
		if (isRootSelected && packages.size() == countPackages()) {
        	XMLExporter.setForWhole(true);
		} else {
	    	XMLExporter.setForWhole(false);
	    }
		return packages;
	}
	public String localize(String key) {
		try {
			return ResourceManager.getInstance().getString(key);
		}catch(MissingResourceException e) {
			// A missing key returns the key text itself, so the dialog still opens without a label
			// resource.
			return key;
		}
	}

	/** 
	*	returns the number of the packages included in the project.
	*
	* @return number of packages
	*/
	public int countPackages() {

		Iterator iterator = AppContext.projectManager.getProject().doc.entityIterator();
		int packageNum = 0;

		while (iterator.hasNext()) {
			// Counts the elements of every depth in the project document that are packages.
			if(iterator.next() instanceof UPackage) {
				packageNum = packageNum + 1;
			}
		}
		return packageNum;
	}
}
