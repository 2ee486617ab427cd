// Stand-in for the graph engine library: a mode of interaction with a view.
package app.graph;

class InteractionMode {
}
