package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.jomt.jmodel.DiagramViewInfo;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

import unnamed.AppContext;
import unnamed.BaseCommand;
import unnamed.CoordinateTransform;
import unnamed.ErrorHandler;
import unnamed.ModelDocument;
import unnamed.ProjectActions;

/**
 * プロジェクトツリーから図を作成するコマンドの抽象クラスです。
 *
 */
public abstract class CreateDiagramFromPrjCommand extends BaseCommand {

    ////////////////////////////////////////////////////////////////////////////////
    ////// フィールド
    ////////////////////////////////////////////////////////////////////////////////

    /** 
     * 編集元のモデル要素 
     **/
    private UModelElement targetElement;

    /** 
     * コマンド実行時に作成される図の名前 
     **/
    private String diagramName;

    /** 
     * トランザクションを使用するか 
     **/
    private boolean useTransaction = true;

    /**
     *  作成後、エディタを開くか
     **/
    private boolean openEditorAfterCreate = true;

    ////////////////////////////////////////////////////////////////////////////////
    ////// コンストラクタ、メソッド
    ////////////////////////////////////////////////////////////////////////////////
    /**
     * @param bool true=open after create, false=do not open after create
     */
    public void setArgument(String bool) {
        // Only a case-insensitive "false" changes the setting. Null or any other text leaves
        // openEditorAfterCreate as it was and never sets it to true.
        if (bool != null && bool.equalsIgnoreCase(Boolean.FALSE.toString())) {
            setOpenEditorAfterCreate(false);
        }
    }

    /**
     * @param openEditorAfterCreate 作成後にエディタを開きたい場合は、 
     *                              <code>true</code>
     */
    public void setOpenEditorAfterCreate(boolean openEditorAfterCreate) {
        this.openEditorAfterCreate = openEditorAfterCreate;
    }

    /**
     * 図の名前を返します。
     * @return 図の名前
     */
    public String getDiagramName() {
        return diagramName;
    }

    /**
     * @param bool トランザクションを使用する場合は<code>true</code>。
     */
    public void setUseTransaction(boolean bool) {
        useTransaction = bool;
    }

    /**
     * コマンドの実行です。
     */
    public void execute() {
        // Builds the diagram for the element selected in the project tree. When no project is
        // open, one is created first.
        try {
            // プロジェクトが無ければ、新たに作成
            Project p = AppContext.projectManager.getProject();
            UDiagram newDiagram = null;
            if (p == null) {
                runCommand(new CreateNewPrjCommand());
                p = AppContext.projectManager.getProject();
            }
            ModelDocument doc = p.doc;
            // アンドゥ文字列の設定
            setCommandName("ModelUpdate");

            // プロジェクトツリーから選択されたモデル要素の取得
            targetElement = ProjectActions.getInstance().getSelectedModelElement();
            // 選択された要素が読み込み専用なら
            if (canCreate(targetElement)) {
                // The read-only check runs only when the selected element itself would be the
                // target. A substitute from getTargetElement is not checked.
                if (targetElement.isReadOnly()){
                    ErrorHandler.showErrorMessage(
                        "app",  // $NON-NLS-1$
                        "read_only_error.message"); // $NON-NLS-1$
                    return;
                }
            }
            if( !(canCreateFor(targetElement)) ){
                return;
            }
            // アンドゥ文字列の設定
            setCommandName("ModifyNameFromPrj");

            try {
                // With useTransaction false, the work runs inside a transaction the caller owns,
                // and this method neither begins nor ends one.
                if (useTransaction)
                    doc.beginTransaction();

                // 選択された要素が作成対象にできなければ、編集対象の要素を取得する
                if (!canCreate(targetElement)) {
                    // The selected element is swapped for the subclass's target inside the
                    // transaction, so any model changes made by getTargetElement are covered.
                    targetElement = getTargetElement();
                }

                newDiagram = createDiagram(doc, targetElement);
                // 実質的な図の作成
                if (newDiagram != null) {
                    // The editor is opened in exactly one of two places: inside the transaction
                    // when shouldOpenEditor is true, or after the commit when it is false.
                    if (openEditorAfterCreate && shouldOpenEditor())
                        openDiagramEditor(newDiagram);

                    // 図中でのターゲットの設定をしておく
                    prepareTargetElement();
                }

                if (useTransaction)
                    doc.endTransaction();

                // 作成直後にエディタを開かないようになっている場合
                if (openEditorAfterCreate
                    && (!(shouldOpenEditor()) && newDiagram != null))
                    openDiagramEditor(newDiagram);

            } catch (UMLSemanticsException ode) {
                ErrorHandler.showErrorMessage("uml", ode.getMessage()); // $NON-NLS-1$
                if (useTransaction)
                    doc.abortTransaction();
            } catch (BadTransactionException bte) {
                ErrorHandler.logException(bte);
                if (useTransaction)
                    doc.abortTransaction();
            }
            // 作成後の処理を実行する
            onDiagramCreated(newDiagram);
        } catch (Exception e) {
            ErrorHandler.logException(e);
        }
    }

    /**
     * 図の作成後に呼ばれるメソッドです。
     * @param diagram 新しく作成された図。作成されなかった場合は<code>null</code>
     */

    public void onDiagramCreated(UDiagram diagram) {
    }

    /**
     * Returns whether the editor is opened within the transaction.
     * If false, the editor is opened after the transaction ends.
     * @return whether to open an editor within the transaction
     */
    public boolean shouldOpenEditor() {
        return true;
    }

    /**
     * 指定された図のエディタを開きます。
     * @param diagram 新しく作成された図のエディタ
     */
    private void openDiagramEditor(UDiagram diagram) {
        // Sets the updating flag on and then off again before the open command runs.
        AppContext.viewManager.setUpdating(true);
        AppContext.viewManager.setUpdating(false);

        OpenDiagramEditorCommand cmd = new OpenDiagramEditorCommand();
        cmd.setViewInfo(new DiagramViewInfo(diagram, new CoordinateTransform()));
        runCommand(cmd);
    }

    /**
     * 作成した図に対して、図中で編集するターゲットの設定を
     * 行う為の抽象メソッドです。
     *   
     * @throws IllegalModelTypeException
     *  ターゲットの編集が適さない場合に投げられます
     */
    public abstract void prepareTargetElement()
        throws IllegalModelTypeException;

    /**
     * 生成したい図が編集対象とするModelElementを返します。
     * ここで返されるインスタンスは{@link #buildDiagram(ModelDocument, UModelElement) buildDiagram()}メソッド
     * へと伝播され、図の生成とターゲットのセットを行います。
     * 
     * @return 編集対象とする{@link UModelElement}のインスタンス
     */
    public abstract UModelElement getTargetElement();

    /**
     * 図を作成します。
     * 実際に生成処理を行う{@link #buildDiagram(ModelDocument, UModelElement) buildDiagram()}メソッドの延長
     * で以下の処理を追加したメソッドです。
     * <ol>
     * <li>{@link #setDiagramName(ModelDocument, UDiagram) setDiagramName()}による図のデフォルトネームのセット </li>
     * <li>作成したモデルのwell formedな状態の確認および整頓</li>
     * </ol>
     * 
     * @param model トランザクション構築用のモデルオブジェクト
     * @param target 編集対象とするModelElementのインスタンス
     * @return 新しく作成した図のインスタンス
     */
    public UDiagram createDiagram(ModelDocument model, UModelElement target) {
        // A null result from buildDiagram skips naming and the well-formedness checks, and null is
        // passed back up.
        UDiagram diagram = buildDiagram(model, target);
        if (diagram == null) {
            return null;
        }
        // Repeats until the name is set and both the diagram and the target pass ensureWellFormed.
        // Each pass sets the next default name. After 100 passes the failure goes to the caller.
        int cnt = 0;
        while (true) {
            try {
                setDiagramName(model, diagram);
                diagram.ensureWellFormed();
                target.ensureWellFormed();
                break;
            } catch (UMLSemanticsException e) {
                if (++cnt >= 100) {
                    throw e;
                }
            }
        }

        return diagram;
    }

    /**
     * 実質的にdiagramを作成する抽象メソッドです。<br>
     * 図を作成しない場合は、<code>null</code>を返します。
     * @param model トランザクション構築用のモデルオブジェクト
     * @param target 編集対象とするModelElement
     * @return 作成した図、または<code>null</code>
     */
    public abstract UDiagram buildDiagram(
        ModelDocument model,
        UModelElement target);

    /**
     * 選択された要素を図の作成対象にできるかを返します。<br>
     * 偽の場合は、{@link #getTargetElement() getTargetElement()}の要素が使われます。
     * @param targetFromPropView 選択された要素
     * @return 選択された要素を作成対象にできれば真
     */
    public boolean canCreate(Object targetFromPropView) {
        return true;
    }

    /**
     * Extension Point if command needs to check for any
     * conditions for the selected Model Element.
     * This is called from execute().
     * @param diagram the selected model element
     * @return whether the diagram can be created
     */
    public boolean canCreateFor(UModelElement diagram) {
        return true;
    }

    /**
     * デフォルトのダイアグラム名を取得します。
     * 
     * @return ダイアグラムのデフォルト名
     */
    public abstract String getDefaultDiagramName();

    /**
     * {@link #buildDiagram(ModelDocument, UModelElement) buildDiagram()}が作成した図に対し、
     * {@link #getDefaultDiagramName() getDefaultDiagramName()}
     * によって取得されるデフォルト名をセットします。
     * 
     * @param model
     * @param diagram
     */
    public void setDiagramName(ModelDocument model, UDiagram diagram) {
        // The name comes entirely from getDefaultDiagramName, which gives the next number on
        // every pass of the loop in createDiagram.
        SimpleDiagram simpleDiagram = new SimpleDiagram(model, diagram);

        String defaultName = getDefaultDiagramName();
        simpleDiagram.setName(defaultName);
    }
}
