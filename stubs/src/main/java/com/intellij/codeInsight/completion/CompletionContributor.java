// Stand-in for the host platform: gives completion items for a language; the providers it extends run where their place pattern accepts the element at the caret.
package com.intellij.codeInsight.completion;

import com.intellij.lang.Language;
import com.intellij.lang.LanguageExtension;
import com.intellij.patterns.ElementPattern;
import com.intellij.util.ProcessingContext;

import java.util.ArrayList;
import java.util.List;

public abstract class CompletionContributor {
  private static final LanguageExtension<CompletionContributor> EP = new LanguageExtension<>("com.intellij.completion.contributor");

  private record Registration(CompletionType type, ElementPattern<?> place, CompletionProvider<CompletionParameters> provider) {
  }

  private final List<Registration> myProviders = new ArrayList<>();

  /** [provider] runs for completion of [type] (any, when null) where [place] accepts the element at the caret. */
  public final void extend(CompletionType type, ElementPattern<?> place, CompletionProvider<CompletionParameters> provider) {
    myProviders.add(new Registration(type, place, provider));
  }

  public void fillCompletionVariants(CompletionParameters parameters, CompletionResultSet result) {
    for (Registration registration : myProviders) {
      if (registration.type() != null && registration.type() != parameters.getCompletionType()) continue;
      ProcessingContext context = new ProcessingContext();
      if (!registration.place().accepts(parameters.getPosition(), context)) continue;
      registration.provider().addCompletionVariants(parameters, context, result);
      if (result.isStopped()) return;
    }
  }

  /** The contributors registered for [language] or a language it is a dialect of, in their order. */
  public static List<CompletionContributor> forLanguage(Language language) {
    return EP.allForLanguage(language);
  }
}
