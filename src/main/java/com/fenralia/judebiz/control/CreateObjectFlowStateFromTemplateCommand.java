/*
 * Creates an object flow state (a process) from a template, on top of the inherited simple-state
 * creation. ensurePresentation replaces any given presentation with a new 50 by 50
 * ObjectFlowStatePresentation. It places it at the inherited location, one depth below the
 * diagram's current minimum. createSimpleState builds the model side: the UObjectFlowState, its
 * swimlane placement and a ClassifierInState named after the process. It links them both ways,
 * then registers the presentation with the document and adds it to the diagram. The doc, diagram,
 * diagramView and location it reads are inherited state, so they must be set before these methods
 * run.
 */
package com.fenralia.judebiz.control;

import JP.co.obnevio.caddies.jomt.jmodel.ISimpleStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ObjectFlowStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.SimpleStatePresentation;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UClassifierInState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USimpleState;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleActivityDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClassifierInState;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleObjectFlowState;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;

import unnamed.DepthCalculator;
import unnamed.SwimlaneUtil;

/**
 * テンプレートプロジェクトファイルから抽出したプロセスを作成するCommand
 * 
 */
public class CreateObjectFlowStateFromTemplateCommand extends
        CreateSimpleStateFromTemplateCommand {

    /**
     * Both arguments are ignored; a fresh presentation is always returned. Its depth is the
     * smallest depth on the diagram minus one, so a minimum of -3 gives -4.
     */
    public ISimpleStatePresentation ensurePresentation(
            ISimpleStatePresentation presentation, UCompositeState state) {
        ISimpleStatePresentation objectFlowStatePresentation = new ObjectFlowStatePresentation();
        objectFlowStatePresentation.setWidth(50.0);
        objectFlowStatePresentation.setHeight(50.0);
        objectFlowStatePresentation.setLocation(location);
        objectFlowStatePresentation.setDepth(DepthCalculator.minDepth(diagramView.getDiagram()) - 1);

        return objectFlowStatePresentation;
    }
    
    /**
     * Order matters here: model element, partition, type link, name, registration, adding to the
     * diagram, colour, resize, then the well-formedness check. The presentation is attached only
     * after the model element exists and is registered.
     */
    public USimpleState createSimpleState(SimpleStatePresentation presentation,
            UCompositeState state) throws IllegalModelTypeException {
        
        SimpleActivityDiagram simpleDiagram = new SimpleActivityDiagram(doc, diagram);
        SimpleObjectFlowState simpleObjectFlowState = new SimpleObjectFlowState(doc);
        UObjectFlowState objectFlowState = simpleObjectFlowState.createObjectFlowState(state);

        String name = getName();
        
        // Only activity diagrams are passed to SwimlaneUtil.addToPartition; on other diagram types
        // the state is not placed in a partition.
        if (diagram instanceof UActivityDiagram) {
            // 属するスイムレーンがあれば，その中のプレゼンテーションとして追加する
            SwimlaneUtil.addToPartition(doc, (UActivityDiagram) diagram,
                    objectFlowState, presentation);
        }

        // 1.7. 状態 Classifier In State を作成し，プロセス（コンテキスト ObjectFlowState ）を設定する
        SimpleClassifierInState simpleClassifierInState = new SimpleClassifierInState(doc);
        // The classifier-in-state gets a null first argument and the same name as the process.
        UClassifierInState sbjType = simpleClassifierInState.createClassifierInState(null, name);
        // 1.7.1. 状態Classifier In StateにContextをセットする:UObjectFlowState
        sbjType.addTypeInv(objectFlowState);
        // 1.7.2. UObjectFlowStateにTypeをセットする:Classifier In State
        objectFlowState.setType(sbjType);

        // 1.8. プロセスに名前を設定する
        simpleObjectFlowState.setName(name);

        // プレゼンテーションのdoc設定
        doc.register(presentation);
        
        // ActivityDiagramにプレゼンテーションを追加
        simpleDiagram.addPresentation(presentation, objectFlowState);
        // The default body colour is applied after the presentation is added to the diagram.
        presentation.setBodyColorWithDefault();
        // sized to its name here, in the transaction, so the frame grows round it
        presentation.resize();
        
        // UML整合性維持
        objectFlowState.ensureWellFormed();
        // Only the model element is returned; the presentation is reached through the diagram it
        // was added to.
        return objectFlowState;
    }
}
