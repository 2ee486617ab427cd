/*
 * Exposes a delegate mouse input editor as the public MouseInputEditor. Each call is forwarded and
 * each Mouse2DEvent argument is unwrapped to the delegate's event type. Editing state and change
 * notification live in the delegate; this adapter holds only the reference.
 */
package com.intellij.openapi.graph.impl.view;

import W.y.By;
import W.y.xi;

import com.intellij.openapi.graph.impl.GraphBase;
import com.intellij.openapi.graph.view.Mouse2DEvent;
import com.intellij.openapi.graph.view.MouseInputEditor;

import javax.swing.event.ChangeListener;

public class MouseInputEditorImpl extends GraphBase implements MouseInputEditor {
  private final xi _delegee;

  public MouseInputEditorImpl(final xi _delegee) {
    super(_delegee);
    this._delegee = _delegee;
  }


  public boolean isInterestedInEvents() {
    return _delegee.s_6();
  }

  public boolean startsEditing(Mouse2DEvent _mouse2DEvent) {
    // Both startsEditing and mouse2DEventHappened unwrap the event the same way before the
    // delegate sees it.
    return _delegee.s_4((By) unwrap(_mouse2DEvent, By.class));
  }

  public boolean isEditing() {
    return _delegee.W();
  }

  public void startEditing() {
    _delegee.s();
  }

  public void mouse2DEventHappened(Mouse2DEvent _mouse2DEvent) {
    _delegee.s_5((By) unwrap(_mouse2DEvent, By.class));
  }

  public void stopEditing() {
    _delegee.W_4();
  }

  public void addChangeListener(ChangeListener _changeListener) {
    // Listeners pass through without wrapping, so the delegate keeps the caller's own
    // ChangeListener. removeChangeListener can therefore match it by the same object.
    _delegee.W(_changeListener);
  }

  public void removeChangeListener(ChangeListener _changeListener) {
    _delegee.s(_changeListener);
  }
}
