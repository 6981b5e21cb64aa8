/*
 * Inserts a new parent topic between a mind map topic and a set of its selected children. execute
 * first checks that the current view is a mind map. It then gathers the selected topics with
 * collectTopics, which records their common parent through sharesParent and orders them with
 * sortByChildOrder. In one document transaction it creates the new topic and its edge, puts the
 * topic at the first selected child's index and moves every selected topic under it. The view is
 * then refreshed and relayout moves the display; a BadTransactionException aborts the transaction,
 * and any other exception is only logged.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.jomt.jmodel.IMMBoundaryPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMEdgePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMLinkPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.MMEdgePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.MMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.ResourceManager;
import unnamed.CoordinateTransform;
import unnamed.DiagramView;
import unnamed.EdgeConnection;
import unnamed.ModelDocument;
import unnamed.ErrorHandler;
import unnamed.BaseCommand;
import unnamed.DiagramStateUtil;
import unnamed.AppContext;
import unnamed.PresentationMover;
import unnamed.MindMapEdges;

/**
 * マインドマップに親トピックを生成するコマンドです。
 * 対象となるトピックはすべて同じ親の子であること。
 * 新しい親トピックは、先頭の対象トピックの位置に挿入されます。
 */
public class CreateMMParentTopicCommand
		extends BaseCommand {

	/** イディタ */
	private DiagramView editor;

	/** 基準となるトピック */
	private IMMTopicPresentation parentTopic = null;

	/**
	 * Command を実行します。
	 */
	public void execute() {
		try {
			Project project = AppContext.projectManager.getProject();
			ModelDocument doc = project.doc;

			editor = AppContext.viewManager.getCurrentDiagramView();
			UDiagram diagram = editor.getDiagram();
			if (!DiagramStateUtil.isMindMap(diagram)) {
				return;
			}

			IUPresentation[] presentations = editor.getSelectedPresentations();
			IMMTopicPresentation[] tps = collectTopics(presentations);
			// null means the selection held a presentation that is not part of a mind map view,
			// held no topic, held a root topic, or held topics with different parents; in each
			// case the command changes nothing.
			if (tps == null) {
				return;
			}

			/* マインドマップ以下すべて選択させない */
			editor.clearSelection();

			try {
				doc.beginTransaction();

				/* 親トピックの子トピック配列中の、新親トピックに移動される
				 * トピックのインデックスを退避します。位置を同じにします。
				 */
				int index = parentTopic.getChildren().indexOf(tps[0]);
				
				SimpleDiagram diaImpl = new SimpleDiagram(doc, diagram);

				/* 上で選択したtopicを子トピックとする新規親トピック */
				IMMTopicPresentation newtp = new MMTopicPresentation();
				/* 新規親トピックから親topicへのエッジ */
				IMMEdgePresentation newEdge = new MMEdgePresentation();

				ModelDocument.prepareForChange(parentTopic);
				// Example: parent children A, B, C, D with B and C selected gives index 1.
				// Inserting the new topic N there gives A, N, B, C, D, and the loop below removes
				// B and C, leaving A, N, D.
				parentTopic.addChildren(newtp, index);
				newEdge.setDiagram(diagram);

				// When the first selected topic's edge has a connection, the new edge is attached
				// to that same connection.
				EdgeConnection relation = MindMapEdges.findConnection(tps[0].getEdge());
				if (relation != null) {
					MindMapEdges.connect(newEdge, relation);
				}
				
				newEdge.setParentTopic(parentTopic);
				newtp.setParent(parentTopic);

				/* ラベル */
				String label = ResourceManager.getInstance().getString("uml.mmtopic_presentation.label");
				// Post-increment: the label takes the current counter and mmTopicNum advances for
				// the next generated label.
				label += project.mmTopicNum++;

				newtp.setDiagram(diagram);
				newtp.setEdge(newEdge);
				newtp.setText(label);
				// Depth is parentTopic's depth minus one, the same step a direct child receives.
				newtp.setDepth(parentTopic.getDepth() - 1);
				
				/* 先頭のトピックの位置を引き継ぐ */
				String position = tps[0].getPosition();
				newtp.setPosition(position);

				doc.register(newtp);
				diaImpl.addPresentation(newtp, null);

				doc.register(newEdge);
				diaImpl.addPresentation(newEdge, null);

				for (int i = 0; i < tps.length; i++) {
					// Every moved topic takes the first topic's side, so all of them stay on one
					// side under their new parent.
					tps[i].setPosition(position);
					newtp.addChildren(tps[i]);
					tps[i].setParent(newtp);
					tps[i].getEdge().setParentTopic(newtp);
					// A topic leaves parentTopic's child list only after it has been added under
					// newtp.
					parentTopic.removeChildren(tps[i]);

					tps[i].setText(tps[i].getText());
				}

				((UMindMapDiagram) diagram).startLayout(false);

				/* コミット中は更新モードを一時的に切り替える */
				// The update mode is switched on only for the commit, then put back; if the
				// commit throws, the old mode is not restored.
				AppContext.viewManager.setUpdating(true);
				doc.endTransaction();
				AppContext.viewManager.setUpdating(false);

				editor.refreshView();
				relayout(editor);
			} catch (BadTransactionException bte) {
				ErrorHandler.logException(bte);
				doc.abortTransaction();
			}
		} catch (Exception e) {
			ErrorHandler.logException(e);
		}
	} // execute()

	/**
	 * 直接の子如何を判定する。
	 *
	 * @return 直接の子である場合にはその表現が配列になって返される。<br>
	 * そうでない場合には null が返される。
	 */
	private IMMTopicPresentation[] collectTopics(IUPresentation[] pres) {
		List topics = null;
		// Edges, boundaries and links in the selection are skipped; any other kind of presentation
		// rejects the whole selection.
		for (int i = 0; i < pres.length; i++) {
			if (pres[i] instanceof IMMTopicPresentation) {
				if (topics == null) {
					topics = new ArrayList();
				}
				topics.add(pres[i]);
			} else if (pres[i] instanceof IMMEdgePresentation) {
			} else if (pres[i] instanceof IMMBoundaryPresentation) {
			/* マインドマップモデル要素 */} else if (pres[i] instanceof IMMLinkPresentation) {
			/* MMView以外の要素→落ちる */} else {
				return null;
			}
		}

		if (topics == null || topics.size() <= 0) {
			return null;
		} else {
			// sharesParent fills parentTopic as a side effect, and sortByChildOrder needs that
			// value.
			if (sharesParent(topics)) {
				return sortByChildOrder(topics);
			} else {
				return null;
			}
		}
	}

	/**
	 * 既存の子トピックの順番に従って配列を並び替えます。
	 *
	 * @param aList MMTopicPresentation のリスト
	 * @return MMTopicPresentation の配列
	 */
	private IMMTopicPresentation[] sortByChildOrder(List aList) {
		IMMTopicPresentation[] children = new IMMTopicPresentation[aList.size()];
		for (int i = 0; i < aList.size(); i++) {
			IMMTopicPresentation aChild = (IMMTopicPresentation) aList.get(i);
			// Each selected topic has its horizontal position unfixed before it is moved.
			aChild.setFixHorizontalPosition(false);
			children[i] = aChild;
		}

		/* 既存の子トピックの順番に従って配列を並び替えます。 */
		List allChildTopics = parentTopic.getChildren();
		// Pairwise exchange sort keyed on each topic's index in parentTopic's children: a
		// selection of C, A against children A, B, C, D ends as A, C.
		for (int i = 0; i < children.length - 1; i++) {
			for (int j = i + 1; j < children.length; j++) {
				int index1 = allChildTopics.indexOf(children[i]);
				int index2 = allChildTopics.indexOf(children[j]);
				if (index1 > index2) {
					IMMTopicPresentation temp = children[i];
					children[i] = children[j];
					children[j] = temp;
				}
			}
		}

		return children;
	}

	/**
	 * 同じ親要素の子か否かを判定する。
	 *
	 * @param aList Collection of nodes.
	 * @return true if ancestor is the same, false otherwise.
	 */
	private boolean sharesParent(List aList) {
		for (Iterator it = aList.iterator(); it.hasNext();) {
			IMMTopicPresentation aNode = (IMMTopicPresentation) it.next();
			// A root topic has no parent to share, so any root in the list rejects it.
			if (aNode.isRoot()) {
				return false;
			} else {
				if (parentTopic == null) {
					// The first topic's parent becomes the reference that every later topic is
					// compared against by identity.
					parentTopic = aNode.getParent();
				} else { // parentTopic != null
					if (aNode.getParent() != parentTopic) {
						return false;
					}
				}
			}
		}
		return true;
	}

	/**
	 * Reads the center of the last topic in the view's current selection, using 0.0 for both
	 * coordinates when none is selected. It converts that point with the view's coordinate
	 * transform and passes it, together with the selection, to PresentationMover.
	 */
	private void relayout(DiagramView editor) {
		if (editor == null) {
			return;
		} else {
			double newParentTopicPositionX = 0.0;
			double newParentTopicPositionY = 0.0;

			/* 位置を取得 */
			UPresentation[] presentations = editor.getSelectedPresentations();
			for (int i = 0; i < presentations.length; i++) {
				if (presentations[i] instanceof IMMTopicPresentation) {
					IMMTopicPresentation newParentNode =
						(IMMTopicPresentation) presentations[i];
					newParentTopicPositionX = newParentNode.getCenterX();
					newParentTopicPositionY = newParentNode.getCenterY();
				}
			}

			CoordinateTransform ct = editor.getCoordinateTransform();
			double x = ct.convertX(newParentTopicPositionX);
			double y = ct.convertY(newParentTopicPositionY);
			new PresentationMover(editor).move(presentations, x, y);
		}
	}

}
