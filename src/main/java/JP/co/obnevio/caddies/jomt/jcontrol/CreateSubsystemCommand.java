/*
 * Creates a subsystem and shows it on the current diagram through the prepared package
 * presentation. The parent package is the model of the rectangle the subsystem is dropped into or,
 * with no rectangle, the first package up the diagram's namespace chain. All model and
 * presentation changes run in one document transaction that is committed, then the view is
 * refreshed. A UMLSemanticsException aborts and retries, up to 100 tries, while transaction,
 * model-type and runtime failures are logged, aborted and end the loop.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.jomt.jmodel.IPackagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISubsystemPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleSubsystem;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

import unnamed.ResourceManager;
import unnamed.ModelDocument;
import unnamed.ErrorHandler;
import unnamed.AppContext;

/**
 * CreateSubsystemCommand
 */
public class CreateSubsystemCommand
	extends CreatePackageCommand {

	/**
	 * サブシステム作成とプレゼンテーション作成を行います。<br>
	 * プレゼンテーションはパッケージと同様なので、パッケージプレゼンテーションが
	 * そのまま使用できます。
	 */
	@Override
	public void execute() {
        int trial_count = 100;
        // redo-- > 0 runs the body for redo values 100 down to 1, so at most 100 tries.
        int redo = trial_count;
        while (redo-- > 0) {
            try {
                Project project = AppContext.projectManager.getProject();
                ModelDocument doc = project.doc;
                // A missing presentation, document or diagram ends the command before any
                // transaction is begun.
                if (packagePresentation == null) { return; }
                if (doc == null) { return; }
                if (diagram == null) { return; }
                    
                try {
                    
                
                    doc.beginTransaction();
                    
                    SimpleDiagram dia = new SimpleDiagram(doc, diagram);
                    UPackage pkg = null;

                    // With no rectangle, the walk climbs namespaces and stops at the first
                    // UPackage; if the chain ends first, pkg is null.
                    if (this.rectPresentation == null) {
                        UNamespace space = dia.getNamespace();
                        while (space != null && !(space instanceof UPackage)) {
                            space = space.getNamespace();
                        }
                        pkg = (UPackage) space;
                    } else {
                        // Inside a rectangle, that rectangle's model is taken as the parent
                        // package.
                        pkg = (UPackage) this.rectPresentation.getModel();
                    }

                    
                    SimpleSubsystem ss = new SimpleSubsystem(doc);
                    UPackage subm = ss.createSubsystem(pkg);
                    
                    // Post-increment: with subsystemNum at 2 the name ends in "2" and the counter
                    // becomes 3.
                    ss.setName(ResourceManager.getInstance().getString("uml.subsystem.label")
                            + (project.subsystemNum++));
                    // The presentation is registered with the document and then bound to the new
                    // subsystem in the diagram.
                    doc.register(this.packagePresentation);

                    dia.addPresentation(
                            this.packagePresentation, subm);

                    packagePresentation.setBodyColorWithDefault();

                    pkg.ensureWellFormed();

                    subm.ensureWellFormed();

                    

                    // A dropped-in subsystem is linked both ways with its rectangle, and a
                    // subsystem rectangle also takes in elements by location.
                    if (this.rectPresentation != null) {
                        packagePresentation.setContainer(this.rectPresentation);
                        ( (IPackagePresentation) this.rectPresentation).addSubElement(packagePresentation);
                        if (this.rectPresentation instanceof ISubsystemPresentation) {
                            ( (ISubsystemPresentation) this.rectPresentation).addElementsDueToLocation(packagePresentation);
                        }
                    }
                    doc.endTransaction();
                    AppContext.viewManager.refresh(redraw);

                    return;
                
            
                } catch (UMLSemanticsException e) {
                    // No log and no break, so the loop begins a fresh transaction and tries again.
                    doc.abortTransaction();
                } catch (BadTransactionException e) {
                    ErrorHandler.logException(e);
                    doc.abortTransaction();
                    break;
                } catch (IllegalModelTypeException e) {
                    ErrorHandler.logException(e);
                    doc.abortTransaction();
                    break;
                } catch (RuntimeException e) {
                    ErrorHandler.logException(e);
                    doc.abortTransaction();
                    break;
                }
            } catch (Exception ex) {
                // Any other exception is logged here without a break, so the loop goes on to its
                // next try.
                ErrorHandler.logException(ex);
            }
        }
    }
}
