/*
 * Implements the diagram mode for resizing a selected figure by dragging one of its handles, and
 * for moving the end of a selected line. mousePressed finds the handle under the pointer, records
 * selectedObject and handleIndex, and sets the min/max size limits for that kind of presentation.
 * Each mouseDragged call rebuilds a preview figure through applyResizePreview and updates the
 * allowed resize directions. mouseReleased turns the preview into a ResizeCommand or
 * ResizeObjectCommand, fires it, and calls resetState to clear all per-gesture state. Shift keeps
 * the aspect ratio for rectangles and snaps lines to an axis; sequence-diagram fragments also
 * track which classifier roles the rectangle spans.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.jomt.jcontrol.ResizeCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.ResizeObjectCommand;
import JP.co.obnevio.caddies.jomt.jmodel.IActivationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierRolePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ICombinedFragmentPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IFramePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IInstancePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IInteractionUsePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILinePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMEdgePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMessageCLPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMessagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INotePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectClassPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPackagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IStateInvariantPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IStateVertexPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISwimlanePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITerminationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITextPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IUseCasePresentation;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCombinedFragment;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionFragment;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionOperand;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.USequenceDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;

import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import unnamed.SeparatorLine;
import unnamed.StyledFigure;
import unnamed.CanvasRefresher;
import unnamed.ConnectorFig;
import unnamed.CommandEvent;
import unnamed.ActionLabel;
import unnamed.NodeUserData;
import unnamed.ActionNode;
import unnamed.HandleUtil;
import unnamed.MouseEventUtil;
import unnamed.DrawableShape;
import unnamed.PresentationRules;
import unnamed.DiagramStateUtil;
import unnamed.MMTopicElement;
import unnamed.AppLogger;

/**
 * Keeps one resize gesture's state in its fields; press, drag and release must arrive in that
 * order, because drag and release return at once while selectedObject is null.
 */
public class ResizeMode extends DiagramMode {

    /**
     * マウスを押したときの期の位置を保存
     *
     * @uml.property  name="startPoint"
     * @uml.associationEnd
     *         multiplicity="(1 1)"
     */
    private Pnt2d startPoint;

    /**
     * マウスを動かしたときの現在の位置を保存
     *
     * @uml.property  name="currentPoint"
     * @uml.associationEnd
     *         multiplicity="(1 1)"
     */
    private Pnt2d currentPoint;

    /**
     * 直前のマウスの位置
     *
     * @uml.property  name="lastMousePoint"
     * @uml.associationEnd
     *         multiplicity="(1 1)"
     */
    private Pnt2d lastMousePoint;

    /**
     * マウスドラッグ中の現在の位置をコンポーネント座標系で保存
     *
     * @uml.property  name="dragPoint"
     * @uml.associationEnd
     *         multiplicity="(1 1)"
     */
    private Point dragPoint;

    /**
     * リサイズ対象
     */
    private ActionNode selectedObject;

    /**
     * つかんでいるハンドルの座標値を保持
     */
    private int handleIndex = -1;

    /**
     * リサイズの最大幅
     */
    private double maxWidth = Double.MAX_VALUE;

    /**
     * リサイズの最大高
     */
    private double maxHeight = Double.MAX_VALUE;

    /**
     * リサイズの最小幅
     */
    private double minWidth = 10d;

    /**
     * リサイズの最小高
     */
    private double minHeight = 10d;

    /**
     * リサイズ中に用いる長方形
     */
    private DrawableShape selectionRect;

    /**
     * リサイズ中に用いる長方形
     */
    private ConnectorFig previewRect;

    /**
     * リサイズ中に用いる線
     */
    private SeparatorLine lineObject;

    /**
     * リサイズ中に用いる線
     */
    private SeparatorLine lifelineObject;

    /**
     * Shiftの押下状態
     */
    private boolean shiftPressed;

    /**
     * コンポーネントを囲んだときに選択するもの。
     */
    private Map roleGhostMap = new HashMap();

    /**
     * コンポーネントを囲んだときに選択するもの。
     */
    private List fragmentTargets = new ArrayList(0);

    /**
     * constructor.
     */
    public ResizeMode() {
        // Allocates every point up front so the press, drag and key handlers can write coordinates
        // into them without null checks.
        startPoint = new Pnt2d();
        currentPoint = new Pnt2d();
        lastMousePoint = new Pnt2d();
        dragPoint = new Point();
    }

    /**
     * リサイズ対象が、MMTopicElement に対するリサイズハンドルかどうかを判定する。
     *
     * @param actionnode 対象のノード
     * @return MMTopicElement に対する Node かつ リサイズハンドルを持っている場合は true
     */
    private boolean isHandleTarget(ActionNode actionnode) {
        // True only for a mind-map topic node that is a DrawableShape and has flag 1024 set; for
        // such nodes the resize and release code works on the topic's image presentation instead
        // of the topic itself.
        return (actionnode.getElement() instanceof MMTopicElement
                && actionnode instanceof DrawableShape
                && actionnode.isFlagSet(1024));
    }

    /**
     * ハンドルを押した時の処理
     *
     * @param event マウスイベント
     */
    public void mousePressed(MouseEvent event) {

        // The flags are set before the left-button test, so a right or middle press still marks
        // the mode as pressed and not dragged.
        this.pressed = true;
        this.dragged = false;

        if (MouseEventUtil.isLeftButton(event) == false) {
            return;
        }

        // A mind-map edge left selected from an earlier gesture is dropped here so it cannot be
        // resized.
        if (this.selectedObject != null) {
            NodeUserData nodeData =
                (NodeUserData) this.selectedObject.getUserData();
            if (nodeData.getPresentation() instanceof IMMEdgePresentation) {
                this.selectedObject = null;
            }
        }

        // The inherited press handling runs before the handle hit test and before the previous
        // preview figures are cleared.
        processMousePressed(event, false);

        //以前のContentsの削除
        figures.clearContents();

        // リサイズしたい箱の４点クリック判定
        this.startPoint.x = converter.toModelX(event.getX());
        // startPoint holds model coordinates and is what the handle rectangles are tested against;
        // lastMousePoint below stays in component pixels because updateResizeDirection compares it
        // with raw event positions.
        this.startPoint.y = converter.toModelY(event.getY());

        // とりあえずスタート座標は入れとく
        // これはマウスクリックしかしなかったときにX座標Y座標０があると
        // あまりにも何なんで入れる
        this.currentPoint.x = this.startPoint.x;
        this.currentPoint.y = this.startPoint.y;

        // Setting currentPoint equal to startPoint above means a press with no drag still has a
        // sensible current position.
        this.lastMousePoint.x = event.getX();
        this.lastMousePoint.y = event.getY();

        // With no selected nodes nothing can be grabbed, and selectedObject keeps whatever value
        // it had before.
        List nodes = canvas.getSelectedNodes();
        if (nodes == null || nodes.isEmpty()) {
            return;
        }
        for (int i = 0; i < nodes.size(); i++) {

            ActionNode node = (ActionNode) nodes.get(i);

            // Only nodes that pass one of these flag tests, or that are mind-map image handles,
            // offer resize handles; labels are excluded from the first test.
            if ((node.isFlagSet(4)
                 && !(node instanceof ActionLabel)
                 && (node.getStateFlags() & 1) != 0)
                || node.isFlagSet(256)
                || isHandleTarget(node)) {

                Pnt2d[] pnt2d = ((StyledFigure) node).getPoints();
                // A node without handle points ends the scan over all selected nodes, not just
                // this one.
                if (pnt2d == null) {
                    break;
                }
                for (int j = 0; j < pnt2d.length; j++) {
                    // Each handle counts as hit inside a 10 by 10 model-unit square centred on the
                    // handle point, so a press up to 5 units off the point still grabs it.
                    Rectangle2d rect = getHandleBounds(node, pnt2d[j]);

                    if (rect.contains(this.startPoint.x, this.startPoint.y)) {
                        // Limits go back to their defaults before each hit, so limits from an
                        // earlier gesture never carry over into this one.
                        resetResizeLimits();
                        this.selectedObject = node;
                        this.handleIndex = j;

                        // The limits below are picked by presentation type, in this order of
                        // instanceof tests; several branches cancel the grab by clearing
                        // selectedObject and returning without consuming the event.
                        NodeUserData nodeData =
                            (NodeUserData) this.selectedObject.getUserData();

                        IUPresentation userData =
                            nodeData.getPresentation();
                        if (userData instanceof ILabelPresentation) {
                            ILabelPresentation label =
                                (ILabelPresentation) nodeData.getPresentation();

                            if (userData instanceof IStateVertexPresentation) {
                                applyHandleLimits(label);
                            } else if (userData instanceof IUseCasePresentation) {
                                // A use case with notation type 0 gets its own minimum size and an
                                // unbounded height, without per-direction limits; other notations
                                // use the per-handle limits.
                                if (label.getNotationType() == 0) {
                                    minWidth = label.getMinWidth();
                                    minHeight = label.getMinHeight();
                                    maxHeight = Integer.MAX_VALUE;
                                } else {
                                    applyHandleLimits(label);
                                }
                            } else if (userData instanceof ISwimlanePresentation) {
                                //an empty block.
                            } else if (userData instanceof IClassifierPresentation) {
                                applyHandleLimits(label);
                            } else if (userData instanceof IPackagePresentation) {
                                applyHandleLimits(label);
                            } else if (userData instanceof IFramePresentation) {
                                applyHandleLimits(label);
                            } else if (userData instanceof IInstancePresentation) {
                                // An object/class shown in notation 1 whose base class can be
                                // drawn as an icon cannot be resized at all.
                                if (userData instanceof IObjectClassPresentation
                                    && ((IObjectClassPresentation)
                                        userData).getNotationType() == 1
                                    && PresentationRules.isIconNotationAvailable(
                                        ((IObjectClassPresentation)
                                         userData).getBaseClass())) {
                                    this.selectedObject = null;
                                    return;
                                } else {
                                    applyHandleLimits(label);
                                }
                            } else if (userData instanceof IObjectPresentation) {
                                if (userData instanceof IClassifierRolePresentation) {
                                    IClassifierRolePresentation object =
                                        (IClassifierRolePresentation)
                                        userData;

                                    // For a classifier role the node key says which part was
                                    // grabbed: the name box, the lifeline or the object box.
                                    if ("name".equals(nodeData.getKey())) {
                                        // The name box is resizable only for notation types other
                                        // than 0, and for type 2 only when no icon ID is set; its
                                        // height is then fixed at the default height minus the
                                        // base classifier's name-label height, so only the width
                                        // can change.
                                        if (object.getNotationType() != 0
                                            && (object.getNotationType() != 2
                                                || object.getIconID() == null)) {
                                            UClassifier classifier =
                                                ((UClassifierRole)
                                                object.getModel())
                                                .getBase();
                                            if (classifier != null) {

                                                double classifierNameLabelHeight =
                                                    PresentationRules.getNameLabelHeight(
                                                    classifier);
                                                double height =
                                                    object.getDefaultHeight()
                                                    - classifierNameLabelHeight;
                                                minHeight = height;
                                                maxHeight = height;
                                            }
                                        } else {
                                            this.selectedObject = null;
                                            return;
                                        }
                                    } else if ("lifeline".equals(
                                        nodeData.getKey())) {
                                        // The lifeline accepts only handle index 1 as reported by
                                        // HandleUtil.findHandleIndex; any other handle cancels the
                                        // grab. Width limits are dropped and the lifeline cannot
                                        // get shorter than the role's minimum lifeline length.
                                        if (HandleUtil.findHandleIndex(this.startPoint,
                                            pnt2d) != 1) { //下のみ許可
                                            this.selectedObject = null;
                                            return;
                                        }
                                        minWidth = 0;
                                        minHeight = object.getLifelineMinLength();
                                    } else if ("object".equals(
                                        nodeData.getKey())) {
                                        // In notation 0 the object box can change width only: min
                                        // and max height both equal its current height.
                                        if (object.getNotationType() == 0) {
                                            minWidth = object.getMinWidth();
                                            minHeight = object.getHeight();
                                            maxHeight = object.getHeight();
                                        } else {
                                            this.selectedObject = null;
                                            return;
                                        }
                                    } else {
                                        if (object.getNotationType() == 0) {
                                            minWidth = object.getMinWidth();
                                            minHeight = object.getHeight();
                                            maxHeight = object.getHeight();
                                        } else {
                                            this.selectedObject = null;
                                            return;
                                        }
                                    }
                                } else {
                                    // Plain object presentations in notation 1 cannot be resized;
                                    // other notations use the per-handle limits.
                                    if (((IObjectPresentation) userData)
                                        .getNotationType() == 1) {
                                        this.selectedObject = null;
                                        return;
                                    } else {
                                        applyHandleLimits(label);
                                    }
                                }
                            } else if (userData instanceof INotePresentation
                                       || userData instanceof ITextPresentation) {

                                // Mind-map image handles have a fixed 16 by 16 minimum; topics use
                                // the topic width helper and their own minimum height; other notes
                                // and texts use the label's minimums.
                                if (isHandleTarget(node)) {
                                    minWidth = 16d;
                                    minHeight = 16d;
                                } else if (userData instanceof IMMTopicPresentation) {
                                    minWidth = DiagramStateUtil.getMinTopicWidth(
                                        (IMMTopicPresentation) userData);

                                    minHeight = ((IMMTopicPresentation) userData).
                                        getMinHeight();
                                } else {
                                    minWidth = label.getMinWidth();
                                    minHeight = label.getMinHeight();
                                }
                            } else if (nodeData.getElement() instanceof UAssociationEnd) {

                                // Association-end labels get min equal to max in both directions,
                                // so they keep their current size.
                                minWidth = label.getWidth();
                                maxWidth = label.getWidth();

                                minHeight = label.getHeight();
                                maxHeight = label.getHeight();
                            } else if (userData instanceof ICombinedFragmentPresentation) {
                                // For a combined fragment the first and last operand separators
                                // limit how far the top or bottom edge may move.
                                ICombinedFragmentPresentation combinedFragmentPs = (ICombinedFragmentPresentation) userData;
                                minWidth = label.getMinWidth();
                                minHeight = label.getMinHeight();
                                // Handles 0 and 3 move the top edge. With height 200 and operand
                                // offset(1) = 60, minHeight becomes 200 - 60 + 1 = 141, so the top
                                // stays above the first separator; this applies only when the
                                // offset is positive.
                                if (handleIndex == 0
                                    || handleIndex == 3) {
                                    double operandY = combinedFragmentPs.getOperandOffset(1);
                                    if (minHeight < combinedFragmentPs.getHeight() - operandY
                                        && operandY > 0) {
                                        minHeight =
                                            combinedFragmentPs.getHeight() - operandY
                                            + 1;
                                    }
                                } else {
                                    // Handles 1 and 2 move the bottom edge, so the height must
                                    // exceed the last operand offset; with a last offset of 150
                                    // the minimum becomes 151.
                                    if (minHeight < combinedFragmentPs
                                        .getOperandOffset(combinedFragmentPs.getOperandOffsets().size())) {
                                        minHeight =
                                            combinedFragmentPs
                                            .getOperandOffset(combinedFragmentPs.getOperandOffsets().size()) + 1;
                                    }
                                }
                            } else if (userData instanceof IInteractionUsePresentation) {
                                applyHandleLimits(label);
                            } else if (userData instanceof IStateInvariantPresentation) {
                                applyHandleLimits(label);
                            } else {
                                // Any other label type cannot shrink below its default size.
                                minWidth = label.getDefaultWidth();
                                minHeight = label.getDefaultHeight();
                            }
                        } else if (userData instanceof ILinePresentation) {
                            // 線は制限なし
                        } else if (userData instanceof IActivationPresentation) {
                            // Only a normal activation can be resized; others cancel the grab.
                            // Lines get no limits at all.
                            IActivationPresentation activation =
                                (IActivationPresentation) userData;
                            if (!activation.isNormalActivationPresentation()) {
                                this.selectedObject = null;
                                return;
                            }
                            minWidth = 10d;
                            minHeight = 10d;
                        } else {
                            minWidth = 10d;
                            minHeight = 10d;
                        }

                        // This break leaves only the handle loop; the remaining selected nodes are
                        // still tested against the press point.
                        break;
                    }
                }
            }
        }

        // The event is consumed only when a handle was grabbed, so other handlers still see
        // presses that missed every handle.
        if (this.selectedObject != null) {
            event.consume();
        }
    }

    /**
     * reset the limit of resize.
     */
    private void resetResizeLimits() {
        // Defaults are unbounded maximums and a 10-unit minimum in each direction.
        this.maxWidth = Double.MAX_VALUE;
        this.maxHeight = Double.MAX_VALUE;
        this.minWidth = 10d;
        this.minHeight = 10d;
    }

    /**
     * ハンドルの矩形を返す。
     *
     * @param ownerObject オーナー
     * @param strPnt2d ハンドルの中心座標
     * @return ハンドルの矩形
     */
    private Rectangle2d getHandleBounds(
        ActionNode ownerObject, Pnt2d strPnt2d) {

        // Builds the 10 by 10 hit square centred on the handle; the owner argument does not affect
        // the result.
        return (new Rectangle2d(strPnt2d.x - 5d,
                                strPnt2d.y - 5d,
                                10d,
                                10d));
    }

    /**
     * set limits for each resize direction. 
     * @param label label presentation of selected node.
     */
    private void applyHandleLimits(ILabelPresentation label) {
        // Handle indices run 0 top-left, 1 bottom-left, 2 bottom-right, 3 top-right; each corner
        // takes its limits from the label's matching left/right and up/down getters, and any other
        // index leaves the current limits as they are.
        switch (this.handleIndex) {
            case 0: // 左上動
                setLeftUpLimits(label);
                break;
            case 1: // 左下動
                setLeftDownLimits(label);
                break;
            case 2: // 右下動
                setRightDownLimits(label);
                break;
            case 3: // 右上動
                setRightUpLimits(label);
                break;
            default:
                break;
        }
    }

    /**
     * set limits for right up resize.
     * @param label label presentation of selected node.
     */
    private void setRightUpLimits(ILabelPresentation label) {
        // Top-right handle: right-side width limits with upward height limits.
        this.maxWidth = label.getMaxResizeRightWidth();
        this.maxHeight = label.getMaxResizeUpHeight();
        this.minWidth = label.getMinResizeRightWidth();
        this.minHeight = label.getMinResizeUpHeight();
    }

    /**
     * set limits for right down resize.
     * @param label label presentation of selected node.
     */
    private void setRightDownLimits(ILabelPresentation label) {
        // Bottom-right handle: right-side width limits with downward height limits.
        this.maxWidth = label.getMaxResizeRightWidth();
        this.maxHeight = label.getMaxResizeDownHeight();
        this.minWidth = label.getMinResizeRightWidth();
        this.minHeight = label.getMinResizeDownHeight();
    }

    /**
     * set limits for left down resize.
     * @param label label presentation of selected node.
     */
    private void setLeftDownLimits(ILabelPresentation label) {
        // Bottom-left handle: left-side width limits with downward height limits.
        this.maxWidth = label.getMaxResizeLeftWidth();
        this.maxHeight = label.getMaxResizeDownHeight();
        this.minWidth = label.getMinResizeLeftWidth();
        this.minHeight = label.getMinResizeDownHeight();
    }

    /**
     * set limits for left up resize.
     * @param label label presentation of selected node.
     */
    private void setLeftUpLimits(ILabelPresentation label) {
        // Top-left handle: left-side width limits with upward height limits.
        this.maxWidth = label.getMaxResizeLeftWidth();
        this.maxHeight = label.getMaxResizeUpHeight();
        this.minWidth = label.getMinResizeLeftWidth();
        this.minHeight = label.getMinResizeUpHeight();
    }

    /**
     * マウスを離したときの処理。
     * @param event MouseEvent発生時のイベント
     */
    public void mouseReleased(MouseEvent event) {
        // Release ends the gesture whether or not a handle was held; without a grabbed node there
        // is nothing to commit.
        this.pressed = false;
        this.dragged = false;

        if (this.selectedObject == null) {
            return;
        }

        NodeUserData nodeData = (NodeUserData) this.selectedObject
            .getUserData();
        IUPresentation userData = null;
        // As in the drag code, a mind-map image handle commits against the topic's image
        // presentation, not the topic.
        if (isHandleTarget(this.selectedObject)) {
            userData =
                (IUPresentation) (((IMMTopicPresentation)
                                   nodeData.getPresentation()).getImagePresentation());
        } else {
            userData = nodeData.getPresentation();
        }
        IRectPresentation rect = null;
        ILinePresentation line = null;
        double rectWidth = 0, rectHeight = 0;
        double preHeight = 0d, preWidth = 0d;
        // The original size is captured before any command runs; computeHandlePoint and
        // computeResizeVector compare the new size against it.
        if (userData instanceof IRectPresentation) {
            rect = (IRectPresentation) userData;
            rectWidth = rect.getWidth();
            rectHeight = rect.getHeight();
        } else if (userData instanceof ILinePresentation) {
            line = (ILinePresentation) userData;
        }

        // Each branch builds a command from the preview figure that the last drag left behind; a
        // release with no preview means the node was clicked but never dragged, and the branch
        // cancels through resetState.
        if (rect instanceof ISwimlanePresentation) {
        } else if (rect instanceof IClassifierRolePresentation) {

            IClassifierRolePresentation object = (IClassifierRolePresentation) rect;
            ResizeObjectCommand command = new ResizeObjectCommand();

            // The new lifeline length is measured from the lifeline's start to the release point
            // in model Y and raised to minHeight; for example a start at 120, a release at 150 and
            // minHeight 50 give 50.
            if ("lifeline".equals(nodeData.getKey())) {
                Pnt2d pnt;
                if (this.lifelineObject == null) { // come first click on body
                    resetState(event);
                    return;
                }

                pnt = object.getLifelineLocation();
                double width = 0;
                // The length uses the raw release position, not the preview line, so the clamp
                // applied here has to match the one in createLifelineLine.
                double height = converter.toModelY(event.getY()) - pnt.getY();

                if (height < minHeight) {
                    height = minHeight;
                }
                command.setLifelineLength(height);
            } else if ("object".equals(nodeData.getKey()) || "name".equals(nodeData.getKey())) {
                // The object or name box size comes from the preview rectangle; for notations
                // other than 0 the icon height is added back, because the preview covers only the
                // box.
                if (this.selectionRect == null) { // come first click on body
                    resetState(event);
                    return;
                }

                double width = this.selectionRect.getWidth();
                double height;
                if (object.getNotationType() == 0) {
                    height = this.selectionRect.getHeight();
                } else {
                    height = this.selectionRect.getHeight() + object.getObjectIconHeight();
                }

                // A zero or negative size drops the selection and consumes the event without
                // firing a command or calling resetState.
                if (width <= 0 || height <= 0) {
                    this.selectedObject = null;
                    this.handleIndex = -1;
                    event.consume();
                    return;
                }
                command.setSize(width, height);
            }
            // Other role keys reach this point as well and fire a command that carries only the
            // presentation.
            command.setPresentation(object);
            fireCommand(new CommandEvent(event.getSource(),
                                        event.getID(), "Resize",
                                        command, event.getModifiers()));
        } else if (rect instanceof ITerminationPresentation) {
            // For a termination the preview rectangle is already clamped to the lifeline in
            // applyResizePreview, so its origin is used directly as the new location.
            if (this.selectionRect == null) { // come first click on body
                resetState(event);
                return;
            }
            Pnt2d pnt = new Pnt2d(this.selectionRect.getX(),
                            this.selectionRect.getY());
            double width = this.selectionRect.getWidth();
            double height = this.selectionRect.getHeight();

            if (width <= 0 || height <= 0) {
                this.selectedObject = null;
                this.handleIndex = -1;
                event.consume();
                return;
            }
            ResizeCommand command = new ResizeCommand();
            command.setPresentation(rect);
            command.setSize(width, height);
            command.setLocation(pnt);
            fireCommand(new CommandEvent(event.getSource(),
                                        event.getID(),
                                        "Resize", command,
                                        event.getModifiers()));
        } else if (rect instanceof IActivationPresentation) {
            if (this.selectionRect == null) { // come first click on body
                resetState(event);
                return;
            }

            // The new top-left for an activation comes from the old location and the old and new
            // sizes, according to which corner was dragged.
            Pnt2d pnt = rect.getLocation();
            double width = this.selectionRect.getWidth();
            double height = this.selectionRect.getHeight();

            Pnt2d newPoint =
                computeHandlePoint(pnt, rectWidth, rectHeight, width, height);

            if (width <= 0 || height <= 0) {
                this.selectedObject = null;
                this.handleIndex = -1;
                event.consume();
                return;
            }
            // Collects the classifier roles chained to this activation plus its owning role, so
            // the activation's top can be kept below the lowest of their bottoms.
            IActivationPresentation ap = (IActivationPresentation) rect;
            List chainCRpsOfRelatedActivator =
                ap.getChainCRpsOfRelatedActivator(
                new ArrayList());
            IClassifierRolePresentation father = (IClassifierRolePresentation)
                                                 ap.getFather();
            if (!chainCRpsOfRelatedActivator.contains(father)) {
                chainCRpsOfRelatedActivator.add(father);
            }

            // maxY is the largest getMaxY among those roles; entries of other types are skipped.
            double maxY = 0.0;
            for (Object presentation : chainCRpsOfRelatedActivator) {
                if (!(presentation instanceof IClassifierRolePresentation)) {
                    continue;
                }
                IClassifierRolePresentation target = (IClassifierRolePresentation) presentation;
                double y = target.getMaxY();
                if (y > maxY) {
                    maxY = y;
                }
            }
            // When the new top would sit above maxY it is pushed down and the height cut to match:
            // top 100, maxY 120 and height 200 become top 120 and height 180, so the bottom edge
            // stays where it was.
            if (maxY > newPoint.y) {
                height = height - (maxY - newPoint.y);
                newPoint.y = maxY;
            }

            ResizeCommand command = new ResizeCommand();
            command.setPresentation(rect);
            command.setSize(width, height);
            command.setLocation(newPoint);

            fireCommand(new CommandEvent(event.getSource(),
                                        event.getID(),
                                        "Resize", command,
                                        event.getModifiers()));

        } else if (userData instanceof ILinePresentation) {
            if (this.lineObject == null) { // come first click on body
                resetState(event);
                return;
            }

            // The line preview holds the fixed end and the dragged end; the command receives the
            // fixed-end index (handleIndex + 3) % 2, which is 1 for handle 0 and 0 for handle 1,
            // together with the dragged handle index.
            Pnt2d[] pnt = this.lineObject.getPoints();
            ResizeCommand command = new ResizeCommand();
            command.setPresentation(line);
            command.setLinePoints(pnt, (handleIndex + 3) % 2, handleIndex);

            fireCommand(new CommandEvent(event.getSource(),
                                        event.getID(),
                                        "Resize", command,
                                        event.getModifiers()));
        } else if (userData instanceof IMMEdgePresentation) {
            // Mind-map edges leave without a command or a resetState call.
            return;
        } else {
            // Every remaining rectangle type is handled by this general branch.
            if (this.selectionRect == null) { // come first click on body
                resetState(event);
                return;
            }

            //Fragment内に部分がない場合もClear。
            if ((rect instanceof IInteractionUsePresentation
                 || rect instanceof ICombinedFragmentPresentation)
                && (this.roleGhostMap.keySet().isEmpty() || !isWithinFragment(rect))) {
                // An interaction use or combined fragment is not resized when the rectangle spans
                // no classifier role, or when isWithinFragment reports that an enclosed fragment
                // would straddle an operand separator; the gesture is cancelled instead.
                resetState(event);
                return;
            }
            Pnt2d pnt = rect.getLocation();
            double width = this.selectionRect.getWidth();
            double height = this.selectionRect.getHeight();

            // The new top-left shifts by the size change on whichever sides were dragged.
            Pnt2d newPoint =
                computeHandlePoint(pnt, rectWidth, rectHeight, width, height);
            //size変更のみの場合も新しい始点が発生する
            if (rect instanceof IStateInvariantPresentation) {
                // A state invariant keeps its centre X and its top: centre 100 and new width 40
                // give a left edge at 80, so a width change grows evenly on both sides.
                newPoint =
                    new Pnt2d(
                        (rect.getCenterX() - this.selectionRect.getWidth() / 2),
                        rect.getLocation().y);
            }
            // This size check runs after the location is computed but before anything is
            // committed.
            if (width <= 0 || height <= 0) {
                this.selectedObject = null;
                this.handleIndex = -1;
                event.consume();
                return;
            }

            // The command carries the new size, a move vector of the per-side growth, and the new
            // top-left.
            ResizeCommand command = new ResizeCommand();
            command.setPresentation(rect);
            command.setSize(width, height);
            command.setMoveVector(
                new Vec2d(
                    computeResizeVector(
                        handleIndex, width, rectWidth, height, rectHeight)));
            command.setLocation(newPoint);

            fireCommand(new CommandEvent(event.getSource(),
                                        event.getID(),
                                        "Resize", command,
                                        event.getModifiers()));
        }

        // After a command is fired the resized presentation is reselected; for a branch that built
        // no rect or line the array slot stays null.
        UPresentation[] presentations = new UPresentation[1];
        if (rect != null) {
            presentations[0] = (UPresentation) rect;
        } else if (line != null) {
            presentations[0] = (UPresentation) line;
        }
        // resetState runs last so preview figures and per-gesture fields are cleared only after
        // the command has been fired.
        selectPresentations(presentations, event);
        resetState(event);
    }

    /**
     * usually, to be calculated from width change.
     * @param index of handle to be used.
     * @param width result width wanted to change
     * @param rectWidth original width
     * @param height result height wanted to change
     * @param rectHeight original height 
     */
    private Vec2d computeResizeVector(
        int index,
        double width,
        double rectWidth,
        double height,
        double rectHeight) {
        // Returns the signed change for the sides that move with the given handle. For handle 0
        // the values are old minus new, so growing width from 100 to 120 gives x = -20; for handle
        // 2 they are new minus old, giving +20. Handles 1 and 3 mix the two, and other indices
        // give (0, 0).
        Vec2d vec = null;
        double x = 0;
        double y = 0;
        switch (index) {
            case 0:
                x = rectWidth - width;
                y = rectHeight - height;
                break;
            case 1:
                x = rectWidth - width;
                y = height - rectHeight;
                break;
            case 2:
                x = width - rectWidth;
                y = height - rectHeight;
                break;
            case 3:
                x = width - rectWidth;
                y = rectHeight - height;
                break;
            default:
                break;
        }
        vec = new Vec2d(x, y);
        return vec;
    }
    
    /**
     * check the operand position and if there is any part outside selected frame. 
     */
    private boolean isWithinFragment(IRectPresentation rect){
        // For a combined fragment, the first fragment target whose model is an interaction
        // fragment decides the result through isOutsideOperandBands; with no such target, or for
        // any other presentation type, the answer is true.
        if(rect instanceof ICombinedFragmentPresentation){
            ICombinedFragmentPresentation ps = (ICombinedFragmentPresentation)rect;
            for(int i=0;i<this.fragmentTargets.size();i++){
                IUPresentation sourceps = (IUPresentation)this.fragmentTargets.get(i);
                if(sourceps.getModel() instanceof UInteractionFragment){
                    return isOutsideOperandBands(ps,(ILabelPresentation)sourceps);
                }        
            }
            return true;
        }else{
            return true;
        }
    }
    
    /**
     * judge the movement of fragment.
     * if there is parts that go outside operand region, return false.
     */
    private boolean isOutsideOperandBands(ICombinedFragmentPresentation ps,ILabelPresentation ps2){
        // Walks operandCount + 1 bands, from each operand offset to the next; the offsets are
        // relative to the fragment's current location and are moved into the preview rectangle's
        // frame by adding loc.y - selectionRect.y.
        int operandCount = ps.getOperandOffsets().size();
        double bandTop,bandBottom = 0,next;
        Pnt2d loc = ps.getLocation();
        for(int i=0;i<=operandCount;i++){
            bandTop = ps.getOperandOffset(i);
            next = ps.getOperandOffset(i+1);
            // A next offset of 0 makes the band run to the bottom of the preview rectangle.
            if(next==0){
                bandBottom = selectionRect.getHeight();
            }else{
                //bandの下端
                bandBottom = (loc.y - selectionRect.getY())+next;
            }
            
            // A zero top offset leaves the band starting at the rectangle's top edge.
            if(bandTop == 0){
            }else{
                bandTop = loc.y-this.selectionRect.getY()+bandTop;
            }
            // Returns false when the target's top is strictly inside a band and its bottom reaches
            // past that band's bottom. With loc.y 100, rectangle y 90 and next offset 60, the band
            // bottom lies at absolute 160, so a target at y 150 and height 30 (bottom 180) gives
            // false.
            if(ps2.getLocation().y > selectionRect.getY()+bandTop && 
               ps2.getLocation().y < selectionRect.getY()+bandBottom &&
               ps2.getLocation().y + ps2.getHeight() > selectionRect.getY()+bandBottom){
                return false;
            }
        }
        // True means no band is straddled.
        return true;
    }

    /**
     * マウス離した時にリセット
     *
     * @param event MouseEvent発生時のイベント
     */
    private void resetState(MouseEvent event) {
        // Stops the canvas drag and removes every preview figure before the canvas is cleared.
        this.canvas.stopDragging();

        figures.clearContents();

        // 編集中の状態をとっておく
        ActionLabel editingLabel = this.diagramView.getEditingLabel();
        // The label being edited is read before the canvas is cleared so editing can resume
        // afterwards.
        this.canvas.refreshHandles();
        this.canvas.clear();
        this.canvas.resetCursor();

        if (editingLabel != null) {
            this.canvas.resumeEditing();
            this.canvas.refreshHandles();
        }

        // Clears every per-gesture field so the next press starts clean; the minimums set to 0
        // here are replaced by resetResizeLimits when the next handle is grabbed.
        this.selectedObject = null;
        this.handleIndex = -1;

        this.minWidth = 0;
        this.minHeight = 0;
        if (this.selectionRect != null) {
            this.selectionRect = null;
        }
        this.lineObject = null;
        this.lifelineObject = null;
        if (this.roleGhostMap != null) {
            roleGhostMap.clear();
        }
        // Ghost outlines and fragment targets belong to a single gesture and must not leak into
        // the next one.
        this.fragmentTargets.clear();
        // The event is consumed and Shift is forgotten, so a Shift held during the gesture does
        // not affect the next one.
        event.consume();
        this.shiftPressed = false;
    }

    /**
     * リサイズ時のマウスドラッグ。
     * @param event MouseEvent発生時のイベント
     */
    public void mouseDragged(MouseEvent event) {

        // Drags with no grabbed handle are ignored, so a drag that started off every handle does
        // nothing in this mode.
        if (this.selectedObject == null) {
            return;
        }

        // Canvas refresh preparation runs before any figures are changed in this event.
        CanvasRefresher.prepare(canvas);
        
        NodeUserData nodeData = (NodeUserData) this.selectedObject
            .getUserData();
        IUPresentation userData = null;
        // In sequence diagrams the enclosed roles and fragment members are collected from the
        // preview rectangle left by the previous drag event, because applyResizePreview runs later
        // in this method; on the first drag nothing is collected yet.
        if (this.diagramView.getDiagram() instanceof USequenceDiagram) {
            userData = nodeData.getPresentation();
            if (userData instanceof ICombinedFragmentPresentation) {
                ICombinedFragmentPresentation ps = (ICombinedFragmentPresentation) userData;
                // For a combined fragment the role ghosts, the messages and fragments inside the
                // rectangle, and the enclosed role presentations all go into fragmentTargets.
                collectEnclosedRoles(event);
                collectFragmentMembers(ps);
                this.fragmentTargets.addAll(collectSelectedModels(false));
            } else if (userData instanceof IInteractionUsePresentation) {
                collectEnclosedRoles(event);
                // For an interaction use, fragmentTargets is replaced by the UClassifierRole
                // models of the enclosed roles.
                this.fragmentTargets = collectSelectedModels(true);
            }
        }
        // Mind-map rules can end this drag before dragged is set, so no preview is drawn for it.
        if (this.diagramView.getDiagram() instanceof UMindMapDiagram) {

            // リサイズハンドルを持つのは、イメージ
            if (isHandleTarget(this.selectedObject)) {
                // Image handles are resized through the topic's image presentation; edges are
                // never resized.
                userData = (IUPresentation) (((IMMTopicPresentation)
                                              nodeData.getPresentation()).
                                             getImagePresentation());
            } else {
                userData = nodeData.getPresentation();
            }
            if (userData instanceof IMMEdgePresentation) {
                return;
            } // 根要素とその接続線の正負逆転を防ぐ
            else if (userData instanceof IMMTopicPresentation) {
                IMMTopicPresentation topic = (IMMTopicPresentation) userData;
                // A direct child of the root on the right side ignores drags left of the root's
                // centre X, and a left-side child ignores drags right of it, so the child cannot
                // be dragged across the root.
                if (topic.isRoot() == false &&
                    topic.getParent().isRoot()) {
                    double diagramX = converter.toModelX(event.getX());
                    double rootCenterX =
                        topic.getParent().getCenterX();
                    if (topic.getPosition().equals("right")) {
                        if (diagramX < rootCenterX) {
                            return;
                        }
                    } else if (topic.getPosition().equals("left")) {
                        if (diagramX > rootCenterX) {
                            return;
                        }
                    }
                }
            }
        }

        // The drag position is stored in component pixels; applyResizePreview converts it to model
        // coordinates and reuses it when Shift changes state without mouse motion.
        this.dragged = true;

        this.dragPoint.x = event.getX();
        this.dragPoint.y = event.getY();

        // The preview is rebuilt before the resize direction is updated, because
        // updateResizeDirection reads the new selectionRect.
        applyResizePreview();

        // リサイズ方向を調べる
        updateResizeDirection(event);

        // ラバーバンドをかぶせるグラフィック処理
        refreshView();
        // The canvas is refreshed before the drag event is consumed.
        event.consume();
    }

    /**
     * get current model.
     * @param converSource define the source model or not.
     * @return current model element.
     */
    private List collectSelectedModels(boolean converSource) {
        // Returns the keys of roleGhostMap: their UClassifierRole models when converSource is
        // true, otherwise the presentations themselves.
        List result = new ArrayList();
        if (this.roleGhostMap != null) {
            for (IClassifierRolePresentation ps : (Set<IClassifierRolePresentation>) this.roleGhostMap.keySet()) {
                if (converSource) {
                    result.add((UClassifierRole) ps.getModel());
                } else {
                    result.add(ps);
                }
            }
        }
        return result;
    }

    /**
     * リサイズ中の矩形に収まる要素を fragmentTargets に追加し、外れた要素を取り除く。
     * @param ps CombinedFragmentPresentation.
     */
    private void collectFragmentMembers(ICombinedFragmentPresentation ps) {

        // Needs the preview rectangle from an earlier drag; without one it does nothing.
        if (this.selectionRect == null) {
            return;
        }
        IUPresentation pres;
        UModelElement model;
        // Every diagram presentation is tested except the fragment itself and elements that
        // isElementInFragment places in another fragment's operand; the rest are added when inside
        // the rectangle and removed when outside.
        for (Object presentation1 : diagramView.getDiagram().getPresentations()) {
            if (!(presentation1 instanceof IUPresentation)) {
                continue;
            }
            pres = (IUPresentation) presentation1;
            model = pres.getModel();
            if (!this.isElementInFragment(model, (UCombinedFragment) ps.getModel()) && ps != pres) {
                if (isPresentationInFragment(ps, pres)) {
                    // The contains check stops repeated drag events from adding the same
                    // presentation twice.
                    if (!this.fragmentTargets.contains(pres)) {
                        this.fragmentTargets.add(pres);
                    }
                } else {
                    this.fragmentTargets.remove(pres);
                }
            }
        }
    }

    /**
     * judge the model element,if is in another fragment or not.
     */
    private boolean isElementInFragment(UModelElement model, UCombinedFragment fragment) {
        // A message is judged by its operand; an interaction fragment by its enclosing operand;
        // any other model element gives false.
        if (model instanceof UMessage) {
            if (this.isOperandInFragment(((UMessage) model).getOperand(), fragment)) {
                return true;
            } else {
                return false;
            }
        }
        if (model instanceof UInteractionFragment) {
            if (this.isOperandInFragment(((UInteractionFragment) model).getEnclosingOperand(), fragment)) {
                return true;
            }
        }
        return false;
    }

    /**
     * CombinedFragment and InteractionUse,to judge if is in the same fragment or not.  
     */
    private boolean isOperandInFragment(UInteractionOperand operand, UCombinedFragment fragment) {
        // True when the operand exists, belongs to a fragment other than this one, and is not the
        // operand that encloses this fragment; a null operand gives false.
        if (null != operand) {
            if (operand.getEnclosingFragment()
                != fragment && operand != fragment.getEnclosingOperand()) {
                return true;
            }
        }
        return false;
    }

    /**
     * in an combined fragment,to check the messageline is in a fragment or not.  
     */
    private boolean isPresentationInFragment(ICombinedFragmentPresentation fragmentps,
                                             IUPresentation target) {
        // Containment is tested against the current preview rectangle, with inclusive edges.
        boolean result = false;

        double fragmentWidth = this.selectionRect.getWidth();
        double fragmentHeight = this.selectionRect.getHeight();

        if (target instanceof IMessagePresentation) {
            IMessagePresentation message = (IMessagePresentation) target;
            Pnt2d[] points = message.getPointsForJudge();
            // For a message the first judge point must lie inside the rectangle on both axes,
            // while the second point is tested only for X.
            result = points[0].getX() >= selectionRect.getX()
                     && points[0].getX() <= selectionRect.getX() + fragmentWidth
                     && points[0].getY() >= selectionRect.getY()
                     && points[0].getY() <= selectionRect.getY() + fragmentHeight
                     && points[1].getX() >= selectionRect.getX()
                     && points[1].getX() <= selectionRect.getX() + fragmentWidth;
        } else {
            // An interaction fragment must have both its top-left and bottom-right corners inside
            // the rectangle; presentations of other types give false.
            if (target.getModel() instanceof UInteractionFragment) {
                ILabelPresentation label = (ILabelPresentation) target;
                Pnt2d leftTop = label.getLocation();
                Pnt2d rightBottom = new Pnt2d(leftTop.x + label.getWidth(), leftTop.y + label.getHeight());

                result = leftTop.x >= selectionRect.getX()
                         && leftTop.x <= selectionRect.getX() + fragmentWidth
                         && leftTop.y >= selectionRect.getY()
                         && leftTop.y <= selectionRect.getY() + fragmentHeight
                         && rightBottom.x >= selectionRect.getX()
                         && rightBottom.x <= selectionRect.getX() + fragmentWidth
                         && rightBottom.y >= selectionRect.getY()
                         && rightBottom.y <= selectionRect.getY() + fragmentHeight;
            }
        }

        return result;
    }

    /**
     * リサイズ中の矩形に中心が入るロールのゴースト矩形を追加し、外れたものを取り除く。
     */
    private void collectEnclosedRoles(MouseEvent event) {
        // Holding the modifier tested by MouseEventUtil.isModifierDown freezes the ghost set for
        // this event; the ghosts also need a preview rectangle to test against.
        if (MouseEventUtil.isModifierDown(event)) {
            return;
        }
        if (this.selectionRect == null) {
            return;
        }

        IClassifierRolePresentation pres;
        boolean contain;

        for (Object presentation1 : diagramView.getDiagram().getPresentations()) {
            if (!(presentation1 instanceof IClassifierRolePresentation)) {
                continue;
            }
            pres = (IClassifierRolePresentation) presentation1;
            // A role counts as enclosed when its centre X is within the rectangle's horizontal
            // span, inclusive; Y is ignored. With x 100 and width 200, a centre of 300 is enclosed
            // and 301 is not.
            contain =
                (this.selectionRect.getX() <= pres.getCenterX()
                 && this.selectionRect.getX() + this.selectionRect.getWidth()
                 >= pres.getCenterX());
            // Roles that leave the span lose their ghost, so the ghost set follows the rectangle
            // as it moves.
            if (contain) {
                addGhostRect((IRectPresentation) pres);
            } else {
                removeGhostRect((IRectPresentation) pres);
            }
        }
    }

    /**
     * ロールのゴースト矩形を追加する。
     * @param pres userData
     */
    private void addGhostRect(IRectPresentation pres) {
        // At most one ghost exists per role, because the map is keyed by the presentation.
        if (this.roleGhostMap.containsKey(pres)) {
            return;
        }
        // The ghost copies the role's current bounds and is drawn as an outline.
        Pnt2d srcPnt = pres.getLocation();
        double width = pres.getWidth();
        double height = pres.getHeight();
        DrawableShape target =
            new DrawableShape(srcPnt.x,
                                                      srcPnt.y,
                                                      width,
                                                      height);
        // The map entry is what lets removeGhostRect find this figure later.
        this.roleGhostMap.put(pres, target);
        target.setShapeType(11);
        target.setFillMode(0);
        target.setLineType(2);
        // The canvas is refreshed and repainted as soon as a ghost is added.
        figures.addContent(target);
        this.canvas.refreshFigures();
        this.canvas.repaint();
    }

    /**
     * ロールのゴースト矩形を取り除く。
     * @param pres 対象のロール
     */
    private void removeGhostRect(IRectPresentation pres) {
        // The figure is removed only when the map holds an entry for this role.
        if (this.roleGhostMap == null) {
            return;
        }
        if (this.roleGhostMap.containsKey(pres)) {
            DrawableShape target = (DrawableShape) this.roleGhostMap.remove(pres);
            figures.removeContent(target);
            this.canvas.refreshFigures();
            this.canvas.repaint();
        }
    }

    /**
     * リサイズ可能方向の更新
     * @param event MouseEvent発生時のイベント
     */
    public void updateResizeDirection(MouseEvent event) {
        // Starts with all four directions allowed and clears those the pointer position or its
        // motion rules out, then passes the result to setResizeDirection.
        boolean left = true, right = true, up = true, down = true;
        NodeUserData nodeData = (NodeUserData) this.selectedObject.getUserData();
        IUPresentation userData = null;
        // The presentation is picked the same way as in mouseReleased and applyResizePreview.
        if (isHandleTarget(this.selectedObject)) {
            userData = (IUPresentation) (((IMMTopicPresentation) nodeData.getPresentation()).getImagePresentation());
        } else {
            userData = nodeData.getPresentation();
        }

        // Model coordinates of the pointer are compared with the preview rectangle.
        double currentMMX = converter.toModelX(event.getX());
        double currentMMY = converter.toModelY(event.getY());

        // An activation resizes only vertically: up is cleared when the pointer is above the new
        // top, and down when it is below the new bottom.
        if (userData instanceof IActivationPresentation) {

            IActivationPresentation activation = (IActivationPresentation) userData;
            Pnt2d pnt = activation.getLocation();

            double width = this.selectionRect.getWidth();
            double height = this.selectionRect.getHeight();
            Pnt2d newPoint =
                computeHandlePoint(pnt, activation.getWidth(),
                                   activation.getHeight(), width, height);
            double dragMMY = converter.toModelY(event.getY());

            if (dragMMY < newPoint.getY()) {
                up = false;
            }
            if (dragMMY > newPoint.getY() + this.selectionRect.getHeight()) {
                down = false;
            }

            // Activations never resize left or right.
            right = false;
            left = false;
        } else if (nodeData.getKey() != null
                   && nodeData.getKey().equals("lifeline")) {

            // For the lifeline, up is cleared when the pointer is closer than minHeight below the
            // role's location; the lifeline never resizes sideways.
            IClassifierRolePresentation target = (IClassifierRolePresentation) userData;
            Pnt2d pnt = target.getLocation();

            if (converter.toModelY(event.getY()) - pnt.getY() < this.minHeight) {
                up = false;
                //リサイズの縦方向の指定
            }
            right = false;
            left = false;
        } else if (userData instanceof IClassifierRolePresentation) {
            // Classifier role boxes resize only horizontally, and a side is cleared once the
            // pointer passes beyond it.
            up = false;
            down = false;

            if (currentMMX < this.selectionRect.getX()) {
                left = false;
            }
            if (currentMMX > this.selectionRect.getX() + this.selectionRect.getWidth()) {
                right = false;
            }
        } else if (userData instanceof IMessageCLPresentation) {
            // IMessageCL presentations allow no direction at all.
            up = false;
            down = false;
            left = false;
            right = false;
        } else if (this.selectionRect != null) {
            // For other shapes, a pointer beyond one side of the preview clears that side; the
            // else-if means at most one horizontal and one vertical direction is cleared here.
            double x1 = this.selectionRect.getX();
            double y1 = this.selectionRect.getY();
            double x2 = this.selectionRect.getX() + this.selectionRect.getWidth();
            double y2 = this.selectionRect.getY() + this.selectionRect.getHeight();

            if (currentMMX < x1) {
                left = false;
            } else if (currentMMX > x2) {
                right = false;
            }
            if (currentMMY > y2) {
                down = false;
            } else if (currentMMY < y1) {
                up = false;
            }
        }

        // Motion since the last event rules out the opposite direction: moving right clears left,
        // and no horizontal motion clears right; the vertical test works the same way.
        if (event.getX() > this.lastMousePoint.x) {
            left = false;
        } else {
            right = false;
        }
        if (event.getY() > this.lastMousePoint.y) {
            up = false;
        } else {
            down = false;
        }

        // リサイズ方向の指定
        setResizeDirection(event, left, right, up, down);
        // The current pixel position becomes the reference for the next drag event.
        this.lastMousePoint.x = event.getX();
        this.lastMousePoint.y = event.getY();
    }

    /**
     * Contentsプロパティー の lifelineObject を作成して返します。
     *
     * @return Contentsプロパティー の lifelineObject を作成して返します。
     * @param shape StyledFigure
     * @param x X座標
     * @param y Y座標
     */
    private SeparatorLine createLifelineLine(StyledFigure shape,
                                              double x, double y) {

        // Builds the preview line for dragging the lifeline's end.
        NodeUserData nodeData = (NodeUserData) this.selectedObject
            .getUserData();
        IClassifierRolePresentation object = (IClassifierRolePresentation)
                                          nodeData.getPresentation();
        Pnt2d point = new Pnt2d();
        Pnt2d point2 = new Pnt2d();
        Pnt2d[] pnt = {point, point2};

        // For the lifeline key the line runs from the lifeline's start down the role's centre X,
        // ending at the greater of the drag Y and the role's max Y plus minHeight: with max Y 200
        // and minHeight 50 a drag to 220 ends at 250. For any other key both ends stay freshly
        // constructed Pnt2d values.
        if (((String) nodeData.getKey()).equals("lifeline")) {
            double height = Math.max(y, object.getMaxY()
                                     + this.minHeight);
            pnt[0] = object.getLifelineLocation();
            pnt[1].set(object.getCenterX(),
                                     height);
        }

        // Drawn with shape type 3, the same as the rectangle preview.
        SeparatorLine lifelineObject = new SeparatorLine(pnt);
        lifelineObject.setShapeType(3);
        return lifelineObject;
    }

    /**
     * ResizeModeで使われている、リサイズ用矩形を作成する。
     *
     * @param shape StyledFigure
     * @param index 行き先のハンドルのインデックス
     * @param x X座標
     * @param y Y座標
     * @return 作成された長方形を返す。
     */
    private DrawableShape createResizeRect(StyledFigure shape,
                                                              int index, double x, double y) {

        // Keeps the handle opposite the dragged one fixed and builds the rectangle from that
        // anchor to the pointer.
        Rectangle2d rect = null;
        Pnt2d[] handlePoints = shape.getPoints();

        // 反対側のハンドルのインデックス
        int oppositeIndex = (index + 2) % 4;
        // The anchor index is (index + 2) % 4: handle 0 anchors on 2, 1 on 3, 2 on 0 and 3 on 1.
        Pnt2d oppositeHandle = handlePoints[oppositeIndex];

        // Each compute helper gets the anchor and pursues the pointer in a different direction;
        // handle 1 (bottom-left) uses computeRightUpRect and handle 3 (top-right) uses
        // computeLeftDownRect, both of which take their names from the anchor corner.
        switch (index) {
            case 0: // 左上をドラッグする(右下が基点)
                rect = computeLeftUpRect(oppositeHandle, x, y);
                break;
            case 1: // 左下をドラッグする（右上が基点）
                rect = computeRightUpRect(oppositeHandle, x, y);
                break;
            case 2:// 右下をドラッグする（左上が基点）
                rect = computeRightDownRect(oppositeHandle, x, y);
                break;
            case 3:// 右上をドラッグする（左下が基点）
                rect = computeLeftDownRect(oppositeHandle, x, y);
                break;
            default:
                AppLogger.reportImpossibleAction();
                break;
        }

        // The rectangle is drawn with shape type 3 and fill mode 0.
        DrawableShape selectionObject =
            new DrawableShape(rect);
        selectionObject.setShapeType(3);
        selectionObject.setFillMode(0);

        return selectionObject;
    }

    /**
     *
     * @param flipFixPnt 基準ピント
     * @param x X位置
     * @param y Y位置
     * @return 作成された長方形
     */
    private Rectangle2d computeRightUpRect(Pnt2d flipFixPnt,
                                                          double x, double y) {
        // The anchor is the top-right corner: width grows leftwards and height downwards. With
        // anchor (100, 20) and pointer (40, 80) the result is (40, 20, 60, 60).
        double copyX = x, copyY = y;
        double diffX = flipFixPnt.x - x;
        double diffY = y - flipFixPnt.y;

        // Clamping the width also moves the left edge, so the right edge stays on the anchor.
        if (diffX < this.minWidth) {
            diffX = this.minWidth;
            x = flipFixPnt.x - diffX;
        }
        if (diffX > maxWidth) {
            diffX = maxWidth;
            x = flipFixPnt.x - diffX;
        }
        // The top is the anchor's Y, so clamping the height does not move any origin.
        if (diffY < this.minHeight) {
            diffY = this.minHeight;
        }
        if (diffY > maxHeight) {
            diffY = maxHeight;
        }

        Rectangle2d rect = null;
        // copyX and copyY are not used in the result.
        rect = new Rectangle2d(x, flipFixPnt.y, diffX, diffY);
        return rect;
    }

    /**
     * ドラッグ中の線を作成する。
     * @param shape StyledFigure
     * @param index 行き先のハンドルのインデックス
     * @param pnt 現在ドラッグされている場所
     * @return 線
     */
    private SeparatorLine createDraggedLine(StyledFigure shape,
                                                       int index, Pnt2d pnt) {

        // The end that stays fixed is (index + 3) % 2, so handle 0 drags point 0 while keeping
        // point 1, and handle 1 the reverse.
        Pnt2d opPnt = shape.getPoints()[(index + 3) % 2];

        // The second point is the pnt argument itself, which applyResizePreview passes as
        // currentPoint.
        Pnt2d[] pnt2d = {opPnt, pnt};

        SeparatorLine line = new SeparatorLine(pnt2d);
        line.setShapeType(3);
        line.setFillMode(0);

        return line;
    }

    /**
     *
     * @param flipFixPnt 基準ピント
     * @param x X位置
     * @param y Y位置
     * @return 作成された長方形
     */
    private Rectangle2d computeRightDownRect(Pnt2d flipFixPnt,
                                                            double x, double y) {

        // The anchor is the top-left corner, which stays the origin, so clamping changes only the
        // size; anchor (10, 10) and pointer (15, 40) with a 10 minimum give (10, 10, 10, 30).
        double copyX = x, copyY = y;
        double diffX = x - flipFixPnt.x;
        double diffY = y - flipFixPnt.y;
        double rectX = flipFixPnt.x;
        double rectY = flipFixPnt.y;

        // Width and height are clamped to [min, max]; the max check runs second, so it wins if min
        // exceeds max.
        if (diffX < this.minWidth) {
            diffX = this.minWidth;
        }
        if (diffX > this.maxWidth) {
            diffX = this.maxWidth;
        }
        if (diffY < this.minHeight) {
            diffY = this.minHeight;
        }
        if (diffY > this.maxHeight) {
            diffY = this.maxHeight;
        }

        Rectangle2d rect2 = null;
        // The origin stays on the anchor.
        rect2 = new Rectangle2d(rectX, rectY, diffX, diffY);
        return rect2;
    }

    /**
     *
     * @param flipFixPnt 基準ピント
     * @param x X位置
     * @param y Y位置
     * @return 作成された長方形
     */
    private Rectangle2d computeLeftDownRect(Pnt2d flipFixPnt,
                                                           double x, double y) {

        // The anchor is the bottom-left corner: width grows rightwards and height upwards.
        double copyX = x, copyY = y;

        // With anchor (20, 100) and pointer (80, 40) the result is (20, 40, 60, 60).
        double diffX = x - flipFixPnt.x;
        double diffY = flipFixPnt.y - y;

        if (diffX < this.minWidth) {
            diffX = this.minWidth;
        }
        if (diffX > this.maxWidth) {
            diffX = this.maxWidth;
        }
        // Clamping the height moves the top edge, so the bottom stays on the anchor.
        if (diffY < this.minHeight) {
            diffY = this.minHeight;
            y = flipFixPnt.y - diffY;
        }
        if (diffY > maxHeight) {
            diffY = maxHeight;
            y = flipFixPnt.y - diffY;
        }

        Rectangle2d rect2 = null;

        // The left edge is always the anchor's X.
        rect2 = new Rectangle2d(flipFixPnt.x, y, diffX, diffY);
        return rect2;
    }

    /**
     * 左上から右下方向にリサイズ用の矩形を算出する。
     *
     * @return リサイズ用の矩形を作成して返す。
     * @param flipFixPnt リサイズの反対側にある基準ポイント
     * @param x X座標
     * @param y Y座標
     */
    private Rectangle2d computeLeftUpRect(Pnt2d flipFixPnt,
                                                            double x, double y) {

        // The anchor is the bottom-right corner: the pointer sets the top-left. With anchor (100,
        // 100) and pointer (60, 70) the result is (60, 70, 40, 30).
        double copyX = x, copyY = y;
        double diffX = flipFixPnt.x - x;
        double diffY = flipFixPnt.y - y;

        // Clamping moves the dragged edge, so the anchor corner stays fixed; with minWidth 50 that
        // example's left edge becomes 50.
        if (diffX < minWidth) {
            diffX = minWidth;
            x = flipFixPnt.x - diffX;
        }

        if (diffX > maxWidth) {
            diffX = maxWidth;
            x = flipFixPnt.x - diffX;
        }
        // The height is clamped the same way, moving the top edge.
        if (diffY < minHeight) {
            diffY = minHeight;

            y = flipFixPnt.y - diffY;
        }
        if (diffY > maxHeight) {
            diffY = maxHeight;
            y = flipFixPnt.y - diffY;
        }
        // The result always ends at the anchor corner.
        return new Rectangle2d(x, y, diffX, diffY);
    }

    /**
     *
     * @param pnt 基準ピント
     * @param rectWidth 幅
     * @param rectHeight 高さ
     * @param width 新の幅
     * @param height 新の高さ
     * @return 新基準ピント
     */
    private Pnt2d computeHandlePoint(Pnt2d pnt, double rectWidth,
                                                      double rectHeight, double width, double height) {
        // Derives the new top-left from the old top-left and the size change for the dragged
        // corner. Handle 0 shifts both axes: location (50, 50), old 100x80 and new 120x90 give
        // (30, 40). Handle 1 shifts only X, handle 3 only Y, and handle 2 keeps the location.
        Pnt2d p = null;
        switch (this.handleIndex) {
            case 0:
                p = new Pnt2d(pnt.x - (width - rectWidth),
                                      pnt.y - (height - rectHeight));
                break;
            case 1:
                p = new Pnt2d(pnt.x - (width - rectWidth),
                                      pnt.y);
                break;
            case 2:
                p = new Pnt2d(pnt.x, pnt.y);
                break;
            case 3:
                p = new Pnt2d(pnt.x, pnt.y - (height - rectHeight));
                break;
            default:
                break;
        }
        // Any other handle index returns null.
        return p;
    }

    /**
     * キーが押された時の処理。
     * Shiftキーの押下状態を調べます。
     * @param event KeyEvent
     */
    public void keyPressed(KeyEvent event) {
        // Pressing Shift while dragging rebuilds the preview at once, so the aspect lock or line
        // snap takes effect without moving the mouse.
        if (event.getKeyCode() == KeyEvent.VK_SHIFT) {
            this.shiftPressed = true;
            if (this.dragged) {
                applyResizePreview();
                refreshView();
            }
            event.consume();
        }
    }

    /**
     * キャンバスの表示を更新する。
     */
    private void refreshView() {
        // Repaints through CanvasRefresher.
        CanvasRefresher.refresh(canvas);
    }

    /**
     * Shiftキーが話されたときの処理。
     * @param event KeyEvent
     */
    public void keyReleased(KeyEvent event) {
        // Releasing Shift rebuilds the preview in the same way, without the constraint.
        if (event.getKeyCode() == KeyEvent.VK_SHIFT) {
            this.shiftPressed = false;
            if (this.dragged) {
                applyResizePreview();
                refreshView();
            }
            event.consume();
        }
    }

    /**
     * ドラッグ位置に合わせてリサイズ中の図形を作り直す。
     */
    private void applyResizePreview() {
        // Rebuilds the preview for the current drag position; it does nothing when no handle is
        // grabbed.
        if (this.selectedObject == null) {
            return;
        }

        // 以前のグラフィックの実体を消しておく
        if (this.selectionRect != null) {
            // Every earlier preview figure is removed first, so exactly one preview is on the
            // canvas after this call.
            figures.removeContent(this.selectionRect);
        }

        if (this.previewRect != null) { //消そう。
            figures.removeContent(this.previewRect);
        }

        if (this.lifelineObject != null) {
            figures.removeContent(this.lifelineObject);
        }

        if (this.lineObject != null) {
            figures.removeContent(this.lineObject);
        }

        // dragPoint is in component pixels; it is converted to model coordinates and stored in
        // currentPoint, which the line preview and the Shift logic read.
        double currentMMX = converter.toModelX(this.dragPoint.x);
        double currentMMY = converter.toModelY(this.dragPoint.y);
        this.currentPoint.x = currentMMX;
        this.currentPoint.y = currentMMY;

        //ここで判定している。
        NodeUserData nodeData = (NodeUserData) this.selectedObject.getUserData();

        IUPresentation userData = null;
        // The target presentation is chosen the same way as in the release handler.
        if (isHandleTarget(this.selectedObject)) {
            userData =
                (IUPresentation) (((IMMTopicPresentation) nodeData.getPresentation()).getImagePresentation());
        } else {
            userData = nodeData.getPresentation();
        }
        // Swimlanes get no preview.
        if (userData instanceof ISwimlanePresentation) {
        } else if (userData instanceof IClassifierRolePresentation) {
            // A lifeline grab previews a line; other role parts preview a rectangle anchored on
            // the opposite handle.
            if ("lifeline".equals(nodeData.getKey())) {
                this.lifelineObject = createLifelineLine((StyledFigure)
                    this.selectedObject,
                    currentMMX, currentMMY);
                this.figures.addContent(this.lifelineObject);
            } else {
                this.selectionRect = createResizeRect((StyledFigure)
                    this.selectedObject,
                    this.handleIndex,
                    currentMMX, currentMMY);
                this.figures
                    .addContent(this.selectionRect);
            }
        } else if (userData instanceof IActivationPresentation) {

            IActivationPresentation activation = (IActivationPresentation) userData;

            // For top handles the pointer Y is clamped between getMinLimitY and getResizeMinY; for
            // bottom handles it is clamped between getResizeMaxY and getMinLimitMaxY.
            if (this.handleIndex == 0 || this.handleIndex == 3) {
                currentMMY = Math.min(Math.max(currentMMY, activation
                                              .getMinLimitY()), activation.getResizeMinY());
            } else {
                currentMMY =
                    Math.max(Math.min(currentMMY, activation.getMinLimitMaxY()),
                             activation.getResizeMaxY());
            }
            // X is pinned to the activation's getMinX, so the pointer's horizontal position does
            // not change the rectangle.
            currentMMX = activation.getMinX();

            this.selectionRect =
                createResizeRect((StyledFigure) this.selectedObject,
                                 this.handleIndex, currentMMX, currentMMY);
            this.figures.addContent(this.selectionRect);
        } else if (userData instanceof ITerminationPresentation) {
            // Keeps the original width so the termination can grow evenly around its centre.
            double orgWidth = ((ITerminationPresentation) userData)
                              .getWidth();
            this.selectionRect =
                createResizeRect((StyledFigure) this.selectedObject,
                                 this.handleIndex, currentMMX, currentMMY);
            // The top is held no higher than the owning role's minimum lifeline end, and the
            // height loses whatever part of the rectangle lies above it.
            double x = selectionRect.getX();
            IClassifierRolePresentation father =
                ((ITerminationPresentation) userData).getFather();
            double lifelineY =
                father.getMinLifelineMaxY();
            double y = Math.max(lifelineY, this.selectionRect.getY());
            double width = this.selectionRect.getWidth();
            // The min with the full height keeps a rectangle already below the lifeline end from
            // growing.
            double height =
                this.selectionRect.getHeight()
                - (lifelineY - this.selectionRect.getY());
            height =
                Math.min(height, this.selectionRect.getHeight());
            // Left handles: if the left edge is right of the role centre minus 5, the preview
            // becomes a 10-wide box around the centre; otherwise width becomes 2w - original, so
            // original 20 and new 30 give 40, and the right side grows as much as the left.
            if (this.handleIndex == 0 || this.handleIndex == 1) {
                if (selectionRect.getX() > father.getCenterX() - 5) {
                    selectionRect.setBounds(
                        father.getCenterX() - 5,
                        y,
                        10,
                        height);
                } else {
                    selectionRect.setBounds(
                        x,
                        y,
                        2 * width - orgWidth,
                        height);
                }
            } else {
                // Right handles are recentred on the original centre: x 100, original 20 and new
                // 30 give a left edge of 95.
                selectionRect.setBounds(
                    x + orgWidth / 2 - width / 2,
                    y,
                    width,
                    height);
            }
            this.figures.addContent(this.selectionRect);
        } else if (userData instanceof IMessageCLPresentation) {
            // IMessageCL presentations get an empty placeholder rectangle, so the release handler
            // still finds a preview.
            this.selectionRect = new DrawableShape(0, 0, 0, 0);
            this.figures.addContent(this.selectionRect);
        } else if (userData instanceof ILinePresentation) {
            // Lines preview from the fixed end to the current point; with Shift held the dragged
            // end snaps to the nearer axis.
            this.lineObject =
                createDraggedLine((StyledFigure) this.selectedObject,
                                  this.handleIndex, this.currentPoint);
            if (this.shiftPressed) {
                snapLineToAxis();
            }
            this.figures.addContent(this.lineObject);
        } else if (supportsResize(userData)) {
            // supportsResize always returns false in this class, so this branch runs only through
            // an override.
            this.selectionRect = new DrawableShape();
            this.figures.addContent(this.selectionRect);

        } else if (userData instanceof ICombinedFragmentPresentation) {
            ICombinedFragmentPresentation combinedFragment =
                (ICombinedFragmentPresentation) userData;
            // Combined fragments keep each edge 50 model units away from the nearest operand
            // separator, but only when the fragment has operand offsets.
            if (combinedFragment.getOperandOffsets().size() > 0) {
                // For top handles, with min Y 100 and offset(1) 80 the top can go no lower than
                // 130.
                if (this.handleIndex == 0 || this.handleIndex == 3) {
                    double operandoffset = combinedFragment.getOperandOffset(1);
                    if ((combinedFragment.getMinY() + operandoffset > currentMMY + 50d)
                        == false) {
                        currentMMY =
                            combinedFragment.getMinY() + operandoffset - 50d;
                    }
                } else {
                    // For bottom handles the bottom must stay at least 50 below the last
                    // separator, for example no higher than 300 with min Y 100 and a last offset
                    // of 150.
                    double operandoffset =
                        combinedFragment.getOperandOffset(combinedFragment.getOperandOffsets().size());
                    if ((combinedFragment.getMinY() + operandoffset + 50d < currentMMY)
                        == false) {
                        currentMMY =
                            combinedFragment.getMinY() + operandoffset + 50d;
                    }
                }
            }
            this.selectionRect =
                createResizeRect((StyledFigure) this.selectedObject,
                                 this.handleIndex, currentMMX, currentMMY);
            this.figures.addContent(this.selectionRect);
        } else if (userData instanceof IInteractionUsePresentation) {
            IInteractionUsePresentation interaction =
                (IInteractionUsePresentation) userData;
            // An interaction use's top edge cannot go below its top gate, and its bottom edge
            // cannot go above its bottom gate; a missing gate imposes no limit.
            if (this.handleIndex == 0 || this.handleIndex == 3) {
                if (null != interaction.getTopGatePs()
                    && currentMMY > interaction.getTopGatePs().getLocation().y) {
                    currentMMY = interaction.getTopGatePs().getLocation().y;
                }
            } else {
                if (null != interaction.getBottomGatePs()
                    && currentMMY < interaction.getBottomGatePs()
                    .getLocation().y) {
                    currentMMY = interaction.getBottomGatePs().getLocation().y;
                }
            }
            this.selectionRect =
                createResizeRect((StyledFigure) this.selectedObject,
                                 this.handleIndex, currentMMX, currentMMY);
            this.figures.addContent(this.selectionRect);
        } else {
            // With Shift held, other shapes keep the aspect ratio taken from the press point. Use
            // cases take part only in notation 2 with an icon set.
            if (this.shiftPressed && (!(userData instanceof IUseCasePresentation)
                || ((IUseCasePresentation) userData).getNotationType() == 2
                && ((IUseCasePresentation) userData).getIconID() != null)) { // on shift
                // Finds the handle nearest the press point by squared distance; on ties the
                // earlier handle wins.
                Pnt2d[] handlePnt =
                    ((StyledFigure) this.selectedObject).getPoints();
                // 一番近いものを探す
                double min = -1;
                // base starts at 0 and changes only when a strictly closer handle is found after
                // the first.
                int base = 0;

                for (int i = 0; i < handlePnt.length; ++i) {
                    double compare =
                        Math.pow(this.startPoint.x - handlePnt[i].getX(), 2d)
                        + Math.pow(this.startPoint.y - handlePnt[i].getY(), 2d);
                    if (min < 0) {
                        min = compare;
                    } else if (min > compare) {
                        min = compare;
                        base = i;
                    }
                }

                // The anchor is the handle opposite the nearest one, (base + 2) % 4.
                double useX = handlePnt[(4 + base - 2) % 4].getX();
                double useY = handlePnt[(4 + base - 2) % 4].getY();

                // The ratios compare the pointer's offset from the anchor with the press point's
                // offset from the anchor.
                double xl = this.startPoint.x - useX;
                double yl = this.startPoint.y - useY;
                double xl2 = currentMMX - useX;
                double yl2 = currentMMY - useY;

                // When both ratios are positive the smaller axis is scaled up to the larger ratio.
                // With the anchor at (0, 0), a press at (100, 100) and a pointer at (150, 120) the
                // ratios are 1.5 and 1.2, so Y becomes 150; a pointer that crosses the anchor on
                // either axis stays unchanged.
                double xratio = xl2 / xl;
                double yratio = yl2 / yl;

                if (xratio > 0 && yratio > 0) {
                    if (xratio < yratio) {
                        currentMMX = useX + xl * yratio;
                    } else {
                        currentMMY = useY + yl * xratio;
                    }
                }
                // currentPoint is updated so it matches the adjusted corner.
                this.currentPoint.x = currentMMX;
                this.currentPoint.y = currentMMY;
            }
            // The rectangle is built from the adjusted coordinates, so the limits are applied
            // after the aspect adjustment.
            this.selectionRect =
                createResizeRect((StyledFigure) this.selectedObject,
                                 this.handleIndex, currentMMX, currentMMY);
            this.figures.addContent(this.selectionRect);
        }
    }

    /**
     * ハンドルを持っているか？
     *
     * @param userData ユーザデータ
     * @return Drawableなオブジェクトか否か
     */
    public boolean supportsResize(IUPresentation userData) {
        // Returns false for every presentation in this class.
        return false;
    }

    /**
     * 線を水平または垂直に揃える
     */
    private void snapLineToAxis() {

        // Only a two-point line is snapped.
        Pnt2d[] pnts = this.lineObject.getPoints();
        if (pnts == null || pnts.length != 2) {
            return;
        }

        Pnt2d pnt1 = pnts[0];
        Pnt2d pnt2 = pnts[1];

        // Whichever axis has the larger extent is kept and the dragged end is aligned with the
        // fixed one: (0, 0) to (50, 10) becomes (0, 0) to (50, 0); equal extents snap to vertical.
        if (Math.abs(pnt2.x - pnt1.x) > Math.abs(pnt2.y - pnt1.y)) {
            pnt2.y = pnt1.y; // Y軸に揃える
        } else {
            pnt2.x = pnt1.x; // X軸に揃える
        }

        // The adjusted points are written back to the line.
        this.lineObject.setPoints(pnts);
    }
}
