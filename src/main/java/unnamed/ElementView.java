/*
 * View of a model element that hands model work to its ElementPresenter. The constructor gives the
 * controller to the presenter and loads the model at once, so the inherited presenter must already
 * exist when the superclass constructor returns. updateView asks the presenter to update and then
 * updates child views. refreshElement walks the child view tree recursively.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;

import java.awt.event.FocusEvent;
import java.util.List;

public class ElementView extends PresenterView {

    /**
     * 
     * ElementView オブジェクトを生成します。
     * 
     * @param controller
     *         MVCパターンのコントローラ
     */
    public ElementView(ElementController controller) {
        this.getPresenter().setController(controller);
        // The model is loaded during construction, so a view is populated as soon as it exists.
        this.refresh();
    }

    /**
     * 
     * プレゼンターに対してモデルのデータを更新させます。
     */
    public void refresh() {
        this.getPresenter().loadModel();
    }

    /**
     * 
     * 指定された要素の内部要素をリフレッシュします。
     * 
     * @param element
     *         再帰的にリフレッシュを適用したい要素
     */
    public void refreshElement(UElement element) {
        
        // Elements that are not registered in the current project's document are skipped outright,
        // for this view and for all its descendants.
        if (!AppContext.projectManager.getProject().doc.isRegistered(element)) {
            return;
        }
        presenter.refreshElement(element);
        
        List children = getChildViews();
        // Only children that are ElementViews are recursed into; other ComponentViews are passed
        // over.
        for (int i = 0; i < children.size(); i++) {
            ComponentView view = (ComponentView) children.get(i);
            if (view instanceof ElementView) {
                ((ElementView) view).refreshElement(element);
            }
        }
    }

    /**
     * 
     * このビューと、コントローラ クラスを取得します。
     * 
     * @return コントローラ
     */
    public ElementController getController() {
        return(this.getPresenter().getController());
    }
    
    /**
     * 
     * この要素のモデル要素と、この要素の子要素の値と照らし合わせて表示内容を最新に保ちます。
     */
    public void updateView() {
        getPresenter().update();
        
        updateChildren();
    }
    
    /**
     * 
     * この要素に関連したモデル要素に変更があったかどうかを判定します。
     * 
     * @return 関連したモデル要素に変更があったかどうか
     */
    public boolean isModified() {
        return getPresenter().isModified();
    }
    
    /**
     * 
     * プレゼンターを取得します。
     * 
     * @return プレゼンター
     */
    private ElementPresenter getPresenter() {
        return presenter;
    }
    
    /**
     * 
     * フォーカスを扱います。
     * 
     * @param e
     *         フォーカス
     */
    public void handleFocus(FocusEvent e) {
        super.processFocus(e);
    }

    /**
     * 
     * エディタ コンテキスト取得します。
     * 
     * @return エディタ コンテキスト
     */
    public EditContext getEditorContext() {
        // Returns the element factory from the service locator, so that factory must be usable as
        // an EditContext.
        return ServiceLocator.getInstance().getElementFactory();
    }

}
