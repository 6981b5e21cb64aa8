/*
 * Resolves which hyperlink to open from the first presentation selected in the current diagram
 * view. findHyperlink returns the link at the position stored by setArgument.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.Hyperlink;

import java.util.List;

import unnamed.ReferenceFinder;
import unnamed.DiagramView;
import unnamed.AppContext;

/**
 * 図上で選択中の要素に参照されているハイパーリンクを開くコマンド。
 * OpenHyperlinkFromPrjCommand と 挙動が違うことに注意
 * @see OpenHyperlinkFromPrjCommand
 */
public class OpenHyperlinkFromIconCommand extends OpenHyperlinkCommand {

    /** ハイパーリンクのインデックス。 */
    private int index = 0;

    /**
     * インデックスを設定します。
     * @param i インデックス
     */
    public void setArgument(String i) {
        // A non-numeric argument throws NumberFormatException and leaves the previous index, which
        // starts at 0.
        index = Integer.parseInt(i);
    }

    /**
     * 要素に参照されているハイパーリンクのうち、
     * インデックスの位置にあるものを返します。
     * インデックスが範囲外なら null を返します。
     */
    public Hyperlink findHyperlink() {

        DiagramView view = AppContext.viewManager.getCurrentDiagramView();
        List hs = ReferenceFinder.getHyperlinks(view.getSelectedPresentations()[0]);

        // With 3 links, indices 0 to 2 pass; index 3 returns null here, so editing is stopped only
        // when a link will be returned.
        if (index > hs.size() - 1) {
            return null;
        }

        // Ends any in-place edit in the view before the link is handed back.
        if (view != null) {
            if (view instanceof DiagramView) {
                DiagramView dv = view;
                dv.stopEditing();
            } else {
                view.stopEditing();
            }
        }

        return (Hyperlink) hs.get(index);

    }

}
