/*
 * Defines the gulp run configuration type with a fixed ID, the name "Gulp.js", no description and
 * the gulp icon, loaded lazily; new configurations are copied from a template named "Gulp.js".
 */
package com.intellij.lang.javascript.buildTools.gulp.rc;

import com.intellij.execution.configurations.ConfigurationTypeUtil;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.execution.configurations.SimpleConfigurationType;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.NotNullLazyValue;
import icons.JavaScriptLanguageIcons;
import org.jetbrains.annotations.NotNull;

public final class GulpConfigurationType extends SimpleConfigurationType {
  public GulpConfigurationType() {
    super("js.build_tools.gulp", "Gulp.js", null, NotNullLazyValue.createValue(() -> JavaScriptLanguageIcons.BuildTools.Gulp.Gulp));
  }

  @Override
  public @NotNull RunConfiguration createTemplateConfiguration(@NotNull Project project) {
    return new GulpRunConfiguration(project, this, "Gulp.js");
  }

  public static @NotNull GulpConfigurationType getInstance() {
    // Finds the instance the platform registered, by class, rather than creating one.
    return ConfigurationTypeUtil.findConfigurationType(GulpConfigurationType.class);
  }
}
