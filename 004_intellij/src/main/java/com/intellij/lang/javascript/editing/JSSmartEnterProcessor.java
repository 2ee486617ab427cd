package com.intellij.lang.javascript.editing;

import com.intellij.lang.ASTNode;
import com.intellij.lang.javascript.JSTokenTypes;
import com.intellij.lang.javascript.psi.ecmal4.JSClass;
import com.intellij.openapi.editor.Editor;

import org.jetbrains.annotations.NotNull;

/**
 * Completes unfinished JavaScript constructs as the smart-enter action does.
 */
public class JSSmartEnterProcessor {
  /**
   * Closes the body of a class-like declaration in the editor's document: a missing closing brace
   * is added at its end, and a missing body as {}.
   */
  public static void fixClassLikeBraces(@NotNull Editor editor, @NotNull JSClass clazz) {
    ASTNode node = clazz.getNode();
    // A class that already has a closing brace is left alone.
    if (node.findChildByType(JSTokenTypes.RBRACE) != null) return;
    String missing = node.findChildByType(JSTokenTypes.LBRACE) == null ? "{}" : "}";
    // The text goes at the class's end offset, so the braces follow whatever the class text ends
    // with.
    editor.getDocument().insertString(clazz.getTextRange().getEndOffset(), missing);
  }
}
