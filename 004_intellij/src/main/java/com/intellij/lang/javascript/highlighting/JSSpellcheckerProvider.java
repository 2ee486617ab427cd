package com.intellij.lang.javascript.highlighting;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.psi.PsiElement;
import com.intellij.spellchecker.tokenizer.Tokenizer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Lets a framework say how the JavaScript spell checker reads an element, before the JavaScript rules do.
 */
public interface JSSpellcheckerProvider {
  /**
   * Frameworks register their providers in plugin descriptors under this name. Renaming it leaves
   * every registration unfound.
   */
  ExtensionPointName<JSSpellcheckerProvider> EP = ExtensionPointName.create("JavaScript.spellcheckerProvider");

  /** The tokenizer for [element]; null leaves it to the next provider and then to the JavaScript rules. */
  @Nullable Tokenizer getTokenizer(@NotNull PsiElement element);
}
