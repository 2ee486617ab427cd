// Stand-in for the graph engine library: a step of a hit iterator's set-up, named initialize or advance; each answers whether it is done.
package app.graph;

interface Initializer {
  default boolean initialize() {
    return advance();
  }

  default boolean advance() {
    return initialize();
  }
}
