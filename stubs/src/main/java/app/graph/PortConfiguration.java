// Stand-in for the graph engine library: a named configuration of node ports: its painter and parts.
package app.graph;

class PortConfiguration {
  final String name;
  Painter4 painter;
  HitPredicate hitPredicate;
  PortBoundsPart boundsPart;
  PortContainsPart containsPart;
  PortIntersectionPart intersectionPart;
  PortSelectionPart selectionPart;
  PortUnionPart unionPart;

  PortConfiguration(String name) {
    this.name = name;
  }
}
