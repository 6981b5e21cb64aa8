/*
 * Checks how operands are added to combined fragments. Each test builds a fragment in its own
 * transaction, then runs an anonymous subclass of the command whose findFragment hands back that
 * fragment. AppWiring.answering runs each block and returns the messages reported during it. The
 * alt test expects no messages. The opt test expects exactly the program's one-operand message.
 * newFragment must come before addOperand, since it opens a new project and sets the field the
 * subclass returns.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import JP.co.obnevio.caddies.jomt.AppWiring;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCombinedFragment;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCombinedFragmentImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionOperand;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionOperator;

import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import unnamed.AppContext;
import unnamed.BaseApplication;
import unnamed.ErrorHandler;
import unnamed.ModelDocument;

/**
 * Adding operands to a combined fragment of a sequence diagram. The command is run by the
 * application on the fragment its subclass locates.
 */
public class CreateInteractionOperandCommandTest {

    /**
     * Set anew by newFragment in each test, and read by the command only when it runs.
     */
    private UCombinedFragmentImp fragment;

    @BeforeAll
    static void wire() throws Exception {
        AppWiring.wire();
    }

    @Test
    void anAltFragmentTakesOperandsOneBelowTheOtherUntilUndone() throws Exception {
        List<String> messages = AppWiring.answering(() -> {
            newFragment(UInteractionOperator.ALT);
            addOperand();
            addOperand();
            assertEquals(2, fragment.getOperands().size());
            // The operand added second sits at index 1, and points back to the same fragment.
            UInteractionOperand second = (UInteractionOperand) fragment.getOperands().get(1);
            assertSame(fragment, second.getEnclosingFragment());
            assertTrue(doc().isRegistered(second));

            // One undo takes back only the last command, so the first operand stays: 2 becomes 1.
            doc().undo();
            assertEquals(1, fragment.getOperands().size());
        });
        assertEquals(List.of(), messages);
    }

    @Test
    void anOptFragmentRefusesASecondOperandWithTheProgramsMessage() throws Exception {
        List<String> messages = AppWiring.answering(() -> {
            newFragment(UInteractionOperator.OPT);
            addOperand();
            addOperand();
        });
        assertEquals(List.of(ErrorHandler.getMessage("uml", "one_operand_only.message")),
            messages);
        // Checked after the block: the first opt operand was kept, and only the second was
        // refused.
        assertEquals(1, fragment.getOperands().size());
    }

    private void newFragment(UInteractionOperator operator) {
        AppWiring.showNewProject();
        try {
            // Registration and setting the operator share one transaction. Any exception becomes
            // an AssertionError, so the test fails with its cause.
            doc().beginTransaction();
            fragment = new UCombinedFragmentImp();
            doc().register(fragment);
            fragment.setOperator(operator);
            doc().endTransaction();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private void addOperand() {
        // findFragment is called when the command runs, so it returns whatever the field holds at
        // that moment.
        BaseApplication.getInstance().invokeCommand(new CreateInteractionOperandCommand() {
            public UCombinedFragment findFragment() {
                return fragment;
            }
        });
    }

    private static ModelDocument doc() {
        return AppContext.projectManager.getProject().doc;
    }
}
