/*
 * Builds a merge pseudostate in the given document and names it with a localized label followed by
 * a project-wide counter.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UPseudostate;
import JP.co.obnevio.caddies.uml.SimpleUML.SimplePseudoState;

import unnamed.ResourceManager;
import unnamed.ModelDocument;
import unnamed.AppContext;

/**
 * マージを新規作成するコマンドです。
 * 
 */
public class CreateMergeCommand extends CreatePseudoStateCommand {

    /**
     * 具体的なデータ表現を生成します。
     * 
     */
    public UPseudostate createPseudoState(ModelDocument doc) {
		SimplePseudoState simpleState = new SimplePseudoState(doc);
        UPseudostate state = simpleState.createMerge();
        String label = ResourceManager.getInstance().getString("uml.merge.label");
        // Post-increment: with mergeNum at 3 the name ends in 3, and the counter moves to 4 for
        // the next merge.
        simpleState.setName(label + AppContext.projectManager.getProject().mergeNum++);
        return state;
    }

}
