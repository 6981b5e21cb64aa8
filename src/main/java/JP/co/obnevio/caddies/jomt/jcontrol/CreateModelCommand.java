/*
 * Creates a UML model element with its package-style presentation on a diagram, inside one
 * document transaction. The owner is either the nearest package above the diagram's namespace or
 * the model or subsystem presentation the new one is drawn inside; anything else is refused with a
 * message. The new model is named from a resource label and the project's model counter, then
 * registered, added to the diagram and checked for well-formedness before the commit. A
 * UMLSemanticsException leads to another attempt with the next counter value.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.IModelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPackagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISubsystemPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.ModelManagement.USubsystem;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModel;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

import unnamed.ResourceManager;
import unnamed.ModelDocument;
import unnamed.ErrorHandler;
import unnamed.AppContext;

/**
 * モデルの作成コマンドクラス
 *
 */
public class CreateModelCommand extends CreatePackageCommand {

    /** Tries left for a free default name. */
    private int retries = 100;

    /**
     * モデルを生成します。<br>
     *
     */
    public void execute() {
        // Tracks whether a transaction is open, so the general handler aborts only one that was
        // begun.
        boolean inTransaction = false;
        try {
            Project project = AppContext.projectManager.getProject();
            ModelDocument model = project.doc;

            if (packagePresentation == null
                 || model == null
                 || diagram == null) {
                 return;
            }

            SimpleDiagram sDiagram = new SimpleDiagram(model, diagram);
            UNamespace namespace = null;

            // Without a containing presentation, the owner is found by climbing from the diagram's
            // namespace to the first package; only a model or a subsystem is accepted, and
            // reaching the top without finding a package also fails this check.
            if (rectPresentation == null) {
                namespace = sDiagram.getNamespace();
                while (namespace != null && !(namespace instanceof UPackage)) {
                    namespace = namespace.getNamespace();
                }
                if (!(namespace instanceof UModel) && !(namespace instanceof USubsystem)) {
                    ErrorHandler
                            .showErrorMessage("uml", "invalid_model.message");
                    return;
                }
            } else {
                // Inside a container, only a model or subsystem presentation may hold the new one;
                // the new presentation is added to it, and a subsystem container also takes in
                // elements according to their location.
                if (!(rectPresentation instanceof IModelPresentation) 
                	&& !(rectPresentation instanceof ISubsystemPresentation)) {
                    ErrorHandler
                        .showErrorMessage("uml", "invalid_model.message");
                    return;
                }
                namespace = (UPackage) rectPresentation.getModel();
                packagePresentation.setContainer(rectPresentation);
                ((IPackagePresentation) rectPresentation)
                        .addSubElement(packagePresentation);
                if (rectPresentation instanceof ISubsystemPresentation) {
                    ((ISubsystemPresentation) rectPresentation)
                            .addElementsDueToLocation(packagePresentation);
                }
            }

            model.beginTransaction();
            inTransaction = true;

            SimpleModel sModel = new SimpleModel(model);
            UModel uModel = sModel.createModel((UPackage) namespace);
            String modelLabel =
                ResourceManager.getInstance().getString("uml.model.label");
            // Postfix increment: a counter of 5 names the model with the label followed by 5; a
            // retry after a failure then tries 6.
            sModel.setName(modelLabel + project.modelNum++);

            // The presentation is registered before it is added to the diagram with the new model,
            // and is then given its default body colour.
            model.register(packagePresentation);
            sDiagram.addPresentation(packagePresentation, uModel);
            packagePresentation.setBodyColorWithDefault();

            namespace.ensureWellFormed();
            uModel.ensureWellFormed();

            model.endTransaction();
            // The refresh happens only after a successful commit.
            AppContext.viewManager.refresh(redraw);
        } catch (UMLSemanticsException ex) {
            // The default name is taken (the model counter starts again in each session): the
            // transaction is given up and the next name tried, at most 100 times, as
            // CreatePackageCommand does.
            AppContext.projectManager.getProject().doc.abortTransaction();
            // retries belongs to the command instance; pre-decrementing from 100 allows the first
            // attempt plus 99 recursive ones.
            if (--retries > 0) {
                execute();
            }
        } catch (Exception ex) {
            if (inTransaction) {
                AppContext.projectManager.getProject().doc.abortTransaction();
            }
            ErrorHandler.logException(ex);
        }
    }
}
