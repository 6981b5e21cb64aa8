/*
 * Models a use case's shape on a diagram: an oval sized from the name, stereotypes and extension
 * points of its UUseCase model. Sizing goes through getDefaultWidth, getDefaultHeight,
 * getNameHeight and getBoundsRect. Each measures text with TextMetrics and branches on two layout
 * flags: withinOvalName, and stereotypeAboveOval, which is re-read from application properties on
 * every query and may trigger resize(). Both flags are saved and restored under fixed keys in
 * storeState/restoreState. Only withinOvalName is added on top of the superclass attributes in
 * attributesEqual and attributesCopy.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UExtensionPoint;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;

import java.awt.Font;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;

import unnamed.AliasNames;
import unnamed.AppContext;
import unnamed.TextMetrics;

/**
 * ユースケースの表現モデルです。
 */
public class UseCasePresentation extends ClassifierPresentation
		implements IUseCasePresentation {
    
    public static final long serialVersionUID = 5485714905344378580L;
    
    /**
     * エクステンションポイント文字列横オフセット
     */
    public static final double EXTENSION_POINTX_OFFSET = 20.0;
    
    /**
     * エクステンションポイント線横オフセット
     */
    public static final double EXTENSION_POINT_LINEX_OFFSET = 8.0;
    
    /**
     * エクステンションポイント線縦オフセット
     */
    public static final double EXTENSION_POINT_LINEY_OFFSET = 2.0;
    
    /**
     * エクステンションポイント文字列横オフセット
     */
    public static final double EXTENSION_POINT_LABELX_OFFSET = 4.0;

    /**
     * 楕円内部に名前を表示するか否か
     */
    private boolean withinOvalName = true;
    
    /**
     * Stereotype表示状態（楕円上部／楕円内部）
     * falseなら楕円内部
     */
    private boolean stereotypeAboveOval = false;

    /**
     * コンストラクタ
     */
    public UseCasePresentation() {
        // Starts at 120 wide and getMinHeight() (40) high; later sizing is driven by resize().
        super();
        setWidth(getInitialWidth());
        setHeight(getInitialHeight());
    }
    
    /**
     * モデルの妥当性を判断します。モデルがnullでないUUseCaseの場合は、trueを返します。
     */
    public boolean isValidModel(UModelElement model) {
    	// The type test comes first so that the casts to UUseCase elsewhere in this class can rely
    	// on it; the superclass then applies its own checks.
    	if (!(model instanceof UUseCase)) {
            return false;
        }
    	if (!super.isValidModel(model)) {
            return false;
        }
        return true;
    }
    
    /**
     * 楕円内部のエクステンションポイントをリストの形で返します。
     *
     * @return 楕円内部のエクステンションポイントのリスト
     */
    public List getExtensionPoints() {
    	List list = new ArrayList();
    	// Returns the raw model names; widths are measured from getExtensionPointsAlias instead.
    	List ep = ((UUseCase) model).getExtensionPoints();
    	for (int i = 0; i < ep.size(); i++) {
    		UExtensionPoint point = (UExtensionPoint) ep.get(i);
    		list.add(point.getName().getName());
    	}
    	return list;
    }
    
    /**
     * 楕円内部のエクステンションポイントをリストの形で返します。
     *
     * @return 楕円内部のエクステンションポイントのリスト
     */
    public List getExtensionPointsAlias() {
    	List list = new ArrayList();
    	List ep = ((UUseCase) model).getExtensionPoints();
    	for (int i = 0; i < ep.size(); i++) {
			// Display names go through AliasNames, and these strings are what
			// getExtensionPointsWidth measures.
			list.add(AliasNames.resolveDisplayName(ep.get(i)));
    	}
    	return list;
    }
    
    public String getLabel() {
    	return AliasNames.resolveDisplayName(model);
    }
    
    /**
     * 最小幅を返します。
     *
     * @return 最小幅
     */
    public double getMinWidth() {
        return 50.0;
    }
    
    /**
     * 最小高さを返します。
     *
     * @return 最小高さ
     */
    public double getMinHeight() {
        return 40.0;
    }

    /**
     * デフォルト幅を返します。
     *
     * @return デフォルト幅
     */
    public double getDefaultWidth() {
    	// When notationType is 2 and the custom icon is valid, the icon width overrides every
    	// text-based width.
    	if (notationType == 2 && isValidCustomIcon()) {
            return getCustomIconWidth();
    	}
        // Never below the current width: for example, width 120, stereotypes 80 and widest
        // extension point 150 give 150.
        if (isWithinOvalName() && !isStereotypeAboveOval()) {
            return Math.max(
            		Math.max(getWidth(), getStereotypesWidth()),
            		getExtensionPointsWidth());
        }
        // With the stereotype drawn above the oval, its width no longer constrains the oval.
        if (this.isWithinOvalName()) {
            return Math.max(getWidth(), getExtensionPointsWidth());
        }
        return super.getDefaultWidth();
    }

    /**
     * デフォルトサイズを返します。
     * （注）楕円内部に名前を表示する場合で、エクステンションポイントが
     * 多数の場合は、楕円が下方に大きくなります。
     *
     * @return デフォルトサイズ
     */
    public double getDefaultHeight() {
    	setClassNameFont(false);
    	double lineHeight = 15.0;
    	double extraLines = 4.0;
    	if(notationType == 2 && isValidCustomIcon()) {
    		return getCustomIconHeight() + 16.0;
    	}
    	if(withinOvalName) {
    		// A stereotype above the oval takes no height inside it.
    		double stereotypesHeight = isStereotypeAboveOval() ? 0 : getStereotypesHeight();
    		double nameHeight = getNameHeight();
    		// The text block is scaled by sqrt(2) so that it fits the square inscribed in the
    		// oval, plus one 15-pixel line; for example, stereotypes 15 and name 15 give 30 *
    		// 1.414 + 15 ≈ 57.4, which beats the 40 minimum.
    		double minHeight = (stereotypesHeight + nameHeight) * Math.sqrt(2) + lineHeight;
        	if(getExtensionPointNum() == 0){
        		return Math.max(getMinHeight(), minHeight);
        	}else{
            	// Grows by 15 per extension point plus four extra lines; for example, 2 points, no
            	// stereotype and name 15 give (2 + 4) * 15 + 4 + 0 + 15 = 109.
            	return (getExtensionPointNum() + extraLines) * lineHeight +
            			4.0 + stereotypesHeight + nameHeight;			
        	}
    	}else{
    		// With the name outside, the oval keeps its minimum height; the label area is added in
    		// getBoundsRect.
    		return getMinHeight();
	}
    }
    
    /**
     * ステレオタイプ表示枠を描画する前に決定する幅を返します。
     *
     * @return ステレオタイプの枠の幅
     */
    public double getStereotypeWidth() { 
        return TextMetrics.stringWidth(getFont(), getStereotypeString());
    }
    
    /**
     * インスタンス生成時の初期幅を返します。
     *
     * @return インスタンス生成時の初期幅
     */
    public double getInitialWidth() {
        return 120.0;
    }

    /**
     * インスタンス生成時の初期高さを返します。
     *
     * @return インスタンス生成時の初期高さ
     *
     */
    public double getInitialHeight() {
        return getMinHeight();
    }
    
    /**
     * Classifierモデル要素から変更通知を受けて呼び出されます。
     */
    public void update(Observable mo, Object info) {
    	// Notifications are ignored while invalid; the superclass receives null, while observers
    	// get the original info.
    	if (!isValid()) {
            return;
        }
    	super.update(mo, null);
		notifyObservers(info);
    }

    /**
     * リサイズします。<p>
     * 自動リサイズでない場合は、デフォルト高さより低いときだけ高さを広げます。
     */
    public void resize() {
    	// Auto-resize delegates wholly to the superclass; otherwise height only ever grows to the
    	// default height and is never reduced.
    	if (suppressResize || !isValid()) {
    		return;
    	}
        if (doAutoResize) {
            super.resize();
            return;
        }
        double minHeight = getDefaultHeight();
        if (minHeight > getHeight()) {
            setHeight(minHeight);
        }
    }
    
    /**
     * 状態を保存します。
     *
     * @param ht 状態を保存するための空のハッシュテーブル
     */
    public void storeState(Hashtable ht) {
        // Booleans are autoboxed under the same keys that restoreState reads back.
        ht.put("withinOvalName", this.withinOvalName);
        ht.put("stereotypeAboveOval", this.stereotypeAboveOval);
        super.storeState(ht);
    }

    /**
     * 状態を復帰します。
     *
     * @param ht	状態を保存したハッシュテーブル
     */
    public void restoreState(Hashtable ht) {
        // A missing key leaves the current value, so state tables without these entries keep the
        // defaults.
        setChanged();
        Object buf = ht.get("withinOvalName");
        if (buf != null) {
        	this.withinOvalName = ((Boolean) buf).booleanValue();
		}
        buf = ht.get("stereotypeAboveOval");
        if (buf != null) {
        	this.stereotypeAboveOval = ((Boolean) buf).booleanValue();	
		}
        super.restoreState(ht);
    }
    
    /**
     * 自分自身の複製を返します。
     *
     * @return 複製した自分自身
     */
    public Object clone() {
        return super.clone();
    }
    
    /**
     *  自分自身のストリング表現を返します。
     *  
     *  @return 自分自身のストリング表現
     */
    public String toString() {
        return "[UseCase," + super.toString() + "]";
    }
    
    /**
     * エクステンションポイントの内、表示領域として必要な幅を返します。
     * @return エクステンションポイントの幅
     */
    public double getExtensionPointsWidth() {
    	// Widest display name in the use-case font; 0 when there are no extension points.
    	double width = 0;
		List points = getExtensionPointsAlias();
		for (Iterator iter = points.iterator(); iter.hasNext();) {
			String point = (String) iter.next();
			width = Math.max(width, TextMetrics.stringWidth(getFont(), point));
		}
		return width;
	}

    /**
     * エクステンションポイント数を返します。
     * @return エクステンションポイント数
     */
	public int getExtensionPointNum() {
		// An invalid presentation reports 0, so hasExtensionPoint is false and
		// getExtendPointsBodyHeight yields 0.
		if (!isValid()) {
			return 0;
		}
		return ((UUseCase) getModel()).getExtensionPoints().size();
	}
	
	public boolean hasExtensionPoint() {
		if (getExtensionPointNum() == 0) {
			return false;
		}
		return true;
	}

	/**
	 * withinOvalNameを返します。
	 * @return withinOvalName
	 */
	public boolean isWithinOvalName() {
		return withinOvalName;
	}

	/**
	 * withinOvalNameを設定します。
	 * @param withinOvalName withinOvalName
	 */
	public void setWithinOvalName(boolean withinOvalName) {
		// Only a real change marks the object changed, and resize runs only under auto-resize,
		// unlike setStereotypeAboveOval, which always calls resize.
		if (this.withinOvalName != withinOvalName) {
			setChanged();
			this.withinOvalName = withinOvalName;
			if (doAutoResize) {
				resize();
			}
		}
	}

	/**
	 * ユースケース図描画用の矩形を返します。
	 * 名前、ステレオタイプ、エクステンションポイントの表示領域を含みます。
	 * @return ユースケース図描画用の矩形
	 */
	public Rectangle2d getBoundsRect() {
		// Starts from the superclass bounds and only extends them; icon notation with an icon id
		// keeps them unchanged.
		Rectangle2d minRect = super.getBoundsRect();
		if (getNotationType() == 2 &&
				getIconID() != null) {
			return minRect;	
		}
		// With the name outside, a 15-high label band starts 3.75 below the oval's bottom, centred
		// on the name width.
		if (!this.withinOvalName) {
			double nameStartX = getNameWidth() / 2;
			double minX = getCenterX() - nameStartX;
        	double minY = getMaxY() + 3.75;
        	double maxX = getCenterX() + nameStartX;
        	double maxY = minY + 15.0;

            // Stereotypes widen the band to their own width and either raise the top 16 above the
            // oval or add another 15-high line below.
            if (!(this.model.getStereotypes().isEmpty())) {
                double stereotypesWidth = getStereotypeWidth() / 2;
                double sMinX = getCenterX() - stereotypesWidth;
                double sMaxX = getCenterX() + stereotypesWidth;
                minX = Math.min(minX, sMinX);
                maxX = Math.max(maxX, sMaxX);
                
                if (isStereotypeAboveOval()) {
                	minY = getMinY() - 16.0;
                } else {
                	maxY += 15.0;
                }
            }
            if (hasExtensionPoint()) {
            	// Extension-point text begins at the left edge of the inscribed square, centerX -
            	// width/(2√2); at width 120 that is about 42.4 left of centre, so text 150 wide
            	// reaches centerX + 107.6, past the oval's right edge.
            	double lengthX = getWidth() / Math.sqrt(2) / 2;
            	maxX = Math.max(maxX, getCenterX() - lengthX + getExtensionPointsWidth());
            	maxY += getExtendPointsBodyHeight() ;
            }
            minRect.add(minX, minY);
            minRect.add(maxX, maxY);
		} else {
            double minX = getMinX();
        	double minY = getMinY();
        	double maxX = getMaxX();
        	double maxY = getMaxY();
        	
            // The text block is centred on centerY; if its top would rise above the oval, it is
            // pinned 7.5 below the top, and maxY becomes that top plus the block height.
            if (!(this.model.getStereotypes().isEmpty()) && isStereotypeAboveOval()) {
                minY = getMinY() - getStereotypesHeight();
                maxY = getCenterY() -
                                      (getNameHeight() + getExtendPointsBodyHeight()) / 2;
                if (maxY < getMinY()) {
                	maxY = getMinY() + 7.5;
                }
                maxY += getNameHeight() + getExtendPointsBodyHeight();
            } else {
                maxY = getCenterY() - 
                                     (getStereotypesHeight() + getNameHeight() + getExtendPointsBodyHeight()) / 2;
                if (maxY < getMinY()) {
                	maxY = getMinY() + 7.5;
                }
                maxY = maxY + getStereotypesHeight() + getNameHeight() + getExtendPointsBodyHeight();
            }
            if (hasExtensionPoint()) {
                double lengthX = getWidth() / Math.sqrt(2) / 2;
				maxX = Math.max(maxX, getCenterX() - lengthX + getExtensionPointsWidth());
            }
			minRect.add(minX, minY);
            minRect.add(maxX, maxY);
		}
		return minRect;
	}

	/**
	 * エクステンションポイントの高さを取得します。
	 * @return　エクステンションポイントの高さ
	 */
	public double getExtendPointsBodyHeight() {
		// One 16-high row per point plus one extra row and 4; for example, 3 points give 16 + 48 +
		// 4 = 68.
		double yHeight = 16.0;
    	if(!hasExtensionPoint()){
			return 0;
		}else{
			return yHeight + getExtensionPointNum() * yHeight +
			       		4.0;
		}
	}

	/**
	 * stereotypeAboveOvalを設定します。
	 * @param stereotypeAboveOval　stereotypeAboveOval
	 */
	public void setStereotypeAboveOval(boolean stereotypeAboveOval) {
		if (this.stereotypeAboveOval != stereotypeAboveOval) {
			setChanged();
			this.stereotypeAboveOval = stereotypeAboveOval;
			resize();
		}
	}
	
	/**
	 * 楕円内部の名前の高さを取得します。
	 * @return　楕円内部の名前の高さ
	 */
	public double getNameHeight() {
		// The name wraps within the side of the square inscribed in the oval; width 120 allows
		// about 84.9.
		double allowedWidth = getWidth() / Math.sqrt(2);
		return TextMetrics.textHeight(getNameFont(), getLabel(),
				allowedWidth, 0);
	}

	/**
	 * stereotypeAboveOvalを返します。
	 * @return　stereotypeAboveOval　stereotypeAboveOval
	 */
	public boolean isStereotypeAboveOval() {
		// The property overrides the field on every read, so a getter call can change the field
		// and resize the shape; the nested call from resize finds them equal and does not recurse
		// again.
		if (AppContext.properties != null) {
			boolean aboveOval = AppContext.properties.getBooleanWithDefault("basic.stereotype_of_usecase_above_oval");
			if (this.stereotypeAboveOval != aboveOval) {
				this.stereotypeAboveOval = aboveOval;
				resize();
			}
		}
		return stereotypeAboveOval;
	}
	
	/**
	 * Returns the raw field without syncing from properties.
	 */
	public boolean isStereptypeAboveOvalForDBTest() {
		return this.stereotypeAboveOval;
	}

	public Font getFont() {
		// Font is looked up under the key "UseCasePresentation".
		return getUsedFont("UseCasePresentation");
	}

	public boolean attributesEqual(UPresentation presentation) {
		if (!(presentation instanceof UseCasePresentation)) {
			return false;
		}
		UseCasePresentation p = (UseCasePresentation) presentation;
		if (withinOvalName != p.withinOvalName) {
			return false;
		}
		return super.attributesEqual(p);
	}
	
	public void attributesCopy(UPresentation presentation) {
		// The superclass copy runs for any source; the flag is copied only from another use case.
		super.attributesCopy(presentation);
		if (!(presentation instanceof UseCasePresentation)) {
			return;
		}
		withinOvalName = ((UseCasePresentation) presentation).withinOvalName;
	}
}
