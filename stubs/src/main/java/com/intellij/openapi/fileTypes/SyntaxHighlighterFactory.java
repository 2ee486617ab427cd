// Stand-in for the host platform: makes a language's highlighter; the factories are the
// `lang.syntaxHighlighterFactory` extensions registered for the language.
package com.intellij.openapi.fileTypes;

import com.intellij.lang.Language;
import com.intellij.lang.LanguageExtension;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.List;

public abstract class SyntaxHighlighterFactory {
  private static final LanguageExtension<SyntaxHighlighterFactory> LANGUAGE_FACTORY =
    new LanguageExtension<>("com.intellij.lang.syntaxHighlighterFactory");

  public abstract SyntaxHighlighter getSyntaxHighlighter(Project project, VirtualFile virtualFile);

  /** The highlighter of the first factory registered for [language], or null when there is none. */
  public static SyntaxHighlighter getSyntaxHighlighter(Language language, Project project, VirtualFile file) {
    List<SyntaxHighlighterFactory> factories = LANGUAGE_FACTORY.allForLanguage(language);
    return factories.isEmpty() ? null : factories.get(0).getSyntaxHighlighter(project, file);
  }
}
