package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UAggregationKind;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAssociationEnd;

/**
 * The association popup's Aggregation > "Aggregation": the end under the popup becomes the
 * aggregate (a hollow diamond); the other end loses any aggregation.
 */
public class AggregationAggregateCommand extends SetAssociationEndCommand {

    protected void changeEnd(SimpleAssociationEnd end) {
        // Only this end is set here, to the aggregate, the whole that shares its parts.
        end.setAggregation(UAggregationKind.AGGREGATE);
    }
}
