/*
 * Deletes one risk from a simple state. The state is the one the command already holds or, failing
 * that, the first selected presentation in the current diagram view. The risk is picked from the
 * state's risk list by the trailing number of the name given to setArgument. It is then removed
 * inside a document transaction.
 */
package com.fenralia.judebiz.control;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.jomt.jmodel.ISimpleStatePresentation;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USimpleState;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleRisk;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

import com.fenralia.judebiz.model.Risk;

import java.util.List;

import unnamed.DiagramView;
import unnamed.ModelDocument;
import unnamed.ErrorHandler;
import unnamed.BaseCommand;
import unnamed.AppContext;

public class DeleteRiskFromSimpleStateCommand extends BaseCommand {
    /**
     * Filled on the first execute that finds a state and reused afterwards, since execute looks up
     * the selection only while this is null.
     */
    private USimpleState simpleState;
    
    private String riskName = null;
    
    /**
     * The name must end in digits, which execute turns into the risk's list index.
     */
    public void setArgument(String name) {
        riskName = name;
    }

    public void execute() {
        
        ModelDocument doc = AppContext.projectManager.getProject().doc;
        
        try {
            if (simpleState == null) {
                simpleState = getSimpleState();
            }
            if (simpleState == null) {
                return;
            }
            
            List risks = SimpleRisk.getRisksFromSimpleState(simpleState);
            if (risks.size() == 0) {
                return;
            }
            
            // リスク名の末尾の数字をインデックスとして使う
            int index = Integer.parseInt(riskName.replaceAll("^.*\\D", ""));
            final Risk targetRisk = (Risk) risks.get(index);
            SimpleRisk simpeRisk = null;
            try {
                doc.beginTransaction();
                simpeRisk = new SimpleRisk(doc, targetRisk);
                simpeRisk.remove();
                doc.endTransaction();
            }
            catch (UMLSemanticsException ex) {
                // Semantic errors abort the transaction without logging; transaction errors are
                // logged as well.
                doc.abortTransaction();
            }
            catch (BadTransactionException e) {
                ErrorHandler.logException(e);
                doc.abortTransaction();
            }

        }
        catch (Exception e) {
            ErrorHandler.logException(e);
        }

    }
    
    /**
     * Looks only at the first selected presentation; an empty selection, or a first presentation
     * that is not a simple state, gives null.
     */
    public USimpleState getSimpleState() {
        final DiagramView view = AppContext.viewManager.getCurrentDiagramView();        
        UPresentation[] presentations = view.getSelectedPresentations();
        
        if (presentations == null || presentations.length == 0) {
            return null;
        }
        else if (!(presentations[0] instanceof ISimpleStatePresentation)) {
            return null;
        }
        
        ISimpleStatePresentation spresen = (ISimpleStatePresentation) presentations[0];
        return (USimpleState) spresen.getModel();
    }
}
