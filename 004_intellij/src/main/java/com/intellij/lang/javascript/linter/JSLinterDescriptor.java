/*
 * Describes a linter to the IDE: its display name, optional package and package.json section
 * names, and capability flags, plus switching the linter on or off in a project. Enabling and
 * disabling both go through the project-service configuration whose class getConfigurationClass
 * returns, so the descriptor keeps no per-project state itself.
 */
package com.intellij.lang.javascript.linter;

import com.intellij.javascript.nodejs.PackageJsonData;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.Project;
import com.intellij.util.concurrency.ThreadingAssertions;
import com.intellij.util.concurrency.annotations.RequiresEdt;

import java.util.Collection;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class JSLinterDescriptor {
  /**
   * Implementations are found by looking up this extension point name.
   */
  public static final ExtensionPointName< JSLinterDescriptor > EP_NAME =
    ExtensionPointName.create("com.intellij.JavaScript.linter.descriptor");

  public abstract @Nls @NotNull String getDisplayName();

  public @Nullable String packageName() {
    return null;
  }

  public boolean supportsMultipleRoots() {
    return false;
  }

  public @Nullable String packageJsonSectionName() {
    return null;
  }

  @SuppressWarnings("unused")
  public boolean hasConfigFiles(@NotNull Project project) {return false;}

  public boolean isGuesserLogEnabled() {
    return true;
  }

  /**
   * @return {@code true} if the linter was not enabled before and has been enabled by this call
   */
  public boolean enable(@NotNull Project project, Collection< PackageJsonData> packageJsonFiles) {
    JSLinterConfiguration<?> configuration = JSLinterConfiguration.getInstance(project, getConfigurationClass());
    // Returns false without touching the configuration when the linter is already on, so a
    // repeated call reports no change.
    if (configuration.isEnabled()) {
      return false;
    }
    configuration.setEnabled(true);
    return true;
  }

  @RequiresEdt
  public void importSettings(@NotNull Project project, @NotNull JSLinterGuesser.EnableCase enableCase) {
    // The default does nothing beyond asserting that it runs on the event dispatch thread; a call
    // from any other thread fails here.
    ThreadingAssertions.assertEventDispatchThread();
  }

  public void disable(@NotNull Project project) {
    JSLinterConfiguration<?> configuration = JSLinterConfiguration.getInstance(project, getConfigurationClass());
    configuration.setEnabled(false);
  }

  /**
   * The class is passed to JSLinterConfiguration.getInstance, which fetches it with
   * project.getService, so it has to be available as a project service.
   */
  public abstract @NotNull Class<? extends JSLinterConfiguration> getConfigurationClass();
}
