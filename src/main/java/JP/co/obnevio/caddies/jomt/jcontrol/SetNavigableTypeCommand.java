package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAssociationEnd;

/**
 * The association popup's Navigability > "Navigable": the end under the popup can be reached
 * from the other end (the line gets an arrow there when only this end is navigable).
 */
public class SetNavigableTypeCommand extends SetAssociationEndCommand {

    protected void changeEnd(SimpleAssociationEnd end) {
        // Both the type text and the boolean are set, because the boolean alone cannot tell the
        // kinds apart.
        end.setNavigableType("navigable");
        end.setNavigable(true);
    }
}
