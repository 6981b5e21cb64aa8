package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAssociationEnd;

/**
 * The association popup's Navigability > "Not Navigable": the end under the popup cannot be
 * reached from the other end.
 */
public class SetNonNavigableTypeCommand extends SetAssociationEndCommand {

    protected void changeEnd(SimpleAssociationEnd end) {
        // The boolean is the same as for unspecified; only the type text tells these two apart.
        end.setNavigableType("non navigable");
        end.setNavigable(false);
    }
}
