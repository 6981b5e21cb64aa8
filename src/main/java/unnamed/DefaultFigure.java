package unnamed;

/**
 * デフォルト Figure<br>
 *
 */
public class DefaultFigure extends NodeBase {
    
}
