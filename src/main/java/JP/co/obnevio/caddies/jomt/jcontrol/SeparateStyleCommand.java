/*
 * Detaches the selected generalization presentations from their shared groups within one
 * transaction. Each detached generalization gets both ends set to (0.5, 0.5) and its bend points
 * cleared. The selection and its diagram are captured on the first execute and kept in fields, so
 * running execute again on the same instance reuses them. When a group has at most one element
 * left, that element is detached too, and the group presentation is removed from the diagram.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.jomt.jmodel.IGeneralizationGroupPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IGeneralizationPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppContext;
import unnamed.BaseCommand;
import unnamed.DiagramView;
import unnamed.ErrorHandler;
import unnamed.ModelDocument;
import unnamed.NodeUserData;

/**
 * スタイル動線制御コマンド。
 */
public class SeparateStyleCommand
    extends BaseCommand {

    /**
     * Diagram the selection came from; it is used to build the SimpleDiagram that removes an
     * emptied group.
     */
    private UDiagram diagram;

    /**
     * Null until the first execute gathers the selection.
     */
    private List generalizations = null;

    public void execute() {
        ModelDocument doc
            = AppContext.projectManager.getProject().doc;
        try {
            if ( generalizations == null ) {
                DiagramView view
                    = AppContext.viewManager.getCurrentDiagramView();
                diagram = view.getDiagram();
                Object[] userDatas = view.getSelectedNodes();
                generalizations = new ArrayList();
                for ( int i = 0; i < userDatas.length; i++ ) {
                    IUPresentation pre
                        = ( ( NodeUserData ) userDatas[i] ).getPresentation();
                    // Selected nodes that are not generalizations are ignored.
                    if ( pre instanceof IGeneralizationPresentation ) {
                        generalizations.add( pre );
                    }
                }
            }
            // With no generalizations selected, execute returns before any transaction is opened.
            if ( generalizations.size() == 0 ) {
                return;
            }
            try {
                doc.beginTransaction();
                for ( int i = 0; i < generalizations.size(); i++ ) {
                    IGeneralizationPresentation gen
                        = ( IGeneralizationPresentation ) generalizations.get( i );
                    // Generalizations that are not in a shared group are left unchanged.
                    if ( gen.isShared() ) {
                        IGeneralizationGroupPresentation gro
                            = gen.getSharedGroup();
                        gro.remove( gen );
                        gen.setSourceEnd( 0.5, 0.5 );
                        gen.setTargetEnd( 0.5, 0.5 );
                        gen.setPoints( new Pnt2d[0] );
                        // Example: a group of three with two of them selected. The first removal
                        // leaves two, so nothing more happens. The second leaves one, so that last
                        // one is detached and the group is removed.
                        if ( gro.getElements().size() <= 1 ) {
                            List gens = gro.getElements();
                            for ( int j = 0; j < gens.size(); j++ ) {
                                gen = ( IGeneralizationPresentation ) gens.get( j );
                                gro.remove( gen );
                                gen.setSourceEnd( 0.5, 0.5 );
                                gen.setTargetEnd( 0.5, 0.5 );
                                gen.setPoints( new Pnt2d[0] );
                            }
                            SimpleDiagram simple
                                = new SimpleDiagram( doc, diagram );
                            simple.removePresentation( gro );
                        }
                    }

                }
                doc.endTransaction();
            } catch ( BadTransactionException be ) {
                ErrorHandler.logException( be );
                // A BadTransactionException is logged, and then the transaction is aborted.
                doc.abortTransaction();
            }
        } catch ( Exception e ) {
            ErrorHandler.logException( e );
        }
    }
}
