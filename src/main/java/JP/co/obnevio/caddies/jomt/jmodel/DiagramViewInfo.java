package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import unnamed.CoordinateTransform;

/**
 * What a diagram editor shows: the diagram, the camera through which it is seen (the coordinate
 * transform between the diagram and the editor's canvas) and the view settings the editor was
 * opened with.
 */
public class DiagramViewInfo {

    private UDiagram diagram;

    private CoordinateTransform camera;

    /**
     * False until set.
     */
    private boolean gridMode;

    private boolean setCenterPntMode;

    /**
     * @param diagram the diagram to show
     * @param camera the transform of the editor that shows it; a fresh one shows the diagram's
     *            origin at scale 1
     */
    public DiagramViewInfo(UDiagram diagram, CoordinateTransform camera) {
        this.diagram = diagram;
        // Kept as given, not copied: later changes to the editor's transform show through
        // getCamera().
        this.camera = camera;
    }

    public UDiagram getDiagram() {
        return diagram;
    }

    public CoordinateTransform getCamera() {
        return camera;
    }

    /**
     * Sets the camera; the editor sets none (null) once it is closed.
     */
    public void setCamera(CoordinateTransform camera) {
        // After null is set, getCamera() returns null.
        this.camera = camera;
    }

    /**
     * Returns the name of the diagram, as the editor's title shows it.
     */
    public String getDiagramName() {
        // Needs a diagram: a null diagram given to the constructor throws NullPointerException
        // here.
        return diagram.getNameString();
    }

    /**
     * Returns the kind of the diagram, such as "Class Diagram".
     */
    public String getDiagramType() {
        return diagram.getDiagramType();
    }

    /**
     * Returns whether the editor shows the grid.
     */
    public boolean isGridMode() {
        return gridMode;
    }

    public void setGridMode(boolean gridMode) {
        this.gridMode = gridMode;
    }

    /**
     * Records whether the editor was opened with the mode that keeps line ends at the centres of
     * the nodes turned on.
     */
    public void setSetCenterPntMode(boolean setCenterPntMode) {
        this.setCenterPntMode = setCenterPntMode;
    }
}
