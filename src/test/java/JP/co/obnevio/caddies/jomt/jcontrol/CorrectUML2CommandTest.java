package JP.co.obnevio.caddies.jomt.jcontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.SampleProjects;
import JP.co.obnevio.caddies.jomt.jmodel.ISwimlanePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jmodel.SwimlanePresentation;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityGraph;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UPartition;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;

import java.io.File;
import java.nio.file.Path;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import unnamed.ModelDocument;
import unnamed.ProjectManager;

/**
 * The UML 2 correction, run as the loaders run it on a model just read: a model of version 20
 * gets frames on its diagrams and its partitions under a global swimlane; a model of the
 * current version is left alone.
 */
public class CorrectUML2CommandTest {

    @TempDir
    Path dir;

    /** The activity diagram of the order process, with a lane for each of its two partitions. */
    private Project oldProcess(int modelVersion) throws Exception {
        // The order process sample has one activity graph with two partitions. A lane is added for
        // each partition, as an older model held them.
        Project project = SampleProjects.writeOrderProcess(dir.resolve("p.jude").toFile());
        ModelDocument doc = project.doc;
        UActivityGraph graph = graph(doc);
        SwimlanePresentation before = null;
        // Lane i starts at x = 175 * i and is 175 wide and 300 long. The two lanes meet at x = 175
        // and cover 0 to 350 together.
        for (int i = 0; i < graph.getPartitions().size(); i++) {
            UPartition partition = (UPartition) graph.getPartitions().get(i);
            SwimlanePresentation lane = new SwimlanePresentation();
            doc.register(lane);
            lane.setModel(partition);
            partition.addPresentation(lane);
            UDiagram diagram = graph.getDiagram();
            lane.setDiagram(diagram);
            diagram.addPresentation(lane);
            lane.setLocation(new Pnt2d(175 * i, 0));
            lane.setSpan(175);
            lane.setLength(300);
            // Each lane is chained after the one before, so the lanes read in partition order.
            if (before != null) {
                before.insertNextLane(lane);
            }
            before = lane;
        }
        // written as a program of that model version wrote it, and read as the loaders read it
        File file = dir.resolve("old.jude").toFile();
        // The root is written with the given model version, then read back through a fresh
        // document. The correction sees the model only as a loader would.
        SampleProjects.writeAsModelVersion(doc.getRoot(), modelVersion, file);
        ModelDocument read = new ModelDocument();
        read.load(file.getPath());
        return new Project(read);
    }

    /**
     * Returns the first activity graph among the document's entities, or null if there is none.
     */
    private static UActivityGraph graph(ModelDocument doc) {
        for (Object entity : doc.getAllEntities()) {
            if (entity instanceof UActivityGraph) {
                return (UActivityGraph) entity;
            }
        }
        return null;
    }

    private static void correct(Project project) {
        CorrectUML2Command command = new CorrectUML2Command();
        command.setProject(project);
        // "false" is the argument the loaders pass.
        command.setArgument("false");
        command.perform();
    }

    @Test
    void aModelOfVersion20GetsFramesAndAGlobalSwimlane() throws Exception {
        Project project = oldProcess(20);
        UActivityGraph graph = graph(project.doc);
        // The partitions are copied before the correction runs, because afterwards the graph lists
        // only the global one.
        Object[] partitions = graph.getPartitions().toArray();

        correct(project);

        UActivityDiagram diagram = (UActivityDiagram) graph.getDiagram();
        assertNotNull(SimpleDiagram.getFramePresentation(diagram));
        // the class diagram of the new project
        assertNotNull(SimpleDiagram.getFramePresentation(ProjectManager.findDiagram(project.doc.getModel())));
        // The two old partitions become the sub-groups of a single global partition, kept in their
        // old order.
        assertEquals(1, graph.getPartitions().size());
        UPartition global = (UPartition) graph.getPartitions().get(0);
        assertEquals(Arrays.asList(partitions), global.getSubGroup());
        assertSame(global, ((UPartition) partitions[1]).getSuperPartition());
        assertFalse(global.isDimension());
        ISwimlanePresentation lane = (ISwimlanePresentation) global.getPresentations().get(0);
        // the global lane spans the old lanes, its name block just above them
        assertEquals(350, lane.getSpan(), 1e-9);
        assertEquals(-lane.getMyNameBlockHeight(), lane.getLocation().y, 1e-9);
        assertSame(diagram, lane.getDiagram());
    }

    @Test
    void aModelOfTheCurrentVersionIsLeftAlone() throws Exception {
        // Version 21 is the current version, so no frame is added and both partitions stay
        // top-level.
        Project project = oldProcess(21);
        UActivityGraph graph = graph(project.doc);

        correct(project);

        assertNull(SimpleDiagram.getFramePresentation(graph.getDiagram()));
        assertEquals(2, graph.getPartitions().size());
        assertNull(((UPartition) graph.getPartitions().get(0)).getSuperPartition());
    }
}
