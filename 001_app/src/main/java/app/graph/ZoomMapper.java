/*
 * Maps a real size to a Size for the given view's routing flags.
 */
package app.graph;

import W.y.RoutingFlags;

public interface ZoomMapper {

  public app.model.Size map(RoutingFlags view, double realSize);

}
