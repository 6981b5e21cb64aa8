/*
 * Opens the diagram that shows a project presentation given by id, then makes that presentation
 * stand out. It zooms to fit, deselects every other node and moves the camera so the presentation
 * sits in the middle of the canvas. execute looks the id up in the project document and finds the
 * first diagram containing the presentation. It opens that diagram through
 * OpenDiagramEditorCommand, then works on whichever view is current afterwards, taking it to be
 * the newly opened one.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.jomt.jmodel.DiagramViewInfo;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.util.IExObservable;

import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.DiagramCanvas;
import unnamed.CoordinateTransform;
import unnamed.DiagramView;
import unnamed.NodeUserData;
import unnamed.ActionNode;
import unnamed.ProjectManager;
import unnamed.BaseCommand;
import unnamed.DepthCalculator;
import unnamed.BaseApplication;
import unnamed.AppContext;

/**
 * プロジェクトのモデルを含む図を開きます。
 * 開いた図ではそのモデルだけを選択し、表示の中央に移動します。
 */
public class OpenModelFromPrjCommand extends BaseCommand {

    /**
     * Looked up by ProjectManager.findExObservable, as the id of one of the current project's
     * entities. When it is null, execute does nothing.
     */
    public String targetName = null;

    /**
     * The argument of the project tree's item ("OpenModelFromPrj%&lt;id&gt;") is the id of the
     * presentation to show.
     */
    public void setArgument(String t) {
        targetName = t;
    }

    public void execute() {
        if (targetName == null) {
            return;
        }

		// Searches from the document root. An id that matches nothing returns here, and a match
		// that is not an IUPresentation is ignored.
		IExObservable obj = ProjectManager.findExObservable(
                AppContext.projectManager.getProject().doc.getRoot(), targetName);

        if (obj == null) {
            return;
        }

        if (obj instanceof IUPresentation) {
            IUPresentation p = (IUPresentation) obj;

            UDiagram diagram = findDiagram(p);

            openDiagram(diagram);

            // Read after openDiagram, relying on the opened editor having become the current view.
            DiagramView view = AppContext.viewManager.getCurrentDiagramView();
            DiagramCanvas canvas = view.getCanvas();

            deselectOthers(canvas, p, view);

            centerPresentation(canvas.getBounds(), p, view);
        }
    }

    /**
     * A linear scan over every diagram in the project: the first diagram whose presentations
     * contain p wins, and null comes back if none does.
     */
    private static UDiagram findDiagram(final IUPresentation p) {
		List allDiagrams = ProjectManager
                .getDiagrams(AppContext.projectManager.getProject().doc);

        for (int i = 0; i < allDiagrams.size(); i++) {
            UDiagram diagram = (UDiagram) allDiagrams.get(i);
            boolean condition = diagram.getPresentations()
                    .contains(p);
            if (condition) {
                return diagram;
            }
        }
        return null;
    }

    private static void openDiagram(final UDiagram diagram) {
        OpenDiagramEditorCommand cmd = new OpenDiagramEditorCommand();
        cmd.setViewInfo(new DiagramViewInfo(diagram,
                new CoordinateTransform()));
        BaseApplication.getInstance().invokeCommand(cmd);
    }

    private static void deselectOthers(final DiagramCanvas canvas,
			final IUPresentation p,
            DiagramView view) {

        // 選択解除
        List list = canvas.getNodes();
        // Zoom to fit runs before deselection and before centering, so centerPresentation reads
        // the origin and scale that zoomToFit left.
        SelectAllCommand.zoomToFit(view);
        for (Iterator j = list.iterator(); j.hasNext();) {
            ActionNode node = (ActionNode) j.next();
            NodeUserData h = (NodeUserData) node.getUserData();
            // Nodes without user data are left as they are, and p's own node keeps whatever
            // selection it had, since this step never selects it.
            if (h != null && h.getPresentation() != p) {
                node.setSelected(false);
            }
        }
    }

    private static void centerPresentation(final Rectangle bounds,
			final IUPresentation p,
            DiagramView editor) {

        // 中央に配置する
        List ps = new ArrayList();
        ps.add(p);
        Rectangle2D uBounds = DepthCalculator.getBounds(ps);

        // A null or empty bounding box leaves the camera where zoomToFit put it.
        if (uBounds == null || uBounds.isEmpty()) {
            return;
        }

		double viewOriginX = editor.getCoordinateTransform().getOriginX();
		double viewOriginY = editor.getCoordinateTransform().getOriginY();
		double scale = editor.getCoordinateTransform().getScale();

		// The view center in model coordinates is the origin plus half the canvas size in pixels
		// divided by scale. With origin (0, 0), an 800x600 canvas and scale 2, the center is (200,
		// 150).
		double x = viewOriginX + bounds.getWidth() / 2 / scale;
		double y = viewOriginY + bounds.getHeight() / 2 / scale;

		// The offset runs from that center to the presentation's center. Bounds at (100, 100)
		// sized 50x40 have center (125, 120), giving offset (-75, -30), which moveCamera applies.
		double offsetX = uBounds.getX() + uBounds.getWidth() / 2 - x;
		double offsetY = uBounds.getY() + uBounds.getHeight() / 2 - y;

        Vec2d offset = new Vec2d(offsetX, offsetY);

        editor.moveCamera(offset);
        editor.refresh();

    }

}
