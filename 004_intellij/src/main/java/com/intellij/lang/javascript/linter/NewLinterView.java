/*
 * Builds a linter settings panel with three mutually exclusive choices (disabled, configure
 * automatically, configure manually), where only the manual choice shows the caller's
 * configuration panel. Subclasses supply the tool-specific state through the abstract hooks.
 * setExtendedState and getExtendedState translate between the radio selection and an enabled flag
 * plus that state. Whether manual mode was picked is kept in myConfiguredManually and stored per
 * project in PropertiesComponent: reset reloads it, apply saves it, and isModified compares the
 * two.
 */
package com.intellij.lang.javascript.linter;

import com.intellij.ide.util.PropertiesComponent;
import com.intellij.lang.javascript.JavaScriptBundle;
import com.intellij.openapi.application.ApplicationNamesInfo;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.NlsContexts;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.ui.ContextHelpLabel;
import com.intellij.ui.components.JBRadioButton;
import com.intellij.util.ui.FormBuilder;
import com.intellij.util.ui.JBUI;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class NewLinterView<TState extends JSNpmLinterState<TState>> implements JSLinterView<TState> {
  private final JPanel myPanel;
  protected final JRadioButton myDisabledRb;
  protected final JRadioButton myConfigureAutomaticallyRadioRb;
  private final JRadioButton myConfigureManuallyRb;
  private final Project myProject;
  private final String myConfiguredManuallyPropertyName;
  private boolean myConfiguredManually;

  public NewLinterView(Project project, String toolName, JComponent configurationPanel, String configFileName) {
    // The key suffix is the lowercased tool name with no separator, so toolName "ESLint" gives
    // "js.linters.configure.manually.selectedeslint" and each tool keeps its own stored flag.
    myConfiguredManuallyPropertyName = "js.linters.configure.manually.selected" + StringUtil.toLowerCase(toolName);
    myProject = project;
    myDisabledRb = new JBRadioButton(JavaScriptBundle.message("settings.javascript.linters.autodetect.disabled", toolName));
    myConfigureAutomaticallyRadioRb =
      new JBRadioButton(JavaScriptBundle.message("settings.javascript.linters.autodetect.configure.automatically", toolName));
    myConfigureManuallyRb =
      new JBRadioButton(JavaScriptBundle.message("settings.javascript.linters.autodetect.configure.manually", toolName));

    // The group keeps at most one of the three buttons selected, which the listener and
    // getExtendedState rely on.
    final ButtonGroup group = new ButtonGroup();
    group.add(myDisabledRb);
    group.add(myConfigureAutomaticallyRadioRb);
    group.add(myConfigureManuallyRb);

    final JPanel wrapperPanel = new JPanel(new BorderLayout());

    final JPanel configurationWrap = new JPanel(new BorderLayout(0, 0));
    // Indents the configuration panel by the margin JSLinterUtil computes for the manual button,
    // so it sits under that option.
    configurationWrap.setBorder(JBUI.Borders.emptyLeft(JSLinterUtil.getMarginForRadioButton(myConfigureManuallyRb)));
    configurationWrap.add(configurationPanel, BorderLayout.NORTH);

    String autodetectDescription =
      JavaScriptBundle.message("settings.javascript.linters.autodetect.configure.automatically.help.text",
                               ApplicationNamesInfo.getInstance().getFullProductName(), toolName, configFileName);
    FormBuilder formBuilder = FormBuilder.createFormBuilder()
      .setHorizontalGap(10)
      .setVerticalGap(4)
      .addComponent(myDisabledRb)
      .addComponent(createPanelWithHelpLink(myConfigureAutomaticallyRadioRb, autodetectDescription))
      .addComponent(myConfigureManuallyRb)
      .addComponent(configurationWrap);

    // Subclass rows are appended here, before getPanel builds the form, so they appear below the
    // configuration area.
    addBottomComponents(formBuilder);

    final JPanel mainPanel = formBuilder.getPanel();

    wrapperPanel.add(mainPanel, BorderLayout.NORTH);

    final ItemListener radioButtonListener = e -> {
      // A switch fires DESELECTED for the old button and SELECTED for the new one. Ignoring
      // DESELECTED runs the body once per switch, after the new selection is in place.
      if (e.getStateChange() != ItemEvent.SELECTED) return;
      final boolean enabledChanged = myConfigureManuallyRb.isSelected() || myConfigureAutomaticallyRadioRb.isSelected();
      handleEnabledStatusChanged(enabledChanged);
      final boolean configureManually = myConfigureManuallyRb.isSelected();
      configurationWrap.setVisible(configureManually);
      // True only while the manual button is selected. Choosing disabled or automatic clears it.
      myConfiguredManually = enabledChanged && configureManually;
    };
    myDisabledRb.addItemListener(radioButtonListener);
    myConfigureAutomaticallyRadioRb.addItemListener(radioButtonListener);
    myConfigureManuallyRb.addItemListener(radioButtonListener);

    myPanel = wrapperPanel;
  }

  protected void addBottomComponents(@NotNull FormBuilder formBuilder) {
  }

  @NotNull
  public static JComponent createPanelWithHelpLink(@NotNull JRadioButton rb, @NlsContexts.Tooltip String helpText) {
    // Zero gaps keep the help icon next to the button. The label's own 10-pixel left border
    // supplies the spacing.
    final JPanel rbWrap = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
    rbWrap.add(rb);
    final ContextHelpLabel helpLabel = ContextHelpLabel.create(helpText);
    helpLabel.setBorder(JBUI.Borders.emptyLeft(10));
    rbWrap.add(helpLabel);
    return rbWrap;
  }

  @Nullable
  @Override
  public final JComponent getComponent() {
    return myPanel;
  }

  @Override
  public final void setExtendedState(@NotNull final ExtendedLinterState<TState> state) {
    final TState linterState = state.getState();
    // Disabled takes precedence. Automatic is chosen only for the autodetect package when the
    // stored flag is not set. Every other case falls back to manual.
    if (!state.isEnabled()) {
      myDisabledRb.setSelected(true);
    }
    else if (isValidAutomaticState(linterState) && !getConfiguredManually()) {
      myConfigureAutomaticallyRadioRb.setSelected(true);
      // Assigned explicitly because setSelected on an already selected button fires no item event,
      // so the listener would not update the flag.
      myConfiguredManually = false;
    }
    else {
      myConfigureManuallyRb.setSelected(true);
      myConfiguredManually = true;
    }
    // The subclass state is set after the radio selection, so handleEnabledStatusChanged from the
    // listener runs before setState.
    setState(linterState);
  }

  /**
   * Only the manual-mode flag is compared with its stored value. Changes inside the subclass state
   * are not detected here.
   */
  public boolean isModified() {
    return myConfiguredManually != getConfiguredManually();
  }

  @Override
  @NotNull
  public final ExtendedLinterState<TState> getExtendedState() {
    if (myDisabledRb.isSelected()) {
      // Even when disabled, the current editor state is returned, so the subclass settings survive
      // alongside enabled=false.
      return new ExtendedLinterState<>(false, getState());
    }
    else {
      final boolean automatically = myConfigureAutomaticallyRadioRb.isSelected();
      if (automatically) {
        // In automatic mode the subclass's autodetect state replaces whatever the configuration
        // panel holds.
        return new ExtendedLinterState<>(true, getStateWithConfiguredAutomatically());
      }
      else {
        return new ExtendedLinterState<>(true, getState());
      }
    }
  }

  public void reset() {
    myConfiguredManually = getConfiguredManually();
    // The radio selection is left untouched while the linter is disabled, and only the flag is
    // reloaded.
    if (!myDisabledRb.isSelected()) {
      myConfigureManuallyRb.setSelected(myConfiguredManually);
    }
  }

  public void apply() {
    saveConfiguredManually(myConfiguredManually);
  }

  public static boolean isValidAutomaticState(@NotNull JSNpmLinterState state) {
    // This is an identity comparison with the singleton, so only that exact instance counts as
    // automatic.
    return state.getNodePackageRef() == AutodetectLinterPackage.INSTANCE;
  }

  private void saveConfiguredManually(boolean configuredManually) {
    PropertiesComponent.getInstance(myProject).setValue(myConfiguredManuallyPropertyName, configuredManually);
  }

  private boolean getConfiguredManually() {
    // Defaults to false when nothing is stored, so a project using the autodetect package opens in
    // automatic mode.
    return PropertiesComponent.getInstance(myProject).getBoolean(myConfiguredManuallyPropertyName, false);
  }

  @NotNull
  protected abstract TState getStateWithConfiguredAutomatically();

  protected abstract void handleEnabledStatusChanged(boolean enabled);

  protected abstract void setState(@NotNull TState state);

  @NotNull
  protected abstract TState getState();

}
