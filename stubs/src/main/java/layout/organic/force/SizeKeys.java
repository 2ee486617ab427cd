// Stand-in for the graph engine library: keys of the size data.
package layout.organic.force;

final class SizeKeys {
  static final Object SIZE_KEY = "SizeKeys.SIZE";

  private SizeKeys() {
  }
}
