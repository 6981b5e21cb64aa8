/*
 * Creates a flow chart as an activity diagram owned by a business element. canCreateFor shows a
 * message and refuses when the target is not a business or when the business already has one.
 * buildDiagram creates the diagram under the business, tags it as a flow chart, numbers its state
 * machine from a project counter, and sets the business as that machine's context.
 */
package com.fenralia.judebiz.control;

import JP.co.obnevio.caddies.jomt.jcontrol.CreateDiagramFromPrjCommand;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateMachine;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleActivityDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleStateMachine;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;

import com.fenralia.judebiz.model.Business;

import java.util.List;

import unnamed.AppContext;
import unnamed.DiagramStateUtil;
import unnamed.ErrorHandler;
import unnamed.ModelDocument;
import unnamed.ProjectManager;

public class CreateFlowChartFromPrjCommand extends CreateDiagramFromPrjCommand {
    
	public boolean isBusiness(Object uml) {
		
		// Returns false for null as well as for any element that is not a business.
		if(uml instanceof Business)
			return true;
		
		return false;
	}
	
    public UModelElement getTargetElement() {
    	
        // Offers the project's current model as the target element.
        return ProjectManager.getCurrentModel();
    }

    public UDiagram buildDiagram(ModelDocument document, UModelElement parent) {
    	
    	// The parent has to be a Business, otherwise this cast throws ClassCastException.
    	Business  business = (Business)parent;
    	
        SimpleActivityDiagram simpleActivityDiagram = new SimpleActivityDiagram(document);
        UDiagram diagram = simpleActivityDiagram
            .createDiagram(parent);
        simpleActivityDiagram
            .setDiagramType("Activity Diagram");
        // The tagged value "biz_flow_chart" set to "true" marks the activity diagram as a flow
        // chart.
        simpleActivityDiagram.setTaggedValue("biz_flow_chart", "true");
        
        // The graph number comes from its own counter, which is separate from the counter used for
        // diagram names.
        String graphName = "ActivityGraph"
            + AppContext.projectManager.getProject().activityGraphNum++;

        UStateMachine sm = ((UActivityDiagram) diagram).getStateMachine();
        sm.setNameString(graphName);
      
        // コンテクストの設定。
        ((SimpleStateMachine) SimpleUmlUtil.getSimpleUml(sm)).setContext(
                                        business);
        return diagram;
    }

    public String getDefaultDiagramName() {
        // Each call uses the diagram counter and increments it; for example, 2 gives "Flow Chart2"
        // and leaves 3.
        return "Flow Chart"
            + AppContext.projectManager.getProject().activityDiagramNum++;
    }

    
    public void prepareTargetElement() throws IllegalModelTypeException {
    	
    }
    
    public boolean canCreateFor(UModelElement target) {
    	
    	  // A null or non-business target shows the "can_not_create_flow_chart" message and
    	  // refuses creation.
    	  if (   target == null 
  				   ||  !(target instanceof Business)
  		      ) {
  			  
  			  ErrorHandler.showMessage("app", "can_not_create_flow_chart.message");
				return false;
          }
    			
         if (hasFlowChart((Business)target)) {
		          ErrorHandler.showMessage("app","already_has_flow_chart.message");
		          return false;
		 } else  {
		    	  return true;
		 }	    	  
    }
    
    
    
    /*
     * 職種が既にフローチャートを持つかどうかを判定する。
     */
    private boolean hasFlowChart(Business business) {
    	
    	// Only the first behavior is checked. A business whose first state machine's diagram is
    	// not a flow chart counts as having none.
    	List flows = business.getBehavior();
    	
    	if(flows.size() > 0){
    		
    		 return DiagramStateUtil.isFlowChart(((UStateMachine)flows.get(0)).getDiagram());
    	}
    	return false;
    }
    
}
