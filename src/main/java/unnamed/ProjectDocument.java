package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jview.AliasMenuListener;
import JP.co.obnevio.caddies.jomt.jview.LookAndFeelMenuListener;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.WindowConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;

/**
 * The document of the main window: the frame with its menu bar and tool bar, the project tree
 * pane, the property view, the diagram area and the status bar, together with the project it
 * shows. The start wires it to the project manager and the view manager; being given the view
 * manager, it builds the main window and shows it.
 */
public class ProjectDocument implements PropertyChangeListener {

    /** The menu listing the recent project files. */
    private static final String RECENT_FILES_MENU = "managementview.menu.file.recent_files";

    /** The command that opens a project file given as its argument. */
    private static final String OPEN_COMMAND = "OpenPrjSeq";

    private ProjectManager2 projectManager;

    private ViewManager viewManager;

    private AppFacade appFacade;

    private ActionManager actionManager;

    private JMenuBar menuBar;

    /** Holds the frame's content panel. */
    private CursorManager frameHolder;

    /** The pane the project tree views are placed in. */
    private JPanel projectPane;

    /** The project tree the project pane shows in its first tab. */
    private ProjectTreeView structureView;

    /** The alias view shown in the project pane's alias tab, or null. */
    private AliasViewPanel aliasView;

    /** The pane the property views are placed in. */
    private JPanel propertyPane;

    /** The diagram area: the diagram editors are its internal frames. */
    private JDesktopPane desktop;

    private JLabel statusBar;

    public void setProjectManager(ProjectManager2 projectManager) {
        this.projectManager = projectManager;
    }

    /**
     * Registers this document as a listener of the project manager, so that the recent files
     * menu follows the manager's list.
     */
    public void registerWith(ProjectManager2 projectManager) {
        projectManager.addPropertyChangeListener(this);
    }

    /**
     * Builds the main window, hands it to the view manager as the current view and shows it.
     */
    public void setViewManager(ViewManager viewManager) {
        // setProjectManager must come first: buildWindow reads the project manager.
        this.viewManager = viewManager;
        buildWindow();
    }

    public void setAppFacade(AppFacade appFacade) {
        this.appFacade = appFacade;
    }

    /**
     * Returns the holder of the main window's content (a CursorManager).
     */
    public Object getFrameHolder() {
        return frameHolder;
    }

    /**
     * Makes the project the current one and shows it; the view manager follows the changes of its
     * document, and whether it can undo and redo.
     */
    public void setProject(Project project) {
        // The project manager takes the project before the tree, title and undo state are
        // refreshed, since these are read from it.
        projectManager.setProject(project);
        project.doc.addDiagramElement(viewManager);
        updateTree();
        viewManager.updateTitle();
        viewManager.updateUndoState();
    }

    /**
     * Returns the diagram area: the diagram editors are its internal frames.
     */
    public JDesktopPane getDesktopPane() {
        return desktop;
    }

    /**
     * Places a project tree in the project pane, in place of what the pane showed; null
     * empties the pane. The tree stands in the pane's first tab; the other tabs show the other
     * views of its document (the inheritance view), each the current project tree view while
     * its tab is chosen.
     */
    public void showProjectTree(ProjectTreeView view) {
        // The old tree stops following its document before it is replaced; if the same view is
        // shown again, it keeps following, because it stays in use.
        if (structureView instanceof EntityStoreListener && structureView != view) {
            structureView.document.removeDiagramElement((EntityStoreListener) structureView);
        }
        // The alias tab is rebuilt with the tabs below, so its view stops following the document,
        // and the editor forgets it as well.
        if (aliasView != null) {
            aliasView.presenter.removeDiagramElement(aliasView.getModel2());
            AppContext.viewManager.getDiagramEditor().setAliasView(null);
            aliasView = null;
        }
        structureView = view;
        // After removeAll the pane is laid out and painted again below; Swing does not do this by
        // itself.
        projectPane.removeAll();
        if (view != null) {
            // The tabs are tree (0), inheritance (1) and alias (2); showChosenView tells them
            // apart by these indices. Tabs 1 and 2 start as empty panels and are filled when
            // chosen.
            JTabbedPane tabs = new JTabbedPane(JTabbedPane.BOTTOM);
            tabs.addTab(ResourceManager.getInstance().getString("projectview.view.structure.label"),
                view.getViewComponent().getComponent());
            tabs.addTab(ResourceManager.getInstance().getString("projectview.view.inheritance.label"),
                new JPanel(new BorderLayout()));
            tabs.setToolTipTextAt(1, ResourceManager.getInstance().getString(
                "projectview.view.inheritance.tooltip"));
            tabs.addTab(ResourceManager.getInstance().getString("projectview.view.alias.label"),
                new JPanel(new BorderLayout()));
            tabs.setToolTipTextAt(2, ResourceManager.getInstance().getString(
                "projectview.view.alias.tooltip"));
            tabs.addChangeListener(new ChangeListener() {
                public void stateChanged(ChangeEvent e) {
                    showChosenView(tabs);
                }
            });
            projectPane.add(tabs, BorderLayout.CENTER);
        }
        projectPane.revalidate();
        projectPane.repaint();
    }

    /*
     * Makes the view of the tab chosen the current project tree view: the tree, or a view of
     * the inheritance among the tree document's classes as they are now, whose node chosen is,
     * as in the tree, the selection the property view shows (not the selection a change of the
     * model clears). The alias tab shows a new alias view of the tree's document, the tree
     * staying the current project tree view.
     */
    private void showChosenView(JTabbedPane tabs) {
        // Any index other than 0 and 2 is taken as the inheritance tab, so adding a tab would need
        // a change here.
        if (tabs.getSelectedIndex() == 0) {
            AppContext.projectView = structureView;
            return;
        }
        if (tabs.getSelectedIndex() == 2) {
            showAliasView((JPanel) tabs.getSelectedComponent());
            AppContext.projectView = structureView;
            return;
        }
        // A new inheritance view is built each time the tab is chosen, so it shows the classes as
        // they are at that moment.
        final ProjectTreeView chosen = new InheritanceView(structureView.document);
        chosen.getHost().getComponent().addTreeSelectionListener(new TreeSelectionListener() {
            public void valueChanged(TreeSelectionEvent e) {
                // An empty selection, such as one a change of the model clears, is not passed on,
                // so the property view keeps what it shows.
                if (chosen.getSelectedObjects().length > 0) {
                    AppContext.viewManager.getDiagramEditor().setActiveView(chosen, null);
                    AppContext.viewManager.getSelectionSource().setSelectedObjects(
                        chosen.getSelectedObjects());
                }
            }
        });
        JPanel holder = (JPanel) tabs.getSelectedComponent();
        holder.removeAll();
        holder.add(chosen.getViewComponent().getComponent(), BorderLayout.CENTER);
        holder.revalidate();
        AppContext.projectView = chosen;
    }

    /*
     * Places a new alias view of the tree's document in the holder, in place of the one shown
     * before, which stops following the document. A row selected in the view is the selection
     * the property view shows (not while a cell is edited: the table changes its rows then, as
     * the alias typed is set; nor while the rows follow a diagram's selection, nor when the rows
     * are built again after a change of the model).
     */
    private void showAliasView(JPanel holder) {
        // The view shown before stops following the document first, so only one alias view follows
        // it at a time.
        if (aliasView != null) {
            aliasView.presenter.removeDiagramElement(aliasView.getModel2());
        }
        DiagramEditor editor = AppContext.viewManager.getDiagramEditor();
        final AliasViewPanel view = new AliasViewPanel(editor, structureView.document);
        view.setProjectAndRefresh(structureView.document);
        view.refresh();
        final JTable table = ((TableHolder) view.getTableHolder()).getTable();
        table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                // The selection is ignored while it is still adjusting, while a cell is edited
                // (setting the alias rebuilds the rows), and while the editor is making the rows
                // follow a diagram's selection; otherwise it would be handed back to where it came
                // from.
                if (e.getValueIsAdjusting() || table.isEditing() || editor.isFollowing()) {
                    return;
                }
                if (table.getSelectedRowCount() == 0) {
                    // The rows were built again after a change of the model: the property view
                    // keeps what it shows, and the rows follow the diagram's selection again.
                    if (editor.getActiveView() instanceof DiagramView) {
                        editor.followSelection((DiagramView) editor.getActiveView());
                    }
                    return;
                }
                view.handleFocus(null);
                view.updateView();
            }
        });
        // showProjectTree undoes this with setAliasView(null) when the tabs are rebuilt.
        editor.setAliasView(view);
        aliasView = view;
        holder.removeAll();
        holder.add(view.getContent().getComponent(), BorderLayout.CENTER);
        holder.revalidate();
    }

    /**
     * Reloads the project trees placed in the project pane from their models.
     */
    public void updateTree() {
        reloadTrees(projectPane);
    }

    /**
     * Trees sit inside tabs and other containers, so the search goes down through every container;
     * only a DefaultTreeModel can be reloaded, and other models are left as they are.
     */
    private void reloadTrees(Container container) {
        Component[] children = container.getComponents();
        for (int i = 0; i < children.length; i++) {
            if (children[i] instanceof JTree) {
                TreeModel model = ((JTree) children[i]).getModel();
                if (model instanceof DefaultTreeModel) {
                    ((DefaultTreeModel) model).reload();
                }
            } else if (children[i] instanceof Container) {
                reloadTrees((Container) children[i]);
            }
        }
    }

    /**
     * Rebuilds the recent files menu when the project manager's list of recent files changes.
     */
    public void propertyChange(PropertyChangeEvent event) {
        // These names must match the property names the project manager fires; the list itself is
        // read from the manager, not taken from the event.
        if ("recentFileName".equals(event.getPropertyName())) {
            updateRecentFilesMenu(projectManager.getRecentFileNames());
        } else if ("recentTemplateMMFileName".equals(event.getPropertyName())) {
            new MindmapTemplateMenuUpdater().updateMenu();
        }
    }

    /**
     * Returns the menus of the main window's menu bar, in order.
     */
    public MenuItemList getMenuItems() {
        List menus = new ArrayList();
        for (int i = 0; i < menuBar.getMenuCount(); i++) {
            menus.add(new Menu(menuBar.getMenu(i)));
        }
        return new MenuItemList(menus);
    }

    /**
     * Lists the files as "1 path", "2 path", ..., each opening its file.
     */
    private void updateRecentFilesMenu(List files) {
        // Without the recent files menu in the menu bar there is nothing to rebuild.
        JMenu menu = (JMenu) ActionManager.findMenuItem(menuBar, RECENT_FILES_MENU);
        if (menu == null) {
            return;
        }
        menu.removeAll();
        for (int i = 0; i < files.size(); i++) {
            String number = String.valueOf(i + 1);
            JMenuItem item = new JMenuItem(number + " " + files.get(i));
            // The mnemonic is the first digit only, so from the tenth file on, "10" shares the
            // mnemonic 1 with "1".
            item.setMnemonic(number.charAt(0));
            // Opening a recent file runs OPEN_COMMAND with the path after "%", for example
            // "OpenPrjSeq%path"; the item's action command and name are both that string.
            String command = OPEN_COMMAND + "%" + files.get(i);
            item.setActionCommand(command);
            item.setName(command);
            item.addActionListener(new ActionItem(command));
            menu.add(item);
        }
        // An empty list leaves the menu disabled rather than showing it empty.
        menu.setEnabled(files.size() > 0);
    }

    /*
     * The View menu's "Show Names As" items are one choice: AliasMenuListener ticks the one of the
     * names shown when the menu opens.
     */
    private void followAliasMenu() {
        JMenu aliasMenu = (JMenu) ActionManager.findMenuItem(menuBar,
                "managementview.menu.view.alias");
        if (aliasMenu == null) {
            return;
        }
        // In one ButtonGroup, choosing an item unticks the others, so only one naming choice is
        // ticked.
        ButtonGroup group = new ButtonGroup();
        for (int i = 0; i < aliasMenu.getItemCount(); i++) {
            group.add(aliasMenu.getItem(i));
        }
        aliasMenu.addMenuListener(new AliasMenuListener());
    }

    /*
     * The View menu's "Look and Feel" lists the installed looks and feels each time it opens
     * (LookAndFeelMenuListener), the one in use ticked.
     */
    private void followLookAndFeelMenu() {
        JMenu lookAndFeelMenu = (JMenu) ActionManager.findMenuItem(menuBar,
                "managementview.menu.view.look_and_feel");
        if (lookAndFeelMenu != null) {
            lookAndFeelMenu.addMenuListener(new LookAndFeelMenuListener());
        }
    }

    /**
     * The frame holds the tool bar above, the status bar below and, between them, the project
     * pane over the property view on the left of the diagram area. The menu bar and the tool
     * bar come from the action manager, which then gives the actions their first states and
     * follows the project manager for the rest.
     */
    private void buildWindow() {
        MultiResourceBundle resources = ResourceManager.getInstance();
        actionManager = new ActionManager();
        menuBar = actionManager.createMenuBar(resources, "managementview.menubar");
        JToolBar toolBar = actionManager.createToolBar(resources, "managementview.toolbar");
        // The menuBar field is set above, before followAliasMenu, followLookAndFeelMenu and
        // updateRecentFilesMenu, which look their menus up in it.
        actionManager.setMenuBar(menuBar);
        actionManager.setToolBar(toolBar);
        actionManager.selectLookAndFeelItem();
        followAliasMenu();
        followLookAndFeelMenu();
        projectManager.addPropertyChangeListener(
                        actionManager.createProjectManagerState(projectManager));
        // propertyChange rebuilds this menu only on later changes, so it is filled here once to
        // start.
        updateRecentFilesMenu(projectManager.getRecentFileNames());

        projectPane = new JPanel(new BorderLayout());
        propertyPane = new JPanel(new BorderLayout());
        propertyPane.add(viewManager.getPropertyView().getComponent(), BorderLayout.CENTER);
        desktop = new JDesktopPane();
        statusBar = new JLabel(" ");
        statusBar.setBorder(BorderFactory.createEmptyBorder(2, 4, 2, 4));

        JSplitPane leftPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, projectPane, propertyPane);
        // When the window is resized, the project pane takes 60 percent of the extra height and
        // the property view the rest.
        leftPane.setResizeWeight(0.6);
        JSplitPane mainPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, leftPane, desktop);
        mainPane.setDividerLocation(250);

        JPanel content = new JPanel(new BorderLayout());
        content.add(toolBar, BorderLayout.NORTH);
        content.add(mainPane, BorderLayout.CENTER);
        content.add(statusBar, BorderLayout.SOUTH);
        frameHolder = new CursorManager(content);

        final JFrame frame = new JFrame();
        frame.setJMenuBar(menuBar);
        frame.setContentPane(content);
        // Swing neither hides nor disposes the frame on close; the listener hands the close to the
        // Quit action, which decides what happens.
        frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        frame.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                // Closing the window is the same as File > Exit.
                actionManager.getAction("Quit").actionPerformed(
                                new ActionEvent(frame, ActionEvent.ACTION_PERFORMED, "Quit"));
            }
        });
        frame.setSize(new Dimension(1024, 720));
        // null centres the frame on the screen.
        frame.setLocationRelativeTo(null);

        MainWindow window = new MainWindow(frame);
        window.setViewContainer(new DesktopContainer(desktop));
        // The window is handed to the view manager and titled before it is shown, so it never
        // appears without its title.
        viewManager.getCurrent().setView(window);
        viewManager.updateTitle();
        frame.setVisible(true);
    }
}
