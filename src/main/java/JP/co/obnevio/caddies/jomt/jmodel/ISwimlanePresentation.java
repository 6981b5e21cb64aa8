/*
 * Declares a swimlane presentation over a UPartition. Lanes link to a previous and a next lane;
 * the links can be set directly or through the separate insert methods. Geometry is expressed as
 * length and span with a horizontal flag, each with a minimum and a default, next to minimum width
 * and height and a settable name block height.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UPartition;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateVertex;

import java.util.List;

public interface ISwimlanePresentation extends ILabelPresentation {
    public UPartition getPartition();

    public String getLabelForDBTest();

    public boolean hasContents();

    public boolean isMovableTarget(UStateVertex v);

    public List getContents();

    public ISwimlanePresentation getPreviousLane();

    public ISwimlanePresentation getNextLane();

    public void setPreviousLane(ISwimlanePresentation ps);

    public void setNextLane(ISwimlanePresentation ps);

    public void insertPreviousLane(ISwimlanePresentation ps);

    public void insertNextLane(ISwimlanePresentation ps);

    public void preRemove();

    public List resetArray(UPartition partition);

    public boolean isHorizontal();

    public void setHorizontal(boolean b);

    public double getLength();

    public void setLength(double length);

    public double getSpan();

    public void setSpan(double span);

    public double getMinSpan();

    public double getMinLength();

    public double getMinWidth();

    public double getMinHeight();

    public double getDefaultSpan();

    public double getDefaultLength();

    /**
     * getMyNameBlockHeight and getNameBlockHeight are separate getters, and only the latter has a
     * setter.
     */
    public double getMyNameBlockHeight();

    public double getNameBlockHeight();

    public void setNameBlockHeight(double nameBlockHeight);

    public void move(Vec2d v, boolean sub, boolean ref);

    public boolean isDimension();

    public boolean isTop();
}
