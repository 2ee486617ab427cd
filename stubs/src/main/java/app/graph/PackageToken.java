// Stand-in for the graph engine library: the token that opens package-private constructors to the engine.
package app.graph;

final class PackageToken {
  static final PackageToken INSTANCE = new PackageToken();

  private PackageToken() {
  }
}
