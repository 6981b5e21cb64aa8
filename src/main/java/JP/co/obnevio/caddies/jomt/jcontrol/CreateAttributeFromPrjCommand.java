/*
 * Project-side attribute creation: each createFeature call turns on view refresh and delegates to
 * createFeatureOrSibling.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;

import unnamed.ModelDocument;

public class CreateAttributeFromPrjCommand extends CreateFeatureCommand {

    private UClassifier classifier = null;

    public CreateAttributeFromPrjCommand() {
    }

    @Override
    public UFeature createFeature(ModelDocument doc, UClassifier classifier) {
        setUpdateViews(true);
        return createFeatureOrSibling(doc, classifier);
    }

    @Override
    public UClassifier getOwnerClassifier() {
        // A non-null held classifier wins; otherwise the owner comes from the diagram.
        if (classifier != null) {
            return classifier;
        }
        return getClassifierFromDiagram();
    }
}
