/*
 * Creates a new package inside the package selected in the project view, naming it from a resource
 * label and the project's package counter. The selection is read only on the first pass and kept
 * in selectedElement. The new package is kept in createdPackage. A semantic error aborts the
 * transaction and retries, up to 100 attempts in all. A transaction error is logged and ends
 * execute, while other exceptions are logged and the loop goes on.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimplePackage;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

import unnamed.ResourceManager;
import unnamed.ModelDocument;
import unnamed.ErrorHandler;
import unnamed.BaseCommand;
import unnamed.AppContext;

/**
 * 選択されたパッケージに新しい Package を作成する Command クラス。
 *
 */
public class CreatePackageFromPrjCommand extends BaseCommand {

  /**
   * 選択されたモデルエレメントを保持します。
   */
  private UModelElement selectedElement;

  /**
   * 作成した Package を保持します。
   */
  private UPackage createdPackage;

  public void execute() {
    ModelDocument doc = AppContext.projectManager.getProject().doc;
    // UMLSemanticsException の場合は最大 100 回まで再試行する
    int count = 100;
    while (count-- > 0) {
      try {
        if (selectedElement == null) {
          selectedElement = AppContext.projectView.getSelectedModel();
        }
        // A null or non-package selection ends execute; the instanceof test on its own already
        // covers null.
        if (selectedElement == null || !(selectedElement instanceof UPackage)) {
          return;
        }
        UPackage namespace = (UPackage) selectedElement;

        try {
          doc.beginTransaction();
          SimplePackage s = new SimplePackage(doc);
          createdPackage = s.createPackage(namespace);

          s.setName(new StringBuffer().append(
              ResourceManager.getInstance().getString("uml.package.label")).append(
              AppContext.projectManager.getProject().packageNum++).toString());

          namespace.ensureWellFormed();
          createdPackage.ensureWellFormed();

          // プロジェクトツリーへの追加をフラグ表示する。
          AppContext.projectView.setUpdating(true);

          // setUpdating(true) is called before endTransaction and cleared after it returns, so the
          // flag covers exactly the commit.
          doc.endTransaction();
          // フラグ表示終了
          AppContext.projectView.setUpdating(false);
        }
        catch (UMLSemanticsException exception) {
          doc.abortTransaction();
          // The retry takes the next packageNum, because the counter was already incremented on
          // this pass.
          continue;
        } catch (BadTransactionException exception) {
          ErrorHandler.logException(exception);
          doc.abortTransaction();
        }
        return;
      } catch (Exception e) {
        ErrorHandler.logException(e);
      }
    }
  }
}
