/*
 * Creates a note on a one-class diagram and anchors it to the class. Both commands are configured
 * with setters before the application runs them. The test then checks the presentations and the
 * links between the comment and the class, and that one undo takes back only the anchor.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import JP.co.obnevio.caddies.jomt.AppWiring;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.NoteAnchorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.NotePresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComment;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import unnamed.AppContext;
import unnamed.BaseApplication;

/**
 * A note on a class diagram, anchored to a class. The note and the anchor commands are set
 * up as the palette's note and note anchor tools set them and run by the application.
 */
public class CreateNoteCommandsTest {

    @BeforeAll
    static void wire() throws Exception {
        AppWiring.wire();
        AppWiring.installChangesPropagator();
    }

    @Test
    void aNoteAnchoredToAClassAnnotatesItUntilUndone() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            // The new diagram opens with one class box, which is its first presentation.
            UDiagram diagram = AppWiring.openNewClassDiagram(1);
            IRectPresentation box = (IRectPresentation) diagram.getPresentations().get(0);
            UModelElement clazz = box.getModel();

            NotePresentation note = new NotePresentation();
            CreateNoteCommand createNote = new CreateNoteCommand();
            createNote.setNotePresentation(note);
            createNote.setDiagram(diagram);
            BaseApplication.getInstance().invokeCommand(createNote);
            // The note's model is a UComment, made by the note command when it runs.
            UComment comment = (UComment) note.getModel();
            assertTrue(diagram.getPresentations().contains(note));

            NoteAnchorPresentation anchor = new NoteAnchorPresentation();
            CreateNoteAnchorCommand createAnchor = new CreateNoteAnchorCommand();
            // The note is the anchor's source and the class box its target, so the anchor runs
            // from note to class.
            createAnchor.setSourcePresentation(note);
            createAnchor.setTargetPresentation(box);
            createAnchor.setAssociationPresentation(anchor);
            createAnchor.setDiagram(diagram);
            BaseApplication.getInstance().invokeCommand(createAnchor);

            assertSame(note, anchor.getNotePresentation());
            assertSame(box, anchor.getTargetPresentation());
            assertTrue(diagram.getPresentations().contains(anchor));
            // The annotation is recorded both ways: on the comment's annotated elements and on the
            // class's inverse list.
            assertTrue(comment.getAnnotatedElements().contains(clazz));
            assertTrue(clazz.getAnnotatedElementInv().contains(comment));

            // One undo removes only the anchor: the class box and the note remain, hence two
            // presentations, and the annotation is gone from both sides.
            AppContext.projectManager.getProject().doc.undo();
            assertEquals(2, diagram.getPresentations().size());
            assertFalse(comment.getAnnotatedElements().contains(clazz));
            assertFalse(clazz.getAnnotatedElementInv().contains(comment));
        });
    }
}
