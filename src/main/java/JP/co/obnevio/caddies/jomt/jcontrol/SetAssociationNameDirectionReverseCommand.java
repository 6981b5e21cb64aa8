/*
 * Toggles the name-direction value of each selected association presentation between 0 and 1
 * within one transaction. The public presentations field can be preset. When it is null, execute
 * fills it from the current view's selection and keeps it for later runs. Presentations that are
 * not associations are skipped.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.jomt.jmodel.IAssociationPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

import unnamed.AppContext;
import unnamed.BaseCommand;
import unnamed.DiagramView;
import unnamed.ErrorHandler;
import unnamed.ModelDocument;

public class SetAssociationNameDirectionReverseCommand
    extends BaseCommand {

    /**
     * Presentations to toggle. When it is null, execute fills it from the current view's
     * selection.
     */
    public IUPresentation[] presentations = null;

    /**
     * 選択中のエレメントが関連ならばその名前の方向を逆にする。
     */
    public void execute() {
        ModelDocument doc
            = AppContext.projectManager.getProject().doc;

        try {
            if ( presentations == null ) {
                DiagramView view
                    = AppContext.viewManager.getCurrentDiagramView();
                if ( view == null ) {
                    return;
                }
                presentations = view.getSelectedPresentations();
            }
            // An empty or missing selection returns before any transaction is opened.
            if ( presentations == null
                || presentations.length == 0 ) {
                return;
            }
            try {
                // トランザクションの開始
                doc.beginTransaction();
                for ( int i = 0; i < presentations.length; i++ ) {
                    if ( isAssociationPresentation( presentations[i] ) ) {
                        IAssociationPresentation pre
                            = ( IAssociationPresentation ) presentations[i];
                        // Any nonzero value becomes 0: 0 goes to 1, while 1 or 2 goes to 0.
                        if ( pre.getNameDirectionReverse()
                            == 0 ) {
                            pre.setNameDirectionReverse(
                                1 );
                        } else {
                            pre.setNameDirectionReverse(
                                0 );
                        }
                    }

                }

                // トランザクションの終了
                doc.endTransaction();
            } catch ( BadTransactionException be ) {
                ErrorHandler.logException( be );
                // The exception is logged before the transaction is aborted.
                doc.abortTransaction();
            }
        } catch ( Exception e ) {
            ErrorHandler.logException( e );
        }
    }

    /**
     * 対象かどうかを返します。
     */
    public boolean isAssociationPresentation( IUPresentation obj ) {
        // null is not an instance of any type, so a null entry counts as not an association.
        if ( !( obj instanceof IAssociationPresentation ) ) {
            return false;
        }
        return true;
    }

}
