/*
 * Copies one selected model element (an attribute, operation, classifier, association class, use
 * case, node, component, artifact or diagram) next to its original inside one transaction of the
 * project document, then selects the copy in the project tree. execute picks the target and
 * retries on a state chart name clash, cloneElement dispatches by type, and the per-type methods
 * record each original/copy pair in cloneRegistry; use cases are also recorded in originalToCopy
 * and copyToOriginal. After copying, a fixed series of passes walks the copied classifiers. These
 * passes point namespaces, feature and parameter types, generalizations, dependency suppliers and
 * primary key tags at copies, and delete associations, includes and extends that lead to a copied
 * original. Copy names get an underscore and a number from a static counter.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.jomt.jview.StructureTreeModel;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateMachine;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UExtend;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UInclude;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UArtifact;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationClass;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UBehavioralFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComponent;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralizableElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralization;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNode;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UStructuralFeature;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.SimpleUML.JSimpleParameter;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleArtifact;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAssociationClass;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAttribute;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClass;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleComponent;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDependency;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleGeneralization;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleInteractionDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleNode;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleOperation;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleStateChartDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleStructuralFeature;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleTaggedValue;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUml;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUseCase;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;
import JP.co.obnevio.caddies.uml.util.IExObservable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JTree;
import javax.swing.tree.TreePath;

import unnamed.MindMapUtil;
import unnamed.CloneMappings;
import unnamed.ElementTreeNode2;
import unnamed.ResourceManager;
import unnamed.StringUtil;
import unnamed.ModelDocument;
import unnamed.ErrorHandler;
import unnamed.ProjectManager;
import unnamed.BaseCommand;
import unnamed.DepthCalculator;
import unnamed.PresentationCopier;
import unnamed.ProjectTreeView;
import unnamed.DiagramKindChecker;
import unnamed.AppContext;

/**
 * Holds the target document, the original/copy maps that the remap passes read, and the naming
 * counter; all creation and removal go through entityStore, which execute sets before anything is
 * copied.
 */
public class CloneModelFromPrjCommand extends BaseCommand {

    /**
     * Element to copy when set; while it is null, getTargetElement falls back to the project
     * view's current selection.
     */
    private UModelElement selectedElement = null;

    /**
     * Document every copy is created in and every removed relation is taken out of.
     */
    public ModelDocument entityStore;

    /**
     * Original use case to its copy, filled only by cloneUseCase; removeIncludes and removeExtends
     * test relation ends against its keys. execute clears the registry maps before each try but
     * not this map or copyToOriginal.
     */
    public Map originalToCopy = new HashMap();

    /**
     * Copied use case to its original; its key set is the list of use case copies that
     * removeIncludes and removeExtends walk.
     */
    public Map copyToOriginal = new HashMap();

    /**
     * Holds copies (original to copy), originals (copy to original), relations and replacements.
     * Each remap pass walks the originals key set, that is the copies, and looks referenced types
     * up in copies; the clone guards also read both maps.
     */
    public CloneMappings cloneRegistry = new CloneMappings();

    /**
     * Static, so every instance shares it: each constructor resets it, and each suffixed name
     * takes the next value, including across retries in execute.
     */
    public static int nameSuffixCounter = 0;

    /**
     * Restarts numbering, so the first suffixed copy made after constructing a command ends in _0.
     */
    public CloneModelFromPrjCommand() {
        nameSuffixCounter = 0;
    }

    public void execute() {
        // The store comes from the current project on every call, replacing anything set through
        // setEntityStore.
        entityStore = AppContext.projectManager.getProject().doc;
        UModelElement target = getTargetElement();

        // With no document or nothing selected, return before a transaction is opened.
        if (entityStore == null || target == null) {
            return;
        }
        // A name clash between state chart diagrams aborts the transaction and
        // retries with the next name suffix, at most 100 times.
        int cnt = 0;
        while (true) {
            if (cnt++ >= 100) {
                break;
            }
            // Records whether beginTransaction succeeded, so the general catch aborts only a
            // transaction that is really open.
            boolean inTransaction = false;
            try {
                entityStore.beginTransaction();
                inTransaction = true;
                // Clears pairs left by an aborted try; otherwise the guards in cloneClassifier and
                // cloneAssociationClass would find the old originals and refuse to copy them
                // again.
                cloneRegistry.getCopies().clear();
                cloneRegistry.getOriginals().clear();
                cloneRegistry.getRelations().clear();
                cloneRegistry.getReplacements().clear();

                UModelElement parent = getCloneParent(target);
                // Set before cloneElement, whose steps obtain their SimpleUml wrappers through
                // SimpleUmlUtil.
                SimpleUmlUtil.setEntityStore(entityStore);
                UModelElement clone = cloneElement(target);
                // The parent, the original and the copy are each made well formed before the name
                // check and the commit.
                parent.ensureWellFormed();
                target.ensureWellFormed();
                clone.ensureWellFormed();
                // A state chart copy may not share its name with another state machine diagram
                // under the same parent, its own diagram excepted. Example: copying Main where the
                // parent already holds Main_0 fails with suffix 0, and the retry builds Main_1
                // because the counter kept counting.
                if (clone instanceof UStateChartDiagram) {
                    for (final Iterator i = parent.getBehavior().iterator(); i
                            .hasNext();) {
                        final UStateMachine m = (UStateMachine) i.next();
                        UDiagram dd = m.getDiagram();
                        if (dd != clone
                                && dd.getNameString().equals(
                                        clone.getNameString())) {
                            throw new UMLSemanticsException();
                        }
                    }
                }

                entityStore.endTransaction();
                inTransaction = false;
                // Tree updates run after the commit; an exception here still reaches the general
                // catch, where inTransaction is false, so no abort is attempted.
                ProjectTreeView pv = AppContext.viewManager.getProjectTreeView();
                JTree view = pv.getHost().getComponent();
                StructureTreeModel model = (StructureTreeModel) view
                        .getModel();
                ElementTreeNode2 node = model.findElementNode(clone);
                view.collapsePath(new TreePath(node.getPath()));
                pv.select(clone);
                break;
            } catch (UMLSemanticsException e) {
                entityStore.abortTransaction();
            } catch (BadTransactionException e) {
                ErrorHandler.logException(e);
                entityStore.abortTransaction();
                break;
            } catch (Exception e) {
                ErrorHandler.logException(e);
                if (inTransaction) {
                    entityStore.abortTransaction();
                }
                break;
            }
        }
    }

    private UModelElement getTargetElement() {
        if (selectedElement != null) {
            return selectedElement;
        } else {
            return AppContext.projectView.getSelectedModel();
        }
    }

    /**
     * Takes the first branch whose type matches, so an element of several listed kinds is copied
     * by the earlier method; UClassifier and UDiagram are tested last. Top-level copies pass true,
     * so their names get a suffix, and pass a null parent, so each copy goes where its original
     * sits. An element of none of these kinds yields null with nothing created.
     */
    public UModelElement cloneElement(UModelElement element)
            throws IllegalModelTypeException {
        UModelElement cloneElement = null;
        if (element instanceof UAttribute) {
            cloneElement = cloneAttribute((UAttribute) element, true);
        } else if (element instanceof UOperation) {
            cloneElement = cloneOperation((UOperation) element, true);
        } else if (element instanceof UAssociationClass) {
            cloneElement = cloneAssociationClass((UAssociationClass) element,
                    null, true);
        } else if (element instanceof UUseCase) {
            cloneElement = cloneUseCase((UUseCase) element, null, true);
        } else if (element instanceof UNode) {
            cloneElement = cloneNode((UNode) element, null, true);
        } else if (element instanceof UComponent) {
            cloneElement = cloneComponent((UComponent) element, null, true);
        } else if (element instanceof UArtifact) {
            cloneElement = cloneArtifact((UArtifact) element, null, true);
        } else if (element instanceof UClassifier) {
            cloneElement = cloneClassifier((UClassifier) element, null, true);
        } else if (element instanceof UDiagram) {
            cloneElement = cloneDiagram((UDiagram) element, null, true);
        }
        // The use case, classifier, association class and diagram methods copy properties
        // themselves only when they are given a parent, so the top-level copy gets its properties
        // here.
        if (cloneElement != null) {
            CloneMappings.copyProperties(cloneElement, element);
        }
        // These passes run only after the whole tree is copied, because they look every referenced
        // original up in cloneRegistry. The passes that walk the originals map find it empty after
        // an attribute or operation copy, since those copies are never registered.
        remapNamespaces();
        remapStructuralFeatureTypes();
        remapParameterTypes();
        remapGeneralizations();
        remapDependencySuppliers();
        removeAssociations();
        remapPrimaryKeys();
        removeIncludes();
        removeExtends();
        return cloneElement;
    }

    /**
     * Creates the copy in respace, or in the original's namespace when respace is null, and
     * records the pair both in the registry and in the use case maps.
     */
    public UModelElement cloneUseCase(UUseCase uc, UPackage respace,
            boolean isDupMoment) {
        String name = getCloneName(uc, isDupMoment);
        UNamespace ns = (respace == null) ? uc.getNamespace() : respace;

        SimpleUseCase simpleUseCase = new SimpleUseCase(entityStore);
        UUseCase copyUseCase = simpleUseCase.createUseCase(ns, name);
        // Without respace, cloneElement copies the properties after this returns.
        if (respace != null) {
            CloneMappings.copyProperties(copyUseCase, uc);
        }
        cloneRegistry.getCopies().put(uc, copyUseCase);
        cloneRegistry.getOriginals().put(copyUseCase, uc);
        originalToCopy.put(uc, copyUseCase);
        copyToOriginal.put(copyUseCase, uc);
        cloneRegistry.copyMapping(uc, copyUseCase, isDupMoment);
        return copyUseCase;
    }

    /**
     * Builds an empty diagram of the same kind under element, or under the original's parent when
     * element is null, gives it the clone name and the original's settings, then copies the
     * original's presentations into it.
     */
    public UModelElement cloneDiagram(UDiagram originalDia,
            final UModelElement element, boolean isDupMoment) {
        final UDiagram newDia = createDiagramCopy(originalDia, entityStore,
                element);
        newDia.setDiagramType(originalDia.getDiagramType());
        final String name = getCloneName(originalDia, isDupMoment);
        newDia.setNameString(name);
        if (element != null) {
            CloneMappings.copyProperties(newDia, originalDia);
        }
        newDia.copyAttributes(originalDia);
        // The copied states go to the copy's own state machine, named as the original's.
        if (newDia instanceof UStateChartDiagram) {
            ((UStateChartDiagram) newDia).getStateMachine().setNameString(
                    ((UStateChartDiagram) originalDia).getStateMachine().getNameString());
        }

        // toArray with a typed empty array gives an IUPresentation[] snapshot for the
        // DepthCalculator steps, which run before the copier sees the list; the copier's result is
        // normalized before it is pasted into newDia.
        IUPresentation[] originalPresentations = (IUPresentation[]) originalDia
                .getPresentations().toArray(new IUPresentation[0]);
        originalPresentations = DepthCalculator
                .expand(originalPresentations);
        originalPresentations = DepthCalculator.removeDuplicates(originalPresentations);
        originalPresentations = DepthCalculator.sortByDepth(originalPresentations);
        IUPresentation[] newPres = PresentationCopier.getInstance()
                .copy(originalDia, originalPresentations);
        newPres = DepthCalculator.normalizeDepth(newPres, true);
        PresentationCopier.getInstance().paste(entityStore, newDia, newPres);
        // A mind map copy is laid out again after its presentations are pasted.
        if (newDia instanceof UMindMapDiagram) {
            MindMapUtil.layoutMindMap((UMindMapDiagram) newDia);
        }
        return newDia;
    }

    /**
     * Asks the original's SimpleUml wrapper to create a diagram of the same kind. State chart and
     * interaction diagrams accept any model element as parent; the other kinds cast element to
     * UNamespace, so their parent must be one.
     */
    private UDiagram createDiagramCopy(UDiagram originalDia,
            ModelDocument entityStore, UModelElement element) {
        UDiagram copyDia = null;
        // A null element puts the copy under the original's own parent.
        if (element == null) {
            element = getCloneParent(originalDia);
        }
        if (originalDia instanceof UStateChartDiagram) {
            final SimpleStateChartDiagram scDia = (SimpleStateChartDiagram) SimpleUmlUtil
                    .getSimpleUml(originalDia);
            copyDia = scDia.createDiagram(element, false);
        } else if (originalDia instanceof UInteractionDiagram) {
            copyDia = ((SimpleInteractionDiagram) SimpleUmlUtil
                    .getSimpleUml(originalDia)).createDiagram(element, false);
        } else if (DiagramKindChecker.isSimpleDiagram(originalDia)) {
            copyDia = ((SimpleDiagram) SimpleUmlUtil.getSimpleUml(originalDia))
                    .createDiagram((UNamespace) element);
        } else {
            copyDia = ((SimpleDiagram) SimpleUmlUtil.getSimpleUml(originalDia))
                    .createDiagram((UNamespace) element, false);
        }
        return copyDia;
    }

    /**
     * A diagram's parent comes from its SimpleDiagram wrapper, and any other element's parent is
     * its namespace; execute and createDiagramCopy use this to place the copy next to the
     * original.
     */
    private UModelElement getCloneParent(UModelElement element) {
        if (element instanceof UDiagram) {
            return ((SimpleDiagram) SimpleUmlUtil.getSimpleUml(element))
                    .getParent();
        } else {
            return element.getNamespace();
        }
    }

    /**
     * Creates the copy in the same classifier, then recreates each parameter with the original's
     * type and copies its attributes. Neither the operation nor its parameters are recorded in
     * cloneRegistry, so the later passes never change these parameter types.
     */
    private UModelElement cloneOperation(UOperation operation,
            boolean isDupMoment) {
        SimpleOperation simpleOperation = new SimpleOperation(entityStore);
        String name = getCloneName(operation, isDupMoment);
        UOperation copyOperation = simpleOperation.createOperation(
                (UClassifier) operation.getNamespace(), name);
        copyOperation.copyAttributes(operation);
        // Parameters are recreated in the order the original lists them.
        List originalParameterList = operation.getParameters();
        for (Iterator i = originalParameterList.iterator(); i.hasNext();) {
            UParameter param = (UParameter) i.next();
            JSimpleParameter simpleParam = new JSimpleParameter(entityStore);
            UParameter copyParam = simpleParam.createParameter(copyOperation,
                    param.getType());
            copyParam.copyAttributes(param);
        }
        return copyOperation;
    }

    /**
     * Creates the copy in the same classifier with the same type; like cloneOperation, it records
     * nothing in cloneRegistry.
     */
    private UAttribute cloneAttribute(UAttribute au, boolean isDupMoment) {
        SimpleAttribute simpleAttribute = new SimpleAttribute(entityStore);
        String name = getCloneName(au, isDupMoment);
        UAttribute copyAttribute = simpleAttribute.createAttribute(
                (UClassifier) au.getNamespace(), au.getType(), name);
        copyAttribute.copyAttributes(au);
        return copyAttribute;
    }

    /**
     * Returns null and creates nothing when the element was already copied in this try or is
     * itself one of this try's copies. Otherwise the copy is made through SimpleClass.createClass
     * in respace or in the original's namespace, registered, mapped, and filled with copies of the
     * classifiers it owns.
     */
    public UClassifier cloneClassifier(UClassifier originalClassifier,
            UNamespace respace, boolean isDupMoment) {
        if (cloneRegistry.getCopies().containsKey(originalClassifier)
                || cloneRegistry.getOriginals().containsKey(originalClassifier)) {
            return null;
        }

        String name = getCloneName(originalClassifier, isDupMoment);
        UNamespace space = (respace == null) ? originalClassifier.getNamespace()
                : respace;
        SimpleClass simpleClass = new SimpleClass(entityStore);
        UClassifier copiedClassifier = simpleClass.createClass(space, name);
        if (respace != null) {
            CloneMappings.copyProperties(copiedClassifier, originalClassifier);
        }
        cloneRegistry.getCopies().put(originalClassifier, copiedClassifier);
        cloneRegistry.getOriginals().put(copiedClassifier, originalClassifier);
        cloneRegistry.copyMapping(originalClassifier, copiedClassifier,
                isDupMoment);
        // Nested copies go into copiedClassifier with the same naming flag. Example: class A
        // holding B, copied with the counter at 0, yields A_0 holding B_1.
        cloneOwnedElements(originalClassifier, copiedClassifier, isDupMoment);
        return copiedClassifier;
    }

    /**
     * With isCloneName true the name gets an underscore and the current counter, which then goes
     * up: Order with the counter at 3 becomes Order_3, and the counter becomes 4. With false the
     * name is kept and the counter is left alone.
     */
    private String getCloneName(UModelElement element, boolean isCloneName) {
        String name = element.getNameString();
        if (isCloneName) {
            name = name + "_" + nameSuffixCounter++;
        }
        return name;
    }

    /**
     * Uses the same guard as cloneClassifier. The copy is created between the types of the
     * original's two ends, so it joins the same participants, and it goes into the original's
     * parent package when respace is null. Its ends are mapped to the original's ends in order
     * before the owned classifiers are copied into it.
     */
    public UAssociationClass cloneAssociationClass(UAssociationClass ac,
            UNamespace respace, boolean isDupMoment) {
        if (cloneRegistry.getCopies().containsKey(ac)
                || cloneRegistry.getOriginals().containsKey(ac)) {
            return null;
        }
        SimpleAssociationClass simpleASClass = new SimpleAssociationClass(
                entityStore);
        UClassifier participants[] = new UClassifier[2];
        // Only ends 0 and 1 are read.
        for (int n = 0; n < 2; n++) {
            participants[n] = ac.getConnection(n).getType();
        }
        String name1 = getCloneName(ac, isDupMoment);
        UNamespace pkg = (respace == null) ? SimpleModelElement
                .getParentPackage(ac) : respace;
        UAssociationClass copyAcClass = simpleASClass
                .createAssociationClass(pkg, participants);
        // The name is set after creation because createAssociationClass takes no name.
        copyAcClass.setNameString(name1);
        if (respace != null) {
            CloneMappings.copyProperties(copyAcClass, ac);
        }
        cloneRegistry.getCopies().put(ac, copyAcClass);
        cloneRegistry.getOriginals().put(copyAcClass, ac);
        List assends = copyAcClass.getConnections();
        UAssociationEnd origAe1 = ac.getConnection(0);
        UAssociationEnd copyAe1 = (UAssociationEnd) assends.get(0);
        cloneRegistry.mapConnection(origAe1, copyAe1);
        UAssociationEnd origAe2 = ac.getConnection(1);
        UAssociationEnd copyAe2 = (UAssociationEnd) assends.get(1);
        cloneRegistry.mapConnection(origAe2, copyAe2);
        cloneRegistry.copyMapping(ac, copyAcClass, isDupMoment);
        // getCopyOf(ac) returns copyAcClass, registered a few lines above.
        cloneOwnedElements(ac, (UNamespace) getCopyOf(ac), isDupMoment);
        return copyAcClass;
    }

    /**
     * Returns null for an element that has no copy in this try.
     */
    private UModelElement getCopyOf(UModelElement element) {
        return (UModelElement) cloneRegistry.getCopies().get(element);
    }

    /**
     * Walks everything clazz owns and copies only classifiers into respace, association classes
     * through their own method; other owned elements are not copied here. Items that are already
     * copied come back null from the guards, and the result is not used.
     */
    private void cloneOwnedElements(UClassifier clazz, UNamespace respace,
            boolean isDupMoment) {
        List allcontents = clazz.getAllOwnedElements();

        for (Iterator i = allcontents.iterator(); i.hasNext();) {
            Object element = i.next();
            if (element instanceof UClassifier) {
                if (element instanceof UAssociationClass) {
                    cloneAssociationClass((UAssociationClass) element, respace,
                            isDupMoment);
                } else {
                    cloneClassifier((UClassifier) element, respace, isDupMoment);
                }
            }
        }
    }

    /**
     * Unlike use cases and classes, artifacts, components and nodes always copy properties and get
     * no copyMapping call; they are recorded only in the registry's copies and originals maps.
     */
    public UModelElement cloneArtifact(UArtifact artifact, UPackage respace,
            boolean isDupMoment) {
        String name = getCloneName(artifact, isDupMoment);
        UNamespace ns = (respace == null) ? artifact.getNamespace() : respace;

        SimpleArtifact simpleArtifact = new SimpleArtifact(entityStore);
        UArtifact copyArtifact = simpleArtifact.createArtifact(ns,
                name);
        CloneMappings.copyProperties(copyArtifact, artifact);
        cloneRegistry.getCopies().put(artifact, copyArtifact);
        cloneRegistry.getOriginals().put(copyArtifact, artifact);
        return copyArtifact;
    }

    /**
     * Same pattern as cloneArtifact, through SimpleComponent.
     */
    public UModelElement cloneComponent(UComponent component,
            UPackage respace, boolean isDupMoment) {
        String name = getCloneName(component, isDupMoment);
        UNamespace ns = (respace == null) ? component.getNamespace() : respace;

        SimpleComponent simpleComp = new SimpleComponent(entityStore);
        UComponent copyComponent = simpleComp.createComponent(ns,
                name);
        CloneMappings.copyProperties(copyComponent, component);
        cloneRegistry.getCopies().put(component, copyComponent);
        cloneRegistry.getOriginals().put(copyComponent, component);
        return copyComponent;
    }

    /**
     * Same pattern as cloneArtifact, through SimpleNode.
     */
    public UModelElement cloneNode(UNode node, UPackage respace,
            boolean isDupMoment) {
        String name = getCloneName(node, isDupMoment);
        UNamespace ns = (respace == null) ? node.getNamespace() : respace;

        SimpleNode simpleComp = new SimpleNode(entityStore);
        UNode copyNode = simpleComp.createNode(ns, name);
        CloneMappings.copyProperties(copyNode, node);
        cloneRegistry.getCopies().put(node, copyNode);
        cloneRegistry.getOriginals().put(copyNode, node);
        return copyNode;
    }

    /** Removes include relations of copied use cases that point to an original use case. */
    public void removeIncludes() {
        Set copyUCases = copyToOriginal.keySet();

        // Walks only the copied use cases.
        for (Iterator it = copyUCases.iterator(); it.hasNext();) {
            UUseCase ucase = (UUseCase) it.next();
            // toArray takes a snapshot, so removing relations inside the loop does not disturb the
            // walk.
            Object incObjs[] = ucase.getInclude().toArray();
            for (int n = 0; n < incObjs.length; n++) {
                UInclude incObj = (UInclude) incObjs[n];
                if (entityStore.isRegistered(incObj)) {
                    // Here the copy is the base, and the include is dropped when its addition is
                    // an original that was copied.
                    if ((incObj != null)
                            && originalToCopy.containsKey(incObj.getAddition())) {
                        SimpleUml su = SimpleUmlUtil.getSimpleUml(incObj);
                        // The relation leaves the registry's relations map before its wrapper
                        // removes it from the model.
                        cloneRegistry.getRelations().remove(incObj);
                        su.remove();
                    }
                }
            }

            // Other direction: includes in which the copy is the addition, dropped when their base
            // is a copied original.
            Object incObjs2[] = ucase.getAdditionInvs().toArray();
            for (int n = 0; n < incObjs2.length; n++) {
                UInclude incObj = (UInclude) incObjs2[n];
                if (entityStore.isRegistered(incObj)) {
                    if ((incObj != null)
                            && originalToCopy.containsKey(incObj.getBase())) {
                        SimpleUml su = SimpleUmlUtil.getSimpleUml(incObj);
                        cloneRegistry.getRelations().remove(incObj);
                        su.remove();
                    }
                }
            }
        }
    }

    /** Removes extend relations of copied use cases that point to an original use case. */
    public void removeExtends() {
        Set copyUCases = copyToOriginal.keySet();

        for (Iterator it = copyUCases.iterator(); it.hasNext();) {
            UUseCase ucase = (UUseCase) it.next();
            // Extends listed by getExtend go when their base is a copied original.
            Object exObjs[] = ucase.getExtend().toArray();
            for (int n = 0; n < exObjs.length; n++) {
                UExtend exObj = (UExtend) exObjs[n];
                if (entityStore.isRegistered(exObj)) {
                    if ((exObj != null)
                            && originalToCopy.containsKey(exObj.getBase())) {
                        SimpleUml su = SimpleUmlUtil.getSimpleUml(exObj);
                        cloneRegistry.getRelations().remove(exObj);
                        su.remove();
                    }
                }
            }

            // Extends listed by getExtendBaseInv go when their extension is a copied original.
            Object exObjs2[] = ucase.getExtendBaseInv().toArray();
            for (int n = 0; n < exObjs2.length; n++) {
                UExtend exObj = (UExtend) exObjs2[n];
                if (entityStore.isRegistered(exObj)) {
                    if ((exObj != null)
                            && originalToCopy.containsKey(exObj.getExtension())) {
                        SimpleUml su = SimpleUmlUtil.getSimpleUml(exObj);
                        cloneRegistry.getRelations().remove(exObj);
                        su.remove();
                    }
                }
            }
        }
    }

    /**
     * The originals map is keyed by copy, so this visits every copied classifier. A parameter
     * of its operations whose type was copied is pointed at that copy (the parameters belong to
     * the operations, not to the classifier's owned elements).
     */
    public void remapParameterTypes() {
        Set nsl = cloneRegistry.getOriginals().keySet();
        for (Iterator it = nsl.iterator(); it.hasNext();) {
            UClassifier classifier = (UClassifier) it.next();
            // Parameters from every behavioral feature of the copy are gathered into one list.
            List allcontents = new ArrayList();
            for (Iterator f = classifier.getBehavioralFeatures().iterator(); f.hasNext();) {
                allcontents.addAll(((UBehavioralFeature) f.next()).getParameters());
            }
            for (Iterator i = allcontents.iterator(); i.hasNext();) {
                Object element = i.next();
                if (element instanceof UParameter) {
                    UParameter parameter = (UParameter) element;
                    // Types not copied in this run stay as they are. Example: if Item was copied
                    // to Item_1, a parameter typed Item here becomes typed Item_1.
                    if (cloneRegistry.getCopies().containsKey(parameter.getType())) {
                        UClassifier newType = (UClassifier) cloneRegistry.getCopies()
                                .get(parameter.getType());
                        JSimpleParameter sp = (JSimpleParameter) SimpleUmlUtil
                                .getSimpleUml(parameter);
                        sp.setType(newType);
                    }
                }
            }
        }
    }

    /**
     * Works like remapParameterTypes on the structural features of each copied classifier: a
     * feature typed by a copied original is given that type's copy through its
     * SimpleStructuralFeature wrapper.
     */
    public void remapStructuralFeatureTypes() {
        Set nsl = cloneRegistry.getOriginals().keySet();
        for (Iterator it = nsl.iterator(); it.hasNext();) {
            UClassifier classifier = (UClassifier) it.next();
            List allcontents = classifier.getStructuralFeatures();
            for (Iterator i = allcontents.iterator(); i.hasNext();) {
                UStructuralFeature element = (UStructuralFeature) i.next();
                if (cloneRegistry.getCopies().containsKey(element.getType())) {
                    UClassifier newType = (UClassifier) cloneRegistry.getCopies().get(
                            element.getType());
                    SimpleStructuralFeature sp = (SimpleStructuralFeature) SimpleUmlUtil
                            .getSimpleUml(element);
                    sp.setType(newType);
                }
            }
        }
    }

    /**
     * Moves each copied classifier whose namespace is a copied original into that namespace's
     * copy; copies whose namespace was not copied stay where they are.
     */
    public void remapNamespaces() {
        Set nsl = cloneRegistry.getOriginals().keySet();

        for (Iterator it = nsl.iterator(); it.hasNext();) {
            UClassifier newClassifier = (UClassifier) it.next();
            UNamespace newNs = newClassifier.getNamespace();
            if (cloneRegistry.getCopies().containsKey(newNs)) {
                UNamespace copnyNS = (UNamespace) cloneRegistry.getCopies().get(newNs);
                SimpleModelElement simple = (SimpleModelElement) SimpleUmlUtil
                        .getSimpleUml(newClassifier);
                simple.setNamespace(copnyNS, newClassifier);
            }
        }
    }

    /**
     * Deletes, from the model and from the registry's relations, each association on a copied
     * classifier whose other end is typed by an original that was copied. Ends are snapshotted
     * with toArray, and ends no longer registered in the store are skipped.
     */
    public void removeAssociations() {
        Set mappedClasses = cloneRegistry.getOriginals().keySet();

        for (Iterator it = mappedClasses.iterator(); it.hasNext();) {
            UClassifier leaf = (UClassifier) it.next();
            Object assObjs[] = leaf.getAssociationEnds().toArray();
            for (int n = 0; n < assObjs.length; n++) {
                UAssociationEnd assEnd = (UAssociationEnd) assObjs[n];
                if (entityStore.isRegistered(assEnd)) {
                    UAssociationEnd assEndOpp = getOppositeEnd(assEnd);
                    // An end without an association or without another end is left alone.
                    if (assEndOpp == null) {
                        continue;
                    }
                    if ((assEndOpp != null)
                            && cloneRegistry.getCopies().containsKey(
                                    assEndOpp.getType())) {
                        SimpleUml su = SimpleUmlUtil.getSimpleUml(assEnd
                                .getAssociation());
                        cloneRegistry.getRelations().remove(assEnd.getAssociation());
                        su.remove();
                    }
                }
            }
        }
    }

    /**
     * Returns the first end of the association that is not assEnd, or null when assEnd or its
     * association is null or no other end exists. With more than two ends, only the first other
     * end is returned.
     */
    private UAssociationEnd getOppositeEnd(UAssociationEnd assEnd) {
        if ((assEnd == null) || (assEnd.getAssociation() == null)) {
            return null;
        }
        for (int n = 0; n < assEnd.getAssociation().getConnections().size(); n++) {
            if (assEnd.getAssociation().getConnection(n) != assEnd) {
                return assEnd.getAssociation().getConnection(n);
            }
        }
        return null;
    }

    /**
     * For each dependency whose client is a copied classifier, only the first supplier is checked.
     * If that supplier was copied, the dependency is pointed at its entry in the replacements map
     * when there is one, otherwise at its copy.
     */
    public void remapDependencySuppliers() {
        Set relatedClasses = cloneRegistry.getOriginals().keySet();

        for (Iterator it = relatedClasses.iterator(); it.hasNext();) {
            UClassifier client = (UClassifier) it.next();
            Object depObjs[] = client.getClientDependencys().toArray();
            for (int n = 0; n < depObjs.length; n++) {
                UDependency dep = (UDependency) depObjs[n];
                UModelElement supplier = (UModelElement) dep.getSupplier()
                        .get(0);
                if (cloneRegistry.getCopies().containsKey(supplier)) {
                    UModelElement newSupplier = null;
                    if (cloneRegistry.getReplacements().containsKey(supplier)) {
                        newSupplier = (UModelElement) cloneRegistry.getReplacements().get(
                                supplier);
                    } else {
                        newSupplier = (UModelElement) cloneRegistry.getCopies().get(
                                supplier);
                    }
                    SimpleDependency simpleDep = (SimpleDependency) SimpleUmlUtil
                            .getSimpleUml(dep);
                    simpleDep.setSupplier(newSupplier);
                }
            }
        }
    }

    /**
     * Uses the same lookup for each generalization of a copied classifier: a copied supertype is
     * swapped, replacements first and then copies, through setParent on the generalization's
     * wrapper.
     */
    public void remapGeneralizations() {
        Set relatedClasses = cloneRegistry.getOriginals().keySet();

        for (Iterator it = relatedClasses.iterator(); it.hasNext();) {
            UClassifier client = (UClassifier) it.next();
            Object depObjs[] = client.getGeneralizations().toArray();
            for (int n = 0; n < depObjs.length; n++) {
                UGeneralization dep = (UGeneralization) depObjs[n];
                UGeneralizableElement supplier = dep.getSupertype();

                if (cloneRegistry.getCopies().containsKey(supplier)) {
                    UGeneralizableElement newSupplier = null;
                    if (cloneRegistry.getReplacements().containsKey(supplier)) {
                        newSupplier = (UGeneralizableElement) cloneRegistry
                                .getReplacements().get(supplier);
                    } else {
                        newSupplier = (UGeneralizableElement) cloneRegistry.getCopies()
                                .get(supplier);
                    }

                    SimpleGeneralization simpleDep = (SimpleGeneralization) SimpleUmlUtil
                            .getSimpleUml(dep);
                    simpleDep.setParent(newSupplier);
                }
            }
        }
    }

    /**
     * Runs only when ResourceManager.getEdition() returns "N"; for any other edition the copies
     * keep their tags untouched. Otherwise each tagged value on a copied classifier whose tag name
     * equals the localized primary key tag name is rewritten.
     */
    public void remapPrimaryKeys() {
        if (!(ResourceManager.getEdition().equals("N"))) {
            return;
        }
        String key = ResourceManager.getInstance().getString(
                "projectview.primary_key_tab.primary_key.tag");

        Set relatedClasses = cloneRegistry.getOriginals().keySet();
        for (Iterator it = relatedClasses.iterator(); it.hasNext();) {
            UClassifier client = (UClassifier) it.next();
            Object taggedObjs[] = client.getTaggedValue().toArray();
            for (int n = 0; n < taggedObjs.length; n++) {
                UTaggedValue tv = (UTaggedValue) taggedObjs[n];
                if (tv.getTag().getName().equals(key)) {
                    remapPrimaryKeyTag(tv);
                }
            }
        }
    }

    /** Rewrites the comma separated attribute ids of a primary key tag to the copied attributes. */
    private void remapPrimaryKeyTag(UTaggedValue oldTv) {
        // A null body yields no ids, and the tag is then set to an empty string.
        String context = oldTv.getValue().getBody();
        List pks = new ArrayList();
        String strings[] = null;
        if (context != null) {
            strings = StringUtil.split(context, ",");
        }

        // Ids the document root cannot resolve, and resolved objects that are not attributes, are
        // dropped.
        for (int n = 0; strings != null && n < strings.length; n++) {
            IExObservable idStrings = ProjectManager.findExObservable(
                    entityStore.getRoot(), strings[n]);
            if (idStrings != null) {
                if (idStrings instanceof UAttribute) {
                    UAttribute att = (UAttribute) idStrings;
                    UClassifier owner = att.getOwner();
                    UClassifier newOwner = (UClassifier) cloneRegistry.getCopies().get(
                            owner);
                    // The owner was copied, so the ids of the copy's features with this
                    // attribute's name are taken instead; every feature with that name is added,
                    // and a name with no match adds nothing.
                    if (newOwner != null) {
                        List features = newOwner.getStructuralFeatures();
                        for (int f = 0; f < features.size(); f++) {
                            UAttribute newatt = (UAttribute) features.get(f);
                            if (newatt.getNameString().equals(
                                    att.getNameString())) {
                                pks.add(newatt.getId());
                            }
                        }
                    } else {
                        // The owner was not copied, so the original id is kept.
                        pks.add(att.getId());
                    }
                }
            }
        }
        // Joins the ids with commas in the order they were found: ids x and y of copied attributes
        // plus an untouched id z give x,y,z, and an empty list gives an empty string.
        String keyids = "";
        for (int n = 0; n < pks.size(); n++) {
            keyids = (n == 0) ? pks.get(n).toString() : keyids + ","
                    + pks.get(n).toString();
        }

        // Writes the new body onto the same tagged value, which belongs to the copied classifier.
        final SimpleTaggedValue simple = new SimpleTaggedValue(entityStore,
                oldTv);
        simple.setValue(keyids);
    }

    /**
     * execute replaces this value from the current project when it starts, so the setter matters
     * only for direct calls to the copy methods.
     */
    public void setEntityStore(ModelDocument entityStore) {
        this.entityStore = entityStore;
    }
}
