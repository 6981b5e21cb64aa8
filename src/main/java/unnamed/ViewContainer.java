package unnamed;

/**
 * The place of the main window where editors are opened, each in a window of its own; the main
 * window's is a DesktopContainer, whose windows are internal frames of its desktop pane.
 */
public interface ViewContainer {
}
