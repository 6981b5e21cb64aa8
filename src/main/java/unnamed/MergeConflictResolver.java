/*
 * Compares two UML projects held as EntityRoot graphs, collects the differences between them as
 * MergeConflict objects, and later applies the resolved conflicts to the models. collectConflicts
 * runs the detectors in a fixed order: findMatches first, because later stages read its same-name
 * pairs to suppress duplicate ownership and presence conflicts. Each detector walks one project's
 * entities and looks up each entity's counterpart in an ID-keyed HashMap passed in by the caller.
 * applyResolutions then handles each conflict by type, using its reversed flag to decide which
 * project is edited. Edits to the second project are made by temporarily pointing the shared
 * ModelDocument root at it and then restoring the original root. transferPresentations,
 * applyAllResolutions and replaceHyperlinkTargets are separate post-merge steps that move
 * presentations, reorder features and rewrite hyperlink targets.
 */
package unnamed;

import JP.co.obnevio.caddies.golf.model.EntityRoot;
import JP.co.obnevio.caddies.jomt.jcontrol.DeleteFromDgmCommand;
import JP.co.obnevio.caddies.jomt.jmodel.Hyperlink;
import JP.co.obnevio.caddies.jomt.jmodel.IAssociationClassAnchorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IAssociationClassPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IAssociationPathPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IFramePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IInstancePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILinkPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INoteAnchorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INotePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISubsystemPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITextPresentation;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UClassifierInState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UPartition;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UAssociationEndRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UAssociationRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCollaboration;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteraction;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionUse;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.USequenceDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAction;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UArgument;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAttributeLink;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UComponentInstance;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UInstance;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.ULink;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UNodeInstance;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.USignal;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UEvent;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UGuard;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateMachine;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateVertex;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USubmachineState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransition;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UExtend;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UInclude;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationClass;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComment;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComponent;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConstraint;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDataType;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElementOwnership;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralizableElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralization;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UObject;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.URelationship;
import JP.co.obnevio.caddies.uml.Foundation.Core.UStructuralFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UUsage;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.ModelManagement.USubsystem;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUml;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;
import JP.co.obnevio.caddies.uml.profile.StereotypeDefinition;
import JP.co.obnevio.caddies.uml.profile.UMLProfile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.undo.StateEditable;

/**
 * Holds no fields, so all state travels through the argument maps and conflict lists. Unqualified
 * calls such as isKept, lookupCounterpart, findCounterpartEntity, findMatchingPresentation and
 * mergeRelationPart are inherited from MergeResolverBase.
 */
public class MergeConflictResolver extends MergeResolverBase {

	/**
	 * Finds elements of <code>B</code> that have the same name and kind as elements of <code>A</code> but a
	 * different ID.
	 *
	 * @param A base project
	 * @param B project to merge
	 * @param nameIndex ID index of the new project
	 * @param mergeSetName ID index of the base project
	 * @param mRef merge result map
	 * @return the matched pairs
	 */
	public List findMatches(EntityRoot A, EntityRoot B, HashMap nameIndex, HashMap mergeSetName, HashMap mRef) {
		// Matching starts at the root model of each project and descends only through children
		// that pair up by name and kind. Elements whose parents do not pair are never compared.
		List candidates = findChildMatches(nameIndex, mergeSetName, ProjectManager.getRootModel(A),
				ProjectManager.getRootModel(B), mRef);
		return candidates;
	}

	/**
	 * Compares every relevant child of punit0 with every relevant child of punit1, so each level
	 * costs the product of the two child counts.
	 */
	private List findChildMatches(HashMap nameIndex, HashMap mergeSetName, UModelElement punit0, UModelElement punit1,
			HashMap resultRef) {
		List elements = new ArrayList();
		for (Iterator iter0 = getChildElements(punit0).iterator(); iter0.hasNext();) {
			UModelElement element0 = (UModelElement) iter0.next();
			for (Iterator iter1 = getChildElements(punit1).iterator(); iter1.hasNext();) {
				UModelElement newElement = (UModelElement) iter1.next();
				// isSameKind already requires equal names, so only same-named children of
				// compatible kinds go further.
				if (isSameKind(element0, newElement)) {
					// A pair is recorded only for a differing ID, when the new element's ID is
					// absent from nameIndex, the base element's ID is absent from mergeSetName,
					// and isKept accepts the new element. As collectConflicts calls it, this means
					// neither element has a same-ID partner in the other project.
					if (!element0.getId().equals(newElement.getId()) && !nameIndex.containsKey(newElement.getId())
							&& !mergeSetName.containsKey(element0.getId()) && isKept(newElement, resultRef)) {
						elements.add(new MatchedPair(element0, newElement, true));
					}
					// The recursion runs for every same-kind pair, including pairs whose IDs are
					// equal. Children of an ID-matched package are still searched for renamed-ID
					// matches.
					elements.addAll(findChildMatches(nameIndex, mergeSetName, element0, newElement, resultRef));
				}
			}
		}
		return elements;
	}

	/**
	 * Returns the owned elements of a package or classifier that take part in the name matching.
	 *
	 * @param element package, classifier or any other element
	 * @return the relevant child elements
	 */
	private List getChildElements(UModelElement element) {
		List list = new ArrayList();
		// Only packages and classifiers are treated as containers. For any other element the list
		// stays empty, which ends the recursion in findChildMatches.
		if (element instanceof UPackage || element instanceof UClassifier) {

			UNamespace namespace = (UNamespace) element;
			for (Iterator iter = namespace.getAllOwnedElements().iterator(); iter.hasNext();) {
				Object child = iter.next();
				if (child instanceof UModelElement && isRelevantChild((UModelElement) child)) {
					list.add(child);
				}
			}
		}
		return list;
	}

	/**
	 * Tells whether a child element takes part in the name matching.
	 *
	 * @param child owned element
	 * @return true if relevant
	 */
	private boolean isRelevantChild(UModelElement child) {
		// Java gives && higher precedence than ||, so the condition reads as four alternatives.
		// These are: any package; a classifier other than a classifier-in-state, classifier role,
		// data type or signal; a diagram other than a state chart or interaction diagram; or any
		// structural feature.
		if (child instanceof UPackage || child instanceof UClassifier && !(child instanceof UClassifierInState)
				&& !(child instanceof UClassifierRole) && !(child instanceof UDataType) && !(child instanceof USignal)
				|| child instanceof UDiagram && !(child instanceof UStateChartDiagram)
						&& !(child instanceof UInteractionDiagram)
				|| child instanceof UStructuralFeature) {
			return true;
		}
		return false;
	}

	/**
	 * Tells whether <code>element0</code> and <code>element1</code> have the same name and a compatible kind.
	 *
	 * @param element0 first element
	 * @param element1 second element
	 * @return true if same name and kind
	 */
	private boolean isSameKind(UModelElement element0, UModelElement element1) {
		// Names are compared with equals on getNameString, so the match is case-sensitive and
		// needs exact text.
		if (!element0.getNameString().equals(element1.getNameString())) {
			return false;
		}
		boolean match = false;
		// Package rules: a UModel pairs with any package except a subsystem; a subsystem pairs
		// with a package or a classifier; any other package pairs with any package.
		if (element0 instanceof UPackage) {
			if (element0 instanceof UModel) {
				if (element1 instanceof UPackage && !(element1 instanceof USubsystem)) {
					match = true;
				}
			}
			else if (element0 instanceof USubsystem) {
				if (element1 instanceof UPackage || element1 instanceof UClassifier) {
					match = true;
				}
			}
			else {
				if (element1 instanceof UPackage) {
					match = true;
				}
			}
		}
		else if (element0 instanceof UClassifier) {
			// A component pairs only with a component, and a non-component classifier never pairs
			// with a component. For example, a class "Core" and a subsystem "Core" match, but a
			// component "Core" and a class "Core" do not.
			if (element0 instanceof UComponent && !(element1 instanceof UComponent)) {
				match = false;
			}
			else if (!(element0 instanceof UComponent) && element1 instanceof UComponent) {
				match = false;
			}
			else {
				if (element1 instanceof UClassifier) {
					match = true;
				}
				else if (element1 instanceof USubsystem) {
					match = true;
				}
			}
		}
		else if (element0 instanceof UDiagram) {
			// Two diagrams pair only when getDiagramType values are equal, so a class diagram
			// never matches a use case diagram of the same name.
			if (element1 instanceof UDiagram) {
				UDiagram dia0 = (UDiagram) element0;
				UDiagram dia1 = (UDiagram) element1;
				if (dia0.getDiagramType().equals(dia1.getDiagramType())) {
					match = true;
				}
			}
		}
		else if (element0 instanceof UStructuralFeature) {
			// Any two structural features with equal names pair, whatever their types or owners.
			if (element1 instanceof UStructuralFeature) {
				match = true;
			}
		}
		return match;
	}

	/**
	 * Collects all merge conflicts between the two projects.
	 *
	 * @param oldProject base project
	 * @param newProject project to merge
	 * @param oIdElements ID index of the base project
	 * @param newIdElements ID index of the new project
	 * @param mergeSetName name index
	 * @param mRef merge result map
	 * @return the list of merge conflicts
	 */

	public List collectConflicts(EntityRoot oldProject, EntityRoot newProject, HashMap oIdElements,
			HashMap newIdElements, HashMap mergeSetName, HashMap mRef) {
		// The three maps go to different detectors in different positions. oIdElements is used to
		// find base counterparts of new-project entities, and newIdElements to find new-project
		// counterparts of base entities.
		List result = new ArrayList();
		// The pairs are computed first because the namespace, presence and reverse-presence stages
		// receive them. Those stages skip any element that already appears in a pair.
		List mergePairs = findMatches(oldProject, newProject, oIdElements, newIdElements, mRef);

		// Each MergeLog.record call comes after the stage whose name it carries, marking that
		// stage as finished.
		MergeLog.record("SameNameDifferenIDConflict");
		// collect name conflicts
		result.addAll(collectNameConflicts(oIdElements, newProject, mRef));
		MergeLog.record("NameConflict");
		// collect attribute conflicts
		result.addAll(collectAttributeConflicts(oIdElements, newProject, mRef, mergePairs));

		MergeLog.record("AttributeConflict");
		// collect namespace conflicts
		result.addAll(collectNamespaceConflicts(oldProject, newProject, mRef, newIdElements, mergePairs));
		// mergeSetName and mRef enter collectPresenceConflicts in the positions its signature
		// names oIdElements and newIdElements. Its isKept test therefore runs against
		// mergeSetName.
		MergeLog.record("NamespaceConflict");
		// collect entries that exist only in the base project
		result.addAll(collectPresenceConflicts(oldProject, newProject, mergeSetName, mRef, newIdElements, mergePairs));

		MergeLog.record("OnlyExistInBaseConflict");
		// collect entries that exist only in the new project
		result.addAll(collectReverseUnmatched(oldProject, newProject, mergeSetName, mRef, oIdElements, mergePairs));

		MergeLog.record("OnlyExistInRefConflict");
		// The pairs themselves are added to the result after the presence conflicts, so
		// applyResolutions sees them after any presence removals.
		result.addAll(mergePairs);
		// collect relation conflicts
		result.addAll(collectRelationConflicts(oIdElements, newProject, mRef));
		MergeLog.record("DifferentRelationsConflict");
		result.addAll(collectDiagramConflicts(oldProject, newProject, mRef));

		MergeLog.record("SameIdDiagramsConflict");
		return result;
	}

	/**
	 * Produces conflicts only for base diagrams of the kinds isSupportedDiagram rejects, namely
	 * interaction, state chart and mind map diagrams. The other detectors skip these kinds.
	 */
	private List collectDiagramConflicts(EntityRoot oldProject, EntityRoot newProject, HashMap V) {
		List result = new ArrayList();
		for (Iterator iter = oldProject.entityIterator(); iter.hasNext();) {
			Object entity = iter.next();
			if (entity instanceof UDiagram && !isSupportedDiagram((UDiagram) entity)) {
				UDiagram oldDiagram = (UDiagram) entity;
				// The counterpart is searched among all entities of the new project. The result is
				// cast to UDiagram, so the counterpart must be a diagram when one is found.
				UDiagram newDiagram = (UDiagram) findCounterpartEntity(entity, newProject.entityIterator());
				if (newDiagram != null) {
					MergeConflict confilct = new DiagramConflict(oldDiagram, newDiagram, true);
					// When the new diagram is not kept under V, the conflict is preselected and
					// disabled, so the choice is fixed and cannot be changed.
					if (!isKept(newDiagram, V)) {
						confilct.setEnabled(false);
						confilct.setSelected(true);
					}
					result.add(confilct);
				}
			}
		}
		return result;
	}

	/**
	 * Finds relations of the new project whose counterpart with the same ID connects other elements.
	 *
	 * @param oIdElements ID index of the base project
	 * @param newProject project to merge
	 * @param mergedResult merge result map
	 * @return the relation conflicts
	 */
	public List collectRelationConflicts(HashMap oIdElements, EntityRoot newProject, HashMap mergedResult) {
		// Walks the new project and checks relationships (except association roles), links and
		// note anchors. A conflict is raised when the same-ID base counterpart exists but connects
		// different ends.
		List result = new ArrayList();
		for (Iterator iter = newProject.entityIterator(); iter.hasNext();) {
			Object entity = iter.next();

			if (entity instanceof URelationship && !(entity instanceof UAssociationRole) || entity instanceof ULink
					|| entity instanceof INoteAnchorPresentation) {

				Object counterpart = lookupCounterpart(entity, oIdElements);
				if (counterpart != null && !isSameRelation(entity, counterpart)) {
					RelationConflict confilct = new RelationConflict(counterpart, entity, true);
					// The same fixed-choice rule as the diagram conflicts applies here: not kept
					// means selected and disabled.
					if (!isKept(entity, mergedResult)) {
						confilct.setSelected(true);
						confilct.setEnabled(false);
					}
					result.add(confilct);
				}
			}
		}
		return result;
	}

	/**
	 * Ends are compared with equivalentByID rather than by identity, because the two relations
	 * come from different projects and their ends are distinct objects. Pairs of different
	 * relation kinds fall through and count as different.
	 */
	private boolean isSameRelation(Object relm1, Object relm2) {
		boolean same = false;
		// Associations read connection 0 and 1 as their two ends. A match in either direction
		// counts, so A–B equals B–A.
		if (relm1 instanceof UAssociation && relm2 instanceof UAssociation) {
			UAssociation r1 = (UAssociation) relm1;
			UAssociation r2 = (UAssociation) relm2;
			UClassifier from1, to1;
			from1 = r1.getConnection(0).getType();
			to1 = r1.getConnection(1).getType();
			UClassifier from2, to2;
			from2 = r2.getConnection(0).getType();
			to2 = r2.getConnection(1).getType();
			if (from1.equivalentByID(from2) && to1.equivalentByID(to2)
					|| from1.equivalentByID(to2) && to1.equivalentByID(from2)) {
				same = true;
			}
		}
		else if (relm1 instanceof UDependency && relm2 instanceof UDependency) {
			UDependency r1 = (UDependency) relm1;
			UDependency r2 = (UDependency) relm2;
			UModelElement from1, to1;
			UModelElement from2, to2;
			from1 = (UModelElement) r1.getClient().get(0);
			from2 = (UModelElement) r2.getClient().get(0);
			to1 = (UModelElement) r1.getSupplier().get(0);
			to2 = (UModelElement) r2.getSupplier().get(0);
			// Dependencies are directed: only client-to-client and supplier-to-supplier is
			// accepted, and only the first client and first supplier are compared.
			if (from1.equivalentByID(from2) && to1.equivalentByID(to2)) {
				same = true;
			}
		}
		else if (relm1 instanceof UGeneralization && relm2 instanceof UGeneralization) {
			UGeneralization r1 = (UGeneralization) relm1;
			UGeneralization r2 = (UGeneralization) relm2;
			// Generalizations must agree on both supertype and subtype; a swapped pair is
			// different.
			if (r1.getSupertype().equivalentByID(r2.getSupertype())
					&& r1.getSubtype().equivalentByID(r2.getSubtype())) {
				same = true;
			}
		}
		else if (relm1 instanceof UExtend && relm2 instanceof UExtend) {
			UExtend u1 = (UExtend) relm1;
			UExtend u2 = (UExtend) relm2;
			if (u1.getBase().equivalentByID(u2.getBase()) && u1.getExtension().equivalentByID(u2.getExtension())) {
				same = true;
			}
		}
		else if (relm1 instanceof UInclude && relm2 instanceof UInclude) {
			UInclude i1 = (UInclude) relm1;
			UInclude i2 = (UInclude) relm2;
			if (i1.getBase().equivalentByID(i2.getBase()) && i1.getAddition().equivalentByID(i2.getAddition())) {
				same = true;
			}
		}
		else if (relm1 instanceof ULink && relm2 instanceof ULink) {
			ULink r1 = (ULink) relm1;
			ULink r2 = (ULink) relm2;

			// links are compared by their connected instances, in either direction
			UInstance start1 = r1.getConnection(0).getInstance();
			UInstance end1 = r1.getConnection(1).getInstance();

			UInstance start2 = r2.getConnection(0).getInstance();
			UInstance end2 = r2.getConnection(1).getInstance();

			// Links are accepted in either orientation, like associations.
			if (start1.equivalentByID(start2) && end1.equivalentByID(end2)
					|| start1.equivalentByID(end2) && end1.equivalentByID(start2)) {
				same = true;
			}
		}
		else if (relm1 instanceof INoteAnchorPresentation && relm2 instanceof INoteAnchorPresentation) {
			INoteAnchorPresentation note1 = (INoteAnchorPresentation) relm1;
			INoteAnchorPresentation note2 = (INoteAnchorPresentation) relm2;
			// Note anchors compare their note and target presentations by presentation ID through
			// isEquivalent.
			if (isEquivalent(note1.getNotePresentation(), note2.getNotePresentation())
					&& isEquivalent(note1.getTargetPresentation(), note2.getTargetPresentation())) {
				return true;
			}
		}

		return same;
	}

	/**
	  * Collects elements of <code>B</code> whose name differs from the counterpart in <code>A</code>.
	  *
	  * @param oIdElements ID index of the base project
	  * @param newProject project to merge
	  * @param mergeResult merge result map
	  * @return the name conflicts
	  */
	private List collectNameConflicts(HashMap oIdElements, EntityRoot newProject, HashMap mergeResult) {
		// Only elements the mergeability filter admits are checked. The root model, constraints
		// and stereotypes are left out. An element is reported only when its base counterpart has
		// a different name string and the element is kept.
		List result = new ArrayList();
		for (Iterator iter = newProject.entityIterator(); iter.hasNext();) {
			Object entity = iter.next();
			if (entity instanceof UModelElement && isMergeableElement(entity)
					&& entity != ProjectManager.getRootModel(newProject) // the root model is excluded
					&& !(entity instanceof UConstraint) && !(entity instanceof UStereotype)) {
				UModelElement element = (UModelElement) entity;
				UModelElement counterpart = (UModelElement) lookupCounterpart(element, oIdElements);
				if (counterpart != null && !element.getNameString().equals(counterpart.getNameString())
						&& isKept(element, mergeResult)) {
					result.add(new NameConflict(counterpart, element));
				}
			}
			else if (entity instanceof ITextPresentation) {
				ITextPresentation pres = (ITextPresentation) entity;
				// Text presentations on unsupported or missing diagrams are skipped before any
				// lookup.
				if (isOrphanPresentation(pres)) {
					continue;
				}
				ITextPresentation counterpart = (ITextPresentation) lookupCounterpart(pres, oIdElements);
				// Text presentations are compared by getText, and unlike model elements they are
				// not filtered through isKept.
				if (counterpart != null && !pres.getText().equals(counterpart.getText())) {
					result.add(new NameConflict(counterpart, pres));
				}
			}
		}
		return result;
	}

	/**
	 * Collects elements whose owning namespace differs between the two projects.
	 *
	 * @param oProject base project
	 * @param newProject project to merge
	 * @param oIdElements merge result map
	 * @param newIdElements ID index of the new project
	 * @param mergeCandidates matched pairs
	 * @return the ownership conflicts
	 */

	private List collectNamespaceConflicts(EntityRoot oProject, EntityRoot newProject, HashMap oIdElements,
			HashMap newIdElements, List mergeCandidates) {
		// Scans the base project this time, looking up counterparts in newIdElements. In the call
		// from collectConflicts, the map used for isKept is mRef.
		List result = new ArrayList();
		for (Iterator iter = oProject.entityIterator(); iter.hasNext();) {
			Object entity = iter.next();
			if (entity instanceof UModelElement && isMergeableElement(entity)) {
				UModelElement element = (UModelElement) entity;
				UModelElement counterpart = (UModelElement) lookupCounterpart(element, newIdElements);
				// Counterparts that are diagrams of unsupported kinds are left to
				// collectDiagramConflicts.
				if (counterpart != null && !(counterpart instanceof UDiagram && !isSupportedDiagram((UDiagram) counterpart))) {

					boolean nkept = isKept(counterpart, oIdElements);
					// Parameters, dependencies, generalizations, includes and extends are never
					// checked. Associations are checked only when they are association classes or
					// satisfy one of the other listed alternatives.
					if (!(counterpart instanceof UParameter)
							&& !(counterpart instanceof UDependency) && !(counterpart instanceof UGeneralization)
							&& !(counterpart instanceof UInclude) && !(counterpart instanceof UExtend)
							&& (!(counterpart instanceof UAssociation) || counterpart instanceof UAssociationClass
									|| counterpart instanceof UAssociationEnd
									|| entity instanceof UConstraint
									|| counterpart instanceof UStereotype)) {

						UElementOwnership oOwn = element.getNamespaceOwnership();
						UElementOwnership mOwn = counterpart.getNamespaceOwnership();
						// A conflict is raised when the ownership objects differ by ID. It is not
						// raised when both owners form an existing matched pair, since moving the
						// element to the renamed-ID twin is already covered. A null base ownership
						// always yields a conflict once the two ownerships differ.
						if (!isEquivalent(oOwn, mOwn)
								&& ((oOwn == null
										|| !isAlreadyPaired(oOwn.getNamespace(), mOwn.getNamespace(), mergeCandidates)))) {
							MergeConflict conflict = new OwnershipConflict(oOwn, mOwn);
							// A counterpart that is not kept gives a preselected, disabled
							// ownership conflict.
							if (!nkept) {
								conflict.setEnabled(false);
								conflict.setSelected(true);
							}
							result.add(conflict);

						}
					}
				}
			}
		}
		return result;
	}

	/**
	 * Tells whether the two namespaces are already paired by one of the candidates.
	 */
	private boolean isAlreadyPaired(UModelElement oNS, UModelElement mNS, List candiates) {
		// Owners of different runtime classes are never considered paired, even if a MatchedPair
		// links them.
		if (oNS == null || mNS == null || candiates == null || oNS.getClass().equals(mNS.getClass()) == false) {
			return false;
		}

		for (Iterator iter = candiates.iterator(); iter.hasNext();) {
			Object conflict = iter.next();
			if (conflict instanceof MergeConflict) {
				MergeConflict pair = (MergeConflict) conflict;
				// Pairs are compared by identity and in one direction only: first must be the base
				// namespace and second the new one.
				if (pair.getFirst() == oNS && pair.getSecond() == mNS) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Collects attribute conflicts.
	 *
	 * @param oIdElements ID index of the base project
	 * @param newProject project to merge
	 * @param mergeResult merge result map
	 * @param mergePairs matched pairs
	 * @return the attribute conflicts
	 */
	private List collectAttributeConflicts(HashMap oIdElements, EntityRoot newProject, HashMap mergeResult,
			List mergePairs) {
		// Three branches cover the root model, mergeable elements and presentations. Each raises
		// an AttributeConflict when the base counterpart exists, differs, and the new side is
		// kept.
		List result = new ArrayList();
		for (Iterator iter = newProject.entityIterator(); iter.hasNext();) {
			Object entity = iter.next();
			// The root model is compared only by its profile's stereotype definitions, not by
			// attributesEqual.
			if (entity == ProjectManager.getRootModel(newProject)) {
				UModel counterpart = (UModel) lookupCounterpart(entity, oIdElements);
				if (!hasSameProfile(counterpart, (UModel) entity)) {
					result.add(new AttributeConflict(counterpart, entity));
				}
			}
			else if (entity instanceof UElement && isMergeableElement(entity)
					&& !(entity instanceof UElementOwnership) && !(entity instanceof UConstraint)
					&& !(entity instanceof UStereotype) && !(entity instanceof UParameter)) {
				UElement element = (UElement) entity;
				// Comments whose first presentation lies on an unsupported or missing diagram are
				// skipped.
				if (isHiddenComment(element)) {
					continue;
				}
				UElement counterpart = (UElement) lookupCounterpart(element, oIdElements);
				// hasSameAttributes is called with the new element first, so its attributesEqual
				// runs on the base counterpart.
				if (counterpart != null && !hasSameAttributes(element, counterpart) && isKept(element, mergeResult)) {
					result.add(new AttributeConflict(counterpart, element));
				}
			}
			else if (entity instanceof UPresentation) {
				UPresentation pres = (UPresentation) entity;
				// Presentations outside supported diagrams are skipped; they are handled with
				// their diagram.
				if (isOrphanPresentation(pres)) {
					continue;
				}
				UPresentation counterpart = (UPresentation) lookupCounterpart(pres, oIdElements);
				if (counterpart != null && !counterpart.attributesEqual(pres)
						&& isKept(pres, mergeResult)) {
					result.add(new AttributeConflict(counterpart, pres));
				}
			}
		}
		return result;
	}

	/**
	 * Tells whether <code>A</code> and <code>B</code> have equal attributes.
	 *
	 * @param A first element
	 * @param B second element
	 * @return true if the attributes are equal
	 */

	public boolean hasSameAttributes(UElement A, UElement B) {

		// The identity test also returns true when both arguments are null.
		if (A == B) {
			return true;
		}

		// A null B with a non-null A yields false. attributesEqual is invoked on B with A as its
		// argument.
		if (B != null) {
			if (B.attributesEqual(A)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Tells whether the two models use the same profile stereotype definitions.
	 *
	 * @param A first model
	 * @param B second model
	 * @return true if the profiles are the same
	 */

	private boolean hasSameProfile(UModel A, UModel B) {

		// Profiles are compared by count first, then each definition of B is looked up in A by
		// UUID and compared with equals. For example, A={u1,u2} and B={u1,u3} have equal sizes,
		// but u3 is not found in A, so the result is false.
		UMLProfile pfA = getProfile(A);
		UMLProfile pfB = getProfile(B);

		// Two models without profiles count as equal. A profile on only one side counts as
		// different.
		if (pfA == null && pfB == null) {
			return true;
		}

		if (pfA != null && pfB != null) {
			if (pfA.getAllStereotypeDefinitions().size() != pfB.getAllStereotypeDefinitions().size()) {
				return false;
			}

			for (Iterator iter = pfB.getAllStereotypeDefinitions().iterator(); iter.hasNext();) {
				StereotypeDefinition sd = (StereotypeDefinition) iter.next();
				StereotypeDefinition sdA = pfA.getStereotypeDefinition(sd.getUuid());
				if (!sd.equals(sdA)) {
					return false;
				}
			}
			return true;
		}

		return false;
	}

	/**
	 * Collects presence conflicts for entries that exist only in the base project.
	 */
	public List collectPresenceConflicts(EntityRoot oldProject, EntityRoot newProject, HashMap oIdElements,
			HashMap newIdElements, HashMap consistRef, List conflicts) {
		// Turns each base-only entity into a PresenceConflict whose second side is null.
		List result = new ArrayList();

		for (Iterator iter = collectUnmatchedElements(oldProject, newProject, oIdElements, newIdElements,
				consistRef).iterator(); iter.hasNext();) {
			Object entity = iter.next();
			// Elements already present in a matched pair are skipped, so the same element is not
			// offered both as a rename-match and as an orphan.
			if (entity instanceof UElement && isConflicted((UElement) entity, conflicts)) {
				continue;
			}
			PresenceConflict conflict = new PresenceConflict(entity, null);

			// For presentations, keeping is decided by their diagram, so all shapes on one diagram
			// get the same fixed or free state.
			if (!isKept(entity instanceof IUPresentation ? ((IUPresentation) entity).getDiagram() : entity,
					oIdElements)) {

				conflict.setSelected(true);
				conflict.setEnabled(false);
			}
			result.add(conflict);
		}
		return result;

	}

	/**
	 * Identity test against either side of each conflict. A null entity never counts as
	 * conflicted.
	 */
	private boolean isConflicted(UElement entity, List conflicts) {
		if (entity == null) {
			return false;
		}
		for (Iterator iter = conflicts.iterator(); iter.hasNext();) {
			Object object = iter.next();
			if (object instanceof MergeConflict) {
				MergeConflict conflict = (MergeConflict) object;
				if (conflict.getFirst() == entity || conflict.getSecond() == entity) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Collects the entries of <code>oProject</code> that have no counterpart in <code>oIdElements</code>.
	 *
	 * @param oProject project to scan
	 * @param newProject other project
	 * @param nameIndex name index
	 * @param mREf merge result map
	 * @param oIdElements ID index of the other project
	 * @return the unmatched entries
	 */
	private List collectUnmatchedElements(EntityRoot oProject, EntityRoot newProject, HashMap nameIndex,
			HashMap mREf, HashMap oIdElements) {
		// States found in this list are excluded from the result, together with the element kinds
		// filtered below.
		List mergeCandidates = ProjectManager.getStateList(oProject);
		List result = new ArrayList();
		for (Iterator it = oProject.entityIterator(); it.hasNext();) {
			Object entity = it.next();
			// Presentations on unsupported diagrams are skipped, as are instance, link, note and
			// frame presentations.
			if (entity instanceof IUPresentation) {
				if (isOrphanPresentation((IUPresentation) entity) || entity instanceof IInstancePresentation
						|| entity instanceof ILinkPresentation || entity instanceof INotePresentation
						|| entity instanceof IFramePresentation) {
					continue;
				}
				// An entity is unmatched when its ID has no counterpart in the lookup map.
				// result.contains prevents duplicates, at the cost of a linear scan per entity.
				if (lookupCounterpart(entity, oIdElements) == null && !result.contains(entity)) {
					result.add(entity);
				}
			}
			else if (entity instanceof UElement && isMergeableElement(entity)
					&& !(entity instanceof UElementOwnership)
					&& !(entity instanceof UParameter) && !(entity instanceof UConstraint)
					&& !(entity instanceof UStereotype) && (ProjectManager.getRootModel(oProject) != entity)
					&& !(entity instanceof UState && mergeCandidates.contains(entity)
							|| isHiddenComment((UElement) entity))) {
				if (lookupCounterpart(entity, oIdElements) == null && !result.contains(entity)) {
					result.add(entity);
				}
			}
		}
		return result;
	}


	/**
	 * A comment counts as hidden when its first presentation is orphaned. Comments with no
	 * presentations are not hidden.
	 */
	private boolean isHiddenComment(UElement element) {
		if (!(element instanceof UModelElement)) {
			return false;
		}
		if (!(element instanceof UComment)) {
			return false;
		}
		List presentation = ((UModelElement) element).getPresentations();
		if (presentation != null && !presentation.isEmpty()) {
			// Only the first presentation is inspected. A comment shown on a supported diagram and
			// also elsewhere is judged by whichever presentation comes first.
			return isOrphanPresentation((IUPresentation) presentation.get(0));
		}
		return false;
	}


	private boolean isOrphanPresentation(IUPresentation presentation) {
		return !isSupportedDiagram(presentation.getDiagram());
	}

	/**
	 * A null diagram is treated as unsupported, so presentations without a diagram are orphans.
	 */
	private boolean isSupportedDiagram(UDiagram diagram) {
		return diagram != null && !(diagram instanceof UInteractionDiagram) && !(diagram instanceof UStateChartDiagram)
				&& !(diagram instanceof UMindMapDiagram);
	}

	/**
	 * Tells whether the entity, or its nearest namespace that has a counterpart, lies in the merged scope.
	 *
	 * @param oProject base project
	 * @param newProject other project
	 * @param oProNsIndex namespace index of the base project
	 * @param mProNsIndex namespace index of the other project
	 * @param nameIndex ID index used to look up counterparts
	 * @param oIdElements IDs of the merged packages
	 * @param entity the entity
	 * @return true to keep the entity
	 */
	private boolean isInScope(EntityRoot oProject, EntityRoot newProject, List oProNsIndex, List mProNsIndex,
			HashMap nameIndex, List oIdElements, UElement entity) {
		// The entity's own position is tested first. If it is not in scope, the nearest enclosing
		// namespace with a counterpart decides instead.
		boolean presence = isReferencedBy(entity, oIdElements, oProject, oProNsIndex);
		if (!presence) {
			// A diagram starts the walk from itself; any other element starts from its XMI
			// namespace.
			UElement namespace = (entity instanceof UDiagram) ? ((UDiagram) entity)
					: entity.getXMINamespace();
			UElement counterPart = (UElement) lookupCounterpart(namespace, nameIndex);
			// Climbs the XMI namespace chain until some ancestor has a counterpart in nameIndex or
			// the chain ends.
			while (namespace != null && counterPart == null) {
				namespace = namespace.getXMINamespace();
				counterPart = (UElement) lookupCounterpart(namespace, nameIndex);
			}
			if (counterPart != null) {
				// A package counterpart is in scope only if its own ID is listed. Other
				// counterparts are tested through isReferencedBy against the other project's
				// package list.
				presence = counterPart instanceof UPackage ? oIdElements.contains(counterPart.getId())
						: isReferencedBy(counterPart, oIdElements, newProject, mProNsIndex);
			}

		}
		return presence;
	}

	/**
	 * Tells whether the object is an element that takes part in merging.
	 *
	 * @param object the object
	 * @return true if mergeable
	 */
	public boolean isMergeableElement(Object object) {
		// Excludes behavioural detail (actions, guards, events, arguments, messages, states,
		// transitions, interactions and roles). Instances are allowed only when they are objects,
		// component instances or node instances. A UModel with no namespace (a top-level model) is
		// also excluded.
		return !(object instanceof UParameter) && !(object instanceof UTaggedValue) && !(object instanceof UAction)
				&& !(object instanceof UClassifierInState) && !(object instanceof UGuard) && !(object instanceof UEvent)
				&& !(object instanceof UArgument) && !(object instanceof UClassifierRole)
				&& !(object instanceof UMessage) && !(object instanceof UAssociationRole)
				&& !(object instanceof UAssociationEndRole) && !(object instanceof UCollaboration)
				&& !(object instanceof UStateVertex) && !(object instanceof UStateMachine)
				&& !(object instanceof UPartition) && !(object instanceof UAttributeLink)
				&& (!(object instanceof UInstance) || (object instanceof UObject)
						|| (object instanceof UComponentInstance) || (object instanceof UNodeInstance))
				&& !(object instanceof UTransition) && !(object instanceof UInteraction)
				&& !(object instanceof UModel && ((UModel) object).getNamespace() == null);
	}

	/**
	 * Collects presence conflicts for entries that exist only in the other project.
	 *
	 * @param mProject base project
	 * @param oProject other project
	 * @param nameIndex name index
	 * @param mRef merge result map
	 * @param mIdElements ID index of the base project
	 * @param mergeCandidates matched pairs
	 * @return the collected unmatched presence conflicts.
	 */
	private List collectReverseUnmatched(EntityRoot mProject, EntityRoot oProject, HashMap nameIndex, HashMap mRef,
			HashMap mIdElements, List mergeCandidates) {
		List result = new ArrayList();
		// The projects are swapped for this call: the second project is scanned and its entities
		// are looked up in mIdElements.
		for (Iterator iter = collectUnmatchedElements(oProject, mProject, mRef, nameIndex, mIdElements).iterator(); iter
				.hasNext();) {
			Object entity = iter.next();
			if (entity instanceof UElement && isConflicted((UElement) entity, mergeCandidates)) {
				continue;
			}
			// Unlike base-only conflicts, a new-only entity that is not kept gives a conflict that
			// is unselected and disabled.
			PresenceConflict conflict = new PresenceConflict(null, entity, true);
			if (!isKept(entity instanceof IUPresentation ? ((IUPresentation) entity).getDiagram() : entity, mRef)) {
				conflict.setSelected(false);
				conflict.setEnabled(false);
			}
			result.add(conflict);
		}

		return result;
	}

	/**
	 * test to see if these two entities are equivalent
	 *
	 * @param entity1
	 * @param entity2
	 * @return true if equivlent
	 */
	public boolean isEquivalent(Object entity1, Object entity2) {
		// Elements compare with equivalentByID and presentations by equal getId. Mixed or other
		// objects fall back to identity, so two nulls count as equivalent.
		if (entity1 instanceof UElement && entity2 instanceof UElement) {
			return ((UElement) entity1).equivalentByID((UElement) entity2);
		}
		else if (entity1 instanceof IUPresentation && entity2 instanceof IUPresentation) {
			return ((IUPresentation) entity1).getId().equals(((IUPresentation) entity2).getId());
		}
		return entity1 == entity2;
	}

	/**
	 * Applies the resolved <code>conflicts</code>.
	 *
	 * @param oldProject base project
	 * @param newProject target project to be merged
	 * @param conflicts list of conflicts
	 * @return the omitted presentations.
	 */
	public List applyResolutions(ModelDocument oldProject, EntityRoot newProject, List conflicts) {
		// The returned list is filled only from applyPresentationResolution.
		List dropped = new ArrayList();
		if (conflicts == null || conflicts.isEmpty()) {
			return dropped;
		}
		for (Iterator iter = conflicts.iterator(); iter.hasNext();) {
			MergeConflict conflict = (MergeConflict) iter.next();
			// Conflicts are applied in list order. Removals from earlier presence conflicts have
			// already happened when later pairs and relation conflicts run.
			if (conflict instanceof NameConflict) {
				applyNameChange(oldProject, newProject, conflict);
			}
			else if (conflict instanceof AttributeConflict) {
				dropped.addAll(applyPresentationResolution(oldProject, newProject, conflict, conflicts));
			}
			else if (conflict instanceof OwnershipConflict) {
				// An ownership move is skipped when its target namespace is itself the subject of
				// an opposite-direction presence conflict.
				if (canRemoveElement(conflicts, conflict)) {
					applyOwnershipMerge(oldProject, newProject, conflict, conflicts);
				}
			}
			else if (conflict instanceof PresenceConflict) {
				applyPresentationRemoval(oldProject, newProject, conflict, conflicts);
			}
			else if (conflict instanceof DiagramConflict) {
				applyStateOrSequenceDiagram(oldProject, newProject, conflict, conflicts);
			}
			else if (conflict instanceof UnusedConflict) {
			}
			else if (conflict instanceof RelationConflict) {
				applyNoteOrLinkMerge(oldProject, newProject, conflict, conflicts);
			}
			else if (conflict instanceof MatchedPair) {
				applyModelChange(oldProject, newProject, conflict);
			}
		}
		// generalizations and usages that would form a loop after merging are removed
		HashMap nameIndex = ProjectManager.createIdMap(oldProject.getRoot());
		HashMap newNameIndex = ProjectManager.createIdMap(newProject);
		for (Iterator iter = conflicts.iterator(); iter.hasNext();) {
			MergeConflict conflict = (MergeConflict) iter.next();
			// Only relation and presence conflicts can carry a generalization or usage needing
			// this loop check.
			if (!(conflict instanceof RelationConflict || conflict instanceof PresenceConflict)) {
				continue;
			}
			if (conflict.getFirst() instanceof UGeneralization || conflict.getFirst() instanceof UUsage) {
				// A base-side relation is checked against the new project's map and removed from
				// the base only if it is still registered there.
				if (oldProject.isRegistered((StateEditable) conflict.getFirst())
						&& isLoopingRelation(newNameIndex, (URelationship) conflict.getFirst(), conflicts)) {
					removeElement(oldProject, conflict.getFirst());
				}
			}
			else if (conflict.getSecond() instanceof UGeneralization || conflict.getSecond() instanceof UUsage) {
				// A new-side relation is checked against the base map. Removing it from the new
				// project needs the root switched for the duration of the call.
				if ((newProject.contains(((StateEditable) conflict.getSecond())))
						&& isLoopingRelation(nameIndex, (URelationship) conflict.getSecond(), conflicts)) {
					EntityRoot oldActiveProject = oldProject.getRoot();
					oldProject.setRoot(newProject);
					removeElement(oldProject, conflict.getSecond());
					oldProject.setRoot(oldActiveProject);
				}
			}
		}
		return dropped;
	}

	private void applyPresentationRemoval(ModelDocument oProject, EntityRoot nProject, MergeConflict conflict,
			List conflicts) {
		// Which side is removed depends on both the null pattern and the reversed flag. A conflict
		// matching neither pattern leaves both projects untouched.
		if (conflict.getFirst() != null && conflict.getSecond() == null && !conflict.isReversed()) {
			removeElement(oProject, conflict.getFirst());
		}
		else if (conflict.getFirst() == null && conflict.getSecond() != null && conflict.isReversed()) {
			// ModelDocument works on its current root, so the root is pointed at the new project
			// for the removal and then set back.
			EntityRoot oldActiveProject = oProject.getRoot();
			oProject.setRoot(nProject);
			removeElement(oProject, conflict.getSecond());
			oProject.setRoot(oldActiveProject);
		}
	}

	/*
	 * Tells whether the generalization or usage would close a loop among the counterparts of its client's parents.
	 */
	private boolean isLoopingRelation(HashMap idIndex, URelationship relation, List conflicts) {
		// Takes the client end (subtype or usage client) and maps it into the other project. It
		// then asks whether that image would loop with the image of any parent reachable from the
		// client.
		if (!(relation instanceof UGeneralization) && !(relation instanceof UUsage)) {
			return false;
		}
		UGeneralizableElement child = getClientElement(relation);
		// If the client has no same-ID counterpart, a matched pair in conflicts supplies one. With
		// neither, the relation cannot loop.
		UGeneralizableElement counterpart = (UGeneralizableElement) findCounterpartOrPair(child, idIndex, conflicts);
		if (counterpart == null) {
			return false;
		}
		for (Iterator iter = collectParents(child).iterator(); iter.hasNext();) {
			Object parent = iter.next();
			if (!(parent instanceof UGeneralizableElement)) {
				continue;
			}
			UGeneralizableElement parentCounterpart = (UGeneralizableElement) findCounterpartOrPair(
					(UGeneralizableElement) parent, idIndex, conflicts);
			// Parents without a counterpart are skipped. The first parent whose counterpart isLoop
			// reports ends the search with true.
			if (parentCounterpart == null || !counterpart.isLoop(parentCounterpart)) {
				continue;
			}
			return true;
		}
		return false;
	}

	/*
	 * All supertypes and usage suppliers, recursively.
	 */
	private List collectParents(UGeneralizableElement element) {
		// Recurses through supertypes and usage suppliers without a visited set. A parent
		// reachable along two paths appears twice in the list.
		List parents = new ArrayList();
		for (Iterator iter = element.getGeneralizations().iterator(); iter.hasNext();) {
			UGeneralization generalization = (UGeneralization) iter.next();
			UGeneralizableElement parent = getSupplierElement(generalization);
			parents.add(parent);
			parents.addAll(collectParents(parent));
		}
		for (Iterator iter = element.getClientDependencys().iterator(); iter.hasNext();) {
			UDependency dependency = (UDependency) iter.next();
			if (dependency instanceof UUsage) {
				UGeneralizableElement parent = getSupplierElement(dependency);
				parents.add(parent);
				parents.addAll(collectParents(parent));
			}
		}
		return parents;
	}

	/**
	 * The ID index takes priority. Matched pairs are checked in either direction only when the
	 * lookup finds nothing.
	 */
	private Object findCounterpartOrPair(UGeneralizableElement element, HashMap idIndex, List conflicts) {
		Object counterpart = lookupCounterpart(element, idIndex);
		if (counterpart != null) {
			return counterpart;
		}
		for (Iterator iter = conflicts.iterator(); iter.hasNext();) {
			MergeConflict conflict = (MergeConflict) iter.next();
			if (conflict instanceof MatchedPair) {
				if (conflict.getFirst() == element) {
					return conflict.getSecond();
				}
				if (conflict.getSecond() == element) {
					return conflict.getFirst();
				}
			}
		}
		return null;
	}

	private UGeneralizableElement getSupplierElement(URelationship relation) {
		UGeneralizableElement supplier = null;
		if (relation instanceof UGeneralization) {
			supplier = ((UGeneralization) relation).getSupertype();
		}
		else if (relation instanceof UUsage) {
			// Only the first supplier is used, and it is cast to UGeneralizableElement.
			supplier = (UGeneralizableElement) ((UUsage) relation).getSupplier().get(0);
		}
		return supplier;
	}

	private UGeneralizableElement getClientElement(URelationship relation) {
		UGeneralizableElement client = null;
		if (relation instanceof UGeneralization) {
			client = ((UGeneralization) relation).getSubtype();
		}
		else if (relation instanceof UUsage) {
			// A usage whose first client is not generalizable yields null.
			Object object = ((UUsage) relation).getClient().get(0);
			if (object instanceof UGeneralizableElement) {
				client = (UGeneralizableElement) object;
			}
		}
		return client;
	}

	public void applyModelChange(ModelDocument oProject, EntityRoot nProject, MergeConflict conflict) {
		if (conflict instanceof MatchedPair) {
			// shouldRemove decides between dropping the element of one side and keeping both. The
			// reversed flag picks the side.
			if (shouldRemove(conflict)) {
				if (conflict.isReversed()) {
					EntityRoot oldActiveProject = oProject.getRoot();
					oProject.setRoot(nProject);
					SimpleUml simpleUml = SimpleUmlUtil.getSimpleUml((UElement) conflict.getSecond());
					if (simpleUml != null) {
						simpleUml.remove();
					}
					oProject.setRoot(oldActiveProject);
				}
				else {
					SimpleUml simpleUml = SimpleUmlUtil.getSimpleUml((UElement) conflict.getFirst());
					if (simpleUml != null) {
						simpleUml.remove();
					}
				}
			}
			else {
				// When the pair stays, constraints and the frame presentation are stripped from
				// the side selected by the reversed flag.
				removeConstraints(oProject, nProject, conflict);
				removeFramePresentation(oProject, nProject, conflict);
			}
		}
	}

	private void removeFramePresentation(ModelDocument oProject, EntityRoot nProject, MergeConflict conflict) {
		if (conflict.getFirst() instanceof UDiagram && conflict.getSecond() instanceof UDiagram) {
			UDiagram oldDiagram = (UDiagram) conflict.getFirst();
			UDiagram newDiagram = (UDiagram) conflict.getSecond();
			// Reversed pairs work on the new-project diagram and others on the base diagram. The
			// root is switched only in the reversed case.
			UDiagram diagram = conflict.isReversed() ? newDiagram : oldDiagram;
			// A diagram without a frame presentation is left unchanged.
			IFramePresentation framePresentation = SimpleDiagram.getFramePresentation(diagram);
			if (framePresentation == null) {
				return;
			}
			EntityRoot oldActiveProject = oProject.getRoot();
			if (conflict.isReversed()) {
				oProject.setRoot(nProject);
			}
			((SimpleDiagram) SimpleUmlUtil.getSimpleUml(diagram)).removePresentation(framePresentation);
			if (conflict.isReversed()) {
				oProject.setRoot(oldActiveProject);
			}
		}
	}

	/**
	 * Acts only when both sides are model elements. Constraints are removed from the second
	 * element under the switched root when reversed, otherwise from the first.
	 */
	private void removeConstraints(ModelDocument oProject, EntityRoot nProject, MergeConflict conflict) {
		if (conflict.getFirst() instanceof UModelElement && conflict.getSecond() instanceof UModelElement) {
			if (conflict.isReversed()) {
				EntityRoot oldActiveProject = oProject.getRoot();
				oProject.setRoot(nProject);
				new SimpleModelElement(oProject, (UModelElement) conflict.getSecond()).removeAllConstraints();
				oProject.setRoot(oldActiveProject);
			}
			else {
				new SimpleModelElement(oProject, (UModelElement) conflict.getFirst()).removeAllConstraints();
			}
		}
	}

	private void applyNoteOrLinkMerge(ModelDocument oProject, EntityRoot nProject, MergeConflict conflict,
			List conflicts) {
		// Note anchors are removed from their diagram rather than merged.
		if (conflict.getFirst() instanceof INoteAnchorPresentation) {
			if (conflict.isReversed()) {
				EntityRoot oldActiveProject = oProject.getRoot();
				oProject.setRoot(nProject);
				removePresentation2(oProject, conflict.getSecond());
				oProject.setRoot(oldActiveProject);
			}
			else {
				removePresentation2(oProject, conflict.getFirst());
			}
		}
		else {
			// Lists hold the relation followed by its connection ends, so index 0 pairs the two
			// relations and later indices pair their ends.
			List oldParts = getRelationParts(conflict.getFirst());
			List newParts = getRelationParts(conflict.getSecond());
			for (int i = 0; i < oldParts.size(); i++) {
				UModelElement oldPart = (UModelElement) oldParts.get(i);
				UModelElement newPart = (UModelElement) findMatchingPresentation(oldPart, newParts);
				// Looks for an element-kind conflict on this part pair with the opposite reversed
				// flag. The direction of that part conflict decides which part absorbs the other.
				MergeConflict partConflict = findConflict(conflicts, MergeConflict.KIND_ELEMENT, oldPart, newPart,
						!conflict.isReversed());
				if (partConflict != null) {
					if (partConflict.isReversed()) {
						mergeRelationPart(oProject, newPart, oldPart);
					}
					else {
						mergeRelationPart(oProject, oldPart, newPart);
					}
				}
			}
			// After its parts are merged, the relation on the losing side is removed as a whole.
			if (conflict.isReversed()) {
				EntityRoot oldActiveProject = oProject.getRoot();
				oProject.setRoot(nProject);
				SimpleUmlUtil.getSimpleUml((UElement) conflict.getSecond()).remove();
				oProject.setRoot(oldActiveProject);
			}
			else {
				SimpleUmlUtil.getSimpleUml((UElement) conflict.getFirst()).remove();
			}
		}
	}

	/*
	 * The relation itself followed by its connection ends.
	 */
	private List getRelationParts(Object relation) {
		// Other relation kinds contribute only themselves, giving a one-element list.
		List parts = new ArrayList();
		parts.add(relation);
		if (relation instanceof ULink) {
			parts.addAll(((ULink) relation).getConnections());
		}
		else if (relation instanceof UAssociation) {
			parts.addAll(((UAssociation) relation).getConnections());
		}
		return parts;
	}

	private boolean canRemoveElement(List conflicts, MergeConflict conflict) {
		UModelElement namespace = getOwnerNamespace(conflict);
		for (Iterator iter = conflicts.iterator(); iter.hasNext();) {
			MergeConflict other = (MergeConflict) iter.next();
			// Blocks the move when the target namespace is itself the subject of a presence
			// conflict in the other direction, since that presence conflict decides the namespace
			// separately.
			if (other instanceof PresenceConflict && (other.getFirst() == namespace || other.getSecond() == namespace)
					&& conflict.isReversed() != other.isReversed()) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Matches kind by equals, both sides by identity, and the reversed flag exactly.
	 */
	private MergeConflict findConflict(List conflicts, String kind, Object first, Object second, boolean reversed) {
		for (Iterator iter = conflicts.iterator(); iter.hasNext();) {
			MergeConflict conflict = (MergeConflict) iter.next();
			if (conflict.getKind().equals(kind) && conflict.getFirst() == first && conflict.getSecond() == second
					&& conflict.isReversed() == reversed) {
				return conflict;
			}
		}
		return null;
	}

	public List applyPresentationResolution(ModelDocument oProject, EntityRoot nProject, MergeConflict conflict,
			List conflicts) {
		if (conflict.getSecond() instanceof UPresentation) {
			UPresentation oldPresentation = (UPresentation) conflict.getFirst();
			UPresentation newPresentation = (UPresentation) conflict.getSecond();
			// Reversed copies base attributes onto the new presentation. Otherwise the base
			// presentation is prepared for change and takes the new attributes.
			if (conflict.isReversed()) {
				newPresentation.attributesCopy(oldPresentation);
			}
			else {
				ModelDocument.prepareForChange(oldPresentation);
				oldPresentation.attributesCopy(newPresentation);
			}
		}
		// Constraints are removed for every attribute conflict, whether or not its sides are
		// presentations.
		removeConstraints(oProject, nProject, conflict);
		// Returns a fresh empty list.
		return new ArrayList();
	}

	/*
	 * Reorders the features or owned elements of the first element to follow the order of the second.
	 */
	private void applyReferenceRestore(ModelDocument oProject, MergeConflict conflict) {
		// Acts only on non-reversed conflicts. It reorders the base element's lists in place to
		// follow the new element's order.
		if (conflict.getSecond() instanceof UUseCase) {
			UUseCase oldUseCase = (UUseCase) conflict.getFirst();
			UUseCase newUseCase = (UUseCase) conflict.getSecond();
			if (!conflict.isReversed()) {
				alignOrder(oldUseCase.getAdditionInvs(), newUseCase.getAdditionInvs());
			}
		}
		else if (conflict.getSecond() instanceof UClassifier) {
			UClassifier oldClassifier = (UClassifier) conflict.getFirst();
			UClassifier newClassifier = (UClassifier) conflict.getSecond();
			if (!conflict.isReversed()) {
				alignOrder(oldClassifier.getStructuralFeatures(), newClassifier.getStructuralFeatures());
				alignOrder(oldClassifier.getBehavioralFeatures(), newClassifier.getBehavioralFeatures());
			}
		}
		else if (conflict.getSecond() instanceof USubsystem) {
			USubsystem oldSubsystem = (USubsystem) conflict.getFirst();
			USubsystem newSubsystem = (USubsystem) conflict.getSecond();
			if (!conflict.isReversed()) {
				alignOrder(oldSubsystem.getOwnedElementOwnerships(), newSubsystem.getOwnedElementOwnerships());
				alignOrder(oldSubsystem.getBehavioralFeatures(), newSubsystem.getBehavioralFeatures());
			}
		}
		else if (conflict.getSecond() instanceof UPackage) {
			UPackage oldPackage = (UPackage) conflict.getFirst();
			UPackage newPackage = (UPackage) conflict.getSecond();
			if (!conflict.isReversed()) {
				alignOrder(oldPackage.getOwnedElementOwnerships(), newPackage.getOwnedElementOwnerships());
			}
		}
	}

	/**
	 * Fills positions from the front in reference order. For target [x,y,z] and reference [z',x']
	 * matching z and x: z is swapped to index 0, giving [z,y,x], then x is swapped to index 1,
	 * giving [z,x,y].
	 */
	private void alignOrder(List target, List reference) {
		int position = 0;
		for (Iterator iter = reference.iterator(); iter.hasNext();) {
			UElement element = (UElement) iter.next();
			// Reference entries with no match do not advance the position, so unmatched target
			// items collect at the end.
			if (moveMatchToIndex(target, position, element)) {
				position++;
			}
		}
	}

	/**
	 * Swaps rather than shifts, so the list keeps its size and membership.
	 */
	private boolean moveMatchToIndex(List list, int index, UElement element) {
		if (index >= list.size()) {
			return false;
		}
		UElement current = (UElement) list.get(index);
		int found = indexOfMatching(list, element);
		if (found == -1) {
			return false;
		}
		list.set(index, list.get(found));
		list.set(found, current);
		return true;
	}

	/**
	 * Ownership entries are compared by their owned elements, and other entries directly. The scan
	 * always starts from index 0.
	 */
	private int indexOfMatching(List list, UElement element) {
		for (int i = 0; i < list.size(); i++) {
			if (element instanceof UElementOwnership) {
				if (isSameElement((UElement) ((UElementOwnership) element).getOwnedElement(),
						(UElement) ((UElementOwnership) list.get(i)).getOwnedElement())) {
					return i;
				}
			}
			else if (isSameElement(element, (UElement) list.get(i))) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Two elements count as the same on equal IDs, or on equal runtime class together with
	 * isSameKind, which already requires equal names.
	 */
	private boolean isSameElement(UElement element1, UElement element2) {
		if (element1 != null && element2 != null) {
			if (element1.getId().equals(element2.getId())) {
				return true;
			}
			if (element1 instanceof UModelElement && element2 instanceof UModelElement
					&& isSameKind((UModelElement) element1, (UModelElement) element2)
					&& element1.getClass().equals(element2.getClass())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Submachine states or interaction uses are first moved off the diagram that will be removed,
	 * so they stay valid. That diagram is then removed.
	 */
	public void applyStateOrSequenceDiagram(ModelDocument oProject, EntityRoot nProject, MergeConflict conflict,
			List conflicts) {
		// Reversed keeps the base diagram (first) as target and removes the second. Otherwise the
		// new diagram is the target and the first is removed.
		if (conflict.getFirst() instanceof UStateChartDiagram) {
			if (conflict.isReversed()) {
				moveSubmachineStates(oProject, oProject.getRoot(), (UStateChartDiagram) conflict.getFirst(),
						(UStateChartDiagram) conflict.getSecond(), conflicts);
			}
			else {
				moveSubmachineStates(oProject, nProject, (UStateChartDiagram) conflict.getSecond(),
						(UStateChartDiagram) conflict.getFirst(), conflicts);
			}
		}
		else if (conflict.getFirst() instanceof USequenceDiagram) {
			if (conflict.isReversed()) {
				moveInteractionUses(oProject, oProject.getRoot(), (USequenceDiagram) conflict.getFirst(),
						(USequenceDiagram) conflict.getSecond(), conflicts);
			}
			else {
				moveInteractionUses(oProject, nProject, (USequenceDiagram) conflict.getSecond(),
						(USequenceDiagram) conflict.getFirst(), conflicts);
			}
		}
		if (conflict.isReversed()) {
			EntityRoot oldActiveProject = oProject.getRoot();
			oProject.setRoot(nProject);
			SimpleUml simpleUml = SimpleUmlUtil.getSimpleUml((UElement) conflict.getSecond());
			if (simpleUml != null) {
				simpleUml.remove();
			}
			oProject.setRoot(oldActiveProject);
		}
		else {
			SimpleUml simpleUml = SimpleUmlUtil.getSimpleUml((UElement) conflict.getFirst());
			if (simpleUml != null) {
				simpleUml.remove();
			}
		}
	}

	/*
	 * Moves the submachine states that refer to the source state machine over to the target state machine.
	 */
	private void moveSubmachineStates(ModelDocument oProject, EntityRoot project, UStateChartDiagram target,
			UStateChartDiagram source, List conflicts) {
		UStateMachine sourceMachine = source.getStateMachine();
		if (sourceMachine == null) {
			return;
		}
		// Submachine states found here refer to the source machine and are re-pointed one by one.
		List submachineStates = sourceMachine.getSubmahinceInvs();
		if (submachineStates != null && !submachineStates.isEmpty()) {
			EntityRoot oldActiveProject = oProject.getRoot();
			UStateMachine targetMachine = target.getStateMachine();
			if (targetMachine == null) {
				return;
			}
			// Iterates over an array copy, because removeSubmahinceInv changes the list being
			// read.
			Object[] states = submachineStates.toArray();
			for (int i = 0; i < states.length; i++) {
				USubmachineState state = (USubmachineState) states[i];
				// A state is moved when it has no presentation, or when the diagram of its first
				// presentation is kept.
				if (state.getPresentations() == null || state.getPresentations().isEmpty()
						|| isDiagramKept(((IUPresentation) state.getPresentations().get(0)).getDiagram(), conflicts)) {
					targetMachine.addSubmahinceInv(state);
					sourceMachine.removeSubmahinceInv(state);
					state.setSubmachine(targetMachine);
					// Registration ties the moved state to the document so later edits are
					// tracked.
					oProject.register(state);
				}
			}
			oProject.setRoot(oldActiveProject);
		}
	}

	/*
	 * Moves the interaction uses that refer to the source interaction over to the target interaction.
	 */
	private void moveInteractionUses(ModelDocument oProject, EntityRoot project, USequenceDiagram target,
			USequenceDiagram source, List conflicts) {
		// Only the first interaction of each collaboration is used as source or target.
		UInteraction sourceInteraction = (UInteraction) source.getCollaboration().getInteractions().get(0);
		if (sourceInteraction == null) {
			return;
		}
		List interactionUses = sourceInteraction.getRefersToInv();
		if (interactionUses != null && !interactionUses.isEmpty()) {
			EntityRoot oldActiveProject = oProject.getRoot();
			UInteraction targetInteraction = (UInteraction) target.getCollaboration().getInteractions().get(0);
			if (targetInteraction == null) {
				return;
			}
			Object[] uses = interactionUses.toArray();
			for (int i = 0; i < uses.length; i++) {
				UInteractionUse use = (UInteractionUse) uses[i];
				// The same keep rule as for submachine states applies to each interaction use, and
				// the list is again copied first.
				if (use.getPresentations() == null || use.getPresentations().isEmpty()
						|| isDiagramKept(((IUPresentation) use.getPresentations().get(0)).getDiagram(), conflicts)) {
					targetInteraction.addRefersToInv(use);
					sourceInteraction.removeRefersToInv(use);
					use.setRefersTo(targetInteraction);
					oProject.register(use);
				}
			}
			oProject.setRoot(oldActiveProject);
		}
	}

	/**
	 * A diagram counts as dropped when any presence or diagram conflict names it on either side
	 * and does not have it as its selected element. Otherwise it counts as kept.
	 */
	private boolean isDiagramKept(UDiagram diagram, List conflicts) {
		for (Iterator iter = conflicts.iterator(); iter.hasNext();) {
			MergeConflict conflict = (MergeConflict) iter.next();
			if (!(conflict instanceof PresenceConflict) && !(conflict instanceof DiagramConflict)
					|| conflict.getFirst() != diagram && conflict.getSecond() != diagram
					|| conflict.getSelectedElement() == diagram) {
				continue;
			}
			return false;
		}
		return true;
	}

	/*
	  * change name conflict
	  */
	private void applyNameChange(ModelDocument oProject, EntityRoot nProject, MergeConflict conflict) {
		// For model elements the name is copied across: to the new element when reversed,
		// otherwise to the base element after prepareForChange.
		if (conflict.getFirst() instanceof UModelElement) {
			UModelElement oldElement = (UModelElement) conflict.getFirst();
			UModelElement mergeElement = (UModelElement) conflict.getSecond();
			if (conflict.isReversed()) {
				mergeElement.setNameString(oldElement.getNameString());
			}
			else {
				ModelDocument.prepareForChange(oldElement);
				oldElement.setNameString(mergeElement.getNameString());
			}
		}
		else if (conflict.getFirst() instanceof ITextPresentation) {
			ITextPresentation oldPresentation = (ITextPresentation) conflict.getFirst();
			ITextPresentation mergePresentation = (ITextPresentation) conflict.getSecond();
			// Text presentations are not renamed. The one on the losing side is deleted from its
			// diagram, and a presentation without a diagram is left alone.
			if (conflict.isReversed()) {
				// remove presentation from B
				if (mergePresentation.getDiagram() != null) {
					EntityRoot oldActiveProject = oProject.getRoot();
					oProject.setRoot(nProject);
					DeleteFromDgmCommand.removeFromDiagram(oProject, mergePresentation.getDiagram(), new IUPresentation[] { mergePresentation });
					oProject.setRoot(oldActiveProject);
				}
			}
			else {
				if (oldPresentation.getDiagram() != null) {
					DeleteFromDgmCommand.removeFromDiagram(oProject, oldPresentation.getDiagram(), new IUPresentation[] { oldPresentation });
				}
			}
		}
	}

	/**
	 * Presentations go through the diagram delete command. Model elements are removed through
	 * their SimpleUml wrapper, if one exists.
	 */
	private void removeElement(ModelDocument oProject, Object element) {
		if (element instanceof IUPresentation) {
			removePresentation2(oProject, element);
		}
		else if (element instanceof UElement) {
			SimpleUml simpleUml = SimpleUmlUtil.getSimpleUml((UElement) element);
			if (simpleUml != null) {
				simpleUml.remove();
			}
		}
	}

	private void removePresentation2(ModelDocument oProject, Object element) {
		IUPresentation p = (IUPresentation) element;
		// Presentations already detached from a diagram are ignored.
		if (p.getDiagram() != null) {
			IUPresentation[] ps = collectPresentationsToRemove(p);
			DeleteFromDgmCommand.removeFromDiagram(oProject, p.getDiagram(), ps);
		}
	}

	/**
	 * Returns p together with the association-class shapes that would otherwise be left dangling.
	 */
	private IUPresentation[] collectPresentationsToRemove(IUPresentation p) {
		List ret = new ArrayList();
		ret.add(p);
		if (p instanceof IAssociationClassPresentation) {
			List acaps = ((IAssociationClassPresentation) p).getAssociationClassAnchorPresentations();
			for (int i = 0; i < acaps.size(); i++) {
				IAssociationClassAnchorPresentation acap = (IAssociationClassAnchorPresentation) acaps.get(i);
				IAssociationPathPresentation appp = (IAssociationPathPresentation) acap.getAssociationPathPresentation();
				// A path is deleted with the class only when this class's anchor is its sole
				// anchor.
				if (appp.getAssociationClassAnchorPresentations().size() == 1) {
					ret.add(appp);
				}
			}
			ret.addAll(acaps);
		}
		else if (p instanceof IAssociationPathPresentation) {
			collectAssociationClassPresentations(ret, (IAssociationPathPresentation) p);
		}
		else if (p instanceof IClassifierPresentation) {
			List clients = p.getClients();
			for (int i = 0; i < clients.size(); i++) {
				Object client = clients.get(i);
				if (client instanceof IAssociationPathPresentation) {
					collectAssociationClassPresentations(ret, (IAssociationPathPresentation) client);
				}
			}
		}

		return (IUPresentation[]) ret.toArray(new IUPresentation[0]);
	}

	private void collectAssociationClassPresentations(List ret, IAssociationPathPresentation appp) {
		List acaps = appp.getAssociationClassAnchorPresentations();
		for (int i = 0; i < acaps.size(); i++) {
			IAssociationClassAnchorPresentation acap = (IAssociationClassAnchorPresentation) acaps.get(i);
			IAssociationClassPresentation acp = (IAssociationClassPresentation) acap.getAssociationClassPresentation();
			// Likewise, an association-class presentation goes only when this path carries its
			// sole anchor. The anchors themselves are always removed.
			if (acp.getAssociationClassAnchorPresentations().size() == 1) {
				ret.add(acp);
			}
		}
		ret.addAll(acaps);
	}

	/**
	 * Tells whether <code>element</code> lies in one of the packages listed in <code>entityIndex</code>.
	 *
	 * @param element the element
	 * @param entityIndex IDs of the packages; empty or null means every element
	 * @param newProject project holding the element
	 * @param newEntityIndex namespace index of that project
	 * @return true if the element is referenced
	 */
	private boolean isReferencedBy(UElement element, List entityIndex, EntityRoot newProject, List newEntityIndex) {
		// An empty or null package list puts every element in scope.
		if (entityIndex == null || entityIndex.isEmpty()) {
			return true;
		}

		// Relationships other than association classes are in scope when either end is. Otherwise
		// they fall through to the tests on the relationship itself.
		if (element instanceof URelationship && !(element instanceof UAssociationClass)) {
			for (Iterator iter = getRelatedElements((URelationship) element).iterator(); iter.hasNext();) {
				if (isReferencedBy((UElement) iter.next(), entityIndex, newProject, newEntityIndex)) {
					return true;
				}
			}
		}
		if (element instanceof UPackage && entityIndex.contains(element.getId())) {
			return true;
		}

		// Otherwise the nearest owning package found through newEntityIndex decides. Without an
		// owning package the element is out of scope.
		UPackage curElement = ProjectManager.findOwnerPackage(newEntityIndex, element);
		if (curElement == null) {
			return false;
		}
		if (entityIndex.contains(curElement.getId())) {
			return true;
		}

		return false;
	}

	private List getRelatedElements(URelationship relation) {
		List relatedElements = new ArrayList();
		UElement from = null;
		UElement to = null;
		if (relation instanceof UAssociation) {
			UAssociation association = (UAssociation) relation;
			from = association.getConnection(0).getType();
			to = association.getConnection(1).getType();
		}
		else if (relation instanceof UDependency) {
			UDependency dependency = (UDependency) relation;
			from = (UElement) dependency.getClient().get(0);
			to = (UElement) dependency.getSupplier().get(0);
		}
		else if (relation instanceof UGeneralization) {
			UGeneralization generalization = (UGeneralization) relation;
			// For generalizations the supertype is listed first. Equal ends are listed once.
			from = generalization.getSupertype();
			to = generalization.getSubtype();
		}
		else if (relation instanceof UExtend) {
			UExtend ext = (UExtend) relation;
			from = ext.getBase();
			to = ext.getExtension();
		}
		else if (relation instanceof UInclude) {
			UInclude inc = (UInclude) relation;
			from = inc.getBase();
			to = inc.getAddition();
		}

		if (from != null && !relatedElements.contains(from)) {
			relatedElements.add(from);
		}
		if (to != null && !relatedElements.contains(to)) {
			relatedElements.add(to);
		}

		return relatedElements;
	}


	private void applyOwnershipMerge(ModelDocument oProject, EntityRoot nProject, MergeConflict conflict, List conflicts) {
		UModelElement oNamespace = getOwnerNamespace(conflict);
		UModelElement mElement = getOwnedTarget(conflict);
		if (mElement == null) {
			return;
		}

		// The reversed flag decides which project's root is active while the element is moved.
		if (conflict.isReversed()) {
			EntityRoot oldActiveProject = oProject.getRoot();
			oProject.setRoot(nProject);
			mergeElement(oProject, oNamespace, mElement, conflicts);
			oProject.setRoot(oldActiveProject);
		}
		else {
			mergeElement(oProject, oNamespace, mElement, conflicts);
		}
	}

	/**
	 * Reversed conflicts take the namespace from the first ownership, others from the second. A
	 * side that is not an ownership gives null.
	 */
	private UModelElement getOwnerNamespace(MergeConflict conflict) {
		UNamespace oNamespace = null;

		if (conflict.isReversed() && conflict.getFirst() instanceof UElementOwnership) {
			oNamespace = ((UElementOwnership) conflict.getFirst()).getNamespace();
		}
		else if (!conflict.isReversed() && conflict.getSecond() instanceof UElementOwnership) {
			oNamespace = ((UElementOwnership) conflict.getSecond()).getNamespace();
		}
		return oNamespace;
	}

	/**
	 * The element that moves comes from the side opposite the namespace: first when not reversed,
	 * second when reversed. An ownership is unwrapped to its owned element.
	 */
	private UModelElement getOwnedTarget(MergeConflict conflict) {
		UModelElement mElement = null;
		if (!conflict.isReversed() && conflict.getFirst() instanceof UElementOwnership) {
			mElement = ((UElementOwnership) conflict.getFirst()).getOwnedElement();
		}
		else if (!conflict.isReversed() && !(conflict.getFirst() instanceof UElementOwnership)) {
			mElement = (UModelElement) conflict.getFirst();
		}
		else if (conflict.isReversed() && conflict.getSecond() instanceof UElementOwnership) {
			mElement = ((UElementOwnership) conflict.getSecond()).getOwnedElement();
		}
		else if (conflict.isReversed() && !(conflict.getSecond() instanceof UElementOwnership)) {
			mElement = (UModelElement) conflict.getSecond();
		}
		return mElement;
	}

	/**
	 * Moves <code>element</code> under <code>namespace</code>, cloning the namespace chain where no merge
	 * target exists.
	 */
	public void mergeElement(ModelDocument oProject, UModelElement namespace, UModelElement element, List conflicts) {
		// A null namespace still reparents the element to null.
		UModelElement inspectee = namespace;
		UModelElement previous = element;
		if (inspectee == null) {
			preResetNamespace(previous, inspectee);
		}
		else {
			// Climbs from the namespace upward. For example, element E under package P under model
			// M: if P has no target, P is cloned as P', registered and made E's parent. If M then
			// has target T, P' is reparented under T and the loop stops.
			while (inspectee != null) {
				// The ID map is rebuilt from the current root on each level, so clones registered
				// in earlier iterations are visible.
				UModelElement nameValue = findMergeTarget(inspectee, oProject, conflicts);

				if (nameValue != null) {
					preResetNamespace(previous, nameValue);
					break;
				}
				UModelElement copy = inspectee.mergeClone();
				oProject.register(copy);
				preResetNamespace(previous, copy);
				previous = copy;
				// The clone becomes the child to attach at the next level up.
				inspectee = (UModelElement) inspectee.getXMINamespace();
			}
		}
	}

	/*
	 * Finds the element of the current project that corresponds to <code>element</code>, directly or through a
	 * matched pair.
	 */
	private UModelElement findMergeTarget(UModelElement element, ModelDocument oProject, List conflicts) {
		// A same-ID counterpart wins. Matched pairs are used only when none exists and the element
		// is a relevant child kind.
		UModelElement nameValue = (UModelElement) lookupCounterpart(element, ProjectManager.createIdMap(oProject.getRoot()));
		if (nameValue == null && isRelevantChild(element)) {
			for (Iterator iter = conflicts.iterator(); iter.hasNext();) {
				Object conflict = iter.next();
				if (conflict instanceof MatchedPair) {
					MatchedPair pair = (MatchedPair) conflict;
					if (pair.getFirst() == element) {
						return (UModelElement) pair.getSecond();
					}
					if (pair.getSecond() == element) {
						return (UModelElement) pair.getFirst();
					}
				}
			}
		}
		return nameValue;
	}

	private void preResetNamespace(UModelElement element1, UModelElement element2) {
		SimpleUml simpleUml = SimpleUmlUtil.getSimpleUml(element1);
		if (simpleUml != null) {
			// Diagrams also move their comments to the new parent before their own parent changes.
			if (simpleUml instanceof SimpleDiagram) {
				((SimpleDiagram) simpleUml).changeCommentParent(element2);
			}
			simpleUml.changeMergeParent(element2);
		}
		else {
			// Elements without a SimpleUml wrapper are not moved and only produce console output.
			System.out.println("Null Pointer in preResetNamespace1" + element1);
		}
	}

	public void resetMergeRelation2(UElement from, UElement to, boolean internal) {
		SimpleUml simpleUml = SimpleUmlUtil.getSimpleUml(from);
		// Passes false as the second argument of resetMergeRelation.
		simpleUml.resetMergeRelation(to, false, internal);
	}

	// tells whether this project's element should be kept
	public boolean shouldKeepElement(UElement element, HashMap nameIndex, List conflicts) {
		// A resolution found in the list settles the answer first. Without one, an element kept
		// under nameIndex returns false and any other returns true.
		if (matchesResolution(element, conflicts)) {
			return true;
		}
		if (isKept(element, nameIndex)) {
			return false;
		}
		return true;
	}

	/**
	 * The first attribute conflict or matched pair whose first side is equivalent decides:
	 * reversed gives true and otherwise false. List order therefore matters.
	 */
	private boolean matchesResolution(Object object, List conflicts) {
		for (int i = 0; i < conflicts.size(); i++) {
			MergeConflict m = (MergeConflict) conflicts.get(i);
			if (m instanceof AttributeConflict) {
				Object entity = object;
				// Actions are judged by their enclosing namespace, and classifiers-in-state by
				// their first type.
				if (object instanceof UAction) {
					entity = ((UAction) object).getXMINamespace();
				}
				else if (object instanceof UClassifierInState) {
					entity = (UElement) ((UClassifierInState) object).getTypeInv().get(0);
				}

				if (isEquivalent(entity, m.getFirst())) {
					if (m.isReversed()) {
						return true;
					}
					else {
						return false;
					}
				}
			}
			else if (m instanceof MatchedPair) {
				if (isEquivalent(object, m.getFirst())) {
					if (m.isReversed()) {
						return true;
					}
					else {
						return false;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Maps each base entity ID to a Boolean scope flag. Presentations are judged by their diagram
	 * and elements by themselves.
	 */
	public HashMap buildPresentationMap(EntityRoot oProject, EntityRoot nProject, HashMap oIdElements, List resultRef) {
		HashMap PresensenceMap = new HashMap();
		List oProNsIndex = ProjectManager.getPackages(oProject);
		List newProNsIndex = ProjectManager.getPackages(nProject);
		for (Iterator iter = oProject.entityIterator(); iter.hasNext();) {
			Object entity = iter.next();
			UElement namespace = null;
			String id = null;
			if (entity instanceof IUPresentation) {
				namespace = ((IUPresentation) entity).getDiagram();
				id = ((IUPresentation) entity).getId();
			}
			else if (entity instanceof UElement) {
				namespace = (UElement) entity;
				id = ((UElement) entity).getId();
			}
			if (namespace != null && id != null) {
				// Entities without a counterpart use isInScope, which can climb to an ancestor.
				// Matched entities are tested directly against the package list in resultRef.
				if (lookupCounterpart(entity, oIdElements) == null) {
					PresensenceMap.put(id, isInScope(oProject, nProject, oProNsIndex, newProNsIndex, oIdElements,
							resultRef, namespace));
				}
				else {
					PresensenceMap.put(id, isReferencedBy(namespace, resultRef, oProject, oProNsIndex));
				}
			}

		}
		return PresensenceMap;
	}

	/**
	 * Moves the presentations of <code>newPresentation</code> to <code>oPresentation</code>, replacing the
	 * matching presentations that it already has.
	 *
	 * @param oProject current project
	 * @param PresensenceMap ID index of presentations
	 * @param oProNsIndex merge conflicts
	 * @param oPresentation the model element that receives the presentations
	 * @param newPresentation the model element whose presentations are moved
	 */
	public void transferPresentations(ModelDocument oProject, HashMap PresensenceMap, List oProNsIndex, UElement oPresentation, UElement newPresentation) {
		// Both arguments must be model elements; otherwise nothing moves.
		if (!(newPresentation instanceof UModelElement) || !(oPresentation instanceof UModelElement)) {
			return;
		}
		UModelElement newModel = (UModelElement) newPresentation;
		UModelElement oModel = (UModelElement) oPresentation;
		List presentations = newModel.getPresentations();

		if (presentations != null && !presentations.isEmpty()) {
			ModelDocument.prepareForChange(oModel);

			// Runs from the last index down, so if removePresentation shrinks this list, the
			// indices still to be visited stay valid.
			for (int i = presentations.size() - 1; i >= 0; i--) {
				IJomtPresentation np = (IJomtPresentation) presentations.get(i);
				// A matching base presentation gives its sub-elements, container slot and clients
				// to np, and is then fully detached and unregistered.
				IJomtPresentation op = (IJomtPresentation) findMatchingPresentation(np, oModel.getPresentations());
				if (op != null) {
					ModelDocument.prepareForChange(op);

					moveSubElements(PresensenceMap, np, op);

					moveContainer(PresensenceMap, oProNsIndex, np, op);

					moveClients(np, op, oProNsIndex);

					// Detaching from both diagram and model before unregistering stops the base
					// model from still referring to op.
					if (op.getDiagram() != null) {
						ModelDocument.prepareForChange(op.getDiagram());
						op.getDiagram().removePresentation(op);
						op.setDiagram(null);
					}
					else {
						System.out.println("********" + op.getModel() + "  's diagram = null ********");
					}
					if (op.getModel() != null) {
						op.getModel().removePresentation(op);
						op.unsetModel();
					}
					oProject.unregister(op);
				}
				// at last, attach the presentation to the receiving model element
				try {
					// Diagrams receive presentations through setDiagram and other elements through
					// setModel.
					if (oModel instanceof UDiagram) {
						np.setDiagram((UDiagram) oModel);
					}
					else {
						np.setModel(oModel);
					}

					// These run only after the set succeeds. If IllegalModelTypeException is
					// thrown, np stays with newModel.
					newModel.removePresentation(np);
					oModel.addPresentation(np);
				}
				catch (IllegalModelTypeException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/*
	 * Redirects the clients of op that have no match among np's clients to np.
	 */
	private void moveClients(IJomtPresentation np, IJomtPresentation op, List oProNsIndex) {
		// Only clients of op with no matching client on np are redirected. Matched clients are
		// left for their own transfer.
		if (!op.getClients().isEmpty()) {
			// Copies to an array first, because removeClient changes op's client list.
			Object[] opClients = op.getClients().toArray();
			for (int i = 0; i < opClients.length; i++) {
				IUPresentation client = (IUPresentation) opClients[i];
				if (findMatchingPresentation(client, np.getClients()) == null) {
					// Replaces op with np at the same server position, and repeats while op is
					// still listed, so a client holding op more than once is fully redirected.
					int pos = client.getServers().indexOf(op);
					while (pos != -1) {
						ModelDocument.prepareForChange(client);
						op.removeClient(client);
						client.addServer(np, pos);
						pos = client.getServers().indexOf(op);
					}
				}
			}
		}
	}

	/**
	 * @param presentationIdIndex ID index of presentations
	 * @param oProNsIndex merge conflicts
	 * @param np the moved presentation
	 * @param op the replaced presentation
	 */
	private void moveContainer(HashMap presentationIdIndex, List oProNsIndex, IJomtPresentation np, IJomtPresentation op) {
		// Nothing changes when both presentations already sit in equivalent containers.
		if (!isEquivalent(op.getContainer(), np.getContainer())) {

			// When the resolution favours np, np moves into the counterpart of op's container if
			// that is composite, otherwise into op's own container in place of op.
			if (matchesResolution(np, oProNsIndex)) {
				IRectPresentation newContainer = (IRectPresentation) lookupCounterpart(op.getContainer(),
						presentationIdIndex);
				if (newContainer instanceof CompositePresentation) {
					moveSubsystemElement(np.getContainer(), newContainer, np);
					if (np.getContainer() instanceof CompositePresentation) {
						// remove np from its original parent
						((CompositePresentation) np.getContainer()).removeSubElement(np);
					}
					np.setContainer(newContainer);
					((CompositePresentation) newContainer).addSubElement(np);
				}
				else {
					// np takes op's slot: its old parent drops it, op's container adds it and
					// drops op.
					moveSubsystemElement(np.getContainer(), op.getContainer(), np);
					if (np.getContainer() instanceof CompositePresentation) {
						// remove np from its original parent
						((CompositePresentation) np.getContainer()).removeSubElement(np);
					}
					np.setContainer(op.getContainer());
					if (op.getContainer() instanceof CompositePresentation) {
						((CompositePresentation) op.getContainer()).addSubElement(np);
						((CompositePresentation) op.getContainer()).removeSubElement(op);
					}
					op.setContainer(null);
				}
			}
			else {
				// Otherwise only op is removed from its container's specification, realization and
				// sub-element lists.
				if (op.getContainer() instanceof ISubsystemPresentation) {
					((ISubsystemPresentation) op.getContainer()).removeSpecificationElement(op);
					((ISubsystemPresentation) op.getContainer()).removeRealizationElement(op);
				}
				if (op.getContainer() instanceof CompositePresentation) {
					// remove the presentation from its parent
					((CompositePresentation) op.getContainer()).removeSubElement(op);
				}
				op.setContainer(null);

			}
		}
	}

	/**
	 * Moves the sub elements of op that have no counterpart into np.
	 */
	private void moveSubElements(HashMap presentationIdIndex, IJomtPresentation np, IJomtPresentation op) {
		// Sub-elements of op with no counterpart in presentationIdIndex are moved under np so they
		// are not lost when op is removed.
		if (op instanceof CompositePresentation) {
			// Works on an array copy, since removeSubElement changes the list.
			Object[] opSubs = ((CompositePresentation) op).getAllSubElements().toArray();
			for (int i = 0; i < opSubs.length; i++) {
				IJomtPresentation sub = (IJomtPresentation) opSubs[i];

				IJomtPresentation newSub = (IJomtPresentation) lookupCounterpart(sub, presentationIdIndex);
				if (newSub == null) {
					moveSubsystemElement(op, np, sub);
					((CompositePresentation) op).removeSubElement(sub);
					sub.setContainer((IRectPresentation) np);
					((CompositePresentation) np).addSubElement(sub);
				}
				else if (!isEquivalent(newSub.getContainer(), sub.getContainer())) {

				}
			}
		}
	}

	/**
	 * Keeps the compartment: specification elements stay specification and realization elements
	 * stay realization. Anything else, including elements from a non-subsystem source, goes to the
	 * target's specification list.
	 */
	private void moveSubsystemElement(IJomtPresentation sourceElement, IJomtPresentation target, IJomtPresentation element) {
		if ((sourceElement instanceof ISubsystemPresentation)) {
			if (((ISubsystemPresentation) sourceElement).getAllSpecificationElements().contains(element)) {
				((ISubsystemPresentation) sourceElement).removeSpecificationElement(element);
				if (target instanceof ISubsystemPresentation) {
					((ISubsystemPresentation) target).addSpecificationElement(element);
				}
				return;
			}
			if (((ISubsystemPresentation) sourceElement).getAllRealizationElements().contains(element)) {
				((ISubsystemPresentation) sourceElement).removeRealizationElement(element);
				if (target instanceof ISubsystemPresentation) {
					((ISubsystemPresentation) target).addRealizationElement(element);
				}
				return;
			}
		}
		if (target instanceof ISubsystemPresentation) {
			((ISubsystemPresentation) target).addSpecificationElement(element);
		}
	}

	/**
	 * Reorders features and owned elements for each attribute conflict and qualifying matched pair
	 * before the base-class step runs.
	 */
	public void applyAllResolutions(ModelDocument mergedProject, List result, List conflictMapping) {
		for (int i = 0; i < conflictMapping.size(); i++) {
			Object m = conflictMapping.get(i);
			if (m instanceof AttributeConflict) {

				applyReferenceRestore(mergedProject, (MergeConflict) m);

			}
			else if (m instanceof MatchedPair) {
				MatchedPair pair = (MatchedPair) m;
				// applyReferenceRestore casts the first side to the second side's type, so pairs
				// whose two sides differ in class are left out.
				if (pair.getFirst().getClass().equals(pair.getSecond().getClass())) {

					applyReferenceRestore(mergedProject, (MergeConflict) m);

				}
			}
		}
		super.applyAllResolutions(mergedProject, result, conflictMapping);

	}

	public void replaceHyperlinkTargets(Map mRef, String oldFullID, String newFullID) {
		for (Iterator ite = mRef.keySet().iterator(); ite.hasNext();) {
			Object key = ite.next();
			Object value = mRef.get(key);
			if (value instanceof UTaggedValue) {
				UTaggedValue tv = (UTaggedValue) value;
				// Only tagged values named jude.hyperlink whose body contains type=model are
				// rewritten.
				if (tv.getTag().getName().equals("jude.hyperlink")) {
					String v = tv.getValue().getBody();
					if (v.indexOf("type=model") != -1) {
						// String.replaceAll treats oldFullID as a regular expression and newFullID
						// as a replacement string. Regex metacharacters in the IDs, and $ or
						// backslash in the new ID, take their special meaning.
						v = v.replaceAll(oldFullID, newFullID);
						tv.getValue().setBody(v);
					}
				}

			}
			else if (value instanceof IUPresentation) {
				IUPresentation pre = (IUPresentation) value;
				List hyperlinks = pre.getHyperlinks();
				for (Iterator ite2 = hyperlinks.iterator(); ite2.hasNext();) {
					Hyperlink hyperlink = (Hyperlink) ite2.next();
					// Presentation hyperlinks change only when their type is model and the name
					// equals oldFullID exactly.
					if (hyperlink.getType().equals("model") && hyperlink.getName().equals(oldFullID)) {
						hyperlink.setName(newFullID);
					}

				}
			}
		}
	}
}
