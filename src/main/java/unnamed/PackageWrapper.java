/*
 * Adapter that exposes a UML package through IPackage. getOwnedElements goes through every element
 * that getAllOwnedElements reports and keeps packages and the classifiers that the exclusion test
 * lets through. It maps each kept element to its counterpart through ModelElementFinder and
 * returns them as an INamedElement array. Elements that are neither packages nor classifiers are
 * dropped.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UClassifierInState;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.USignal;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UActor;
import JP.co.obnevio.caddies.uml.Foundation.Core.UArtifact;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComponent;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDataType;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UInterface;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNode;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;

import com.fenralia.jude.api.inf.model.INamedElement;
import com.fenralia.jude.api.inf.model.IPackage;

import java.util.ArrayList;
import java.util.List;

public class PackageWrapper extends ModelElementAdapter implements IPackage {
	public UPackage umlPackage = null;

	public PackageWrapper(UPackage umlPackage) {
		super(umlPackage);
		this.umlPackage = umlPackage;
	}

	public INamedElement[] getOwnedElements() {
		List elemList = collectOwnedElements();
		// The order follows the package's element list; toArray needs every finder result to be an
		// INamedElement, otherwise it throws ArrayStoreException.
		return (INamedElement[]) elemList.toArray(new INamedElement[0]);
	}

	private List collectOwnedElements() {
		List members = umlPackage.getAllOwnedElements();
		List collected = new ArrayList();

		// An element that is neither a package nor a classifier passes both checks without being
		// collected.
		for (int i = 0; i < members.size(); ++i) {
			UElement ent = (UElement) members.get(i);
			if (ent instanceof UPackage) {
				// Nested packages are always kept, without looking at what they contain.
				collected.add(ModelElementFinder.getInstance().findElement(ent));
				continue;
			}
			if (ent instanceof UClassifier) {
				// Actors, artifacts, classifiers-in-state, classifier roles, collaborations,
				// components, data types, interfaces, nodes and signals are left out.
				if ((ent instanceof UActor) || (ent instanceof UArtifact)
						|| (ent instanceof UClassifierInState)
						|| (ent instanceof UClassifierRole)
						|| ModelQueries.isInteractionCollaboration(ent)
						|| (ent instanceof UComponent)
						|| (ent instanceof UDataType)
						|| (ent instanceof UInterface) || (ent instanceof UNode)
						|| (ent instanceof USignal))
					continue;
				// Any classifier not caught by the exclusion test above, such as a plain class,
				// ends up here and is kept.
				collected.add(ModelElementFinder.getInstance().findElement(ent));
				continue;
			}
		}
		return collected;
	}
}
