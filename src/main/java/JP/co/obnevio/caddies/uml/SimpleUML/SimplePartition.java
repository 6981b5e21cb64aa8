/*
 * Wraps one swimlane partition and sends every change through ModelDocument.prepareForChange
 * before it alters the model. The create methods register a new partition in the entity store and
 * attach it in one of three places: directly to an activity graph as a top-level lane, under an
 * existing partition, or between a set of partitions and their former parent. remove deletes a
 * partition in steps. First, a top-level parent whose only child is this partition is removed.
 * Then the links, the contained vertices and the child partitions go. validate checks that each
 * link points both ways, and setDimension pushes the dimension flag down to the sub-partitions.
 */
package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.jomt.jmodel.ISwimlanePresentation;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityGraph;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UPartition;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UPartitionImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateVertex;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import unnamed.ModelDocument;
import unnamed.SwimlaneUtil;

/**
 * 「swimlane」のコントローラーのスーパークラス
 *
 */
public class SimplePartition extends SimpleModelElement {
	/**
	 * The wrapped partition. It is set only when setElement receives a UPartition, so every method
	 * that reads it needs such a call first.
	 */
	private UPartition uPartition;

	public SimplePartition(){
	}

	public SimplePartition(ModelDocument entityStore){
		super(entityStore);
	}

	public SimplePartition(ModelDocument entityStore, UPartition uPartition){
		super(entityStore);
		setElement(uPartition);
	}

	/**
	 * Keeps a typed reference when the element is a partition, and always forwards it to the
	 * superclass so the inherited element state matches.
	 */
	public void setElement(UElement element) {
		if (element instanceof UPartition) {
			this.uPartition = (UPartition)element;
		}
		super.setElement(element);
	}

	//*********************************
	// 作成系
	//*********************************

	public UPartition createPartition() {
		// The new partition is registered before it becomes the wrapped element, and it gets no
		// graph or parent link, so it stays free-standing until a caller links it.
		UPartition neoPartition = new UPartitionImp();
		entityStore.register(neoPartition);
		setElement(neoPartition);
		return neoPartition;
	}

	public UPartition createPartition(String name) {
		UPartition neoPartition = createPartition();
		// setName acts on the element that createPartition just stored, so the name goes to the
		// new partition.
		setName(name);
		return neoPartition;
	}

	public UPartition createPartition(UActivityGraph activityGraph) {
		UPartition neoPartition = new UPartitionImp();
		entityStore.register(neoPartition);
		setElement(neoPartition);
		SimpleActivityGraph simpleActivityGraph = new SimpleActivityGraph(entityStore, activityGraph);
		// uPartition is the new partition at this point because setElement just stored it, and the
		// graph wrapper adds it as one of the graph's top-level partitions.
		simpleActivityGraph.addPartition(uPartition);
		return neoPartition;
	}

	public UPartition createPartition(UActivityGraph activityGraph, String name) {
		UPartition neoPartition = createPartition(activityGraph);
		setName(name);
		return neoPartition;
	}

	public UPartition createSubPartition(UActivityGraph activityGraph,
										 UPartition superPartition){
		UPartition subPartition = new UPartitionImp();
		entityStore.register(subPartition);
		setElement(subPartition);

		// The child records its parent and graph, and the parent's sub-group gains the child;
		// validateSuperPartition later checks this same pairing.
		subPartition.setSuperPartition(superPartition);
		subPartition.setActivityGraph(activityGraph);
		ModelDocument.prepareForChange(superPartition);
		superPartition.addSubGroup(subPartition);

		return subPartition;
	}

	public UPartition createSubPartition(UActivityGraph activityGraph,
										 UPartition superPartition, String sPartitionName){
		UPartition subPartition = createSubPartition(activityGraph, superPartition);
		setName(sPartitionName);
		return subPartition;
	}

	public UPartition createSuperPartition(UActivityGraph activityGraph,
										   List subPartitions) {
		// Inserts a new partition above the listed ones: each listed partition moves under it and
		// leaves its old parent's sub-group.
		UPartition newPartition = new UPartitionImp();
		entityStore.register(newPartition);
		setElement(newPartition);

		UPartition superPartition = null;
		for (int i= 0; i < subPartitions.size(); i++) {
			UPartition subPartition = (UPartition)subPartitions.get(i);

			newPartition.addSubGroup(subPartition);

			// After the loop this holds the former parent of the last listed entry, and the new
			// partition is placed under it. For example, lanes A and B under P end up under the
			// new N, and N is added to P's sub-group.
			superPartition = subPartition.getSuperPartition();
			ModelDocument.prepareForChange(superPartition);
			superPartition.removeSubGroup(subPartition);

			ModelDocument.prepareForChange(subPartition);
			subPartition.setSuperPartition(newPartition);
		}
		newPartition.setSuperPartition(superPartition);
		newPartition.setActivityGraph(activityGraph);
		ModelDocument.prepareForChange(superPartition);
		superPartition.addSubGroup(newPartition);

		return newPartition;
	}

	public UPartition createSuperPartition(UActivityGraph activityGraph,
										   List subPartitions, String sPartitionName) {
		UPartition newPartition = createSuperPartition(activityGraph, subPartitions);
		setName(sPartitionName);
		return newPartition;
	}

	public void addContent(UModelElement content) {
		// Content changes go through prepareForChange first, the same order every mutator in this
		// class follows.
		ModelDocument.prepareForChange(uPartition);
		uPartition.addContent(content);
	}

	public void removeContent(UModelElement content) {
		ModelDocument.prepareForChange(uPartition);
		uPartition.removeContent(content);
	}

	//*********************************
	// 削除系
	//*********************************

	// 親swimlaneが最上位で、子がこのswimlaneだけの場合は親も削除する
	private boolean isDeleteTopPartition() {
		// The result is true only if a parent exists, that parent has no parent of its own, and
		// this partition is its sole child. Example: a top lane T with the single child C gives
		// true for C; if T also has a child D, it gives false.
		UPartition superPartition = uPartition.getSuperPartition();
		if (superPartition != null) {
			List subGroup = superPartition.getSubGroup();
			if (superPartition.getSuperPartition() == null && subGroup.size() == 1) {
				return true;
			}
		}
		return false;
	}

	public void remove(){

		// The parent is read before any link is cut, because later steps use it to decide whether
		// the graph or the parent owns this partition.
		UPartition superPartition = uPartition.getSuperPartition();

		if(isDeleteTopPartition()){

			// The parent's own removal detaches it from the graph. It skips its children because
			// it has no parent, so this partition carries on with its own removal afterwards.
			SimplePartition topPartition = new SimplePartition(entityStore, superPartition);
			topPartition.remove();

		}

		ModelDocument.prepareForChange(uPartition);
		// The parent link is cut on both sides: this partition forgets the parent, and the
		// parent's sub-group drops this partition.
		uPartition.setSuperPartition(null);
		if(superPartition != null){
			ModelDocument.prepareForChange(superPartition);
			superPartition.removeSubGroup(uPartition);
		}

		if(uPartition.getActivityGraph() != null){
			// Only a partition without a parent is removed from the graph's partition list, but
			// the graph reference is cleared in both cases.
			if(superPartition == null){
				SimpleActivityGraph activityGraph = new SimpleActivityGraph(entityStore, uPartition.getActivityGraph());
				activityGraph.removePartition(uPartition);
			}

			uPartition.setActivityGraph(null);
		}

		// SimpleUmlUtil is given this store before it looks up the wrappers of the contained
		// vertices.
		SimpleUmlUtil.setEntityStore(entityStore);

		List cs = uPartition.getContents();
		// The contents are copied into an array so that removing vertices does not disturb the
		// iteration, and each entry is expected to be a state vertex.
		UStateVertex[] vs = (UStateVertex[])cs.toArray(new UStateVertex[cs.size()]);

		if(vs.length > 0){
			// The diagram is taken from the first presentation, read as a swimlane presentation;
			// this step runs only when there is at least one content.
			UActivityDiagram dgm =
					(UActivityDiagram)((ISwimlanePresentation)uPartition.getPresentations().get(0)).getDiagram();

			for(int i =0; i < vs.length; i++){
				UStateVertex v = vs[i];
				// The presentation's orientation selects the SwimlaneUtil lookup. Any partition it
				// finds drops the vertex from its contents before the vertex's own wrapper removes
				// the vertex.
				UPartition p =
						((ISwimlanePresentation) uPartition.getPresentations().get(0)).isHorizontal() ? SwimlaneUtil.findPartition(dgm, v) : SwimlaneUtil.findOtherPartition(dgm, v);
				if(p!= null) {
					ModelDocument.prepareForChange(p);
					p.removeContent(v);
				}

				SimpleUml sv = SimpleUmlUtil.getSimpleUml(v);
				if(sv != null){
					sv.remove();
				}
			}

			// After each vertex is handled, the whole content list is cleared.
			uPartition.removeAllContents();
		}

		// Child partitions are removed only when this partition had a parent. They are copied to
		// an array because each child's removal takes it out of this sub-group.
		if(superPartition != null){
			List ps = uPartition.getSubGroup();
			UPartition[] sp = (UPartition[])ps.toArray(new UPartition[ps.size()]);

			for(int i = 0; i < sp.length; i++){
				UPartition child = sp[i];

				SimplePartition subPartition = new SimplePartition(entityStore, child);
				subPartition.remove();
			}
		}

		super.remove();

	}

	//*******************************************
	//モデル整合系
	//*******************************************
	public void validReferenceModel() {
		// The superclass handling runs first, then the contents and the graph link are cleared;
		// the parent and sub-group links stay as they are.
		super.validReferenceModel();
		// 子ステートを削除する
		uPartition.removeAllContents();
		uPartition.setActivityGraph(null);
	}

	public void removeElementFromEntityStore() {
		List children = uPartition.getContents();
		for (Iterator iter = children.iterator(); iter.hasNext();) {
			UModelElement child = (UModelElement)iter.next();
			// Each non-null content is wrapped in a plain SimpleModelElement so it leaves the
			// store before this partition does.
			if (child != null) {
				SimpleModelElement simpleChild = new SimpleModelElement(entityStore, child);
				simpleChild.removeElementFromEntityStore();
			}
		}
		super.removeElementFromEntityStore();
	}

	//親となるノード変更時呼び出しメソッド
	public void changeMergeParent(UElement elem) {
		// Only an activity graph as the new parent moves the partition: it leaves its current
		// graph and is added through the new graph's wrapper. Any other element type is ignored.
		if (elem instanceof UActivityGraph) {
			UActivityGraph ag = uPartition.getActivityGraph();
			ModelDocument.prepareForChange(ag);
			ag.removePartition(uPartition);
			SimpleActivityGraph simpleAg = (SimpleActivityGraph)SimpleUmlUtil.getSimpleUml(elem);
			simpleAg.addPartition(uPartition);
		}
	}

	public void validate() {
		// Four reference checks run before the superclass validation, and each reports problems
		// through the inherited message helpers.
		validateContents();
		validateActivityGraph();
		validateSuperPartition();
		validateSubPartitions();
		super.validate();
	}

	private void validateContents() {
		for (Iterator iter = uPartition.getContents().iterator(); iter.hasNext();) {
			UModelElement element = (UModelElement)iter.next();
			// Every content must be registered in this partition's store.
			if (!entityStore.isRegistered(element)) {
				entityStoreErrorMsg(element, "content");
			}
		}
	}
	private void validateActivityGraph() {
		UActivityGraph activityGraph = uPartition.getActivityGraph();
		if (activityGraph != null) {
			if (!entityStore.isRegistered(activityGraph)) {
				entityStoreErrorMsg(activityGraph, "activityGraph");
			}
			// Only a top-level partition must appear in its graph's partition list; nested ones
			// are reached through their parent.
			if (uPartition.getSuperPartition() == null) {
				//最上位のswimlaneはアクティビティグラフから参照されているはず
				List partitions = activityGraph.getPartitions();
				if (!partitions.contains(uPartition)) {
					inverseErrorMsg(activityGraph, "activityGraph");
				}
			}
		}
	}
	private void validateSuperPartition() {
		UPartition superPartition = uPartition.getSuperPartition();
		if (superPartition != null) {
			List subGroup = superPartition.getSubGroup();
			// The parent must list this partition in its sub-group, which is the inverse of the
			// superPartition link.
			if (!subGroup.contains(uPartition)) {
				inverseErrorMsg(superPartition, "superPartition");
			}
		}
	}
	private void validateSubPartitions() {
		List subPartitions = uPartition.getSubGroup();
		for (int i = 0; i < subPartitions.size(); i++) {
			UPartition subPartition = (UPartition)subPartitions.get(i);
			if (!entityStore.isRegistered(subPartition)) {
				entityStoreErrorMsg(subPartition, "subGroup[" + i + "]");
			}
			UPartition superPartition = subPartition.getSuperPartition();
			// Each child must name this partition as its parent, and a null parent also counts as
			// a mismatch. The index i shows which entry failed.
			if (!uPartition.equals(superPartition)) {
				invalidReferenceErrorMsg(uPartition, "parent error = subGroup[" + i + "]");
			}
		}
	}

	/* (non Javadoc) 
	 * @see JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement#setParameters(java.util.Map)
	 */
	public void setParameters(Map param) {
		// The "i50" entry holds a Boolean flag. When it is absent the flag is left unchanged; when
		// present it goes through setDimension and so reaches the sub-partitions too.
		Boolean dimension = (Boolean)param.get("i50");
		if (dimension != null) {
			setDimension(dimension.booleanValue());
		}
		super.setParameters(param);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement#getParameters()
	 */
	public Map getParameters() {
		Map map = super.getParameters();
		// The value is autoboxed under the same key that setParameters reads, so a get-then-set
		// round trip keeps it.
		map.put("i50", isDimension());
		return map;
	}

	public boolean isDimension() {
		return uPartition.isDimension();
	}

	public void setDimension(boolean dimension) {
		// This partition takes the value first, so the sub-partitions copy the new value.
		ModelDocument.prepareForChange(uPartition);
		uPartition.setDimension(dimension);
		notifyObserverModels();
	}

	public void notifyObserverModels() {
		// Each sub-partition collected by SwimlaneUtil gets this partition's flag and a notify
		// call. A top-level partition also notifies its graph's diagram, which needs the graph
		// link to be set. Example: top lane T with lanes A and B gives A and B T's flag, then T's
		// diagram is notified.
		List subPartitions = new ArrayList();
		SwimlaneUtil.collectSubPartitions(uPartition, subPartitions);
		for (Iterator iter = subPartitions.iterator(); iter.hasNext();) {
			UPartition element = (UPartition) iter.next();
			ModelDocument.prepareForChange(element);
			element.setDimension(isDimension());
			notify(element);
		}

		if (uPartition.getSuperPartition() == null) {
			notify((UActivityDiagram) uPartition.getActivityGraph().getDiagram());
		}
	}

	/* (non Javadoc) 
	 * @see JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement#isExternal()
	 */
	public boolean isExternal() {
		return uPartition.isExternal();
	}

	/* (non Javadoc) 
	 * @see JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement#setExternal(boolean)
	 */
	public void setExternal(boolean external) {
		uPartition.setExternal(external);
	}

}
