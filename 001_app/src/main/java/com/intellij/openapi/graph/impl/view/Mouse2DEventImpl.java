/*
 * Presents a delegate mouse event through the public Mouse2DEvent type. The constructor passes the
 * delegate's source to the superclass, and each getter reads its value from the delegate on every
 * call rather than copying it.
 */
package com.intellij.openapi.graph.impl.view;

import W.y.By;

import com.intellij.openapi.graph.impl.GraphBase;
import com.intellij.openapi.graph.view.Mouse2DEvent;

public class Mouse2DEventImpl extends Mouse2DEvent {
  private final By _delegee;

  public Mouse2DEventImpl(final By _delegee) {
    super(_delegee.getSource());
    this._delegee = _delegee;
  }

  public double getX() {
    return _delegee.W();
  }

  public double getY() {
    return _delegee.s();
  }

  public int getId() {
    return _delegee.M();
  }

  public long getWhen() {
    return _delegee.s_4();
  }

  public int getModifiers() {
    return _delegee.s_5();
  }

  public int getButton() {
    return _delegee.X();
  }

  public int getClickCount() {
    return _delegee.W_4();
  }

  public boolean isPopupTrigger() {
    return _delegee.s_6();
  }

  public Object getDispatcher() {
    // Only the dispatcher goes through wrap; the other getters return primitives directly.
    return GraphBase.wrap(_delegee.s_7(), Object.class);
  }

  public String toString() {
    return _delegee.toString();
  }
}
