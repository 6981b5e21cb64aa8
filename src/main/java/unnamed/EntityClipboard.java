/*
 * Keeps an in-application list of copied entities alongside the system clipboard, to which it
 * hands Transferables while registering itself as their owner. When another owner takes over the
 * system clipboard, lostOwnership clears both this clipboard's own contents and the entity list.
 * Listeners added through addChangeListener receive the property "isEntity" when adding an entity
 * turns the list from empty to non-empty.
 */
package unnamed;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.Transferable;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.undo.StateEditable;

public class EntityClipboard extends Clipboard implements ClipboardOwner {
    //システムクリップボード
    public Clipboard systemClipboard;
    public List entities;
    /**
     * Created lazily by the first addChangeListener call; until then it stays null and fireChange
     * does nothing.
     */
    private PropertyChangeSupport changeSupport;

    //コンストラクタ
    public EntityClipboard() {
        super("Golf clipboard");
        systemClipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
        entities = new ArrayList();
    }

    public void clearClipboard() {
        // Clears this clipboard's own contents, not the system clipboard, and fires no change
        // event for the list becoming empty.
        setContents(null, null);
        entities.clear();
    }

    public boolean isEmpty() {
        return entities.isEmpty();
    }

    public void addEntity(StateEditable arg) {
        boolean pre = !isEmpty();
        entities.add(arg);
        boolean post = !isEmpty();
        // Only the first entity fires an event, since pre and post differ only when the list was
        // empty before the add.
        if (pre != post) {
            fireChange("isEntity", pre, post);
        }
    }

    public void setTransferable(Transferable arg) {
        // Passing this as owner is what makes lostOwnership run once another owner replaces the
        // system contents.
        systemClipboard.setContents(arg, this);
    }

    public Transferable getTransferable(Object arg) {
        return systemClipboard.getContents(arg);
    }

    public void lostOwnership(Clipboard clipboard, Transferable content) {
        clearClipboard();
    }

    public Iterator entityIterator() {
        return entities.iterator();
    }

    public void fireChange(String property, boolean oldVal, boolean newVal) {
        if (changeSupport != null && oldVal != newVal) {
            changeSupport.firePropertyChange(property,
                                             Boolean.valueOf(oldVal),
                                             Boolean.valueOf(newVal));
        }
    }

    public synchronized void addChangeListener(PropertyChangeListener listener) {
        if (changeSupport == null) {
            changeSupport = new PropertyChangeSupport(this);
        }
        changeSupport.addPropertyChangeListener(listener);
    }

    public synchronized void removeChangeListener(PropertyChangeListener listener) {
        if (changeSupport != null) {
            changeSupport.removePropertyChangeListener(listener);
        }
    }

    //デバッグ用文字列表示
    public synchronized String toString() {
        String result = "[EntityClipboard: size=" + entities.size() +
                        ",entities=\n";
        for (int i = 0; i < entities.size(); i++) {
            result += "> " + entities.get(i).toString();
            if (i + 1 != entities.size()) {
                result += "\n,";
            }
        }
        result += "]";
        return result;
    }
}
