package JP.co.obnevio.caddies.jomt.jmodel;

import javax.swing.Icon;

import unnamed.AssociationGeometry;

/**
 * What the use case descriptions show of a use case's level: the icon of each level.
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
        return AssociationGeometry.getIcon(
            "usecase_level_" + level.toLowerCase().replace(' ', '_') + ".gif");
    }
}
