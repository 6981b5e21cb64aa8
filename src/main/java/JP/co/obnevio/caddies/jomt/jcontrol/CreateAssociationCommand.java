/*
 * Builds a binary association between the models of the source and target presentations, using
 * per-end navigability and aggregation settings. The setters must run before createRelation to
 * take effect; the first-end values go to connection 0 and the second-end values to connection 1.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UAggregationKind;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAssociation;

import unnamed.ModelDocument;

public class CreateAssociationCommand extends CreateRelationCommand {

    /**
     * Defaults when no setter is called: empty navigability strings and no aggregation at either
     * end.
     */
    private String firstNavigableType = "";
    private String secondNavigableType = "";
    private UAggregationKind firstAggregation = UAggregationKind.NONE;
    private UAggregationKind secondAggregation = UAggregationKind.NONE;

    public CreateAssociationCommand() {
    }

    @Override
    public UModelElement createRelation(ModelDocument doc) {
        // 関連をセット
        UClassifier sourceClassifier = (UClassifier) sourcePresentation.getModel();
        // Both endpoint models are cast to classifiers; a presentation whose model is not one
        // throws ClassCastException here.
        UClassifier targetClassifier = (UClassifier) targetPresentation.getModel();
        UAssociation ac = new SimpleAssociation(doc).createAssociation(new UClassifier[]{sourceClassifier, targetClassifier});
        // The source classifier comes first in the array passed to createAssociation.
        ac.getConnection(0).setNavigableType(firstNavigableType);
        ac.getConnection(0).setAggregation(firstAggregation);
        ac.getConnection(1).setNavigableType(secondNavigableType);
        ac.getConnection(1).setAggregation(secondAggregation);
        return ac;

    }

    /**
     * @param firstNavigableType セットする firstNavigableType。
     */
    public void setFirstNavigableType(String firstNavigableType) {
        this.firstNavigableType = firstNavigableType;
    }

    /**
     * @param secondNavigableType セットする secondNavigableType。
     */
    public void setSecondNavigableType(String secondNavigableType) {
        this.secondNavigableType = secondNavigableType;
    }

    /**
     * @param firstAggregation セットする firstAggregation。
     */
    public void setFirstAggregation(UAggregationKind firstAggregation) {
        this.firstAggregation = firstAggregation;
    }

    /**
     * @param secondAggregation セットする secondAggregation。
     */
    public void setSecondAggregation(UAggregationKind secondAggregation) {
        this.secondAggregation = secondAggregation;
    }
}
