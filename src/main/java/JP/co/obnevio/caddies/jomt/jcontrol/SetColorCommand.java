package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;

import java.awt.Color;

import unnamed.AppContext;
import unnamed.BaseCommand;
import unnamed.ColorSpec;
import unnamed.DiagramView;
import unnamed.ErrorHandler;
import unnamed.GraphicsFactory;
import unnamed.GraphicsSingleton;
import unnamed.ModelDocument;
import unnamed.StringUtil;
import unnamed.StyleUtil;

/**
 * Colors the selected presentations: their fill, or their lines when lineColor is set (as
 * SetLineColorCommand sets it). The color is the command's argument ("SetLineColor%#ff0000");
 * without one, the color dialog opens, seeded with the color of a single selected presentation.
 * The presentations that support the color's style key change together in one transaction.
 */
public class SetColorCommand extends BaseCommand {

    /**
     * The presentations to color; when null, the selection of the current diagram editor.
     */
    public UPresentation[] presentations;

    /**
     * The color to set; null until an argument or the color dialog gives one.
     */
    public ColorSpec color;

    /**
     * True to set the line color ("line.color"), false for the fill color ("fill.color").
     */
    protected boolean lineColor = false;

    /**
     * Takes the color from the argument ("#rrggbb"); a text that is no color leaves the color as
     * it was.
     *
     * @param name the color
     */
    public void setArgument(String name) {
        // A null or unparsable argument keeps the color already held; if none was held, the dialog
        // opens when the command runs.
        if (name != null) {
            Color c = StringUtil.parseColor(name);
            if (c != null) {
                color = GraphicsFactory.getInstance().createColorGraphic(c);
            }
        }
    }

    /**
     * @return the style key the command sets
     */
    private String getStyleKey() {
        // The support test and the setter both follow this choice, so only presentations that take
        // the style being set are skipped.
        return lineColor ? "line.color" : "fill.color";
    }

    /**
     * Colors the presentations, asking for the color first when none was given.
     */
    public void execute() {
        ModelDocument doc = AppContext.projectManager.getProject().doc;
        // A locked document takes no changes. Return here, before the dialog opens, so no color is
        // asked for that could not be set.
        if (doc.isLocked()) {
            return;
        }
        String key = getStyleKey();
        try {
            // Presentations set in advance are used as they are; only when none were given is the
            // editor's selection taken.
            if (presentations == null) {
                DiagramView view = AppContext.viewManager.getCurrentDiagramView();
                if (view != null) {
                    presentations = view.getSelectedPresentations();
                }
            }
            // Nothing to color: no dialog and no transaction.
            if (presentations == null || presentations.length == 0) {
                return;
            }
            if (color == null) {
                GraphicsSingleton.setOwner(AppContext.viewManager.getMainWindow().getFrame());
                // Only a single selection seeds the dialog with its color in use.
                Color current = null;
                // With several presentations their colors may differ, so the dialog then opens
                // with no color.
                if (presentations.length == 1) {
                    ColorSpec in = lineColor ? StyleUtil.getLineColorValue(presentations[0])
                        : StyleUtil.getFillColorValue(presentations[0]);
                    if (in != null) {
                        current = in.getColor();
                    }
                }
                GraphicsSingleton singleton = GraphicsSingleton.getInstance(current);
                singleton.dispose();
                if (singleton.getMode() != 1) {
                    return;
                }
                color = singleton.getDrawingSurface();
                // No color chosen: the command ends before any transaction opens.
                if (color == null) {
                    return;
                }
            }
            try {
                doc.beginTransaction();
                for (int i = 0; i < presentations.length; i++) {
                    // Presentations without this style key are skipped silently, so a mixed
                    // selection colors only those that support it.
                    if (!presentations[i].isSupportedStyleKey(key)) {
                        continue;
                    }
                    if (lineColor) {
                        StyleUtil.setLineColor(presentations[i], color);
                    } else {
                        StyleUtil.setFillColor(presentations[i], color);
                    }
                }
                doc.endTransaction();
                // Runs after the transaction ends, so the views show the new colors.
                AppContext.viewManager.refresh(false);
            } catch (BadTransactionException ex) {
                ErrorHandler.logException(ex);
                doc.abortTransaction();
            }
        } catch (Exception ex) {
            // Any other exception is logged and ends the command.
            ErrorHandler.logException(ex);
        }
    }
}
