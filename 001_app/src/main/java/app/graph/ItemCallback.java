/*
 * Callback that receives one Shape per accept call.
 */
package app.graph;

public interface ItemCallback {
   void accept(Shape shape);
}
