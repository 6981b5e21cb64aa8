package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UAggregationKind;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAssociationEnd;

/**
 * The association popup's Aggregation > "Composition": the end under the popup becomes the
 * composite (a filled diamond); the other end loses any aggregation.
 */
public class AggregationCompositeCommand extends SetAssociationEndCommand {

    protected void changeEnd(SimpleAssociationEnd end) {
        // Only this end is set here, to the composite, the whole that owns its parts.
        end.setAggregation(UAggregationKind.COMPOSITE);
    }
}
