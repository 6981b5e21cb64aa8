/*
 * Adds an operation from the project tree. The owner is a classifier held in the command or,
 * failing that, the one taken from the diagram, and the command is marked as in a transaction
 * before the inherited creation helper runs.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;

import unnamed.ModelDocument;

/**
 * モデル要素のメソッドを追加するコマンドクラスです。
 *
 */
public class CreateMethodFromPrjCommand extends CreateFeatureCommand {

	/**
	 * Checked first by getOwnerClassifier; while it is null, the owner comes from the diagram.
	 */
	private UClassifier classifier = null;

	/**
	 * フィーチャを生成します。
	 *
	 * @param modelOrig モデル要素を格納するモデル構造
	 * @param owner 追加先の構造従属要素
	 * @return 生成されたフィーチャ
	 */
	public UFeature createFeature(ModelDocument modelOrig, UClassifier owner) {
		this.setInTransaction(true);
		return createOperationOrSibling(modelOrig, owner);
	}

	/**
	 * オペレーションを所属させる構造従属要素を取得します。
	 *
	 * @return 構造従属要素
	 */
	public UClassifier getOwnerClassifier() {
		if(classifier!=null) {
			return classifier;
		}
		return getClassifierFromDiagram();
	}

}
