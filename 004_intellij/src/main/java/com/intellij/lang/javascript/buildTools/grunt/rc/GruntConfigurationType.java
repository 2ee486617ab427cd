/*
 * Defines the Grunt run configuration type with a fixed ID, the name "Grunt.js", no description
 * and the Grunt icon; new configurations are copied from a template named "Grunt.js".
 */
package com.intellij.lang.javascript.buildTools.grunt.rc;

import com.intellij.execution.configurations.ConfigurationTypeUtil;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.execution.configurations.SimpleConfigurationType;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.NotNullLazyValue;
import icons.JavaScriptLanguageIcons;
import org.jetbrains.annotations.NotNull;

public final class GruntConfigurationType extends SimpleConfigurationType {
  public GruntConfigurationType() {
    // The icon sits behind a lazy value, so it is loaded only when first asked for.
    super("js.build_tools.grunt", "Grunt.js", null, NotNullLazyValue.createValue(() -> JavaScriptLanguageIcons.BuildTools.Grunt.Grunt));
  }

  @Override
  public @NotNull RunConfiguration createTemplateConfiguration(@NotNull Project project) {
    return new GruntRunConfiguration(project, this, "Grunt.js");
  }

  public static @NotNull GruntConfigurationType getInstance() {
    return ConfigurationTypeUtil.findConfigurationType(GruntConfigurationType.class);
  }
}
