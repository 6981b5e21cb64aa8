/*
 * Creates a new UML package for a prepared package presentation and adds it to a diagram. The
 * owning namespace comes from an explicit container presentation, or, when none is set, from
 * walking up the diagram's namespaces to the nearest package. One document transaction names the
 * package from a resource label plus the project's package counter, binds the presentation, checks
 * both the owner and the new package for well-formedness, and commits. A UMLSemanticsException
 * aborts the transaction and starts another attempt. Other failures are logged, the transaction is
 * aborted, and execute ends.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.jomt.jmodel.IPackagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISubsystemPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimplePackage;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

import unnamed.ResourceManager;
import unnamed.ModelDocument;
import unnamed.ErrorHandler;
import unnamed.BaseCommand;
import unnamed.AppContext;

/**
 * Package を作成する Command クラス。
 *
 */
public class CreatePackageCommand extends BaseCommand {

    /**
     * 新しく作成されたモデルに対応する presentation を指定します。
     * この presentation は新しい Package の設定に必要になります。
     */
    public IPackagePresentation packagePresentation = null;

    /**
     * Diagram that receives the presentation; if it is null, execute returns without doing
     * anything.
     */
    public UDiagram diagram;
    
    /**
     * 新しく作成された presentation を配置するパッケージプレゼンテーションを指定します。
     * null が指定された場合は、もっとも近いパッケージプレゼンテーションと対応するモデルが採用されます。
     */
    public IRectPresentation rectPresentation = null;

    /**
     * true の場合は実行後再描画を行います。
     */
    public boolean redraw = false;

    public void setPackagePresentation(final IPackagePresentation presentation) {
        packagePresentation = presentation;
    }

    /**
     * 関連付けるDiagramを設定
     * @param diagram 関連付けるDiagram
     */
    public void setDiagram(final UDiagram diagram) {
        this.diagram = diagram;
    }

    public void setRectPresentation(final IRectPresentation rectPresentation) {
        this.rectPresentation = rectPresentation;
    }

    /**
     * @param flg 再描画する場合は true。
     */
    public void setRedraw(final boolean flg) {
        redraw = flg;
    }

    public void execute() {
        // UMLSemanticsException の場合は最大 100 回まで再試行する
        int count = 100;
        // The loop runs at most 100 times, because count is tested before it is decremented. Every
        // outcome that does not retry returns from inside the loop, so only a semantic error, or
        // an exception caught by the outer handler, leads to another pass.
        while (count-- > 0) {
            try {
                    ModelDocument doc = AppContext.projectManager.getProject().doc;
                    if (packagePresentation == null || doc == null) { return; }
                    if (diagram == null) { return; }
                    try {
                        doc.beginTransaction();
                        UNamespace namespace = null;

                        SimpleDiagram simpleDiagram = new SimpleDiagram(doc,
                                diagram);

                        // Without a container, the search starts at the diagram's own namespace
                        // and climbs until it reaches a package. For example, a chain of namespace
                        // X, then package P, then the model stops at P.
                        if (rectPresentation == null) {
                            // 引数で指定されない場合は、もっとも近
                            // いパッケージを名前空間をたどって検索
                            // し、名前空間を決定する。
                            namespace = simpleDiagram.getNamespace();
                            // If no package is found, namespace stays null and the later
                            // ensureWellFormed call throws; the transaction catch reports it.
                            while (namespace != null
                                    && !(namespace instanceof UPackage)) {
                                namespace = namespace.getNamespace();
                            }
                        } else {
                            // 引数指定の presentation から名前空間
                            // を決定する。
                            namespace = (UPackage) rectPresentation.getModel();

                            // With a container, its model must be a UPackage and the container
                            // itself must be an IPackagePresentation; otherwise the casts throw
                            // and the RuntimeException handler logs the error and aborts. The new
                            // presentation becomes the container's child, and a subsystem
                            // container also collects elements by their location.
                            packagePresentation
                                    .setContainer(rectPresentation);
                            // PackageからSubsystemへの場合！
                            ((IPackagePresentation) rectPresentation)
                                    .addSubElement(packagePresentation);
                            if (rectPresentation instanceof ISubsystemPresentation) {
                                // SubsystemからSubsystemへの場
                                // 合！
                                ((ISubsystemPresentation) rectPresentation)
                                        .addElementsDueToLocation(packagePresentation);
                            }
                        }

                        SimplePackage s = new SimplePackage(doc);
                        // namespace is cast to UPackage; after the upward search it is either a
                        // package or null.
                        UPackage m = s.createPackage((UPackage) namespace);

                        // The counter is incremented even when this attempt later aborts, so each
                        // retry takes the next number. For example, packageNum 7 gives the label
                        // followed by 7, and a retry gives the label followed by 8.
                        s.setName(new StringBuffer().append(
                            ResourceManager.getInstance().getString("uml.package.label")).append(AppContext.projectManager.getProject().packageNum++).toString());

                        doc.register(packagePresentation);

                        simpleDiagram.addPresentation(packagePresentation, m);
                        packagePresentation.setBodyColorWithDefault();

                        namespace.ensureWellFormed();
                        // A failed check throws UMLSemanticsException, which aborts the
                        // transaction and leads to a new attempt.
                        m.ensureWellFormed();

                        doc.endTransaction();

                        AppContext.viewManager.refresh(redraw);
                    } catch (UMLSemanticsException exception) {
                        doc.abortTransaction();
                        // continue skips the return below, so the next pass starts a fresh
                        // transaction.
                        continue;
                    } catch (BadTransactionException exception) {
                        ErrorHandler.logException(exception);
                        doc.abortTransaction();
                    } catch (IllegalModelTypeException exception) {
                        ErrorHandler.logException(exception);
                        doc.abortTransaction();
                    } catch (RuntimeException exception) {
                        ErrorHandler.logException(exception);
                        doc.abortTransaction();
                    }
                    // Reached after success or after a logged failure, and ends the retry loop.
                    return;
                
            } catch (Exception e) {
                ErrorHandler.logException(e);
            }
        }
    }

}
