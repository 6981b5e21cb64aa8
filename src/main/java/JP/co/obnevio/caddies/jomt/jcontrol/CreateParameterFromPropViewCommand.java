/*
 * Adds an int parameter with direction IN to the operation currently edited in the property view,
 * in one document transaction.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UParameterDirectionKind;
import JP.co.obnevio.caddies.uml.SimpleUML.JSimpleParameter;
import JP.co.obnevio.caddies.uml.java.JUPrimitive;

import unnamed.ModelDocument;
import unnamed.ErrorHandler;
import unnamed.BaseCommand;
import unnamed.AppContext;

/**
 *
 * プロパティ ビューから Parameterを追加する Command クラス。
 *
 */
public class CreateParameterFromPropViewCommand extends BaseCommand {

		/**
		 * 現在選択されている Operation にパラメータを追加します。
		 */
		public void execute() {
			try {
				Project p = AppContext.projectManager.getProject();
				ModelDocument doc = p.doc;

				/** 選択モデルを取得する。*/
				UModelElement operation = AppContext.viewManager.getPropertyView().getTarget().getEditor().getModel();
				// If the edited model is anything other than an operation, or there is none,
				// execute returns without opening a transaction.
				if (!(operation instanceof UOperation)) {
					return;
				}
				UOperation ope = (UOperation) operation;
				try {
					doc.beginTransaction();
					JSimpleParameter s = new JSimpleParameter(doc);
					s.createParameter( ope, JUPrimitive.INT );
					// The name is "param" followed by the project's parameterNum, which is
					// incremented on use: a counter of 3 gives param3 and leaves 4.
					s.setName( "param" + p.parameterNum++ );
					s.setDirection( UParameterDirectionKind.IN );
					doc.endTransaction();
				} catch ( BadTransactionException x ) {
					ErrorHandler.logException(x);
					// Only transaction errors are aborted here; any other exception goes to the
					// outer handler, which only logs it.
					doc.abortTransaction();
				}
			} catch (Exception e) {
				ErrorHandler.logException(e);
			}
		}

	}
