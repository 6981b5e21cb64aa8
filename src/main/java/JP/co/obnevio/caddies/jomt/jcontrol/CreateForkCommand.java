/*
 * Supplies the pseudostate step of CreatePseudoStateCommand. It creates a fork through
 * SimplePseudoState and names it with the fork label plus the project's forkNum, which is
 * post-incremented so each call takes the next number.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UPseudostate;
import JP.co.obnevio.caddies.uml.SimpleUML.SimplePseudoState;

import unnamed.AppContext;
import unnamed.ModelDocument;
import unnamed.ResourceManager;

public class CreateForkCommand extends CreatePseudoStateCommand {

    public UPseudostate createPseudoState(ModelDocument doc) {
        SimplePseudoState simpleState = new SimplePseudoState(doc);
        UPseudostate obj;
        obj = simpleState.createFork();
        simpleState.setName( ResourceManager.getInstance().getString("uml.fork.label") // $NON-NLS-1$
             + AppContext.projectManager.getProject().forkNum++);
        return obj;
    }

}
