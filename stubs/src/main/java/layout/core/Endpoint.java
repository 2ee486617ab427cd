// Stand-in for the graph engine library: an end of a path.
package layout.core;

class Endpoint {
}
