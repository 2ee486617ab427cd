// Stand-in for the graph engine library: the default path calculator of a routing configuration.
package app.graph;

class Settings implements W.y.k {
}
