package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USimpleState;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.util.IExObservable;

import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.JToolBar;

/**
 * What the Swing part of a diagram editor offers to its logic and to the commands: the mode tool
 * bar with its state, the zoom of the canvas and the popup menus.
 */
public interface DiagramViewFrame {

    /**
     * Returns the tool bar of the editor's modes.
     */
    JToolBar getModeToolBar();

    /**
     * Tells whether the toggle button of the mode tool bar whose action command is the name is
     * selected, such as "diagramview.modetoolbar.lock".
     */
    boolean isModeSelected(String modeName);

    /**
     * Zooms the canvas to the scale, keeping its centre in place when centered, its top left
     * corner otherwise.
     */
    void zoom(double newScale, boolean centered);

    /**
     * Moves the camera by the vector, in the diagram's units, and the scroll bars with it.
     */
    void moveCamera(Vec2d move);

    /**
     * Returns the popup menu defined under the key, built once and kept by the editor; null when
     * no popup is defined under it.
     */
    PopupMenu getPopupMenu(String menuName);

    /**
     * Builds the mode tool bar of the diagram type from the editor's factory.
     *
     * @return the tool bar; null for a type that has none
     */
    ToolBarProvider createModeToolBar(String diagramType);

    /**
     * Returns the popup of an association presentation at the point of the event, with its
     * items checked as the association end nearest the point is.
     */
    PopupMenu getAssociationPopup(MouseEvent e, IUPresentation presentation, UElement element);

    /**
     * Fills the popup's submenus that delete one of the classifier's attributes or operations.
     */
    void addClassifierMenuItems(UClassifier clazz, PopupMenu popup);

    /**
     * Fills the popup's submenu that deletes one of the classifier's operations.
     */
    void addMethodMenuItems(UClassifier clazz, PopupMenu wrapper);

    /**
     * Fills the popup's submenu that deletes one of the association end's qualifiers.
     */
    void addQualifierMenuItemsForEnd(UAssociationEnd assocEnd, PopupMenu wrapper);

    /**
     * Fills the popup's hyperlink submenu with the hyperlinks of the element or diagram.
     */
    void addHyperlinkMenuItems(IExObservable observable, PopupMenu wrapper);

    /**
     * Fills the popup's submenu that removes one of the state's risks
     * ("diagramview.popupmenu.simple_state_remove_risk").
     */
    void addRiskMenuItems(USimpleState simpleState, PopupMenu wrapper);

    /**
     * Fills the popup's submenu that removes one of the topic's icons.
     */
    void addIconMenuItems(IMMTopicPresentation presentation, PopupMenu wrapper);

    /**
     * Fills the popup's submenu that removes the icons of the topics.
     */
    void addRemoveIconMenu(List pres, PopupMenu wrapper);

    /**
     * Fills the popup's submenu that applies a mind map template.
     */
    void addMindmapTemplateItems(PopupMenu wrapper);

    /**
     * Makes the popup's Paste item paste at the point of the event.
     */
    void addPasteMenuItem(PopupMenu wrapper, MouseEvent e);

    /**
     * Checks or unchecks the item of the popup, or of its submenus, whose command is the given
     * one.
     */
    void setMenuItemSelected(PopupMenu popup, String itemAC, boolean selected);
}
