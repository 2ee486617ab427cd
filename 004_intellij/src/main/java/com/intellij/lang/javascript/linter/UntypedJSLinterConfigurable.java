/*
 * Base for a project linter settings page that creates its JSLinterView in createComponent and
 * disposes it when the UI is torn down or rebuilt. It reads and writes ExtendedLinterState through
 * the project's JSLinterConfiguration instance for a given configuration class. In full-mode
 * dialogs it can resize the hosting dialog once the view is first shown.
 */
package com.intellij.lang.javascript.linter;

import com.intellij.openapi.options.SearchableConfigurable;
import com.intellij.openapi.options.ShowSettingsUtil;
import com.intellij.openapi.options.ex.SingleConfigurableEditor;
import com.intellij.openapi.options.newEditor.SettingsDialog;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.util.ui.SwingHelper;
import com.intellij.util.ui.update.Activatable;
import com.intellij.util.ui.update.UiNotifyConnector;

import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class UntypedJSLinterConfigurable implements SearchableConfigurable {
  protected final Project myProject;
  protected final boolean myFullModeDialog;

  @Nullable protected JSLinterView myView;

  protected UntypedJSLinterConfigurable(@NotNull Project project, boolean fullModeDialog) {
    myProject = project;
    myFullModeDialog = fullModeDialog;
  }

  @Override
  public String getHelpTopic() {
    // The help topic reuses the configurable's ID.
    return getId();
  }

  @NotNull
  @Override
  public abstract String getId();

  @Nullable
  @Override
  public JComponent createComponent() {
    if (myView != null) {
      // createComponent can be called again, so the previous view's resources are released before
      // it is replaced.
      myView.disposeResources();
    }
    myView = createView();
    return myView.getComponent();
  }

  @NotNull
  protected abstract JSLinterView createView();

  @Override
  public boolean isModified() {
    // Any existing view counts as modified, so the settings framework treats an open page as
    // changed until disposeUIResources runs.
    return myView != null;
  }

  @Override
  public void disposeUIResources() {
    if (myView != null) {
      myView.disposeResources();
      // Clearing the field makes a repeated dispose do nothing and makes isModified return false.
      myView = null;
    }
  }

  public void showEditDialog() {
    ShowSettingsUtil.getInstance().editConfigurable(myProject, this);
  }

  protected void resizeDialogToFitPreferredSize(@NotNull JSLinterView view) {
    if (myFullModeDialog) {
      Component component = view.getComponent();
      // Once runs showNotify on the first display only. By then the component is inside its
      // dialog, so findInstance can locate the wrapper.
      UiNotifyConnector.Once.installOn(component, new Activatable() {
        @Override
        public void showNotify() {
          DialogWrapper wrapper = DialogWrapper.findInstance(component);
          // Only the settings dialog and the single-configurable editor are resized. Other hosts
          // are left as they are.
          if (wrapper instanceof SettingsDialog || wrapper instanceof SingleConfigurableEditor) {
            // Deferred to a later event-queue pass so the resize happens after the current showing
            // and layout work.
            SwingUtilities.invokeLater(() -> SwingHelper.adjustDialogSizeToFitPreferredSize(wrapper));
          }
        }
      });
    }
  }

  @NotNull
  public final <TState extends JSLinterState> ExtendedLinterState<TState> getExtendedState(
    Class<? extends JSLinterConfiguration<TState>> configurationClass) {
    // The configuration is looked up per project and per class, so each linter type reads its own
    // stored state.
    final JSLinterConfiguration<TState> configuration = JSLinterConfiguration.getInstance(myProject, configurationClass);
    return configuration.getExtendedState(true);
  }

  public final <TState extends JSLinterState> void setExtendedState(@NotNull final ExtendedLinterState<TState> state,
                                                                    Class<? extends JSLinterConfiguration<TState>> configurationClass) {
    final JSLinterConfiguration<TState> configuration = JSLinterConfiguration.getInstance(myProject, configurationClass);
    configuration.setExtendedState(state);
  }

  protected Project getProject() {
    return myProject;
  }

  protected boolean isFullModeDialog() {
    return myFullModeDialog;
  }
}
