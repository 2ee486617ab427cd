/*
 * Callback that receives one W.graph.Entry per visit call.
 */
package app.graph;

interface ElementVisitor2 {
   void visit(W.graph.Entry entry);
}
