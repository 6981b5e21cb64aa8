/*
 * Base for commands that add an instance and its presentation to a diagram. The subclass's
 * createInstance makes the model instance in the diagram's namespace. execute then registers the
 * presentation, binds it to the instance, colours and resizes it, and checks well-formedness, all
 * in one undo transaction. When a container presentation is set, the new instance presentation is
 * nested in it, and a component instance nested in a node instance is also linked to that node
 * instance in the model. Each caught failure aborts the whole transaction, and the view lock is
 * released after the attempt.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.jomt.jmodel.IComponentInstancePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IComponentPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IInstancePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INodeInstancePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INodePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UComponentInstance;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UInstance;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UNodeInstance;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleComponentInstance;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

import unnamed.AppContext;
import unnamed.BaseCommand;
import unnamed.ErrorHandler;
import unnamed.ModelDocument;

/**
 * インスタンス系プレゼンテーションを作成するコマンドの基底クラス。
 *
 */
public abstract class CreateInstanceCommand extends BaseCommand {

    /**
     * Presentation to add; it must also be an IRectPresentation and an ILabelPresentation, since
     * execute casts it to both.
     */
    public IUPresentation presentation;

    /**
     * Diagram whose namespace receives the new instance.
     */
    public UDiagram diagram;

    /**
     * Flag passed to the view manager's releaseLock after the attempt.
     */
    public boolean locked = false;

    /**
     * Optional enclosing presentation; it is acted on only when it is a component, node, component
     * instance or node instance presentation and the new presentation is an instance presentation.
     */
    private IJomtPresentation container;

    /**
     * プレゼンテーションを設定します。
     * 
     * @param c 設定するプレゼンテーション
     */
    public void setPresentation(IUPresentation c) {
        presentation = c;
    }

    /**
     * 図をセットします。
     * 
     * @param d 設定する図
     */
    public void setDiagram(UDiagram d) {
        diagram = d;
    }
    
    /**
     * コンテナーをセットします。
     * 
     * @param c 設定するコンテナー
     */
    public void setContainer(IJomtPresentation c) {
        container = c;
    }
    
    /**
     * ロックするかどうか。
     * @param locked ロックするとき
     */
    public void setLocked(boolean locked) {
        this.locked = locked;
    }
    
    /**
     * {@inheritDoc}
     */
    public void execute() {
        UInstance instance;
        ModelDocument doc = AppContext.projectManager.getProject().doc;

        // Nothing runs unless the presentation, the document and the diagram are all set.
        if (this.presentation != null && doc != null && diagram != null) {
            // A UMLSemanticsException is undone and ends the loop: a new pass would do the same.
            while (true) {
                try {
                    doc.beginTransaction();
                    SimpleUmlUtil.setEntityStore(doc);
                    SimpleDiagram ddd = 
                            (SimpleDiagram) SimpleUmlUtil.getSimpleUml(diagram);
                    // メタモデルにインスタンスを作成
                    UNamespace ns = ddd.getNamespace();
                    // The subclass decides the kind of instance; it is given the diagram's
                    // namespace, and the presentation is bound to the instance right after.
                    instance = createInstance(doc, ns);

                    // ２ ２つのプレゼンテーションとダイアグラムと表す関係を結ぶ
                    doc.register(this.presentation);
                    ddd.addPresentation(presentation, instance);

                    ((IRectPresentation) presentation).setBodyColorWithDefault();
                    ((ILabelPresentation) presentation).resize();

                    // ３ 妥当性検証
                    ns.ensureWellFormed();
                    // Any exception from here or from earlier in the try undoes the whole
                    // transaction; a UMLSemanticsException is the only one that is not logged.
                    instance.ensureWellFormed();
                    
                    //container-nestedClassifierの対応
                    if (container != null && 
                            presentation instanceof IInstancePresentation) {
                        IInstancePresentation ins = 
                            (IInstancePresentation) presentation;
                        // Each container kind gets the same two-way link: the instance
                        // presentation records its container, and the container lists it as a
                        // sub-element.
                        if (container instanceof IComponentPresentation) {
                            IComponentPresentation icp =
                                (IComponentPresentation) container;
                            //包含設定
                            ins.setContainer(icp);
                            icp.addSubElement(ins);
                        } else if (container instanceof INodePresentation) {
                            INodePresentation inp = (INodePresentation) container;
                            //包含設定
                            ins.setContainer(inp);
                            inp.addSubElement(ins);
                        } else if (container instanceof IComponentInstancePresentation) {
                            IComponentInstancePresentation icp =
                                (IComponentInstancePresentation) container;
                            //包含設定
                            ins.setContainer(icp);
                            icp.addSubElement(ins);
                        } else if (container instanceof INodeInstancePresentation) {
                            INodeInstancePresentation inp =
                                (INodeInstancePresentation) container;
                            //包含設定
                            ins.setContainer(inp);
                            inp.addSubElement(ins);
                            
                            //コンポーネントインスタンス生成時
                            //かつNodeインスタンスがコンテナの場合のみ
                            //ComponentInstance内にNodeInstanceの関係を設定する。
                            if (ins instanceof IComponentInstancePresentation) {
                                // Only a component instance placed in a node instance also gets a
                                // model link: its model instance is given the node instance's
                                // model through SimpleComponentInstance.
                                linkNodeInstance(doc,
                                    (UComponentInstance) ins.getModel());
                            }
                        }
                    }
                    
                    doc.endTransaction(); //end undo transaction
                    // The loop ends on success or on the first failure.
                    break;
                } catch (UMLSemanticsException ume) {
                    // コマンドの実行に失敗した場合の処理
                    doc.abortTransaction(); // undo
                    break;
                } catch (BadTransactionException bte) {
                    // コマンドの実行に失敗した場合の処理
                    ErrorHandler.logException(bte);
                    doc.abortTransaction(); // undo
                    break;
                } catch (IllegalModelTypeException ime) {
                    //プレゼンテーションの追加に失敗した場合
                    ErrorHandler.logException(ime); // ロギング
                    doc.abortTransaction(); //undo
                    break;
                } catch (Exception e) {
                    ErrorHandler.logException(e); // ロギング
                    doc.abortTransaction(); //undo
                    break;
                }
            }
            // Reached after success and after every caught failure, since each path leaves the
            // loop with break.
            this.releaseLock(); // ロック開放
        }
        return;
    }
    
    /**
     * Called only from the node-instance branch, so the cast of container to
     * INodeInstancePresentation always holds.
     */
    private void linkNodeInstance(ModelDocument doc, UComponentInstance comp) {
        SimpleComponentInstance sc = new SimpleComponentInstance(doc, comp);
        sc.setNodeInstance((UNodeInstance) 
                ((INodeInstancePresentation) container).getModel());
    }

    /**
     * ロックを開放します。
     */
    public void releaseLock() {
        AppContext.viewManager.releaseLock(locked);
    }

    /**
     * インスタンスを作成します。
     * 
     * @param doc モデルを保持するドキュメント
     * @param ns インスタンスは {@code UNamespace} に
     * 作成されるので、このコンテキストにより問い合わせを行う
     * @return 作成された {@code UInstance}
     */
    public abstract UInstance createInstance(ModelDocument doc, UNamespace ns);
}
