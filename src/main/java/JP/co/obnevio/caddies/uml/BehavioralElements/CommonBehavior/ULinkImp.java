package JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElementImp;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import unnamed.StringUtil;

/**
 * A link between two instances, through its two link ends.
 */
public class ULinkImp extends UModelElementImp implements ULink {

    public static final long serialVersionUID = -7713541622305882817L;

    /*
     * connection : ULinkEnd (two, the first one the source end)
     */
    public List connection = new ArrayList(2);

    public ULinkImp() {
        super();
    }

    public ULinkEnd getConnection(int n) {
        // This throws IndexOutOfBoundsException until at least n + 1 ends have been added.
        return (ULinkEnd) connection.get(n);
    }

    public List getConnections() {
        // This returns the live list. Changes made through it skip setChanged.
        return connection;
    }

    public void addConnection(ULinkEnd end) {
        // The initial capacity of 2 is no limit. A third end is appended like the others.
        connection.add(end);
        setChanged();
    }

    public void storeState(Hashtable hash) {
        super.storeState(hash);
        hash.put("lk_connection", StringUtil.copyList(connection));
    }

    public void restoreState(Hashtable hash) {
        setChanged();
        List lists = (List) hash.get("lk_connection");
        // A table without the key keeps the current ends.
        if (lists != null) {
            connection = StringUtil.copyList(lists);
        }
        super.restoreState(hash);
    }

    /**
     * The clone has its own list, holding the same ends.
     */
    public Object clone() {
        ULinkImp c = (ULinkImp) super.clone();
        c.connection = StringUtil.copyList(connection);
        return c;
    }
}
