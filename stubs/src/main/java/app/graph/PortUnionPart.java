// Stand-in for the graph engine library: a part of a port configuration.
package app.graph;

public interface PortUnionPart {
}
