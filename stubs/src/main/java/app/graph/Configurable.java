// Stand-in for the graph engine library: something configured by a named configuration.
package app.graph;

abstract class Configurable {
  Configuration configuration;

  abstract Configuration createDefaultConfiguration();

  void configurationChanged() {
  }

  void refresh() {
  }
}
