// Stand-in for the graph engine library: keys of the damping data.
package layout.organic.force;

final class DampingKeys {
  static final Object DAMPING_KEY = "DampingKeys.DAMPING";

  private DampingKeys() {
  }
}
