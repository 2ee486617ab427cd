package com.intellij.lang.javascript.ecmascript6;

import com.intellij.lang.ecmascript6.psi.ES6ComputedName;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSPsiNamedElementBase;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptEnum;
import com.intellij.lang.javascript.psi.ecmal4.JSClass;
import com.intellij.lang.javascript.psi.resolve.JSResolveUtil;
import com.intellij.lang.javascript.psi.util.JSStubBasedPsiTreeUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Types and declarations of the keys that TypeScript members are named by, `[KEY]`.
 */
public final class TypeScriptLiteralKeyUtil {
  private TypeScriptLiteralKeyUtil() {
  }

  /** The type of the expression in the brackets of [name], or null. */
  @Nullable
  public static JSType getTypeForComputedPropExpression(@NotNull ES6ComputedName name) {
    JSExpression expression = PsiTreeUtil.getChildOfType(name, JSExpression.class);
    return expression == null ? null : JSResolveUtil.getExpressionJSType(expression);
  }

  /**
   * What a qualified name such as `Keys.A` names at [location]: its first part resolved in the scopes around the location,
   * each further part a member of the class, enum or other element that the part before names; null when a part is not found.
   */
  @Nullable
  public static PsiElement resolveElementInScopeByQualifiedName(@NotNull String qualifiedName, @NotNull PsiElement location) {
    List<String> parts = StringUtil.split(qualifiedName, ".");
    if (parts.isEmpty()) return null;
    // Only the first part is resolved by scope; the rest are looked up as members.
    PsiElement current = JSStubBasedPsiTreeUtil.resolveLocally(parts.get(0), location);
    // The walk stops at the first part that is not found, and null is returned.
    for (int i = 1; i < parts.size() && current != null; i++) {
      current = findMember(current, parts.get(i));
    }
    return current;
  }

  @Nullable
  private static PsiElement findMember(@NotNull PsiElement owner, @NotNull String name) {
    // A class is searched through its members and an enum through its fields; any other element
    // only through its direct children.
    PsiElement[] members = owner instanceof JSClass aClass ? aClass.getMembers()
                           : owner instanceof TypeScriptEnum anEnum ? anEnum.getFields()
                           : owner.getChildren();
    for (PsiElement member : members) {
      // When several members have the name, the first one wins.
      if (member instanceof JSPsiNamedElementBase named && name.equals(named.getName())) return member;
    }
    return null;
  }
}
