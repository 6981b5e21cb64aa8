package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UAggregationKind;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAssociationEnd;

/**
 * The association popup's Aggregation > "None": the end under the popup is no longer an
 * aggregate or composite.
 */
public class AggregationNoneCommand extends SetAssociationEndCommand {

    protected void changeEnd(SimpleAssociationEnd end) {
        // Only this end is set here; it loses its diamond.
        end.setAggregation(UAggregationKind.NONE);
    }
}
