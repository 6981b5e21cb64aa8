/*
 * Applies edits from the property view to the UML model in one document transaction. When no
 * parameters are queued, execute compares the view's edited values with the model's current ones.
 * It queues each ModelParameters that differs or that has no model yet. Before the queue is
 * processed, extra operands of a combined fragment may be deleted, and string type names become
 * TypeExpression values, with the packages on their path looked up or created. Each queued entry
 * is then created, updated or removed by its action type, and the touched element and its
 * namespace are validated. A semantic error or a forbidden name aborts the transaction and
 * restores the property tab.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.jomt.jmodel.IActivationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMessagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelParameters;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActionState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCollaborationDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCombinedFragment;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionOperator;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.USequenceDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.SimpleUML.IllegalParameterException;
import JP.co.obnevio.caddies.uml.SimpleUML.JSimpleParameter;
import JP.co.obnevio.caddies.uml.SimpleUML.JSimpleStereotype;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClass;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleCollaborationDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimplePackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleStereotype;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUml;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;
import JP.co.obnevio.caddies.uml.util.TypeExpression;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import unnamed.StereotypeHelper;
import unnamed.ModelQueries;
import unnamed.EditContext;
import unnamed.ResourceManager;
import unnamed.ElementPropertyTab;
import unnamed.NodePropertyTab;
import unnamed.AssociationGeometry;
import unnamed.OperationPropertyTab;
import unnamed.ModelDocument;
import unnamed.ErrorHandler;
import unnamed.ProjectManager;
import unnamed.PropertyTab;
import unnamed.StatePropertyTab;
import unnamed.ParameterPropertyTab;
import unnamed.BaseCommand;
import unnamed.TransitionPropertyTab;
import unnamed.AttributePropertyTab;
import unnamed.CombinedFragmentPropertyTab;
import unnamed.DiagramCanvas;
import unnamed.AppContext;
import unnamed.AppLogger;
import unnamed.ElementView;
import unnamed.CollaborationPropertyTab;
import unnamed.SequenceDiagramLayout;
import unnamed.MessagePropertyBase;

/**
 * モデルを更新するコマンドです.
 */
public class ModelUpdateCommand extends BaseCommand {

    /**
     * プロパティビューの値のリストです.
     */
    private List pendingParameters = new ArrayList();

    /**
     * 更新前の文脈です.
     */
    private EditContext updateContext;

    /** エラーメッセージを表示するかを示すフラグ */
    private boolean reportErrors = true;

    /**
     * Lazily cached Class objects, compared by identity with each parameter's class type in the
     * create branch; loadClass fills them on first use.
     */
    public static Class uStereotypeClass, uParameterClass;


    /**
     * コマンドを実行します.
     */
    public void execute() {
        ModelDocument doc =
            AppContext.projectManager.getProject().doc;

        try {

            // A queue that is already non-empty is applied as is and skips the view check;
            // otherwise the queue is filled from the element view below.
            if (pendingParameters.isEmpty()) {
                // プロパティビューのモデルとの差分が無い
                // かパラメータを得れない場合は処理を行わない
                ElementView v =
                    AppContext.viewManager.getElementView();
                if (!v.isModified()) {
                    return;
                }

                updateContext = v.getController().getEditContext();
                if (updateContext == null) {
                    return;
                }

                // An edit whose target is not registered in the document is dropped rather than
                // applied.
                if (!doc.isRegistered(
                        updateContext.getTarget())) {
                    return;
                }

                collectChangedParameters();
            }

            // ↑によってパラメータが見つからなかった場合。
            if(pendingParameters.isEmpty()){
            	return;
            }


            // 文脈の状態を選択状態にする
            selectContext();

            Iterator iter =
                pendingParameters.iterator();

            // The canvas mode is saved so the finally block can put it back after the mindmap
            // branch switches it; with no diagram editor or canvas, dc stays null and mode
            // handling is skipped.
            DiagramCanvas dc = null;
            if (AppContext.viewManager != null && AppContext.viewManager.getDiagramEditor() != null) {
                dc = AppContext.viewManager.getDiagramEditor().getCanvas();
            }
            int dirt = 0;
            if (dc != null) {
                dirt = dc.getMode();
            }

            try {
                doc.beginTransaction();
                // Points SimpleUmlUtil at this document before any Simple wrapper is looked up or
                // created in this transaction.
                SimpleUmlUtil.setEntityStore(doc);

                // Operand deletion runs first, inside the same transaction, so an abort also rolls
                // it back.
                deleteOperands(pendingParameters);

                // Type strings under key t2 are replaced with TypeExpression values before the
                // loop, so setParameters below receives resolved types.
                this.applyDiagramChanges(pendingParameters);

                while (iter.hasNext()) {
                    ModelParameters par =
                        (ModelParameters)iter.next();

                    UElement e =
                        par.getModel();

                    switch (par.getActionType()) {
                    // Action type 0 creates a new element; when the class type matches neither
                    // cached class, e keeps par.getModel() and nothing is created.
                    case 0:
                        Class clas =
                            par.getClassType();


                        // JSimpleStereotypeでUStereotypeを作成
                        if ( clas == (uStereotypeClass != null ? uStereotypeClass : (uStereotypeClass = loadClass( "JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype"))) ) {
                            JSimpleStereotype sim =
                                new JSimpleStereotype(doc);

                            try {
                                // The created element replaces e, so the well-formedness check
                                // after the switch runs on it; a rejected parameter set only
                                // reports the impossible action and leaves e unchanged.
                                e = sim.createModel(par);
                                StereotypeHelper.updateStereotype((UStereotype)e);

                            } catch (IllegalParameterException exc) {
                                AppLogger.reportImpossibleAction();
                            }
                        }

                        // JSimpleParameterでUParameterを作成
                        if ( clas == (uParameterClass != null ? uParameterClass : (uParameterClass = loadClass( "JP.co.obnevio.caddies.uml.Foundation.Core.UParameter"))) ) {
                            JSimpleParameter sim =
                                new JSimpleParameter(doc);

                            try {
                                e = sim.createModel(par);
                            } catch (IllegalParameterException exc) {
                                AppLogger.reportImpossibleAction();
                            }
                        }


                        break;

                    // Action type 1 updates an existing element; the package and attribute name
                    // checks throw before setParameters, so a rejected name is never written.
                    case 1:
                        // マインドマップの場合
                        if (e instanceof UMindMapDiagram && dc != null) {
                            dc.setMode(2);
                        }

                        if (e instanceof UPackage) {
                            checkRename(doc, par, (UModelElement)e);
                        }

                        if (e instanceof UAttribute) {
                            // Throws ForbiddenNameException, which execute catches to abort the
                            // transaction and restore the property tab.
                            validateName(doc, par, (UModelElement)e);
                        }

                        SimpleUml s =
                            SimpleUmlUtil.getSimpleUml(e);

                        if (s == null) {
                            // Without a Simple wrapper the entry is skipped entirely, including
                            // the well-formedness checks after the switch.
                            continue;
                        }
                        s.setParameters(par);

                        if (e instanceof UStereotype) {
                            StereotypeHelper.updateStereotype((UStereotype)e);
                            ((SimpleStereotype)s).editSpecialStereotype();
                        }

                        if (e instanceof UMessage) {
                            // Runs after setParameters, so the asynchronous check inside sees the
                            // edited action.
                            removeReturnMessage((UMessage)e);
                        }

                        // 順番号の採番が変更されたら自動タイル化
                        if (e instanceof USequenceDiagram) {
                            // Only the presence of a value under d15 is tested, not its content.
                            if (par.get("d15") != null) {
                                SequenceDiagramLayout.arrangeMessages((USequenceDiagram)e);
                            }
                        } else if (e instanceof UCollaborationDiagram) {
                            if (par.get("d15") != null) {
                                SimpleCollaborationDiagram coll = (
                                    SimpleCollaborationDiagram)s;
                                coll.setAllMessageIndex();
                            }
                        }
                        break;

                    // Action type 2 removes the element through its Simple wrapper; other action
                    // types leave the switch without any change.
                    case 2:
                        s =
                            SimpleUmlUtil.getSimpleUml(e);
                        s.remove();
                        break;
                    }

                    // Created, updated and removed elements alike are checked here, along with an
                    // action state's entry, an object flow state's type and the owning namespace,
                    // so any violation aborts the whole transaction.
                    if (e instanceof UModelElement) {
                        UModelElement me =
                            (UModelElement)e;
                        me.ensureWellFormed();
                        if (me instanceof UActionState) {
                            ( (
                                UActionState)me).getEntry().ensureWellFormed();
                        } else if (me instanceof UObjectFlowState) {
                            ( (UObjectFlowState)me).getType().ensureWellFormed();
                        }
                        UNamespace n =
                            me.getNamespace();
                        if (n != null) {
                            n.ensureWellFormed();
                        }
                    }

                }
                doc.endTransaction();
            } catch (UMLSemanticsException e) {
                // Message display depends on reportErrors, but the abort and the property tab
                // restore below happen either way.
                if (getReportErrors()) {
                    ErrorHandler.showErrorMessage("uml", e.getMessage());
                }
                doc.abortTransaction();

                // 編集拒否のためのロールバック
                if (updateContext != null) {
                    PropertyTab c =
                        updateContext.getPropertyTab();
                    c.restore();
                }

            } catch (BadTransactionException e) {
                ErrorHandler.logException(e);
                doc.abortTransaction();
            }

            catch (ForbiddenNameException e) {
                // ForbiddenNameException extends RuntimeException, so this catch has to come
                // before the general RuntimeException catch below.
                ErrorHandler.showErrorMessage("app", "moderea_forbid_name.message");
                doc.abortTransaction();

                // 編集拒否のためのロールバック
                if (updateContext != null) {
                    PropertyTab c = updateContext.getPropertyTab();
                    c.restore();
                }
            } catch (RuntimeException e) {
                // Other runtime failures still abort the transaction; the rethrown exception is
                // then logged by the outer catch instead of reaching the caller.
                doc.abortTransaction();
                throw e;
            } finally {
                if (dc != null) {
                    // Restores the mode saved before the transaction, undoing the mindmap branch's
                    // switch even when the update fails.
                    dc.setMode(dirt);
                }
            }

        } catch (Exception e) {
            // Errors, such as the NoClassDefFoundError from loadClass, are not Exceptions and pass
            // through this catch.
            ErrorHandler.logException(e);
        }
    }


	/**
	 * 入力された要素名が禁止語として登録された単語と一致するかを判定し、
	 * 一致する場合は例外を発行する。
	 */
	private void validateName(ModelDocument doc, ModelParameters par, UModelElement e) {

		//チェック設定が"N"でない場合は何も行わない
		if(!ResourceManager.getEdition().equals("N")){
			return;
		}

		// The name under key n0 is converted with toString, so the entry must hold a non-null
		// value.
		String nm = par.get("n0").toString();
		//同じ単語が存在しないか判定
		if(ModelQueries.isForbiddenWord(nm)){
			// The message given here is not used by execute, which shows its own fixed message key
			// after catching this.
			throw new ForbiddenNameException(
					"moderea_forbid_name.message");
		}
      }

    /**
     * 禁止された名前が入力された場合の例外です.
     */
    private class ForbiddenNameException extends RuntimeException {

        ForbiddenNameException(String message) {
            super(message);
        }

        /**
         * Returns the message alone when one is set, instead of the class name plus message that
         * Throwable would give.
         */
        public String toString() {
            String msg =
                    getMessage();
            return msg != null ? msg : super.toString();
        }
    }


    /**
     * 文脈を選択します.
     */
    private void selectContext() {
        if (AppContext.viewManager.getDiagramEditor() == null) {
            return;
        }
        DiagramCanvas c =
            AppContext.viewManager.getDiagramEditor().getCanvas();
        // With the focus on the project tree there is no canvas to select in.
        if (c == null) {
            return;
        }

        c.select(updateContext.getTarget());
    }

    /**
     * パッケージ名リネームチェック.
     * @param doc ModelDocument
     * @param par ModelParameters
     * @param e UModelElement
     */
    private void checkRename(ModelDocument doc,
                             ModelParameters par, UModelElement e) {
        // Only top-level packages, those without a namespace, are checked, and only when the name
        // under n0 differs from the current one, so keeping a name never collides with itself.
        UNamespace un = e.getNamespace();
        if (un == null) {
            String oldName = e.getNameString();
            String nm = par.get("n0").toString();
            if (!nm.equals(oldName)) {
                checkNameUnique(doc, nm);
            }
        }
    }

    /**
     * パッケージ名重複チェック.
     * @param doc ModelDocument
     * @param name String
     */
    private void checkNameUnique(ModelDocument doc, String name) {

        // Scans every entity under the document root. The first top-level package whose toString
        // equals the new name aborts with a UMLSemanticsException; for example, renaming top-level
        // package A to B fails when another top-level package already prints as B.
        for (Iterator i = doc.getRoot().entityIterator(); i.hasNext(); ) {
            Object ent = i.next();
            if (ent instanceof UPackage) {
                UPackage pkg = (UPackage)ent;
                if (isSameNamePackage(pkg, name)) {
                    throw new UMLSemanticsException("same_name_forbidden.message");
                }
            }
        }
    }

    /**
     * パッケージ名同一判定.
     * @param ent UPackage
     * @param name String
     * @return boolean
     */
    private boolean isSameNamePackage(UPackage ent, String name) {
        // Nested packages never match, since only packages without a namespace count.
        if (ent.getNamespace() == null && name.equals(ent.toString())) {
            return true;
        }
        return false;
    }

    /**
     * シーケンス図の非同期メッセージに対応する戻りメッセージを削除します.
     */
    private void removeReturnMessage(UMessage msg) {
        // Only the first presentation is used to find the diagram; a message with none leaves
        // diagram null and returns at the next check.
        UDiagram diagram = null;
        List presentations = msg.getPresentations();
        if (presentations != null && presentations.size() > 0) {
            diagram = ( (IUPresentation) presentations.get(0)).getDiagram();
        }
        if (!(diagram instanceof USequenceDiagram)) {
            return;
        }
        IUPresentation pre = (IUPresentation)msg.getPresentations().get(0);
        if (!(pre instanceof IMessagePresentation)) {
            return;
        }
        // Return messages are removed only for asynchronous actions; synchronous messages keep
        // theirs.
        if (!msg.getAction().isAsynchronous()) {
            return;
        }

        UMessage asyncRMsg = null;
        // The return message is looked for among the incoming messages of the activation this
        // message starts from, and it must name this message as its activator.
        IActivationPresentation ap = (IActivationPresentation)
            ( ( (IMessagePresentation)pre).getSourcePresentation());
        List list = ap.getAllIncomeMessages();
        for (Iterator i = list.iterator(); i.hasNext(); ) {
            IMessagePresentation messagePresentation = (IMessagePresentation) i.
                next();
            if (!messagePresentation.isReturnMsgPresentation()) {
                continue;

            }
            UMessage rm = (UMessage)messagePresentation.getModel();
            UMessage activator = rm.getActivator();
            if (activator != null && activator.equals(msg)) {
                asyncRMsg = rm;
                break;
            }
        }

        if (asyncRMsg == null) {
            return;
        }

        IMessagePresentation asyncRMsgP = (IMessagePresentation) asyncRMsg.
            getPresentations().get(0);
        IActivationPresentation source = (IActivationPresentation)
            asyncRMsgP.getSourcePresentation();
        IActivationPresentation target = (IActivationPresentation)
            asyncRMsgP.getTargetPresentation();
        // The return message's presentation is detached from both activations before its model
        // element is removed through its Simple wrapper.
        source.removeOutMessage(asyncRMsgP);
        target.removeIncomeMessage(asyncRMsgP);

        SimpleUmlUtil.getSimpleUml(asyncRMsg).remove();

    }

    /**
     * プロパティビューのユーザー入力値と表示のモデルとの差分を判定します。 <br>
     * 差分があった場合そのモデルを記録します。
     */
    private void collectChangedParameters() {
        // Each parameter set of the edit context is compared with the current values of its own
        // model.
        Iterator propIter = updateContext.getParameters().iterator();

        while (propIter.hasNext()) {
            ModelParameters prop =
                (ModelParameters)propIter.next();
            Object[] propKeySet = prop.keySet().toArray();

            UElement model =
                prop.getModel();

            // A parameter set with no model describes an element still to be created, so any
            // non-empty set is queued without comparison.
            if (model == null) {
                if (!prop.isEmpty() && !pendingParameters.contains(prop)) {
                    pendingParameters.add(prop);
                }
                continue;
            }

            Map currentValues =
                SimpleUmlUtil.getSimpleUml(model).getParameters();

            Object[] setIdx =
                currentValues.keySet().toArray();

            for (int i = 0; i < setIdx.length; i++) {
                Object obj =
                    currentValues.get(setIdx[i]);

                for (int j = 0; j < propKeySet.length; j++) {
                    Object objValue2 =
                        prop.get(propKeySet[j]);

                    // Keys are matched by reference, not by equals, so a value is compared only
                    // when both maps use the same key object.
                    if (setIdx[i] == propKeySet[j]) {
                        if (!obj.equals(objValue2)) {
                            // Two type expressions with the same classifier and the same
                            // multiplicity reference count as unchanged even when equals says
                            // otherwise, so such an edit does not queue the set.
                            if (obj instanceof TypeExpression
                                && objValue2 instanceof TypeExpression) {
                                TypeExpression te1 =
                                    (TypeExpression)
                                    obj;
                                TypeExpression te2 =
                                    (TypeExpression)
                                    objValue2;
                                if (te1.getClassifier().equals(te2.
                                    getClassifier())
                                    && te1.getMultiplicity() == te2.
                                    getMultiplicity()) {
                                    continue;
                                }
                            }

                            // Each parameter set is queued at most once, however many of its keys
                            // differ.
                            if (!pendingParameters.contains(prop)) {
                                pendingParameters.add(prop);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 型を指定するプロパティタブの場合、型のパラメータを解決します。
     */

    private void applyDiagramChanges(List pParam) {
        if (updateContext == null) {
            return;
        }
        PropertyTab c =
            updateContext.getPropertyTab();
        // Type names are resolved only for these property tabs; for any other tab, t2 values stay
        // as entered.
        if ( (c instanceof ElementPropertyTab)
            || (c instanceof OperationPropertyTab)
            || (c instanceof AttributePropertyTab)
            || (c instanceof ParameterPropertyTab)
            || (c instanceof StatePropertyTab)
            || (c instanceof MessagePropertyBase)
            || (c instanceof CollaborationPropertyTab)
            || (c instanceof TransitionPropertyTab)
            || (c instanceof NodePropertyTab)) {
            resolveTypeParameters(c);
        }
    }

    private void resolveTypeParameters(PropertyTab c) {
        ModelDocument doc =
            AppContext.projectManager.getProject().doc;

        for (int i = 0; i < pendingParameters.size(); i++) {
            ModelParameters parm = (ModelParameters) pendingParameters.get(i);
            // Removals carry no type to resolve.
            if (parm.getActionType() == 2) {
                continue;
            }
            final String TYPE = "t2";

            Object val = parm.get(TYPE);
            // Only string values are parsed; a value that already holds a TypeExpression is left
            // alone.
            if (val == null || !(val instanceof String)) {
                continue;
            }

            String[] typeAndPkg = AssociationGeometry.splitTypeName( (String) val);
            UPackage pkg = null;
            UNamespace ns = null;

            // set default package of namespace
            ns = ProjectManager.getRootModel(doc);

            // With no package part, the type is placed in the root model.
            if (typeAndPkg[1] != null) {

                String pkgName = typeAndPkg[1];

                String[] pkgs = AssociationGeometry.splitPackagePath(pkgName);

                // Walks the package path from the root, reusing each namespace found and creating
                // missing ones: a class when the current namespace is a classifier, otherwise a
                // package. For example, segments a, empty, b lead from root to a to b, with the
                // empty one skipped.
                for (int j = 0; j < pkgs.length; j++) {

                    if (pkgs[j] == null || pkgs[j].equals("")) {
                        continue;
                    }

                    UNamespace pk = ProjectManager.findNamespace(ns, pkgs[j]); ;

                    if (pk == null) {
                        if (ns instanceof UClassifier) {
                            pk = createClass2(ns, pkgs[j]);
                        } else {
                            pk = createPackage2(ns, pkgs[j]);
                        }
                    }

                    ns = pk;
                }
            }
            // Keeps the first element that TypeExpression.parseType returns, then replaces the t2
            // value with a TypeExpression for the classifier that createClass2 returns in ns.
            String typeName = parseTypeName(typeAndPkg[0]);
            putTypeExpression(parm, typeName, ns);

        }
    }

    private String parseTypeName(String typeAndArray) {
        Object[] parsedTypeName = TypeExpression.parseType(typeAndArray);
        return (String) parsedTypeName[0];
    }

    /**
     * Reached only when the current namespace is not a classifier; the parent is cast to UPackage.
     */
    private UPackage createPackage2(UNamespace umlParent, String pkgName) {
        ModelDocument doc =
            AppContext.projectManager.getProject().doc;
        SimplePackage sp = new SimplePackage(doc);
        UPackage pk = sp.createPackage( (UPackage) umlParent, pkgName);

        return pk;
    }

    private void putTypeExpression(ModelParameters parm, String typeName,
                                   UNamespace ns) {

        UClassifier type = createClass2(ns, typeName);

        final String TYPE = "t2";

        parm.put(TYPE, new TypeExpression(type, null));
    }

    private UClassifier createClass2(UNamespace umlParent, String typeName) {
        ModelDocument doc =
            AppContext.projectManager.getProject().doc;
        SimpleClass sc = new SimpleClass(doc);
        return sc.createClass(umlParent, typeName);
    }

    private void deleteOperands(List pParam) {
        // 特定の演算子の場合、先頭以外のオペランドを削除する
        PropertyTab c = updateContext.getPropertyTab();
        // Only edits from the combined fragment tab are affected, and the first queued parameter
        // set is taken to be that fragment's.
        if (c instanceof CombinedFragmentPropertyTab) {
            ModelParameters param = (ModelParameters) pParam.get(0);
            UInteractionOperator op = (UInteractionOperator) param.get("i52");
            UCombinedFragment cf = (
                UCombinedFragment) param.getModel();
            // With a particular operator only the first operand is kept: for three operands, those
            // at indexes 1 and 2 are deleted through a sub-command, without a confirmation prompt.
            if (op.isParticularOperator() && cf.getOperands().size() > 1) {
                DeleteInteractionOperandFromPropViewCommand cmd = new
                    DeleteInteractionOperandFromPropViewCommand();
                List list = new ArrayList();
                for (int i = 1; i < cf.getOperands().size(); i++) {
                    list.add(cf.getOperands().get( (i)));
                }

                cmd.setOperands(list.iterator());
                cmd.setConfirm(false);
                runCommand(cmd);
            }
        }
    }

    public boolean getReportErrors() {
        return reportErrors;
    }

	/**
	 * Wraps ClassNotFoundException in NoClassDefFoundError, an Error that execute's catch of
	 * Exception does not handle.
	 */
	public static Class loadClass( String name ) {
		try {
			return( Class.forName( name ));
		} catch( ClassNotFoundException e ) {
			throw( new NoClassDefFoundError( e.getMessage() ));
		}
	}


}
