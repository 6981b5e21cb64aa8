package JP.co.obnevio.caddies.uml.Foundation.DataTypes;

import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.io.Serializable;
import java.util.Iterator;

import unnamed.AppContext;

/**
 * A text whose meaning is outside UML, such as the body of an expression or the value of a
 * tagged value.
 */
public class UUninterpreted implements Serializable, Cloneable {

    public static final long serialVersionUID = 6518047305927466342L;

    /** The text. */
    public String body;

    /**
     * Creates a text.
     *
     * @param body the text
     */
    public UUninterpreted(String body) {
        this.body = body;
    }

    /**
     * Returns the text.
     *
     * @return the text
     */
    public String getBody() {
        return body;
    }

    /**
     * Sets the text.
     *
     * @param body the text
     */
    public void setBody(String body) {
        this.body = body;
    }

    /**
     * Returns the model element whose definition this text is: the element of the current
     * project that holds this very text (not an equal one) as its definition.
     *
     * @return the element, or null when the text is no definition of the current project
     */
    public UModelElement getDefinitionInv() {
        // The manager or its project may be missing, such as before a project is open; both cases
        // give null.
        Project project = AppContext.projectManager == null ? null
            : AppContext.projectManager.getProject();
        if (project == null) {
            return null;
        }
        // Every entity of the project is scanned, so the cost grows with the model; the first
        // match is returned.
        for (Iterator it = project.doc.getAllEntities().iterator(); it.hasNext();) {
            Object entity = it.next();
            if (entity instanceof UModelElement
                    && ((UModelElement) entity).getDefinition() == this) {
                return (UModelElement) entity;
            }
        }
        return null;
    }

    /**
     * Two texts are equal when their contents are.
     */
    public boolean equals(Object obj) {
        if (!(obj instanceof UUninterpreted)) {
            return false;
        }
        UUninterpreted other = (UUninterpreted) obj;
        // Subclasses such as UGeometry take part: equality is by text only, not by class.
        return body == null ? other.body == null : body.equals(other.body);
    }

    public int hashCode() {
        return body == null ? 0 : body.hashCode();
    }

    /**
     * Returns the text, as the project tree reads the value of a tagged value.
     */
    public String toString() {
        // Null when the body is null.
        return body;
    }

    public Object clone() {
        try {
            // A shallow copy is enough: the body is a String, so setBody on the copy leaves this
            // one as it is.
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new InternalError();
        }
    }
}
