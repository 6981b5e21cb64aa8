/*
 * The test builds two features and two parameters that point at either a registered or an
 * unregistered classifier, runs CorrectTypeCommand on them, and checks which types are replaced
 * and with which primitive, and that the inverse lists follow.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifierImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameterImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UStructuralFeatureImp;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UParameterDirectionKind;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleStructuralFeature;
import JP.co.obnevio.caddies.uml.java.JUPrimitive;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import unnamed.ModelDocument;
import unnamed.ResourceManager;

/**
 * The type correction, run as the loaders run it (project set, argument "false", then run),
 * gives features and parameters whose type is gone from the model a primitive type.
 */
public class CorrectTypeCommandTest {

    @BeforeAll
    static void loadResources() {
        // The new project's first diagram is named from the shipped bundle.
        ResourceManager.initialize();
    }

    @Test
    void typesGoneFromTheModelAreReplacedWithPrimitives() {
        Project project = new Project();
        project.createDefaultModel(false, false);
        ModelDocument doc = project.doc;

        // lost is never registered, so the command treats it as gone from the model; kept is
        // registered and must stay.
        UClassifierImp lost = new UClassifierImp();
        UClassifierImp kept = new UClassifierImp();
        doc.register(kept);
        UStructuralFeatureImp dangling = new UStructuralFeatureImp();
        UStructuralFeatureImp sound = new UStructuralFeatureImp();
        UParameterImp result = new UParameterImp();
        // The RETURN kind decides the replacement: the return parameter gets VOID, while the
        // ordinary parameter gets INT.
        result.setKind(UParameterDirectionKind.RETURN);
        UParameterImp argument = new UParameterImp();
        // SimpleStructuralFeature sets the type on the element set just before it, so each
        // setElement must come before its setType; the inverse typeInv lists it fills are checked
        // below.
        SimpleStructuralFeature features = new SimpleStructuralFeature(doc);
        features.setElement(dangling);
        features.setType(lost);
        features.setElement(sound);
        features.setType(kept);
        // Parameters get their type set directly, without the helper.
        result.setType(lost);
        argument.setType(lost);
        doc.register(dangling);
        doc.register(sound);
        doc.register(result);
        doc.register(argument);

        // Project and argument are set before perform, in the same order the loaders use.
        CorrectTypeCommand command = new CorrectTypeCommand();
        command.setProject(project);
        command.setArgument("false");
        command.perform();

        assertSame(JUPrimitive.INT, dangling.getType());
        // The replaced feature is also removed from the lost type's inverse list.
        assertFalse(lost.typeInv.contains(dangling));
        assertSame(kept, sound.getType());
        assertTrue(kept.typeInv.contains(sound));
        // A return parameter whose type is gone becomes void rather than int.
        assertSame(JUPrimitive.VOID, result.getType());
        assertSame(JUPrimitive.INT, argument.getType());
    }
}
