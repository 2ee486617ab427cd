/*
 * Builds the settings panel for a linter: an enable checkbox on top, an optional component to its
 * right, and a subclass-supplied component below. Ticking or unticking the checkbox turns the
 * other two components on or off. State comes in through setExtendedState, which applies it on the
 * event dispatch thread. Until that happens, getExtendedState returns the pending value instead of
 * the values still shown in the UI. Each component is created once, when it is first needed, and
 * then reused.
 */
package com.intellij.lang.javascript.linter;

import com.intellij.lang.javascript.JavaScriptBundle;
import com.intellij.openapi.util.Ref;
import com.intellij.ui.components.JBCheckBox;
import com.intellij.util.ui.JBInsets;
import com.intellij.util.ui.JBUI;
import com.intellij.util.ui.UIUtil;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class JSLinterBaseView<T extends JSLinterState> implements JSLinterView<T> {
  private final boolean myFullModeDialog;

  private final JCheckBox myEnableCheckBox;
  // state set but not yet applied to the UI on the event dispatch thread
  private volatile ExtendedLinterState<T> myDeferredState;
  /**
   * A Ref is used so that a top-right factory result of null still counts as created, and
   * createTopRightComponent runs at most once.
   */
  private Ref<Component> myTopRightComponentRef;
  private Component myCenterComponent;
  private JComponent myComponent;

  protected JSLinterBaseView() {
    this(false);
  }

  protected JSLinterBaseView(boolean fullModeDialog) {
    myFullModeDialog = fullModeDialog;

    myEnableCheckBox = new JBCheckBox(JavaScriptBundle.message("checkbox.enable"));
    myEnableCheckBox.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        // This can run before getComponent, in which case the getters create the child components
        // at this point.
        onEnableChanged(myEnableCheckBox.isSelected());
      }
    });
  }

  public boolean isFullModeDialog() {
    return myFullModeDialog;
  }

  @Nullable
  protected Component createTopRightComponent() {
    return null;
  }

  @NotNull
  protected abstract Component createCenterComponent();

  protected void handleEnableStatusChanged(boolean isEnabled) {
  }

  @NotNull
  protected abstract T getState();

  protected abstract void setState(@NotNull T state);

  @Override
  @NotNull
  public final JComponent getComponent() {
    // Built only on the first call; later calls return the same panel.
    if (myComponent == null) {
      Component topRight = getTopRightComponent();
      JPanel top = createTopPanel(myEnableCheckBox, topRight);
      Component center = getCenterComponent();
      myComponent = createRootComponent(top, center);
    }
    return myComponent;
  }

  private static JComponent createRootComponent(@NotNull Component top, @NotNull Component center) {
    JPanel root = new JPanel(new GridBagLayout());
    // The top row has weighty 0, so it keeps its natural height, and the center row, with weighty
    // 1, takes all remaining vertical space.
    root.add(top, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.FIRST_LINE_START, GridBagConstraints.HORIZONTAL, JBInsets.emptyInsets(), 0, 0));
    root.add(center, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.FIRST_LINE_START, GridBagConstraints.BOTH, JBInsets.emptyInsets(), 0, 0));
    return root;
  }

  @Override
  public final void setExtendedState(@NotNull final ExtendedLinterState<T> extendedState) {
    // Stored before scheduling so that a getExtendedState call made before the runnable runs sees
    // this value. When already on the event dispatch thread, the runnable runs at once and clears
    // it right away.
    myDeferredState = extendedState;
    UIUtil.invokeLaterIfNeeded(() -> {
      boolean enabled = extendedState.isEnabled();
      myEnableCheckBox.setSelected(enabled);
      // Called explicitly because setSelected does not fire the checkbox's ActionListener.
      onEnableChanged(enabled);
      setState(extendedState.getState());
      // Cleared only after setState, so readers switch to the live UI values once they reflect
      // this state.
      myDeferredState = null;
    });
  }

  @Override
  @NotNull
  public final ExtendedLinterState<T> getExtendedState() {
    if (myDeferredState != null) {
      return myDeferredState;
    }
    final T state = getState();
    ExtendedLinterState<T> result = ExtendedLinterState.create(myEnableCheckBox.isSelected(), state);
    return result;
  }

  @Nullable
  private Component getTopRightComponent() {
    if (myTopRightComponentRef == null) {
      Component component = createTopRightComponent();
      myTopRightComponentRef = Ref.create(component);
    }
    return myTopRightComponentRef.get();
  }

  @NotNull
  private Component getCenterComponent() {
    if (myCenterComponent == null) {
      myCenterComponent = createCenterComponent();
    }
    return myCenterComponent;
  }

  @NotNull
  private static JPanel createTopPanel(@NotNull JCheckBox enableCheckBox, @Nullable Component topRight) {
    JPanel result = new JPanel(new GridBagLayout());
    // The checkbox has weightx 1, so it takes the spare width and pushes the top-right component
    // to the east edge.
    result.add(enableCheckBox, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, JBInsets.emptyInsets(), 0, 0));
    if (topRight != null) {
      result.add(topRight, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, JBUI.insetsLeft(20), 0, 0));
    }
    return result;
  }

  private void onEnableChanged(boolean enabled) {
    Component topRightComponent = getTopRightComponent();
    if (topRightComponent != null) {
      // The third argument applies the enabled flag recursively to all child components.
      UIUtil.setEnabled(topRightComponent, enabled, true);
    }
    Component centerComponent = getCenterComponent();
    UIUtil.setEnabled(centerComponent, enabled, true);

    // The subclass hook runs after the default enabling, so it can override it.
    handleEnableStatusChanged(enabled);
  }

}
