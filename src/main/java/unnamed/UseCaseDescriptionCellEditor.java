/*
 * Edits use case description cells in both tables and trees, showing a word-wrapping text area in
 * a scroll pane or, for rows whose template item option is the use case level type, a level combo
 * box. The valueHandler field carries values between the editor calls: its setValue writes into
 * textComponent, and its getValue reads back either the combo box's selected level string or that
 * component's text. What getCellEditorValue returns therefore depends on which component the last
 * get...EditorComponent call installed. The shared text area also opens a cached popup menu whose
 * Paste item is rewritten on each popup to carry the click position.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.Template;
import JP.co.obnevio.caddies.jomt.jmodel.UCDescriptionProperty;
import JP.co.obnevio.caddies.jomt.jmodel.UCDescriptionTemplateItem;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.Serializable;
import java.util.EventObject;
import java.util.HashMap;

import javax.swing.AbstractCellEditor;
import javax.swing.JComboBox;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.table.TableCellEditor;
import javax.swing.text.JTextComponent;
import javax.swing.tree.TreeCellEditor;

public class UseCaseDescriptionCellEditor extends AbstractCellEditor
                                          implements TableCellEditor,
                                                     TreeCellEditor {

    /**
     * テキストコンポーネント
     */
    public JTextComponent textComponent;

    /**
     * テキストエリア
     */
    private JTextArea textArea;

    /**
     * テキストフィールド
     */
    private JTextField textField;

    /**
     * スクロールペイン
     */
    private JScrollPane scrollPane;

    /**
     * エディタコンポーネント
     */
    private Component currentComponent;

    /**
     * ユースケース記述用のリソース
     */
    private static MultiResourceBundle resourceBundle;

    /**
     * フォーマッタ（メニュー項目ファクトリー）のリソース
     */
    private MenuItemFactory textFormatter;

    /**
     * レイアウト・ヘルパ
     */
    private LayoutHelper layoutHelper;

    /**
     * メニューキャッシュ
     */
    private HashMap popupCache = new HashMap();

    /**
     * フォーカスハンドラー
     */
    private FocusHandler focusHandler = new FocusHandler("UCDescriptionUpdate");

    /**
     * 値ハンドラー
     */
    public EditorValueHandler valueHandler;

    /**
     * マウスのクリック可能な最小値
     */
    public int minClickCount = 1;

    /**
     * Supplies the template item for each table row, which decides whether that row gets the level
     * combo box.
     */
    private Template template;

    private UCDescriptionProperty descriptionProperty;

    /**
     * コンストラクタ
     *
     */
    public UseCaseDescriptionCellEditor(Template template) {
        super();

        this.template = template;

        descriptionProperty = UCDescriptionProperty.getInstance();

        // Replaces the field's default of 1, so isEditable needs a double click for mouse events,
        // while other events start editing at once.
        minClickCount = 2;

        // テキストフォーマット用リソースバンドル
        if (resourceBundle == null) {
            // Static and shared by every instance, so only the first constructor loads it, and a
            // null result throws before any editor is built without it.
            resourceBundle = ResourceManager.getInstance();
            if (resourceBundle == null) {
                throw new RuntimeException("resource not found for " +
                                            "usecase description");
            }
        }

        // レイアウトヘルパを生成
        layoutHelper = new LayoutHelper();

        // テキストフォーマッタ（メニュー項目ファクトリー）の生成
        textFormatter = new MenuItemFactory(resourceBundle);
        // The menu factory receives the layout helper's actions and later builds the popup menu in
        // getPopupMenu.
        textFormatter.setActions(layoutHelper.createActions());

        // テキストエリアの生成
        textArea = new JTextArea();
        textArea.setLineWrap(true);
        textArea.setWrapStyleWord(true);
        // Focus events on the text area and the text field go to the shared focusHandler, whose
        // fireUpdate is also what notifyUpdate calls.
        textArea.addFocusListener(focusHandler);
        textArea.addMouseListener(new MouseListener() {
            /** マウスボタンをクリックした時の処理 */
            public void mouseClicked(MouseEvent e) {
                // マウスがポップアップ・トリガーとなっている場合
                if (MouseEventUtil.isPopupTrigger(e) &&
                    !e.isShiftDown()) {
                    // A shift-click and tool mode both suppress the popup.
                    if (MouseEventUtil.isToolMode(e)) {
                        return;
                    }

                    showPopupMenu(e);
                }
            }

            /** ポップアップメニューを表示する */
            private void showPopupMenu(MouseEvent e) {
                // ペーストの座標を決定
                BaseApplication.getInstance().setPoint(new Point(e.getX(), e.getY()));
                Object selection = null;

                // メニューを取得して表示
                PopupMenu popupMenu =
                    getPopupMenu(
                        "diagramview.popupmenu.usecase_description_popup");
                // No menu is shown when the factory could not build one.
                if (popupMenu != null) {
                    addPasteItem(popupMenu, e);

                    popupMenu.show(e.getComponent(),
                        e.getX(),
                        e.getY());
                }
            }

            /** Paste に座標を設定する */
            private void addPasteItem(PopupMenu popupMenu, MouseEvent e) {
                double x = e.getX();
                double y = e.getY();

                // メニューアイテムを取得する
                MenuComponent[] items = popupMenu.getMenuItems();
                String pasteStr = "Paste";
                MenuItem menuItem = findItem(items, pasteStr);

                // "ペースト" に座標をくっつける
                if(menuItem != null) {
                    // Appends the click position as doubles, so a click at (12, 30) yields
                    // Paste%12.0,30.0.
                    String pasteCommand =
                        pasteStr + "%" + String.valueOf(x) + "," + String.valueOf(y);
                    runPaste(menuItem, pasteCommand);
                }
            }

            /** メニュー項目を取得する */
            private MenuItem findItem( MenuComponent[] items, String str ){
                // PopupMenuの中のからメニューアイテムを取得する
                for( int i = 0; i < items.length; i++ ){
                    if( items[i] instanceof JMenuItem ){
                        MenuItem item = (MenuItem)items[i];
                        // Only JMenuItem entries are checked, and only the part before the first %
                        // is compared, so a Paste item already rewritten by an earlier popup still
                        // matches.
                        String cmdName = item.getCommandName().split("%")[0];
                        if( cmdName.equals(str)){
                            return item;
                        }
                    }
                }
                return null;
            }

            /**
             * 自身のコンポーネントに対応したポップアップメニューを取得
             * します。<br>
             * メニューが存在しない場合は新たに作成します。
             *
             * @return ポップアップメニュー
             */
            public PopupMenu getPopupMenu(String menuKey) {
                // Menus are cached per key; a null result is not cached, so creation is tried
                // again on the next popup.
                PopupMenu menu = (PopupMenu)popupCache.get(menuKey);

                // ポップアップメニューがまだ構築されていない場合は、
                // リソースを元に構築する
                if (menu == null) {
                    menu = AppContext.componentFactory.createStereotypeView(menuKey, textFormatter);
                    if (menu != null) {
                        popupCache.put(menuKey, menu);
                    }
                }
                return menu;
            }

            /** メニュー項目のリスナーを外し、コマンドとアクションを差し替える */
            public void runPaste(MenuItem item, String command) {
                // Every listener is removed before the new ActionItem is attached, so the cached
                // item carries only the latest click's command and action.
                ActionListener[] listeners = item.getListeners();
                for(int i = 0; i < listeners.length; i++) {
                    item.detachListener( listeners[i] );
                }
                ActionItem actionItem = new ActionItem(command);
                // 文字列だけ入れかえる
                item.setCommandName( command );

                item.attachAction(actionItem);
            }

            public void mouseEntered(MouseEvent e) {
            }
            public void mouseExited(MouseEvent e) {
            }
            public void mousePressed(MouseEvent e) {
            }
            public void mouseReleased(MouseEvent e) {
            }
        });

        textField = new JTextField();
        textField.addFocusListener(focusHandler);

        // スクロールペインの生成
        scrollPane = new JScrollPane(textArea);

        // 値ハンドラの生成
        valueHandler = new EditorValueHandler() {
            public void setValue(Object value) {
                // Writes into textComponent rather than the handler's value field, creating a text
                // area on first use so the get...EditorComponent methods can read the text back.
                if (textComponent == null) {
                    textComponent = new JTextArea("");
                }
                textComponent.setText(value != null ? value.toString() : "");
            }

            public Object getValue() {
                if (currentComponent instanceof JComboBox) {
                    int i = ((JComboBox)currentComponent).getSelectedIndex();
                    // No selection maps to index 0, the first level string.
                    if (i == -1) {
                        i = 0;
                    }
                    return descriptionProperty.getUseCaseLevelComboBoxStrings().get(i);
                }
                return textComponent.getText();
            }
        };
    }

    /**
     * テキストエリアを返します。
     *
     * @return テキストエリア
     */
    public JTextArea getTextArea() {
        return textArea;
    }

    //
    // セルエディタの実装
    //

    /**
     * 編集された値を返します。
     * AbstractCellEditor の同名メソッドを上書きしています。
     * @return 編集された値
     */
    public Object getCellEditorValue() {
        return valueHandler.getValue();
    }

    /**
     * 編集可能であるかを返します。
     * @param e マウスイベント
     * @return true：編集可能
     */
    public boolean isCellEditable(EventObject e) {
        return valueHandler.isEditable(e);
    }

    /**
     * 選択可能であるかを返します。
     * @param e マウスイベント
     * @return true：選択可能
     */
    public boolean shouldSelectCell(EventObject e) {
        return valueHandler.shouldSelect(e);
    }

    /**
     * 編集を停止します。
     * @return true：編集停止可能
     */
    public boolean stopCellEditing() {
        return valueHandler.stopEditing();
    }

    /**
     * 編集を中断します。
     */
    public void cancelCellEditing() {
        valueHandler.cancelEditing();
    }

    /**
     * 編集した値の変更更新通知を行うためのメソッドです。
     * フォーカスハンドラのメソッド呼び出しを依頼します。
     */
    public void notifyUpdate() {
        focusHandler.fireUpdate();
    }

    //
    // ツリーセルエディタの実装
    //

    /**
     * ツリー用のセルエディタコンポーネントを取得します。
     * @return ツリーセルエディタコンポーネント
     */
    public Component getTreeCellEditorComponent(JTree tree, Object value,
            boolean isSelected, boolean expanded, boolean leaf, int row) {
        // 値の設定
        String stringValue = tree.convertValueToText(value,
                isSelected, expanded, leaf, row, false);
        // The node is converted to text first, and setValue writes it into whatever component
        // textComponent holds at this moment.
        valueHandler.setValue(stringValue);

        // テキストコンポーネント、描画コンポーネントの準備
        String text = textComponent.getText();
        // The tree editor gets a fresh JTextArea in a new scroll pane on each call, so it lacks
        // the shared area's popup menu and focus listener, and textComponent now points at that
        // new area.
        textComponent = new JTextArea(text);
        currentComponent = new JScrollPane(textComponent);

        return currentComponent;
    }

    //
    // テーブルセルエディタの実装
    //

    /**
     * テーブル用のセルエディタコンポーネントを取得します。
     * @return テーブルセルエディタコンポーネント
     */
    public Component getTableCellEditorComponent(JTable table, Object value,
            boolean isSelected, int row, int column) {
        // 値の設定
        valueHandler.setValue(value);

        // テキストコンポーネント、描画コンポーネントの準備
        String text = textComponent.getText();
        // The text set through the previous textComponent is copied into the shared area, which
        // then becomes textComponent, with the shared scroll pane as the default editor.
        textArea.setText(text);
        textComponent = textArea;
        currentComponent = scrollPane;

        // For a level-type row a combo box replaces the text editor, preselecting the cell's value
        // when it is non-empty, and getValue then returns the selected level string instead of the
        // text.
        if (((UCDescriptionTemplateItem)template.getTemplateItem(row)).getOption().equals(
                UCDescriptionTemplateItem.USECASE_LEVEL_TYPE)) { // ユースケースレベル(型)
            if (value != null && !value.equals("")) {
                currentComponent =
                    descriptionProperty.createUseCaseLevelComboBox((String)value);
            } else {
                currentComponent =
                    descriptionProperty.createUseCaseLevelComboBox();
            }
        }

        return currentComponent;
    }

    /**
     * 編集値とフォーカスを扱うハンドラ
     *
     */
    protected class EditorValueHandler
    implements FocusListener, Serializable {

        /**
         * 評価値
         */
        public Object value;

        /**
         * コンストラクタ
         */
        public EditorValueHandler() {
            super();
        }

        /**
         * 評価値を返します。
         * @return 評価値
         */
        public Object getValue() {
            return value;
        }

        /**
         * 評価値を設定します。
         * @param v 評価値
         */
        public void setValue(Object v) {
            value = v;
        }

        /**
         * 編集可能性の判定を行います。
         * @param e マウスイベント
         * @return true：編集可能
         */
        public boolean isEditable(EventObject e) {
            if (e instanceof MouseEvent) {
                // With minClickCount at 2, a single click returns false and a double click returns
                // true.
                return ((MouseEvent)e).getClickCount() >= minClickCount;
            }
            else {
                return true;
            }
        }

        /**
         * 選択可能性の判定を行います。
         * @param e マウスイベント
         * @return true：選択可能
         */
        public boolean shouldSelect(EventObject e) {
            return true;
        }

        /**
         * 編集を停止します。
         * @return true：編集停止可能
         */
        public boolean stopEditing() {
            // Always accepts the stop, notifying listeners through AbstractCellEditor's
            // fireEditingStopped.
            fireEditingStopped();
            return true;
        }

        /**
         * 編集を中断します。
         */
        public void cancelEditing() {
            fireEditingCanceled();
        }

        /**
         * コンポーネントがフォーカスを失ったときに呼び出されます。
         * フォーカスロストの際に編集の停止を行います。
         * @param e フォーカスイベント
         */
        public void focusLost(FocusEvent e) {
            // Losing focus ends editing through the outer editor's stopCellEditing, which in turn
            // runs this handler's stopEditing.
            stopCellEditing();
        }

        /**
         * コンポーネントがフォーカスを得た時に呼び出されます。
         * @param e フォーカスイベント
         */
        public void focusGained(FocusEvent e) {
        }
    }
}
