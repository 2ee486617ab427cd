package layout.core;

import layout.geom.Box;
import W.geom.Direction;
import layout.graph.ObjectCursor;
import layout.graph.ObjectList;

/**
 * Class locating the node at a specified location.
 *
 */
class NodeLocator {

    /**
     * Finds the entry in <code>cntr</code> whose box center is nearest
     * to the given <code>Direction</code>, preferring entries whose box
     * lies near that point.
     */
    public static NodeEntry findClosestNode(ObjectList cntr, Direction p) {
        // Entries whose box is near p (tolerance 0) win over closer ones that are not; ties keep
        // the earlier entry; an empty list gives null.
        double bestDistance = Double.MAX_VALUE;
        NodeEntry bestMatchD = null;
    	double optVisibleDistance = Double.MAX_VALUE;
    	NodeEntry visibleData = null;
        for(ObjectCursor oq = cntr.cursor();oq.ok();oq.next()) {
            NodeEntry data = (NodeEntry)oq.current();
						double d = Direction.distance(p, data.getNode().getCenter());
            if(d < bestDistance) {
                bestDistance = d;
                bestMatchD = data;
            }
			if(d < optVisibleDistance && Box.isNear(data.getNode(), p, 0.0)) {
				optVisibleDistance = d;
				visibleData = data;
			}
        }
		if(visibleData != null)
			return visibleData;
        return bestMatchD;
    }
    
    /**
     * b is left unchanged; the result has b's width and height and is placed with setLocation at
     * b's center.
     */
    public static Box copyAtCenter(Box b) {
    	final Direction d = b.getCenter();
    	final Box ret = new Box(0, 0, b.width(), b.height());
    	ret.setLocation(d.x, d.y);
    	return ret;
    }
}
