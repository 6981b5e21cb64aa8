/*
 * Attaches a new risk to a simple state inside one transaction. The state comes from the public
 * field if a caller set it, otherwise from the first selected presentation on the current diagram.
 * A UMLSemanticsException aborts quietly and a BadTransactionException is logged and aborted.
 * Unlike the other creation commands, there is no retry loop.
 */
package com.fenralia.judebiz.control;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.jomt.jmodel.ISimpleStatePresentation;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USimpleState;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleRisk;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

import unnamed.ModelDocument;
import unnamed.ErrorHandler;
import unnamed.BaseCommand;
import unnamed.AppContext;

public class CreateRiskForSimpleStateCommand extends BaseCommand {
    /**
     * A caller may set this before execute to skip the selection lookup. Once filled, it stays for
     * later runs.
     */
    public USimpleState state;
    
    public void execute() {
        ModelDocument doc = AppContext.projectManager.getProject().doc;
        try {
            if (state == null) {
                state = findSelectedState();
            }
            if (state == null) {
                return;
            }
            try {
                doc.beginTransaction();
                SimpleRisk simple = new SimpleRisk(doc);
                // The name uses the same packageNum counter as organizations and roles, so a
                // counter at 7 gives "risk7" and moves it to 8.
                simple.createRisk("risk"
                        + AppContext.projectManager.getProject().packageNum++, state);
                doc.endTransaction();
            } catch (UMLSemanticsException e) {
                // モデル要素同士の組み合わせが不正なために上記の処理が実行できなかったことを
                // 示す例外が発生した場合は、作成されたモデル要素を削除する
                doc.abortTransaction();
            } catch (BadTransactionException e) {
                ErrorHandler.logException(e);
                doc.abortTransaction();
            }
        } catch (Exception e) {
            ErrorHandler.logException(e);
        }
    }

    /**
     * Only the first selected presentation counts. If it is not a simple-state presentation, the
     * result is null even when other selected items are.
     */
    public USimpleState findSelectedState(){
        UPresentation[] presentations = AppContext.viewManager.getCurrentDiagramView().getSelectedPresentations();
        if(presentations != null && presentations.length != 0){
            if(!(presentations[0] instanceof ISimpleStatePresentation)){
                return null;
            }
            return (USimpleState)presentations[0].getModel();
        }
        return null;
    }
}
