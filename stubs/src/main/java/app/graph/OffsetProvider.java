// Stand-in for the graph engine library: provides offsets.
package app.graph;

interface OffsetProvider {
}
