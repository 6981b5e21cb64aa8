/*
 * Editor context that creates a view per presentation, resets, and exposes its diagram, controller
 * and style setter.
 */
package unnamed;

public interface EditorCore extends ViewContext {

    ColorPalette createView( final PresentationRef p, final boolean select );

    void reset();

     public Diagram getDiagram();

     public void setStyle( final ColorSpec style );

     public Controller getController();
}
