/*
 * Registers the npm run configuration type under the id js.build_tools.npm, loads npm's icon
 * lazily, and creates the type's template configuration, named npm.
 */
package com.intellij.lang.javascript.buildTools.npm.rc;

import com.intellij.execution.configurations.ConfigurationTypeUtil;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.execution.configurations.SimpleConfigurationType;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.NotNullLazyValue;
import icons.JavaScriptLanguageIcons;
import org.jetbrains.annotations.NotNull;

public final class NpmConfigurationType extends SimpleConfigurationType {
  public NpmConfigurationType() {
    super("js.build_tools.npm", "npm", null,
          NotNullLazyValue.createValue(() -> JavaScriptLanguageIcons.BuildTools.Npm.Npm_16));
  }

  @Override
  public @NotNull RunConfiguration createTemplateConfiguration(@NotNull Project project) {
    return new NpmRunConfiguration(project, this, "npm");
  }

  /**
   * Finds the registered instance of this type by class; NpmScriptsService uses it when it creates
   * configurations.
   */
  public static @NotNull NpmConfigurationType getInstance() {
    return ConfigurationTypeUtil.findConfigurationType(NpmConfigurationType.class);
  }
}
