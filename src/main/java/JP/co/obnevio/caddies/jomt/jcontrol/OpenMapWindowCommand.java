/*
 * Opens a single map window over the current project. If the view manager already holds a map
 * frame it returns at once. Otherwise it builds a MapModel and MapFrame, shows the window, binds
 * the model to the current diagram view and registers both with the view manager. Any exception is
 * logged.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.Project;

import java.awt.Point;

import unnamed.DiagramView;
import unnamed.MapModel;
import unnamed.ErrorHandler;
import unnamed.BaseCommand;
import unnamed.MapFrame;
import unnamed.AppContext;

public class OpenMapWindowCommand extends BaseCommand {

    public void execute() {
        try {
            if (AppContext.viewManager.getMapFrame() != null) {
                return;
            }
            Project prj = AppContext.projectManager.getProject();
            MapModel model = new MapModel(prj);
            MapFrame frame = new MapFrame(model);
            frame.getWindow().setTitle("Map Window");
            frame.getWindow().setLocation(new Point(300, 400));
            frame.getWindow().setSize(300, 300);
            frame.getWindow().setVisible(true);

            DiagramView view = AppContext.viewManager.getCurrentDiagramView();
            model.setDiagramView(view);

            // Registering the frame is what makes the check at the top skip later calls.
            AppContext.viewManager.setMapFrame(frame);
            AppContext.viewManager.setMapModel(model);

        } catch (Exception ex) {
            ErrorHandler.logException(ex);
        }
    }

}
