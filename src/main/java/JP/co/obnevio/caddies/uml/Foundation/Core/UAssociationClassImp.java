package JP.co.obnevio.caddies.uml.Foundation.Core;

import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.ULink;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import unnamed.StringUtil;

/**
 * An association class: a class that is also an association between classifiers, with the
 * association's ends (connections) and links kept as UAssociationImp keeps them.
 */
public class UAssociationClassImp extends UClassImp implements UAssociationClass {

    /**
     * Fixed so serialized association classes written earlier still load.
     */
    public static final long serialVersionUID = -6182470390542816615L;

    /*
     * connection : UAssociationEnd
     * links      : ULink
     */
    public List connection = new ArrayList(2);

    public List links = new ArrayList(0);

    public UAssociationClassImp() {
        super();
    }

    public List getConnections() {
        return connection;
    }

    /**
     * @return the end at the index, or null at or past the number of ends
     */
    public UAssociationEnd getConnection(int n) {
        // Ends are numbered from 0. With two ends, n of 0 and 1 gives them, and n of 2 or more
        // gives null.
        if (connection.size() > n) {
            return (UAssociationEnd) connection.get(n);
        }
        return null;
    }

    public void addConnection(UAssociationEnd end) {
        connection.add(end);
        setChanged();
    }

    public void removeConnection(UAssociationEnd end) {
        connection.remove(end);
        setChanged();
    }

    public void removeAllConnections() {
        connection.clear();
        setChanged();
    }

    public List getLinks() {
        return links;
    }

    public void addLink(ULink link) {
        links.add(link);
        setChanged();
    }

    public void removeLink(ULink link) {
        links.remove(link);
        setChanged();
    }

    public void removeAllLinks() {
        links.clear();
        setChanged();
    }

    /**
     * The ends survive together with the association class, besides its features.
     */
    public List getSurviveTogetherElements(boolean fromBoss, List list) {
        // The superclass adds the features first, then the ends follow, which a plain classifier
        // leaves out.
        super.getSurviveTogetherElements(fromBoss, list);
        addSubElementsIntoSurviveTogetherElements(fromBoss, list, connection);
        return list;
    }

    public void storeState(Hashtable hash) {
        super.storeState(hash);
        // restoreState reads these same keys back; renaming one on only one side loses that list
        // on restore.
        hash.put("c5", StringUtil.copyList(connection));
        hash.put("l4", StringUtil.copyList(links));
    }

    public void restoreState(Hashtable hash) {
        setChanged();
        List lists = (List) hash.get("c5");
        // A missing key leaves the current list unchanged, so a partial hash restores only what it
        // holds.
        if (lists != null) {
            connection = StringUtil.copyList(lists);
        }
        lists = (List) hash.get("l4");
        if (lists != null) {
            links = StringUtil.copyList(lists);
        }
        super.restoreState(hash);
    }

    /**
     * The clone has its own lists, holding the same ends and links.
     */
    public Object clone() {
        UAssociationClassImp c = (UAssociationClassImp) super.clone();
        c.connection = StringUtil.copyList(connection);
        c.links = StringUtil.copyList(links);
        return c;
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        // Field initializers do not run when an older file is read.
        in.defaultReadObject();
        // A stream written before this field existed leaves it null; an empty list lets getLinks
        // and addLink work on it.
        if (links == null) {
            links = new ArrayList(0);
        }
    }
}
