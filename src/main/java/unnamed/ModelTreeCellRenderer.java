package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.IFramePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITextPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModifyHistoryManager;
import JP.co.obnevio.caddies.jomt.jmodel.Template;
import JP.co.obnevio.caddies.jomt.jmodel.TemplateItem;
import JP.co.obnevio.caddies.jomt.jmodel.UCDescriptionProperty;
import JP.co.obnevio.caddies.jomt.jmodel.UCDescriptionTemplate;
import JP.co.obnevio.caddies.jomt.jmodel.UCDescriptionTemplateItem;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UUninterpreted;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.util.IExObservable;

import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.util.Iterator;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * A class that aids in rendering tree nodes.
 *
 * @see DefaultTreeCellRenderer
 */
public class ModelTreeCellRenderer
            extends DefaultTreeCellRenderer{

    /** The flag that this table descriptions are visible or not. */
    private boolean descriptionsVisible = true;

    /** The panel rendered by this class. */
    public JPanel panel;

    /** The info label to include icon and text. */
    private JLabel infoLabel = new JLabel();

    /** icon label. */
    public JLabel iconLabel = new JLabel();

    /** level label. */
    public JLabel levelLabel = new JLabel();

    /** The array of unsolved IDs. */
    private String[] unsolvedIds = new String[0];

    /** The array of locked IDs. */
    private String[] lockedIds = new String[0];

    /** The description properties. */
    private UCDescriptionProperty descriptionProperty =
        UCDescriptionProperty.getInstance();

    /**
     * Creates the tree cell renderer.
     */
    public ModelTreeCellRenderer(){
        // Zero gaps keep the text, reference or lock icon, info text and level icon packed
        // together after the node label.
        FlowLayout layout = new FlowLayout(FlowLayout.LEFT, 0, 0);
        panel = new JPanel(layout);
        panel.setOpaque(false);
        this.setOpaque(false);
        iconLabel.setOpaque(false);
        iconLabel.setForeground(Color.GRAY);
        infoLabel.setOpaque(false);
        infoLabel.setForeground(Color.GRAY);
        levelLabel.setOpaque(false);
        levelLabel.setForeground(Color.GRAY);
        // The renderer itself goes first in the panel, so the tree label sits on the left of the
        // extra icons and text, and the tree paints the returned panel rather than this label.
        panel.add(this); //important
        panel.add(iconLabel);
        panel.add(infoLabel);
        panel.add(levelLabel);
    }

    /**
     * Returns the panel including the tree cell renderer component.
     *
     * @param tree       JTree
     * @param value      Object
     * @param sel        boolean
     * @param expanded   boolean
     * @param leaf       boolean
     * @param row        int
     * @param hasFocus   boolean
     * @return Component
     */
    public Component getTreeCellRendererComponent(
            JTree tree,
            Object value,
            boolean sel,
            boolean expanded,
            boolean leaf,
            int row,
            boolean hasFocus){

        // implement default tree cell renderer
        String stringValue = tree.convertValueToText(
                value, sel, expanded, leaf, row, hasFocus);

        // One renderer instance paints every row, so the extra labels are cleared here or they
        // would keep icons and text from the previous row.
        infoLabel.setIcon(null);
        infoLabel.setText("");
        iconLabel.setIcon(null);
        levelLabel.setIcon(null);

        this.setEnabled(tree.isEnabled());
        setText(stringValue);
        if (sel){
            setForeground(getTextSelectionColor());
        }else{
            setForeground(getTextNonSelectionColor());
        }
        // Each later applyIcon call overrides the one before it, so the last test that matches
        // decides the icon. The root icon at the end wins over all of them.
        applyIcon(IconResources.getDefaultIcon());
        if (leaf){
            applyIcon(getLeafIcon());
        }else if (expanded){
            applyIcon(getOpenIcon());
        }else{
            applyIcon(getClosedIcon());
        }

        // A ".." entry always shows the closed-folder icon, even when it is a leaf.
        if (stringValue != null && stringValue.equals("..")){
            applyIcon(getClosedIcon());
        }

        if (stringValue != null && stringValue.equals("Relation")){
            applyIcon(IconResources.getRelationIcon());
        }

        // add an icon to the node
        if (value instanceof DefaultMutableTreeNode){
            // get an element with the value object
            Object v = ((DefaultMutableTreeNode)value).getUserObject();
            if (v != null && v instanceof NodeUserData){
                UElement element = ((NodeUserData)v).getElement();
                if (element == null){
                    // With no element the holder is shown through its presentation. The last
                    // branch takes the presentation's model as the element, so the version, lock
                    // and reference steps below can still see it.
                    IUPresentation presentation = ((NodeUserData)v).getPresentation();
                    if (presentation instanceof IMMTopicPresentation){
                        applyIcon(IconResources.getTopicIcon());
                        showReferenceIcon(presentation);
                    }else if (presentation instanceof ITextPresentation){
                        applyIcon(IconResources.getTextIcon());
                        showReferenceIcon(presentation);
                    }else if (presentation instanceof IFramePresentation){
                        applyIcon(IconResources.getFrameIcon());
                    }else{
                        // This throws when the holder has neither an element nor a presentation.
                        element = presentation.getModel();
                        applyIcon(IconResources.getIcon(element));
                    }
                }else{
                    applyIcon(IconResources.getIcon(element));
                }

                if (AppContext.settings.showModelInfo){
                    String version = "";
                    if (element instanceof UPackage){
                        if (!((UPackage)element).isUnsolvedFlag()){
                            version = " [ver."
                                + ((UPackage)element).getVersion() + "]";
                        }else{
                            String name = localize
                                ("ui.text.unsolved_indecator.label");
                            version = " [" + name + "]";
                        }
                    }
                    // The modified flag comes from the element when there is one, otherwise from
                    // the holder's presentation.
                    boolean isChanged = false;
                    if (element != null){
                        isChanged = ModifyHistoryManager
                            .getManager().isModified(element);
                        if (element instanceof UTaggedValue){
                            UUninterpreted value_ =
                                ((UTaggedValue)element).getValue();
                            if (value_ != null){
                                // Tagged values whose body is "create_description" never show as
                                // modified.
                                if (value_.getBody().equals
                                    ("create_description")){
                                    isChanged = false;
                                }
                            }
                        }
                    }else{
                        IUPresentation presentation = ((NodeUserData)v).getPresentation();
                        isChanged = ModifyHistoryManager
                            .getManager().isModified(presentation);
                    }
                    String modified = isChanged ? "(*)" : "";
                    infoLabel.setText(version + modified);
                    // The red color replaces the selection color set above, even on a selected
                    // row.
                    if (isChanged){
                        setForeground(Color.RED);
                    }
                }

                if (element instanceof UModelElement){
                    showReferenceIcon(element);
                    if (element instanceof UUseCase
                        && UCDescriptionTemplate
                            .getBuiltInTemplates().size() != 0){
                        showUseCaseLevel((UUseCase)element);
                    }
                }
                
                // A tagged value is drawn with the use case description icon and label whenever a
                // built-in template exists. This replaces the text from convertValueToText.
                if (element instanceof UTaggedValue
                    && UCDescriptionTemplate
                            .getBuiltInTemplates().size() != 0){
                    setIcon(AssociationGeometry.getDefaultIcon());
                    setText(ResourceManager.getInstance().getString("uml.usecase_description.label"));
                }

                if (element != null &&
                        (element instanceof UDiagram ||
                            element instanceof UClassifier)){
                    if (element.isReadOnly()){ //locked

                        showLockedIcon(element);
                    }
                }

                if (element instanceof UPackage){
                    // A package found in both ID arrays shows only the locked icon, because the
                    // locked check comes first.
                    if (isLockedPackage((UPackage)element)){ //locked
                        infoLabel.setIcon(IconResources.getLockedPackageIcon());
                        infoLabel.setEnabled(tree.isEnabled());
                    }else if (isUnsolvedPackage((UPackage)element)){
                        infoLabel.setIcon(IconResources.getUnsolvedPackageIcon());
                        infoLabel.setEnabled(tree.isEnabled());
                    }
                }
            }
            //the root node
            if (((DefaultMutableTreeNode)value).isRoot()){
                applyIcon(IconResources.getRootIcon());
            }
        }
        // selected is set last so the label paints its selection background to match this row.
        selected = sel;
        panel.doLayout();
        return panel;
    }

    /**
     * Returns the use case level type.
     *
     * @return String
     */
    private String getUseCaseLevelType(){
        // Returns the tag of the first template item whose option is the use case level type, or
        // null when no item has it.
        Template template = UCDescriptionTemplate.getAppliedTemplate();

        int size = template.size();
        for (int i = 0; i < size; i++){
            TemplateItem item = template.getTemplateItem(i);
            if (item.getOption().equals(UCDescriptionTemplateItem.USECASE_LEVEL_TYPE)){
                return item.getTag();
            }
        }
        return null;
    }

    /**
     * Applies the icon to the tree.
     *
     * @param icon   Icon to be applied.
     */
    private synchronized void applyIcon(Icon icon){
      setIcon(icon);
    }

    /**
     * Displays a reference icon if the observable object is referenced
     * from other elements.
     *
     * @param element   element to be determined
     */
    private void showReferenceIcon(IExObservable element){
        if (!ReferenceFinder.getHyperlinks(element).isEmpty()){
            Icon icon = IconResources.getReferenceIcon();
            iconLabel.setIcon(icon);
        }
    }

    /**
     * Displays the use case level icon.
     *
     * @param element   use case element
     */
    private void showUseCaseLevel(UUseCase element){
        String levelType = getUseCaseLevelType();

        if (levelType == null){
            return;
        }
        String[] options = UCDescriptionTemplateItem.getUseCaseLevelOptions();

        Iterator iterator = element.getTaggedValue().iterator();
        while (iterator.hasNext()){
            UTaggedValue tagged = (UTaggedValue)iterator.next();
            if (levelType.equals(tagged.getTag().getName())){
                String level = tagged.getValue().getBody();
                // The check against options[0] compares references, not contents, so an equal
                // string held in another object is not skipped this way. Empty and skipped values
                // move on to the next tagged value with the same tag.
                if (level == options[0] || level.length() == 0){
                    continue;
                }
                Icon icon = descriptionProperty
                        .getUseCaseLevelIcon(level);
                levelLabel.setIcon(icon);
                return;
            }
        }
    }

    /**
     * Displays the locked icon.
     *
     * @param element   element to be determined
     */
    private void showLockedIcon(IExObservable element){
        Icon icon = IconResources.getReadOnlyIcon();
        iconLabel.setIcon(icon);
    }

    /**
     * Returns true if the package is unsolved.
     *
     * @param element       package to be determined
     * @return boolean
     */
    private boolean isUnsolvedPackage(UPackage element){
        boolean unsolved = false;
            // IDs are compared with equals on the given package's ID, so a null ID throws unless
            // the array is empty.
            if (containsId(element.getId(), unsolvedIds)){
                unsolved = true;
            }
        return unsolved;
    }

    /**
     * Returns true if the package is locked.
     *
     * @param element       package to be determined
     * @return boolean
     */
    private boolean isLockedPackage(UPackage element){
        boolean locked = false;
            if (containsId(element.getId(), lockedIds)){
                locked = true;
            }
        return locked;
    }

    /**
     * Returns true if the ID array contains the ID.
     *
     * @param id
     * @param array
     * @return boolean
     */
    private boolean containsId(String id, String[] array){
        for (int i = 0; i < array.length; i++){
            if (id.equals(array[i])){
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the visibility of the table description.
     *
     * @return boolean
     */
    public boolean isDescriptionsVisible(){
        return descriptionsVisible;
    }

    /**
     * Sets the visibility of the table description.
     *
     * @param visible   true if shown, false if not shown.
     */
    public void setDescriptionsVisible(boolean visible){
        this.descriptionsVisible = visible;
    }

    /**
     * Sets the unsolved package IDs.
     *
     * @param ids   IDs as array
     */
    public void setUnsolvedIds(String[] ids){
        // The array is kept as given, not copied. A null array makes the next package row throw in
        // containsId.
        unsolvedIds = ids;
    }

    /**
     * Sets the locked package IDs.
     *
     * @param ids   IDs as array
     */
    public void setLockedIds(String[] ids){
        lockedIds = ids;
    }

    /**
     * Returns the localized string.
     *
     * @param key
     * @return String
     */
    public static String localize(String key){
            // Throws when the key is missing, unlike the dialog's localize, which returns the key
            // instead.
            return ResourceManager.getInstance().getString(key);
    }

}
