/*
 * Concrete factory that builds the program's Swing-backed views, dialogs, colors, icons, images
 * and cursors behind the abstract types declared by ComponentFactoryBase. Most methods wrap a
 * freshly made Swing or AWT object in an adapter, so callers only deal with the factory's
 * interfaces. The dialog and frame builders take a PresentationRef that must be a MainWindow whose
 * component is a JFrame, and they use that frame as the owner. Callers reach the factory through
 * getInstance or AppContext.componentFactory. getEditorColor goes through
 * AppContext.componentFactory, so whichever factory is installed there supplies the icons.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.MindmapStyleTemplate;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jmodel.UCDescriptionTemplate;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;
import JP.co.obnevio.caddies.uml.profile.StereotypeDefinition;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Image;
import java.awt.MediaTracker;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.table.DefaultTableModel;

public class ComponentFactory extends ComponentFactoryBase {
	/**
	 * Creates one instance lazily on the first call and returns that same instance afterwards; the
	 * inherited instance field holds it, and the result is typed as the base class.
	 */
	public static ComponentFactoryBase getInstance() {
		if (instance == null)
			instance = new ComponentFactory();
		return instance;
	}

	public FileProvider createElementView() {
		return new ElementViewImpl();
	}

	/**
	 * The windows of the program show the current project, so each one's file is the project's.
	 */
	public FileProvider findFileProvider(PresentationRef window) {
		// Ignores the window argument and builds a new element view on every call.
		return createElementView();
	}

    public FileProvider createNamedTextView(String windowName) {
        return new TextViewImpl(windowName);
    }

	public FileProvider createTextView() {
		return new TextViewImpl();
	}

	public FileProvider createListView() {
		return new ListViewImpl();
	}

	public FileProvider createPropertyView() {
		return new PropertyViewImpl();
	}

	public FileProvider createTreeView() {
		return new TreeViewImpl();
	}

	public MessageDispatcher createTableEditor() {
		return new MessageDispatcherImpl();
	}

	public FileChooser createFileChooser(String type, String title) {
		// The type string is handed to JFileChooser as its starting directory path.
		return new FileChooserAdapter(new JFileChooser(type));
	}

	public FileChooser createFileDialog(String type, String title) {
		return new FileOpenDialog(new FileDialogModel(type));
	}

	public MenuItem createMenuItem(String name) {
		JMenuItem menuItem = new JMenuItem(name);
		return new MenuItemImpl(menuItem);
	}

	public ProjectView createProjectView(Project project) {
		return new ProjectViewImpl(new ProjectModel(project));
	}

	public IconSource createDiagramColor(UDiagram diagram) {
		return new IconHolder(AssociationGeometry.getDiagramIcon(diagram));
	}

	public IconSource createDefaultColor() {
		return new IconHolder(AssociationGeometry.getDefaultIcon());
	}

	public IconSource createDefaultFont() {
		return new IconHolder(AssociationGeometry.getFontIcon());
	}

	public TableModelSource createTableModel(int rowCount, int columnCount) {
		// DefaultTableModel starts with rowCount rows of columnCount empty cells; for example, (2,
		// 3) gives six null cells.
		return new TableModelAdapter(new DefaultTableModel(rowCount, columnCount));
	}

	public DialogPanel createDialogPanel(PresentationRef window) {
		// Throws ClassCastException unless window is a MainWindow whose component is a JFrame. The
		// same cast recurs in every window-taking builder below.
		DialogFrame frame = new DialogFrame((JFrame) ((MainWindow) window).getComponent());
		return new DialogPanelImpl(frame);
	}

	public ColorSpec createRgbColor(int r, int g, int b) {
		return new ColorTheme(new Color(r, g, b));
	}

	public ImageData createImageFromPath(String path) {
		// Returns null unless Swing finished loading the image. A missing or unreadable path ends
		// with status ERRORED, not COMPLETE, so callers must check for null.
		ImageHolderImpl icon = null;
		ImageIcon image2 = new ImageIcon(path);
		if (image2.getImageLoadStatus() == MediaTracker.COMPLETE) icon = new ImageHolderImpl(image2);
		return icon;
	}

	public ImageData createImageFromImage(Image image) {
		// Uses the same completion check as createImageFromPath, so an image whose loading failed
		// or was aborted gives null.
		ImageHolderImpl icon = null;
		ImageIcon image2 = new ImageIcon(image);
		if (image2.getImageLoadStatus() == MediaTracker.COMPLETE) icon = new ImageHolderImpl(image2);
		return icon;
	}

	public CursorSource createWaitCursor() {
		return new CursorHolder(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	}

	public ColorSpec getStereotypeColor(String stereotype) {
		// The color lookup is delegated to the shared application properties, and this factory
		// adds no fallback of its own.
		return AppContext.properties.getStereotypeColor(stereotype);
	}

	public PopupMenu createStereotypeView(String text, MenuItemFactory factory) {
		return new SwingMenuAdapter(factory.getMenuItem(text));
	}

	public StatusView createStatusView(PresentationRef window) {
		return new StatusViewImpl(new StatusFrame((JFrame) ((MainWindow) window).getComponent()));
	}

	public ColorSpec getWhiteColor() {
		// Each color getter wraps the AWT constant in a new ColorTheme on every call, so two
		// results are never the same object.
		return new ColorTheme(Color.WHITE);
	}

	public ColorSpec getBlackColor() {
		return new ColorTheme(Color.BLACK);
	}

	public ColorSpec getBlueColor() {
		return new ColorTheme(Color.BLUE);
	}

	public ColorSpec getRedColor() {
		return new ColorTheme(Color.RED);
	}

	public ColorSpec getGreenColor() {
		return new ColorTheme(Color.GREEN);
	}

	public ColorSpec getGrayColor() {
		return new ColorTheme(Color.GRAY);
	}

	public ColorSpec getLightGrayColor() {
		return new ColorTheme(Color.LIGHT_GRAY);
	}

	public ColorSpec getPinkColor() {
		return new ColorTheme(Color.PINK);
	}

	public ColorSpec getCyanColor() {
		return new ColorTheme(Color.CYAN);
	}

	public ColorSpec getMagentaColor() {
		return new ColorTheme(Color.MAGENTA);
	}

	public ColorSpec getOrangeColor() {
		return new ColorTheme(Color.ORANGE);
	}

	public ActionLabel createNoneBorder() {
		return new NoneBorderLabel();
	}

	public ActionLabel createLineBorder() {
		return new LineBorderLabel();
	}

	public ActionLabel createEmptyBorder() {
		return new EmptyBorderLabel();
	}

	/**
	 * The With variants pass the node's user data to the label; the plain variants build the label
	 * without it.
	 */
	public ActionLabel createNoneBorderWith(NodeUserData nodeUserData) {
		return new NoneBorderLabel(nodeUserData);
	}

	public ActionLabel createLineBorderWith(NodeUserData nodeUserData) {
		return new LineBorderLabel(nodeUserData);
	}

	public StereotypeDialog createStereotypeDialog(PresentationRef window,
			StereotypeDefinition definition) {
		JFrame frame = (JFrame) ((MainWindow) window).getComponent();
		return new StereotypeDialogImpl(frame, definition);
	}

	public ListDialog createListDialog(PresentationRef window, List list,
			String title) {
		JFrame frame = (JFrame) ((MainWindow) window).getComponent();
		return new ListDialog(frame, list, title);
	}

	public DescriptionDialog createDescriptionDialog(PresentationRef window,
			List list, UCDescriptionTemplate template) {
		JFrame frame = (JFrame) ((MainWindow) window).getComponent();
		DescriptionPanel descriptionPanel = new DescriptionPanel(frame, list,
				template);
		return new DescriptionDialogImpl(descriptionPanel);
	}

	public FileProvider createMindmapView(UMindMapDiagram umindmapdiagram) {
		return new MindmapView(umindmapdiagram);
	}

	public MindmapStyleDialog createMindmapStyleDialog(PresentationRef window,
			List list, MindmapStyleTemplate template, UMindMapDiagram layoutType) {
		JFrame frame = (JFrame) ((MainWindow) window).getComponent();
		MindmapStyleModel mindmapStyleModel = new MindmapStyleModel(frame,
				list, template, layoutType);
		return new MindmapStyleDialogImpl(mindmapStyleModel);
	}

	public IconSource getEditorColor(UModelElement element, String type) {
		// The result stays null for any element that is neither a diagram nor a use case. It is
		// also null for a use case whose type matches neither localized editor type.
		IconSource icon = null;
		if (element instanceof UDiagram) {
			icon = AppContext.componentFactory
					.createDiagramColor((UDiagram) element);
		} else if (element instanceof UUseCase) {
			// The type is compared with localized strings, so the caller must pass text taken from
			// the same resource bundle, not a fixed key.
			if (type.equals(getString("editor.ucdescription.type")))
				icon = AppContext.componentFactory.createDefaultColor();
			else if (type.equals(getString("editor.uclimitation.type"))) {
				icon = AppContext.componentFactory.createDefaultFont();
			}
		}
		return icon;
	}

	public FileProvider createFrameView(PresentationRef presentationRef) {
		JFrame frame = (JFrame) ((MainWindow) presentationRef).getComponent();
		return new FrameView(frame);
	}

	public FileProvider createFrameDialog(PresentationRef presentationRef) {
		JFrame frame = (JFrame) ((MainWindow) presentationRef).getComponent();
		return new FrameDialogView(frame);
	}
}
