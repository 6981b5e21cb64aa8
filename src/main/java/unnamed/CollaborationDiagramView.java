/*
 * A diagram view that, after the base refresh, also refreshes the presentation PresentationFactory
 * gives for the diagram's collaboration. The constructor requires a UInteractionDiagram model; any
 * other element fails the cast.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCollaboration;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;

public class CollaborationDiagramView extends BaseDiagramView {

  private UInteractionDiagram collaborationDiagram = null;

  public CollaborationDiagramView(UElement model) {
    super(model);
    collaborationDiagram = (UInteractionDiagram) model;
  }

  @Override
  public void refresh() {
    super.refresh();
    updateCollaboration();
  }

  private void updateCollaboration() {
    UCollaboration collaboration = collaborationDiagram.getCollaboration();
    PresentationFactory.getInstance().createClassifierPresentation(collaboration).refresh();
  }
}
