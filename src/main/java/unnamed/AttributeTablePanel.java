/*
 * Builds a single-selection table listing every model attribute whose type is a non-primitive
 * classifier outside java.lang. The constructor scans ModelRepository once and turns each matching
 * attribute into a row holding a check value, the attribute, its type and its parent name. It then
 * sorts the rows by the name column and wraps the table in a scroll pane. hasAttributes reports
 * whether that scan found anything.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UPrimitive;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

/**
 * 型がクラスである属性を列挙するためのテーブルを提供します。
 *
 *
 */
public class AttributeTablePanel extends TablePanelBase {
    /**
     * テーブルの属性の型ヘッダテキスト
     */
    public static final String attributeTypeHeader =
        getResourceString("projectview.table.header.attribute_type.label");

    /**
     * テーブルの属性の親ヘッダテキスト
     */
    public static final String attributeParentHeader =
        getResourceString("projectview.table.header.attribute_parent.label");

    /**
     * 属性が存在するかを示します。存在する場合はtrue。
     */
    private boolean attributesFound = true;

    /**
     * 属性テーブルパネルのコンストラクタ。
     *
     */
    public AttributeTablePanel() {
        // super(false) returns before the field initializers run, so attributesFound is already
        // true when initTable scans, and only an empty scan clears it.
        super(false);

        setLayout(new BorderLayout());
        initTable();
        scrollPane = new JScrollPane(table);
        add(BorderLayout.CENTER, scrollPane);
    }

    /**
     * 属性が存在するかを判断します。
     *
     * @return 属性が存在する場合は、true
     */
    public boolean hasAttributes() {
        // Reflects the single scan made at construction; nothing here refreshes it when the model
        // changes later.
        return attributesFound;
    }

    /**
     * テーブルを初期化します。
     */
    private void initTable() {
        // The first header is the literal "C" and labels the Boolean check value of each row.
        columnNames = new String[4];
        columnNames[0] = "C";
        columnNames[1] = nameHeader;
        columnNames[2] = attributeTypeHeader;
        columnNames[3] = attributeParentHeader;

        Object[][] rowData = buildTableData(columnNames.length);
        tableModel = new DataTableModel(rowData, columnNames);
        table = new JTable(tableModel);
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.setShowGrid(true);
        table.getColumnModel().setColumnMargin(0);
        // Columns are looked up by their header text, so the headers must stay distinct.
        table.getColumn("C").setMaxWidth(30);
        table.getColumn(nameHeader).setPreferredWidth(160);
        table.getColumn(attributeTypeHeader).setPreferredWidth(160);
        table.getColumn(attributeParentHeader).setPreferredWidth(360);
        table.setRowSelectionAllowed(true);

        // 名前カラムを基準にソート
        tableModel.sortByColumn(getColumnIndex(table, nameHeader));
        // Header clicks are delivered to this panel's own mouse listener methods.
        table.getTableHeader().addMouseListener(this);
    }

    /**
     * テーブルデータを作成して返却します。
     * 
     * @param columns テーブルの列数
     *
     * @return テーブルデータ
     */
    private Object[][] buildTableData(int columns) {
        List elementList = collectAttributes();
        // No matches yields null rather than an empty array, and that null is what the table model
        // receives.
        if ((elementList == null) || (elementList.size() == 0)) {
            return null;
        }
        Object[][] rowData = new Object[elementList.size()][columns];
        int rowIndex = 0;
        for (Iterator iterator = elementList.iterator(); iterator.hasNext();) {
            int columnIndex = 0;
            UAttribute attribute = (UAttribute) iterator.next();
            // Cell order must match the header order set in initTable; every row starts checked,
            // and the attribute object itself fills the name column.
            rowData[rowIndex][columnIndex++] = new Boolean(true);
            rowData[rowIndex][columnIndex++] = attribute;
            rowData[rowIndex][columnIndex++] = attribute.getType();
            rowData[rowIndex][columnIndex++] = attribute.getParentName();
            rowIndex++;
        }

        return rowData;
    }

    /**
     * 属性モデル要素をコレクトします。
     * モデル要素の取得には、ModelRepositoryを使っています。
     * 
     * @return 属性モデル要素のリスト
     */
    private List collectAttributes() {
        UModelElement element;
        UClassifier classifier;
        UClassifier attributeClass;
        List attributeList = new ArrayList();

        // Walks every element by index; only classifiers contribute, and each of their structural
        // features is read as a UAttribute.
        int count = ModelRepository.getElementCount();
        for (int i = 0; i < count; i++) {
            element = ModelRepository.getElement(i);
            if (element instanceof UClassifier) {
                classifier = (UClassifier) element;

                Object[] attributeTemp = classifier.getStructuralFeatures().toArray();
                UAttribute tempAttribute;
                for (int j = 0; j < attributeTemp.length; j++) {
                    tempAttribute = (UAttribute) attributeTemp[j];
                    attributeClass = tempAttribute.getType();
                    // An attribute is kept only when its type is set, is not a UPrimitive and is
                    // not under java.lang; e.g. a String-typed attribute is dropped, while one
                    // typed by a model class is kept.
                    if (!((attributeClass == null) || attributeClass instanceof UPrimitive || isJavaLangType(attributeClass))) {
                        attributeList.add(tempAttribute);
                    }
                }

            }
        }

        // Only clears the flag; a non-empty scan leaves it at its initial true.
        if (attributeList.size() == 0) {
            attributesFound = false;
        }

        return attributeList;
    }

    /**
     * 指定されたクラスの親がjava.langかどうかを調べ、
     * java.langの場合はtrueを返却します。
     *
     * @param classifier 属性モデル要素クラス
     * @return java.langの時は、true
     */
    private boolean isJavaLangType(UClassifier classifier) {
        // Checks exactly two namespace levels: the direct parent must be named "lang" and its
        // parent "java". For example, java.lang.Integer matches, while a type in java.util or in a
        // root-level "lang" package does not; whatever lies above "java" is not checked.
        UModelElement parent = classifier.getNamespace();
        if ((parent != null) &&
            (parent.getNameString().equals("lang"))) {
            UModelElement grandParent = parent.getNamespace();
            if ((grandParent != null) &&
                (grandParent.getNameString().equals("java"))) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }
}
