/*
 * The only difference from SetColorCommand is that the inherited lineColor flag starts as true.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

/**
 * 線色設定のコマンド
 * 
 */
public class SetLineColorCommand extends SetColorCommand {

    /**
     * SetLineColorCommandのインスタンスを返します。
     */
    public SetLineColorCommand() {
        super();
        lineColor = true;
    }

}
