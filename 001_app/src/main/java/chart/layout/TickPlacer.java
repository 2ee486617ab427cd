/*
 * Places tick markers on the sides of each element's shape. layoutTicks walks the elements of a
 * LayoutContext and starts from the markers stored in the graph under TickSet.MARKERS_KEY. For
 * elements with more than one series it calls placeSeriesTicks, which derives blocked positions on
 * each side from the element's connection end segments and asks spreadTicks for positions along
 * that side. spreadTicks shares the tick budget among the free gaps using countTicksPerGap and
 * countTicks. createTicks then fills each gap, either on grid lines from gridRange or spaced by
 * the owner's minimum distance.
 */
package chart.layout;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import W.geom.Direction;
import chart.graph.Connection;
import layout.graph.DataMap;
import chart.graph.Element;
import chart.graph.ElementCursor;
import chart.layout.GraphModel;
import chart.layout.MarkerEntry;
import chart.layout.NodeShape;
import chart.layout.TickMarker;
import chart.layout.TickSet;
import app.geom.Segment;

class TickPlacer
{
    /**
     * Supplies the minimum tick distance, the grid switch, the grid spacing and the grid origin
     * used in the computations below.
     */
    private final TickLayouter owner;
    private boolean alternating;
    private int maxTicks;
    private int stepFactor;

    TickPlacer( TickLayouter ownerRanuer )
    {
        owner = ownerRanuer;

        // Default values for several properties
        alternating = true;
        // maxTicks caps the ticks one spreadTicks call places on a side. stepFactor times the
        // series count gives the groupWidth requested per side. alternating makes createTicks grow
        // ticks outward from a middle one, and makes spreadTicks raise even gap shares to the next
        // odd count.
        maxTicks = 20;
        stepFactor = 3;
    }

    void layoutTicks( LayoutContext o )
    {
        // The comments in this class follow the path taken when LayoutFlags.mode is 0; a nonzero
        // mode cuts the loops short.
        int mode = LayoutFlags.mode;
        final DataMap layouts = o.getGraph().getDataMap( TickSet.MARKERS_KEY );
        ElementCursor iter = o.elements();

        while( iter.ok() )
        {
            Element registrar = iter.element();
            // The element's series count; below, it decides whether new ticks are generated and
            // how many are requested.
            int constraintCount = o.getSeries( iter.element() ).size();
            int extraFlags = 0;
            TickSet ticks = new TickSet();
            int check;

            counted:
            {
                collected:
                {
                    // Only a stored marker set for this element is examined; without one, all
                    // sides are opened by the 0xFF below.
                    if( layouts != null && layouts.get( registrar ) != null )
                    {
                        Iterator latIter = ( (TickSet)layouts.get( registrar ) ).markers();
                        while( true )
                        {
                            if( !latIter.hasNext() )
                            {
                                // Leaving through collected skips the 0xFF assignment, so an
                                // element with a stored set opens only the sides gathered from its
                                // markers.
                                break collected;
                            }
                            TickMarker marker = ( (MarkerEntry)latIter.next() ).getMarker();
                            check = marker.isFixed() ? 1 : 0;
                            if( mode != 0 )
                            {
                                break counted;
                            }
                            // fixed markers, and all markers of elements with a single series, are kept
                            if( check != 0 || constraintCount <= 1 )
                            {
                                ticks.add( marker, 1 );
                                if( mode == 0 )
                                {
                                    continue;
                                }
                            }
                            // Reached only for a non-fixed marker of an element with several
                            // series. The marker is dropped and its sides are opened for new
                            // ticks. If every stored marker is fixed, extraFlags stays 0 and no
                            // side gets new ticks.
                            extraFlags |= marker.getSides();
                            if( mode != 0 )
                            {
                                break;
                            }
                        }
                    }
                    // Reached only when the element has no stored marker set, so every side bit is
                    // set.
                    extraFlags = 0xFF;
                }
                // With mode 0, check ends up as the series count on both paths, so new ticks are
                // placed exactly for elements with two or more series.
                check = constraintCount;
            }

            if( check > 1 )
            {
                // For example, three series with stepFactor 3 request up to 9 ticks per open side,
                // still capped by maxTicks and by the room on that side.
                placeSeriesTicks( o.getGraph(), registrar, stepFactor * constraintCount, extraFlags, ticks );
            }
            // The set is stored even when empty, for instance for an element with one series and
            // no stored markers.
            o.setTicks( registrar, ticks );
            iter.next();
            if( mode != 0 )
            {
                break;
            }
        }
    }

    /**
     * Adds markers for each side whose bit from TickLayouter.sideFlags() is present in extraFlags.
     * The connection end segments found first feed TickGeometry.blockedPositions for every such
     * side.
     */
    void placeSeriesTicks( GraphModel o, Element element, int groupWidth, int extraFlags, TickSet markers )
    {
        int mode = LayoutFlags.mode;
        List mods = new ArrayList();

        // collect the end segments of the incoming, then of the outgoing connections
        Connection layer = element.firstInConnection();
        Segment modification = null;
        boolean pending = false;
        for( ; layer != null; layer = layer.nextInConnection() )
        {
            modification = TickGeometry.endSegment( o.getConnectionLayout( layer ).getPoints(), true );
            if( mode != 0 )
            {
                pending = true;
                break;
            }

            // A connection whose points give no end segment adds nothing to the list.
            if( modification != null )
            {
                mods.add( TickGeometry.normalize( modification ) );
            }
        }
        if( !pending )
        {
            layer = element.firstOutConnection();
        }

        // This works like a plain loop over the outgoing connections. One pass computes the end
        // segment with false instead of true and sets pending; the next pass stores the segment if
        // it is non-null and advances to the next connection.
        while( true )
        {
            if( pending )
            {
                if( modification != null )
                {
                    mods.add( TickGeometry.normalize( modification ) );
                }
                layer = layer.nextOutConnection();
                if( mode != 0 )
                {
                    break;
                }
                pending = false;
            }
            else if( layer != null && mode == 0 )
            {
                modification = TickGeometry.endSegment( o.getConnectionLayout( layer ).getPoints(), false );
                pending = true;
            }
            else
            {
                break;
            }
        }

        NodeShape box = o.getShape( element );
        Direction corner = o.getCenter( element );

        Segment[] mainAxes = TickGeometry.sides( box );
        for( int i = 0; i < mainAxes.length; ++i )
        {
            if( ( TickLayouter.sideFlags()[i] & extraFlags ) != 0 )
            {
                Segment axis = TickGeometry.normalize( mainAxes[i] );
                // flipAxis is true for a side whose start and end share an X value. It selects
                // which coordinate runs along the side, used for the tick span, and which gives
                // the side's offset.
                boolean flipAxis = axis.getStartX() == axis.getEndX();
                // The side's offset from the element's centre, taken from the side's start; it is
                // the same for every tick on this side.
                double front = TickGeometry.coordinate( axis.getStart(), !flipAxis ) - TickGeometry.coordinate( corner, !flipAxis );

                double minX = TickGeometry.snap( TickGeometry.coordinate( axis.getStart(), flipAxis ) );
                double maxX = TickGeometry.snap( TickGeometry.coordinate( axis.getEnd(), flipAxis ) );
                // The marker weight grows linearly from 0.2 with a tick's distance from the
                // centre. A side spanning 100 gives kz 0.002, so a tick 50 from the centre gets
                // 0.2 + 0.1 = 0.3.
                double kz = 0.2 / ( maxX - minX );

                for( Iterator q = this.spreadTicks( groupWidth, TickGeometry.blockedPositions( axis, mods ), minX, maxX, flipAxis ).iterator(); q.hasNext(); )
                {
                    double backX = ( (Double)q.next() ).doubleValue() - TickGeometry.coordinate( corner, flipAxis );
                    double w = 0.2 + kz * Math.abs( backX );

                    // The two offsets are passed in swapped order on flipAxis sides. With mode 0,
                    // the continue makes each position yield exactly one marker.
                    if( flipAxis )
                    {
                        markers.add( TickMarker.create( backX, front, TickLayouter.sideFlags()[i], w ), 1 );
                        if( mode == 0 )
                        {
                            continue;
                        }
                    }
                    markers.add( TickMarker.create( front, backX, TickLayouter.sideFlags()[i], w ), 1 );
                    if( mode != 0 )
                    {
                        break;
                    }
                }
            }
            if( mode != 0 )
            {
                return;
            }
        }
    }

    /**
     * Splits the range v0..v1 into gaps around the stepGaps positions, keeping minDistance clear
     * of each. A budget is shared among the gaps in proportion to each gap's capacity, rounding
     * up. For example, with count 6 and capacities {2, 4}, the first gap is asked for ceil(12 / 6)
     * = 2 ticks, or 3 when alternating. createTicks may return fewer, and only what it returns is
     * deducted before the next gap.
     */
    private ArrayList spreadTicks( int n, double[] stepGaps, double v0, double v1, boolean xAxis )
    {
        int mode = LayoutFlags.mode;
        int[] countsPerGap = countTicksPerGap( stepGaps, v0, v1, xAxis );

        int totalBox = 0;
        for( int i = 0; i < countsPerGap.length; ++i )
        {
            totalBox += countsPerGap[i];
            if( mode != 0 )
            {
                break;
            }
        }

        // The budget is the smallest of the total capacity, maxTicks and the requested n.
        int count = Math.min( totalBox, Math.min( maxTicks, n ) );
        ArrayList retval = new ArrayList( count );

        double cy = v0;
        for( int i = 0; i < stepGaps.length; ++i )
        {
            if( mode != 0 )
            {
                return retval;
            }
            // Once the remaining gaps have no capacity, the loop stops and the leftover count goes
            // to the final call, which starts from the current cy.
            if( totalBox <= 0 )
            {
                break;
            }

            double stepGap = stepGaps[i];
            int gapTotal = count * countsPerGap[i];
            int tickCount = (int)Math.ceil( (double)gapTotal / totalBox );
            if( alternating && ( tickCount & 1 ) == 0 )
            {
                ++tickCount;
            }

            Collection pair = this.createTicks( tickCount, cy, stepGap - owner.getMinDistance(), xAxis );
            retval.addAll( pair );

            count -= pair.size();
            totalBox -= countsPerGap[i];
            // The next gap starts minDistance past this blocked position, mirroring the end
            // stepGap - minDistance used for the current gap.
            cy = stepGap + owner.getMinDistance();
            if( mode != 0 )
            {
                break;
            }
        }

        // The last gap runs from cy to v1. A count driven to zero or below by the earlier rounding
        // up gives an empty list here.
        retval.addAll( createTicks( count, cy, v1, xAxis ) );
        return retval;
    }

    /**
     * Returns at most <code>maxTicks</code> tick positions between
     * <code>v0</code> and <code>v1</code>.
     */
    ArrayList createTicks( int maxTicks, double v0, double v1, boolean xAxis )
    {
        int mode = LayoutFlags.mode;
        // A reversed range or a non-positive count gives an empty list.
        if( v1 < v0 || maxTicks <= 0 )
        {
            return new ArrayList( 1 );
        }

        ArrayList retval = new ArrayList( maxTicks );
        if( owner.isGridEnabled() )
        {
            // The integer part of the grid origin's X or Y, chosen by xAxis and handed to
            // TickGeometry.gridCentre.
            int places = xAxis ? (int)TickLayouter.settingsOf( owner ).getGridOrigin().getX(): (int)TickLayouter.settingsOf( owner ).getGridOrigin().getY();
            double[] pairs = gridRange( v0, v1, xAxis );
            double delta = pairs[0];
            double centre = pairs[1];
            double base = pairs[2];
            // Grid bounds that cross, with base below centre, give an empty list.
            if( base < centre )
            {
                return retval;
            }

            // The number of grid positions countTicks finds in the range, used to thin the grid
            // when it exceeds maxTicks.
            int count = countTicks( v0, v1, xAxis );
            if( alternating )
            {
                double middle = TickGeometry.gridCentre( 0.5d * ( v0 + v1 ), places, owner.getGridSpacing(), centre, base );
                if( Double.isNaN( middle ) )
                {
                    return retval;
                }
                retval.add( new Double( middle ) );

                // Ticks are spread symmetrically around middle. With 9 positions and maxTicks 3,
                // step = delta * floor(4 / 1) = 4 delta, giving middle and middle ± 4 delta.
                // floor(x + 0.5) rounds each position to a whole number.
                double step = maxTicks == 1 ? delta: delta * Math.max( 1, Math.floor( Math.floor( 0.5d * ( count - 1 ) ) / Math.ceil( 0.5d * ( maxTicks - 1 ) ) ) );
                for( int i = 1;; ++i )
                {
                    if( retval.size() >= maxTicks )
                    {
                        return retval;
                    }
                    if( v0 <= middle - i * step )
                    {
                        retval.add( new Double( Math.floor( middle - i * step + 0.5d ) ) );
                    }
                    if( middle + i * step <= v1 && retval.size() < maxTicks )
                    {
                        retval.add( new Double( Math.floor( middle + i * step + 0.5d ) ) );
                    }
                    // The loop stops once both sides have left v0..v1. With mode 0, every exit
                    // from this loop is a return, so the plain grid loop below runs only when
                    // alternating is off.
                    if( middle - i * step < v0 && v1 < middle + i * step )
                    {
                        return retval;
                    }
                    if( mode != 0 )
                    {
                        break;
                    }
                }
            }

            // Uses every step-th grid line from centre up to base. For example, 10 positions with
            // maxTicks 4 give step 3 delta, so ticks sit at centre + 0, 3, 6 and 9 delta.
            double step = maxTicks == 1 ? delta: delta * Math.max( 1, Math.floor( (double)( count - 1 ) / ( maxTicks - 1 ) ) );
            for( double p = centre;; p += step )
            {
                if( retval.size() >= maxTicks || !( p <= base ) )
                {
                    return retval;
                }
                retval.add( new Double( Math.floor( p + 0.5d ) ) );
                if( mode != 0 )
                {
                    break;
                }
            }
        }

        // Reached without a grid while mode is 0, because both grid loops end in returns. Ticks
        // are placed freely between the bounds from TickGeometry.lowerBound and upperBound.
        double left = TickGeometry.lowerBound( v0 );
        double right = TickGeometry.upperBound( v1 );
        if( alternating )
        {
            double centre = 0.5d * ( left + right );
            retval.add( new Double( TickGeometry.round( centre ) ) );

            // With left 0, right 100, maxTicks 5 and minDistance 10: step is 20 and maxStep is 50.
            // Ticks fall at about 50, 70, 30, 90 and 10, and the count cap then returns.
            double step = Math.max( Math.floor( ( right - left ) / maxTicks ), owner.getMinDistance() );
            double maxStep = 0.5d * ( right - left );
            for( double p = step;; p += step )
            {
                if( retval.size() >= maxTicks || !( p <= maxStep ) )
                {
                    return retval;
                }
                retval.add( new Double( TickGeometry.round( centre + p ) ) );
                if( retval.size() < maxTicks )
                {
                    retval.add( new Double( TickGeometry.round( centre - p ) ) );
                }
                if( mode != 0 )
                {
                    break;
                }
            }
        }

        // Ticks are spaced evenly, but never closer than minDistance. The start is shifted by half
        // the rounded remainder of the width modulo step, splitting the spare space between both
        // ends.
        double step = maxTicks == 1 ? owner.getMinDistance(): Math.max( Math.floor( ( right - left ) / ( maxTicks - 1 ) ), owner.getMinDistance() );
        for( double p = left + 0.5d * TickGeometry.round( ( right - left ) % step ); p <= right; p += step )
        {
            if( mode != 0 )
            {
                return retval;
            }
            retval.add( new Double( TickGeometry.round( p ) ) );
            if( mode != 0 )
            {
                break;
            }
        }
        return retval;
    }

    /**
     * Entry i counts the room in the gap ending before stepGaps[i]; the extra last entry covers
     * the gap after the last position up to v1. Empty stepGaps gives one entry for v0..v1.
     */
    int[] countTicksPerGap( double[] stepGaps, double v0, double v1, boolean xAxis )
    {
        int mode = LayoutFlags.mode;
        // The clearance kept on each side of a blocked position; it is at least 1 even when
        // minDistance is smaller.
        double step = Math.max( owner.getMinDistance(), 1 );
        int[] retval = new int[stepGaps.length + 1];

        double lastStep = v0;
        for( int i = 0; i < stepGaps.length; ++i )
        {
            double currStep = stepGaps[i];
            retval[i] += countTicks( lastStep, currStep - step, xAxis );
            lastStep = currStep + step;
            if( mode != 0 )
            {
                return retval;
            }
        }
        retval[retval.length - 1] += countTicks( lastStep, v1, xAxis );
        return retval;
    }

    /**
     * Estimates how many ticks fit in v0..v1 and returns 0 for a reversed range. Without a grid
     * and with minDistance 10, a width of 35 holds 1 + 3 = 4 plain ticks, or 1 + 2 * 1 = 3
     * alternating ones, since alternating ticks come in pairs around the centre.
     */
    int countTicks( double v0, double v1, boolean xAxis )
    {
        if( v1 < v0 )
        {
            return 0;
        }

        if( owner.isGridEnabled() )
        {
            double[] pairs = gridRange( v0, v1, xAxis );
            double delta = pairs[0];
            double centre = pairs[1];
            double base = pairs[2];
            if( base < centre )
            {
                return 0;
            }

            if( alternating )
            {
                int places = xAxis ? (int)TickLayouter.settingsOf( owner ).getGridOrigin().getX(): (int)TickLayouter.settingsOf( owner ).getGridOrigin().getY();
                double middle = TickGeometry.gridCentre( 0.5d * ( v0 + v1 ), places, owner.getGridSpacing(), centre, base );
                if( Double.isNaN( middle ) )
                {
                    return 0;
                }

                // One middle line plus the whole delta steps that fit above it up to base and
                // below it down to centre.
                return 1 + (int)Math.floor( ( base - middle ) / delta ) + (int)Math.floor( ( middle - centre ) / delta );
            }

            return 1 + (int)Math.floor( ( base - centre ) / delta );
        }

        if( alternating )
        {
            return 1 + 2 * (int)Math.floor( 0.5d * ( v1 - v0 ) / owner.getMinDistance() );
        }

        return 1 + (int)Math.floor( ( v1 - v0 ) / owner.getMinDistance() );
    }

    /**
     * Returns {delta, centre, base}. delta is minDistance rounded up to a whole number of grid
     * spacings, and at least 1; minDistance 15 with spacing 10 gives 20. centre and base are
     * TickGeometry.gridBound of v0 with true and of v1 with false.
     */
    private double[] gridRange( double v0, double v1, boolean xAxis )
    {
        int places = xAxis ? (int)TickLayouter.settingsOf( owner ).getGridOrigin().getX(): (int)TickLayouter.settingsOf( owner ).getGridOrigin().getY();
        double[] retval = new double[3];

        retval[0] = Math.max( 1, Math.ceil( (double)owner.getMinDistance() / owner.getGridSpacing() ) * owner.getGridSpacing() );
        retval[1] = TickGeometry.gridBound( v0, places, owner.getGridSpacing(), true );
        retval[2] = TickGeometry.gridBound( v1, places, owner.getGridSpacing(), false );

        return retval;
    }
}
