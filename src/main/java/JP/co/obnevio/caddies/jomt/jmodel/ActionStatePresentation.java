/*
 * Models the diagram shape of a UML action state, sizing it from its label text and from
 * application properties chosen by its tagged values. Most sizing methods scan the state's tagged
 * values in order, consider only tags whose value body is exactly "true", and look up
 * "activity.<tag name>.<suffix>" with suffix base, width, height or depth; the first hit wins. A
 * base hit marks a special symbol, which changes both label and name. For default sizes, property
 * values beat custom icons, which beat text-based sizes. The signalReverse flag is kept across
 * undo through storeState and restoreState, and across serialization through default field
 * reading.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActionState;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;

import java.awt.Font;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.Hashtable;
import java.util.List;
import java.util.Observable;

import unnamed.AppContext;
import unnamed.TextMetrics;

/**
 * ActionStatePresentationクラス
 */
public class ActionStatePresentation extends SimpleStatePresentation
        implements IActionStatePresentation {

    /**
     * serialVersionUID
     */
    public static final long serialVersionUID = -4929915538544448222L;

    /**
     * ラベルを文字列の最後から左右反転して表示するかどうかを表します。<br>
     * デフォルトは false になります。<br>
     */
    private boolean signalReverse = false;

    /**
     * アクションステートを返します。
     * 
     * @return モデルのアクションステート
     */
    public UActionState getActionState() {
        // Casts the model to an action state. A null model gives null, and a model of another type
        // throws ClassCastException. The methods below that dereference the result assume an
        // action state is set.
        return (UActionState) this.getModel();
    }

    /**
     * 引数で与えられた model が妥当かどうか判定します。<br>
     * 
     * @param model 判定の対象となるモデル
     * @return true: 妥当である。false: 妥当でない。
     * @see SimpleStatePresentation#isValidModel(UModelElement)
     */
    public boolean isValidModel(UModelElement model) {
        // Both the action state type check and the parent's checks must pass; if either fails the
        // result is false.
        if (model instanceof UActionState && super.isValidModel(model)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * ラベル文字列を返します。<br>
     * 特殊記号の場合、親クラスのラベルを返します。<br>
     * それ以外で entryAction が null 以外の場合、その name プロパティを返します。<br>
     * 
     * @return ラベル文字列
     * @see SimpleStatePresentation#getLabel()
     */
    public String getLabel() {
        // There are three outcomes. A special symbol takes the parent's label, and an ordinary
        // state takes its entry action's name. A null model, or an ordinary state with no entry
        // action, gives the empty string.
        if (getActionState() != null) {
            // 特殊記号ではなかったら
            if (!isSpecialActionState()) {
                if (getActionState().getEntry() != null) {
                    return getActionState().getEntry().getNameString();
                }
            } else {
                return super.getLabel();
            }
        }
        return ""; //$NON-NLS-1$
    }

    /**
     * タグつき値からプロパティを探し、あれば、特殊記号として対処します。
     * 
     * @return 特殊記号が見つかったら、true、ないなら、false。
     */
    private boolean isSpecialActionState() {
        // タグつき値
        List tag = getActionState().getTaggedValue();
        String stereotype = ""; //$NON-NLS-1$
        // Each tagged value whose body equals "true" exactly (so "TRUE" does not count) triggers a
        // lookup of "activity.<tag>.base", and any non-null result ends the scan with true. For a
        // tag named X this checks "activity.X.base".
        for (int i = 0; i < tag.size(); i++) {
            UTaggedValue tagV = (UTaggedValue) tag.get(i);

            // タグつき値に設定されているプロパティが使われていたら
            if (tagV.getValue().getBody().equals("true")) { //$NON-NLS-1$

                String key = tagV.getTag().getName();
                // baseになっているステレオタイプを探す
                if (AppContext.properties
                        .getStringWithDefault("activity." + key + ".base") != null) { //$NON-NLS-1$ //$NON-NLS-2$
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * テストデータベースに出力する文字列を返します。<br>
     * 
     * @return 出力する文字列
     */
    public String getLabelForDBTest() {
        // Reads the stored label field directly, bypassing getLabel, so it gives what the parent
        // keeps there rather than the entry-action or special-symbol text.
        return super.label;
    }

    /**
     * nameFrame の高さを返します。<br>
     * Auto Resize が設定されている場合、またはカスタムアイコン表示の場合は 16.0 を返します。<br>
     * 
     * @return nameFrameの高さ
     * @see SimpleStatePresentation#getNameHeight()
     */
    public double getNameHeight() {
        // && binds tighter than ||, so the fixed 16.0 applies when auto resize is on, or when
        // notation type 2 comes with a valid custom icon.
        if (getAutoResize()
                || notationType == 2
                && isValidCustomIcon()) {
            return 16.0;
        }
        // Wraps the name within the shape's width less 20. A 100-wide shape lays the text out in
        // 80, so narrower shapes yield taller name areas.
        double maxWidth = getWidth() - 20.0;
        return TextMetrics.textHeight(getFont(), getName(), maxWidth,
                0);
    }

    /**
     * 幅を返します。<br>
     * model != null && model.getName()!=null の場合、ラベルの幅を返します。<br>
     * 
     * @return 幅
     * @see SimpleStatePresentation#getNameWidth()
     */
    public double getNameWidth() {
        // The guard tests the model's name, but the width measured is that of getLabel, which may
        // be an entry action name or the empty string. With no model or no name the width is zero.
        if (model != null && model.getNameString() != null) {
            return TextMetrics.stringWidth(getNameFont(), getLabel());
        } else {
            return 0.0d;
        }
    }

    /**
     * フォントを返します。<br>
     * 
     * @return フォント
     * @see SimpleStatePresentation#getNameFont()
     */
    public Font getNameFont() {
        // Takes the font from TextMetrics rather than from getFont, so the name width is measured
        // with a font other than the one getNameHeight uses.
        return TextMetrics.getContext();
    }

    /**
     * 最小の幅を返します。<br>
     * 設定されたプロパティの値によりオーバーライド。<br>
     * 
     * @return 最小の幅
     * @see SimpleStatePresentation#getMinWidth()
     */
    public double getMinWidth() {
        // タグつき値
        List tag = getActionState().getTaggedValue();
        String stereotype = ""; //$NON-NLS-1$
        // Uses the first "true" tag whose "activity.<tag>.width" property holds a positive number.
        // Zero or negative values are skipped and the scan goes on, and a non-numeric value throws
        // NumberFormatException. If no tag qualifies, the minimum is 60.
        for (int i = 0; i < tag.size(); i++) {
            UTaggedValue tagV = (UTaggedValue) tag.get(i);

            // タグつき値に設定されているプロパティが使われていたら
            if (tagV.getValue().getBody().equals("true")) { //$NON-NLS-1$

                String key = tagV.getTag().getName();

                // propertyからwidth を探す
                String widthStr = AppContext.properties.getStringWithDefault("activity." //$NON-NLS-1$
                        + key + ".width"); //$NON-NLS-1$
                if (widthStr != null) {
                    double width = Double.parseDouble(widthStr);
                    if (width > 0)
                        return width;
                }
            }
        }
        return 60.0;
    }

    /**
     * 最小の高さを返します。<br>
     * 設定されたプロパティの値によりオーバーライド。<br>
     * 
     * @return 最小の高さ
     * @see SimpleStatePresentation#getMinHeight()
     */
    public double getMinHeight() {
        // タグつき値
        List tag = getActionState().getTaggedValue();
        String stereotype = ""; //$NON-NLS-1$
        // Same rules as getMinWidth, reading "activity.<tag>.height", with 20 as the fallback.
        for (int i = 0; i < tag.size(); i++) {
            UTaggedValue tagV = (UTaggedValue) tag.get(i);
            // タグつき値に設定されているプロパティが使われていたら
            if (tagV.getValue().getBody().equals("true")) { //$NON-NLS-1$
                String key = tagV.getTag().getName();
                // propertyからheightを探す
                String heightStr = AppContext.properties.getStringWithDefault("activity." //$NON-NLS-1$
                        + key + ".height"); //$NON-NLS-1$
                if (heightStr != null) {
                    double height = Double.parseDouble(heightStr);
                    if (height > 0)
                        return height;
                }
            }
        }
        return 20.0;
    }

    /**
     * 最小の左方向への可変幅を返します。<br>
     * 
     * @return 最小の左方向への可変幅
     * @see AbstractPresentation#getMinResizeLeftWidth()
     */
    public double getMinResizeLeftWidth() {
        // With a valid custom icon under notation type 2 the shape may shrink to 20 horizontally.
        // Otherwise the limit is the tag-driven minimum width.
        if (notationType == 2
                && isValidCustomIcon()) {
            return 20.0;
        } else {
            return getMinWidth();
        }
    }

    /**
     * 最小の右方向への可変幅を返します。<br>
     * 
     * @return 最小の右方向への可変幅
     * @see AbstractPresentation#getMinResizeRightWidth()
     */
    public double getMinResizeRightWidth() {
        // Mirrors the left-side limit, so both horizontal directions share one minimum.
        if (notationType == 2
                && isValidCustomIcon()) {
            return 20.0;
        } else {
            return getMinWidth();
        }
    }

    /**
     * 最小の上方向への可変高を返します。<br>
     * 
     * @return 最小の上方向への可変高
     * @see AbstractPresentation#getMinResizeUpHeight()
     */
    public double getMinResizeUpHeight() {
        // Vertical counterpart of the horizontal limits: 35 for a custom icon, otherwise the
        // tag-driven minimum height.
        if (notationType == 2
                && isValidCustomIcon()) {
            return 35.0;
        } else {
            return getMinHeight();
        }
    }

    /**
     * 最小の下方向への可変高を返します。<br>
     * 
     * @return 最小の下方向への可変高
     * @see AbstractPresentation#getMinResizeDownHeight()
     */
    public double getMinResizeDownHeight() {
        // Same rule as the upward limit.
        if (notationType == 2
                && isValidCustomIcon()) {
            return 35.0;
        } else {
            return getMinHeight();
        }
    }

    /**
     * デフォルトの幅を返します。<br>
     * 設定されたプロパティの値によりオーバーライド。<br>
     * 
     * @return デフォルトの幅
     * @see SimpleStatePresentation#getDefaultWidth()
     */
    public double getDefaultWidth() {
        // A positive "activity.<tag>.width" property overrides everything, custom icons included.
        // Because getMinWidth reads the same property, the default and minimum widths coincide
        // whenever it is set.
        double specialWidth = getSpecialWidth();
        if (specialWidth > 0.0) {
            return specialWidth;
        }

        if (notationType == 2
                && isValidCustomIcon()) {
            return getCustomIconWidth();
        } else {
            double tempWidth = 0.0d;

            tempWidth = getAdditionalWidth();

            // Takes the wider of the parent's default and the stereotype or reporter width. For a
            // parent default of 80 and reporter text 95 wide, the shape starts 95 wide.
            double width = Math.max(super.getDefaultWidth(), tempWidth);

            return width;
        }
    }

    /**
     * デフォルトの幅から付加分の幅を求めます。<br>
     * 
     * @return デフォルトの幅から付加分の幅
     */
    private double getAdditionalWidth() {
        double tempWidth;
        // Unlike the sizing properties, the reporter flag is looked up under the bare tag name
        // with no "activity." prefix, and only the exact value "true" enables it.
        double stereotypesWidth = getStereotypesWidth();
        // タグつき値
        List tag = getActionState().getTaggedValue();
        String stereotype = ""; //$NON-NLS-1$
        for (int i = 0; i < tag.size(); i++) {
            UTaggedValue tagV = (UTaggedValue) tag.get(i);
            // タグつき値に設定されているプロパティが使われていたら
            if (tagV.getValue().getBody().equals("true")) { //$NON-NLS-1$
                // propertyからreporterを探す
                String reporter = AppContext.properties.getStringWithDefault(tagV.getTag()
                        .getName());
                if (reporter != null && reporter.equals("true")) { //$NON-NLS-1$
                    tempWidth = TextMetrics.stringWidth(getFont(), "{reporter}"); //$NON-NLS-1$

                    // Reporter text and stereotypes are compared rather than summed, since the
                    // width only needs the wider of the two. The first enabled tag decides.
                    return Math.max(tempWidth, stereotypesWidth);
                }
            }
        }

        return stereotypesWidth;
    }

    /**
     * プロパティファイルのプロパティに設定された幅を返します。<br>
     * 
     * @return プロパティファイルのプロパティに設定された幅<br>
     *         プロパティが設定されていない場合は、0.0を返します。
     */
    private double getSpecialWidth() {
        // タグつき値
        List tag = getActionState().getTaggedValue();
        String stereotype = ""; //$NON-NLS-1$
        // Same lookup and rules as getMinWidth, but it returns 0.0 rather than 60 when nothing
        // qualifies, so callers can tell an explicit width from none.
        for (int i = 0; i < tag.size(); i++) {
            UTaggedValue tagV = (UTaggedValue) tag.get(i);

            // タグつき値に設定されているプロパティが使われていたら
            if (tagV.getValue().getBody().equals("true")) { //$NON-NLS-1$
                String key = tagV.getTag().getName();

                // propertyからwidth を探す
                String depthStr = AppContext.properties.getStringWithDefault("activity." //$NON-NLS-1$
                        + key + ".width"); //$NON-NLS-1$
                if (depthStr != null) {
                    double depth = Double.parseDouble(depthStr);
                    if (depth > 0)
                        return depth;
                }
            }
        }
        return 0.0;
    }

    /**
     * 名前文字列を返します。<br>
     * 特殊記号の場合、（モデル名 + ":" + 基底名）を返します。<br>
     * 
     * @return 特殊記号の場合、（モデル名 + ":" + 基底名）、それ以外はモデル名<br>
     * @see SimpleStatePresentation#getName()
     */
    public String getName() {

        // A null model yields null here, whereas getLabel returns the empty string.
        if (model == null)
            return null;
        UActionState state = getActionState();
        // Dereferences the name object, so a model whose name object is null throws
        // NullPointerException.
        String modelName = model.getName().getName();
        // タグつき値
        List tag = state.getTaggedValue();
        String stereotype = ""; //$NON-NLS-1$
        for (int i = 0; i < tag.size(); i++) {
            UTaggedValue tagV = (UTaggedValue) tag.get(i);

            // タグつき値に設定されているプロパティが使われていたら
            if (tagV.getValue().getBody().equals("true")) { //$NON-NLS-1$
                String key = tagV.getTag().getName();
                // baseになっているステレオタイプ基底を探す
                if (AppContext.properties
                        .getStringWithDefault("activity." + key + ".base") != null) { //$NON-NLS-1$ //$NON-NLS-2$

                    // A special symbol is named "model name:base name". For a state named A whose
                    // base classifier is B this gives "A:B"; with no qualifying dependency it
                    // gives "A:".
                    return modelName + ":" + getBaseName(state); //$NON-NLS-1$
                }
            }
        }
        return modelName;
    }

    /**
     * クライアントのなかから、依存かつbaseになっている基底の名前を返します。<br>
     * 
     * @param state アクションステート
     */
    private String getBaseName(UActionState state) {
        // Searches the state's client dependencies in order, applying the same "true"-tag and
        // "activity.<tag>.base" test to each dependency's own tagged values.
        List clients = state.getClientDependencys();
        for (int i = 0; i < clients.size(); i++) {
            UDependency depend = (UDependency) clients.get(i);
            // タグつき値
            List tag = depend.getTaggedValue();
            for (int j = 0; j < tag.size(); j++) {
                UTaggedValue tagV = (UTaggedValue) tag.get(j);

                // タグつき値に設定されているプロパティが使われていたら
                if (tagV.getValue().getBody().equals("true")) { //$NON-NLS-1$

                    String key = tagV.getTag().getName();
                    // baseになっているステレオタイプ基底を探す
                    if (AppContext.properties.getStringWithDefault("activity." //$NON-NLS-1$
                            + key + ".base") != null) { //$NON-NLS-1$
                        // Takes the first supplier of the first matching dependency as the base;
                        // later suppliers and dependencies are ignored.
                        UClassifier base = (UClassifier) depend.getSupplier()
                                .get(0);
                        return base.getNameString();
                    }
                }
            }
        }
        // Empty when no dependency qualifies.
        return "";
    }

    /**
     * デフォルトの高さを返します。<br>
     * 設定されたプロパティの値によりオーバーライド。
     * 
     * @return デフォルトの高さ
     * @see SimpleStatePresentation#getDefaultHeight()
     */
    public double getDefaultHeight() {
        // A positive "activity.<tag>.height" property wins outright, before the custom icon and
        // text rules.
        double specialHeight = getSpecialHeight();
        if (specialHeight > 0.0) {
            return specialHeight;
        }

        double defaultHeight;
        if (notationType == 2
                && isValidCustomIcon()) {
            // A custom icon adds the icon height to the name height and ignores the minimum
            // height.
            defaultHeight = getCustomIconHeight() + getNameHeight();
        } else {
            double tempHeight = 0.0d;
            tempHeight = getAdditionalHeight();
            // Adds 5 above and 3 below the name, plus the stereotype or reporter height. A 12-high
            // name with nothing extra gives 20, which the default minimum of 20 leaves unchanged,
            // while an extra 14 raises it to 34.
            defaultHeight = 5.0 + getNameHeight()
                    + 3.0 + 0.0 + tempHeight;

            defaultHeight = Math.max(defaultHeight, getMinHeight());
        }

        return defaultHeight;
    }

    /**
     * 設定されたプロパティの値により加算するデフォルトの高さを返します。<br>
     * フラグが立っている場合、Reporterの高さを返します。<br>
     * 
     * @return 加算する高さ
     */
    public double getAdditionalHeight() {
        double tempHeight;
        double stereotypesHeight = getStereotypesHeight();
        // タグつき値
        List tag = getActionState().getTaggedValue();
        String stereotype = ""; //$NON-NLS-1$
        for (int i = 0; i < tag.size(); i++) {

            UTaggedValue tagV = (UTaggedValue) tag.get(i);
            // タグつき値に設定されているプロパティが使われていたら
            if (tagV.getValue().getBody().equals("true")) { //$NON-NLS-1$
                // propertyからreporterを探す.
                String reporter = AppContext.properties.getStringWithDefault(tagV.getTag()
                        .getName());
                if (reporter != null && reporter.equals("true")) { //$NON-NLS-1$
                    tempHeight = TextMetrics.stringHeight(getFont(), "{reporter}"); //$NON-NLS-1$
                    return tempHeight + stereotypesHeight;
                }
            }
        }

        return stereotypesHeight;
    }

    /**
     * プロパティファイルのプロパティに設定された高さを返します。<br>
     * 
     * @return プロパティファイルのプロパティに設定された高さ<br>
     *         プロパティが設定されていない場合は、0.0を返します。
     */
    private double getSpecialHeight() {

        // タグつき値
        List tag = getActionState().getTaggedValue();
        // Same lookup as getMinHeight, but it returns 0.0 rather than 20 when nothing qualifies.
        String stereotype = ""; //$NON-NLS-1$
        for (int i = 0; i < tag.size(); i++) {
            UTaggedValue tagV = (UTaggedValue) tag.get(i);

            // タグつき値に設定されているプロパティが使われていたら
            if (tagV.getValue().getBody().equals("true")) { //$NON-NLS-1$

                String key = tagV.getTag().getName();

                // propertyからheightを探す
                String depthStr = AppContext.properties.getStringWithDefault("activity." //$NON-NLS-1$
                        + key + ".height"); //$NON-NLS-1$
                if (depthStr != null) {
                    double depth = Double.parseDouble(depthStr);
                    if (depth > 0)
                        return depth;
                }
            }
        }
        return 0.0;
    }

    /**
     * デシリアライズメソッドです。
     * 
     * @param in ObjectInputStream
     * @throws IOException 入出力例外
     * @throws ClassNotFoundException クラスが見つからない例外
     * @see SimpleStatePresentation
     */
    private void readObject(ObjectInputStream in) throws IOException,
            ClassNotFoundException {
        // Performs only default field reading, which restores signalReverse along with the other
        // serializable fields.
        in.defaultReadObject();
    }

    /**
     * SignalReverse を返します。<br>
     * 
     * @return signalReverse
     */
    public boolean isSignalReverse() {
        return signalReverse;
    }

    /**
     * SignalReverse を変更します。<br>
     * 
     * @param signalReverse signalReverse
     */
    public void setSignalReverse(boolean signalReverse) {
        // Marks the presentation changed before storing the value; observers hear of it only when
        // notifyObservers is called later.
        setChanged();
        this.signalReverse = signalReverse;
    }

    /**
     * 呼び出し元オブジェクトの状態を Hashtable に保存します。<br>
     * 
     * @param table 保存先オブジェクト
     * @see AbstractObject#storeState(Hashtable)
     */
    public void storeState(Hashtable table) {
        // Stored as a boxed Boolean under "signalReverse" before the parent's entries;
        // restoreState reads it back with the matching cast.
        table.put("signalReverse", signalReverse);
        super.storeState(table);
    }

    /**
     * Hashtable から呼び出し元オブジェクトの状態を復元します。<br>
     * 
     * @param table データの復元元となるオブジェクト
     * @see AbstractObject#restoreState(Hashtable)
     */
    public void restoreState(Hashtable table) {
        setChanged();
        Object obj = null;

        obj = table.get("signalReverse");
        // A table without the key leaves the current flag untouched rather than resetting it.
        if (obj != null) {
            this.signalReverse = ((Boolean) obj).booleanValue();
        }
        super.restoreState(table);
    }

    /**
     * このオブジェクトのフォーマットされた文字列表現を返します。<br>
     * 
     * @return フォーマットされた文字列表現
     */
    public String toString() {
        StringBuffer buf = new StringBuffer();
        // Wraps the parent's text as "[ActionState,...]".
        buf.append("[ActionState,");
        buf.append(super.toString());
        buf.append("]");
        return buf.toString();
    }

    /**
     * @return フォントを返します。
     */
    public Font getFont() {
        return getUsedFont("ActionStatePresentation");
    }

    /**
     * @return 深さを返します。
     */
    public int getDepth() {
        // タグつき値
        List tag = getActionState().getTaggedValue();
        String stereotype = ""; //$NON-NLS-1$
        for (int i = 0; i < tag.size(); i++) {
            // The first "true" tag with an "activity.<tag>.depth" property decides the depth. The
            // value must be an integer string or parseInt throws NumberFormatException, and unlike
            // width and height, zero and negative values are accepted. Otherwise the parent's
            // depth applies.
            UTaggedValue tagV = (UTaggedValue) tag.get(i);

            // タグつき値に設定されているプロパティが使われていたら
            if (tagV.getValue().getBody().equals("true")) { //$NON-NLS-1$
                String key = tagV.getTag().getName();
                // propertyからdepthを探す
                String depthStr = AppContext.properties.getStringWithDefault("activity." //$NON-NLS-1$
                        + key + ".depth"); //$NON-NLS-1$
                if (depthStr != null) {
                    return Integer.parseInt(depthStr);
                }
            }
        }
        return super.getDepth();
    }

    /**
     * @see AbstractPresentation#update(Observable, Object)
     */
    public void update(Observable observable, Object obj) {
        // Passes null to the parent instead of the received argument, then recomputes the size so
        // label or tag changes reach the shape. Nothing happens while the presentation is invalid.
        if (isValid()) {
            super.update(observable, null);
            resize();
        }
    }
}
