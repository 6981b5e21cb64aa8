package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralizableElement;

/**
 * 汎化プロパティビューインターフェース.
 */
public interface GeneralizationView extends DiagramCanvas2 {

    /**
     * コントロール選択解除.
     */
    public void clearSelection();

    /**
     * 対象エレメント設定.
     * @param ug 対象エレメント
     */
    public void setGeneralization(final UGeneralizableElement ug);

    /**
     * 表示更新.
     */
    public void updateView();

    /**
     * 表示/非表示階層レベル設定.
     * @param lv 表示/非表示階層レベル
     */
    public void setDepth(final int lv);

}
