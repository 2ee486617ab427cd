/*
 * Offset factory that stores the arrow point relative to the context's reference point. For
 * example, point (15,20) with reference (10,5) gives an offset of (5,15).
 */
package app.graph;

class RelativeOffsetFactory extends OffsetFactory {
   private final OffsetProvider outer;

   RelativeOffsetFactory(OffsetProvider outer, double sourceX, Offset subgraphBloater, boolean preferBends, double xOffset, Object owner) {
      super(sourceX, subgraphBloater, preferBends, xOffset, owner);
      this.outer = outer;
   }

   public Offset createOffset(OffsetContext info, W.geom.Direction arrowPoint) {
      double x = arrowPoint.x - info.getReference().x;
      double y = arrowPoint.y - info.getReference().y;
      return new RelativeOffset(this, x, y);
   }

   static OffsetProvider getOuter(RelativeOffsetFactory factory) {
      return factory.outer;
   }
}
