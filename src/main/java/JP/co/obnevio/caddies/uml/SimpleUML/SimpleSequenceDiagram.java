/*
 * Manages a sequence diagram. setElement keeps a typed reference when given one,
 * createInteractionDiagram returns a new sequence diagram object as the interaction diagram, and
 * two queries filter the diagram's presentations by type.
 */
package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.jomt.jmodel.IClassifierRolePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMessagePresentation;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.USequenceDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.USequenceDiagramImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.ModelDocument;

/**
 * 「sequence diagram」のコントローラー
 *
 */
public class SimpleSequenceDiagram extends SimpleInteractionDiagram {

  /**
   * Null until setElement receives a sequence diagram; both list queries read it.
   */
  private USequenceDiagram sequenceDgm = null;

  public SimpleSequenceDiagram() {
  }

  public SimpleSequenceDiagram(ModelDocument entityStore) {
    super(entityStore);
  }

  public SimpleSequenceDiagram(ModelDocument entityStore, UDiagram diagram) {
    super(entityStore, diagram);
    // The diagram is also passed to setElement so that the typed field is filled, in addition to
    // the superclass constructor.
    setElement(diagram);
  }

  public void setElement(UElement element) {
  	if (element instanceof USequenceDiagram) {
  	  sequenceDgm = (USequenceDiagram)element;
  	}
    super.setElement(element);
  }

  public UInteractionDiagram createInteractionDiagram(){
    // The new diagram is returned as it is, without being registered here.
    return new USequenceDiagramImp();
  }




  public void validate() {
	super.validate();
  }

  public List getAllClassifierRolesOnDiagram() {
	// Keeps only classifier role presentations, in the diagram's presentation order, and builds a
	// new list on each call.
	List classifierRolePresentations = new ArrayList(0);
	for (Iterator iter = sequenceDgm.getPresentations().iterator(); iter.hasNext(); ) {
	  Object pre = iter.next();
	  if (pre instanceof IClassifierRolePresentation) {
		classifierRolePresentations.add(pre);
	  }
	}
	return classifierRolePresentations;
  }

  public List getAllMessagesOnDiagram() {
	// Applies the same filter to message presentations.
	List messagePresentations = new ArrayList(0);
	for (Iterator iter = sequenceDgm.getPresentations().iterator(); iter.hasNext(); ) {
	  Object pre = iter.next();
	  if (pre instanceof IMessagePresentation) {
		messagePresentations.add(pre);
	  }
	}
	return messagePresentations;
  }

}
