package com.intellij.lang.javascript.findUsages;

import com.intellij.lang.cacheBuilder.DefaultWordsScanner;
import com.intellij.lang.javascript.DialectOptionHolder;
import com.intellij.lang.javascript.JSElementTypes;
import com.intellij.lang.javascript.JSFlexAdapter;
import com.intellij.lang.javascript.JSTokenTypes;
import com.intellij.psi.tree.TokenSet;

import org.jetbrains.annotations.NotNull;

/**
 * Splits JavaScript text of a dialect into words for find usages: identifiers are code, and the
 * words of comments and of string and template literals are kept as such.
 */
public class JSWordsScanner extends DefaultWordsScanner {
  public JSWordsScanner(@NotNull DialectOptionHolder optionHolder) {
    // Only identifiers count as code words. Template parts join the string literals so that the
    // text of template literals is scanned like string contents.
    super(new JSFlexAdapter(optionHolder, false), TokenSet.create(JSTokenTypes.IDENTIFIER), JSElementTypes.COMMENTS,
          TokenSet.orSet(JSTokenTypes.STRING_LITERALS, TokenSet.create(JSTokenTypes.STRING_TEMPLATE_PART)));
  }
}
