// Stand-in for the host platform: the `lang.namesValidator` extensions, each telling one language's identifiers.
package com.intellij.lang;

import com.intellij.lang.refactoring.NamesValidator;
import com.intellij.openapi.project.Project;

public final class LanguageNamesValidation extends LanguageExtension<NamesValidator> {
  public static final LanguageNamesValidation INSTANCE = new LanguageNamesValidation();

  private LanguageNamesValidation() {
    super("com.intellij.lang.namesValidator");
  }

  /** Whether [name] is an identifier of [language], as its validator tells; no for a language with none. */
  public static boolean isIdentifier(Language language, String name, Project project) {
    NamesValidator validator = INSTANCE.forLanguage(language);
    return validator != null && validator.isIdentifier(name, project);
  }
}
