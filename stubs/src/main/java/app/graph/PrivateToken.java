// Stand-in for the graph engine library: the token that opens the registries' constructors to the engine.
package app.graph;

final class PrivateToken {
  static final PrivateToken INSTANCE = new PrivateToken();

  private PrivateToken() {
  }
}
