package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jcontrol.DnDFileCommand;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;

import java.awt.dnd.DropTargetDropEvent;
import java.io.File;

import unnamed.BaseApplication;

/**
 * Takes a file dropped on a diagram editor from outside the program: DnDFileCommand puts an image
 * file on the diagram as an image, and links another file to the presentation it was dropped on
 * as a hyperlink.
 */
public class FileDnDMode {

    /**
     * Runs the command that puts the dropped file on the diagram of the current editor.
     *
     * @param event the drop, already accepted
     * @param file the file dropped
     * @param target the presentation the file was dropped on, or null
     * @param point the drop point, in the diagram's coordinates
     */
    public void dropFile(DropTargetDropEvent event, File file, IRectPresentation target,
            Pnt2d point) {
        // A new command is made for each drop. The file, the target (null when dropped on no
        // presentation) and the point are handed over as given, and the command chooses between
        // image and hyperlink.
        DnDFileCommand command = new DnDFileCommand();
        command.setFile(file);
        command.setTargetPresentation(target);
        command.setLocation(point);
        BaseApplication.getInstance().invokeCommand(command);
    }
}
