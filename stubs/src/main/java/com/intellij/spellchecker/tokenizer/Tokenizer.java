// Stand-in for the host platform: splits the text of an element into the words that the spell checker reads.
package com.intellij.spellchecker.tokenizer;

import com.intellij.psi.PsiElement;

public abstract class Tokenizer<T extends PsiElement> {
}
