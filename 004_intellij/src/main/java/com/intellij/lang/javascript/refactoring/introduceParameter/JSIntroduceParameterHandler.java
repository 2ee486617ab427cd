package com.intellij.lang.javascript.refactoring.introduceParameter;

import com.intellij.lang.ASTNode;
import com.intellij.lang.javascript.JSTokenTypes;
import com.intellij.lang.javascript.psi.JSBlockStatement;
import com.intellij.lang.javascript.psi.JSFunction;
import com.intellij.lang.javascript.psi.JSStatement;
import com.intellij.lang.javascript.psi.impl.JSPsiElementFactory;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Introduces a parameter into a function.
 */
public final class JSIntroduceParameterHandler {
  private JSIntroduceParameterHandler() {
  }

  /**
   * Gives the optional parameter [name] of [function] the value [defaultValue] when a call leaves it
   * out, by a statement in the body (for dialects without parameter initializers): before [anchor], or
   * first in the body.
   */
  public static void addOptionalParameterInitializer(@NotNull JSFunction function, @NotNull String name, @NotNull String defaultValue,
                                                     @Nullable JSStatement anchor) {
    JSBlockStatement block = function.getBlock();
    if (block == null) return;
    JSStatement statement = JSPsiElementFactory.createJSStatement("if (" + name + " === undefined) " + name + " = " + defaultValue + ";", function);
    if (anchor != null) {
      block.addBefore(statement, anchor);
      return;
    }
    ASTNode lBrace = block.getNode().findChildByType(JSTokenTypes.LBRACE);
    if (lBrace != null) {
      block.addAfter(statement, lBrace.getPsi());
    }
    else {
      block.addBefore(statement, block.getFirstChild());
    }
  }
}
