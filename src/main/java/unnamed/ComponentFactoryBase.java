package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.MindmapStyleTemplate;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;
import JP.co.obnevio.caddies.uml.profile.StereotypeDefinition;

import java.awt.Image;
import java.util.List;

/**
 * Base of the component factory: holds the shared factory instance and declares the factory
 * methods that callers reach through {@link AppContext#componentFactory}. {@link ComponentFactory}
 * is the Swing-backed implementation.
 */
public abstract class ComponentFactoryBase {

    /**
     * The shared factory. ComponentFactory.getInstance creates it on its first call.
     */
    protected static ComponentFactoryBase instance = null;

    /**
     * Returns the localized text of a key from the application resources.
     *
     * @param key resource key, e.g. "editor.ucdescription.type"
     * @return the text of the key
     */
    protected String getString(String key) {
        // Every factory reads its texts from the one shared ResourceManager, so subclasses see the
        // same localized strings as the rest of the application.
        return ResourceManager.getInstance().getString(key);
    }

    /**
     * Creates the message box that the error handler shows its messages with.
     *
     * @return a new message dispatcher
     */
    public abstract MessageDispatcher createTableEditor();

    /**
     * Returns the provider of the file a window shows.
     *
     * @param window the window
     * @return the provider of its file
     */
    public abstract FileProvider findFileProvider(PresentationRef window);

    /**
     * Creates the icon of the editor of a diagram.
     *
     * @param diagram the diagram shown in the editor
     * @return the icon
     */
    public abstract IconSource createDiagramColor(UDiagram diagram);

    /**
     * Creates the icon of the use case description editor.
     *
     * @return the icon
     */
    public abstract IconSource createDefaultColor();

    /**
     * Creates the icon of the use case limitation editor.
     *
     * @return the icon
     */
    public abstract IconSource createDefaultFont();

    /**
     * Creates a file chooser.
     *
     * @param type the folder the chooser starts in
     * @param title what the chooser is for, "Open Dialog" or "Save Dialog"
     * @return the chooser
     */
    public abstract FileChooser createFileChooser(String type, String title);

    /**
     * Creates the provider of the file the current project is saved to under a new name, which
     * asks the user for it.
     *
     * @param fileName the current project's present file, or "no_title"
     * @return the provider, a DocumentProvider of the current project's document
     */
    public FileProvider createProvider(String fileName) {
        // Unlike the other factory methods, this one is concrete, so every factory gives the same
        // DocumentProvider. The document is taken from the project that is current at this call,
        // so a provider made earlier keeps the document it was given.
        return new DocumentProvider(fileName, AppContext.projectManager.getProject().doc);
    }

    /**
     * Creates the dialog that opens a project file used as a template.
     *
     * @param type the folder the dialog starts in
     * @param title what the dialog is for, e.g. "Open Dialog"
     * @return the dialog, a FileOpenDialog
     */
    public abstract FileChooser createFileDialog(String type, String title);

    /**
     * Creates a menu item.
     *
     * @param name the text of the item
     * @return the item
     */
    public abstract MenuItem createMenuItem(String name);

    /**
     * Creates the popup menu that a menu factory defines under a resource key.
     *
     * @param text the resource key of the popup, e.g. "diagramview.popupmenu.usecase_description_popup"
     * @param factory the factory that builds the menu from its resources
     * @return the popup
     */
    public abstract PopupMenu createStereotypeView(String text, MenuItemFactory factory);

    /**
     * Creates the dialog that shows a stereotype definition of a profile.
     *
     * @param window the window the dialog is shown over
     * @param definition the definition
     * @return the dialog, not shown yet
     */
    public abstract StereotypeDialog createStereotypeDialog(PresentationRef window,
            StereotypeDefinition definition);

    /**
     * Creates the chooser of a mind map's style template, where new templates are made.
     *
     * @param window the window the chooser is shown over
     * @param list the templates to choose from (MindmapStyleTemplate)
     * @param template the template in use
     * @param diagram the mind map the template is chosen for
     * @return the chooser, not shown yet
     */
    public abstract MindmapStyleDialog createMindmapStyleDialog(PresentationRef window, List list,
            MindmapStyleTemplate template, UMindMapDiagram diagram);

    /**
     * Reads an image file.
     *
     * @param path path of the file
     * @return the image; null when the file could not be read completely
     */
    public abstract ImageData createImageFromPath(String path);

    /**
     * Makes image data of an image, e.g. one taken from the clipboard.
     *
     * @param image the image
     * @return the image data; null when the image could not be loaded completely
     */
    public abstract ImageData createImageFromImage(Image image);
}
