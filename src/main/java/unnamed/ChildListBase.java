/*
 * Abstract base for a node that holds children. Subclasses supply the selection, layer, index,
 * style and depth setters, and notifyChildren passes one change event to every child in list
 * order.
 */
package unnamed;

public abstract class ChildListBase extends ActionNode{

    public abstract void setSelectable( final boolean status );

    public abstract void setLayer( final int layer );

    public abstract void clearChildren();

    public abstract void setIndex( final int index );

    public abstract void setStyleOf( final ColorSpec style );

    public abstract void setDepth( final int depth );

    public void notifyChildren( final ChangeEvent e ){
        // The child count is read once before the loop, and each child must be a
        // PresentationListener or the cast throws.
        final int end = children.size();
        for ( int i = 0; i < end; i++ ) {
            ( (PresentationListener)children.get( i ) ).onChange( e );
        }
    }
}
