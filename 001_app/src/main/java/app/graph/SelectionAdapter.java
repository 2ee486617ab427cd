/*
 * Boolean adapter that reads and writes an element's selection state through the owning Scene.
 * Items that are not W.graph.Element fail the cast.
 */
package app.graph;

final class SelectionAdapter extends W.data.BooleanAdapter {
   private Scene owner;

   SelectionAdapter(Scene owner) {
      this.owner = owner;
   }

   public void setSelectedState(Object item, boolean selected) {
      this.owner.setSelected((W.graph.Element)item, selected);
   }

   public boolean getBool(Object item) {
      return this.owner.isSelected((W.graph.Element)item);
   }
}
