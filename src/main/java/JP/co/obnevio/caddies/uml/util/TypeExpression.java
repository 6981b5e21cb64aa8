package JP.co.obnevio.caddies.uml.util;

import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UMultiplicity;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UMultiplicityRange;
import JP.co.obnevio.caddies.uml.java.JUPrimitive;

import java.util.ArrayList;
import java.util.List;

/**
 * Type expression on UML.
 */
public class TypeExpression{

	/**
	 * Classifier of the type.
	 */
	private UClassifier classifier	= null;

	/**
	 * Array dimensions of the type.
	 */
	private UMultiplicity multiplicity	= null;

	/**
	 * Constructor.
	 *
	 * @param classifier	classifier
	 * @param multiplicity	multiplicity
	 */
	public TypeExpression(UClassifier classifier, UMultiplicity multiplicity){

		this.classifier	= classifier;

		// This mutates the caller's multiplicity object: a void type never carries array ranges.
		if(classifier	== JUPrimitive.VOID && multiplicity	!= null)
			multiplicity.removeAllMultiplicityRanges();

		this.multiplicity	= multiplicity;
	}

	/**
	 * Constructor.
	 *
	 * @param	classifier	classifier
	 * @param	arrayDimension	array dimension
	 */
	public TypeExpression(UClassifier classifier, int arrayDimension){

		UMultiplicity multiplicity;
		UMultiplicityRange	multiplicityRange;

		if(classifier == JUPrimitive.VOID)
			arrayDimension	= 0;

		multiplicity	= new UMultiplicity();

		for(int i=0; i<arrayDimension; ++i) {
			// A range of -1 to -1 stands for a dimension with no size and is printed as "[]".
			multiplicityRange = new UMultiplicityRange(-1, -1);
			multiplicity.addMultiplicityRange(multiplicityRange);
		}

		this.classifier		= classifier;
		this.multiplicity	= multiplicity;
	}

	/**
	 * Constructor.
	 *
	 * @param	classifier	classfier
	 * @param	dim	array dimmeion
	 * @param	range	array dimension scale
	 */
	public TypeExpression(UClassifier classifier, int dim,int[] range){

		UMultiplicity multiplicity;
		UMultiplicityRange	multiplicityRange;

		if(classifier == JUPrimitive.VOID)
			dim	= 0;

		multiplicity	= new UMultiplicity();

		for(int i=0; i<dim; ++i) {
			// range must hold at least dim entries or an ArrayIndexOutOfBoundsException is thrown.
			// Each dimension gets equal lower and upper bounds.
			multiplicityRange = new UMultiplicityRange(range[i], range[i]);
			multiplicity.addMultiplicityRange(multiplicityRange);
		}

		this.classifier		= classifier;
		this.multiplicity	= multiplicity;
	}

	/**
	 * Return string for TypeEpxresstion
	 *
	 * @return	type expression.
	 */
	public String toString(){
		return getExpression(classifier, multiplicity);
	}

	/**
	 * 渡されたclassiferとmultiplicityからtypename表現文字列を作成する。
	 *
	 * @param	classifier	classifier
	 * @param	multiplicity	multiplicity
	 *
	 * @return	dimension string
	 */
	public static String getExpression(UClassifier classifier
								     , UMultiplicity multiplicity){
		// A null classifier gives an empty string, whatever the multiplicity.
		if(classifier == null)
			return "";

		//型名取得
		StringBuffer	typeName =
						new StringBuffer(classifier.getNameString());

		// Even this static helper strips the ranges from the passed multiplicity when the
		// classifier is void.
		if(classifier == JUPrimitive.VOID && multiplicity	!= null)
			multiplicity.removeAllMultiplicityRanges();

		//配列規模
		typeName.append(getDimention(multiplicity));

		return	typeName.toString();
	}

	/**
	 * Get Classifier.
	 *
	 * @return	classifier
	 */
	public UClassifier	getClassifier(){

		return	classifier;
	}

	/**
	 * Get Array Dimension Class.
	 *
	 * @return	array dimension class
	 */
	public UMultiplicity	getMultiplicity(){

		return	multiplicity;
	}

	/**
	 * 渡された型名文字列から <code>[]</code> が何次元いるかを取得する
	 *
	 * @param	typeStr		型名
	 * @return	dimension	次元
	 */
	public static int getArrayDimension(String typeStr) {
		return  ((Integer)parseType(typeStr)[1]).intValue();
	}

	/**
	 * 配列文字列をもとに
	 * [0]→型文字列
	 * [1]→次元数 Integer
	 * [2]～m→各次元の最大値 Integer 不定値の場合-1
	 *
	 * が格納されたObjectを返す。
	 *
	 * @param	typeStr		型名
	 * @return	Object[]	型名文字列,配列の次元,配列の大きさ
	 */
	public static Object[] parseType(String typeStr){
		int dimension = 0;
		boolean shouldParse = true;
		List range = new ArrayList();

		// Brackets are stripped from the right, one pair per pass. For example, "int[3][]" first
		// takes "[]" and adds -1, then takes "[3]" and adds 3, giving {"int", 2, 3, -1}.
		while(shouldParse){
			//最後のタイプ宣言部分の[]抜き取り
			int indexOfBracketL = typeStr.lastIndexOf('[');

			//タイプ宣言が無い
			if(indexOfBracketL == -1){
				shouldParse = false;
			} else if(typeStr.endsWith("]") && typeStr.length() > 2){

					int indexOfBracketR = typeStr.length()-1;

					//TYPE[]
					if(indexOfBracketL == indexOfBracketR - 1){
						range.add(new Integer(-1));
					} else {
						//TYPE[\d]
						String strSize = typeStr
									.substring(indexOfBracketL + 1,
											   indexOfBracketR).trim();

						if(strSize.matches("[\\d]+")){
							int typeSize;
							try{
								typeSize = Integer.parseInt(strSize);
							} catch(NumberFormatException e){
								typeSize = -1;
							}
							// A size with a leading zero, "0" included, stops parsing. "a[05]" is
							// returned whole with dimension 0.
							if(strSize.startsWith("0") || typeSize < 0){
								shouldParse = false;
							} else {
								range.add(new Integer(typeSize));
							}
						} else {
							shouldParse = false;
						}
					}
			} else {
				shouldParse = false;
			}

			// A pair is removed only when it was accepted, so an unparsed suffix stays part of the
			// type name.
			if(shouldParse){
				typeStr = typeStr.substring(0 , indexOfBracketL);
				dimension++;
			}
		}

		//Object多次元配列長の格納
		//[0]→文字列
		//[1]→整数 次元
		//[2]→～m 各次元の最大値 不定値は-1
		Object[] type = new Object[2 + range.size()];

		type[0] = typeStr;
		type[1] = new Integer(dimension);

		for(int ii = 2 ; ii < type.length ; ii++){
			// range holds the rightmost dimension first, so it is read backwards to store the
			// dimensions left to right.
			type[ii] = range.get(type.length - ii - 1);
		}

		return type;
	}


	/**
	 * 型文字列：（a.b.c[][][10][]）から型名：（a.b.c）だけを抜き取る。
	 *
	 * @param	typeStr	type string
	 * @return	型文字列
	 */
	public static String getTypeName(String typeStr){
		//型の格納されているObject配列から型文字列のｍみを取得
		return (String)parseType(typeStr)[0];
	}

	/**
	 * Return sequence of brackets.
	 *
	 * @param multiplicity array dimension
	 * @return dimension string
	 */
	public static String getDimention(
									UMultiplicity multiplicity) {

		//配列表現部分を定義する
		StringBuffer dimension = new StringBuffer("");

		if (multiplicity == null)
			return dimension.toString();

		//多次元配列
		for (UMultiplicityRange range: (List<UMultiplicityRange>) multiplicity.getMultiplicityRanges()) {
			dimension	= dimension.append("[");

			//配列規模が静的に指定されている場合
			if (range.getUpper() > -1)
				//長さを取得
				dimension.append(range.getUpper());

			//[n]
			dimension.append("]");
		}

		return	dimension.toString();
	}
}
