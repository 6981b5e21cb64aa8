package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.UArtifact;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClass;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComponent;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNode;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.ModelManagement.USubsystem;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;

import com.fenralia.judebiz.model.Business;
import com.fenralia.judebiz.model.Organization;

import java.util.HashMap;
import java.util.Map;

import javax.swing.JPopupMenu;
import javax.swing.LookAndFeel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * The popup menus a view's list offers on a model element: those of the element's kind in the
 * project tree ("projectview.popupmenu.*" of Menus.properties), whose commands act on the
 * element selected in the project tree. Each menu is built on first use and kept; the menus
 * kept take the look and feel View &gt; Look and Feel changed to when one is next asked for.
 */
public class ContextMenuManager {

    /** The menus built, by their resource key; the key null is the empty menu. */
    private final Map<String, JPopupMenu> menus = new HashMap<String, JPopupMenu>();

    /** The look and feel the menus kept are drawn in. */
    private LookAndFeel lookAndFeel = UIManager.getLookAndFeel();

    /**
     * Returns the popup menu of an element: of a class, an attribute, a diagram (not a flow
     * chart), a package (a model, a subsystem), an organization or a business as in the project
     * tree, the popup that adds its description to a use case that has none, and the popup that
     * duplicates an operation, a use case, a node, a component or an artifact; an empty menu for
     * any other element or none.
     *
     * @param element the element, or null
     * @return the menu
     */
    public JPopupMenu getMenu(Object element) {
        // The look and feel is compared by identity. On a change, every kept menu is updated once
        // before any menu is returned.
        if (lookAndFeel != UIManager.getLookAndFeel()) {
            lookAndFeel = UIManager.getLookAndFeel();
            for (JPopupMenu kept : menus.values()) {
                SwingUtilities.updateComponentTreeUI(kept);
            }
        }
        // Every element without a menu of its own gets the one empty menu under the key null.
        String key = getMenuKey(element);
        JPopupMenu menu = menus.get(key);
        if (menu == null) {
            menu = key == null ? new JPopupMenu()
                : new MenuItemFactory(ResourceManager.getInstance()).getMenuItem(key);
            // Each menu is built once per key; later calls return the same instance.
            menus.put(key, menu);
        }
        return menu;
    }

    private static String getMenuKey(Object element) {
        // Order matters: a model or a subsystem is checked before UPackage, so it gets the package
        // popup rather than the plain one.
        if (element instanceof UClass) {
            return "projectview.popupmenu.class_popup";
        }
        if (element instanceof UAttribute) {
            return "projectview.popupmenu.attribute_popup";
        }
        if (element instanceof UDiagram) {
            // A business has one flow chart (CreateFlowChartFromPrjCommand): none is duplicated.
            return DiagramStateUtil.isFlowChart((UDiagram) element) ? null
                : "projectview.popupmenu.diagram_popup";
        }
        // A use case that already has the tag falls through to the duplicate popup below.
        if (element instanceof UUseCase
                && SimpleModelElement.getTaggedValue((UUseCase) element, "create_description")
                    == null) {
            return "projectview.popupmenu.usecase_popup";
        }
        if (element instanceof UOperation || element instanceof UUseCase
                || element instanceof UNode || element instanceof UComponent
                || element instanceof UArtifact) {
            return "projectview.popupmenu.element_popup";
        }
        if (element instanceof UModel || element instanceof USubsystem) {
            return "projectview.popupmenu.package_popup";
        }
        if (element instanceof UPackage) {
            // CreateModelFromPrjCommand adds a model to a model or a subsystem only.
            return "projectview.popupmenu.plain_package_popup";
        }
        if (element instanceof Organization) {
            return "projectview.popupmenu.organization_popup";
        }
        if (element instanceof Business) {
            return "projectview.popupmenu.business_popup";
        }
        // Any other element, or null, maps to the empty menu.
        return null;
    }
}
