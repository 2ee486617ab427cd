// Stand-in for the graph engine library: a boolean value.
package app.swing.widgets;

class BooleanState {
  private boolean state;

  BooleanState(boolean state) {
    this.state = state;
  }

  boolean getState() {
    return state;
  }

  void setState(boolean state) {
    this.state = state;
  }
}
