/*
 * Handles mouse, wheel and key input on a diagram view in popup mode: a right click picks a
 * context menu from the figure or figures under the pointer, ticks and enables its items from the
 * presentation's current style and visibility, then shows it; a right drag pans the view and a
 * Control right drag zooms it; the wheel scrolls or zooms. mousePressed must run before
 * mouseDragged, as it sets dragOrigin (which reuses the pressLocation point), dragStartY and
 * startScale, which the drag reads and updates. The static Class fields are filled lazily on the
 * first multi-selection menu and then shared by every instance.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.jomt.jcontrol.OpenHyperlinkCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.OpenPropertyViewCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.ZoomInViewCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.ZoomOutViewCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.ZoomViewCommand;
import JP.co.obnevio.caddies.jomt.jmodel.Hyperlink;
import JP.co.obnevio.caddies.jomt.jmodel.IActionStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IActivationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IArtifactPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IAssociationClassPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IAssociationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IBinaryRelationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierRolePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ICombinedFragmentPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IComponentInstancePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IComponentPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ICompositeStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IExtendPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IFinalStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IImagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IInitialStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IInteractionUsePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILinePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMBoundaryPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMEdgePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMLinkPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMessageCLPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMessagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IModelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INodeInstancePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INodePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INoteAnchorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INotePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectClassPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectFlowStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectLinkPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPackagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPseudoStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IQualifierBoxPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISimpleStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IStateInvariantPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IStubStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISubactivityStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISubmachineStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISubsystemPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISwimlanePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITerminationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITextPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IUseCasePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ImagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IIncludePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.LinePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.RectPresentation;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UClassifierInState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UPartition;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USimpleState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransition;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UExtend;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UInclude;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralization;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import JP.co.obnevio.caddies.uml.ModelManagement.USubsystem;
import JP.co.obnevio.caddies.uml.profile.UMLProfileManager;
import JP.co.obnevio.caddies.uml.util.IExObservable;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.filechooser.FileSystemView;

import unnamed.IconHolder;
import unnamed.StyledFigure;
import unnamed.DiagramCanvas;
import unnamed.ReferenceFinder;
import unnamed.ResourceManager;
import unnamed.CommandEvent;
import unnamed.IconSet;
import unnamed.IconResources;
import unnamed.CoordinateTransform;
import unnamed.DiagramView;
import unnamed.CursorHolder;
import unnamed.NodeUserData;
import unnamed.ActionNode;
import unnamed.CursorManager;
import unnamed.SwingMenuAdapter;
import unnamed.MMStyleUtil;
import unnamed.EdgeUtil;
import unnamed.BaseApplication;
import unnamed.MouseEventUtil;
import unnamed.PopupMenu;
import unnamed.MenuItemFactory;
import unnamed.PresentationRules;
import unnamed.DiagramStateUtil;
import unnamed.AppContext;
import unnamed.StyleUtil;

/**
 * 図ビュー上のポップアップメニューを操作する図ビュー用のモードクラス。
 */
public class DiagramPopupMode extends DiagramMode {

    /** ドラッグ開始時のマウスのY座標値　*/
    private int dragStartY = 400;

    /** ドラッグ開始時の拡大率 */
    private double startScale = 1.0;

    /** ドラッグ開始位置 */
    private Point dragOrigin = null;

    /** スクロールする移動量 */
    private Vec2d scrollDelta = new Vec2d();

    /** マウスを押しときの位置 */
    private Point pressLocation = new Point();

    /** domain ステレオタイプのベースクラスにパッケージアイコンを使う場合、true */
    private static boolean packageIconDomainBaseFlag = AppContext.properties.getBooleanWithDefault("basic.seq_col.use_package_icon_domain_base_class");
    /** false の場合、ダブルクリックでプロパティビューを開く */
    private boolean popupEnabled = true;


    /**
     * ポップアップ有効フラグを設定する。
     */
    public void setPopupEnabled(boolean popupEnabled) {
        // When false, a left double-click in the J edition opens the hyperlink and the property
        // view; mouseClicked reads this flag only on the left-button path, so right-click menus
        // are built either way.
        this.popupEnabled = popupEnabled;
    }

    /**
     * マウスをクリックした際に発生するイベント。
     * @param e イベント
     */
    public void mouseClicked(MouseEvent e) {
        // Taken only for a left click with a click count of 2 or more, popups disabled and the
        // edition string J; it opens the top figure's hyperlink and property view and skips all
        // right-click handling below.
        if(MouseEventUtil.isLeftButton(e) && !popupEnabled
        		&& ResourceManager.getEdition().equals("J") && e.getClickCount() >= 2) {
        	openPropertyView(e);
        	return;
        }
        // A right click with Shift held gets no menu from this method, and neither does any other
        // button.
        if(MouseEventUtil.isRightButton(e)&& !e.isShiftDown())
        {

            // Clicks that MouseEventUtil marks as ignorable end here, before any figure lookup or
            // selection change.
            if (MouseEventUtil.isIgnorable(e)) {
                return;
            }

            //ポインタの位置情報取得
            Rectangle r = getPointerRect(e);

            //ハイパーリンクのポップアップ
            if(showHyperlinkPopup(e))
            {
            	// The hyperlink menu takes precedence: when it was shown for the figure under the
            	// pointer, no other context menu is built for this click.
            	return;
            }

            //クリック座標に存在するオブジェクトを検索
            List nodes = figureFinder.findFigures(r, 1, true);
            // nodes holds the figures under the pointer rectangle and actionNodes the current
            // selection, both read with flag 1 and before any selection change below.
            List actionNodes = figureFinder.getSelectedFigures(1);

            // Clicking empty canvas, or a null result, leads to the diagram's own menu in the
            // final else branch.
            if(nodes != null && !nodes.isEmpty())
            {
            	// With more than one figure selected, the click either keeps that selection for
            	// the multi-selection menu or replaces it.
            	if(actionNodes != null && actionNodes.size() > 1)
            	{
            		// getTopFigure picks one figure from the hits; both the selection test and
            		// isFirstSelected compare against this figure.
            		StyledFigure f = (StyledFigure)getTopFigure(nodes);

            		//現在の選択状態と一致するか
            		if (!actionNodes.contains(f)) {
            			// A right click on a figure outside the current multi-selection replaces
            			// the selection with whatever lies in the pointer rectangle.
            			diagramView.clearSelection();
                        diagramView.selectInRect(r, 1, true);
            		}

            		// isFirstSelected re-reads the selection after any change above; when it
            		// fails, the menu for the first hit alone is shown instead of the
            		// multi-selection menu.
            		if(isFirstSelected(f, nodes))
            		{
            			// The multi-selection menu is chosen from the kinds of figure in
            			// actionNodes.
            			showMultiSelectPopup(e, actionNodes);
            		}
            		else {
            			showPopupForPresentation(e, (ActionNode) nodes.get(0));
            		}

            	} else {
            		// With at most one figure selected, the old selection is always dropped before
            		// anything new is selected.
            		diagramView.clearSelection();

            	    // This condition holds only for the J edition on a diagram that
            	    // DiagramStateUtil reports as restricted; there the diagram's own menu is
            	    // shown and nothing stays selected.
            	    if(ResourceManager.getEdition().equals("J")
                		&& (!ResourceManager.getEdition().equals("J")
                			|| DiagramStateUtil.isRestricted(diagramView.getDiagram()))
                	) {
                        showPopupForPresentation(e, null);
                    }
                	else {
                		//現在選択しているエッジを取得
                		diagramView.selectInRect(r, 1, true);
                		// After selecting inside the pointer rectangle, the first entry of
                		// getSelectedEdges, if any, gets its own menu; an empty or null list gives
                		// the diagram menu.
                		List selectableEdges = figureFinder.getSelectedEdges();

                		if(selectableEdges != null
                				&& selectableEdges.size() > 0)
                		{showPopupForPresentation(e, (ActionNode)selectableEdges.get(0));}
                		else
                		{showPopupForPresentation(e, null);}
                	}
                }
            }
            else {
            	// No figure under the pointer: the selection is left as it was and the diagram's
            	// context menu is shown.
            	showPopupForPresentation(e, null);
            }
        }
    }

    /**
     * ハイパーリンクのポップアップメニューを表示する。
     * 図アイテムの上でクリックされた場合のみ表示する。
     * @param e
     * @return ポップアップを表示した場合true
     */
    private boolean showHyperlinkPopup(MouseEvent e)
    {

    	Rectangle r = getPointerRect(e);
        List nodes = figureFinder.findFigures(r, 512, false);

    	// No figure under the pointer means no hyperlink menu, and mouseClicked goes on to its
    	// normal menus.
    	if(nodes==null||nodes.size()==0)
    	{
    		return false;
    	}
    	// 複数選択中は無効
    	UPresentation[] selectedPresentations = diagramView.getSelectedPresentations();
    	// With two or more presentations selected the hyperlink menu is skipped and false sends
    	// mouseClicked on to the multi-selection handling.
    	if (selectedPresentations != null && selectedPresentations.length > 1) {
    		return false;
    	}

    	StyledFigure f = (StyledFigure)getTopFigure(nodes);

    	// アクションノードからプレゼンテーションを得る
    	NodeUserData nd = (NodeUserData)f.getUserData();
    	// The top figure's user data must be a NodeUserData; its presentation supplies the links
    	// and becomes the only selection.
    	IUPresentation pr = nd.getPresentation();

    	// プレゼンテーションに付いているハイパーリンクのリストを得る
        List links = ReferenceFinder.getHyperlinks(pr);

		// The hyperlink items borrow the shared rect popup menu; a null menu here means no
		// hyperlink popup, and mouseClicked continues with its other menus.
		PopupMenu popupMenu = diagramView.getPopupMenu("diagramview.popupmenu.rect_popup");
		if (popupMenu == null) return false;

		// The clicked presentation becomes the only selection while the hyperlink menu is open.
		diagramView.clearSelection();
		diagramView.selectPresentation(pr);

        // The Swing popup behind the adapter is edited directly; the cast expects getPopupMenu to
        // hand back a SwingMenuAdapter.
        JPopupMenu popup = ((SwingMenuAdapter) popupMenu).getPopupComponent();

        // removeAll drops whatever items this shared menu held before the hyperlink items are
        // added; those items are put back once the hyperlink menu closes.
        final Component[] ownItems = popup.getComponents();
        popup.removeAll();
        addHyperlinkMenuItems(links, popup);
        // The listener removes itself on the first close, so each hyperlink menu puts the saved
        // items back exactly once.
        popup.addPopupMenuListener(new PopupMenuListener() {
            public void popupMenuWillBecomeInvisible(PopupMenuEvent ev) {
                final JPopupMenu menu = (JPopupMenu) ev.getSource();
                menu.removePopupMenuListener(this);
                // after the chosen item's command has run
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        // Clearing first drops the hyperlink items and any separator and edit
                        // item, then the saved components go back in their saved order.
                        menu.removeAll();
                        for (int i = 0; i < ownItems.length; i++) {
                            menu.add(ownItems[i]);
                        }
                    }
                });
            }
            public void popupMenuWillBecomeVisible(PopupMenuEvent ev) {
                // nothing to do: the items are put back only once the menu closes
            }
            public void popupMenuCanceled(PopupMenuEvent ev) {
                // nothing to do: a cancelled menu also becomes invisible
            }
        });
		showPopupAt(popupMenu, e);

		// Shown at the click point in the clicked component's coordinates; true tells mouseClicked
		// that no other menu is needed.
		popupMenu.show(e.getComponent(), e.getX(), e.getY());
		return true;
    }

    /**
     * ハイパーリンクを開くメニュー項目をポップアップに追加する。
     * @param list ハイパーリンクのリスト
     * @param popup 追加先のポップアップ
     */
    private void addHyperlinkMenuItems(List list, JPopupMenu popup)
    {
		// itemNames and icons are filled in step with the link list, so index i in each refers to
		// the same hyperlink.
		List itemNames = new ArrayList(0); // メニュー項目
		List icons = new ArrayList(0); // 種類を表すアイコンではなく、実際のファイルアイコンを表示する。
		// isHead is true whenever there is at least one link; with none, this method adds nothing
		// to the popup.
		boolean isHead = (list.size() > 0)?true:false;
		for(int i = 0; i < list.size(); i++)
		{
			Hyperlink hyperlink = (Hyperlink)list.get(i);
			Icon icon = null;
			//ファイルの種類アイコン設定
			String type = hyperlink.getType();
			// For files, the file is the one the link opens (a relative folder taken from the
			// project file's), resolved to its canonical form.
			if(type.equals("file")){
				File file = OpenHyperlinkCommand.getFile(hyperlink);
				File canonFile = null;
				try {
					canonFile = file.getCanonicalFile();
				}catch(IOException e) {
					// A failed canonical lookup only prints the stack trace; canonFile stays null
					// and the item gets no icon.
					e.printStackTrace();
				}
				// A missing or unreadable file also leaves the icon null; the system file icon is
				// taken only for a readable file.
				if(canonFile != null && canonFile.canRead()){
					icon= FileSystemView.getFileSystemView().getSystemIcon(canonFile);
				}
			}
			else if(type.equals("url")){
				icon = IconResources.getUrlIcon();
			}
			else if(type.equals("model")){
				// For a model link the target object decides the icon: a presentation by its kind,
				// a model element by its own icon.
				IExObservable model =
					hyperlink.getExObservable();
				if(model instanceof UPresentation){
					// Mind-map topics get the topic icon, object presentations are sorted by their
					// diagram's type, and any other presentation takes the icon of its model.
					if(model instanceof IMMTopicPresentation){
						icon = IconResources.getTopicIcon();
					}
					else if(model instanceof IObjectPresentation){
						// Only objects on a diagram whose type string is Collaboration Diagram get
						// the collaboration icon; any other diagram type gives the default diagram
						// icon.
						if(((IObjectPresentation)model).getDiagram().
						getDiagramType().equals(
								"Collaboration Diagram")){
							icon = IconResources.getCollaborationIcon();
						}else{
							icon = IconResources.getDefaultDiagramIcon();
						}
					}
					else{
						icon = IconResources.getIcon(
							((UPresentation)model).getModel());
					}
				}
				// This test is separate from the presentation test above, so a target that is both
				// a presentation and a model element ends with the element icon.
				if(model instanceof UModelElement){
					icon =
						IconResources.getIcon((UModelElement)model);
				}
			}
			// A link whose type is none of file, url or model still gets an item, with a null
			// icon.
			itemNames.add(hyperlink.getHyperlinkName());
			icons.add(icon);
		}
		if (isHead)
		{
			for (int i = 0; i < list.size(); i++)
			{
			    // The link's position is appended after a percent sign, e.g.
			    // OpenHyperlinkFromIcon%2 for the third link in the list.
			    popup.add(MenuItemFactory.createMenuItem((String)itemNames.get(i),"OpenHyperlinkFromIcon%" + i,new IconHolder((Icon)icons.get(i))));
			}
			//If readOnly mode, this menu cannot select.
			//Thereby it doesn't display.
			if(diagramView.getDiagram().isReadOnly() || ResourceManager.getEdition().equals("J")){
			   // Read-only diagrams and the J edition get only the open items, without the
			   // separator and the edit item.
			   return ;
			}
			// The edit item's label is read from resources, while its action command is fixed.
			popup.addSeparator();
			popup.add(MenuItemFactory.createMenuItem(getLabel("diagramview.popupmenu.edit_hyperlink.label"), "HyperlinkInfoFromDgm",null));
		}
    }

    public static String getLabel(String key){
    	// Resolves a label string for a resource key through ResourceManager's shared instance;
    	// static, so it needs no mode instance.
    	return ResourceManager.getInstance().getString(key);
    }


    /**
     * 複数選択時のポップアップメニューを表示する。
     * @param e イベント 表示位置。
     * @param actionNodes アクションノードリスト
     */
    private void showMultiSelectPopup(MouseEvent e, List actionNodes) {
        // createMultiSelectPopup may return null, in which case nothing is shown and onPopupShown
        // is not called.
        PopupMenu popupMenu = createMultiSelectPopup(e, actionNodes);
        if (popupMenu == null) return;
        showPopupAt(popupMenu, e);

        popupMenu.show(e.getComponent(), e.getX(), e.getY());
        // diagramView is told a menu is on screen only on this multi-selection path; the
        // single-figure and hyperlink paths do not call it.
        diagramView.onPopupShown();
     }

    /**
     * Picks a multi-selection menu from the selected figures without showing it: a read-only
     * diagram decides first, then a selection whose figures carry no model element, and otherwise
     * the diagram's type decides which kind flag wins.
     */
    public PopupMenu createMultiSelectPopup(MouseEvent e, List actionNodes) {


       // ポップアップで表示するモデルエレメント条件判定
       boolean hasSubsystem = containsInstanceOf(actionNodes,(subSystemClass==null?(subSystemClass=loadClass("unnamed.SubsystemElement")) :subSystemClass));
       // Each check loads its Class on first use into a static field and reuses it later;
       // containsInstanceOf matches the exact class of each figure's content, so subclasses of
       // these classes do not count.
       boolean hasClass = containsInstanceOf(actionNodes, (classifierClass==null?(classifierClass=loadClass("unnamed.ClassifierFigure")) :classifierClass));
       // Component and artifact figures both set the component flag.
       boolean hasComponent = containsInstanceOf(actionNodes, (componentClass==null?(componentClass=loadClass("unnamed.ComponentElement")) :componentClass)) ||
                        	  containsInstanceOf(actionNodes, (componentAltClass==null?(componentAltClass=loadClass("unnamed.ArtifactElement")) :componentAltClass));
       boolean hasObjectClass= containsInstanceOf(actionNodes, (objectClass==null?(objectClass=loadClass("unnamed.ObjectClassFigure")) :objectClass));
       // Classifier role and object figures both set the object flag.
       boolean hasObject = containsInstanceOf(actionNodes, (interactionObjectClass==null?(interactionObjectClass=loadClass("unnamed.ClassifierRoleElement")) :interactionObjectClass)) ||
					   	   containsInstanceOf(actionNodes, (interactionObjectAltClass==null?(interactionObjectAltClass=loadClass("unnamed.ObjectElement")) :interactionObjectAltClass));

       // Combined fragments, interaction uses and state invariants all set this interaction
       // fragment flag.
       boolean hasPresentation = containsInstanceOf(actionNodes, (interactionFragmentClass==null?(interactionFragmentClass=loadClass("unnamed.CombinedFragmentFigure")) :interactionFragmentClass)) ||
						     containsInstanceOf(actionNodes, (interactionFragmentAltClass==null?(interactionFragmentAltClass=loadClass("unnamed.InteractionUseElement")) :interactionFragmentAltClass)) ||
						     containsInstanceOf(actionNodes, (interactionFragmentThirdClass==null?(interactionFragmentThirdClass=loadClass("unnamed.StateInvariantFigure")) :interactionFragmentThirdClass));

       boolean hasState = containsInstanceOf(actionNodes, (stateClass==null?(stateClass=loadClass("unnamed.SimpleStateFigure")) :stateClass));
       boolean hasUseCase = containsInstanceOf(actionNodes, (useCaseClass==null?(useCaseClass=loadClass("unnamed.UseCaseElement")) :useCaseClass));
       // True when no selected figure's user data carries an element; figures without user data
       // are passed over, and an empty list also gives true.
       boolean isSingleMMTopic = allWithoutModel(actionNodes);
       boolean hasActionState = containsInstanceOf(actionNodes, (actionStateClass==null?(actionStateClass=loadClass("unnamed.ActionStateElement")) :actionStateClass));
       boolean hasObjectFlowState = containsInstanceOf(actionNodes, (objectFlowStateClass==null?(objectFlowStateClass=loadClass("unnamed.ObjectFlowStateFigure")) :objectFlowStateClass));
       boolean hasSwimLane = containsInstanceOf(actionNodes, (swimLaneClass==null?(swimLaneClass=loadClass("unnamed.SwimlaneFig")) :swimLaneClass));

       // クラスとオブジェクトが混在する場合はどちらとしても扱わない
       if(hasClass && hasObjectClass){
            hasClass = false;
            hasObjectClass = false;
       }

       //選択対象によりポップアップメニュー再取得
       PopupMenu popupMenu = null;
       // A read-only diagram gets the read-only base menu whatever is selected.
       if (diagramView.getDiagram().isReadOnly()) {
           popupMenu = diagramView.getPopupMenu("diagramview.popupmenu.read_only_base_popup");
       }
       else if(isSingleMMTopic){

       		// Model-less selections are tried in this order: all lines, topics, edges, links or
       		// boundaries by exact class, then any mix of edges, boundaries and links, topics mixed
       		// with other mind-map parts, text, lines mixed with rectangles, and rectangles;
       		// anything else gets the plural no-model menu.
       		if(allOfClass(actionNodes, (linePresentationClass==null?(linePresentationClass=loadClass("JP.co.obnevio.caddies.jomt.jmodel.LinePresentation")) :linePresentationClass))){
       			popupMenu = diagramView.getPopupMenu("diagramview.popupmenu.plural_link_popup");
       		}else if(allOfClass(actionNodes, (mmTopicPresentationClass==null?(mmTopicPresentationClass=loadClass("JP.co.obnevio.caddies.jomt.jmodel.MMTopicPresentation")) :mmTopicPresentationClass))){
       			popupMenu = diagramView.getPopupMenu("diagramview.popupmenu.plural_mm_topic_popup");
       			// Topic menus also get remove-icon items built from the topics in the selection.
       			addMMTopicsToPopup(actionNodes,popupMenu);
       		}else if(allOfClass(actionNodes, (mmEdgePresentationClass==null?(mmEdgePresentationClass=loadClass("JP.co.obnevio.caddies.jomt.jmodel.MMEdgePresentation")) :mmEdgePresentationClass))){
       			popupMenu = diagramView.getPopupMenu("diagramview.popupmenu.plural_mm_edge_popup");
       		}else if(allOfClass(actionNodes, (mmLinkPresentationClass==null?(mmLinkPresentationClass=loadClass("JP.co.obnevio.caddies.jomt.jmodel.MMLinkPresentation")) :mmLinkPresentationClass))){
       			popupMenu = diagramView.getPopupMenu("diagramview.popupmenu.plural_mm_link_popup");
       		}else if(allOfClass(actionNodes, (mmBoundaryPresentationClass==null?(mmBoundaryPresentationClass=loadClass("JP.co.obnevio.caddies.jomt.jmodel.MMBoundaryPresentation")) :mmBoundaryPresentationClass))){
       			popupMenu = diagramView.getPopupMenu("diagramview.popupmenu.plural_mm_boundary_popup");
       		}else if(allMindMapLinks(actionNodes)){
       			popupMenu = diagramView.getPopupMenu("diagramview.popupmenu.plural_mm_line_popup");
       		}else if(isMindMapSelection(actionNodes)){
       			popupMenu = diagramView.getPopupMenu("diagramview.popupmenu.plural_mm_topic_mm_edge_popup");
       			addMMTopicsToPopup(actionNodes,popupMenu);
       		}else if(allOfClass(actionNodes, (textPresentationClass==null?(textPresentationClass=loadClass("JP.co.obnevio.caddies.jomt.jmodel.TextPresentation")) :textPresentationClass))){
       			popupMenu = diagramView.getPopupMenu("diagramview.popupmenu.plural_text_popup");
       		}else if(allLineOrRect(actionNodes)){
       			popupMenu = diagramView.getPopupMenu("diagramview.popupmenu.plural_rect_line_popup");
       		}else if(allOfClass(actionNodes, (rectPresentationClass==null?(rectPresentationClass=loadClass("JP.co.obnevio.caddies.jomt.jmodel.RectPresentation")) :rectPresentationClass))){
       			popupMenu = diagramView.getPopupMenu("diagramview.popupmenu.plural_rect_popup");
       		}else{
       			popupMenu = diagramView.getPopupMenu("diagramview.popupmenu.plural_no_model_popup");
       		}
       }
       else {
           // On interaction diagrams objects win over fragments; a selection with neither gets
           // plural_select_no_del_dgm_popup.
           if(diagramView.getDiagram()  instanceof UInteractionDiagram) {
                if(hasObject){
                    popupMenu = diagramView.getPopupMenu("diagramview.popupmenu.plural_object_select_popup");
                }
                else if(hasPresentation){
                	popupMenu = diagramView.getPopupMenu("diagramview.popupmenu.plural_interaction_fragment_popup");
                }
                else {
                    popupMenu = diagramView.getPopupMenu("diagramview.popupmenu.plural_select_no_del_dgm_popup");
                }
            }
            else if(diagramView.getDiagram() instanceof UStateChartDiagram) {
                // State-chart diagrams check simple states, action states, object flow states and
                // swimlanes in that order, so a mixed selection takes the first kind present, e.g.
                // a state plus a swimlane gets the state menu.
                if(hasState){
                    popupMenu = diagramView.getPopupMenu("diagramview.popupmenu.plural_state_select_popup");
                }
                else if(hasActionState){
                    popupMenu = diagramView.getPopupMenu("diagramview.popupmenu.plural_action_state_select_popup");
                }
                else if(hasObjectFlowState){
                    popupMenu = diagramView.getPopupMenu("diagramview.popupmenu.plural_object_flow_state_select_popup");
                }
                else if(hasSwimLane){
                    popupMenu = diagramView.getPopupMenu("diagramview.popupmenu.swim_lane_popup");
                }
                else {
                    popupMenu = diagramView.getPopupMenu("diagramview.popupmenu.plural_select_no_del_dgm_popup");
                }
            }
            else {
                // Other diagrams prefer use cases, then components, object classes, classes and
                // subsystems; a class and object class mix was cleared above and falls through to
                // the later kinds.
                if(hasUseCase){
                    popupMenu = diagramView.getPopupMenu("diagramview.popupmenu.plural_usecase_select_popup");
                }
                else if(hasComponent){
                    popupMenu = diagramView.getPopupMenu("diagramview.popupmenu.plural_component_select_popup");
                }
                else if(hasObjectClass){
                    popupMenu = diagramView.getPopupMenu("diagramview.popupmenu.plural_object_class_select_popup");
                }
                else if(hasClass){
                    popupMenu = diagramView.getPopupMenu("diagramview.popupmenu.plural_class_select_popup");
                }
                else if(hasSubsystem){
                    popupMenu = diagramView.getPopupMenu("diagramview.popupmenu.plural_sub_system_select_popup");
                }
                else{
                    popupMenu = diagramView.getPopupMenu("diagramview.popupmenu.plural_select_popup");
                }
            }
        }
        return popupMenu;
   }


   // MMEdgePresentation, MMBoundaryPresentation, MMLinkPresentationのみか？
   private boolean allMindMapLinks(List list){
   		// True when every presentation of an ActionNode with user data is a mind-map edge,
   		// boundary or link; other entries and nodes without user data are skipped, so an empty
   		// list gives true.
   		for(int i = 0; i < list.size(); i++){
   			if(list.get(i) instanceof ActionNode){
		    	NodeUserData nodeUserData = (NodeUserData)((ActionNode)list.get(i)).getUserData();
		    	if(nodeUserData!=null){
    				IUPresentation presentation = nodeUserData.getPresentation();
    				if(!(presentation instanceof IMMEdgePresentation || presentation instanceof IMMBoundaryPresentation || presentation instanceof IMMLinkPresentation))
    				 {return false;}
    			}
   			}
  		}
   		return true;
   }

   // Presentationのモデルはない？
   private boolean allWithoutModel(List list){
   		// Checks each ActionNode's element rather than its presentation; one element anywhere
   		// makes the result false.
   		for(int i = 0; i < list.size(); i++){
   			if(list.get(i) instanceof ActionNode){
		    	NodeUserData nodeUserData = (NodeUserData)((ActionNode)list.get(i)).getUserData();
		    	if(nodeUserData!=null){
    				UElement element = nodeUserData.getElement();
    				if(element != null) return false;
    			}
   			}
  		}
   		return true;
   }


	// listにクラスclsのみある？
   private boolean allOfClass(List list, Class cls){

   	   // Compares getClass() with ==, so a subclass of cls fails the test; nodes without user data
   	   // are skipped, so an empty list passes.
   	   for(int i = 0; i < list.size(); i++){
   		if(list.get(i) instanceof ActionNode){
    	    NodeUserData user = (NodeUserData)((ActionNode)list.get(i)).getUserData();
   			if(user!=null){
				IUPresentation presentation = user.getPresentation();
	    		if(presentation.getClass()!=cls) return false;
   			}
   		 }
   	   }
   	   return true;
   }
    /**
     * True only for a selection holding at least one topic and nothing but topics, edges,
     * boundaries and links, e.g. two topics and one edge.
     */
    private boolean isMindMapSelection(List actionNodes) {
    	boolean anyTopics = anyMMTopic(actionNodes);
        boolean allParts = allMindMapParts(actionNodes);
		return anyTopics && allParts;
	}


	/**
	 * Uses instanceof, unlike allOfClass, so subclasses of LinePresentation and RectPresentation
	 * count too; nodes without user data are skipped.
	 */
	private boolean allLineOrRect(List list){
    	for(int i = 0; i < list.size(); i++){
    		if(list.get(i) instanceof ActionNode){
		    	NodeUserData user = (NodeUserData)((ActionNode)list.get(i)).getUserData();
   				if(user!=null){
	    			IUPresentation presentation = user.getPresentation();
   					if(!(presentation instanceof LinePresentation || presentation instanceof RectPresentation)) return false;
   				}
    		}
   		}
    	return true;
   }

    /**
     * Same skip rules as the other checks: entries that are not ActionNodes and nodes without user
     * data are ignored.
     */
    private boolean allMindMapParts(List nodes) {
    	for(int i=0;i<nodes.size();i++){
	    	if(nodes.get(i) instanceof ActionNode){
	    		NodeUserData n = (NodeUserData) ((ActionNode)nodes.get(i)).getUserData();
	    		if(n==null)continue;

	    		IUPresentation pr = n.getPresentation();
    			if(!(pr instanceof IMMTopicPresentation ||
    			     pr instanceof IMMEdgePresentation ||
    			     pr instanceof IMMBoundaryPresentation||
    			     pr instanceof IMMLinkPresentation))return false;
    		}

    	}
    	return true;
	}

	/**
	 * Returns on the first topic found; an empty list gives false, which keeps isMindMapSelection
	 * false for it.
	 */
	private boolean anyMMTopic(List list) {
		for(int i=0;i<list.size();i++){
	    	if(list.get(i) instanceof ActionNode){
				NodeUserData user = (NodeUserData)((ActionNode)list.get(i)).getUserData();
				if(user!=null){
		    		IUPresentation presentation = user.getPresentation();
					if(presentation instanceof IMMTopicPresentation)return true;
    			}
			}
		}
		return false;
	}


   // 引数で受け取ったアクションノードのみにクラスを持つアクションノードはある？
   // o.getClass()==cls は、o.instanceOf(cls)と動作が違うことに注意。
   // クラスが引数と一致しなければだめ
   // Subclassが含まれてもだめ
   public boolean containsInstanceOf(List actionNodes, Class cls) {
   		// Reads each node's content, not its user data, and returns on the first content whose
   		// class is exactly cls; an empty list gives false.
   		for (int i=0; i<actionNodes.size(); i++) {
		    if(actionNodes.get(i) instanceof ActionNode){
		   		Object n = ((ActionNode)actionNodes.get(i)).getContent();
		   		if(n.getClass() == cls){
		   			return true;
		   		}
		    }
    	}
    	return false;
   }

    // 最初に選択されたエッジか？
    private boolean isFirstSelected(ActionNode f, List thisNode)
    {
    	// Reads the live selection, not the list mouseClicked passed, so a reselection made just
    	// before is seen; fewer than two selected figures gives false.
    	List curSelectedNodes = figureFinder.getSelectedFigures(1);
    	if(curSelectedNodes.size() < 2) //複数選択でない場合は処理対象外
    	{return false;}

    	// Every pass compares the first entry of thisNode with f, so the result depends only on
    	// that first entry and on the list being non-empty.
    	for(int i = 0; i < thisNode.size(); i++)
    	{
    		if(thisNode.get(0).equals(f))
    		{return true;}
    	}
    	return false;
    }

    /**
     * マウスが押された際に発生するイベント。
     * @param e イベント
     */
    public void mousePressed(MouseEvent e) {
    	if(MouseEventUtil.isRightButton(e)){
            // dragOrigin points at pressLocation rather than a copy, so the same Point object
            // serves every drag and is moved in place by mouseDragged.
            dragOrigin = pressLocation;
            dragOrigin.setLocation(e.getX(), e.getY());

            // The scale and Y at press time are the baseline for Control-drag zooming; panning
            // moves both forward as it goes.
            startScale = diagramView.getCoordinateTransform().getScale();
            dragStartY = e.getY();
    	}
        // processMousePressed runs for every button, after any right-button drag state has been
        // recorded.
        processMousePressed(e, true);
    }

    /**
     * マウスが離された際に発生するメソッド。
     * @param e イベント
     */
    public void mouseReleased(MouseEvent e) {
    	// Both branches restore the default cursor when a move or zoom cursor is showing; only a
    	// right release clears dragOrigin, after which plain right drags scroll nothing until the
    	// next right press.
    	if(MouseEventUtil.isRightButton(e)){
            if(isDraggingState(diagramView)){
                resetCursor();
            }
            dragOrigin = null;
    	}else{
            if(isDraggingState(diagramView)){
                resetCursor();
            }
    	}
    }


    /**
     * ホイールが回転された際に発生するメソッド。
     * @param e イベント
     */
    public void mouseWheelMoved(MouseWheelEvent e)
    {
        // The pointer position is kept as the origin for both scroll directions; MouseEventUtil's
        // zoom-wheel test sends the event to zoomByWheel instead.
        Point p = e.getPoint();
        int targetX = p.x;
        int targetY = p.y;

        if (!MouseEventUtil.isZoomWheel(e)) {
            // e.g. scroll amount 3 and rotation 1 give 60; rotation -1 gives -60 and scrolls the
            // other way.
            int move = e.getScrollAmount() * (e.getWheelRotation()) * 20; //移動量=マウスホイールのスクロール量*回転量

            if(!e.isShiftDown()){
                // scrollView gets the pointer as origin and a point move pixels above it, so the
                // camera moves by move divided by the scale: 60 at scale 2.0 moves it by +30 in y.
                move = p.y - move;
                scrollView(diagramView.getCoordinateTransform(), targetX, move,  p.x, p.y);
            }
            else{
                // With Shift held the same amount moves the camera along x instead.
                move = p.x - move;
                scrollView(diagramView.getCoordinateTransform(), move, targetY,  p.x, p.y);
            }
        	// 表示を更新する
            diagramView.getCanvas().revalidateCanvas();
            diagramView.getCanvas().updateScrollBars();
            diagramView.getCanvas().repaintView();
        }
        else {
            zoomByWheel(e);
        }
    }

    /**
     * ホイールの回転をもとに、拡大・縮小を実行する。
     * @param e マウスホイールのイベント。
     */
    private void zoomByWheel(MouseWheelEvent e) {
        // The zoom cursor stays until a mouse release or Control key-up finds a non-default cursor
        // and resets it.
        setZoomCursor();

        ZoomViewCommand command = null;
        // A positive rotation zooms out and a negative one zooms in, unless the
        // zoom_operation_as_ie setting swaps the two.
        if(e.getWheelRotation() > 0) {
            if(isZoomOperationAsIe()){
                command = new ZoomInViewCommand();
            }else {
                command = new ZoomOutViewCommand();
            }
        }
        else {
            if(isZoomOperationAsIe()){
                command = new ZoomOutViewCommand();
            }else {
                command = new ZoomInViewCommand();
            }
        }
        // One command fires per wheel step, reusing the same command object: scroll amount 3 with
        // rotation -1 fires three commands.
        for(int i = 0; i < Math.abs(e.getScrollAmount() * (e.getWheelRotation())); i++) {
            CommandEvent ce = new CommandEvent(diagramView.getCanvas(), 0, null, command, 0);
            fireCommand(ce);
        }
    }

    /**
     * ズーム操作を IE 方式で行う設定の場合 true を返す。
     */
    private boolean isZoomOperationAsIe()
    {
        // Read from the application properties on each wheel zoom rather than stored in a field.
        return AppContext.properties.getBooleanWithDefault("basic.editor.zoom_operation_as_ie");
    }


	/**
	 * メニュー項目のチェック状態を設定します。
	 * @param popupMenu ポップアップメニュー
	 * @param key メニュー項目キー
	 * @param flag チェック状態
	 */
	public void setMenuCheckState(PopupMenu popupMenu, String key, boolean flag) {
		// Forwarded to diagramView for the item with this key in the given menu.
		diagramView.setMenuItemSelected(popupMenu, key, flag);
	}
    private void setMenuEnableState(PopupMenu popupMenu, String key, boolean flag) {
		// Enabling counterpart of setMenuCheckState, also forwarded to diagramView.
		diagramView.setMenuEnabled(popupMenu, key, flag);
	}


    /**
     * Builds the context menu for one clicked figure, or for the diagram itself when actionNode is
     * null, then adds the paste item and shows it at the click point. Branches test presentation
     * interfaces in a fixed order, so a presentation implementing several takes the first matching
     * branch; one matching none leaves the menu null and nothing is shown.
     */
    private void showPopupForPresentation(MouseEvent e, ActionNode actionNode) {
        // The click point is stored in the running application before any menu is built.
        BaseApplication.getInstance().setPoint(new Point(e.getX(), e.getY()));
        PopupMenu popupMenu = null;
        if (actionNode == null) {
            // The diagram menu also gets the diagram's own hyperlink items.
            popupMenu = createDiagramPopup(diagramView.getDiagram());
            addObservableItems(diagramView.getDiagram(), popupMenu);
        }
        else {
            // The user data must be a NodeUserData whose presentation implements
            // IJomtPresentation, as both casts expect.
            NodeUserData user = (NodeUserData)actionNode.getUserData();
            IJomtPresentation pr = (IJomtPresentation) user.getPresentation();

            // Subsystems and models are tested before plain packages, as both are package
            // presentations here; each package kind then gets its hyperlink items.
            if(pr instanceof IPackagePresentation) {
            	if(pr instanceof ISubsystemPresentation){
            	    popupMenu = createSubsystemPopup(pr);
            	}
            	else if(pr instanceof IModelPresentation){
            	    popupMenu = createModelPopup(pr);
            	}
            	else{
            	    popupMenu = createPackagePopup(pr);
            	}
                addObservableItems((IExObservable) pr, popupMenu);
            } else if (pr instanceof IClassifierPresentation) {
                // Association classes use a fixed menu filled with the classifier's items,
                // hyperlinks and check states; other classifiers go through createClassifierPopup.
                if (pr instanceof IAssociationClassPresentation) {
                    popupMenu = diagramView.getPopupMenu("diagramview.popupmenu.ass_class_popup");
                    addClassifierToPopup((UClassifier)pr.getModel(), popupMenu);
                    addObservableItems((IExObservable) pr, popupMenu);
                    addClassifierItems(popupMenu, (IAssociationClassPresentation)pr);
                } else {
                	popupMenu = createClassifierPopup(pr);
                }
            } else if (pr instanceof IImagePresentation) {
                popupMenu = createImagePopup(pr);
            } else if (pr instanceof INotePresentation) {
                popupMenu = createNotePopup(pr);
            } else if (pr instanceof IObjectClassPresentation) {
                popupMenu = createObjectClassPopup(pr);
            } else if (pr instanceof IComponentInstancePresentation) {
                popupMenu = createComponentInstancePopup(pr);
            } else if (pr instanceof INodeInstancePresentation) {
                popupMenu = createNodeInstancePopup(pr);
            } else if (pr instanceof ISimpleStatePresentation) {
                popupMenu = createSimpleStatePopup(pr);
            } else if (pr instanceof ICompositeStatePresentation) {
                popupMenu = createCompositeStatePopup(pr);
            } else if (pr instanceof IInteractionUsePresentation) {
                popupMenu = diagramView.getPopupMenu("diagramview.popupmenu.interaction_use_popup");
            } else if (pr instanceof IInitialStatePresentation) {
                popupMenu = createInitialStatePopup(pr);
            } else if (pr instanceof IPseudoStatePresentation) {
                popupMenu = createPseudoStatePopup(pr);
            } else if (pr instanceof IStubStatePresentation) {
                popupMenu = diagramView.getPopupMenu("diagramview.popupmenu.sub_state_popup");
            } else if (pr instanceof IFinalStatePresentation) {
                popupMenu = createFinalStatePopup(pr);
            } else if (pr instanceof ISwimlanePresentation) {
            	ISwimlanePresentation swimlanePresentation = (ISwimlanePresentation)pr;
            	UPartition uPartition = (UPartition)swimlanePresentation.getModel();
            	// A swimlane with a super partition gets the plain swimlane menu; a top-level one,
            	// or one with no model, gets the top swimlane menu.
            	if(uPartition != null && uPartition.getSuperPartition() != null)
            	{
                    popupMenu = diagramView.getPopupMenu("diagramview.popupmenu.swim_lane_popup");
            	}
            	else
            	{
            		popupMenu = diagramView.getPopupMenu("diagramview.popupmenu.swim_lane_top_popup");
            	}
            } else if (pr instanceof IClassifierRolePresentation) {
            	popupMenu = createClassifierRolePopup(pr);
            } else if (pr instanceof IObjectPresentation) {
            	popupMenu = createObjectPopup(pr);
            } else if (pr instanceof IMMTopicPresentation) {
            	popupMenu = createMMTopicPopup((IMMTopicPresentation) pr);
            } else if (pr instanceof IMMEdgePresentation) {
            	popupMenu = createMMEdgePopup((IMMEdgePresentation) pr);
            } else if (pr instanceof IMMLinkPresentation) {
            	popupMenu = createMMLinkPopup((IMMLinkPresentation) pr);
            } else if (pr instanceof ITextPresentation) {
                popupMenu = createTextPopup(pr);
            } else if (pr instanceof ITerminationPresentation) {
                popupMenu = diagramView.getPopupMenu("diagramview.popupmenu.termination_popup");
            } else if (pr instanceof IActivationPresentation) {
                popupMenu = diagramView.getPopupMenu("diagramview.popupmenu.activation_popup");
            } else if (pr instanceof IRectPresentation) {
                // Rectangle presentations are split by their more specific interfaces first; a
                // plain rectangle gets the rect menu with its line type and width ticks.
                if (pr instanceof IMessageCLPresentation) {
                    popupMenu = createMessageCLPopup(pr);
                } else if (pr instanceof IQualifierBoxPresentation) {
                    popupMenu = createQualifierPopup(user, pr) ;
                } else if (pr instanceof IMMBoundaryPresentation) {
                    popupMenu = createMMBoundaryPopup((IMMBoundaryPresentation)pr) ;
                } else if (pr instanceof ICombinedFragmentPresentation) {
                    popupMenu = diagramView.getPopupMenu("diagramview.popupmenu.combined_fragment_popup");
                } else if (pr instanceof IStateInvariantPresentation ||
                           pr instanceof IInteractionUsePresentation) {
                    popupMenu = diagramView.getPopupMenu("diagramview.popupmenu.interaction_fragment_popup");
                } else {
                    popupMenu = diagramView.getPopupMenu("diagramview.popupmenu.rect_popup");
                    applyLinePopupState(pr, popupMenu);
                }
            } else if (pr instanceof ILinePresentation) {
                // Lines get the same tick setup as plain rectangles, plus the four arrow items.
                popupMenu = diagramView.getPopupMenu("diagramview.popupmenu.line_popup");
                applyLinePopupState(pr, popupMenu);
            } else if (pr instanceof IBinaryRelationPresentation) {
                if (pr instanceof INoteAnchorPresentation) {
                    popupMenu = createNoteAnchorPopup(pr);
                } else if (pr instanceof IMessagePresentation) {
                    popupMenu = createMessagePopup(pr);
                } else if(pr instanceof IObjectLinkPresentation) {
                	popupMenu = diagramView.getPopupMenu("diagramview.popupmenu.object_link_popup");
                }else {

                    // The general binary relations are told apart by their model element;
                    // userFigure is the same user data as user above.
                    NodeUserData userFigure = (NodeUserData)actionNode.getUserData();
                    IUPresentation presentation = userFigure.getPresentation();
                    UElement umodel = userFigure.getElement();
                    if (umodel instanceof UAssociation
                        && presentation instanceof IBinaryRelationPresentation) {
                        // Associations get their menu from diagramView, and SetNameVisible mirrors
                        // the name label only when the association has one.
                        popupMenu = diagramView.getAssociationPopup(e, presentation, umodel);
                        ILabelPresentation label = ((IBinaryRelationPresentation) presentation).getNamePresentation();
                        if(label != null) {
                            setMenuCheckState(popupMenu, "SetNameVisible", label.getVisibility());
                        }
                    } else if (umodel instanceof UTransition
                               && presentation instanceof IBinaryRelationPresentation) {
                        popupMenu = createTransitionPopup(presentation);
                    }
                    else if (umodel instanceof UInclude
                             && presentation instanceof IIncludePresentation
                    ) {
                        popupMenu = createIncludePopup(presentation);
                    }
                    else if (umodel instanceof UExtend
                             && presentation instanceof IExtendPresentation) {
                        popupMenu = createExtendPopup(presentation);
                    }
                    else if (umodel instanceof UDependency
                             || umodel instanceof UGeneralization
                    ) {
                        // Dependencies and generalizations share the menu with stereotype items;
                        // any other relation kind gets the plain relation menu.
                        popupMenu = createRelationWithStereotypePopup(presentation);
                    } else {
                      popupMenu = createRelationPopup(presentation);
                    }
                    // Line type and arrow ticks apply to all these general relations, but not to
                    // note anchors, messages or object links.
                    applyRelationLineState(pr, popupMenu);
                }
            }


            // Stereotype and constraint visibility are ticked on every figure menu that was found;
            // on a read-only diagram the menu is then swapped for a read-only one.
            if (popupMenu != null && pr != null) {
                setMenuCheckState(popupMenu,"SetStereotypeVisible",pr.getStereotypeVisibility());
                setMenuCheckState(popupMenu,"SetConstraintVisible",pr.getConstraintVisibility());
                if (diagramView.getDiagram().isReadOnly()) {
                    popupMenu = applyReadOnlyPopup(pr, popupMenu);
                }
            }
        }


        // Both the diagram path and the figure path end here; a null menu shows nothing and gets
        // no paste item.
        if (popupMenu != null) {
            showPopupAt(popupMenu, e);

            popupMenu.show(e.getComponent(), e.getX(), e.getY());
        }
    }

	/**
	 * 読み取り専用の図で使うポップアップメニューを、元のメニューの項目に応じて選ぶ。
	 * @param pr プレゼンテーション
	 * @param popupMenu 元のポップアップメニュー
	 * @return 読み取り専用のポップアップメニュー
	 */
	private PopupMenu applyReadOnlyPopup(IJomtPresentation pr, PopupMenu popupMenu) {
		// The original menu's top-level items are told apart by their visible text, so detection
		// depends on these English labels; each sub-element is cast to JMenuItem.
		JPopupMenu swingMenu = ((SwingMenuAdapter) popupMenu).getPopupComponent();
		MenuElement[] lists = swingMenu.getSubElements();

		boolean hasShowInStructureItem = false;
		boolean hasHyperlinkItem = false;

		for (int i = 0; i < lists.length; i++) {
			JMenuItem o = (JMenuItem) lists[i];
			if (o.getText().equals("Show in Structure Tree")) {
				hasShowInStructureItem = true;
			} else if (o.getText().equals("Hyperlink")) {
				hasHyperlinkItem = true;
			}

		}

		// The original menu is dropped; e.g. one with a Hyperlink item but no Show in Structure
		// Tree item is replaced by the hyperlink read-only menu, which then gets the figure's
		// hyperlink items.
		popupMenu = null;
		if (hasHyperlinkItem && hasShowInStructureItem) {
			popupMenu = diagramView.getPopupMenu("diagramview.popupmenu.read_only_all_popup");
			addObservableItems((IExObservable) pr, popupMenu);
		} else if (hasHyperlinkItem) {
			popupMenu = diagramView.getPopupMenu("diagramview.popupmenu.read_only_hyperlink_popup");
			addObservableItems((IExObservable) pr, popupMenu);
		} else if (hasShowInStructureItem) {
			popupMenu = diagramView.getPopupMenu("diagramview.popupmenu.read_only_show_in_tree_popup");
		} else {
			popupMenu = diagramView.getPopupMenu("diagramview.popupmenu.read_only_base_popup");
		}
		return popupMenu;
	}

    /**
     * Final, initial and pseudo states each get a fixed menu with nothing ticked or enabled here.
     */
    public PopupMenu createFinalStatePopup(IJomtPresentation pr){
        return diagramView.getPopupMenu("diagramview.popupmenu.final_state_popup");
    }
    public PopupMenu createInitialStatePopup(IJomtPresentation pr){
        return diagramView.getPopupMenu("diagramview.popupmenu.initial_state_popup");
    }
    public PopupMenu createPseudoStatePopup(IJomtPresentation pr){
        return diagramView.getPopupMenu("diagramview.popupmenu.pseudo_state_popup");
    }
    private PopupMenu createTextPopup(IJomtPresentation pr){
        PopupMenu popupMenu = diagramView.getPopupMenu("diagramview.popupmenu.text_popup");
        String fillstyle=StyleUtil.getShape(pr);
        // Only the two known shape values tick a border item; any other shape leaves both border
        // items as they were.
        if(fillstyle.equals("border_none"))
        {
             this.setMenuCheckState(popupMenu,"SetTextStyle%border_none",true);
             this.setMenuCheckState(popupMenu,"SetTextStyle%border_rect",false);
        }else if(fillstyle.equals("border_rect")){
             this.setMenuCheckState(popupMenu,"SetTextStyle%border_none",false);
             this.setMenuCheckState(popupMenu,"SetTextStyle%border_rect",true);
        }
        String linestyle = StyleUtil.getLineTypeWithAuto(pr);
        // A missing line type is treated as a solid line, so the line item is ticked for it.
        if(linestyle == null) linestyle = "line";
        this.setMenuCheckState(popupMenu,"SetLineType%line",linestyle.equals("line"));
        this.setMenuCheckState(popupMenu,"SetLineType%dash1",linestyle.equals("dash1"));
        this.setMenuCheckState(popupMenu,"SetLineType%dash2",linestyle.equals("dash2"));
        // Width ticks follow, then the text's hyperlink items.
        applyLineWidthState( (IUPresentation) pr, popupMenu) ;
        addObservableItems((IExObservable) pr, popupMenu);

        return popupMenu;
    }
    /**
     * This menu ticks only the right-angle item here; line type and arrow ticks come later from
     * applyRelationLineState in showPopupForPresentation.
     */
    private PopupMenu createRelationWithStereotypePopup(IUPresentation pr){
        PopupMenu popupMenu = null;
        popupMenu = diagramView.getPopupMenu("diagramview.popupmenu.relation_with_stereotype_popup");
        this.setMenuCheckState(popupMenu,"SetRightAngleConstraint",((IBinaryRelationPresentation)pr).isRightAngleConstraint());
        return popupMenu;
    }

    private PopupMenu createMMTopicPopup(IMMTopicPresentation pr) {
    	PopupMenu popupMenu = null;
    	// Root topics get their own menu; only non-root topics enable sibling creation, open/close
    	// and delete and tick boundary visibility.
    	if (pr.isRoot()) {
    		popupMenu = diagramView.getPopupMenu("diagramview.popupmenu.mm_root_topic_popup");
    	} else {
    		popupMenu = diagramView.getPopupMenu("diagramview.popupmenu.mm_topic_popup");
    	}
        String style=MMStyleUtil.getStyle(pr);
        // Only the line and rounded_rectangle styles tick an item; any other style leaves both as
        // they were.
        if(style.equals("line"))
        {
             this.setMenuCheckState(popupMenu,"SetMMTopicStyle%line",true);
             this.setMenuCheckState(popupMenu,"SetMMTopicStyle%rounded_rectangle",false);
        } else if (style.equals("rounded_rectangle")){
             this.setMenuCheckState(popupMenu,"SetMMTopicStyle%line",false);
             this.setMenuCheckState(popupMenu,"SetMMTopicStyle%rounded_rectangle",true);
        }

        // The cloud item is always unticked when the menu opens.
        this.setMenuCheckState(popupMenu,"AddMMTopicCloud",false);
        this.setMenuCheckState(popupMenu,"ChangeAutoResizeMode",pr.getAutoResize());
    	if (!pr.isRoot()) {
        	this.setMenuEnableState(popupMenu, "CreateMMBrotherTopic", true);
        	// Open/close is enabled only for a topic that has children.
        	this.setMenuEnableState(popupMenu, "OpenCloseMMTopic", !pr.getChildren().isEmpty());
        	this.setMenuEnableState(popupMenu, "DeleteFromDgm", true);

        	setMenuCheckState(popupMenu,"SetMMBoundaryVisible", MMStyleUtil.isBoundaryVisible(pr));
    	}
        applyLineWidthState((IUPresentation) pr, popupMenu);
        addObservableItems((IExObservable) pr, popupMenu);
    	// Icon items are added last, after the hyperlink items.
    	addMMTopicItems(pr, popupMenu);
    	return popupMenu;
    }

    private void applyLineWidthState(IUPresentation pr, PopupMenu p) {
        // Ticks the item equal to the style's width, e.g. width 3 ticks SetMMLineWidth%3 and
        // clears the other four; a width outside 1 to 5 leaves all five clear.
        int lineWidth = StyleUtil.getLineWidth(pr);
        this.setMenuCheckState(p, "SetMMLineWidth%1", lineWidth == 1);
        this.setMenuCheckState(p, "SetMMLineWidth%2", lineWidth == 2);
        this.setMenuCheckState(p, "SetMMLineWidth%3", lineWidth == 3);
        this.setMenuCheckState(p, "SetMMLineWidth%4", lineWidth == 4);
        this.setMenuCheckState(p, "SetMMLineWidth%5", lineWidth == 5);


    }
    /*
     * Ticks a relation's Line Type and Arrow items as its own style draws it; a relation without
     * an own line type or arrow is drawn as its kind is, with none of them ticked.
     */
    private void applyRelationLineState(IUPresentation pr, PopupMenu p) {
        // The first three entries are line types and the rest arrows, e.g. a dash1 line with
        // endarrow ticks SetLineType%dash1 and SetLineArrow%endarrow and clears the other five.
        String[] items = {"line", "dash1", "dash2", "noarrow", "startarrow", "endarrow",
            "botharrow"};
        for (int i = 0; i < items.length; i++) {
            String style = i < 3 ? StyleUtil.getLineType(pr) : StyleUtil.getArrowType(pr);
            setMenuCheckState(p, (i < 3 ? "SetLineType%" : "SetLineArrow%") + items[i],
                items[i].equals(style));
        }
    }

    private void applyLinePopupState(IUPresentation pr, PopupMenu p)
    {
        // Unlike applyRelationLineState, this uses the WithAuto style getters, and it ticks arrows
        // only for line presentations.
        String linestyle = StyleUtil.getLineTypeWithAuto(pr);
        // A missing line type counts as "line", as a frame without one is drawn.
        if (linestyle == null) linestyle = "line";
        this.setMenuCheckState(p, "SetLineType%line", linestyle.equals("line"));
        this.setMenuCheckState(p, "SetLineType%dash1", linestyle.equals("dash1"));
        this.setMenuCheckState(p, "SetLineType%dash2",linestyle.equals("dash2"));
        //線の場合のみラインアローを設定する
        if(pr instanceof ILinePresentation) {
            String mt = StyleUtil.getArrowTypeWithAuto(pr);
            this.setMenuCheckState(p, "SetLineArrow%noarrow",mt.equals("noarrow"));
            this.setMenuCheckState(p, "SetLineArrow%startarrow",mt.equals("startarrow"));
            this.setMenuCheckState(p, "SetLineArrow%endarrow", mt.equals("endarrow"));
            this.setMenuCheckState(p, "SetLineArrow%botharrow", mt.equals("botharrow"));
        }
        // Width ticks match applyLineWidthState's rule.
        int lineWidth = StyleUtil.getLineWidth(pr);
        this.setMenuCheckState(p, "SetMMLineWidth%1", lineWidth == 1);
        this.setMenuCheckState(p, "SetMMLineWidth%2", lineWidth == 2);
        this.setMenuCheckState(p, "SetMMLineWidth%3", lineWidth == 3);
        this.setMenuCheckState(p, "SetMMLineWidth%4", lineWidth == 4);
        this.setMenuCheckState(p, "SetMMLineWidth%5", lineWidth == 5);

    }

    /**
     * Collects the mind-map topic presentations among the selected nodes for the remove-icon
     * items; every entry must be an ActionNode with user data, as the loop casts without checks.
     */
    private void addMMTopicsToPopup(List actionNodes, PopupMenu popupMenu) {
    	List selectedMMTopics = new ArrayList();
		for(Iterator it = actionNodes.iterator(); it.hasNext();)
		{
			ActionNode actionNode = (ActionNode)it.next();
			NodeUserData userFigure = (NodeUserData)actionNode.getUserData();
			if (userFigure.getPresentation() instanceof IMMTopicPresentation) {
				selectedMMTopics.add(userFigure.getPresentation());
			}
		}
		diagramView.addRemoveIconMenu(selectedMMTopics, popupMenu);
    }

    private void addMMTopicItems(IMMTopicPresentation pr, PopupMenu popupMenu) {
        // Icon items for one topic are filled in by diagramView.
        diagramView.addIconMenuItems(pr, popupMenu);
    }


    private PopupMenu createMMBoundaryPopup(IMMBoundaryPresentation pr) {
        // The boundary menu ticks the width and one of three outline styles; a style matching none
        // of them ticks no style item.
        PopupMenu popupMenu = diagramView.getPopupMenu("diagramview.popupmenu_mm_boundary_popup");

        applyLineWidthState( (IUPresentation) pr, popupMenu) ;
        String sty = MMStyleUtil.getStyle(pr);
        setMenuCheckState(popupMenu,"SetMMBoundaryStyle%cloud",sty.equals("cloud"));
        setMenuCheckState(popupMenu,"SetMMBoundaryStyle%straightLine",sty.equals("straightLine"));
        setMenuCheckState(popupMenu,"SetMMBoundaryStyle%roundedLine",sty.equals("roundedLine"));

        return popupMenu;
    }

    private PopupMenu createMMEdgePopup(IMMEdgePresentation pr) {
        PopupMenu popupMenu = diagramView.getPopupMenu("diagramview.popupmenu_mm_edge_popup");

        // The edge menu ticks one of four edge line types read through EdgeUtil, then the widths.
        String sty = EdgeUtil.getLineType(pr);
        setMenuCheckState(popupMenu,"SetMMEdgeStyle%linear",sty.equals("linear"));
        setMenuCheckState(popupMenu,"SetMMEdgeStyle%bezier",sty.equals("bezier"));
        setMenuCheckState(popupMenu,"SetMMEdgeStyle%sharpLinear",sty.equals("sharpLinear"));
        setMenuCheckState(popupMenu,"SetMMEdgeStyle%sharpBezier",sty.equals("sharpBezier"));

        applyLineWidthState( (IUPresentation) pr, popupMenu) ;

        return popupMenu;
    }

    private PopupMenu createMMLinkPopup(IMMLinkPresentation pr) {
        // The link menu ticks width, line type and arrow from the WithAuto getters.
        PopupMenu popupMenu = diagramView.getPopupMenu("diagramview.popupmenu.mm_link_popup");

        applyLineWidthState( (IUPresentation) pr, popupMenu) ;
        String linestyle = StyleUtil.getLineTypeWithAuto(pr);
        setMenuCheckState(popupMenu,"SetLineType%dash1",linestyle.equals("dash1"));
        setMenuCheckState(popupMenu,"SetLineType%dash2",linestyle.equals("dash2"));
        setMenuCheckState(popupMenu,"SetLineType%line", linestyle.equals("line"));
        String mt = StyleUtil.getArrowTypeWithAuto(pr);
        setMenuCheckState(popupMenu,"SetLineArrow%noarrow",mt.equals("noarrow"));
        setMenuCheckState(popupMenu,"SetLineArrow%startarrow",mt.equals("startarrow"));
        setMenuCheckState(popupMenu,"SetLineArrow%endarrow", mt.equals("endarrow"));
        setMenuCheckState(popupMenu,"SetLineArrow%botharrow", mt.equals("botharrow"));

        return popupMenu;
    }


     private PopupMenu createPackagePopup(IJomtPresentation pr) {
        PopupMenu popupMenu = null;
        // Package and model menus tick auto-resize and whether the name is drawn within the body.
        popupMenu = diagramView.getPopupMenu("diagramview.popupmenu.package_popup");
        this.setMenuCheckState(popupMenu,"ChangeAutoResizeMode",((IPackagePresentation)pr).getAutoResize());
        this.setMenuCheckState(popupMenu,"SetPackageNameInBody", ((IPackagePresentation)pr).isWithinBodyName());
        return popupMenu;
    }

    private PopupMenu createModelPopup(IJomtPresentation pr) {
    	PopupMenu popupMenu = null;
        popupMenu = diagramView.getPopupMenu("diagramview.popupmenu.model_popup");
        this.setMenuCheckState(popupMenu,"ChangeAutoResizeMode",((IModelPresentation)pr).getAutoResize());
        this.setMenuCheckState(popupMenu,"SetPackageNameInBody", ((IModelPresentation)pr).isWithinBodyName());
        return popupMenu;

    }

    private PopupMenu createSubsystemPopup(IJomtPresentation pr) {
        PopupMenu popupMenu = null;
        ISubsystemPresentation subsystemPresentation = (ISubsystemPresentation)pr;
        // Subsystems showing details get the menu with operation display ticks; without details
        // only auto-resize and detail visibility are ticked.
        if(subsystemPresentation.getDetailVisibility()){
            popupMenu = diagramView.getPopupMenu("diagramview.popupmenu.subsystem_with_detail_popup");

            this.setMenuCheckState(popupMenu,"ChangeAutoResizeMode",subsystemPresentation.getAutoResize());
            this.setMenuCheckState(popupMenu,"SetMethodParameterVisible",subsystemPresentation.getParameterVisibility());
            this.setMenuCheckState(popupMenu,"SetMethodReturnTypeVisible",subsystemPresentation.getReturnTypeVisibility());
            this.setMenuCheckState(popupMenu,"SetMethodParameterTypeVisible",subsystemPresentation.getParameterTypeVisibility());
            this.setMenuCheckState(popupMenu,"SetOperationStereotypeVisibility",subsystemPresentation.getOperationStereotypeVisibility());
            this.setMenuCheckState(popupMenu,"SetOperationConstraintVisibility",subsystemPresentation.getOperationConstraintVisibility());
            this.setMenuCheckState(popupMenu,"SetDetailVisible",subsystemPresentation.getDetailVisibility());
        }else{
            popupMenu = diagramView.getPopupMenu("diagramview.popupmenu.subsystem_without_detail_popup");
            this.setMenuCheckState(popupMenu,"ChangeAutoResizeMode",subsystemPresentation.getAutoResize());
            this.setMenuCheckState(popupMenu,"SetDetailVisible",subsystemPresentation.getDetailVisibility());
        }
		// Method items for the subsystem's classifier are added whichever menu was chosen.
		diagramView.addMethodMenuItems((UClassifier)subsystemPresentation.getModel(), popupMenu);
        return popupMenu;
    }

    private PopupMenu createIncludePopup(IUPresentation pr) {
        PopupMenu popupMenu = null;
        // Include, extend and note-anchor menus tick only the right-angle item here.
        popupMenu = diagramView.getPopupMenu("diagramview.popupmenu.include_popup");
        this.setMenuCheckState(popupMenu,"SetRightAngleConstraint",((IBinaryRelationPresentation)pr).isRightAngleConstraint());
        return popupMenu;
    }

    private PopupMenu createExtendPopup(IUPresentation pr){
        PopupMenu popupMenu = null;
        popupMenu = diagramView.getPopupMenu("diagramview.popupmenu.extend_popup");
        this.setMenuCheckState(popupMenu,"SetRightAngleConstraint",((IBinaryRelationPresentation)pr).isRightAngleConstraint());
        return popupMenu;
    }

    public PopupMenu createTransitionPopup(IUPresentation pr)
    {
        PopupMenu popupMenu = null;
        // Transitions on activity diagrams get the menu with stereotype items; transitions on
        // other diagrams get the plain transition menu.
        if (pr.getDiagram() instanceof UActivityDiagram){
            popupMenu = diagramView.getPopupMenu("diagramview.popupmenu.transition_with_stereotype_popup");
        }
        else {
            popupMenu = diagramView.getPopupMenu("diagramview.popupmenu.transition_popup");
        }
        this.setMenuCheckState(popupMenu,"SetRightAngleConstraint",((IBinaryRelationPresentation)pr).isRightAngleConstraint());
        return popupMenu;
    }

    private PopupMenu createRelationPopup(IUPresentation pr){
        PopupMenu popupMenu = null;
        popupMenu = diagramView.getPopupMenu("diagramview.popupmenu.relation_popup");
        this.setMenuCheckState(popupMenu,"SetRightAngleConstraint",((IBinaryRelationPresentation)pr).isRightAngleConstraint());
        return popupMenu;
    }

    private PopupMenu createMessagePopup(IJomtPresentation pr) {
        PopupMenu popupMenu = null;
        // Normal messages use message_popup and any other message lost_found_message_popup; both
        // tick parameter, return value and stereotype visibility.
        if (((IMessagePresentation)pr).getMessage().isNormalMessage()) {
            popupMenu = diagramView.getPopupMenu("diagramview.popupmenu.message_popup");
        }
        else {
            popupMenu = diagramView.getPopupMenu("diagramview.popupmenu.lost_found_message_popup");
        }
        boolean parameterVisibility = ((IMessagePresentation)pr).getParameterVisibility();
        boolean returnValueVisibility = ((IMessagePresentation)pr).getReturnValueVisibility();
        boolean stereotypeVisibility = ((IMessagePresentation)pr).getStereotypeVisibility();
        this.setMenuCheckState(popupMenu,"SetMethodParameterVisible",parameterVisibility);
        this.setMenuCheckState(popupMenu,"SetMethodReturnValueVisible",returnValueVisibility);
        // showPopupForPresentation sets SetStereotypeVisible again afterwards from the
        // presentation.
        this.setMenuCheckState(popupMenu,"SetStereotypeVisible",stereotypeVisibility);
        // Return messages disable the branch-message item and all other messages enable it.
        if (((IMessagePresentation)pr).isReturnMsgPresentation()) {
            this.setMenuEnableState(popupMenu, "CreateBranchMessageMode", false);
        }
        else {
            this.setMenuEnableState(popupMenu, "CreateBranchMessageMode", true);
        }
        return popupMenu;
    }

    private PopupMenu createNoteAnchorPopup(IJomtPresentation pr) {
        PopupMenu popupMenu = null;
        popupMenu = diagramView.getPopupMenu("diagramview.popupmenu.note_anchor_popup");
        this.setMenuCheckState(popupMenu,"SetRightAngleConstraint",((IBinaryRelationPresentation)pr).isRightAngleConstraint());
        return popupMenu;
    }
    private PopupMenu createQualifierPopup(NodeUserData user, IJomtPresentation pr) {
        PopupMenu popupMenu = null;
        popupMenu = diagramView.getPopupMenu("diagramview.popupmenu.qualifier_popup");
        // The qualifier's composite parent must be an association presentation and its element an
        // association end; the qualifier-visible tick is read from the owner for that end.
        IAssociationPresentation owner = (IAssociationPresentation) pr.getCompositeParent();
        UAssociationEnd end = (UAssociationEnd) user.getElement();

        this.setMenuCheckState(popupMenu, "SetQualifierVisible", owner.getQualifierTypeVisibility(end)) ;

        diagramView.addQualifierMenuItemsForEnd( end, popupMenu);

        applyLineWidthState( (IUPresentation) pr, popupMenu) ;

        return popupMenu;
    }
    private PopupMenu createMessageCLPopup(IJomtPresentation pr) {
        PopupMenu popupMenu = null;
        // Ticks the same three visibility items as the message menu, plus the widths.
        popupMenu = diagramView.getPopupMenu("diagramview.popupmenu.message_cl_popup");
        this.setMenuCheckState(popupMenu,"SetMethodParameterVisible",((IMessageCLPresentation)pr).getParameterVisibility());
        this.setMenuCheckState(popupMenu,"SetMethodReturnValueVisible",((IMessageCLPresentation)pr).getReturnValueVisibility());
        this.setMenuCheckState(popupMenu,"SetStereotypeVisible", ((IMessageCLPresentation)pr).getStereotypeVisibility());
        applyLineWidthState( (IUPresentation) pr, popupMenu) ;
        return popupMenu;
    }

    private PopupMenu createObjectPopup(IJomtPresentation pr) {

        PopupMenu popupMenu = null;
        IObjectPresentation objectPresentation = (IObjectPresentation)pr;
        // The model must be a classifier role; its base may be null, which takes the last branch
        // below.
        UClassifier baseClassifier = ((UClassifierRole)objectPresentation.getModel()).getBase();

        String stereotype = pr.getStereotypeString();

        //ドメインステレオタイプの場合
      	boolean isActorLikeIcon = isActorLikeIcon(objectPresentation.getModel(), objectPresentation.getDiagram(), stereotype);

        // Use-case and subsystem bases get the icon menu outright when the matching allow base
        // class property is set; otherwise, and for any other base, isActorLikeIcon decides.
        if (baseClassifier instanceof UUseCase) {
        	if(AppContext.properties.getBooleanWithDefault("basic.seq_col.allow_usecase_base_class")){
                popupMenu = diagramView.getPopupMenu("diagramview.popupmenu.object_has_icon_popup");
        	}else{
        		if(isActorLikeIcon){
                	popupMenu = diagramView.getPopupMenu("diagramview.popupmenu.object_has_icon_popup");
        		}else{
                	popupMenu = diagramView.getPopupMenu("diagramview.popupmenu.object_popup");
        		}
        	}
        } else if (baseClassifier instanceof USubsystem) {
        	if(AppContext.properties.getBooleanWithDefault("basic.seq_col.allow_subsystem_base_class")){
                popupMenu = diagramView.getPopupMenu("diagramview.popupmenu.object_has_icon_popup");
            }else{
        		if(isActorLikeIcon){
                	popupMenu = diagramView.getPopupMenu("diagramview.popupmenu.object_has_icon_popup");
        		}else{
                	popupMenu = diagramView.getPopupMenu("diagramview.popupmenu.object_popup");
        		}
        	}
        } else {
        	if(isActorLikeIcon){
            	popupMenu = diagramView.getPopupMenu("diagramview.popupmenu.object_has_icon_popup");
        	}else{
            	popupMenu = diagramView.getPopupMenu("diagramview.popupmenu.object_popup");
        	}
        }

        // Hyperlink items are added before the auto-resize, base and name visibility ticks.
        this.addObservableItems((IExObservable) objectPresentation,popupMenu);
        this.setMenuCheckState(popupMenu,"ChangeAutoResizeMode",objectPresentation.getAutoResize());
        this.setMenuCheckState(popupMenu,"SetBaseVisibleForObject",objectPresentation.getBaseVisibility());
        this.setMenuCheckState(popupMenu,"SetNameVisibleForObject",objectPresentation.getNameVisibility());
        return popupMenu;
    }

    private PopupMenu createClassifierRolePopup(IJomtPresentation pr) {
        IClassifierRolePresentation classifierRolePresentation = (IClassifierRolePresentation)pr;
        // Same choice as createObjectPopup, made with the classifier-role menus.
        UClassifier baseClassifier = ((UClassifierRole)classifierRolePresentation.getModel()).getBase();

        String stereotype = pr.getStereotypeString();

        //ドメインステレオタイプの場合
        boolean isActorLikeIcon = isActorLikeIcon(classifierRolePresentation.getModel(), classifierRolePresentation.getDiagram(), stereotype);

        PopupMenu popupMenu = null;
        if (baseClassifier instanceof UUseCase) {
        	if(AppContext.properties.getBooleanWithDefault("basic.seq_col.allow_usecase_base_class")){
                popupMenu = diagramView.getPopupMenu("diagramview.popupmenu.classifier_role_has_icon_popup");
        	}else{
        		if(isActorLikeIcon){
                	popupMenu = diagramView.getPopupMenu("diagramview.popupmenu.classifier_role_has_icon_popup");
        		}else{
                	popupMenu = diagramView.getPopupMenu("diagramview.popupmenu.classifier_role_popup");
        		}
        	}
        } else if (baseClassifier instanceof USubsystem) {
        	if(AppContext.properties.getBooleanWithDefault("basic.seq_col.allow_subsystem_base_class")){
                popupMenu = diagramView.getPopupMenu("diagramview.popupmenu.classifier_role_has_icon_popup");
            }else{
        		if(isActorLikeIcon){
                	popupMenu = diagramView.getPopupMenu("diagramview.popupmenu.classifier_role_has_icon_popup");
        		}else{
                	popupMenu = diagramView.getPopupMenu("diagramview.popupmenu.classifier_role_popup");
        		}
        	}
        } else {
        	if(isActorLikeIcon){
            	popupMenu = diagramView.getPopupMenu("diagramview.popupmenu.classifier_role_has_icon_popup");
        	}else{
            	popupMenu = diagramView.getPopupMenu("diagramview.popupmenu.classifier_role_popup");
        	}
        }

        this.addObservableItems((IExObservable) classifierRolePresentation,popupMenu);
        this.setMenuCheckState(popupMenu,"ChangeAutoResizeMode",classifierRolePresentation.getAutoResize());
        this.setMenuCheckState(popupMenu,"SetBaseVisibleForObject",classifierRolePresentation.getBaseVisibility());
        this.setMenuCheckState(popupMenu,"SetNameVisibleForObject",classifierRolePresentation.getNameVisibility());
        return popupMenu;
    }

    public PopupMenu createCompositeStatePopup(IJomtPresentation pr) {
        PopupMenu popupMenu = null;
        ICompositeStatePresentation compositeStatePresentation =
            (ICompositeStatePresentation)pr;
        // Subactivity and submachine states are tested before the general composite menu; all
        // three then get hyperlink items and the auto-resize and action ticks.
        if (compositeStatePresentation instanceof ISubactivityStatePresentation) {
            popupMenu = diagramView.getPopupMenu("diagramview.popupmenu.sub_activity_state_popup");
        }
        else if (compositeStatePresentation instanceof ISubmachineStatePresentation) {
            popupMenu = diagramView.getPopupMenu(
                "diagramview.popupmenu.sub_machine_state_popup");
        }
        else {
            popupMenu = diagramView.getPopupMenu(
                "diagramview.popupmenu.composite_state_popup");
        }

        this.addObservableItems((IExObservable) pr,popupMenu);
        this.addCompositeStateItems(popupMenu,compositeStatePresentation);
        return popupMenu;
    }

    public void addCompositeStateItems(PopupMenu popupMenu, ICompositeStatePresentation compositeStatePresentation)
    {
        this.setMenuCheckState(popupMenu,"ChangeAutoResizeMode",compositeStatePresentation.getAutoResize());
        this.setMenuCheckState(popupMenu,"SetActionVisible",compositeStatePresentation.getAllActionVisibility());
    }

    public PopupMenu createSimpleStatePopup(IJomtPresentation pr) {
        PopupMenu popupMenu = null;

        // Action states choose among four menus by signal stereotype and domain icon, object flow
        // states by the stereotype of their type's classifier, and any other simple state gets the
        // simple state menu.
        String stereotype = pr.getStereotypeString();
        boolean isIconStereotype = false;
        if (pr instanceof IActionStatePresentation) {
        	boolean isDomainIconStereotype = hasDomainIcon(pr.getModel(), pr.getDiagram(), pr.getStereotypeString());
        	// e.g. signal sending with a domain icon gets action_state_signal_has_icon_popup, and
        	// without one action_state_signal_popup.
        	if ("signal sending".equals(stereotype) || "signal receipt".equals(stereotype)) {
        		//ドメインアイコンがある場合
        		if (isDomainIconStereotype) {
                		popupMenu = diagramView.getPopupMenu( "diagramview.popupmenu.action_state_signal_has_icon_popup");
        	        }
        		//ドメインアイコンがない場合
        	    else {
                		popupMenu = diagramView.getPopupMenu("diagramview.popupmenu.action_state_signal_popup");
        	        }
        	}
        	else if (isDomainIconStereotype) {
                	popupMenu = diagramView.getPopupMenu("diagramview.popupmenu.action_state_has_icon_popup");
        	}
        	else {
        	    popupMenu = diagramView.getPopupMenu("diagramview.popupmenu.action_state_popup");
        	}
            this.setMenuCheckState(popupMenu,"ChangeAutoResizeMode",((IActionStatePresentation)pr).getAutoResize());
        }
        else if (pr instanceof IObjectFlowStatePresentation) {
        	// The stereotype checked is the one on the classifier behind the flow state's type,
        	// not the flow state's own.
        	String typeName = getStateTypeName((UObjectFlowState) pr.getModel());//ステレオタイプの取得
					isIconStereotype = hasIconStereotype(pr.getModel(),pr.getDiagram(), typeName);

			if (isIconStereotype) {
        		// State Type ステレオタイプある場合
				popupMenu = diagramView.getPopupMenu("diagramview.popupmenu.object_flow_state_has_icon_popup");
        	}
        	else {
                	popupMenu = diagramView.getPopupMenu("diagramview.popupmenu.object_flow_state_popup");
        	}
            IObjectFlowStatePresentation objectFlowStatePresentation = (IObjectFlowStatePresentation)pr;
            this.setMenuCheckState(popupMenu,"ChangeAutoResizeMode",objectFlowStatePresentation.getAutoResize());
            this.setMenuCheckState(popupMenu,"SetNameVisibilityForObjectFlowState",objectFlowStatePresentation.getNameVisibility());
            this.setMenuCheckState(popupMenu,"SetBaseVisibilityForObjectFlowState",objectFlowStatePresentation.getBaseVisibility());
        }
        else {
            popupMenu = diagramView.getPopupMenu("diagramview.popupmenu.simple_state_popup");
            this.setMenuCheckState(popupMenu,"ChangeAutoResizeMode",((ISimpleStatePresentation)pr).getAutoResize());
        }

        this.addObservableItems((IExObservable) pr,popupMenu);
        // A state whose popup has Remove Risk lists its risks there, each with the item that
        // removes it.
        if (popupMenu == diagramView.getPopupMenu("diagramview.popupmenu.action_state_popup")
                || popupMenu == diagramView.getPopupMenu(
                        "diagramview.popupmenu.object_flow_state_popup")
                || popupMenu == diagramView.getPopupMenu(
                        "diagramview.popupmenu.simple_state_popup")) {
            // The tests above compare with ==, so risk items are added only when the chosen menu
            // is the very object getPopupMenu returns for one of those three keys.
            diagramView.addRiskMenuItems((USimpleState) pr.getModel(), popupMenu);
        }
        return popupMenu;
    }

		private String getStateTypeName(UObjectFlowState classifierInState) {
        // The first getType gives the flow state's classifier-in-state, the second its classifier,
        // which may be null; an empty name comes back when the classifier or its stereotype is
        // missing.
        UClassifier classifier = classifierInState.getType().getType();
        String stereotypeString = "";

        if (classifier != null) {
            UStereotype stereotype = classifier.getStereotype();
            if (stereotype != null) {
                stereotypeString = stereotype.getNameString();
            }
        }
        return stereotypeString;
    }

	/**
	 * ドメインアイコンがあるか。
	 *
	 * @param me モデル要素
	 * @param dgm 図
	 * @param stereotype ステレオタイプ
	 *
	 * @return ドメインアイコンがある場合、<code>true</code>
	 */
	private boolean hasDomainIcon(UModelElement me, UDiagram dgm,
			String stereotype) {

		// ユーザプロファイルのステレオタイプを検索
		if (hasProfileStereotype(me, dgm, stereotype)) {
			// A profile stereotype counts first; otherwise PresentationRules decides from the
			// stereotype name alone.
			return true;
		}

		return PresentationRules.isActionIconStereotype(stereotype);
	}

    /**
     * カスタムアイコンをサポートするか。
     */
    private boolean supportsCustomIcon() {
		// Read on each call; when false, hasProfileStereotype reports no profile stereotype at
		// all.
		return AppContext.properties.getBooleanWithDefault("jude.costumize_icon.support");
    }

	/**
	 * アイコンステレオタイプがあるか。
	 *
	 * @param me モデル要素
	 * @param dgm 図
	 * @param stereotype ステレオタイプ
	 *
	 * @return ステレオタイプがある場合、<code>true</code>
	 */

	private boolean hasIconStereotype(UModelElement me, UDiagram dgm,
			String stereotype) {
		// ユーザプロファイルのステレオタイプを検索

		if (hasProfileStereotype(me, dgm, stereotype)) {
			return true;
		}

		// Same pattern as hasDomainIcon, but with the object flow icon rule.
		return PresentationRules.isObjectFlowIconStereotype(stereotype);

	}

    private PopupMenu createNodeInstancePopup(IJomtPresentation pr) {

        PopupMenu popupMenu = null;
        INodeInstancePresentation nodeInstancePresentation = (INodeInstancePresentation)pr;
        // Node and component instance menus tick auto-resize and the instance name and type
        // visibility.
        popupMenu = diagramView.getPopupMenu("diagramview.popupmenu.node_instance_popup");
        this.setMenuCheckState(popupMenu,"ChangeAutoResizeMode",nodeInstancePresentation.getAutoResize());
        this.setMenuCheckState(popupMenu,"SetNodeInstanceNameVisibility",nodeInstancePresentation.getInstanceNameVisibility());
        this.setMenuCheckState(popupMenu,"SetNodeInstanceTypeVisibility",nodeInstancePresentation.getInstanceTypeVisibility());
        return popupMenu;
    }

    private PopupMenu createComponentInstancePopup(IJomtPresentation pr) {
        PopupMenu popupMenu = null;
        IComponentInstancePresentation componentInstancePresentatin = (IComponentInstancePresentation)pr;
        popupMenu = diagramView.getPopupMenu("diagramview.popupmenu.component_instance_popup");
        this.setMenuCheckState(popupMenu,"ChangeAutoResizeMode",componentInstancePresentatin.getAutoResize());
        this.setMenuCheckState(popupMenu,"SetComponentInstanceNameVisibility",componentInstancePresentatin.getInstanceNameVisibility());
        this.setMenuCheckState(popupMenu,"SetComponentInstanceTypeVisibility",componentInstancePresentatin.getInstanceTypeVisibility());
        return popupMenu;
    }

    private PopupMenu createObjectClassPopup(IJomtPresentation pr) {
        PopupMenu popupMenu = null;
        IObjectClassPresentation objectInstancePresentation = (IObjectClassPresentation)pr;
        // Object-class figures default to the object class menu; only one whose base class carries
        // a basic or profile icon stereotype switches to the instance icon menu.
        popupMenu = diagramView.getPopupMenu("diagramview.popupmenu.object_class_popup");

        //ユーザアイコンから作られたオブジェクトの場合
		if(objectInstancePresentation.getBaseClass() != null){
	        String stereotype = objectInstancePresentation.getBaseClass().getStereotypeString();
	        boolean isIconStereotype = isIconStereotype((UElement) objectInstancePresentation.getModel(), objectInstancePresentation.getDiagram(),stereotype);
	        if (isIconStereotype) {
	            popupMenu = diagramView.getPopupMenu("diagramview.popupmenu.instance_has_icon_popup");
	        }
		}
        // Every object-class menu gets hyperlink items and the attribute, value and name display
        // ticks.
        this.addObservableItems((IExObservable) objectInstancePresentation,popupMenu);
        this.setMenuCheckState(popupMenu,"ChangeAutoResizeMode",objectInstancePresentation.getAutoResize());
        this.setMenuCheckState(popupMenu,"SetObjectAttributeVisible",objectInstancePresentation.getAllAttributeVisibility());
        this.setMenuCheckState(popupMenu,"SetClassifierVisibleForObject",objectInstancePresentation.getInstanceTypeVisibility());
        this.setMenuCheckState(popupMenu,"SetObjectNameVisibilityForObject",objectInstancePresentation.getInstanceNameVisibility());
        this.setMenuCheckState(popupMenu,"SetObjectAttributeValueVisible",objectInstancePresentation.getValueVisibility());
        this.setMenuCheckState(popupMenu,"SetNoValueAttributeVisible",objectInstancePresentation.getNoValueAttributeVisibility());
        return popupMenu;

    }

    public PopupMenu createNotePopup(IJomtPresentation pr){
        INotePresentation n;
        PopupMenu popupMenu = null;
        popupMenu = diagramView.getPopupMenu("diagramview.popupmenu.note_popup");
        n = (INotePresentation)pr;
        // Note menus tick auto-resize and get the note's hyperlink items.
        this.setMenuCheckState(popupMenu,"ChangeAutoResizeMode",n.getAutoResize());
        this.addObservableItems((IExObservable) n,popupMenu);
        return popupMenu;
    }

     public PopupMenu createImagePopup(IJomtPresentation pr){
        PopupMenu popupMenu = null;
        popupMenu = diagramView.getPopupMenu("diagramview.popupmenu.image_popup");
        // The image menu ticks only auto-resize.
        this.setMenuCheckState(popupMenu,"ChangeAutoResizeMode",((ImagePresentation)pr).getAutoResize());
        return popupMenu;
    }

    public PopupMenu createClassifierPopup(IJomtPresentation pr) {
        // Use cases, components or artifacts, and nodes pick their icon menu by profile stereotype
        // alone; other classifiers also accept basic stereotypes, e.g. interface gives
        // class_has_icon_popup without any profile.
        IClassifierPresentation classifierPresentation = (IClassifierPresentation)pr;

        //プロファイルに含まれるステレオタイプの場合
        boolean hasIcon = isIconStereotype((UElement) pr.getModel(), pr.getDiagram(), classifierPresentation.getStereotypeString());

        //ユーザプロファイルのステレオタイプを検索
          boolean isProfileStereotype = hasProfileStereotype((UElement) pr.getModel(), pr.getDiagram(), classifierPresentation.getStereotypeString());

        PopupMenu popupMenu = null;

        if (pr instanceof IUseCasePresentation) {
            if (isProfileStereotype) {
                popupMenu = diagramView.getPopupMenu("diagramview.popupmenu.usecase_has_icon_popup");
            }
            else {
                popupMenu = diagramView.getPopupMenu("diagramview.popupmenu.usecase_popup");
            }
        } else if (pr instanceof IArtifactPresentation || pr instanceof IComponentPresentation) {
            //プロファイルに含まれるステレオタイプの場合
            if (isProfileStereotype) {
                popupMenu = diagramView.getPopupMenu("diagramview.popupmenu.component_has_icon_popup");
            }
            else {
                popupMenu = diagramView.getPopupMenu("diagramview.popupmenu.component_popup");
            }
        } else if (pr instanceof INodePresentation) {
            //プロファイルに含まれるステレオタイプの場合
            if (isProfileStereotype) {
                popupMenu = diagramView.getPopupMenu("diagramview.popupmenu.node_has_icon_popup");
            }
            else {
                popupMenu = diagramView.getPopupMenu("diagramview.popupmenu.component_node_popup");
            }
        } else {
            if (hasIcon) {
                popupMenu = diagramView.getPopupMenu("diagramview.popupmenu.class_has_icon_popup");
                addClassifierToPopup((UClassifier)pr.getModel(), popupMenu);
            } else {
                // The diagram type comes from the current diagram view in AppContext, not from
                // diagramView; a Component Diagram gets the component menu without classifier
                // items.
                UDiagram diagram = AppContext.viewManager.getCurrentDiagramView().getDiagram();
                if (diagram.getDiagramType().equals("Component Diagram")) {
                    popupMenu = diagramView.getPopupMenu("diagramview.popupmenu.component_popup");
                } else {
                    popupMenu = diagramView.getPopupMenu("diagramview.popupmenu.class_popup");
                    addClassifierToPopup((UClassifier)pr.getModel(), popupMenu);
                }
            }
        }

        // Every classifier menu gets hyperlink items and the display ticks from
        // addClassifierItems.
        addObservableItems((IExObservable) classifierPresentation, popupMenu);
        addClassifierItems(popupMenu,classifierPresentation);
        return popupMenu;
    }
    public void addClassifierItems(PopupMenu popupMenu, IClassifierPresentation classifierPresentation){
        // Mirrors the classifier's display settings into the menu's check items, including the
        // per-visibility-kind attribute and operation filters; SetUseCaseNameInOval is ticked only
        // for use cases.
        this.setMenuCheckState(popupMenu,"ChangeAutoResizeMode",classifierPresentation.getAutoResize());
        this.setMenuCheckState(popupMenu,"SetVisibilityVisible",classifierPresentation.getVisibilityKindVisibility());
        this.setMenuCheckState(popupMenu,"SetAttributeVisible",classifierPresentation.getAllAttributeVisibility());
        this.setMenuCheckState(popupMenu,"SetMethodVisible",classifierPresentation.getAllOperationVisibility());
        this.setMenuCheckState(popupMenu,"SetMethodParameterVisible",classifierPresentation.getParameterVisibility());
        this.setMenuCheckState(popupMenu,"SetMethodParameterTypeVisible",classifierPresentation.getParameterTypeVisibility());
        this.setMenuCheckState(popupMenu,"SetAttributeTypeVisible",classifierPresentation.getAttributeTypeVisibility());
        this.setMenuCheckState(popupMenu,"SetAttributeInitValueVisible",classifierPresentation.getAttributeInitValueVisibility());
        this.setMenuCheckState(popupMenu,"SetAttributeStereotypeVisibility",classifierPresentation.getAttributeStereotypeVisibility());
        this.setMenuCheckState(popupMenu,"SetAttributeConstraintVisibility",classifierPresentation.getAttributeConstraintVisibility());
        this.setMenuCheckState(popupMenu,"SetMethodReturnTypeVisible",classifierPresentation.getReturnTypeVisibility());
        this.setMenuCheckState(popupMenu,"SetMethodParameterTypeVisible",classifierPresentation.getParameterTypeVisibility());
        this.setMenuCheckState(popupMenu,"SetOperationStereotypeVisibility",classifierPresentation.getOperationStereotypeVisibility());
        this.setMenuCheckState(popupMenu,"SetOperationConstraintVisibility",classifierPresentation.getOperationConstraintVisibility());
        this.setMenuCheckState(popupMenu,"SetVisibilityKindAttributeVisible%public",classifierPresentation.isPublicAttributeVisibility());
        this.setMenuCheckState(popupMenu,"SetVisibilityKindAttributeVisible%protected",classifierPresentation.isProtectedAttributeVisibility());
        this.setMenuCheckState(popupMenu,"SetVisibilityKindAttributeVisible%package",classifierPresentation.isPackageAttributeVisibility());
        this.setMenuCheckState(popupMenu,"SetVisibilityKindAttributeVisible%private",classifierPresentation.isPrivateAttributeVisibility());
        this.setMenuCheckState(popupMenu,"SetVisibilityKindOperationVisible%public",classifierPresentation.isPublicOperationVisibility());
        this.setMenuCheckState(popupMenu,"SetVisibilityKindOperationVisible%protected",classifierPresentation.isProtectedOperationVisibility());
        this.setMenuCheckState(popupMenu,"SetVisibilityKindOperationVisible%package",classifierPresentation.isPackageOperationVisibility());
        this.setMenuCheckState(popupMenu,"SetVisibilityKindOperationVisible%private",classifierPresentation.isPrivateOperationVisibility());
        if(classifierPresentation instanceof IUseCasePresentation){
            this.setMenuCheckState(popupMenu,"SetUseCaseNameInOval", ((IUseCasePresentation)classifierPresentation).isWithinOvalName());
        }
    }

    private void addClassifierToPopup(UClassifier classifier, PopupMenu popupMenu) {
		// Classifier items are filled in by diagramView for the given classifier.
		diagramView.addClassifierMenuItems(classifier, popupMenu);
    }

    public void addObservableItems(IExObservable observable, PopupMenu popupMenu) {
        // Hyperlink items for the observable are filled in by diagramView.
        diagramView.addHyperlinkMenuItems(observable, popupMenu);
    }

    private void showPopupAt(PopupMenu popupMenu, MouseEvent e) {
        // Only adds the paste item for the event to the menu; each caller shows the menu itself
        // right after.
        diagramView.addPasteMenuItem(popupMenu, e);
    }

    /**
     * マウスをドラッグした際に発生するイベント。
     * @param e イベント
     */
    public void mouseDragged(MouseEvent e) {
    	// Drags with other buttons return without consuming the event.
    	if(!MouseEventUtil.isRightButton(e)){
            return;
    	}

        int currentDragOriginX = e.getX();
        int currentDragOriginY = e.getY();

        if(!e.isControlDown()){
            setHandCursor();
            // With no press recorded, or after a right release, the hand cursor is set but nothing
            // scrolls.
            if (dragOrigin == null) return;

            // Pans by the distance since the last drag event, then makes the current point and
            // scale the new zoom baseline so a following Control drag starts from here.
            scrollView(diagramView.getCoordinateTransform(), currentDragOriginX, currentDragOriginY,  dragOrigin.x, dragOrigin.y);
            startScale = diagramView.getCoordinateTransform().getScale();
            dragStartY = currentDragOriginY;
        }
        else{
            // Control held zooms from the stored baseline; see zoomView for the scale.
            zoomView(diagramView.getCoordinateTransform(), currentDragOriginX, currentDragOriginY,  dragOrigin.x, dragOrigin.y);
        }
        diagramView.getCanvas().revalidateCanvas();
        diagramView.getCanvas().updateScrollBars();
        diagramView.getCanvas().repaintView();

        // dragOrigin moves to the current point after each event, so scrolling uses per-event
        // steps rather than the total since the press.
        dragOrigin.setLocation(currentDragOriginX, currentDragOriginY);

        // Consumed so no other listener reacts to this right drag.
        e.consume();
    }

    /**
     * View をスクロールする。
     * @param t View
     * @param currentDragOriginX ドラッグ中の座標 x
     * @param currentDragOriginY ドラッグ中の座標 y
     * @param dragOriginX ドラッグ開始時の座標 x
     * @param dragOriginY ドラッグ開始時の座標 y
     */
    public void scrollView(CoordinateTransform t, int currentDragOriginX, int currentDragOriginY, int dragOriginX, int dragOriginY) {
        // Equal points return early, leaving scrollDelta and the camera as they were.
        if ((dragOriginX == currentDragOriginX) && (dragOriginY == currentDragOriginY)) return;

        // Screen pixels become model units by dividing by the scale: origin (100, 100) and current
        // (120, 90) at scale 2.0 give a delta of (-10, 5), passed in the shared scrollDelta
        // vector.
        scrollDelta.x = (dragOriginX - currentDragOriginX) / t.getScale();
        scrollDelta.y = (dragOriginY - currentDragOriginY) / t.getScale();
        diagramView.moveCamera(scrollDelta);
    }

    /**
     * View をズームする。
     * @param t View
     * @param currentDragOriginX ドラッグ中の座標 x
     * @param currentDragOriginY ドラッグ中の座標 y
     * @param dragOriginX ドラッグ開始時の座標 x
     * @param dragOriginY ドラッグ開始時の座標 y
     */
    public void zoomView(CoordinateTransform t, int currentDragOriginX, int currentDragOriginY, int dragOriginX, int dragOriginY) {
        setZoomCursor();

    	// 上方向に 200 移動するごとに倍率が 2 倍になる
    	final double range = 200.0;
    	// Moving up zooms in: startScale 1.0, dragStartY 400 and dragOriginY 200 give deltaY 200
    	// and scale 2.0; dragOriginY 500 gives deltaY -100 and scale 2 to the power -0.5, about
    	// 0.71.
    	double deltaY = -(dragOriginY - dragStartY);

    	// 倍率を計算
    	double scale = startScale * Math.pow(2.0, deltaY / range);

        // zoom gets an absolute scale computed from the baseline, not a step, so repeated events
        // at the same point set the same scale.
        diagramView.zoom(scale, true);
        DiagramCanvas diagramCanvas = diagramView.getCanvas();
        diagramCanvas.revalidateCanvas();
        diagramCanvas.updateScrollBars();
        diagramCanvas.repaintView();
    }

    private boolean isIconStereotype(UElement modelElement, UDiagram dgm,
    		String stereotype) {
		// Basic stereotypes count even without custom icon support; profile stereotypes count only
		// when it is on.
		if (isBasicStereotype(stereotype) || hasProfileStereotype(modelElement, dgm, stereotype)) {
    		return true;
    	}
    	return false;

    }
    /**
     * ドメインステレオタイプ仕様のチェック
     */
    private boolean isActorLikeIcon(UElement me, UDiagram dgm, String stereotype){
    	// Domain stereotypes, or a profile stereotype, make the object and classifier-role icon
    	// menus apply.
    	boolean isDomainIconStereotype = isDomainStereotype(stereotype);
    	//ユーザプロファイルのステレオタイプを検索
		if (isDomainIconStereotype|| hasProfileStereotype(me, dgm, stereotype)) {
    		return true;
    	}
    	return false;
    }

	private boolean isBasicStereotype(String stereotype) {
		// A null name is not basic; matching is exact and case-sensitive against five names.
		if (stereotype == null) {
			return false;
		}
		if (stereotype.equals("interface")
		    || stereotype.equals("actor")
			|| stereotype.equals("control")
			|| stereotype.equals("boundary")
			|| stereotype.equals("entity")) {
    		return true;
    	}
    	return false;

	}

	/**
	 * ユーザプロファイルのステレオタイプを検索する。
	 *
	 * @param modelElement モデル要素
	 * @param dgm 図
	 * @param stereotypeName ステレオタイプ名
	 *
	 * @return ユーザプロファイルのステレオタイプがある場合、
	 *         <code>true</code>
	 */
	private boolean hasProfileStereotype(UElement modelElement, UDiagram dgm,
			String stereotypeName) {
		// カスタムアイコンをサポートしない場合
		if (!supportsCustomIcon()) {
			// The profile is consulted only when custom icon support is on.
			return false;
		}

		// Asks the jude.profiles profile for valid stereotype definitions of this name for the
		// element and diagram; any non-empty result counts.
		return !UMLProfileManager.instance().getProfile("jude.profiles")
				.getValidStereotypeDefinitionsByName(modelElement, dgm,
						stereotypeName, true).isEmpty();
	}
	/**
	 * ドメインステレオタイプ仕様チェック
	 */
	private boolean isDomainStereotype(String stereotype){
		// The same five names as isBasicStereotype plus domain, which counts only when the flag
		// read at class load is true.
		if(stereotype == null){return false;}
		if(stereotype.equals("actor")
		|| stereotype.equals("control")
		|| stereotype.equals("boundary")
		|| stereotype.equals("entity")
		|| (stereotype.equals("domain")
		 && packageIconDomainBaseFlag)
		|| stereotype.equals("interface")){
			return true;
		}
		return false;
	}

	/**
     * キーを離したときに発生するメソッド。
     * @param e イベント
     */
    public void keyReleased(KeyEvent e) {
        // Releasing Control while a move or zoom cursor shows returns the default cursor.
        if (e.getKeyCode() == KeyEvent.VK_CONTROL) {
            if(isDraggingState(diagramView)){
                resetCursor();
            }
        }
    }

    /**
     * 現在のモードがドラッグ状態のものであるか判別する。
     * @param view 図ビュー
     * @return ドラッグ状態の場合 true を返す。
     */
    private boolean isDraggingState(DiagramView view) {
        // Dragging is judged from the cursor alone: anything other than the default or wait
        // cursor, such as the move cursor or the custom zoom cursor, counts.
        CursorHolder cursor = (CursorHolder)view.getEditorPane().getCursorHolder();
        int cursorType = cursor.getCursor().getType();
        if((cursorType == Cursor.DEFAULT_CURSOR) || (cursorType == Cursor.WAIT_CURSOR)) {
            return false;
        }
        return true;
    }

    /**
     * マウスカーソルを移動用の形に変更する。
     */
    private void setHandCursor() {
        diagramView.getEditorPane().setCursorHolder(new CursorHolder(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR)));
    }

    /**
     * マウスカーソルを拡大または縮小の形に変更する。
     */
    private void setZoomCursor() {
        CursorManager manager = diagramView.getEditorPane();
        Cursor cursor = null;
        Toolkit toolkit = Toolkit.getDefaultToolkit();
        // Only preferred widths of 32 and 64 pixels have a zoom image, each with its hot spot at
        // the top-left corner; any other width falls back to the default cursor.
        Dimension size = toolkit.getBestCursorSize(0, 0);
        if(size.width == 32) {
            ImageIcon icon = (ImageIcon)IconSet.getIcon("projectview.icon.cursor_zoom_icon_32");
            cursor = toolkit.createCustomCursor(icon.getImage(), new Point(0,0), "zoom");
        }
        else if(size.width == 64) {
            ImageIcon icon = (ImageIcon)IconSet.getIcon("projectview.icon.cursor_zoom_icon_64");
            cursor = toolkit.createCustomCursor(icon.getImage(), new Point(0,0), "zoom");
        }

        if(cursor == null) {
            manager.setCursorHolder(new CursorHolder(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR)));
        }
        else {
            manager.setCursorHolder(new CursorHolder(cursor));
        }
    }

    /**
     * カーソルの形を初期状態にする。
     */
    private void resetCursor() {
        diagramView.getEditorPane().setCursorHolder(new CursorHolder(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR)));
    }

    /**
     * プロパティビューを開くコマンドを発行する。
     * @param e イベント
     */
    public void openPropertyView(MouseEvent e)
    {
    	//ハイパーリンクのオープン
    	openHyperlink(e);

    	//プロパティを開くコマンド
        List nodes = findFiguresAt(e, 1, false);
        // The hyperlink command has already fired by now; the property view opens for the top
        // figure found with flag 1, and a click on empty canvas stops here.
        if (nodes == null || nodes.size() < 1) {
            return;
        }
        UModelElement element = ((NodeUserData)((StyledFigure)getTopFigure(nodes)).getUserData()).getPresentation().getModel();

        OpenPropertyViewCommand command = new OpenPropertyViewCommand();
        command.setModelElement(element);
        // The command event carries the mouse event's source, id and modifiers under the
        // OpenPropertyView name.
        CommandEvent ce = new CommandEvent(e.getSource(), e.getID(), "OpenPropertyView", command, e.getModifiers());
        fireCommand(ce);
    }

    /**
     * ハイパーリンクを開くコマンドを発行する。
     * @param e イベント
     */
    private void openHyperlink(MouseEvent e)
    {
        // Only the first hyperlink of the top figure is opened; figures without links do nothing
        // here.
        List nodes = findFiguresAt(e, 512, false);
        if (nodes == null || nodes.size() < 1) {
            return;
        }


        IUPresentation pr = ((NodeUserData)((StyledFigure)getTopFigure(nodes)).getUserData()).getPresentation();
        List hyperlinks = ReferenceFinder.getHyperlinks(pr);


        if (hyperlinks == null || hyperlinks.size() < 1) {
            return;
        }
        Hyperlink hyperlink = (Hyperlink)hyperlinks.get(0);

        OpenHyperlinkCommand command = new OpenHyperlinkCommand();
        command.setHyperlink(hyperlink);
        CommandEvent ce = new CommandEvent(e.getSource(), e.getID(), "OpenHyperlink", command, e.getModifiers());
        fireCommand(ce);
    }


    /**
     * 図ビュー上のポップアップメニューを生成する
     * @param d UDiagram
     * @return ポップアップメニューオブジェクト
     */
    public PopupMenu createDiagramPopup(UDiagram d)
    {
        PopupMenu menu = null;
        // MindMap diagrams get the mind-map menu with template items; every other diagram type
        // gets the default menu.
        if(d.getDiagramType().equals("MindMap")) {
            menu = diagramView.getPopupMenu("diagramview.popupmenu.mindmap.diagram_popup");
            diagramView.addMindmapTemplateItems(menu);
        }else {
            menu = diagramView.getPopupMenu("diagramview.popupmenu.default_popup");
        }
        return menu;
    }


	 /**
	  * Filled lazily by createMultiSelectPopup through loadClass and shared by all instances; a
	  * null field means that class has not been looked up yet.
	  */
	 public static Class subSystemClass;
	 public static Class classifierClass;
     public static Class componentClass;
     public static Class componentAltClass;
     public static Class objectClass;
     public static Class interactionObjectClass;
     public static Class interactionObjectAltClass;
     public static Class interactionFragmentClass;
     public static Class interactionFragmentAltClass;
     public static Class interactionFragmentThirdClass;
     public static Class stateClass;
     public static Class useCaseClass;
     public static Class actionStateClass;
     public static Class objectFlowStateClass;
     public static Class swimLaneClass;
     public static Class linePresentationClass;
     public static Class mmTopicPresentationClass;
     public static Class mmEdgePresentationClass;
     public static Class mmLinkPresentationClass;
     public static Class mmBoundaryPresentationClass;
     public static Class textPresentationClass;
     public static Class rectPresentationClass;
	/**
	 * @param className 読み込むクラス名
	 * @return 読み込んだクラス
	 */
	public static Class loadClass(String className) {
		Class clazz = null;
		try {
			// A ClassNotFoundException becomes a NoClassDefFoundError, an Error that
			// createMultiSelectPopup does not catch, so a missing class stops the menu build.
			clazz = Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
		return clazz;
	}
 }
