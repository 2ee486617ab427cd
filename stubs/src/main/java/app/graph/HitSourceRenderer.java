// Stand-in for the graph engine library: a renderer that gives hit iterator sources for detailed and simple drawing.
package app.graph;

public interface HitSourceRenderer {
  HitIteratorSource getDetailedSource();

  HitIteratorSource getSimpleSource();
}
