package com.intellij.lang.javascript.linter;

import com.intellij.codeInsight.daemon.HighlightDisplayKey;
import com.intellij.codeInspection.LocalInspectionTool;
import com.intellij.openapi.project.Project;
import com.intellij.profile.codeInspection.InspectionProjectProfileManager;
import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The inspection that shows a linter's problems; whether the linter runs is whether the project's inspection profile
 * turns this inspection on.
 */
public abstract class JSLinterInspection extends LocalInspectionTool {
  public static boolean isToolEnabled(@NotNull Project project,
                                      @NotNull Class<? extends JSLinterInspection> inspectionClass,
                                      @Nullable PsiElement element) {
    HighlightDisplayKey key = getHighlightDisplayKeyByClass(inspectionClass);
    return key != null && InspectionProjectProfileManager.getInstance(project).getCurrentProfile().isToolEnabled(key, element);
  }

  public static void setToolEnabled(@NotNull Project project,
                                    @NotNull Class<? extends JSLinterInspection> inspectionClass,
                                    boolean enabled) {
    InspectionProjectProfileManager.getInstance(project).getCurrentProfile().setToolEnabled(getShortName(inspectionClass), enabled);
  }

  public static @Nullable HighlightDisplayKey getHighlightDisplayKeyByClass(@NotNull Class<? extends JSLinterInspection> inspectionClass) {
    return HighlightDisplayKey.find(getShortName(inspectionClass));
  }

  /** The inspection's short name: its class name without the "Inspection" suffix. */
  private static @NotNull String getShortName(@NotNull Class<? extends JSLinterInspection> inspectionClass) {
    String name = inspectionClass.getSimpleName();
    return name.endsWith("Inspection") ? name.substring(0, name.length() - "Inspection".length()) : name;
  }
}
