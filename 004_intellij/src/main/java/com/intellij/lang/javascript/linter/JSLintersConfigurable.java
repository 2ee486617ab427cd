/*
 * Settings page for JavaScript linters that uses ID as both its search id and its help topic. It
 * builds no component, never reports a change and applies nothing, so it shows no content of its
 * own.
 */
package com.intellij.lang.javascript.linter;

import com.intellij.lang.javascript.JavaScriptBundle;
import com.intellij.openapi.options.Configurable;
import com.intellij.openapi.options.ConfigurationException;
import com.intellij.openapi.options.SearchableConfigurable;

import javax.swing.JComponent;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

public class JSLintersConfigurable implements SearchableConfigurable, Configurable.NoScroll {
  public static final String ID = "Settings.JavaScript.Linters";


  @Override
  public @Nls String getDisplayName() {
    return JavaScriptBundle.message("settings.javascript.linters.configurable.name");
  }

  @Override
  public String getHelpTopic() {
    return ID;
  }

  @Override
  public JComponent createComponent() {
    // Returning null means no panel is built for this page.
    return null;
  }

  @Override
  public boolean isModified() {
    return false;
  }

  @Override
  public void apply() throws ConfigurationException {
  }

  @Override
  public @NotNull String getId() {
    return ID;
  }

}
