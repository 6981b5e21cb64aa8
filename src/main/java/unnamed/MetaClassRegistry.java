/*
 * Builds, on construction, a table in the inherited featureTable that pairs each of twenty UML
 * implementation classes with a list of short feature keys. populate loads each class by name at
 * most once, caching the Class in a public static field so that later instances reuse it. It pairs
 * each class with a fresh list filled by chained add*Features helpers, each of which extends the
 * list it receives and returns that same list. Keys are layered: the ex_obs key first, then the
 * shared association keys, then a kind-specific set. A class that cannot be found surfaces as
 * NoClassDefFoundError thrown out of the constructor.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers the feature keys of the UML implementation classes.
 */

public class MetaClassRegistry extends FeatureTableBase {

    /**
     * Each static Class field below caches one loaded class; it stays null until populate first
     * loads it, and because it is public and static the cached value is shared by every instance.
     */
    public static Class classifierClass;

    public static Class nodeClass;

    public static Class componentClass;

    public static Class useCaseClass;

    public static Class stateMachineClass;

    public static Class activityGraphClass;

    public static Class operationClass;

    public static Class attributeClass;

    public static Class associationClass;

    public static Class generalizationClass;

    public static Class associationClassClass;

    public static Class usageClass;
    
    public static Class extendClass;
    
    public static Class includeClass;
    
    public static Class dependencyClass;

    public static Class diagramClass;

    public static Class collaborationDiagramClass;

    public static Class activityDiagramClass;
    
    public static Class sequenceDiagramClass;
    
    public static Class mindMapDiagramClass;

    /**
     * Constructor. <br>
     *
     */
    public MetaClassRegistry() {
        // populate writes into the inherited featureTable, so it runs only after the superclass
        // constructor has finished.
        super();
        // Filling happens once per instance; a second instance refills its own table but skips
        // class loading for fields already cached.
        populate();
    }
    
    /**
     * Fills the feature table for every implementation class. <br>
     *
     */
    private void populate() {
        // On first construction classifierClass is null, so the assignment expression loads the
        // class, stores it and yields it as the key; later constructions take the cached value.
        // The classifier chain yields ten keys in this order: ex_obs, p0, p4, e0, i48, a1, s0,
        // t10, b3, c20.
        featureTable.put(
            classifierClass ==
            null ?
            (classifierClass =
                loadClass("JP.co.obnevio.caddies.uml.Foundation.Core.UClassifierImp")) :
            classifierClass,
            addClassifierFeatures(new ArrayList()));
        // Node and component reuse the classifier keys, but each put gets its own new ArrayList,
        // so no two classes share a list instance.
        featureTable.put(
            nodeClass ==
            null ?
            (nodeClass =
                loadClass("JP.co.obnevio.caddies.uml.Foundation.Core.UNodeImp")) : nodeClass,
                addClassifierFeatures(new ArrayList()));
        featureTable.put(
            componentClass ==
            null ?
            (componentClass =
                loadClass("JP.co.obnevio.caddies.uml.Foundation.Core.UComponentImp")) :
            componentClass,
            addClassifierFeatures(new ArrayList()));
        // Use cases get the ten classifier keys followed by e1 and i5, twelve in all.
        featureTable.put(
            useCaseClass ==
            null ?
            (useCaseClass =
                loadClass("JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCaseImp")) :
            useCaseClass,
            addUseCaseFeatures(new ArrayList()));
        // State machines and activity graphs get the five association keys plus s10, six in all.
        featureTable.put(
            stateMachineClass ==
            null ?
            (stateMachineClass =
                loadClass("JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateMachineImp")) :
            stateMachineClass,
            addStateFeatures(new ArrayList()));
        featureTable.put(
            activityGraphClass ==
            null ?
            (activityGraphClass =
                loadClass("JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityGraphImp")) :
            activityGraphClass,
            addStateFeatures(new ArrayList()));
        // Operations get the association keys plus o8.
        featureTable.put(
            operationClass ==
            null ?
            (operationClass =
                loadClass("JP.co.obnevio.caddies.uml.Foundation.Core.UOperationImp")) :
            operationClass,
            addOperationFeatures(new ArrayList()));
        // Attributes get the association keys plus a20.
        featureTable.put(
            attributeClass ==
            null ?
            (attributeClass =
                loadClass("JP.co.obnevio.caddies.uml.Foundation.Core.UAttributeImp")) :
            attributeClass,
            addAttributeFeatures(new ArrayList()));
        // Every remaining entry down to the mind map diagram receives only the five association
        // keys: ex_obs, p0, p4, e0, i48.
        featureTable.put(
            associationClass ==
            null ?
            (associationClass =
                loadClass("JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationImp")) :
            associationClass,
            addAssociationFeatures(new ArrayList()));
        featureTable.put(
            generalizationClass ==
            null ?
            (generalizationClass =
                loadClass("JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralizationImp")) :
            generalizationClass,
            addAssociationFeatures(new ArrayList()));
        featureTable.put(
            associationClassClass ==
            null ?
            (associationClassClass =
                loadClass("JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationClassImp")) :
            associationClassClass,
            addAssociationFeatures(new ArrayList()));
        featureTable.put(
            usageClass ==
            null ?
            (usageClass =
                loadClass("JP.co.obnevio.caddies.uml.Foundation.Core.UUsageImp")) :
            usageClass,
            addAssociationFeatures(new ArrayList()));
                        // Extend and include come from the use case package but are still given
                        // just the association keys, not the use case set.
                        featureTable.put(
                            extendClass ==
                                null ?
                                        (extendClass =
                                                loadClass("JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UExtendImp")) :
                                                    extendClass,
                            addAssociationFeatures(new ArrayList()));
        featureTable.put(
            includeClass ==
                null ?
                    (includeClass =
                            loadClass("JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UIncludeImp")) :
                                includeClass,
                    addAssociationFeatures(new ArrayList()));
        featureTable.put(
                dependencyClass ==
                    null ?
                            (dependencyClass =
                                    loadClass("JP.co.obnevio.caddies.uml.Foundation.Core.UDependencyImp")) :
                            dependencyClass,
                addAssociationFeatures(new ArrayList()));
        // Diagram classes are keyed with the same association list as the relationship classes.
        featureTable.put(
            diagramClass ==
            null ?
            (diagramClass =
                loadClass("JP.co.obnevio.caddies.uml.Foundation.Core.UDiagramImp")) :
            diagramClass,
            addAssociationFeatures(new ArrayList()));
            featureTable.put(
                collaborationDiagramClass ==
                null ?
                (collaborationDiagramClass =
                    loadClass("JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCollaborationDiagramImp")) :
                collaborationDiagramClass,
                addAssociationFeatures(new ArrayList()));
			featureTable.put(
					activityDiagramClass == null ?
							(activityDiagramClass =
									loadClass("JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagramImp")) :
										activityDiagramClass,
					addAssociationFeatures(new ArrayList()));
			featureTable.put(
					sequenceDiagramClass == null ?
							(sequenceDiagramClass =
									loadClass("JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.USequenceDiagramImp")) :
										sequenceDiagramClass,
					addAssociationFeatures(new ArrayList()));
			// If this last class, or any earlier one, cannot be loaded, loadClass throws and
			// construction stops; classes loaded before the failure stay cached in their static
			// fields.
			featureTable.put(
					mindMapDiagramClass == null ?
							(mindMapDiagramClass =
									loadClass("JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagramImp")) :
										mindMapDiagramClass,
					addAssociationFeatures(new ArrayList()));
            
    }
    
    /**
     * Adds the observable feature key. <br>
     *
     * @param aFeatureTable list to extend
     * @return the same list
     */
    private List addExObsFeatures(List aFeatureTable) {
        // Base of every feature chain: the given list is changed in place rather than copied.
        List features;
        features = aFeatureTable;
        // Because each chain calls this first, ex_obs is always the first key in every list built
        // by populate.
        features.add("ex_obs");
        return features;
    }
    
    /**
     * Adds the feature keys shared by all registered classes. <br>
     *
     * @param aFeatureTable list to extend
     * @return the same list
     */
    private List addAssociationFeatures(List aFeatureTable) {
        List features;
        // Delegating first keeps the shared keys ahead of the kind-specific ones in the resulting
        // order.
        features = addExObsFeatures(aFeatureTable);
        features.add("p0");
        features.add("p4");
        features.add("e0");
        features.add("i48");
        return features;
    }
    
    /**
     * Adds the use case feature keys. <br>
     *
     * @param aFeatureTable list to extend
     * @return the same list
     */
    private List addUseCaseFeatures(List aFeatureTable) {
        List features;
        // Three levels deep: use case keys go on top of classifier keys, which go on top of
        // association keys.
        features = addClassifierFeatures(aFeatureTable);
        features.add("e1");
        features.add("i5");
        return features;
    }
    
    /**
     * Adds the classifier feature keys. <br>
     *
     * @param aFeatureTable list to extend
     * @return the same list
     */
    private List addClassifierFeatures(List aFeatureTable) {
        List features;
        // The classifier keys are added after the association keys, so a classifier list holds the
        // association set in positions 0 to 4.
        features = addAssociationFeatures(aFeatureTable);
        features.add("a1");
        features.add("s0");
        features.add("t10");
        features.add("b3");
        features.add("c20");
        return features;
    }
    
    /**
     * Adds the state machine feature keys. <br>
     *
     * @param aFeatureTable list to extend
     * @return the same list
     */
    private List addStateFeatures(List aFeatureTable) {
        List features;
        // Only one key, s10, distinguishes the state machine and activity graph lists from a plain
        // association list.
        features = addAssociationFeatures(aFeatureTable);
        features.add("s10");
        return features;
    }
    
    /**
     * Adds the operation feature keys. <br>
     *
     * @param aFeatureTable list to extend
     * @return the same list
     */
    private List addOperationFeatures(List aFeatureTable) {
        List features;
        // The o8 key is appended last, at index 5, after the association keys.
        features = addAssociationFeatures(aFeatureTable);
        features.add("o8");
        return features;
    }
    
    /**
     * Adds the attribute feature keys. <br>
     *
     * @param aFeatureTable list to extend
     * @return the same list
     */
    private List addAttributeFeatures(List aFeatureTable) {
        List features;
        features = addAssociationFeatures(aFeatureTable);
        // The a20 key is appended last, at index 5, after the association keys.
        features.add("a20");
        return features;
    }
    
    /**
     * Loads the class of the given name. <br>
     *
     * @param aClass fully qualified class name
     * @return the loaded class
     */
    public static Class loadClass(String aClass) {
        Class returnClass;
        try {
            // Class.forName with one argument loads and initializes the class through the caller's
            // class loader.
            returnClass = Class.forName(aClass);
        } catch (ClassNotFoundException e) {
            // The checked exception is turned into an Error so callers need no catch. Only its
            // message is kept, and the original exception is not attached as the cause.
            throw new NoClassDefFoundError(e.getMessage());
        }
        return returnClass;
    }
    
}
