/*
 * Resets the style of the selected mind-map nodes in one transaction. Topics, edges, links and
 * boundaries have their style maps cleared; topics are also resized and set to auto-resize. Other
 * selected nodes are skipped. If at least one node was reset, the diagram is laid out again before
 * the commit.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.jomt.jmodel.IMMBoundaryPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMEdgePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMLinkPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;

import unnamed.AppContext;
import unnamed.BaseCommand;
import unnamed.DiagramView;
import unnamed.ErrorHandler;
import unnamed.ModelDocument;
import unnamed.NodeUserData;

/**
 * 複数選択したプレゼンテーションに対し、スタイルをデフォルトに戻すコマンドです。
 * <pre>
 * 選択要素のスタイルをクリアし、対象があればマインドマップを再レイアウトします。
 * </pre>
 *
 */
public class SetMMDefaultStyleCommand extends BaseCommand {

	/**
	 * {@inheritDoc}
	 */
	public void execute() {
		try {
			ModelDocument doc = AppContext.projectManager.getProject().doc;
			DiagramView view = AppContext.viewManager.getCurrentDiagramView();
			Object[] os = view.getSelectedNodes();
			// An empty selection returns before any transaction starts.
			if (os == null || os.length == 0) {
				return;
			}
			try {
				//ダイアグラムの変更
				doc.beginTransaction();
				int layoutCount = 0;
				for (int i = 0; i < os.length; i++) {
					// The cast assumes every selected node is a NodeUserData.
					NodeUserData dt = (NodeUserData) os[i];
					IUPresentation pre = dt.getPresentation();
					if (pre instanceof IMMTopicPresentation) {
						IMMTopicPresentation topic = (IMMTopicPresentation) pre;
						topic.clearStyleMap();
						// Resizing after clearing makes the new size come from the cleared style,
						// and auto-resize is then turned on.
						topic.resize();
						topic.setAutoResize(true);
						layoutCount++;
					} else if (pre instanceof IMMEdgePresentation) {
						IMMEdgePresentation edge = (IMMEdgePresentation) pre;
						edge.clearStyleMap();
						layoutCount++;
					} else if (pre instanceof IMMLinkPresentation) {
						IMMLinkPresentation link = (IMMLinkPresentation) pre;
						link.clearStyleMap();
						layoutCount++;
					} else if (pre instanceof IMMBoundaryPresentation) {
						IMMBoundaryPresentation boundary
								= (IMMBoundaryPresentation) pre;
						boundary.clearStyleMap();
						layoutCount++;
					}
				}
				// For example, three selected nodes that are none of the four types leave the
				// count at 0, so there is no layout, but the empty transaction still commits.
				if (layoutCount > 0) {
					// Whenever anything was reset, the diagram is assumed to be a UMindMapDiagram.
					UMindMapDiagram diagram = (UMindMapDiagram) view.getDiagram();
					diagram.startLayout();
				}
				//ダイアグラムに変更あり
				doc.endTransaction();
			} catch (BadTransactionException ex) {
				ErrorHandler.logException(ex);
				doc.abortTransaction();
			}
		} catch (Exception ex) {
			ErrorHandler.logException(ex);
		}
	}
	
}
