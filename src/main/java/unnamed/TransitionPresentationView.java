/*
 * Keeps a transition's drawing in step with its presentation. The constructor stores the model and
 * presentation pair as user data and runs refresh. refresh reads the depth, creates the line and
 * label children on first use only, restyles them, recomputes points and arrow, and attaches the
 * label to the name presentation. It then lays out depths from the presentation's depth. Observer
 * updates run the same refresh unless the presentation is invalid.
 */
package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jmodel.ITransitionPresentation;

import java.util.Observable;

/**
 * Draws a transition: a shape view for the line, a label view over the box of its name
 * presentation, and a label writing the name there while that is visible.
 */
public class TransitionPresentationView extends DependencyViewElement
{
    public ShapeView shapeView;

    public TransitionPresentationView( final ITransitionPresentation presentation )
    {
        super();

        final NodeUserData data = new NodeUserData( presentation.getModel(), presentation );
        setUserData( data );

        // initialize runs here and again inside refresh; the null checks in the create methods
        // keep a single line and a single label.
        initialize();
        refresh();
    }

    public void initialize()
    {
        createShapeView();
        createLabelView();
        createDecorations();
        applyShapeStyle();
        applyLayering();
    }

    private void createLabelView()
    {
        if( labelView == null )
        {
            final ITransitionPresentation presentation =
                (ITransitionPresentation)( (NodeUserData)getUserData() ).getPresentation();
            // label flag bits
            int flags = 0;
            flags |= 4;
            flags |= 0x40;
            final int infinity = 0x40000000;
            // The label flags end as 0x40000044.
            flags |= infinity;

            labelView = AppContext.figureFactory.newShapeView();
            final NodeUserData data = new NodeUserData( presentation.getModel(), presentation.getNamePresentation() );
            labelView.setUserData( data );
            labelView.setFlags( flags );
            labelView.setDepth( -2 );
            // Fully transparent, so the label child draws nothing itself and only occupies the
            // name's box.
            labelView.setAlpha( 0.0F );
            addChild( labelView );
        }
    }

    private void createShapeView()
    {
        final NodeUserData data = (NodeUserData)getUserData();
        if( shapeView == null )
        {
            shapeView = new ShapeView();
            shapeView.setUserData( data );
            // shape flag bits
            int flags = 0;
            // The shape flags end as 9.
            flags |= 1;
            flags |= 8;
            shapeView.setFillIndex( 5 );
            shapeView.setFlags( flags );
            shapeView.setDepth( -3 );
            shapeView.addListener( shapeView );
            // The view listens to its own line as well as the line listening to itself.
            shapeView.addListener( this );
            addChild( shapeView );
        }
    }

    /**
     * Runs on every refresh. updateLayout later replaces this view's own layer, but the children's
     * layer 2 and the 2 by 2 gap remain.
     */
    public void applyShapeStyle()
    {
        final int pos = 2;
        labelView.setLayer( pos );
        labelView.setLayer( pos );
        final int weight = 7;
        shapeView.setLineStyle( weight );
        final int option = 2;
        shapeView.setOption( option );
        shapeView.setLayer( pos );
        shapeView.setLayer( pos );
        final int num = 2;
        setGap( num, num );
    }

    /**
     * This view's priority of 1 is provisional: updateLayout, run later in refresh, replaces it
     * with depth minus 3. The line keeps 3 and the label keeps 1.
     */
    public void applyLayering()
    {
        final int space = 3;
        shapeView.setPriority( space );
        final int zspace = 1;
        labelView.setPriority( zspace );
        setPriority( zspace );
    }

    public void updateLayout()
    {
        int maxDepth = getDepth();
        shapeView.setDepth( maxDepth - 2 );
        labelView.setDepth( maxDepth - 3 );
        setLayer( maxDepth - 3 );
        setPriority( maxDepth - 3 );
    }

    public void refresh()
    {
        final ITransitionPresentation presentation =
            (ITransitionPresentation)( (NodeUserData)getUserData() ).getPresentation();

        // Set before updateLayout, which reads the depth back through getDepth.
        setDepth( presentation.getDepth() );

        initialize();
        updateOutline();

        attachPresentation( labelView, presentation.getNamePresentation() );
        placeName( presentation.getNamePresentation() );
        // The part over the name's box takes clicks only while the name is written there: over
        // an empty or hidden name, what lies under it takes them.
        labelView.setVisible( nameLabel.isVisible() );

        updateLayout();

        // Listeners are notified only after the outline, label and depths are all updated.
        notifyChanged();
    }

    public void update( final Observable observable, final Object message )
    {

        final ITransitionPresentation presentation =
            (ITransitionPresentation)( (NodeUserData)getUserData() ).getPresentation();

        // Notifications for an invalid presentation are ignored, leaving the last drawn state in
        // place.
        if( presentation.isValid() == false )
        {
            return;
        }

        refresh();
    }

    public void updateOutline()
    {
        final ITransitionPresentation presentation = (ITransitionPresentation)
            ( (NodeUserData)shapeView.getUserData() ).getPresentation();
        shapeView.setSize( 1, 1 );

        // Arrow style 1 is used only for object flows in edition "J"; every other case uses 0.
        if( presentation.isObjectFlow() )
        {
            if( ResourceManager.getEdition().equals( "J" ) )
            {
                shapeView.setArrowStyle( 1 );
            }
            else
            {
                shapeView.setArrowStyle( 0 );
            }
        }
        else
        {
            shapeView.setArrowStyle( 0 );
        }

        // Prefers the outer points and falls back to all points when outer points are absent.
        Pnt2d[] outer = presentation.getOuterPoints();
        if( outer == null )
        {
            outer = presentation.getAllPoints();
        }
        if( outer != null )
        {
            shapeView.setPoints( outer );
        }
        shapeView.setPoints( outer );
    }

    /**
     * Selecting the figure selects its line, which shows its handles.
     */
    public void setSelected( final boolean selected )
    {
        shapeView.setSelected( selected );
    }

    /**
     * Activation goes to this view and then to both children.
     */
    public void setActive( final boolean status )
    {
        super.setActive( status );

        shapeView.setActive( status );
        labelView.setActive( status );
    }

    /**
     * An empty rectangle always counts as a hit. Otherwise only the line is tested, so a rectangle
     * over just the name's box does not intersect.
     */
    public boolean intersects( final Rectangle2d bounds )
    {
        if( bounds.isEmpty() )
        {
            return true;
        }
        else if( shapeView == null )
        {
            return false;
        }
        else if( shapeView.hitTest( bounds ) )
        {
            return true;
        }
        return false;
    }

}
