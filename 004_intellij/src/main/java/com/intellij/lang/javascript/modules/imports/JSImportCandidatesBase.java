package com.intellij.lang.javascript.modules.imports;

import com.intellij.lang.javascript.modules.JSImportPlaceInfo;
import com.intellij.lang.javascript.modules.imports.providers.JSImportCandidatesProvider;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;

/**
 * A candidates provider bound to the place that its candidates are looked up for.
 */
public abstract class JSImportCandidatesBase implements JSImportCandidatesProvider {
  protected final @NotNull JSImportPlaceInfo myPlaceInfo;

  protected JSImportCandidatesBase(@NotNull JSImportPlaceInfo placeInfo) {
    myPlaceInfo = placeInfo;
  }

  public @NotNull Project getProject() {
    return myPlaceInfo.getProject();
  }
}
