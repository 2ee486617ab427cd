/*
 * A combo listing every JSLanguageLevel and a FlowJSConfigurationPanel are stacked by FormBuilder
 * into one panel. setLanguageLevel and getLanguageLevel write and read the combo, mapping null to
 * DEFAULT. A listener on the combo keeps the Flow panel's visibility in step.
 */
package com.intellij.lang.javascript.settings;

import com.intellij.lang.javascript.JavaScriptBundle;
import com.intellij.lang.javascript.dialects.JSLanguageLevel;
import com.intellij.openapi.project.Project;
import com.intellij.util.ui.FormBuilder;

import javax.swing.JComboBox;
import javax.swing.JPanel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Swing form of the JavaScript settings page: the language level, and the Flow part, shown while the level is Flow.
 */
final class JSRootConfigurationPanel {
  /**
   * Package-visible; values() lists every level in enum order.
   */
  final JComboBox<JSLanguageLevel> myJSLanguageVersion = new JComboBox<>(JSLanguageLevel.values());
  private final FlowJSConfigurationPanel myFlowPanel;
  private final JPanel myPanel;

  JSRootConfigurationPanel(@NotNull Project project) {
    myFlowPanel = new FlowJSConfigurationPanel(project);
    // Added after the combo already selects its first item, so it runs only on later changes,
    // including those made by setLanguageLevel.
    myJSLanguageVersion.addActionListener(e -> myFlowPanel.getPanel().setVisible(getLanguageLevel() == JSLanguageLevel.FLOW));
    myPanel = FormBuilder.createFormBuilder()
      .addLabeledComponent(JavaScriptBundle.message("settings.javascript.language.version.label"), myJSLanguageVersion)
      .addComponent(myFlowPanel.getPanel())
      .getPanel();
  }

  @NotNull JPanel getPanel() {
    return myPanel;
  }

  @NotNull FlowJSConfigurationPanel getFlowPanel() {
    return myFlowPanel;
  }

  @NotNull JSLanguageLevel getLanguageLevel() {
    // Null when nothing is selected.
    JSLanguageLevel level = (JSLanguageLevel)myJSLanguageVersion.getSelectedItem();
    return level != null ? level : JSLanguageLevel.DEFAULT;
  }

  /** A null level (none stored) shows the default one. */
  void setLanguageLevel(@Nullable JSLanguageLevel level) {
    myJSLanguageVersion.setSelectedItem(level != null ? level : JSLanguageLevel.DEFAULT);
  }
}
