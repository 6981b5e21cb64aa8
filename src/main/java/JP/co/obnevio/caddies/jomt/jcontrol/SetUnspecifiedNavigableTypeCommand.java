package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAssociationEnd;

/**
 * The association popup's Navigability > "Unspecified": the navigability of the end under
 * the popup is left open, and it gets no arrow.
 */
public class SetUnspecifiedNavigableTypeCommand extends SetAssociationEndCommand {

    protected void changeEnd(SimpleAssociationEnd end) {
        // setNavigable(false) as for non navigable. The type text is what distinguishes an open
        // navigability.
        end.setNavigableType("unspecified navigable");
        end.setNavigable(false);
    }
}
