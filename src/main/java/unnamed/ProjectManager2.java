/*
 * Keeps one shared record of open projects, the current project, a loaded flag and
 * most-recently-used lists, and reports their changes as property-change events. Recent files are
 * two parallel lists, names and directories, kept index for index; recent templates are a single
 * list of names. Each list is capped by a maximum that stays zero until its setter runs. The
 * PropertyChangeSupport is created by the first addPropertyChangeListener call, and until then
 * every firePropertyChange does nothing.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * プロジェクトマネージャ。
 */
public class ProjectManager2 {
    private static ProjectManager2 instance;

    private Project project;
    /**
     * Keyed by the project's hashCode boxed as an Integer; removeProject looks projects up the
     * same way.
     */
    private Map projectsById = new HashMap();
    private boolean loaded = false;
    private PropertyChangeSupport propertySupport;
    private List recentFileDirs = new ArrayList();
    private List recentFileNames = new ArrayList();
    private List recentTemplates = new ArrayList();

    private int maxRecentFiles;
    private int maxRecentTemplates;

    private ProjectHolder projectHolder = null;

    private ProjectManager2() {
    }

    public void setMaxRecentFiles(int max){
        maxRecentFiles = max;
    }

    public void setMaxRecentTemplates(int max){
        maxRecentTemplates = max;
    }

    /**
     * Moves or adds a file to the front. If the same name and dir are already first, it returns
     * without events; otherwise any entry with that name leaves with its dir, the new pair goes to
     * index 0, and one entry past the cap is dropped: with a cap of 3, names [a, b, c] plus d give
     * [d, a, b, c] and then [d, a, b].
     */
    public void addRecentFile(String name, String dir) {
        if(!recentFileNames.isEmpty()) {
            if(recentFileNames.get(0).equals(name) && recentFileDirs.get(0).equals(dir)) {
                return;
            }
        }

        List temp1 = StringUtil.copyList(recentFileNames);
        List temp2 = StringUtil.copyList(recentFileDirs);

        String tempName;
        Iterator iter = temp1.iterator();
        while(iter.hasNext()) {
            tempName = (String)iter.next();
            if(tempName.equals(name)) {
                // indexOf is taken on the live list, which shifts as entries are removed, not on
                // the position within the list being walked.
                int temp = recentFileNames.indexOf(tempName);
                recentFileNames.remove(temp);
                recentFileDirs.remove(temp);
            }
        }

        recentFileNames.add(0, name);
        recentFileDirs.add(0, dir);

        // Only one entry is removed, so a list longer than a lowered cap shrinks by one per call;
        // with the cap still zero, the new entry is removed right after being added.
        if(recentFileNames.size() > maxRecentFiles) {
            recentFileNames.remove(maxRecentFiles);
            recentFileDirs.remove(maxRecentFiles);
        }
        // The old values are the lists StringUtil.copyList returned before any change; the new
        // values are the live lists themselves.
        firePropertyChange("recentFileName", temp1, recentFileNames);
        firePropertyChange("recentFileDgm", temp2, recentFileDirs);
    }

    /**
     * Same front-of-list rule as addRecentFile, applied to the single template list and trimmed by
     * maxRecentTemplates.
     */
    public void addRecentTemplate(String name) {
        if (!recentTemplates.isEmpty()) {
            if (recentTemplates.get(0).equals(name)) {
                return;
            }
        }

        List temp = StringUtil.copyList(recentTemplates);
        String templName;
        Iterator iter = temp.iterator();
        while (iter.hasNext()) {
            templName = (String) iter.next();
            if (templName.equals(name)) {
                int index = recentTemplates.indexOf(templName);
                recentTemplates.remove(index);
            }
        }
        recentTemplates.add(0, name);

        if (recentTemplates.size() > maxRecentTemplates) {
            recentTemplates.remove(maxRecentTemplates);
        }
        firePropertyChange("recentTemplateMMFileName", temp, recentTemplates);
    }

    public void saveRecentFiles() {
        boolean changed = false;
        // Walks backwards so each removal keeps names and dirs in step.
        for (int i = recentFileNames.size() - 1; i >= 0; i--) {
            // Only the name is tested, as a path on its own and not joined to its dir; a relative
            // name resolves against the working directory.
            if (!(new File((String)recentFileNames.get(i))).canRead()) {
                recentFileNames.remove(i);
                recentFileDirs.remove(i);
                changed = true;
            }
        }
        if (changed) {
            firePropertyChange("recentFileName", null, recentFileNames);
            firePropertyChange("recentFileDgm", null, recentFileDirs);
        }
    }

    public void saveRecentTemplates() {
        removeUnreadable(recentTemplates, "recentTemplateMMFileName");
    }

    private void removeUnreadable(List list, String propName) {
        boolean changed = false;
        // Walks an array taken from the list, so removals do not disturb the loop; remove(Object)
        // drops the first entry equal to the name.
        String [] fileNames = (String [])list.toArray(new String[0]);
        for (int i = 0; i < fileNames.length; i++) {
            String name = fileNames[i];
            if (!(new File(name)).canRead()) {
                list.remove(name);
                changed = true;
            }
        }
        if (changed) {
            firePropertyChange(propName, null, list);
        }
    }

    public List getRecentFileNames() {return recentFileNames;}
    public List getRecentTemplates() {return recentTemplates;}
    public List getRecentFileDirs() {return recentFileDirs;}

    /**
     * Created on the first call; the constructor is private, so this is the only way to get a
     * manager.
     */
    public static ProjectManager2 getInstance() {
        if(instance == null) {
            instance = new ProjectManager2();
        }
        return instance;
    }

    public Project getProject() {
        // A ProjectHolder, when one is set, supplies the project in place of the stored field.
        if (projectHolder == null) {
            return project;
        }
        return projectHolder.getProject();

    }
    public void setProject(Project p) {
        projectsById.put(new Integer(p.hashCode()), p);
        this.project = p;
        // The controllers SimpleUmlUtil gives work in the current project's model store.
        SimpleUmlUtil.setEntityStore(p.doc);
        // The loaded flag follows whether any project is registered, so its event fires only when
        // that answer changes.
        setLoaded(hasProjects());
    }
    public void removeProject(Project p) {
        projectsById.remove(new Integer(p.hashCode()));
        setLoaded(hasProjects());
        // If it is the current project, it is cleared only after the loaded event fires, so
        // listeners can still read the removed project through getProject.
        if (this.project == p) {
            this.project = null;
        }
    }
    public void setLoaded(boolean b) {
        if(b == loaded) return;
        boolean oldValue = loaded;
        loaded = b;
        firePropertyChange("isLoadedPrj", oldValue, loaded); //$NON-NLS-1$
    }

    public boolean hasProjects() {
        return projectsById.size() > 0 ? true : false;
    }

    public void firePropertyChange(String name, Object oldValue, Object newValue) {
        if (propertySupport != null) {
            propertySupport.firePropertyChange(name, oldValue, newValue);
        }
    }

    /**
     * setLoaded reaches this overload because its arguments are primitive booleans; they are boxed
     * for PropertyChangeSupport.
     */
    public void firePropertyChange(String name, boolean oldValue, boolean newValue) {
        if(propertySupport == null) return;
        if(oldValue != newValue) {
            propertySupport.firePropertyChange(name,
                    Boolean.valueOf(oldValue), Boolean.valueOf(newValue));
        }
    }

    public synchronized void addPropertyChangeListener(PropertyChangeListener listener) {
        if (propertySupport == null) {
            propertySupport = new PropertyChangeSupport(this);
        }
        propertySupport.addPropertyChangeListener(listener);
    }

    /**
     * Stops telling the listener of changes; a listener never added is ignored.
     */
    public synchronized void removePropertyChangeListener(PropertyChangeListener listener) {
        if (propertySupport != null) {
            propertySupport.removePropertyChangeListener(listener);
        }
    }

}
