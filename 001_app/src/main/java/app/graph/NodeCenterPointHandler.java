/*
 * Point handler fixed to one stored point. It always reports that point's coordinates and matches
 * only points whose x and y are exactly equal to it.
 */
package app.graph;

import java.awt.geom.Point2D;

class NodeCenterPointHandler extends PointHandlerBase {
   private final NodeSpec mapper;
   private final W.geom.Direction node;

   NodeCenterPointHandler(NodeSpec mapper, W.geom.Direction node, ArrowGlyph realizer) {
      super(1.0D, realizer);
      this.mapper = mapper;
      this.node = node;
   }

   /**
    * The connection and index arguments are ignored, and the same result code 3 is returned on
    * every call.
    */
   public byte computePoint(W.geom.Direction sceneConnection, Point2D.Double point, byte cpIdx) {
      point.x = this.node.getX();
      point.y = this.node.getY();
      return 3;
   }

   public boolean matches(W.geom.Direction sceneConnection, W.geom.Direction layoutNode, byte cpIdx) {
      return layoutNode.x == this.node.getX() && layoutNode.y == this.node.getY();
   }

   NodeSpec getMapper() {
      return this.mapper;
   }
}
