// Stand-in for the graph engine library: what view actions act on.
package app.graph;

import java.awt.event.ActionEvent;

interface ActionOwner {
  void perform(byte code, Object command);

  Object commandFor(ActionEvent e);

  void perform(Object target);

  Object resolve(ActionEvent e);

  Route findRoute(ActionEvent e);
}
