// Stand-in for the host platform: the popup that shows a notification (it has no window here). A balloon opens
// no window here, so by default it does nothing when shown or hidden.
package com.intellij.openapi.ui.popup;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.util.NlsContexts;
import com.intellij.ui.awt.RelativePoint;
import com.intellij.util.ui.PositionTracker;
import java.awt.Dimension;
import java.awt.Rectangle;
import javax.swing.JComponent;
import javax.swing.JLayeredPane;

public interface Balloon extends LightweightWindow, Disposable {
  enum Position { below, above, atLeft, atRight }

  default void show(RelativePoint target, Position preferredPosition) { }

  default void show(PositionTracker<Balloon> tracker, Position preferredPosition) { }

  default void show(JLayeredPane pane) { }

  default void showInCenterOf(JComponent component) { }

  default Dimension getPreferredSize() { return new Dimension(); }

  default void setBounds(Rectangle bounds) { }

  default void addListener(JBPopupListener listener) { }

  default void hide() { }

  default void hide(boolean ok) { }

  default void setAnimationEnabled(boolean enabled) { }

  default boolean wasFadedIn() { return false; }

  default boolean wasFadedOut() { return false; }

  /**
   * Stays false even after dispose, unlike the platform's balloons, which report true once
   * disposed.
   */
  default boolean isDisposed() { return false; }

  default void setTitle(@NlsContexts.PopupTitle String title) { }

  default void revalidate() { }

  default void revalidate(PositionTracker<Balloon> tracker) { }

  @Override
  default void dispose() { }
}
