/*
 * Draws a UML object flow state and sizes it from its classifier-in-state type: the type's name,
 * its base classifier, its first in-state, and the base classifier's stereotype text. The notation
 * type picks one of three looks: a stereotype icon, a custom icon, or a text box. The name and
 * base-class visibility flags decide what the label shows. Their setters mark the figure changed
 * and resize it. storeState and restoreState carry both flags through a Hashtable before handing
 * off to the superclass.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UClassifierInState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UState;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;

import java.awt.Font;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.Hashtable;
import java.util.List;

import unnamed.PresentationRules;
import unnamed.TextMetrics;

/**
 * 
 * オブジェクトフローステート をレイヤ上に表現するクラス。
 * 
 */
public class ObjectFlowStatePresentation
	extends SimpleStatePresentation
	implements IObjectFlowStatePresentation
{
	/** シリアルバージョンUID */
	public static final long serialVersionUID = 5707782330950595165L;
	/** アイコンの間隔 */
	public static final double DISTANCE = 5.0;
	/** ネームのテキストの上オフセット */
	public static final double NAME_TOP_OFFSET = 4.0;
	
	/**
	 * baseClassName表示フラグ
	 */
	public boolean baseVisibility = true;
	/**
	 * 名前表示可否。
	 */
	public boolean nameVisibility = true;
		
	/**
	 * 構築します。
	 */
	public ObjectFlowStatePresentation() { super(); }
		
	/**
	 * モデルをObjectFlowStateに変換して返します。
	 * 
	 * @return ObjectFlowState
	 */
	
	public UObjectFlowState getObjectFlowState(){
		return (UObjectFlowState)getModel();
	}
	
	/**
	 * モデルが有効か判定します。
	 * 
	 * @param modelElement 
	 *            モデル要素
	 * @return 有効であればtrue、それ以外はfalse
	 */
	
	public boolean isValidModel(UModelElement modelElement) {
    	// The || short-circuits, so the superclass check only runs for UObjectFlowState elements.
    	if(!(modelElement instanceof UObjectFlowState) || !super.isValidModel(modelElement)) {
    		return false;
    	}
		return true;
    }
	
	/**
	 * モデルの取得処理をオーバーライドして追加
	 * 
	 * 型のClassifierがある場合、ClassifierのStereotypeを取得
	 * 
	 * @return モデル
	 */
	public UStereotype getStereotypeModel() {
		if(model != null) {
			// Prefers the stereotype of the type's base classifier. It falls back to the state's
			// own stereotype when there is no type or the type has no base classifier.
			UClassifierInState ui = ((UObjectFlowState)model).getType();
    		if(ui != null && ui.getType() != null) {
        		return ui.getType().getStereotype();
        	} else {
    			return model.getStereotype();
        	}
    	}
		return null;
	}
	
	/**
	 * デフォルトの幅を求めます。
	 * 
	 * @return 幅
	 */
	
	public double getDefaultWidth() {
		double width=0.0;

		// Icon notation (1) only applies when the state's stereotype has an icon, and custom
		// notation (2) only when the custom icon is valid. Otherwise sizing falls through to the
		// text cases. For example, label width 60 and stereotype width 40 give max 60 plus 20, so
		// 80.
		if(getNotationType()==1&&canBeIconNotation()){
			// アイコン表記の場合
			width = Math.max(
					TextMetrics.stringWidth(getFont(),getLabel()),
					getStereotypesWidth())
				+ DISTANCE*4;
		}else
		if(notationType==2&&isValidCustomIcon()){
			// カスタムアイコン表記
			width=getCustomIconWidth();
		}else
		if( ( ((UObjectFlowState)model).getType() )==null){
			// 型が無い場合
			width=DISTANCE*4;
		}else{
			// 形式表記
			width=TextMetrics.stringWidth(getFont(),getLabel());
			// The in-state name is drawn on its own row, so the box must also be wide enough for
			// it.
			if(getInState()!=null){
				width=Math.max(width,
					  TextMetrics.stringWidth(getFont(),getInState().getNameString()));
			}
			width = Math.max(width, getStereotypesWidth())
				+ DISTANCE*4;
		}
		
		return width;
	}
	
	/**
	 * 型からinState を取得。
	 * 
	 * @return ステート
	 */
	private UState getInState(){
		// Only the first in-state is used; any others are ignored. A null return makes callers
		// skip the in-state row.
		UClassifierInState ui = ((UObjectFlowState)model).getType();
		if(ui!=null){
			List inStates=ui.getInStates();
			if(inStates.isEmpty()==false){
				return (UState)inStates.get(0);
			}
		}
		return null;
	}
	
	/**
	 * デフォルトの高さを求めます。
	 * 
	 * @return 高さ
	 */
	
	public double getDefaultHeight() {
		double height=0.0;
		
		UClassifierInState ui = ((UObjectFlowState)model).getType();
		// Without a type the box is a fixed 15 tall.
		if(ui==null){
			height=DISTANCE*3;
		}else{
			// Row height is measured from the type's name only, not the full label. Every row is
			// assumed to be this tall.
			double nameHeight =
				TextMetrics.stringHeight(getFont(),
					ui.getNameString());
			
			if(getNotationType() ==1&&canBeIconNotation() ){
				height=nameHeight + getObjectIconHeight();	
			}
			else
			if(notationType==2&&isValidCustomIcon()){
				height=nameHeight+ getCustomIconHeight();	
			}
			else{
				// Two text rows (label and in-state) plus padding and stereotype text. For
				// example, nameHeight 12 and no stereotypes give 24 plus 15, so 39.
				height=nameHeight * 2 +DISTANCE*3 + getStereotypesHeight();
			}
		}
		return height;
	}
	
	/**
	 * このオブジェクトフローステートアイコン表記に変換できるか判定します。
	 */
	private boolean canBeIconNotation() {
		// The check uses the state's own stereotype, while the icon size comes from the base
		// classifier.
		return PresentationRules.hasStereotypeIcon(getObjectFlowState());
	}
	
	/**
	 * フォントを取得し返します。<br>
	 * このフォントは、一般的な表現で必要とされるフォントです。
	 * 
	 * @return フォント
	 */
	public Font getFont() {
		return getUsedFont("ObjectFlowStatePresentation");	 
	}
	
	/**
	 * オブジェクトアイコンの幅を取得します。
	 * 
	 * @return オブジェクトアイコンの幅
	 */
	public double getObjectIconWidth() {
		return getIconPreferredWidth(getBaseClass());
	 }
	 
	/**
	 * オブジェクトアイコンの高さを取得します。
	 * 
	 * @return オブジェクトアイコンの高さ
	 */
	public double getObjectIconHeight() {
	 	return getIconPreferredHeight(getBaseClass());
	}
	 
	
	
	public double getIconPreferredWidth(UModelElement bodyClass) {
		return PresentationRules.getDefaultIconWidth(bodyClass);
	}
	 
	public double getIconPreferredHeight(UModelElement bodyClass){
		 return PresentationRules.getDefaultIconHeight(bodyClass);
	}
	
	/**
	 * 型のbaseClassを取得します。
	 * 
	 * @return ベースクラス
	 */
	private UClassifier getBaseClass(){
		// Returns null when there is no type. Callers pass that null on to PresentationRules when
		// measuring icons and stereotype text.
		UClassifierInState bio = getObjectFlowState().getType();
		if(bio!=null){
			return bio.getType();
		
		}
		return null;
	}
	
	/*
	 *  表示文字列を取得します。
	 *  
	 * @return 表示文字列
	 */
	public String getLabel() {
		// Yields "name : Base" with both flags on, and " : Base" with the name hidden. With both
		// hidden it is empty. Null comes back only when there is no model.
		String label = "";
		if(model == null) {
			return null;
		}else {
			// 名前表示可能で、nameがあればつける
			if(getNameVisibility() == true
					&&((UObjectFlowState)model).getType() != null){
				label = ((UObjectFlowState)model).getType().getNameString();
			}
			// BaseClassName表示可能で、basecalssがあればつける
			if(getBaseClass() != null && getBaseVisibility() == true){
				label += " : "+getBaseClass().getNameString();
			}
		}
		return label;
	}
	
	/**
	 * バースクラスの名前の表示可否を返します。
	 * 
	 * @return baseVisibility
	 */
	public boolean getBaseVisibility() {
		return baseVisibility;
	}
	
	/**
	 * バースクラスの名前の表示可否を設定します。
	 * 
	 * @param b baseVisibility
	 */
	public void setBaseVisibility(boolean b) {
		// Marks the change before the flag moves. resize then recomputes the size from the new
		// label.
		setChanged();
		baseVisibility = b;
		resize();
	}
	
	/**
	 * ネームの表示可否を返します。
	 * 
	 * @return nameVisibility
	 */
	public boolean getNameVisibility() {
		return nameVisibility;
	}
	
	/**
	 * ネームの表示可否を設定します。
	 * 
	 * @param b 表示可否
	 */
	public void setNameVisibility(boolean b) {
		// Same order as setBaseVisibility; hiding the name narrows the default width.
		setChanged();
		nameVisibility = b;
		resize();
	}
	
	
	/**
	 * 表示可否の状態を保存します。
	 *   
	 * @param table ハッシュテーブル
	 */
	public void storeState(Hashtable table) {
		// 表示可否のステータスを保存
		table.put("baseVisibility",baseVisibility);
		// The booleans are autoboxed, and restoreState casts them back to Boolean.
		table.put("nameVisibility",nameVisibility);
		super.storeState(table);
	}
    
    /**
     * 状態を復元します。
     * 
     * @param table ハッシュテーブル
     */
    public void restoreState(Hashtable table) {
		// A missing key keeps the current value, so tables saved without these entries still
		// restore.
		setChanged();
		// ハッシュテーブルからステータスを復元
		Object obj = null;
        obj = table.get("baseVisibility");
        if (obj != null){
        	baseVisibility = ((Boolean) obj).booleanValue();
        }
        obj = table.get("nameVisibility");
        if (obj != null){
        	nameVisibility = ((Boolean) obj).booleanValue();
        }
        // The superclass restores its own state after both flags are set.
        super.restoreState(table);
    }
	       
	/**
	 * ベースクラスのステレオタイプの高さを求めます。
	 * 
	 * @return 高さ
	 */
	public double getStereotypesHeight() {
		// Measures the base classifier's stereotype text, not the state's own, matching the
		// stereotype chosen for display.
		if(stereotypeVisibility == true) {
			return PresentationRules.getStereotypeTextHeight(getBaseClass(),getFont());
		} else {
			return 0.0;
		}
	}
	
	/**
	 * ベースクラスのステレオタイプの幅を求めます。
	 * 
	 * @return 幅
	 */
	public double getStereotypesWidth() {
		if(stereotypeVisibility == true) {
			return PresentationRules.getStereotypeTextWidth(getBaseClass(),getFont());
		} else {
			return 0.0;
		}
	}
	
	/**
	 * デシリアライズ時、nameVisibility、baseVisibilityをtrueとする。
	 */
	private void readObject(ObjectInputStream ois)
		throws IOException, ClassNotFoundException
	{
		// Field initializers do not run on deserialization. Presetting true keeps both parts
		// visible for streams lacking these fields; defaultReadObject overwrites them when
		// present.
		nameVisibility = true;
		baseVisibility = true;
		ois.defaultReadObject();
	}
	
	/** 
	 * 左端のリサイズ可能な最小の幅を求めます。
	 * 
	 * @return 幅
	 */
	public double getMinResizeLeftWidth() {
		// With a valid custom icon, each horizontal side may shrink to 20 and each vertical side
		// to 35, overriding the superclass minimums.
		if(notationType==2&&isValidCustomIcon()){
			return 20.0;
		}
		return super.getMinResizeLeftWidth();
	}
	
	/** 
	 * 右端のリサイズ可能な最小の幅を求めます。
	 * 
	 * @return 幅
	 */
	public double getMinResizeRightWidth() {
		if(notationType==2&&isValidCustomIcon()){
			return 20.0;
		}
		return super.getMinResizeRightWidth();
	}
	
	/** 
	 * 上端のリサイズ可能な最小の高さを求めます。
	 * 
	 * @return 高さ
	 */
	public double getMinResizeUpHeight() {
		if(notationType==2&&isValidCustomIcon()){
			return 35.0;
		}
		return super.getMinResizeUpHeight();
	}
	
	/** 
	 * 下端のリサイズ可能な最小の高さを求めます。
	 * 
	 * @return 高さ
	 */
	public double getMinResizeDownHeight() {
		if(notationType==2&&isValidCustomIcon()){
			return 35.0;
		}
		return super.getMinResizeDownHeight();
	}
}
