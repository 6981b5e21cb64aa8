/*
 * Creates a new classifier from the property view and attaches it to the element whose tab is
 * selected. It becomes a classifier role's base, an object's classifier or an object flow state's
 * selected classifier. getTargetNamespace picks where the classifier is created, and
 * createClassifier makes it through ClassifierFactory. afterCreate then links it to the panel and
 * opens its property view. getTargetNamespace and afterCreate each read the selected tab at the
 * moment they run.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UObject;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClassifierRole;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleObject;

import unnamed.ClassifierFactory;
import unnamed.ClassifierRolePanel;
import unnamed.ModelDocument;
import unnamed.ObjectPanel;
import unnamed.ObjectFlowBasePanel;
import unnamed.PropertyTab;
import unnamed.AppContext;

/**
 * プロパティビューから新しい分類子を作成し、選択中の
 * ClassifierRole、オブジェクト、オブジェクトフロー状態に設定するコマンドです。
 */
public class OpenNewClassifierPropertyViewCommand extends
        CreateClassifierFromPrjCommand {

    public OpenNewClassifierPropertyViewCommand() {
        super();
        // The inherited selectInTree flag is switched off at construction, before any creation
        // step runs.
        selectInTree = false;
    }

    public UNamespace getTargetNamespace() {
        PropertyTab tabpanel = getSelectedTab();

        // A classifier role or an object yields its parent package through a Simple wrapper built
        // with a null first argument.
        if (tabpanel instanceof ClassifierRolePanel) {
            UClassifierRole cr = (UClassifierRole) tabpanel
                    .getModelElement();
            if (cr != null) {
                return new SimpleClassifierRole(null, cr)
                        .getParentPackage();
            }
        } else if (tabpanel instanceof ObjectPanel) {
            UObject o = (UObject) tabpanel.getModelElement();
            if (o != null) {
                return new SimpleObject(null, o).getParentPackage();
            }
        } else if (tabpanel instanceof ObjectFlowBasePanel) {
            UObjectFlowState ofs = (UObjectFlowState) tabpanel
                    .getModelElement();
            if (ofs != null) {
                // For an object flow state: the diagram of its first presentation, which must be
                // an activity diagram, then that activity graph's context. A context that is a
                // namespace is used as is; otherwise its parent package is used.
                UDiagram dia = ((IUPresentation) ofs.getPresentations().get(0))
                        .getDiagram();
                UActivityDiagram adia = (UActivityDiagram) dia;
                UModelElement elm = adia.getActivityGraph().getContext();
                if (elm instanceof UNamespace) {
                    return (UNamespace) elm;
                } else {
                    return SimpleModelElement.getParentPackage(elm);
                }
            }
        }
        // Other tab types, or a tab without an element, give null.
        return null;
    }

    public PropertyTab getSelectedTab() {
        return AppContext.viewManager.getPropertyView().getTarget()
                .getTabs().getSelectedTab();
    }

    public UClassifier createClassifier(
            ModelDocument t,
            UNamespace namespace) {
        return ClassifierFactory.createClassifier(t, namespace);
    }

    public void afterCreate() {
        if (createdClassifier == null) {
            return;
        }

        PropertyTab tabpanel = getSelectedTab();

        // Role and object panels are cleared before the new classifier is set; the object flow
        // panel rebuilds its combo before selecting the classifier in it.
        if (tabpanel instanceof ClassifierRolePanel) {
            ClassifierRolePanel panel = (ClassifierRolePanel) tabpanel;
            panel.clearBase();
            panel.setBase(createdClassifier);
        } else if (tabpanel instanceof ObjectPanel) {
            ObjectPanel panel = (ObjectPanel) tabpanel;
            panel.clearClassifier();
            panel.setClassifier(createdClassifier);
        } else if (tabpanel instanceof ObjectFlowBasePanel) {
            ObjectFlowBasePanel panel = (ObjectFlowBasePanel) tabpanel;
            panel.updateBaseClassCombo();
            panel.setSelectedClassifier(createdClassifier);
        } else {
            // Any other tab type stops here, so no property view is opened.
            return;
        }

        OpenClassifierPropertyViewCommand cmd = new OpenClassifierPropertyViewCommand();
        cmd.setTarget(createdClassifier);
        runCommand(cmd);
    }

}
