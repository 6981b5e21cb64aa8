/*
 * Zooms the current diagram so its content fills the view, then selects every element in it.
 * execute returns early when no diagram view is open, or when the diagram is restricted and the
 * edition is "J", and logs any Exception. zoomToFit is public and static, takes the view as a
 * parameter and keeps no state.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;

import java.awt.Rectangle;

import unnamed.AppContext;
import unnamed.BaseCommand;
import unnamed.DiagramView;
import unnamed.ErrorHandler;
import unnamed.DiagramStateUtil;
import unnamed.RenderFlags;
import unnamed.ResourceManager;
import unnamed.SelectionHandler;

/**
 * モデル、図のすべての要素を選択状態にするコマンドです。
 */
public class SelectAllCommand extends BaseCommand {

    public void execute() {
        try {
            DiagramView view
                = AppContext.viewManager.getCurrentDiagramView();
            if ( view == null ) {
                // この条件では考えにくい。
                return;
            }
            if ( DiagramStateUtil.isRestricted(
                view.getDiagram() )
                && ResourceManager.getEdition().equals( "J" ) ) {
                return;
            }

            // すべて選択の前に、画面内に図を拡大する。
            zoomToFit( view );

            SelectionHandler selectionHandler
                = view.getSelectionHandler();
            // The old selection is cleared before selectAll is called.
            selectionHandler.clearSelection();
            selectionHandler.selectAll();

        } catch ( Exception e ) {
            ErrorHandler.logException( e );
        }
    }

    public static void zoomToFit( DiagramView view ) {
        if ( view == null ) {
            return;
        }

        Rectangle2d initRect = view.getContentBounds();

        if ( initRect.isEmpty() ) {
            return;
        }
        // The casts truncate, so minX 10.7 and width 99.9 become x 10 and width 99.
        int x = ( int ) initRect.getMinX();
        int y = ( int ) initRect.getMinY();
        int width = ( int ) initRect.getWidth();
        int height = ( int ) initRect.getHeight();
        Rectangle rect = new Rectangle( x, y, width, height );

        // フィット処理中であることを示すフラグを立てて拡大する。
        RenderFlags.fittingToView = true;
        view.zoom( rect, 1 );
        RenderFlags.fittingToView = false;
    }

}
