// Stand-in for the graph engine library: an action on the view an event comes from.
package app.graph;

import java.awt.event.ActionEvent;
import javax.swing.AbstractAction;

abstract class RouteAction extends AbstractAction {
  protected abstract Route createTarget(ActionEvent e);

  public void actionPerformed(ActionEvent e) {
    createTarget(e);
  }
}
