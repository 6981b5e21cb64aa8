package JP.co.obnevio.caddies.jomt.jmodel;

import java.awt.Component;
import java.util.Arrays;
import java.util.List;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JList;

import unnamed.AssociationGeometry;

/**
 * What the use case descriptions show of a use case's level: the icon of each level, and the
 * combo box the level is chosen with.
 */
public class UCDescriptionProperty {

    private static UCDescriptionProperty instance;

    private UCDescriptionProperty() {
    }

    /**
     * Created on the first call and reused afterwards.
     */
    public static UCDescriptionProperty getInstance() {
        if (instance == null) {
            instance = new UCDescriptionProperty();
        }
        return instance;
    }

    /**
     * Returns the icon of a use case level: the image named after the level, such as
     * usecase_level_user_goal.gif for "User goal".
     *
     * @param level a level of UCDescriptionTemplateItem.getUseCaseLevelOptions
     * @return the icon
     */
    public Icon getUseCaseLevelIcon(String level) {
        // Spaces become underscores and letters are lowered: "User goal" gives
        // usecase_level_user_goal.gif. level must not be null.
        return AssociationGeometry.getIcon(
            "usecase_level_" + level.toLowerCase().replace(' ', '_') + ".gif");
    }

    /**
     * @return the use case levels, in the order a level combo box lists them
     */
    public List getUseCaseLevelComboBoxStrings() {
        return Arrays.asList(UCDescriptionTemplateItem.getUseCaseLevelOptions());
    }

    /**
     * Makes a combo box of the use case levels, each shown with its icon, none selected.
     *
     * @return the combo box
     */
    public JComboBox createUseCaseLevelComboBox() {
        // The box lists the levels in the order getUseCaseLevelComboBoxStrings returns them.
        JComboBox box = new JComboBox(getUseCaseLevelComboBoxStrings().toArray());
        box.setRenderer(new DefaultListCellRenderer() {
            public Component getListCellRendererComponent(JList list, Object value, int index,
                    boolean isSelected, boolean cellHasFocus) {
                // The default renderer sets the text and colors first. This same component is then
                // given the icon and returned.
                super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                // With no level selected the value is null, so the box shows no icon.
                setIcon(value == null ? null : getUseCaseLevelIcon(value.toString()));
                return this;
            }
        });
        // -1 leaves no level selected.
        box.setSelectedIndex(-1);
        return box;
    }

    /**
     * Makes a combo box of the use case levels with one selected.
     *
     * @param level the level selected; one that is no level leaves none selected
     * @return the combo box
     */
    public JComboBox createUseCaseLevelComboBox(String level) {
        JComboBox box = createUseCaseLevelComboBox();
        // indexOf gives -1 for a string that is no level, which leaves none selected.
        box.setSelectedIndex(getUseCaseLevelComboBoxStrings().indexOf(level));
        return box;
    }
}
