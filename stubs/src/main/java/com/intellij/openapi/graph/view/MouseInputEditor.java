// Stand-in for the host platform: an editor that takes mouse input in a view.
package com.intellij.openapi.graph.view;

import javax.swing.event.ChangeListener;

public interface MouseInputEditor {
  boolean isInterestedInEvents();

  boolean startsEditing(Mouse2DEvent event);

  boolean isEditing();

  void startEditing();

  void mouse2DEventHappened(Mouse2DEvent event);

  void stopEditing();

  void addChangeListener(ChangeListener listener);

  void removeChangeListener(ChangeListener listener);
}
