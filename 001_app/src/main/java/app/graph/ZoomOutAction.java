/*
 * Swing action that halves the view's zoom each time it fires; for example, zoom 4 becomes 2. No
 * lower bound is applied here.
 */
package app.graph;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ZoomOutAction extends AbstractAction {

  private final ZoomableView outer;

  ZoomOutAction(final ZoomableView outer, final String name) {
    super(name);
    this.outer = outer;
  }

  public void actionPerformed(final ActionEvent e) {
    outer.setZoom(outer.getZoom() / 2);
  }
  
 }
