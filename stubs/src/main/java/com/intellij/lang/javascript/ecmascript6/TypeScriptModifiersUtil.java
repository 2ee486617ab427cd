// Stand-in for the JavaScript language core: the rules of TypeScript's modifier keywords; here those of their order
// (the compiler's "modifier already seen" checks).
package com.intellij.lang.javascript.ecmascript6;

import com.intellij.lang.ASTNode;
import com.intellij.lang.javascript.JSTokenTypes;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;

import java.util.Set;

public final class TypeScriptModifiersUtil {
  private TypeScriptModifiersUtil() {
  }

  /** Whether [type] is `public`, `private` or `protected`. */
  public static boolean isAccessibilityModifier(IElementType type) {
    return type == JSTokenTypes.PUBLIC_KEYWORD || type == JSTokenTypes.PRIVATE_KEYWORD || type == JSTokenTypes.PROTECTED_KEYWORD;
  }

  /**
   * What is wrong with the modifier [node] of [owner], or null: a second accessibility modifier, or a modifier written
   * twice ([seenModifiers] holds those before it, and takes this one).
   */
  public static String validateModifiers(PsiElement owner, boolean isTopLevel, boolean accessModifierFound, Set<IElementType> seenModifiers,
                                         ASTNode node, IElementType elementType) {
    if (isAccessibilityModifier(elementType) && accessModifierFound) return "Accessibility modifier already seen.";
    if (!seenModifiers.add(elementType)) return "'" + node.getText() + "' modifier already seen.";
    return null;
  }
}
