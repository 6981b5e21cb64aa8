/*
 * Shows or hides the boundaries of the selected non-root mind-map topics in one transaction. For
 * each topic the wanted state is fixedValue when hasFixedValue is set, or else the opposite of its
 * current boundary visibility. Showing creates an MMBoundaryPresentation, links it and the topic
 * to each other, registers it with the document, adds it to the diagram and stores the flag on the
 * topic. Hiding removes the existing boundary from its diagram. A mind-map diagram is then laid
 * out again before the commit.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.jomt.jmodel.IMMBoundaryPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.MMBoundaryPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.MMTopicPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppContext;
import unnamed.DiagramStateUtil;
import unnamed.DiagramView;
import unnamed.ErrorHandler;
import unnamed.MMStyleUtil;
import unnamed.ModelDocument;

public class SetMMBoundaryVisibleCommand extends SetVisibleCommand {

    public void execute() {
        ModelDocument doc = AppContext.projectManager.getProject().doc;
        try {
            SimpleUmlUtil.setEntityStore(doc);
            
            UDiagram diagram = null;
            // The diagram comes from the view only when presentations were not preset; otherwise
            // it comes from the first topic.
            if (presentations == null) {
                DiagramView view = AppContext.viewManager.getCurrentDiagramView();
                if (view != null) {
                    diagram = view.getDiagram();
                    presentations = view.getSelectedPresentations();
                }
            }
            
            IMMTopicPresentation[] topics = filterTopics(presentations);
            // With no non-root topics the command returns before any transaction.
            if (topics == null || topics.length == 0) {
                return;
            }
            if (diagram == null) {
                diagram = topics[0].getDiagram();
            }

            try {
                doc.beginTransaction();
                // 各プレゼンテーションに対する処理
				for (int i = 0; i < topics.length; i++) {
					IMMTopicPresentation pre = topics[i];
					boolean isVisible = shouldShowBoundary(pre);
					IMMBoundaryPresentation boundary = pre.getBoundary();
					// A boundary is created only when visibility is wanted and none exists. For
					// example, with fixedValue true and an existing boundary, the topic is left
					// unchanged.
					if (isVisible && boundary == null) {
						// 可視化の場合
						IMMBoundaryPresentation mmbp = new MMBoundaryPresentation();
						// The boundary's depth is the topic's depth plus 3.
						mmbp.setDepth(pre.getDepth() + 3);
						mmbp.setTopic(pre);
						pre.setBoundary(mmbp);
						// The boundary is registered with the document before it is added to the
						// diagram.
						doc.register(mmbp);
						SimpleDiagram sd = (SimpleDiagram) SimpleUmlUtil
								.getSimpleUml(diagram);
						sd.addPresentation(mmbp, null);
						setBoundaryVisible(mmbp, isVisible);
					} else if (!isVisible && boundary != null) {
						// 不可視化の場合
						((SimpleDiagram) SimpleUmlUtil.getSimpleUml(boundary.getDiagram()))
								.removePresentation(boundary);
					}
				}
                // Layout runs inside the transaction, so it is committed with the boundary
                // changes.
                if (DiagramStateUtil.isMindMap(diagram)) {
                    ((UMindMapDiagram) diagram).startLayout();
                }
                //ダイアグラムに変更あり
                doc.endTransaction();
            } catch (BadTransactionException e) {
                ErrorHandler.logException(e);
                doc.abortTransaction();
            } catch (RuntimeException e) {
                ErrorHandler.logException(e);
                doc.abortTransaction();
            }

        } catch (Exception ex) {
            ErrorHandler.logException(ex);
        }
    }
    
    /**
     * バウンダリを表示すべきか判定します。
     * 
     * @param topic　入力トピック
     * @return バウンダリを表示する場合は true
     */
    private boolean shouldShowBoundary(IMMTopicPresentation topic) {
        boolean isBoundaryVisible = MMStyleUtil.isBoundaryVisible(topic);
        // For example, with hasFixedValue false and the boundary currently visible, the result is
        // false, so the boundary is hidden.
        if (hasFixedValue) {
            return fixedValue;
        } else {
            return !isBoundaryVisible;
        }
    }
    /*
     * 入力されたプレゼンテーションのうち、ルート以外のトピックを返します。
     * @param pre 対象プレゼンテーション
     * @return ルート以外のトピック
     */
    private IMMTopicPresentation[] filterTopics(IUPresentation[] pre) {
        // Null input gives null; otherwise the result may be an empty array.
        if (pre == null) {
            return null;
        }
        List list = new ArrayList();
        for (int i = 0; i < pre.length; i++) {
            if (isTopic(pre[i])) {
                list.add(pre[i]);
            }
        }
        return (IMMTopicPresentation[]) list.toArray(new MMTopicPresentation[0]);
    }
    
    public boolean isTopic(IUPresentation pre) {
        if (pre instanceof IMMTopicPresentation) {
            // Root topics are excluded.
            return !((IMMTopicPresentation) pre).isRoot();
        }
        return false;
    }
    
    public boolean isBoundaryVisible(IUPresentation pre) {
        // Expects a boundary presentation; any other type fails the cast.
        return ((IMMBoundaryPresentation) pre).isVisible();
    }
    
    public void setBoundaryVisible(IUPresentation pre, boolean b) {
        // The visibility flag is stored on the boundary's topic, not on the boundary itself.
        MMStyleUtil.setBoundaryVisible(((IMMBoundaryPresentation) pre).getTopic(), b);
    }
}
