/*
 * Opens the font chooser seeded from the first eligible presentation and applies the chosen font,
 * in one transaction, to every eligible presentation that supports "font". A presentation is
 * eligible when the superclass accepts it for the key and it is also an ILabelPresentation.
 * Nothing happens while the document is locked, and cancelling or closing the dialog changes
 * nothing. The class also supplies the SetStyleValueCommand hooks for the "font" key: its default
 * value, its validity check, and a matcher that compares name, style, size, strike-through or
 * underline against the presentation's font.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jutil.JFont;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppContext;
import unnamed.DiagramView;
import unnamed.ErrorHandler;
import unnamed.FontChooser;
import unnamed.FontEditor;
import unnamed.ModelDocument;
import unnamed.PresentationBase;
import unnamed.StyleUtil;

/**
 * フォント設定コマンド
 * 
 */
public class SetFontCommand extends SetStyleValueCommand {

    /**
     * 設定対象のプレゼンテーション。
     */        
    public UPresentation[] presentations;
    
    public void execute() {
        
        // ロック中は処理しない
        ModelDocument doc = AppContext.projectManager.getProject().doc;
        // A locked document returns at once, with no refresh.
        if (doc.isLocked()) {
            return;
        }
        // The entity store is set to this document before any presentation is read.
        SimpleUmlUtil.setEntityStore(doc);

        try {
            if (presentations == null) {
                DiagramView view = AppContext.viewManager.getCurrentDiagramView();
                if (view != null) {
                    presentations = view.getSelectedPresentations();
                }
            }

            // The filter returns null rather than an empty array, and the next check handles both.
            presentations = filterFontPresentations(presentations); 
            if (presentations == null || presentations.length == 0) {
                AppContext.viewManager.refresh(false);
                return;
            }
            
            FontChooser.setOwner(AppContext.viewManager.getMainWindow().getFrame());
            FontChooser fontChooser = FontChooser.getInstance();
            // Only the first presentation seeds the dialog, even when several are selected.
            UPresentation pre = presentations[0];
            fontChooser.setColorEnabled(false);
            fontChooser.setPreviewEnabled(false);
            FontEditor editor = fontChooser.getEditor();
            // The cast holds because filterFontPresentations keeps only ILabelPresentation
            // instances.
            String label = ((ILabelPresentation) pre).getLabel();
            // A null or empty label keeps whatever sample text the editor already has.
            if (label != null && !label.equals("")) {//NOI18N
                editor.setSampleText(label);                
            }
            // Each unset flag marks a property the presentation does not set itself, while the
            // editor still shows the default value for it.
            if (StyleUtil.getStyleValue(pre, "font.name") == null) {
                editor.setNameUnset(true);
            } else {
                editor.setNameUnset(false);
            }
            editor.setFontName(StyleUtil.getDefaultStyle(pre, "font.name"));
            if (StyleUtil.getStyleValue(pre, "font.style") == null) {
                editor.setStyleUnset(true);
            } else {
                editor.setStyleUnset(false);
            }
            editor.setFontStyle(StyleUtil.getDefaultStyle(pre, "font.style"));
            // For size, getStyleInt reports an unset value as -1.
            if (StyleUtil.getStyleInt(pre, "font.size") == -1) {
                editor.setSizeUnset(true);
            } else {
                editor.setSizeUnset(false);
            }
            // If the default size string is not an integer, parseInt throws NumberFormatException;
            // the outer catch logs it and the dialog never opens.
            editor.setFontSize(Integer.parseInt(StyleUtil.getDefaultStyle(pre, "font.size")));
            
            // A non-null font from the presentation is passed to the editor after the separate
            // name, style and size values.
            JFont value = StyleUtil.getFont(pre);
            if (value != null) {
                editor.setFont(value);
            }

            fontChooser.showDialog();
            int choice = fontChooser.getResult();
            // Cancel and close both end the command without changes.
            if (choice == fontChooser.getCancelValue()) {
                return;
            } else if (choice == fontChooser.getClosedValue()) {
                return;
            }
            value = fontChooser.getSelectedFont();
            if (value == null) {
                return;
            }
            
            try {
                doc.beginTransaction();
				for (int i = 0; i < presentations.length; i++) {
					// Support for "font" is checked again for each presentation before it is
					// written.
					if (presentations[i].isSupportedStyleKey("font")) {
						StyleUtil.setFont(presentations[i], value);
					}
				}
                //ダイアグラムに変更あり
                doc.endTransaction();
                AppContext.viewManager.refresh(false);
            } catch (BadTransactionException ex) {
                ErrorHandler.logException(ex);
                doc.abortTransaction();
            } finally {
            }
        } catch (Exception ex) {
            ErrorHandler.logException(ex);
        }
    }
    
    /**
     * フォントのスタイルキーをサポートするプレゼンテーションだけを返します。
     * 該当するものがなければ null を返します。
     */
    public UPresentation[] filterFontPresentations(UPresentation[] presentations) {
        // Returns null for null input and when no presentation is accepted, so callers never
        // receive an empty array. For example, three presentations with one labelled, accepted one
        // give an array of one.
        if (presentations == null) return null;
        List list = new ArrayList();        
        for (int i = 0; i < presentations.length; i++) {
            PresentationBase p = presentations[i];
            if (!acceptsPresentation(p, "font")) continue;
            list.add(p);
        }
        if (list.size() == 0) return null;
        return (UPresentation[]) list.toArray(new UPresentation[list.size()]);
    }
    
    /**
     * 渡されたプレゼンテーションを設定されたスタイルキーに一致する場合true。
     */ 
    public boolean acceptsPresentation(PresentationBase presentation, String key) {
        // Both conditions must hold: acceptance by the superclass for the key, and the
        // ILabelPresentation type.
        return super.acceptsPresentation(presentation, key) & presentation instanceof ILabelPresentation;
    }
    
    /**
     * 設定値の初期値を返します。
     * @return 設定値の初期値
     */
    public String getDefaultValue() {
        return StyleUtil.defaultFontName;
    }
    
    /**
     * 設定値の有効性をチェックします。
     * @return 設定値が有効なとき true を返します。
     */
    public boolean isValidValue(String value) {
        // Any non-null, non-empty string is valid.
        return value != null && !value.equals("");
    }
    
    /**
     * 設定値が一致するかを調べます。
     * @return 調査対象の設定値が、設定値と一致するとき true を返します。
     */
    public boolean matchesValue(PresentationBase presentation, String key, String value) {
        // The value is compared with the presentation's effective font, property by property
        // according to the key.
        JFont font = StyleUtil.getFont(presentation);
        if (key.equals("font.name")) {
            String str = font.getFontName();
            return value != null && value.equals(str);
        } else if (key.equals("font.style")) {
            String str = font.getFontStyle();
            return value != null && value.equals(str);
        } else if (key.equals("font.size")) {
            int str = font.getFontSize();
            if (value != null) {
                int intValue;
                try {
                    // An unparsable value counts as 0, so "abc" matches only a font of size 0.
                    intValue = Integer.parseInt(value);
                } catch (NumberFormatException e) {
                    intValue = 0;
                }
                return intValue == str;
            } else {
                return false;
            }
        } else if (key.equals("font.struckthrough")) {
            boolean b = font.isStruckthrough();
            // The boolean is compared as the text "true" or "false"; equals is case-sensitive, so
            // "TRUE" never matches.
            return value != null && value.equals(Boolean.toString(b));
        } else if (key.equals("font.underlined")) {
            boolean b = font.isUnderlined();
            return value != null && value.equals(Boolean.toString(b));
        }
        // Any other key, "font" itself included, gives false.
        return false;
    }

    /**
     * このスタイルキー設定するコマンドが持つスタイルキーを返します。
     */
    public String getStyleKey() {
        return "font";
    }
}
