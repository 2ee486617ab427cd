/*
 * Adapts a delegate provider to the public MouseInputEditorProvider interface. The view and hit
 * info are unwrapped, x and y pass unchanged, and the editor the delegate finds is wrapped as a
 * MouseInputEditor.
 */
package com.intellij.openapi.graph.impl.view;

import W.y.My;
import W.y.W4;
import W.y.Yd;

import com.intellij.openapi.graph.impl.GraphBase;
import com.intellij.openapi.graph.view.Graph2DView;
import com.intellij.openapi.graph.view.HitInfo;
import com.intellij.openapi.graph.view.MouseInputEditor;
import com.intellij.openapi.graph.view.MouseInputEditorProvider;

public class MouseInputEditorProviderImpl extends GraphBase implements MouseInputEditorProvider {
  private final My _delegee;

  public MouseInputEditorProviderImpl(final My _delegee) {
    super(_delegee);
    this._delegee = _delegee;
  }


  public MouseInputEditor findMouseInputEditor(Graph2DView _graph2DView, double x, double y, HitInfo _hitInfo) {
    // No coordinate conversion happens here; x and y reach the delegate exactly as given.
    return (MouseInputEditor) wrap(_delegee.s((Yd) unwrap(_graph2DView, Yd.class), x, y, (W4) unwrap(_hitInfo, W4.class)), MouseInputEditor.class);
  }
}
