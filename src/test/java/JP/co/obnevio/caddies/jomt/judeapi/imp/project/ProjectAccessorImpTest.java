/*
 * Tests ProjectAccessorImp against project files written by the model store, either through
 * SampleProjects or by building a model and calling saveAs. Each test opens one file through the
 * accessor and reads it back only through the API interfaces. outline turns the model into
 * indented text so a whole model can be compared with one string. Further tests check identity of
 * returned objects, use case relations, that a read-only open leaves the file untouched, and the
 * exceptions for a missing file and a file that is no project. Opening changes static program
 * settings, so the class records them before its first test and puts them back after its last.
 */
package JP.co.obnevio.caddies.jomt.judeapi.imp.project;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import JP.co.obnevio.caddies.jomt.SampleProjects;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackageImp;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleExtend;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleInclude;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleSequenceDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUseCase;

import com.fenralia.jude.api.inf.exception.NonCompatibleException;
import com.fenralia.jude.api.inf.exception.ProjectNotFoundException;
import com.fenralia.jude.api.inf.model.IAttribute;
import com.fenralia.jude.api.inf.model.IClass;
import com.fenralia.jude.api.inf.model.IDiagram;
import com.fenralia.jude.api.inf.model.IExtend;
import com.fenralia.jude.api.inf.model.IModel;
import com.fenralia.jude.api.inf.model.INamedElement;
import com.fenralia.jude.api.inf.model.IOperation;
import com.fenralia.jude.api.inf.model.IPackage;
import com.fenralia.jude.api.inf.model.IParameter;
import com.fenralia.jude.api.inf.model.ITaggedValue;
import com.fenralia.jude.api.inf.model.IUseCase;
import com.fenralia.jude.api.inf.project.ProjectAccessor;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import unnamed.AppContext;
import unnamed.ErrorHandler;
import unnamed.ModelDocument;

/**
 * Opening and closing a project through the API and reading its model through the API's
 * interfaces, on a project file written by the program's model store; then the error path of a
 * missing file. An old project opened through the API gets the corrections of every open.
 */
public class ProjectAccessorImpTest {

    /**
     * JUnit makes a new empty directory for each test and deletes it afterwards, so tests can
     * reuse file names such as shop.jude.
     */
    @TempDir
    Path dir;

    /**
     * Read before any test has opened a project, and written back once all tests have run.
     */
    private static boolean suppressed;

    private static boolean batchMode;

    @BeforeAll
    static void keepTheSettings() {
        suppressed = ErrorHandler.isSuppressed();
        batchMode = AppContext.batchMode;
    }

    @AfterAll
    static void putBackTheSettings() {
        // The accessor sets the program up for use without views or messages (its static
        // start); the other tests run the program as it was. The store's batch mode is off
        // unless the API is used.
        ErrorHandler.setSuppressed(suppressed);
        AppContext.batchMode = batchMode;
        ModelDocument.setBatchMode(false);
    }

    /** The model as a caller of the API prints it: one line an element, indented by owner. */
    static String outline(INamedElement element, String indent) {
        StringBuilder text = new StringBuilder();
        // IModel is checked before IPackage because the model also takes the IPackage branch
        // below: the expected outlines list its packages under it. Anything else, even a use case,
        // is labeled "class".
        String kind = element instanceof IModel ? "model" : element instanceof IPackage
                ? "package" : "class";
        text.append(indent).append(kind).append(' ').append(element.getName()).append('\n');
        // Tags, then diagrams, then attributes and operations, then owned elements: the expected
        // strings rely on this fixed order.
        for (ITaggedValue taggedValue : element.getTaggedValues()) {
            text.append(indent).append("  tag ").append(taggedValue.getKey()).append('=')
                    .append(taggedValue.getValue()).append('\n');
        }
        for (IDiagram diagram : element.getDiagrams()) {
            text.append(indent).append("  diagram ").append(diagram.getDiagramType()).append('\n');
        }
        if (element instanceof IClass) {
            for (IAttribute attribute : ((IClass) element).getAttributes()) {
                text.append(indent).append("  attribute ").append(attribute.getName())
                        .append(" : ").append(attribute.getTypeExpression()).append('\n');
            }
            for (IOperation operation : ((IClass) element).getOperations()) {
                text.append(indent).append("  operation ").append(operation.getName()).append('(');
                // Parameters are written back to back with no separator; the outlines compared
                // here only have operations with one parameter, as in "add(item : Item)".
                for (IParameter parameter : operation.getParameters()) {
                    text.append(parameter.getName()).append(" : ")
                            .append(parameter.getTypeExpression());
                }
                text.append(") : ").append(operation.getReturnTypeExpression()).append('\n');
            }
        }
        if (element instanceof IPackage) {
            for (INamedElement owned : ((IPackage) element).getOwnedElements()) {
                // Each level of ownership adds two spaces: the model at none, a package at two,
                // its classes at four, their members at six.
                text.append(outline(owned, indent + "  "));
            }
        }
        return text.toString();
    }

    @Test
    void theModelOfTheProjectIsWalkedThroughTheApi() throws Exception {
        File file = dir.resolve("shop.jude").toFile();
        SampleProjects.writeShop(file);

        ProjectAccessor accessor = new ProjectAccessorImp();
        // The one-argument open is used here; the other tests pass true, which the read-only test
        // checks leaves the file unchanged.
        accessor.open(file.getPath());
        IModel model = accessor.getProject();

        assertEquals("model no_title\n"
                + "  diagram Class Diagram\n"
                + "  package shop\n"
                + "    class Order\n"
                + "      attribute count : int\n"
                + "      operation add(item : Item) : boolean\n"
                + "    class Item\n"
                + "  package bank\n"
                + "    class Account\n"
                + "      tag owner=alice\n", outline(model, ""));
        // Indexes follow the outline's order: shop is the model's first element, Order the first
        // in shop and Item the second.
        IPackage shop = (IPackage) model.getOwnedElements()[0];
        IClass order = (IClass) shop.getOwnedElements()[0];
        assertSame(order, order.getAttributes()[0].getOwner());
        assertSame(shop, order.getOwner());
        // The parameter's type is the very Item object reached through the package, so walking to
        // one element by two paths gives back one object.
        assertSame(shop.getOwnedElements()[1], order.getOperations()[0].getParameters()[0].getType());
        accessor.close();
    }

    @Test
    void anOldProjectGetsItsCorrectionsOnOpen() throws Exception {
        // A project saved with a class whose package is gone from the model.
        Project project = SampleProjects.newProject();
        // The class Orphan is put in package gone, then gone is detached from the model and both
        // its ownership and the package are unregistered, so the saved file holds a class whose
        // package is no longer in the model.
        UPackageImp gone = SampleProjects.addPackage(project.doc, project.doc.getModel(), "gone");
        SampleProjects.addClass(project.doc, gone, "Orphan");
        project.doc.getModel().removeOwnedElementOwnership(gone.getNamespaceOwnership());
        project.doc.unregister(gone.getNamespaceOwnership());
        project.doc.unregister(gone);
        File file = dir.resolve("old.jude").toFile();
        project.doc.saveAs(file.getPath());

        ProjectAccessor accessor = new ProjectAccessorImp();
        accessor.open(file.getPath(), true);
        // The correction puts the class into the model.
        assertTrue(outline(accessor.getProject(), "").contains("\n  class Orphan\n"));
        accessor.close();
    }

    @Test
    void theCollaborationBehindASequenceDiagramIsNoClassOfTheModel() throws Exception {
        // A sequence diagram made as the tree's Add Diagram > Sequence Diagram makes it.
        Project project = SampleProjects.newProject();
        SimpleSequenceDiagram sequence = new SimpleSequenceDiagram(project.doc);
        sequence.createDiagram((UModelElement) project.doc.getModel(), true);
        sequence.setDiagramType("Sequence Diagram");
        File file = dir.resolve("sequence.jude").toFile();
        project.doc.saveAs(file.getPath());

        ProjectAccessor accessor = new ProjectAccessorImp();
        accessor.open(file.getPath(), true);
        // The outline lists the diagram but no class, so the collaboration the sequence diagram is
        // made with does not appear among the model's owned elements. The class diagram line is
        // there for every new project, as in the shop outline.
        assertEquals("model no_title\n"
                + "  diagram Class Diagram\n"
                + "  diagram Sequence Diagram\n", outline(accessor.getProject(), ""));
        accessor.close();
    }

    @Test
    void theUseCasesOfAnExtendAndAnIncludeAreReadThroughTheApi() throws Exception {
        Project project = SampleProjects.newProject();
        UUseCase pay = new SimpleUseCase(project.doc).createUseCase(project.doc.getModel(), "Pay");
        UUseCase log = new SimpleUseCase(project.doc).createUseCase(project.doc.getModel(), "Log");
        // "Log" extends "Pay", as the use case diagram's Extend tool makes it.
        new SimpleExtend(project.doc).createExtend(pay, log);
        // "Pay" includes "Log", as the Include tool makes it.
        new SimpleInclude(project.doc).createInclude(pay, log);
        File file = dir.resolve("cases.jude").toFile();
        project.doc.saveAs(file.getPath());

        ProjectAccessor accessor = new ProjectAccessorImp();
        accessor.open(file.getPath(), true);
        // The loop keeps the last owned element named "Pay"; with none, base stays null and the
        // next line fails with a NullPointerException.
        IUseCase base = null;
        for (INamedElement owned : accessor.getProject().getOwnedElements()) {
            if ("Pay".equals(owned.getName())) {
                base = (IUseCase) owned;
            }
        }
        // The extends where Pay is the extended case are read from Pay, and the one found has Log
        // as its extension.
        IExtend extend = base.getExtendedCaseInvs()[0];
        assertEquals("Log", extend.getExtension().getName());
        assertSame(base, extend.getExtendedCase());
        assertEquals("Log", base.getIncludes()[0].getAddition().getName());
        // Pay is the including case and Log the addition, so nothing includes Pay and this list is
        // empty.
        assertEquals(0, base.getAdditionInvs().length);
        accessor.close();
    }

    @Test
    void aReadOnlyOpenLeavesTheFileAsItWasAndCloseLetsTheProjectGo() throws Exception {
        File file = dir.resolve("shop.jude").toFile();
        SampleProjects.writeShop(file);
        // The bytes and the modification time are taken before the open, so any write by the
        // accessor, even of the same bytes, changes one of them.
        byte[] before = Files.readAllBytes(file.toPath());
        long modified = file.lastModified();

        ProjectAccessor accessor = new ProjectAccessorImp();
        accessor.open(file.getPath(), true);
        assertEquals("no_title", accessor.getProject().getName());
        accessor.close();

        // After close the accessor holds no project and asks for it fail.
        assertThrows(ProjectNotFoundException.class, () -> accessor.getProject());
        assertArrayEquals(before, Files.readAllBytes(file.toPath()));
        assertEquals(modified, file.lastModified());
    }

    @Test
    void aMissingFileGivesProjectNotFound() {
        ProjectAccessor accessor = new ProjectAccessorImp();
        // A failed open leaves no project behind, as the next assertion checks.
        assertThrows(ProjectNotFoundException.class,
                () -> accessor.open(dir.resolve("missing.jude").toString()));
        assertThrows(ProjectNotFoundException.class, () -> accessor.getProject());
    }

    @Test
    void aFileThatIsNoProjectGivesNonCompatible() throws Exception {
        // The file holds only an XML declaration, which the accessor rejects as not compatible
        // rather than as missing; Files.writeString returns the path it wrote.
        Path text = Files.writeString(dir.resolve("notes.txt"), "<?xml version=\"1.0\"?>");
        ProjectAccessor accessor = new ProjectAccessorImp();
        assertThrows(NonCompatibleException.class, () -> accessor.open(text.toString()));
    }
}
