// Stand-in for the host platform: makes popups.
package com.intellij.openapi.ui.popup;

import com.intellij.openapi.actionSystem.ActionGroup;
import com.intellij.openapi.actionSystem.DataContext;

public class JBPopupFactory {
  private static final JBPopupFactory INSTANCE = new JBPopupFactory();

  public static JBPopupFactory getInstance() {
    return INSTANCE;
  }

  /** A popup that lists the actions of [actionGroup] under [title]. */
  public ListPopup createActionGroupPopup(String title, ActionGroup actionGroup, DataContext dataContext, boolean showNumbers,
                                          Runnable disposeCallback, int maxRowCount) {
    // Every argument is ignored: this list popup shows nothing, where the platform's lists the
    // group's actions.
    return new ListPopup() {
    };
  }

  /** A balloon builder for [htmlContent] with [icon] on [fillColor]; links go to [listener]. */
  public BalloonBuilder createHtmlTextBalloonBuilder(String htmlContent, javax.swing.Icon icon, java.awt.Color fillColor,
                                                     javax.swing.event.HyperlinkListener listener) {
    return new BalloonBuilder();
  }

  /** A builder of a popup that shows [content]. */
  public ComponentPopupBuilder createComponentPopupBuilder(javax.swing.JComponent content, javax.swing.JComponent preferableFocusComponent) {
    return new ComponentPopupBuilder(content, preferableFocusComponent);
  }

  /** A builder of a popup that lets the user choose from the items of [list]. */
  public <T> PopupChooserBuilder<T> createListPopupBuilder(javax.swing.JList<T> list) {
    return new PopupChooserBuilder<>(list);
  }

  /** A builder of a popup that lets the user choose from [items]. */
  public <T> IPopupChooserBuilder<T> createPopupChooserBuilder(java.util.List<? extends T> items) {
    return new PopupChooserBuilder<T>(new javax.swing.JList<T>(new java.util.Vector<T>(items)));
  }

  /** Where a popup for the data context goes: under its component, or at the screen's origin without one. */
  public com.intellij.ui.awt.RelativePoint guessBestPopupLocation(DataContext dataContext) {
    java.awt.Component component = dataContext.getData(com.intellij.openapi.actionSystem.PlatformCoreDataKeys.CONTEXT_COMPONENT);
    return new com.intellij.ui.awt.RelativePoint(component, new java.awt.Point(0, component == null ? 0 : component.getHeight()));
  }
}
