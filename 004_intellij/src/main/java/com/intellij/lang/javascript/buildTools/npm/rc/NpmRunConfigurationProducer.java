/*
 * Turns a caret position inside an entry of a package.json "scripts" object into npm run-script
 * settings, and checks whether an existing configuration already matches that position. Both the
 * setup and the match paths build settings through the same helper. That helper finds the PSI
 * element, its package.json file and the enclosing script property, then overlays the path, the
 * command and that single script name onto the configuration's current settings. Matching itself
 * is handed to NpmScriptsService.
 */
package com.intellij.lang.javascript.buildTools.npm.rc;

import com.intellij.execution.Location;
import com.intellij.execution.actions.ConfigurationContext;
import com.intellij.execution.actions.LazyRunConfigurationProducer;
import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.configurations.ConfigurationTypeUtil;
import com.intellij.json.psi.JsonFile;
import com.intellij.json.psi.JsonProperty;
import com.intellij.lang.javascript.buildTools.npm.NpmScriptsService;
import com.intellij.lang.javascript.buildTools.npm.PackageJsonCommonUtil;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;

import java.util.Collections;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Generates Run Configuration from "scripts" section in package.json file.
 */
public final class NpmRunConfigurationProducer extends LazyRunConfigurationProducer<NpmRunConfiguration> {
  @Override
  public @NotNull ConfigurationFactory getConfigurationFactory() {
    ConfigurationFactory factory = ConfigurationTypeUtil.findConfigurationType(NpmConfigurationType.class);
    return factory;
  }

  @Override
  protected boolean setupConfigurationFromContext(@NotNull NpmRunConfiguration configuration,
                                                  @NotNull ConfigurationContext context,
                                                  @NotNull Ref<PsiElement> sourceElement) {
    // Passing the caller's ref lets the helper record the script property as the source element; a
    // null result means the context is not inside a script entry, so no configuration is offered.
    NpmRunSettings runSettings = createRunSettingsFromContext(configuration.getRunSettings(), context, sourceElement);
    if (runSettings == null) {
      return false;
    }
    setupConfigurationFromSettings(configuration, runSettings);
    return true;
  }

  @Override
  public boolean isConfigurationFromContext(@NotNull NpmRunConfiguration configuration, @NotNull ConfigurationContext context) {
    // A null ref is passed because matching only needs the derived settings and must not change
    // any source element.
    NpmRunSettings thisRunSettings = createRunSettingsFromContext(configuration.getRunSettings(), context, null);
    if (thisRunSettings == null) {
      return false;
    }
    return NpmScriptsService.getInstance(configuration.getProject()).isConfigurationMatched(configuration, thisRunSettings);
  }

  /**
   * The settings are replaced first and the name is regenerated afterwards, so the generated name
   * is produced after the new settings are in place.
   */
  public static void setupConfigurationFromSettings(@NotNull NpmRunConfiguration configuration, @NotNull NpmRunSettings runSettings) {
    configuration.setRunSettings(runSettings);
    configuration.setGeneratedName();
  }

  private static @Nullable NpmRunSettings createRunSettingsFromContext(@NotNull NpmRunSettings templateRunSettings,
                                                                      @NotNull ConfigurationContext context,
                                                                      @Nullable Ref<PsiElement> sourceElement) {
    PsiElement element = getElement(context);
    // Stale PSI from an edited or closed file is rejected here, before any tree walking.
    if (element == null || !element.isValid()) return null;

    JsonFile psiPackageJson = PackageJsonCommonUtil.getContainingPackageJsonFile(element);
    if (psiPackageJson == null) return null;

    VirtualFile virtualPackageJson = psiPackageJson.getVirtualFile();
    // A virtual file is needed because the stored package.json path comes from it; PSI with no
    // backing file cannot produce a path.
    if (virtualPackageJson == null) return null;

    JsonProperty scriptProperty = findContainingScriptProperty(element);
    if (scriptProperty == null) return null;

    // Starting from the template keeps whatever else the configuration already holds; only the
    // package.json path, the command and the script list are overwritten.
    NpmRunSettings.Builder builder = templateRunSettings.toBuilder();
    builder.setPackageJsonPath(virtualPackageJson.getPath());
    builder.setCommand(NpmCommand.RUN_SCRIPT);
    // Exactly one script is recorded: the one whose entry encloses the caret.
    builder.setScriptNames(Collections.singletonList(scriptProperty.getName()));
    if (sourceElement != null) {
      sourceElement.set(scriptProperty);
    }
    return builder.build();
  }

  private static @Nullable PsiElement getElement(@NotNull ConfigurationContext context) {
    Location location = context.getLocation();
    return location != null ? location.getPsiElement() : null;
  }

  private static @Nullable JsonProperty findContainingScriptProperty(@NotNull PsiElement element) {
    JsonProperty scriptProperty = PackageJsonCommonUtil.findContainingProperty(element);
    JsonProperty scriptsProperty = PackageJsonCommonUtil.findContainingTopLevelProperty(scriptProperty);
    // For a caret inside "build": "tsc" under "scripts", the nearest property is "build" and its
    // top-level ancestor is "scripts", so "build" is returned. For a caret on the "scripts" key
    // itself, both lookups give the same property, and null is returned.
    if (scriptsProperty != null && "scripts".equals(scriptsProperty.getName()) && scriptProperty != scriptsProperty) {
      return scriptProperty;
    }
    return null;
  }
}
