/*
 * Contract for a diagram frame that is bound to a model element and its context, rendered, reset
 * or cleared, and printed, with separate Printable objects for printing and preview, plus page
 * count, title and resources.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.util.ResourceBundle;

public interface PrintableDiagramView extends DiagramViewFrame {

    public void setModelElement(UModelElement element, NamedBase modelContext);

    public void reset();

    public void clear();

    public void render();
    public Printable getPrintable();
    public Printable getPreviewPrintable();

    public int getNumberOfPages(final PageFormat format);
    public void setTitle(final String title);
    public void setResources(final ResourceBundle bundle);

}
