package JP.co.obnevio.caddies.jomt.jmodel;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

import unnamed.VersionInfo;

/**
 * The model version information kept in a project file beside the entity graph: the model
 * version the file was last written with, the highest model version it was ever written with,
 * and the program versions that wrote it.
 * <p>
 * Models of version 20 and below are upgraded after loading (CorrectUML2Command), and mind map
 * styles of version 19 and below (CreateMindmapFromTemplateCommand). A file whose model version
 * is newer than this program's cannot be read.
 */
public class ModelManageInfo implements Serializable {

    public static final long serialVersionUID = -1147930826447521804L;

    /** The model version this program writes: the first one that needs none of the upgrades. */
    private static final int MODEL_VERSION = 21;

    /**
     * A new model starts at this program's model version, until a load replaces it.
     */
    private int currentModelVersion = MODEL_VERSION;

    private int maxModelVersion = MODEL_VERSION;

    /** Program version to the model version that program wrote, in the order of first save. */
    private Map<String, Integer> judeVersionHistory = new LinkedHashMap<String, Integer>();

    /**
     * @return the model version the model was last written with; for a new model, this
     *         program's
     */
    public int getCurrentModelVersion() {
        return currentModelVersion;
    }

    /**
     * @return the highest model version the model was ever written with
     */
    public int getMaxModelVersion() {
        return maxModelVersion;
    }

    /**
     * @return the program versions that wrote the model, each with the model version it wrote
     */
    public Map<String, Integer> getJudeVersionHistory() {
        return judeVersionHistory;
    }

    /**
     * Called by the model store before it writes the model: from now on the model is of this
     * program's model version, and this program's version joins the history.
     */
    public void recordSave() {
        currentModelVersion = MODEL_VERSION;
        // The highest version never goes down: a model with max 23 and current 20 keeps max 23
        // after a save.
        maxModelVersion = Math.max(maxModelVersion, MODEL_VERSION);
        // Saving again with the same program version only replaces its entry; a LinkedHashMap
        // keeps the key where it was first put, so the order stays that of first save.
        judeVersionHistory.put(String.valueOf(VersionInfo.getVersion()), Integer.valueOf(MODEL_VERSION));
    }

    /**
     * @return true when this program can read a model of this version, false when the model was
     *         written by a newer program
     */
    public boolean isReadable() {
        // Equal versions are readable; a model of version 22 or higher is not.
        return currentModelVersion <= MODEL_VERSION;
    }
}
