package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UInstance;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.ULinkEndImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.ULinkImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import unnamed.ModelDocument;

/**
 * Draws a link between two instances (objects, node instances) of an object or deployment
 * diagram, the palette's Link tool. The link's first end is at the instance of the source
 * presentation, its second at the instance of the target presentation; the ends are named
 * afterwards from the link's popup (SetLinkRoleName). The rest is done by the parent command.
 */
public class CreateLinkCommand extends CreateRelationCommand {

    /**
     * Makes the link and its two ends, registered in the document.
     */
    public UModelElement createRelation(ModelDocument doc) {
        ULinkImp link = new ULinkImp();
        doc.register(link);
        // Both presentations must show instances. The source's instance becomes the first end and
        // the target's the second.
        UInstance[] ends = {(UInstance) sourcePresentation.getModel(),
            (UInstance) targetPresentation.getModel()};
        for (int i = 0; i < ends.length; i++) {
            // Each end is registered before it is given its instance and added to the link.
            ULinkEndImp end = new ULinkEndImp();
            doc.register(end);
            end.setInstance(ends[i]);
            link.addConnection(end);
        }
        return link;
    }
}
