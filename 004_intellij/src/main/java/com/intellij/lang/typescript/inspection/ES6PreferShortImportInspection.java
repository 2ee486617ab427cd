package com.intellij.lang.typescript.inspection;

import com.intellij.codeInsight.daemon.HighlightDisplayKey;
import com.intellij.lang.ecmascript6.psi.ES6FromClause;
import com.intellij.profile.codeInspection.InspectionProjectProfileManager;

import org.jetbrains.annotations.NotNull;

/**
 * The preference for short imports: a relative import path where a shorter one reaches the same module.
 */
public class ES6PreferShortImportInspection {
  /** Whether the inspection is on in the project's profile for [clause] and [importText] is a relative path it looks at. */
  public static boolean isInspectionAvailable(@NotNull ES6FromClause clause, @NotNull String importText) {
    // The prefix check runs first, so non-relative paths skip the profile lookup. "./a" and "../a"
    // pass; "lodash" does not.
    return importText.startsWith(".") &&
           InspectionProjectProfileManager.getInstance(clause.getProject()).getCurrentProfile()
             .isToolEnabled(HighlightDisplayKey.find("ES6PreferShortImport"), clause);
  }
}
