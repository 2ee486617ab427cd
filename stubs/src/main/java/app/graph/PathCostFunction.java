// Stand-in for the graph engine library: a handler of a view context.
package app.graph;

interface PathCostFunction {
}
