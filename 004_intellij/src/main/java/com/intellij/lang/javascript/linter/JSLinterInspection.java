package com.intellij.lang.javascript.linter;

import com.intellij.codeInsight.daemon.HighlightDisplayKey;
import com.intellij.codeInspection.LocalInspectionTool;
import com.intellij.lang.annotation.HighlightSeverity;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.util.Key;
import com.intellij.profile.codeInspection.InspectionProjectProfileManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The inspection that shows a linter's problems; whether the linter runs is whether the project's inspection profile
 * turns this inspection on.
 */
public abstract class JSLinterInspection extends LocalInspectionTool {
  /**
   * Per project, one service per inspection class; a later setInspectionService replaces the
   * entry.
   */
  private static final Key<Map<Class<? extends JSLinterInspection>, Disposable>> SERVICES = Key.create("JSLinterInspection.services");

  public static boolean isToolEnabled(@NotNull Project project,
                                      @NotNull Class<? extends JSLinterInspection> inspectionClass,
                                      @Nullable PsiElement element) {
    HighlightDisplayKey key = getHighlightDisplayKeyByClass(inspectionClass);
    // An inspection with no registered key counts as disabled; the element lets the profile answer
    // for that file's scope.
    return key != null && InspectionProjectProfileManager.getInstance(project).getCurrentProfile().isToolEnabled(key, element);
  }

  public static void setToolEnabled(@NotNull Project project,
                                    @NotNull Class<? extends JSLinterInspection> inspectionClass,
                                    boolean enabled) {
    // Changes the project's current profile, found by short name.
    InspectionProjectProfileManager.getInstance(project).getCurrentProfile().setToolEnabled(getShortName(inspectionClass), enabled);
  }

  /** Keeps the service that runs the inspection's linter in the project, so that a disabled inspection can stop it. */
  public static void setInspectionService(@NotNull Project project,
                                          @NotNull Class<? extends JSLinterInspection> inspectionClass,
                                          @NotNull Disposable service) {
    Map<Class<? extends JSLinterInspection>, Disposable> services = project.getUserData(SERVICES);
    if (services == null) {
      services = new ConcurrentHashMap<>();
      project.putUserData(SERVICES, services);
    }
    services.put(inspectionClass, service);
  }

  /** Stops the service that runs the inspection's linter in the project, if one was started. */
  public static void ensureInspectionServiceStopped(@NotNull Project project, @NotNull Class<? extends JSLinterInspection> inspectionClass) {
    Map<Class<? extends JSLinterInspection>, Disposable> services = project.getUserData(SERVICES);
    // Removed before it is disposed, so a second call finds nothing and disposes only once.
    Disposable service = services != null ? services.remove(inspectionClass) : null;
    if (service != null) {
      Disposer.dispose(service);
    }
  }

  /** The severity the linter gave the error; without one, the level the inspection is registered with. */
  public static @NotNull HighlightSeverity getSeverityForError(@Nullable HighlightSeverity linterSeverity,
                                                              @NotNull PsiFile file,
                                                              @NotNull Class<? extends JSLinterInspection> inspectionClass) {
    if (linterSeverity != null) {
      return linterSeverity;
    }
    // Information level stays INFORMATION; any other level becomes WARNING, so an ERROR-level
    // inspection still reports linter problems as warnings.
    return InspectionProjectProfileManager.isInformationLevel(getShortName(inspectionClass), file)
           ? HighlightSeverity.INFORMATION
           : HighlightSeverity.WARNING;
  }

  public static @Nullable HighlightDisplayKey getHighlightDisplayKeyByClass(@NotNull Class<? extends JSLinterInspection> inspectionClass) {
    // Null when no inspection with that short name is registered.
    return HighlightDisplayKey.find(getShortName(inspectionClass));
  }

  /** The inspection's short name: its class name without the "Inspection" suffix. */
  private static @NotNull String getShortName(@NotNull Class<? extends JSLinterInspection> inspectionClass) {
    String name = inspectionClass.getSimpleName();
    // FooInspection gives Foo; a name without the suffix is used whole.
    return name.endsWith("Inspection") ? name.substring(0, name.length() - "Inspection".length()) : name;
  }
}
