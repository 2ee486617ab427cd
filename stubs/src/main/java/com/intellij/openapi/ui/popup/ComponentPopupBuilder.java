// Stand-in for the host platform: builds a popup that shows a component. It keeps what it is given; the popup it creates
// holds the component and opens no window (see AbstractPopup).
package com.intellij.openapi.ui.popup;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Computable;
import com.intellij.ui.popup.AbstractPopup;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import javax.swing.JComponent;

/**
 * The platform's builder keeps every setting; here most setters ignore their argument, and only
 * focus request, minimum size and setting buttons reach the popup.
 */
public class ComponentPopupBuilder {
  private final JComponent myContent;
  private boolean myRequestFocus;
  private Dimension myMinSize;
  private Component mySettingButtons;

  public ComponentPopupBuilder(JComponent content, JComponent preferableFocusComponent) {
    myContent = content;
  }

  public ComponentPopupBuilder setMayBeParent(boolean mayBeParent) { return this; }

  public ComponentPopupBuilder setRequestFocus(boolean requestFocus) {
    myRequestFocus = requestFocus;
    return this;
  }

  public ComponentPopupBuilder setFocusable(boolean focusable) { return this; }

  public ComponentPopupBuilder setFocusOwners(Component[] focusOwners) { return this; }

  public ComponentPopupBuilder setLocateWithinScreenBounds(boolean within) { return this; }

  public ComponentPopupBuilder setCancelOnOtherWindowOpen(boolean cancel) { return this; }

  public ComponentPopupBuilder setMovable(boolean movable) { return this; }

  public ComponentPopupBuilder setResizable(boolean resizable) { return this; }

  public ComponentPopupBuilder setSettingButtons(Component buttons) {
    mySettingButtons = buttons;
    return this;
  }

  public ComponentPopupBuilder setCancelOnWindowDeactivation(boolean cancel) { return this; }

  public ComponentPopupBuilder setCancelOnClickOutside(boolean cancel) { return this; }

  /** Asked whether the popup may close; the stand-in popup closes whenever it is asked to. */
  public ComponentPopupBuilder setCancelCallback(Computable<Boolean> callback) { return this; }

  public ComponentPopupBuilder setDimensionServiceKey(Project project, String key, boolean useForXYLocation) { return this; }

  public ComponentPopupBuilder setMinSize(Dimension minSize) {
    myMinSize = minSize;
    return this;
  }

  /** The close button of the popup's title; the stand-in popup has no title bar. */
  public ComponentPopupBuilder setCancelButton(IconButton cancelButton) { return this; }

  /** A popup whose content holds the component, with the setting buttons above it. */
  public JBPopup createPopup() {
    AbstractPopup popup = new AbstractPopup();
    JComponent content = popup.getContent();
    content.setLayout(new BorderLayout());
    content.add(myContent, BorderLayout.CENTER);
    if (mySettingButtons != null) {
      content.add(mySettingButtons, BorderLayout.NORTH);
    }
    popup.setRequestFocus(myRequestFocus);
    if (myMinSize != null) {
      popup.setMinimumSize(myMinSize);
    }
    return popup;
  }
}
