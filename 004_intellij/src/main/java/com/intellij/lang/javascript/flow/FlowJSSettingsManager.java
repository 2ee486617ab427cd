/*
 * Project-level service that persists one FlowJSSettings in the workspace file and decides whether
 * Flow type checking applies. The static checks first need a non-empty path, the type-checking
 * switch, and a Flow language level set project-wide or in any dialect mapping. Only then do they
 * test the given file's dialect. getFlowExecutable and areOtherServicesEnabled build on these
 * checks, and every static helper reads the current state through getInstance.
 */
package com.intellij.lang.javascript.flow;

import com.intellij.lang.javascript.DialectDetector;
import com.intellij.lang.javascript.dialects.JSDialectsMappings;
import com.intellij.lang.javascript.dialects.JSLanguageLevel;
import com.intellij.lang.javascript.settings.JSRootConfiguration;
import com.intellij.openapi.components.PersistentStateComponent;
import com.intellij.openapi.components.Service;
import com.intellij.openapi.components.State;
import com.intellij.openapi.components.Storage;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Service(Service.Level.PROJECT)
@State(name = "JsFlowSettings", storages = @Storage("$WORKSPACE_FILE$"))
public final class FlowJSSettingsManager implements PersistentStateComponent<FlowJSSettings> {
  /**
   * loadState replaces this object wholesale, and volatile makes the new one visible to other
   * threads. getState and getRawSettings return this same instance, so setters called on it change
   * what gets saved.
   */
  @NotNull
  private volatile FlowJSSettings myFlowSettings = new FlowJSSettings();

  @NotNull
  @Override
  public FlowJSSettings getState() {
    return myFlowSettings;
  }

  @Override
  public void loadState(@NotNull FlowJSSettings state) {
    myFlowSettings = state;
  }

  @NotNull
  public FlowJSSettings getRawSettings() {
    return myFlowSettings;
  }

  /**
   * True when Flow is the project's language level or appears as a value in any dialect mapping.
   */
  private static boolean hasFlowVersionConfigured(@NotNull Project project) {
    return JSRootConfiguration.getInstance(project).getLanguageLevel() == JSLanguageLevel.FLOW ||
           JSDialectsMappings.getInstance(project).getMappings().containsValue(JSLanguageLevel.FLOW.getId());
  }

  /**
   * A null file checks only the project configuration; any other file must also be detected as a
   * Flow dialect.
   */
  public static boolean isTypeCheckingEnabled(@Nullable PsiFile file, @NotNull Project project) {
    return isTypeCheckingConfigured(project) && (file == null || DialectDetector.isFlow(file));
  }

  public static boolean isTypeCheckingEnabled(@Nullable VirtualFile file, @NotNull Project project) {
    if (!isTypeCheckingConfigured(project)) {
      return false;
    }
    if (file == null) {
      return true;
    }
    // A virtual file with no PSI counterpart is accepted without a dialect test.
    PsiFile psiFile = PsiManager.getInstance(project).findFile(file);
    return psiFile == null || DialectDetector.isFlow(psiFile);
  }

  private static boolean isTypeCheckingConfigured(@NotNull Project project) {
    FlowJSSettings settings = getInstance(project).getRawSettings();
    // A null executable here means the stored path is empty.
    return settings.getFlowExecutable() != null && settings.isTypeCheckingEnabled() && hasFlowVersionConfigured(project);
  }

  @Nullable
  public static FlowJSSettings.FlowJSExecutable getFlowExecutable(@Nullable VirtualFile file, @NotNull Project project) {
    // Callers get null both for an unconfigured project and for a file that is not Flow.
    if (!isTypeCheckingEnabled(file, project)) {
      return null;
    }
    return getInstance(project).getRawSettings().getFlowExecutable();
  }

  public static boolean areOtherServicesEnabled(@NotNull PsiFile file) {
    Project project = file.getProject();
    return isTypeCheckingEnabled(file, project) && getInstance(project).getRawSettings().isOtherServicesEnabled();
  }

  public static boolean isAutoSaveEnabled(@NotNull Project project) {
    return getInstance(project).getRawSettings().isAutoSaveEnabled();
  }

  public static FlowJSSettingsManager getInstance(@NotNull Project project) {
    return project.getService(FlowJSSettingsManager.class);
  }
}
