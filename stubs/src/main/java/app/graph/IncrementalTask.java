// Stand-in for the graph engine library: a task done in steps; step answers whether it is done.
package app.graph;

interface IncrementalTask {
  boolean step();
}
