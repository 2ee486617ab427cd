package layout.core;

import layout.graph.DataMap;
import layout.graph.Graph;
import layout.graph.Node;
import layout.graph.NodeCursor;
import layout.graph.PropertyMap;
import layout.base.AbstractLayouter;
import layout.base.LayoutCore;
import layout.core.grouping.MapKeys;

import java.util.HashMap;
import java.util.Map;

/**
 * Layouter that carries the data registered under the
 * {@link MapKeys} keys of the original graph over to its copy.
 *
 */
public class MappedLayouter extends AbstractLayouter
{
	private DataMap xmap1;
	private DataMap xmap2;
	private DataMap xmap3;
	private PropertyMap xmap4;
	private PropertyMap xmap5;
	private PropertyMap xmap6;

	/**
	 * Creates a new <code>MappedLayouter</code> instance.
	 */
	public MappedLayouter() {
    this(new DefaultLayoutCore());
	}

  /**
   * Creates a new <code>MappedLayouter</code> instance that delegates its core
   * layout calculation to <code>core</code>.
   */
  public MappedLayouter(LayoutCore core){
    super(core);
  }

  /**
   * The copy gets these maps only when the source has all three; missing destination maps are
   * created as node maps and registered under the same keys.
   */
  protected void prepare(Graph src, Graph dst) {
    super.prepare(src, dst);
		// look up the maps of the original graph and make sure the copy has them, too
		xmap1 = src.get(MapKeys.KEY_X);
		xmap2 = src.get(MapKeys.KEY_Y);
		xmap3 = src.get(MapKeys.KEY_Z);

    if(xmap1 != null && xmap2 != null && xmap3 != null) {
			xmap4 = (PropertyMap) dst.get(MapKeys.KEY_X);
			xmap5 = (PropertyMap) dst.get(MapKeys.KEY_Y);
			xmap6 = (PropertyMap) dst.get(MapKeys.KEY_Z);

			if(xmap4 == null) dst.set(MapKeys.KEY_X,
                                xmap4 = dst.createNodeMap());
			if(xmap5 == null) dst.set(MapKeys.KEY_Y,
                                xmap5 = dst.createNodeMap());
			if(xmap6 == null) dst.set(MapKeys.KEY_Z,
                                xmap6 = dst.createNodeMap());
    }
  }

  protected void apply(Graph src, Graph dst,
                       Map map, Map edgeMap) {
    super.apply(src, dst, map, edgeMap);

    if(xmap5 != null) {
			// index the original nodes by their KEY_Y value
			Map xymap = new HashMap();

			for(NodeCursor nq = src.nodes(); nq.ok(); nq.next()) {
				Node n0 = nq.node();
				// If two originals share a KEY_Y value, the later one wins.
				xymap.put(xmap2.get(n0), n0);
      }

			for(NodeCursor nq = src.nodes(); nq.ok(); nq.next()) {
				Node n0 = nq.node();
				Node n1 = (Node) map.get(n0);
				// The KEY_Z value of the original names the original whose KEY_Y equals it; that
				// node's copy supplies the KEY_Y value stored as the copy's KEY_Z.
				n0 = (Node) map.get((Node) xymap.get(xmap3.get(n0)));
        if(n1 != null && n0 != null)
					xmap6.set(n1, xmap5.get(n0));
      }
    }

    // Cleared so no maps are held between runs.
    xmap4 = xmap5 = xmap6 = null;
		xmap1 = xmap2 = xmap3 = null;
  }

  protected void mapElement(Node src, Node dst) {
    super.mapElement(src, dst);
    // Runs only when prepare found all three source maps.
    if( xmap2 != null && xmap5 != null ) {
			Object hint = xmap2.get(src);
		  xmap5.set(dst, relayout(hint, dst));
			xmap4.set(dst, xmap1.getBool(src));
    }
  }

	/**
	 * Returns the value stored for the copied node <code>mnv</code>;
	 * by default the copied node itself.
	 */
  protected Object relayout(Object hint, Node mnv)
	{
	  return mnv;
  }
}
