/*
 * A combo box that shows the chosen build-tool application service and lets the user switch to
 * another one. Its popup holds one variant action per service, sorted by name without regard to
 * case. Picking a variant calls back into the enclosing action, which stores that service, so
 * update then shows its name. The most recently created button is kept so that invoking the action
 * directly opens that button's popup.
 */
package com.intellij.lang.javascript.buildTools.base.actions;

import com.intellij.lang.javascript.buildTools.base.JsbtApplicationService;
import com.intellij.openapi.actionSystem.ActionUpdateThread;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.actionSystem.ex.ComboBoxAction;
import com.intellij.openapi.project.DumbAware;
import com.intellij.util.ui.JBUI;

import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;

import org.jetbrains.annotations.NotNull;

public class JsbtServiceComboBoxAction extends ComboBoxAction implements DumbAware {
  /**
   * Starts as the constructor's service and is replaced only through onValueChanged.
   */
  private JsbtApplicationService mySelectedService;
  /**
   * Null until a button is created; every call to createComboBoxButton overwrites it, so it refers
   * to the latest button.
   */
  private ComboBoxButton myButton;

  public JsbtServiceComboBoxAction(@NotNull JsbtApplicationService service) {
    mySelectedService = service;
  }

  @Override
  protected @NotNull ComboBoxButton createComboBoxButton(@NotNull Presentation presentation) {
    myButton = super.createComboBoxButton(presentation);
    return myButton;
  }

  @Override
  public void actionPerformed(@NotNull AnActionEvent e) {
    if (myButton != null) {
      // Simulates a user click on the kept button; with no button yet, the superclass handling is
      // used instead.
      myButton.doClick();
    }
    else {
      super.actionPerformed(e);
    }
  }

  public @NotNull JComponent createCustomComponent(@NotNull Presentation presentation, @NotNull String place) {
    // Goes through the overridden factory, so this button also becomes myButton.
    ComboBoxButton button = createComboBoxButton(presentation);
    button.setOpaque(false);
    // Left-aligned flow with zero gaps, transparent, with 4 pixels of empty space on the right to
    // separate the combo from what follows.
    JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
    panel.add(button);
    panel.setBorder(JBUI.Borders.emptyRight(4));
    panel.setOpaque(false);
    return panel;
  }

  protected @NotNull DefaultActionGroup createPopupActionGroup(@NotNull JComponent button, @NotNull DataContext context) {
    // Copied into a new list so sorting leaves the returned collection untouched. For example,
    // names "beta", "Alpha", "gamma" end up as Alpha, beta, gamma.
    List<JsbtApplicationService> services = new ArrayList<>(JsbtApplicationService.getAllServices());
    Collections.sort(services, (service1, service2) -> service1.getName().compareToIgnoreCase(service2.getName()));
    DefaultActionGroup group = new DefaultActionGroup();
    for (JsbtApplicationService service : services) {
      group.add(new JsbtServiceVariantAction(service));
    }
    return group;
  }

  @Override
  public @NotNull ActionUpdateThread getActionUpdateThread() {
    return ActionUpdateThread.EDT;
  }

  @Override
  public void update(@NotNull AnActionEvent e) {
    // The text always mirrors mySelectedService, so a choice made through onValueChanged shows up
    // on the next update.
    e.getPresentation().setText(mySelectedService.getName());
  }

  protected void onValueChanged(@NotNull JsbtApplicationService service, @NotNull AnActionEvent e) {
    mySelectedService = service;
    update(e);
  }

  /**
   * Non-static inner class so that its actionPerformed can reach the enclosing combo's
   * onValueChanged.
   */
  private class JsbtServiceVariantAction extends AnAction implements DumbAware {
    private final JsbtApplicationService myService;

    JsbtServiceVariantAction(@NotNull JsbtApplicationService service) {
      // The menu item shows the service's name and icon, with no description.
      super(service.getName(), null, service.getIcon());
      myService = service;
    }

    @Override
    public void actionPerformed(@NotNull AnActionEvent e) {
      onValueChanged(myService, e);
    }
  }
}
