// Stand-in for the graph engine library: the settings of the grid forces.
package layout.organic.force;

class GridForces {
}
