// Stand-in for the graph engine library: a node realizer with its port configuration.
package app.graph;

public class Node2 {
  PortConfiguration portConfig;
}
