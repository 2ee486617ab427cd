// Stand-in for the host platform: the editor of a settings object: fills its component from the
// settings.
package com.intellij.openapi.options;

import com.intellij.openapi.Disposable;

import javax.swing.JComponent;

public abstract class SettingsEditor<Settings> implements Disposable {
  private JComponent myComponent;

  protected abstract void resetEditorFrom(Settings settings);

  protected abstract void applyEditorTo(Settings settings) throws ConfigurationException;

  protected abstract JComponent createEditor();

  /** The editor's component, made the first time it is asked for. */
  public final JComponent getComponent() {
    if (myComponent == null) myComponent = createEditor();
    return myComponent;
  }

  public final void resetFrom(Settings settings) {
    getComponent();
    resetEditorFrom(settings);
  }

  @Override
  public void dispose() {
  }
}
