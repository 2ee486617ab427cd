// Stand-in for the graph engine library: the settings of the label constraints: spacing, limits and modes.
package app.layout.optimizer;

import layout.core.LayoutGraph;
import layout.graph.DataProvider;

class ConstraintSettings {
  double spacing;
  int upperLimit;
  int lowerLimit;
  boolean primaryEnabled;
  boolean secondaryEnabled;
  boolean simpleMode;

  void setSpacing(double spacing) {
    this.spacing = spacing;
  }

  void setUpperLimit(int upperLimit) {
    this.upperLimit = upperLimit;
  }

  void setLowerLimit(int lowerLimit) {
    this.lowerLimit = lowerLimit;
  }

  void setPrimaryEnabled(boolean primaryEnabled) {
    this.primaryEnabled = primaryEnabled;
  }

  void setSecondaryEnabled(boolean secondaryEnabled) {
    this.secondaryEnabled = secondaryEnabled;
  }

  void setSimpleMode(boolean simpleMode) {
    this.simpleMode = simpleMode;
  }

  /** Hands the settings to the layout graph under their class. */
  void apply(LayoutGraph graph, DataProvider schema) {
    graph.set(ConstraintSettings.class, layout.base.Values.of(this));
  }
}
