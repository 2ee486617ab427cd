/*
 * Settings page that edits the project's JavaScript language level together with the Flow options.
 * The form is built lazily by `createComponent`/`getMainPanel`, and `disposeUIResources` drops it
 * so that the next call builds a new one. `reset` loads the stored level and raw Flow settings
 * into the form, `isModified` compares the form with them, and `apply` checks and stores the Flow
 * settings before it stores the level. `isModified`, `apply` and `reset` dereference the form, so
 * they need `createComponent` to have run first.
 */
package com.intellij.lang.javascript.settings;

import com.intellij.codeInsight.daemon.DaemonCodeAnalyzer;
import com.intellij.lang.javascript.JavaScriptBundle;
import com.intellij.lang.javascript.dialects.JSLanguageLevel;
import com.intellij.lang.javascript.flow.FlowJSServerService;
import com.intellij.lang.javascript.flow.FlowJSSettings;
import com.intellij.lang.javascript.flow.FlowJSSettingsManager;
import com.intellij.lang.javascript.flow.lsp.FlowJSLspSupportProvider;
import com.intellij.openapi.application.WriteAction;
import com.intellij.openapi.options.ConfigurationException;
import com.intellij.openapi.options.SearchableConfigurable;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.platform.lsp.api.LspServerManager;

import javax.swing.JComponent;
import javax.swing.JPanel;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JSRootConfigurable implements SearchableConfigurable {

  public static final String ID = "Settings.JavaScript";

  private final Project myProject;
  private JSRootConfigurationPanel myMainPanel;
  private final JSRootConfiguration myRootConfiguration;

  public JSRootConfigurable(@NotNull final Project project) {
    myRootConfiguration = JSRootConfiguration.getInstance(project);
    myProject = project;
  }

  @Override
  @Nls
  public String getDisplayName() {
    return JavaScriptBundle.message("settings.javascript.root.configurable.name");
  }

  @Override
  public String getHelpTopic() {
    return getId();
  }

  @Override
  public JComponent createComponent() {
    return getMainPanel();
  }

  @Override
  public boolean isModified() {
    final String storedLanguageLevel = myRootConfiguration.getStoredLanguageLevel();
    final JSLanguageLevel panelLanguageLevel = myMainPanel.getLanguageLevel();

    // A null stored level counts as `DEFAULT`: with nothing stored and `DEFAULT` selected, the
    // level part reports no change. The Flow part compares a freshly built settings object with
    // the raw stored one by `equals`.
    return (storedLanguageLevel == null && !panelLanguageLevel.equals(JSLanguageLevel.DEFAULT)) ||
           (storedLanguageLevel != null && !panelLanguageLevel.equals(JSLanguageLevel.ofId(storedLanguageLevel))) ||
           !myMainPanel.getFlowPanel().getFlowSettings().equals(FlowJSSettingsManager.getInstance(myProject).getRawSettings());
  }

  @Override
  public void apply() throws ConfigurationException {
    JSLanguageLevel newLanguageLevel = myMainPanel.getLanguageLevel();
    // Flow settings are applied before the level is stored. Inside `applyFlowSettings`,
    // `myRootConfiguration.getLanguageLevel()` therefore still returns the previous level, which
    // the keep-server check and the daemon-restart check depend on.
    applyFlowSettings(newLanguageLevel);

    myRootConfiguration.storeLanguageLevelAndUpdateCaches(newLanguageLevel);
  }

  private void applyFlowSettings(JSLanguageLevel newLanguageLevel) throws ConfigurationException {

    FlowJSSettings settings = myMainPanel.getFlowPanel().getFlowSettings();
    // For the default project the settings are only stored, with no availability check, server
    // restart or daemon restart.
    if (myProject.isDefault()) {
      FlowJSSettingsManager.getInstance(myProject).loadState(settings);
      return;
    }

    FlowJSSettings oldSettings = FlowJSSettingsManager.getInstance(myProject).getRawSettings();

    // The server check runs only for the FLOW level with an executable set and type checking on. A
    // non-null error message aborts `apply` before either the Flow settings or the language level
    // are stored.
    boolean serviceEnabled = newLanguageLevel == JSLanguageLevel.FLOW &&
                             (settings.getFlowExecutable() != null && settings.isTypeCheckingEnabled());
    if (serviceEnabled) {
      String errorMessage = FlowJSServerService.isFlowServerAvailable(settings.getFlowExecutable(), myProject);
      if (errorMessage != null) {
        throw new ConfigurationException(JavaScriptBundle.message("js.flow.enable.flow.service.error.message", errorMessage));
      }
    }

    // The server is kept only if the level was FLOW before and after and both the executable path
    // and the type-checking flag are unchanged. For example, toggling only other services or
    // auto-save under FLOW stores the settings without a restart.
    boolean mayKeepRunningServer = newLanguageLevel == JSLanguageLevel.FLOW
                                   && newLanguageLevel == myRootConfiguration.getLanguageLevel()
                                   && StringUtil.equals(oldSettings.getFlowExecutablePath(), settings.getFlowExecutablePath())
                                   && oldSettings.isTypeCheckingEnabled() == settings.isTypeCheckingEnabled();

    // Stores the new settings and, when needed, requests the Flow LSP restart inside a single
    // write action, so the restart sees the new settings.
    WriteAction.run(() -> {
      FlowJSSettingsManager.getInstance(myProject).loadState(settings);

      if (!mayKeepRunningServer) {
        LspServerManager.getInstance(myProject).stopAndRestartIfNeeded(FlowJSLspSupportProvider.class);
      }
    });

    // Highlighting is restarted when switching to Flow, switching away from it (the old level is
    // still visible here), or staying on it.
    if (newLanguageLevel == JSLanguageLevel.FLOW || myRootConfiguration.getLanguageLevel() == JSLanguageLevel.FLOW) {
      DaemonCodeAnalyzer.getInstance(myProject).restart(this);
    }
  }

  @Override
  public void reset() {
    // Reads the raw stored id rather than the resolved level, so the form shows exactly what was
    // persisted.
    JSLanguageLevel storedLanguageLevel = JSLanguageLevel.ofId(myRootConfiguration.getStoredLanguageLevel());

    myMainPanel.setLanguageLevel(storedLanguageLevel);
    FlowJSSettings settings = FlowJSSettingsManager.getInstance(myProject).getRawSettings();
    myMainPanel.getFlowPanel().setFlowSettings(settings);
  }

  @Override
  public void disposeUIResources() {
    // Dropping the form makes the next `getMainPanel` call build a new one.
    myMainPanel = null;
  }

  @NotNull
  public JPanel getMainPanel() {
    if (myMainPanel == null) {
      myMainPanel = new JSRootConfigurationPanel(myProject);
    }
    return myMainPanel.getPanel();
  }

  @Override
  @NotNull
  public String getId() {
    return ID;
  }

  @Override
  public @Nullable Runnable enableSearch(String option) {
    return () -> {
      // The returned runnable reads the form when it runs, not when it is created. It opens the
      // language version popup only for search text containing "flow" in any case, and only while
      // the page is on screen.
      if (option != null && StringUtil.containsIgnoreCase(option, "flow") && myMainPanel.getPanel().isShowing()) {
        myMainPanel.myJSLanguageVersion.showPopup();
      }
    };
  }
}
