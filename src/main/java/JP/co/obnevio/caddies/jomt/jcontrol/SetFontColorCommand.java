/*
 * Applies one font color to a set of presentations inside a single document transaction. The
 * targets are the presentations field if a caller set it, or else the current diagram's selection.
 * The color comes from setArgument when that parsed one; otherwise a color dialog opens, seeded
 * with the current color only when exactly one presentation is selected. A color picked in the
 * dialog is also written back to the toolbar button that fired the command, so the button shows
 * that color and carries it in its command string. Presentations that do not support the
 * "font.color" key are skipped.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;

import java.awt.Color;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;

import unnamed.AppContext;
import unnamed.BaseCommand;
import unnamed.ColorSpec;
import unnamed.DiagramView;
import unnamed.ErrorHandler;
import unnamed.GraphicsFactory;
import unnamed.GraphicsSingleton;
import unnamed.ModelDocument;
import unnamed.PresentationBase;
import unnamed.StringUtil;
import unnamed.StyleUtil;
import unnamed.ThemeManager;
import unnamed.ToolButton;

/**
 * フォント色設定コマンド
 */
public class SetFontColorCommand extends BaseCommand {
    
    /**
     * 対象のプレゼンテーション
     */
    public UPresentation[] presentations;
    
    /**
     * フォントカラー
     */
    public ColorSpec fontColor;
    
    /**
     * フォントカラー
     */
    public ColorSpec[] fontColors = ThemeManager.PRESET_COLORS;
    /**
     * 文字列を色に変換して設定します。
     * @param name 色名
     */
    public void setArgument(String name) {
        // A null name, or one that parseColor turns into null, leaves fontColor as it was, so
        // execute then opens the color dialog.
        if (name != null) {
            Color color = StringUtil.parseColor(name);
            if (color != null) {
                fontColor = GraphicsFactory.getInstance().createColorGraphic(color);
            }
        }
    }
    /*
     * フォント色設定のロジック
     */
    public void execute() {
        ModelDocument doc = AppContext.projectManager.getProject().doc;
        
        try {
            // Presentations set by a caller win; otherwise the selection is read once and kept in
            // the field for the rest of this run.
            if (presentations == null) {
                DiagramView view = AppContext.viewManager.getCurrentDiagramView();
                if (view != null) {
                    presentations = view.getSelectedPresentations();
                }
            }
            
            // Even with nothing to change, the view is refreshed before returning.
            if (presentations == null || presentations.length == 0) {
                AppContext.viewManager.refresh(false);
                return;
            }
            
            if (fontColor == null) {//フォント色が指定されていないときは、色選択ダイアログを開く
                GraphicsSingleton.setOwner(AppContext.viewManager.getMainWindow().getFrame());
                
                // フォント色を取得
                Color c = null;
                // With several presentations, c stays null and the dialog opens with no initial
                // color.
                if (presentations.length == 1) {
                    // A single presentation that lacks "font.color" ends the command before the
                    // dialog opens.
                    if (!presentations[0].isSupportedStyleKey("font.color")) {
                        return;
                    }
                    c = StyleUtil.getFontColorValue(presentations[0]).getColor(); 
                }
                GraphicsSingleton singleton = GraphicsSingleton.getInstance(c);
                singleton.dispose();
                // Any mode other than 1 ends the command without changes.
                if (singleton.getMode() != 1) {
                    return;
                }
                fontColor = singleton.getDrawingSurface();
                
                if (fontColor != null) {
                    // The button update happens only when the triggering event came from an
                    // AbstractButton; the first ToolButton listener found is updated, and the loop
                    // stops there.
                    if (event.getSource() instanceof AbstractButton) {
                        AbstractButton button = ((AbstractButton)event.getSource());
                        for (int i = 0; i < button.getActionListeners().length; i++) {
                            ActionListener listener = button.getActionListeners()[i];
                            if (listener instanceof ToolButton) {
                                ToolButton toolButton = (ToolButton)listener;
                                String temp = StringUtil.formatColor(fontColor);
                                toolButton.updateButton(temp, button);
                                // The new command string is "SetFontColor" and the formatted
                                // color, joined by "%".
                                toolButton.setCommand("SetFontColor" + "%" + temp);
                                break;
                            }
                        }
                    }
                }
            }
            
            // This also covers a dialog that returned a null color.
            if (fontColor == null) {// 選択されなければ何もしない
                return;
            }
            
            try {
                doc.beginTransaction();
				for (int i = 0; i < presentations.length; i++) {
					// Unsupported presentations are skipped silently, so a mixed selection changes
					// only the ones that support the key.
					if (presentations[i]
							.isSupportedStyleKey("font.color")) {
						StyleUtil.setFontColor((PresentationBase) presentations[i], fontColor);
					}
				}
                //ダイアグラムに変更あり
                doc.endTransaction();
                // The refresh runs only after a successful endTransaction.
                AppContext.viewManager.refresh(false);
            } catch (BadTransactionException ex) {
                // A transaction failure is logged, and then the open transaction is aborted.
                ErrorHandler.logException(ex);
                doc.abortTransaction();
            } finally {
            }
        } catch (Exception ex) {
            // Any other exception, such as one from the view lookup or the dialog, is only logged,
            // and the command ends.
            ErrorHandler.logException(ex);
        }
        
    }    
}
