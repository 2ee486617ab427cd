// Stand-in for the graph engine library: a force of the simulation.
package layout.organic.force;

interface Force {
  LevelGroup applyForce(SimNode node, LayoutContext context, ForceVector result);
}
