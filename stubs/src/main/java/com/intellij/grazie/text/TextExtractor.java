// Stand-in for the grammar-checker plug-in: takes the natural-language texts that a language's elements hold.
package com.intellij.grazie.text;

import com.intellij.psi.PsiElement;

import java.util.Set;

public abstract class TextExtractor {
  /** The text of [root] in one of [allowedDomains]; null when it holds none. */
  protected abstract TextContent buildTextContent(PsiElement root, Set<TextContent.TextDomain> allowedDomains);
}
