/*
 * A tree node that counts its children per label, such as "class" or "sequence diagram", so
 * positions inside label groups can be computed from sums instead of scans. insert and remove(int)
 * keep the counters in step through increaseCount and decreaseCount. countBeforeType and
 * countThroughType add the counters in a fixed group order, and countThroughType adds a
 * name-ordered place inside the group through countPrecedingSiblings. Children are cast to
 * ElementTreeNode2 with a NodeUserData user object, and each needs its label set before it is
 * inserted.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.util.Enumeration;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.MutableTreeNode;

public class ElementTreeNode2
    extends DefaultMutableTreeNode {

    //各要素のインクリメントカウント
    public int classCount = 0;
    public int packageCount = 0;
    public int modelCount = 0;
    public int subsystemCount = 0;
    public int usecaseCount = 0;
    public int actorCount = 0;
    public int mindmapCount = 0;
    public int usecaseDiagramCount = 0;
    public int classDiagramCount = 0;
    public int statechartDiagramCount = 0;
    public int activityDiagramCount = 0;
    public int sequenceDiagramCount = 0;
    public int collaborationDiagramCount = 0;
    public int componentDiagramCount = 0;
    public int deploymentDiagramCount = 0;
    public int attributeCount = 0;
    public int methodCount = 0;
    public int interfaceCount = 0;
    public int topicCount = 0;
    public int objectCount = 0;
    public int parameterCount = 0;
    public int otherCount = 0;
    public int frameCount = 0;

    /**
     * Group key read by the parent's counters and by countPrecedingSiblings; changing it while the
     * node is attached leaves the parent's counters stale.
     */
    private String label = null;


    public ElementTreeNode2() {
    }


    public ElementTreeNode2(Object userObject) {
        super(userObject);
    }


    public ElementTreeNode2(Object userObject, boolean allowsChildren) {
        super(userObject, allowsChildren);
    }


    public void setUserObject(Object userObject) {

        // Non-root nodes ignore String values, so an in-place JTree edit, which DefaultTreeModel
        // passes on as a String, cannot replace a child's NodeUserData; the root may still take a
        // String.
        if (userObject instanceof String && !isRoot()) {
            return;
        }

        super.setUserObject(userObject);
    }


    public void setLabel(String label) {

        this.label = label;
    }


    public String getLabel() {

        return label;
    }

    /**
     * Topics are counted on insert and remove but take no part in either position sum.
     */
    public int getTopicCount() {
        return topicCount;
    }


    /**
     * Adds counters in the order frame, attribute, method, package, model, subsystem, mindmap, the
     * eight diagram kinds, actor, usecase, interface, class, object, other, and stops after adding
     * the requested type's own counter, so the result marks the end of that type's group. Example:
     * 1 frame, 2 attributes and 3 methods give 6 for "method". Any other type, "topic" included,
     * gets the sum of all these counters.
     */
    public int countBeforeType(UElement element, String type) {

        int count = 0;

        count += frameCount;

        // Types must equal the labels exactly, including case and the space in names like "class
        // diagram".
        if (type.equals("frame")) {
            return count;
        }

        count += attributeCount;

        if (type.equals("attribute")) {
            return count;
        }

        count += methodCount;

        if (type.equals("method")) {
            return count;
        }

        count += packageCount;

        if (type.equals("package")) {
            return count;
        }

        count += modelCount;

        if (type.equals("model")) {
            return count;
        }

        count += subsystemCount;

        if (type.equals("subsystem")) {
            return count;
        }

        count += mindmapCount;

        if (type.equals("mindmap")) {
            return count;
        }

        count += usecaseDiagramCount;

        if (type.equals("usecase diagram")) {
            return count;
        }

        count += classDiagramCount;

        if (type.equals("class diagram")) {
            return count;
        }


        count += componentDiagramCount;

        if (type.equals("component diagram")) {
            return count;
        }


        count += deploymentDiagramCount;

        if (type.equals("deployment diagram")) {
            return count;
        }

        count += statechartDiagramCount;

        if (type.equals("statechart diagram")) {
            return count;
        }

        count += activityDiagramCount;

        if (type.equals("activity diagram")) {
            return count;
        }

        count += sequenceDiagramCount;

        if (type.equals("sequence diagram")) {
            return count;
        }

        count += collaborationDiagramCount;

        if (type.equals("collaboration diagram")) {
            return count;
        }

        count += actorCount;

        if (type.equals("actor")) {
            return count;
        }

        count += usecaseCount;

        if (type.equals("usecase")) {
            return count;
        }

        count += interfaceCount;

        if (type.equals("interface")) {
            return count;
        }

        count += classCount;

        if (type.equals("class")) {
            return count;
        }

        count += objectCount;

        if (type.equals("object")) {
            return count;
        }

        count += otherCount;

        if (type.equals("other")) {
            return count;
        }

        return count;
    }


    /**
     * Adds the counters of the groups ahead of type plus the number of same-labeled children that
     * sort at or before element by name. The order is that of countBeforeType without frame and
     * other, with parameter last. Example: 2 attributes, 3 methods and one package named before
     * the new one give 2+3+1 = 6 for "package". For "attribute" and "method" the type's own count
     * is included and names are not compared.
     */
    public int countThroughType(UElement element, String type) {

        int count = 0;

        count += attributeCount;

        if (type.equals("attribute")) {
            return count;
        }

        count += methodCount;

        if (type.equals("method")) {
            return count;
        }

        // From here on each test comes before its type's counter is added, so only earlier groups
        // are summed.
        if (type.equals("package")) {
            return count + countPrecedingSiblings(element, type);
        }

        count += packageCount;

        if (type.equals("model")) {
            return count + countPrecedingSiblings(element, type);
        }

        count += modelCount;

        if (type.equals("subsystem")) {
            return count + countPrecedingSiblings(element, type);
        }

        count += subsystemCount;

        if (type.equals("mindmap")) {
            return count + countPrecedingSiblings(element, type);
        }

        count += mindmapCount;

        if (type.equals("usecase diagram")) {
            return count + countPrecedingSiblings(element, type);
        }

        count += usecaseDiagramCount;

        if (type.equals("class diagram")) {
            return count + countPrecedingSiblings(element, type);
        }

        count += classDiagramCount;

        if (type.equals("component diagram")) {
            return count + countPrecedingSiblings(element, type);
        }


        count += componentDiagramCount;

        if (type.equals("deployment diagram")) {
            return count + countPrecedingSiblings(element, type);
        }


        count += deploymentDiagramCount;

        if (type.equals("statechart diagram")) {
            return count + countPrecedingSiblings(element, type);
        }

        count += statechartDiagramCount;

        if (type.equals("activity diagram")) {
            return count + countPrecedingSiblings(element, type);
        }

        count += activityDiagramCount;

        if (type.equals("sequence diagram")) {
            return count + countPrecedingSiblings(element, type);
        }

        count += sequenceDiagramCount;

        if (type.equals("collaboration diagram")) {
            return count + countPrecedingSiblings(element, type);
        }

        count += collaborationDiagramCount;

        if (type.equals("actor")) {
            return count + countPrecedingSiblings(element, type);
        }

        count += actorCount;

        if (type.equals("usecase")) {
            return count + countPrecedingSiblings(element, type);
        }

        count += usecaseCount;

        if (type.equals("interface")) {
            return count + countPrecedingSiblings(element, type);
        }

        count += interfaceCount;

        if (type.equals("class")) {
            return count + countPrecedingSiblings(element, type);
        }

        count += classCount;

        if (type.equals("object")) {
            return count + countPrecedingSiblings(element, type);
        }

        count += objectCount;

        if (type.equals("parameter")) {
            return count + countPrecedingSiblings(element, type);
        }

        // An unmatched type gets every counter above plus parameterCount.
        count += parameterCount;

        return count;
    }


    /**
     * Walks the children in order, counting those labeled type until one's element name is greater
     * than element's name, ignoring case; children with other labels are skipped and do not stop
     * the walk. Example: class children Alpha, beta, Gamma and a new class Beta count Alpha and
     * beta, since equal names count, and stop at Gamma, giving 2. The count is a sorted position
     * only if that group is already in name order.
     */
    public int countPrecedingSiblings(UElement element, String type) {

        // Elements that are not UModelElement have no name to compare and get 0.
        if (!(element instanceof UModelElement)) {
            return 0;
        }


        UModelElement modelElement = (UModelElement) element;

        String name = modelElement.getNameString();

        int count = 0;

        for (Enumeration e = children(); e.hasMoreElements();) {
            Object child = e.nextElement();

            if (child instanceof ElementTreeNode2) {
                ElementTreeNode2 childNode = (ElementTreeNode2) child;

                if (childNode.getLabel().equals(type)) {

                    // Every child carrying this label must hold a NodeUserData for this cast.
                    NodeUserData userData
                        = (NodeUserData) childNode.getUserObject();

                    UElement childElement = userData.getElement();

                    // A matching child without a UModelElement is counted but never ends the walk.
                    if (childElement instanceof UModelElement) {
                        UModelElement childModelElement = (UModelElement) childElement;

                        String childName = childModelElement.getNameString();

                        if (childName.compareToIgnoreCase(name) > 0) {
                            break;
                        }
                    }

                    count++;
                }
            }
        }

        return count;
    }


    /**
     * DefaultMutableTreeNode.add also lands here, inserting at the end. Counting after
     * super.insert leaves counters untouched when the insert throws, and a child moved from
     * another parent is first removed there through remove(int), so both parents stay balanced.
     */
    public void insert(MutableTreeNode newChild, int childIndex) {
        super.insert(newChild, childIndex);

        ElementTreeNode2 node = (ElementTreeNode2) newChild;

        String label = node.getLabel();

        increaseCount(label);
    }


    public void remove(int childIndex) {
        // The child is fetched first, so a bad index throws before any counter changes;
        // remove(MutableTreeNode) and removeAllChildren also go through here.
        ElementTreeNode2 child = (ElementTreeNode2) getChildAt(childIndex);
        String label = child.getLabel();

        decreaseCount(label);
        super.remove(childIndex);
    }


    /**
     * Compares by identity and returns the first match, or null when no child holds element.
     */
    public ElementTreeNode2 findChildForElement(UModelElement element) {
        ElementTreeNode2 found = null;

        for (Enumeration e = children(); e.hasMoreElements();) {

            Object child = e.nextElement();

            if (child instanceof ElementTreeNode2) {

                NodeUserData userData =
                    (NodeUserData) ((ElementTreeNode2) child).
                        getUserObject();

                if (element == userData.getElement()) {
                    found = (ElementTreeNode2) child;
                    break;
                }
            }
        }

        return found;
    }


    /**
     * Same search keyed on the NodeUserData presentation.
     */
    public ElementTreeNode2 findChildForPresentation(IUPresentation uPresentation) {
        ElementTreeNode2 found = null;

        for (Enumeration e = children(); e.hasMoreElements();) {

            Object child = e.nextElement();

            if (child instanceof ElementTreeNode2) {

                NodeUserData userData =
                    (NodeUserData) ((ElementTreeNode2) child).
                        getUserObject();

                if (uPresentation == userData.getPresentation()) {
                    found = (ElementTreeNode2) child;
                    break;
                }
            }
        }

        return found;
    }


    /**
     * Maps a label to its counter by exact string; labels outside this list change nothing, and a
     * null label throws.
     */
    private void increaseCount(String label) {

        if (label.equals("class")) {
            classCount++;
        } else if (label.equals("actor")) {
            actorCount++;
        } else if (label.equals("usecase")) {
            usecaseCount++;
        } else if (label.equals("package")) {
            packageCount++;
        } else if (label.equals("model")) {
            modelCount++;
        } else if (label.equals("subsystem")) {
            subsystemCount++;
        } else if (label.equals("attribute")) {
            attributeCount++;
        } else if (label.equals("method")) {
            methodCount++;
        } else if (label.equals("interface")) {
            interfaceCount++;
        } else if (label.equals("class diagram")) {
            classDiagramCount++;
        } else if (label.equals("component diagram")) {
            componentDiagramCount++;
        } else if (label.equals("deployment diagram")) {
            deploymentDiagramCount++;
        } else if (label.equals("mindmap")) {
            mindmapCount++;
        } else if (label.equals("usecase diagram")) {
            usecaseDiagramCount++;
        } else if (label.equals("statechart diagram")) {
            statechartDiagramCount++;
        } else if (label.equals("activity diagram")) {
            activityDiagramCount++;
        } else if (label.equals("sequence diagram")) {
            sequenceDiagramCount++;
        } else if (label.equals("collaboration diagram")) {
            collaborationDiagramCount++;
        } else if (label.equals("topic")) {
            topicCount++;
        } else if (label.equals("object")) {
            objectCount++;
        } else if (label.equals("other")) {
            otherCount++;
        } else if (label.equals("frame")) {
            frameCount++;
        }
    }


    /**
     * Undoes increaseCount for the same label, so each counter equals the number of children with
     * that label as long as labels are not changed while attached.
     */
    private void decreaseCount(String label) {

        if (label.equals("class")) {
            classCount--;
        } else if (label.equals("actor")) {
            actorCount--;
        } else if (label.equals("usecase")) {
            usecaseCount--;
        } else if (label.equals("package")) {
            packageCount--;
        } else if (label.equals("model")) {
            modelCount--;
        } else if (label.equals("subsystem")) {
            subsystemCount--;
        } else if (label.equals("attribute")) {
            attributeCount--;
        } else if (label.equals("method")) {
            methodCount--;
        } else if (label.equals("interface")) {
            interfaceCount--;
        } else if (label.equals("class diagram")) {
            classDiagramCount--;
        } else if (label.equals("component diagram")) {
            componentDiagramCount--;
        } else if (label.equals("deployment diagram")) {
            deploymentDiagramCount--;
        } else if (label.equals("mindmap")) {
            mindmapCount--;
        } else if (label.equals("usecase diagram")) {
            usecaseDiagramCount--;
        } else if (label.equals("statechart diagram")) {
            statechartDiagramCount--;
        } else if (label.equals("activity diagram")) {
            activityDiagramCount--;
        } else if (label.equals("sequence diagram")) {
            sequenceDiagramCount--;
        } else if (label.equals("collaboration diagram")) {
            collaborationDiagramCount--;
        } else if (label.equals("topic")) {
            topicCount--;
        } else if (label.equals("object")) {
            objectCount--;
        } else if (label.equals("other")) {
            otherCount--;
        } else if (label.equals("frame")) {
            frameCount--;
        }
    }
}
