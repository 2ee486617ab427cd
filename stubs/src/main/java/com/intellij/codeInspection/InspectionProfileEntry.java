// Stand-in for the host platform: what the inspections share; here, the suppressors that may switch one off at an element.
package com.intellij.codeInspection;

import com.intellij.lang.Language;
import com.intellij.lang.LanguageExtension;
import com.intellij.psi.PsiElement;

import java.util.List;

public final class InspectionProfileEntry {
  private static final LanguageExtension<InspectionSuppressor> SUPPRESSORS = new LanguageExtension<>("com.intellij.lang.inspectionSuppressor");

  private InspectionProfileEntry() {
  }

  /** The suppressors registered for the language of [element]. */
  public static List<InspectionSuppressor> getSuppressors(PsiElement element) {
    Language language = element.getLanguage();
    return language == null ? List.of() : SUPPRESSORS.allForLanguage(language);
  }
}
