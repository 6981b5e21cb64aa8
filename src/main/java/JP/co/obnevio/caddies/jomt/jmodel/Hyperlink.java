/*
 * Holds one link of type file, url or model, with a name, a path and a comment, and renders it as
 * a comma-separated tagged value. For file and url links the stored name and path are shown
 * directly. For model links the name is looked up in the current project, and the display name and
 * namespace path come from the element or presentation found. The owner is transient, so it is
 * lost when the link is serialized.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.util.IExObservable;

import java.io.Serializable;
import java.util.MissingResourceException;

import unnamed.AppContext;
import unnamed.ResourceManager;
import unnamed.ProjectManager;
import unnamed.StringUtil;

public class Hyperlink implements Serializable {

    private static final long serialVersionUID = 7686931783625932084L;

    private String type = "";

    private String name = "";

    private String path = "";

    private String comment = "";

    private transient IExObservable owner;

    public static final String SEPARATOR = ",";

    public static final String FILE = "file";

    public static final String URL = "url";

    public static final String MODEL = "model";

    /**
     * Produces e.g. "type=url,name=Docs,path=,comment=", with each value written as it is.
     */
    public String getTaggedValueString() {
        StringBuffer str = new StringBuffer();
        str.append("type=" + type);
        str.append(SEPARATOR);
        str.append("name=" + name);
        str.append(SEPARATOR);
        str.append("path=" + path);
        str.append(SEPARATOR);
        str.append("comment=" + comment);
        return str.toString();
    }

    /**
     * For model links the name field is the key searched from the project's document root; the
     * callers treat null as no match.
     */
    public IExObservable getExObservable() {
        IExObservable exO = ProjectManager.findExObservable(
            AppContext.projectManager.getProject().doc.getRoot(), name);
        return exO;
    }

    public String toString() {
        return getTaggedValueString();
    }

    /**
     * Copies every field from another link, owner included.
     */
    public void setValue(Hyperlink x) {
        type = x.getType();
        owner = x.getOwner();
        name = x.getName();
        path = x.getPath();
        comment = x.getComment();
    }

    public String getComment() {
        return comment;
    }

    /**
     * Setters normalise through StringUtil.normalize and store an empty string in place of null,
     * so the getters never return null; setType stores its value without normalising.
     */
    public void setComment(String x) {
        comment = StringUtil.normalize(x);
        if (comment == null) {
            comment = "";
        }
    }

    public String getName() {
        return name;
    }

    public void setName(String x) {
        name = StringUtil.normalize(x);
        if (name == null) {
            name = "";
        }
    }

    public IExObservable getOwner() {
        return owner;
    }

    public void setOwner(IExObservable x) {
        owner = x;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String x) {
        path = StringUtil.normalize(x);
        if (path == null) {
            path = "";
        }
    }

    public String getType() {
        return type;
    }

    public void setType(String x) {
        type = x;
        if (type == null) {
            type = "";
        }
    }

    /**
     * A model link whose target is gone shows the localised no-reference label. For an object that
     * is both a presentation and a model element, the model element's name wins because it is
     * assigned last; an object that is neither gives an empty name.
     */
    public String getHyperlinkName() {
        String str = "";
        if (!getType().equals(Hyperlink.MODEL)) {
            str = getName();
        } else {
            IExObservable exO = getExObservable();
            if (exO == null) {
                str = getTitle("projectview.item.no_reference.label");
            } else {
                if (exO instanceof UPresentation) {
                    if (exO instanceof IMMTopicPresentation) {
                        str = ((IMMTopicPresentation) exO).getLabel();
                    } else {
                        str = ((UPresentation) exO).getName();
                    }
                }
                if (exO instanceof UModelElement) {
                    str = ((UModelElement) exO).getNameString();
                }
            }
        }
        return str;
    }

    /**
     * For model links the first segment of the namespace's full name is dropped and, for
     * presentations, the diagram name is appended. E.g. namespace "Root::pkg" and diagram "Seq"
     * give "pkg::Seq"; a namespace "Root" has no "::", so the result is just "Seq".
     */
    public String getHyperlinkPath() {
        String str = "";
        if (!getType().equals(Hyperlink.MODEL)) {
            str = getPath();
        } else {
            IExObservable exO = getExObservable();
            if (exO == null) {
                str = "";
            } else {
                UNamespace space = null;
                if (exO instanceof IUPresentation) {
                    space = ((IUPresentation) exO).getDiagram().getNamespace();
                } else if (exO instanceof UModelElement) {
                    space = ((UModelElement) exO).getNamespace();
                }
                if (space != null) {
                    String fullName = space.getFullName();
                    int index = fullName.indexOf("::");
                    if (index != -1) {
                        str = fullName.substring(index + 2);
                    }
                }
                if (exO instanceof IUPresentation) {
                    String diagramName = ((UPresentation) exO).
                                         getDiagram().getNameString();
                    if (str.equals("")) {
                        str += diagramName;
                    } else {
                        str += "::" + diagramName;
                    }
                }
            }
        }

        return str;
    }

    public String getHyperlinkComment() {
        return getComment();
    }

    /**
     * Falls back to the key itself when the resource is missing, so a missing text never throws.
     */
    private static String getTitle(String key) {
        try {
            return
                ResourceManager.getInstance().
                getString(key);
        } catch (MissingResourceException e) {
            return key;
        }
    }
}
