/*
 * Writes an alias onto the model element or presentation behind a tree node, inside one
 * transaction. Callers set target, alias and kind before calling execute. kind 2 writes the first
 * alias through AliasNames.setAlias1, kind 3 writes the second through setAlias2, and any other
 * kind does nothing. The node's element is used first, and its presentation only when it has no
 * element.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import unnamed.AliasNames;
import unnamed.AppContext;
import unnamed.BaseCommand;
import unnamed.ElementTreeNode2;
import unnamed.ErrorHandler;
import unnamed.ModelDocument;
import unnamed.NodeUserData;

public class SetAliasCommand extends BaseCommand {

    /**
     * ノード
     */
    private ElementTreeNode2 target;

    /**
     * エイリアス名
     */
    private String alias = "";

    /**
     * エイリアスの種類
     */
    private int kind;

    /**
     *  エイリアス名を設定する
     *
     */
    public void setAlias( String alias ) {
        // The value is stored as given and passed on unchecked; it defaults to an empty string.
        this.alias = alias;
    }

    /**
     * Run.
     *
     */
    public void execute() {

        try {
            // プロジェクトを取得する
            ModelDocument doc
                = AppContext.projectManager.getProject().doc;

            // ユーザーオブジェクトを取得する
            Object obj = null;
            // This test is false when target is null, so an unset target leaves obj null and
            // execute returns.
            if ( ( target ) instanceof ElementTreeNode2 ) {
                NodeUserData nud = ( NodeUserData ) target.getUserObject();
                // ＭＤの時
                obj = nud.getElement();
                if ( obj == null ) {
                    // ＰＤの場合
                    obj = nud.getPresentation();
                }
            }
            // kind starts at 0, so a command whose kind was never set returns here.
            if ( obj == null
                || ( kind != 2
                    && kind != 3 ) ) {
                return;
            }
            try {
                // トランザクション開始
                doc.beginTransaction();

                // An object that is neither an element nor a presentation gets a transaction that
                // begins and ends with no change.
                if ( obj instanceof UModelElement ) {
                    // 要素の場合
                    if ( kind == 2 ) {
                        AliasNames.setAlias1(
                            ( UModelElement ) obj, alias );
                    } else {
                        AliasNames.setAlias2(
                            ( UModelElement ) obj, alias );
                    }
                } else if ( obj instanceof IUPresentation ) {
                    // 作図の場合
                    if ( kind == 2 ) {
                        AliasNames.setAlias1(
                            ( IUPresentation ) obj, alias );
                    } else {
                        AliasNames.setAlias2(
                            ( IUPresentation ) obj, alias );
                    }
                }
                // トランザクション終了
                doc.endTransaction();
            } catch ( BadTransactionException re ) {
                // The exception is logged before the transaction is aborted.
                ErrorHandler.logException( re );
                // トランザクションを中断する
                doc.abortTransaction();

            }
        } catch ( Exception e ) {
            ErrorHandler.logException( e );
        }

    }

    /**
     * エイリアスの種類を設定します。
     */
    public void setKind( int kind ) {
        this.kind = kind;
    }

    /**
     * ノードを設定します。
     */
    public void setTarget( ElementTreeNode2 target ) {
        this.target = target;
    }
}
