/*
 * A property tab that shows the name of a state's entry in one text field. buildContents lays out
 * the labelled field, and updateView fills it from the state with the controls disabled until the
 * text is set. getSelectableItems packs the field's text into one ModelParameters under key "e7"
 * for the state class, whose Class object is looked up by name once and cached.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.ModelParameters;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UState;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

/**
 * 状態のEntryテキストフィールドとラベルを表すコンポーネントクラス。
 *
 */

public class StateEntryPanel extends PropertyTab {

    /* 項目ラベルとテキストフィールド */
    public FileNameField entryField = null;

    /**
     * Stays null until getSelectableItems first loads and caches it.
     */
    public static Class stateClass;

    /**
     * コンポーネントを構築する。
     *
     */
    public void buildContents() {
        JPanel panel = new JPanel(new BorderLayout());

        JPanel entryPanel = new JPanel();
        GridBagHelper gridbag = new GridBagHelper();
        entryPanel.setLayout(gridbag);

        // entry
        this.entryField = new FileNameField();
        this.entryField.setBackground(Color.white);
        // The same label key also gives the tab's title in getTitle.
        this.addLabeledRow(
            entryPanel,
            gridbag,
            "projectview.item.entry.label",
            this.entryField);

        panel.add(BorderLayout.NORTH, entryPanel);
        this.add(panel);
    }

    /**
     * 操作されたコンポーネントとその値を返す。
     * @return 操作されたコンポーネントとその値のリスト
     */
    public List getSelectableItems() {
        List results = new ArrayList();
        // Each call builds a new one-element list, and the field's text is taken as it is,
        // including an empty string.
        Object obj = new ModelParameters(
            this.modelElement,
            1,
            stateClass == null ? (stateClass = loadClass("JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UState")) : stateClass
        );
        ((ModelParameters)obj).put("e7", this.entryField.getText());
        results.add(obj);
        return results;
    }

    /**
     * タイトルを返す。
     * @return タイトル
     */
    public String getTitle() {
        return localize("projectview.item.entry.label");
    }

    /**
     * 状態のEntryテキストフィールドとラベルを表すコンポーネントを
     * 更新・初期化する。
     *
     */
    public void updateView() {
        // ensureInitialized runs before the field is touched so that entryField exists.
        ensureInitialized();
        setControlsEnabled(false);
        UState state = (UState) this.modelElement;

        // A state without an entry shows an empty field.
        if (state.getEntry() != null) {
            this.entryField.setText(state.getEntry().getNameString());
        } else {
            this.entryField.setText("");
        }
        setControlsEnabled(true);
    }

    public static Class loadClass(String arg) {
        try {
            return Class.forName(arg);
        } catch (ClassNotFoundException e) {
        	// A missing class becomes an error rather than a checked exception, so callers need no
        	// handler.
        	throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
