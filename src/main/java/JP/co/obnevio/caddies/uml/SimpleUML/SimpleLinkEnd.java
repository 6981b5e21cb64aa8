package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UInstance;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.ULinkEnd;

import unnamed.ModelDocument;

/**
 * The controller of a link end: the end of a link between two instances.
 */
public class SimpleLinkEnd extends SimpleModelElement {

    /**
     * @param entityStore the model store the link end is in
     * @param linkEnd the link end to work on
     */
    public SimpleLinkEnd(ModelDocument entityStore, ULinkEnd linkEnd) {
        super(entityStore, linkEnd);
    }

    /**
     * Makes the link end connect another instance.
     *
     * @param instance the instance the end connects from now on
     */
    public void setInstance(UInstance instance) {
        ULinkEnd linkEnd = (ULinkEnd) element;
        // With the same instance, this returns before anything is passed to prepareForChange. Only
        // the link end changes; no list of either instance is updated here.
        if (linkEnd.getInstance() == instance) {
            return;
        }
        ModelDocument.prepareForChange(linkEnd);
        linkEnd.setInstance(instance);
    }
}
