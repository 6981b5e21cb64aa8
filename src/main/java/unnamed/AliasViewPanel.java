/*
 * Builds the alias view: a tree table rooted at a "package" node expanded from the document root,
 * with a filter button and a sync checkbox above it whose actions go to the diagram editor. Column
 * headers and accessor names are resolved once, at class load, from resource keys. The
 * constructor's buildView must run first, because it registers the table holder and model and
 * caches the three optional columns. refresh later shows or hides those columns according to
 * boolean properties. getAliasAt maps a point in the table to the node data held in its first
 * column.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jview.AliasTreeTableModel;

import java.awt.BorderLayout;
import java.awt.Point;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.table.TableColumn;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * エイリアスビュー
 */
public class AliasViewPanel extends AliasTreeController
{
	public JButton filterButton = null;
	public ToggleCheckBox syncCheckBox = null;

	/**
	 * Static, so the names, accessors and setters are resolved once and shared by every panel.
	 */
	private static final String[] columnNames =
	        loadColumnNames("projectview.alias.columns");

	private static final String[] methodNames =
	        loadColumnNames("projectview.alias.method_names");

	private static final String[] setterMethodNames =
	        loadColumnNames("projectview.alias.setter_method_names");

	/**
	 * One class per column: the tree node column, then three String columns. Each entry loads its
	 * class on first need and caches it in the static fields declared below, so the String class
	 * is loaded once and reused by the next two entries.
	 */
	private static final Class[] columnClasses = new Class[]
	{
	        AliasViewPanel.nodeColumnClass == null ? (AliasViewPanel.nodeColumnClass = loadClass("JP.co.obnevio.caddies.jomt.jview.AliasTreeTableModel")) : AliasViewPanel.nodeColumnClass,
	        AliasViewPanel.stringType == null ? (AliasViewPanel.stringType = loadClass("java.lang.String")) : AliasViewPanel.stringType,
	        AliasViewPanel.stringType == null ? (AliasViewPanel.stringType = loadClass("java.lang.String")) : AliasViewPanel.stringType,
	        AliasViewPanel.stringType == null ? (AliasViewPanel.stringType = loadClass("java.lang.String")) : AliasViewPanel.stringType
	};

	/**
	 * Kept so updateColumnVisibility can put a column back after removing it from the table.
	 */
	private TableColumn typeColumn;
	private TableColumn alias1Column;
	private TableColumn alias2Column;

	/**
	 * AliasViewPanel コンストラクタ。
	 * JTable にカラム数、ヘッダ情報等の画面表示のためのモデルを登録します。
	 * @param diagramEditor
	 * @param document プロジェクト
	 */
	public AliasViewPanel(DiagramEditor diagramEditor, ModelDocument document)
	{
		super(document);

		buildView(diagramEditor, document);
	}

	private void buildView(DiagramEditor diagramEditor, ModelDocument document)
	{
		ElementTreeNode2 root = new ElementTreeNode2();
		root.setLabel("package");
		root.setUserObject(new NodeUserData(
		        ProjectManager.getRootModel(document)));
		TreeExpander
		        .expand(
		                (DefaultMutableTreeNode) root,
		                document.getRoot());

		Object o = null;

		AliasTreeTableModel model =
		        new AliasTreeTableModel(root, columnNames, methodNames, setterMethodNames,
		                columnClasses);
		AliasTable table = new AliasTable(model);
		table.setFocusable(false);
		TableHolder tableHolder = new TableHolder(table);
		table.setAutoscrolls(true);

		// The holder and model are registered with the base class here, because refresh and the
		// lookup methods reach the table only through getTableHolder.
		setTableHolder(tableHolder);
		setModel(model);

		// --------------------------------------
		// レイアウト
		// --------------------------------------
		JPanel buttonPanel = new JPanel(new BorderLayout());

		// ボタン(フィルタ)
		filterButton = new JButton(
		        localize("projectview.alias.filter_button.label"));
		filterButton.addActionListener(diagramEditor);
		// The editor is also the checkbox's listener, so these command strings, "FILTER" here and
		// "Check" below, are what tell the two sources apart.
		filterButton.setActionCommand("FILTER");
		buttonPanel.add(filterButton, BorderLayout.NORTH);

		// チェックボックス(ダイアグラム選択との同期)
		syncCheckBox = new ToggleCheckBox(
		        localize("projectview.view.alias.sync_aliasview_with_diagram_selection.label"));
		// Starts in the state saved in the sync_with_diagram_selection property.
		syncCheckBox
		        .setSelected(AppContext.properties
		                .getBooleanWithDefault("ui.alias.group.basic.sync_with_diagram_selection"));
		syncCheckBox.addActionListener(diagramEditor);
		syncCheckBox.setActionCommand("Check");
		buttonPanel.add(syncCheckBox, BorderLayout.SOUTH);

		// JTable
		JScrollPane scrollPane = new JScrollPane(table);

		JPanel contentPanel = new JPanel(new BorderLayout());
		contentPanel.add(buttonPanel, BorderLayout.NORTH);
		contentPanel.add(scrollPane, BorderLayout.CENTER);

		setContent(new CursorManager(contentPanel));

		// --------------------------------------
		// カラムの幅の設定
		// --------------------------------------
		table.getColumnModel().getColumn(0).setPreferredWidth(100);
		table.getColumnModel().getColumn(1).setPreferredWidth(10);
		table.getColumnModel().getColumn(2).setPreferredWidth(10);
		table.getColumnModel().getColumn(3).setPreferredWidth(10);

		// --------------------------------------
		// 表示制御カラムの キャッシュ
		// --------------------------------------
		typeColumn = table.getColumnModel().getColumn(1);
		// Columns are fetched by index while all four are still present; once one is removed the
		// later indexes shift, which is why the column objects themselves are kept.
		alias1Column = table.getColumnModel().getColumn(2);
		alias2Column = table.getColumnModel().getColumn(3);

		table.updateUI();
	}

	/**
	 * Two-step lookup: the key names an array of resource ids, and each id is resolved to its
	 * text, e.g. ids {"x","y"} give {getString("x"), getString("y")}; an empty id array gives an
	 * empty result.
	 */
	private static String[] loadColumnNames(String key)
	{
		String[] ids = ResourceManager.getInstance().getStringArray(key);
		List names = new ArrayList();
		for (int index = 0; index < ids.length; index++)
		{
			names.add(ResourceManager.getInstance().getString(ids[index]));
		}
		return (String[]) names.toArray(new String[names.size()]);
	}

	/**
	 * Viewの情報を更新します。
	 *  表の更新とカラムの表示制御を実行します。
	 */
	public void refresh()
	{
		// 表の更新
		refreshTableModel();
		// カラムの表示制御
		updateColumnVisibility();
	}

	/**
	 * Tree情報の変更をテーブルモデルに反映します。
	 */
	private void refreshTableModel()
	{
		AliasTreeTableModel model = (AliasTreeTableModel) ((AliasTable) ((TableHolder) getTableHolder()).getTable()).getTreeView().getModel();

		model.refresh();
	}

	/**
	 * カラムの表示制御を行います。
	 */
	private void updateColumnVisibility()
	{
		AliasTable table = (AliasTable) ((TableHolder) getTableHolder()).getTable();

		// Each optional column follows one boolean property: it is added only if missing and
		// removed only if present, so repeated refreshes never add a column twice. addColumn
		// appends, so a column shown again lands at the right end, e.g. hiding and then showing
		// the type column puts it after alias2.
		if (AppContext.properties
		        .getBooleanWithDefault("ui.alias.group.basic.column_type"))
		{
			if (!isColumnShown(typeColumn))
			{
				table.addColumn(typeColumn);
			}
		}
		else
		{
			if (isColumnShown(typeColumn))
			{
				table.removeColumn(typeColumn);
			}
		}

		if (AppContext.properties
		        .getBooleanWithDefault("ui.alias.group.basic.column_alias1"))
		{
			if (!isColumnShown(alias1Column))
			{
				table.addColumn(alias1Column);
			}
		}
		else
		{
			if (isColumnShown(alias1Column))
			{
				table.removeColumn(alias1Column);
			}
		}

		if (AppContext.properties
		        .getBooleanWithDefault("ui.alias.group.basic.column_alias2"))
		{
			if (!isColumnShown(alias2Column))
			{
				table.addColumn(alias2Column);
			}
		}
		else
		{
			if (isColumnShown(alias2Column))
			{
				table.removeColumn(alias2Column);
			}
		}
	}

	/**
	 * Compares by identity against the columns currently in the table's column model.
	 */
	private boolean isColumnShown(TableColumn column)
	{
		AliasTable table = (AliasTable) ((TableHolder) getTableHolder()).getTable();
		Enumeration enumColumn = table.getColumnModel().getColumns();
		while (enumColumn.hasMoreElements())
		{
			TableColumn col = (TableColumn) enumColumn.nextElement();
			if (col == column)
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * AliasViewPanel 便利メソット。
	 * MessageResources から指定したキーのメッセージを返します。
	 * @param key キー
	 * @return String 指定したキーで取得したメッセージ
	 */
	public static String localize(String key)
	{
		return ResourceManager.getInstance().getString(key);
	}

	/**
	 * viewの名称を返します。
	 * @return String panelの名称
	 */
	public String getViewName()
	{
		return localizeKey("projectview.view.alias.label");
	}

	/**
	 * viewのツールチップを返します。
	 * @return String panelのツールチップ
	 */
	public String getViewTooltip()
	{
		return localizeKey("projectview.view.alias.tooltip");
	}

	private String localizeKey(String key)
	{
		return ResourceManager.getInstance().getString(key);
	}

	/**
	 * 現在のプレゼンテーションに対応するファイル数が 1 のときだけ true を返します。
	 *
	 * @return boolean
	 */
	public static boolean isSingleSelected()
	{
		// True only when the current presentation's provider reports exactly one file. The
		// provider must be an ElementViewImpl.
		PresentationRef presentationRef = AppContext.viewManager.getCurrent().getView();
		FileProvider fileProvider = AppContext.componentFactory.findFileProvider(presentationRef);
		fileProvider.getFile();
		if (((ElementViewImpl) fileProvider).getFileCount() != 1)
		{
			return false;
		}
		else
		{
			return true;
		}
	}

	/**
	 * rowAtPoint gives -1 when the point lies outside every row, which yields null; otherwise
	 * column 0 of the model holds the row's NodeUserData.
	 */
	public NodeUserData getAliasAt(int x, int y)
	{
		AliasTable table = (AliasTable) ((TableHolder) getTableHolder()).getTable();

		Point point = new Point(x, y);
		int i = table.rowAtPoint(point);
		if (i != -1)
		{
			return (NodeUserData) table.getModel().getValueAt(i, 0);
		}
		else
		{
			return null;
		}
	}

	public boolean isSyncSelected()
	{
		return syncCheckBox.isSelected();
	}

	/**
	 * Has no initializer, so the value set while columnClasses is built is not overwritten
	 * afterwards.
	 */
	public static Class nodeColumnClass;

	public static Class stringType;

	/**
	 * Turns the checked ClassNotFoundException into an error so the call can be used inside the
	 * static columnClasses initializer, where a checked exception is not allowed.
	 */
	public static Class loadClass(String className)
	{
		try
		{
			return Class.forName(className);
		}
		catch (ClassNotFoundException exception)
		{
			throw new NoClassDefFoundError(exception.getMessage());
		}
	}
}
