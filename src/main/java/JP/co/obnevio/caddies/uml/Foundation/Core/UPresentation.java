/*
 * Holds the state that every diagram presentation shares and keeps its links consistent from both
 * sides. Server and client lists are edited in pairs: adding a server also adds this presentation
 * to that server's clients, and removing a client also drops this presentation from the client's
 * servers. Every mutator raises the observable changed flag, and remove tears a presentation down
 * in a fixed order: links, then diagram, then model. Style values resolve through three layers:
 * the own map, the diagram's map, then the application settings. storeState and restoreState move
 * all fields into and out of a Hashtable for undo, and validate reports references whose other
 * side does not point back.
 */
package JP.co.obnevio.caddies.uml.Foundation.Core;

import JP.co.obnevio.caddies.uml.util.ExObservable;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Observable;

import unnamed.AliasNames;
import unnamed.AppContext;
import unnamed.AppLogger;
import unnamed.IdGenerator;
import unnamed.ModelDocument;
import unnamed.PresentationBase;
import unnamed.StringUtil;

/**
 * The common part of every presentation: the id, the model element shown, the diagram, the
 * links to server and client presentations, the style map and the extension properties.
 *
 * Every method that changes the presentation calls <code>setChanged</code> before the change, so
 * the model store (told through the changes propagator) can take its snapshot first.
 */
public abstract class UPresentation extends ExObservable implements IUPresentation, Serializable {

    public static final long serialVersionUID = 6213598401228517893L;

    /** Id in the model store; every presentation gets a new one when it is built. */
    public String id = IdGenerator.newId();

    /** The version of the element; a merge copies it along with the id. */
    public int version = 0;

    /** The model element shown; null for free shapes such as text or lines. */
    public UModelElement model;

    /** The diagram this presentation is on. */
    public UDiagram diagram;

    /** Presentations depending on this one. */
    public List clients = new ArrayList(0);

    /** Presentations this one depends on, in order; an entry may be null. */
    public List servers = new ArrayList(0);

    /** Own style values, key to value string. */
    public Map styleMap = new HashMap();

    /** Extension properties, key to value string. */
    public Map extensionProperties = new HashMap();

    /** Hyperlinks attached to this presentation. */
    public List hyperlinks = new ArrayList(0);

    public UPresentation() {
        super();
    }

    public String getId() {
        return id;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        // Unlike setId, the flag is raised here after the assignment.
        this.version = version;
        setChanged();
    }

    public void setId(String id) {
        setChanged();
        this.id = id;
    }

    public UModelElement getModel() {
        return model;
    }

    /**
     * The presentation observes its model, so it moves its observer registration along.
     */
    public void setModel(UModelElement model) {
        // Setting the same model again returns early, so no changed flag is raised and the
        // observer is not registered a second time.
        if (this.model == model) {
            return;
        }
        setChanged();
        // The old model is told to stop notifying this presentation before the new one starts, so
        // updates from the old model stop once it is replaced.
        if (this.model != null) {
            this.model.deleteObserver(this);
        }
        this.model = model;
        if (model != null) {
            model.addObserver(this);
        }
    }

    public UDiagram getDiagram() {
        return diagram;
    }

    public void setDiagram(UDiagram diagram) {
        // The same early return as in setModel; the diagram is not observed, so only the field
        // changes.
        if (this.diagram == diagram) {
            return;
        }
        setChanged();
        this.diagram = diagram;
    }

    /**
     * The name of the model element as View > Show Names As chooses to show it (its name, an
     * alias, or both: AliasNames), or "" without one.
     */
    public String getName() {
        // A model without a name string yields "" without consulting AliasNames, so the resolver
        // only ever sees named elements.
        if (model == null || model.getNameString() == null) {
            return "";
        }
        return AliasNames.resolveDisplayName(model);
    }

    public List getHyperlinks() {
        return hyperlinks;
    }

    public List getClients() {
        return clients;
    }

    public void addClient(IUPresentation client) {
        // Duplicates are refused, so a presentation appears in clients once however often
        // addServer links it, and no changed flag is raised for the repeat.
        if (clients.contains(client)) {
            return;
        }
        setChanged();
        clients.add(client);
    }

    public void removeClient(IUPresentation client) {
        // The flag is raised even when client was not in the list.
        setChanged();
        clients.remove(client);
        // The client no longer depends on this presentation either; only one occurrence goes, so
        // a client that lists this presentation twice (a self relation) keeps the other.
        if (client != null && client.getServers().contains(this)) {
            // The client's flag goes up before its servers list changes, so its snapshot is taken
            // first as well.
            client.setChanged();
            client.getServers().remove(this);
        }
    }

    public void removeAllClients() {
        // Iterates over a copy because removeClient edits clients while the loop runs.
        Object[] all = clients.toArray();
        for (int i = 0; i < all.length; i++) {
            removeClient((IUPresentation) all[i]);
        }
    }

    public boolean hasClient() {
        return !clients.isEmpty();
    }

    public List getServers() {
        return servers;
    }

    public IUPresentation getServer(int index) {
        // An index out of range answers null, the same as an empty slot, so a caller cannot tell
        // the two apart from the result.
        if (index < 0 || index >= servers.size()) {
            return null;
        }
        return (IUPresentation) servers.get(index);
    }

    /**
     * Inserts a server at the index. Empty slots before it hold null: a generalization keeps its
     * group in slot 3 while slot 2 is empty.
     */
    public void addServer(IUPresentation server, int index) {
        setChanged();
        // Pads up to the index first: with two servers and index 3, one null goes into slot 2 and
        // the server into slot 3. An index below the size inserts the server and shifts the later
        // ones up by one.
        while (servers.size() < index) {
            servers.add(null);
        }
        servers.add(index, server);
        // A null server only fills the slot; no client link is made for it.
        if (server != null) {
            server.addClient(this);
        }
    }

    /**
     * Takes a server out of the servers and this presentation out of the server's clients.
     *
     * @param server the presentation depended on
     */
    public void removeServer(IUPresentation server) {
        if (server == null) {
            return;
        }
        // The server's removeClient does both halves: it drops this presentation from its clients
        // and removes one occurrence of itself from our servers.
        server.removeClient(this);
    }

    public void isolate() {
        setChanged();
        // Works on a copy because each removeClient call takes that server out of servers while
        // the loop runs.
        Object[] all = servers.toArray();
        for (int i = 0; i < all.length; i++) {
            if (all[i] != null) {
                ((IUPresentation) all[i]).removeClient(this);
            }
        }
        // Null entries are position holders only; they go as well.
        servers.clear();
        // Clients go last; each one loses this presentation from its own servers.
        removeAllClients();
    }

    /**
     * The diagram and the model are told after the links are cut, so their lists no longer hold
     * this presentation.
     */
    public void remove() {
        setChanged();
        isolate();
        // The old values are kept in locals because the setters below clear the fields before the
        // diagram and the model are told.
        UDiagram oldDiagram = diagram;
        setDiagram(null);
        if (oldDiagram != null) {
            oldDiagram.removePresentation(this);
        }
        UModelElement oldModel = model;
        setModel(null);
        if (oldModel != null) {
            oldModel.removePresentation(this);
        }
    }

    public String getExtensionProperty(String key) {
        // Returns null both for an absent key and for a key stored with a null value.
        return (String) extensionProperties.get(key);
    }

    public void putExtensionProperty(String key, String value) {
        setChanged();
        extensionProperties.put(key, value);
    }

    /**
     * Called by the model (and by whatever else this presentation observes) when it changed. The
     * presentation marks itself changed, so its figures redraw at the next notification.
     */
    public void update(Observable observable, Object arg) {
        // The argument and the source are ignored: any change of an observed object marks the
        // whole presentation.
        setChanged();
    }

    ///////////////////////////////////////////////////////////////////////////
    // Style map

    public void addStyleMap(String key, String value) {
        setChanged();
        styleMap.put(key, value);
    }

    public String getStyleMapFromKey(String key) {
        return (String) styleMap.get(key);
    }

    public void removeStyleMap(String key) {
        setChanged();
        styleMap.remove(key);
    }

    public void clearStyleMap() {
        setChanged();
        styleMap.clear();
    }

    public String getValueStringWithAuto(String key) {
        // The first layer that has a value wins. With no own value for a key and the diagram's map
        // holding it, the diagram's value is returned and the settings are never read; the result
        // is null only when all three layers lack the key.
        String value = getStyleMapFromKey(key);
        if (value == null) {
            value = getDefaultStyleFromDiagram(key);
        }
        if (value == null) {
            value = getDefaultStyleFromSystem(key);
        }
        return value;
    }

    /**
     * The diagram's own style map holds the defaults for the presentations on it.
     */
    public String getDefaultStyleFromDiagram(String key) {
        // A null diagram, or one that is not a PresentationBase, contributes no default.
        if (diagram instanceof PresentationBase) {
            return ((PresentationBase) diagram).getStyleMapFromKey(key);
        }
        return null;
    }

    /**
     * The settings of the user (over the shipped defaults) hold the system defaults under the
     * style key itself.
     */
    public String getDefaultStyleFromSystem(String key) {
        // Before the settings are loaded, the system layer simply answers null.
        if (AppContext.properties == null) {
            return null;
        }
        return AppContext.properties.getStringWithDefault(key);
    }

    /**
     * Every style key is taken; kinds with a fixed look narrow this down.
     */
    public boolean isSupportedStyleKey(String key) {
        // Null is the only key refused here.
        return key != null;
    }

    ///////////////////////////////////////////////////////////////////////////
    // Copy and compare

    /**
     * Copies the look (style map and extension properties) of another presentation.
     *
     * @param p the presentation to copy from
     */
    public void attributesCopy(UPresentation p) {
        setChanged();
        // New maps are built from the other presentation's maps, so later puts or removes in
        // either one do not show in the other; the entries themselves are shared.
        styleMap = new HashMap(p.styleMap);
        extensionProperties = new HashMap(p.extensionProperties);
    }

    /**
     * @param p the presentation to compare with
     * @return true when the look (style map and extension properties) is the same
     */
    public boolean attributesEqual(UPresentation p) {
        // Map equality compares keys and values, so two presentations with the same look but
        // different ids and links count as equal; a null p gives false.
        return p != null && styleMap.equals(p.styleMap)
            && extensionProperties.equals(p.extensionProperties);
    }

    /**
     * The copy keeps the id, so a copy kept as undo state stands for the same entity; the lists
     * and maps are its own.
     */
    public Object clone() {
        // The new containers still hold the same presentation and hyperlink objects as this one,
        // so only membership is independent, not the elements.
        UPresentation c = (UPresentation) super.clone();
        c.clients = StringUtil.copyList(clients);
        c.servers = StringUtil.copyList(servers);
        c.styleMap = new HashMap(styleMap);
        c.extensionProperties = new HashMap(extensionProperties);
        c.hyperlinks = StringUtil.copyList(hyperlinks);
        return c;
    }

    ///////////////////////////////////////////////////////////////////////////
    // Undo state

    public void storeState(Hashtable h) {
        // The superclass state goes in first; every key added here begins with pr_. Collections
        // are copied, so later edits to this presentation do not alter the stored state.
        super.storeState(h);
        h.put("pr_id", id);
        // model and diagram pass through nullable, and restoreState reverses that with unmark.
        h.put("pr_model", nullable(model));
        h.put("pr_diagram", nullable(diagram));
        h.put("pr_clients", StringUtil.copyList(clients));
        h.put("pr_servers", StringUtil.copyList(servers));
        h.put("pr_styleMap", new HashMap(styleMap));
        h.put("pr_extensionProperties", new HashMap(extensionProperties));
        h.put("pr_hyperlinks", StringUtil.copyList(hyperlinks));
    }

    /**
     * Only keys that are present are restored; the lists and maps are copied again, so one state
     * can be restored more than once.
     */
    public void restoreState(Hashtable h) {
        setChanged();
        Object o;
        // A stored id replaces the current one; without the key the id stays as it is.
        if ((o = h.get("pr_id")) != null) {
            id = (String) o;
        }
        // containsKey is used rather than a null test, so a present entry is always applied, and
        // one that unmarks to null detaches the model.
        if (h.containsKey("pr_model")) {
            // Through setModel, so the observer registration moves along with the model.
            setModel((UModelElement) unmark(h.get("pr_model")));
        }
        if (h.containsKey("pr_diagram")) {
            // The diagram is assigned directly, without setDiagram; the changed flag was already
            // raised at the top.
            diagram = (UDiagram) unmark(h.get("pr_diagram"));
        }
        if ((o = h.get("pr_clients")) != null) {
            clients = StringUtil.copyList((List) o);
        }
        if ((o = h.get("pr_servers")) != null) {
            servers = StringUtil.copyList((List) o);
        }
        if ((o = h.get("pr_styleMap")) != null) {
            styleMap = new HashMap((Map) o);
        }
        if ((o = h.get("pr_extensionProperties")) != null) {
            extensionProperties = new HashMap((Map) o);
        }
        if ((o = h.get("pr_hyperlinks")) != null) {
            hyperlinks = StringUtil.copyList((List) o);
        }
        // The superclass restores last, the reverse of the order storeState uses.
        super.restoreState(h);
    }

    ///////////////////////////////////////////////////////////////////////////
    // Validation

    /**
     * Checks that the model and the diagram are in the store and list this presentation, and
     * that every server lists this presentation as a client. Each fault is reported, the check
     * goes on.
     *
     * @param doc the model store
     */
    public void validate(ModelDocument doc) {
        // Each check is independent, so one presentation can produce several messages in a single
        // call.
        if (model != null) {
            if (!doc.isRegistered(model)) {
                entityErrorMsg(this, "model");
            }
            // Membership is tested with contains, so the model must list this very object.
            if (!model.getPresentations().contains(this)) {
                inverseErrorMsg(this, "model");
            }
        }
        if (diagram != null) {
            if (!doc.isRegistered(diagram)) {
                entityErrorMsg(this, "diagram");
            }
            if (!diagram.getPresentations().contains(this)) {
                inverseErrorMsg(this, "diagram");
            }
        }
        // Null slots are skipped as position holders; only the server side of the links is checked
        // here.
        for (int i = 0; i < servers.size(); i++) {
            IUPresentation server = (IUPresentation) servers.get(i);
            if (server != null && !server.getClients().contains(this)) {
                inverseErrorMsg(this, "server");
            }
        }
    }

    /**
     * Reports a fault found by validate.
     *
     * @param owner the presentation at fault
     * @param message what is wrong
     */
    public void errorMsg(Object owner, String message) {
        // A null owner is named "null", and the id is only added for presentations, so other
        // owners print an empty id.
        String name = owner == null ? "null" : owner.getClass().getName();
        String ownerId = owner instanceof IUPresentation ? ((IUPresentation) owner).getId() : "";
        AppLogger.print("Invalid presentation " + name + " " + ownerId + ": " + message);
    }

    /**
     * Reports a reference to an entity that is not in the store.
     */
    public void entityErrorMsg(Object owner, String field) {
        errorMsg(owner, field + " is not in the model store");
    }

    /**
     * Reports a reference whose other side does not point back.
     */
    public void inverseErrorMsg(Object owner, String field) {
        errorMsg(owner, field + " does not refer back");
    }

    /**
     * Reports a reference that must not be null.
     */
    public void nullErrorMsg(Object owner, String field) {
        errorMsg(owner, field + " is null");
    }

    /**
     * Reports a list of references of this presentation that holds a wrong number of elements.
     *
     * @param list the list
     * @param field the name of the list
     */
    public void sizeErrorMsg(List list, String field) {
        // The size is printed so the message shows the actual count; a null list prints "null".
        errorMsg(this, field + " has a wrong number of elements: "
            + (list == null ? "null" : String.valueOf(list.size())));
    }

    ///////////////////////////////////////////////////////////////////////////
    // Serialization

    /*
     * Files of older versions may lack the maps and lists; field initializers do not run on
     * deserialization, so they are made empty here.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        if (clients == null) {
            clients = new ArrayList(0);
        }
        if (servers == null) {
            servers = new ArrayList(0);
        }
        if (styleMap == null) {
            styleMap = new HashMap();
        }
        if (extensionProperties == null) {
            extensionProperties = new HashMap();
        }
        if (hyperlinks == null) {
            hyperlinks = new ArrayList(0);
        }
    }
}
