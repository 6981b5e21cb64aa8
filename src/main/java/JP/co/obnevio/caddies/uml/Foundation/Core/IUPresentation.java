package JP.co.obnevio.caddies.uml.Foundation.Core;

import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;

import JP.co.obnevio.caddies.uml.util.IExObservable;

import java.io.Serializable;
import java.util.List;
import java.util.Observer;

import unnamed.PresentationBase;

/**
 * A presentation: how a model element (or nothing, for free shapes) is shown on one diagram.
 *
 * A presentation is an entity of the model store like the model elements: it has an id, is
 * observed by its figures, and stores and restores its state for undo. It observes its model, so
 * it hears about changes of the element it shows.
 *
 * Presentations depend on each other: the presentations a presentation is drawn between or on
 * are its <em>servers</em> (kept in order, e.g. the source and target of a line), and the
 * presentations that depend on it are its <em>clients</em>.
 */
public interface IUPresentation extends IExObservable, PresentationBase, Observer, Serializable {

    /**
     * @return the id of this presentation in the store
     */
    public String getId();

    /**
     * @param id the id of this presentation in the store
     */
    public void setId(String id);

    /**
     * @return the model element shown, or null for a presentation without one
     */
    public UModelElement getModel();

    /**
     * @param model the model element shown, or null
     * @throws IllegalModelTypeException when the presentation cannot show an element of that
     *     kind
     */
    public void setModel(UModelElement model) throws IllegalModelTypeException;

    /**
     * @return the diagram this presentation is on, or null
     */
    public UDiagram getDiagram();

    /**
     * @param diagram the diagram this presentation is on
     */
    public void setDiagram(UDiagram diagram);

    /**
     * @return the name shown for this presentation
     */
    public String getName();

    /**
     * @return the hyperlinks attached to this presentation (the live list of Hyperlink)
     */
    public List getHyperlinks();

    /**
     * @return the presentations that depend on this one (the live list)
     */
    public List getClients();

    /**
     * Adds a presentation that depends on this one.
     *
     * @param client the dependent presentation
     */
    public void addClient(IUPresentation client);

    /**
     * Removes a dependent presentation; this presentation is also taken out of the client's
     * servers.
     *
     * @param client the dependent presentation
     */
    public void removeClient(IUPresentation client);

    /**
     * Removes every dependent presentation, as removeClient does for each.
     */
    public void removeAllClients();

    /**
     * @return true when some presentation depends on this one
     */
    public boolean hasClient();

    /**
     * @return the presentations this one depends on, in order (the live list)
     */
    public List getServers();

    /**
     * @param index the position among the servers
     * @return the server at that position, or null when there is none
     */
    public IUPresentation getServer(int index);

    /**
     * Inserts a server at a position and registers this presentation as its client.
     *
     * @param server the presentation depended on
     * @param index the position among the servers
     */
    public void addServer(IUPresentation server, int index);

    /**
     * Cuts every link to servers and clients.
     */
    public void isolate();

    /**
     * Takes this presentation off its diagram and its model and cuts its links.
     */
    public void remove();

    /**
     * @param key the name of an extension property
     * @return its value, or null when not set
     */
    public String getExtensionProperty(String key);

    /**
     * Sets an extension property (free key/value data kept with the presentation, such as the
     * aliases).
     *
     * @param key the name of the property
     * @param value its value
     */
    public void putExtensionProperty(String key, String value);
}
