// Stand-in for the graph engine library: the default node force.
package layout.organic.force;

class DefaultNodeSettings {
}
