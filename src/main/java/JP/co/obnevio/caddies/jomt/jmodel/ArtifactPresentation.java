/*
 * Models an artifact as a box sized from its name and stereotypes, or from a custom icon when
 * notation type 2 has a valid one. The nameVisibility flag decides whether getLabel returns the
 * name or the empty string, and the default width and height are measured from that label. Its
 * setter resizes the shape unless resizing is suppressed. The flag is carried through undo tables
 * and serialization, and only a component presentation is accepted as parent.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.Foundation.Core.UArtifact;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.awt.Font;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.Hashtable;
import java.util.Observable;

import unnamed.TextMetrics;

/**
 *
 * ArtifactPresentationクラスです。<br>
 *
 */
public class ArtifactPresentation
        extends ClassifierPresentation
        implements IArtifactPresentation {

    /**
     * SerialVersionUID
     */
    public static final long serialVersionUID = 1160016315923872457L;

    /**
     * NAME_TOP_OFFSET 名前用領域の最上部から名前表示領域の最上部までのオフセットを表します。<br>
     */
    public final static double NAME_TOP_OFFSET = 4;

    /**
     * NAME_BOTTOM_OFFSET 名前用領域の最下部から名前表示領域の最下部までのオフセットを表します。
     */
    public final static double NAME_BOTTOM_OFFSET = 4;

    /**
     * NAME_BB_OFFSET 名前用領域の左側から名前表示領域の境界までのオフセットを表します。
     */
    public final static double NAME_BB_OFFSET = 4;

    /**
     * NAME_BT_OFFSET 名前用領域の右側から名前表示領域の境界までのオフセットを表します。
     */
    public final static double NAME_BT_OFFSET = 4;

    /**
     * LINE_OFFSET ?処理用のオフセットを表します。
     */
    public final static double LINE_OFFSET = 0;

    /**
     * nameVisibility 名前の Visibility を表します。
     */
    public boolean nameVisibility = true;

    /**
     * 引数で与えられた model が妥当かどうか判定します。<br>
     *
     * @param model 判定の対象となるモデル
     * @return true: 妥当である。false: 妥当でない。
     */
    public boolean isValidModel(UModelElement model) {
        // Both the artifact type check and the parent's checks must pass.
        if (model instanceof UArtifact && super.isValidModel(model)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * ラベルを表す文字列を返します。<br>
     *
     * @return ラベルを表す文字列
     */
    public String getLabel() {
        String label = ""; //$NON-NLS-1$
        // A hidden name yields the empty string, which getNameWidth and both default sizes then
        // measure instead of the name.
        if (getNameVisibility()) {
            label = getName();
        }
        return label;
    }

    /**
     * nameVisibilityを返します。<br>
     * 　true: visible<br>
     * 　false: invisible<br>
     *
     * @return nameVisibility true: visible false: invisible
     */
    public boolean getNameVisibility() {
        return nameVisibility;
    }

    /**
     * nameVisibilityを変更します。 true: visible false: invisible<br>
     *
     *
     *
     * @param nameVisibility<br>
     * 　　　true: visible<br>
     * 　　　false: invisible
     *
     */
    public void setNameVisibility(boolean nameVisibility) {
        // Marks the change, stores the flag, then resizes so the shape follows the new label;
        // resize does nothing while suppressResize is set.
        setChanged();
        this.nameVisibility = nameVisibility;
        resize();
    }

    /**
     * nameFrame の幅を返します。<br>
     *
     * @return nameFrameの幅
     */
    public double getNameWidth() {
        return TextMetrics.stringWidth(getFont(), getLabel());
    }

    /**
     * 最小の幅を返します。<br>
     *
     * @return 最小の幅
     */
    public double getMinWidth() {
        return 40.0;
    }

    /**
     * 最小の高さを返します。<br>
     *
     * @return 最小の高さ
     */
    public double getMinHeight() {
        return 30.0;
    }

    /**
     * デフォルトの幅を返します。<br>
     *
     * @return デフォルトの幅
     */
    public double getDefaultWidth() {
        double defaultWidth;
        if (notationType == 2 &&
            isValidCustomIcon()) {
            return getCustomIconWidth();
        } else {
            // The box is the larger of name and stereotype widths plus 10 on each side, and at
            // least 40. A 50-wide name with 30-wide stereotypes gives 70, and an empty label gives
            // 40.
            double nameWidth = TextMetrics.stringWidth(getFont(), getLabel());
            nameWidth = Math.max(nameWidth, getStereotypesWidth());
            defaultWidth = 10.0
                    + nameWidth
                    + 10.0;
            defaultWidth = Math.max(defaultWidth, getMinWidth());
        }

        return defaultWidth;
    }

    /**
     * デフォルトの高さを返します。<br>
     *
     * @return デフォルトの高さ
     */
    public double getDefaultHeight() {
        double defaultHeight;
        double tempHeight = 0.0d;
        // Measured before the branch because both the icon layout and the box layout use it.
        double nameHeight = TextMetrics.stringHeight(getFont(), getLabel());

        if (notationType == 2 &&
            isValidCustomIcon()) {
            // Icon height plus name height, with no minimum applied.
            defaultHeight = getCustomIconHeight() + nameHeight;
        } else {
            tempHeight = nameHeight;
            // Adds 4 above and below the name and stereotypes, with at least 30. A 12-high name
            // with no stereotypes gives 20, which is raised to 30.
            defaultHeight = NAME_TOP_OFFSET
                    + tempHeight
                    + getStereotypesHeight()
                    + NAME_BOTTOM_OFFSET;
            defaultHeight = Math.max(defaultHeight, getMinHeight());
        }
        return defaultHeight;
    }

    /**
     * サブ図形オブジェクトの Visibility を設定します。<br>
     * この図形では何もしません。<br>
     */
    public void setVisibilities() {
    }

    /**
     * 呼び出し元オブジェクトの状態を Hashtable から復元します。<br>
     *
     * @param table データの復元元となるオブジェクト
     * @see AbstractObject#restoreState(Hashtable)
     */
    public void restoreState(Hashtable table) {
        setChanged();
        Object obj = null;
        obj = table.get("nameVisibility");
        // A missing key keeps the current flag.
        if (obj != null) {
            this.nameVisibility = ((Boolean) obj).booleanValue();
        }
        super.restoreState(table);
    }

    /**
     * 呼び出し元オブジェクトの状態を Hashtable に保存します。<br>
     *
     * @param table 保存先のオブジェクト
     * @see AbstractObject#storeState(Hashtable)
     */
    public void storeState(Hashtable table) {
        // アンドゥ状態に保存
        table.put("nameVisibility", nameVisibility);

        // The flag is put before the parent's entries, and restoreState likewise reads it before
        // delegating.
        super.storeState(table);
    }

    /**
     * @see AbstractPresentation#update(Observable, Object)
     */
    public void update(Observable observable, Object obj) {
        if (isValid()) {
            // Passes null to the parent in place of the received argument, then notifies this
            // presentation's own observers with null.
            super.update(observable, null);
            notifyObservers(null);
        }
    }

    /**
     * デシリアライズメソッドです。
     *
     * @param in ObjectInputStream
     * @throws IOException 入出力例外
     * @throws ClassNotFoundException クラスが見つからない例外
     */
    private void readObject(ObjectInputStream in) throws IOException,
            ClassNotFoundException {
        in.defaultReadObject();
    }

    /**
     * 呼び出し元の複製を提供します。
     *
     * @return 複製されたオブジェクト
     * @see java.lang.Object#clone()
     */
    public Object clone() {
        return super.clone();
    }

    /**
     * リサイズします。
     */
    public void resize() {
        // While suppressResize is set the parent's resize is skipped entirely.
        if (suppressResize) {
            return;
        }
        super.resize();
    }

    /**
     * 親となることができるかを示します。
     */
    public boolean isLegalParent(IJomtPresentation parent) {
        // Only component presentations are legal parents; any other parent, null included, is
        // rejected.
        if (parent instanceof IComponentPresentation) {
            return true;
        }
        return false;
    }


    /**
     * @return フォントを返します。
     */
    public Font getFont() {
        return getUsedFont("ArtifactPresentation");
    }

}
