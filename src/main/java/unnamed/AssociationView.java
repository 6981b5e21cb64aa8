/*
 * Finishes a drawn association: the interior points of the inherited point list become the
 * presentation's bends, the presentation is registered with the session document, its two ends are
 * set, and it is added to the diagram for the association.
 */
package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jmodel.AssociationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IAssociationPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;

public class AssociationView extends LinkViewBase
		{
	public IAssociationPresentation presentation = new AssociationPresentation();

	public AssociationView(SimpleDiagram diagram)
	{
		super(diagram);
	}

	public void finishCreation(UAssociation association, UClassifier targetClassifier)
	{
		// The first and last points are dropped, e.g. 4 points give 2 bends; fewer than 2 points
		// makes the array size negative.
		int size = points.size();
		Pnt2d[] points2 = new Pnt2d[size - 2];
		for (int i = 0; i < size - 2; i++)
		{
			points2[i] = (Pnt2d) points.get(i + 1);
		}
		presentation.setPoints(points2);
		AppContext.current.getSession().document.register(presentation);
		// sourceView becomes the source end only when it shows targetClassifier; otherwise the two
		// views swap.
		boolean p = sourceView.getModel() == targetClassifier;
		if (p)
		{
			presentation.setSourcePresentation(sourceView);
			presentation.setTargetPresentation(targetView);
		}
		else
		{
			presentation.setSourcePresentation(targetView);
			presentation.setTargetPresentation(sourceView);
		}

		try
		{
			diagram.addPresentation(presentation, association);
		}
		catch (IllegalModelTypeException ex)
		{
			AppLogger.debug("PAssociationView#create: IllegalModelTypeException");
		}
	}

}
