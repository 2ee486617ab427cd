// Stand-in for the Markdown plug-in: tells the language of the code in a fence from its info string, and back.
package org.intellij.plugins.markdown.injection;

import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.lang.Language;
import com.intellij.psi.PsiElement;

import java.util.List;

public interface CodeFenceLanguageProvider {
  Language getLanguageByInfoString(String infoString);

  String getInfoStringForLanguage(Language language, PsiElement element);

  List<LookupElement> getCompletionVariantsForInfoString(CompletionParameters parameters);
}
