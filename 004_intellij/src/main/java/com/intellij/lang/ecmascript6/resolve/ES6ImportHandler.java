package com.intellij.lang.ecmascript6.resolve;

import com.intellij.lang.ecmascript6.psi.ES6ExportDefaultAssignment;
import com.intellij.lang.javascript.psi.JSElement;
import com.intellij.lang.javascript.psi.JSVarStatement;
import com.intellij.lang.javascript.psi.ecmal4.JSAttributeList;
import com.intellij.lang.javascript.psi.ecmal4.JSAttributeListOwner;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiNamedElement;

import java.util.Objects;

import org.jetbrains.annotations.Nullable;

/**
 * Tells how ES6 declarations are exported: by an `export` modifier (with `default`) on the declaration or on the
 * statement that holds it, or by name in an `export default name` statement of its module.
 */
public final class ES6ImportHandler {
  private ES6ImportHandler() {
  }

  /** Whether [element] carries an `export` modifier, on itself or its statement. */
  public static boolean isExported(@Nullable PsiElement element) {
    return hasModifiers(element, false);
  }

  /** Whether [element] carries `export default`. */
  public static boolean isExportedWithDefault(@Nullable PsiElement element) {
    return hasModifiers(element, true);
  }

  public static boolean checkExportedOrCalculate(@Nullable PsiElement element) {
    return isExported(element);
  }

  public static boolean checkExportedWithDefaultOrCalculate(@Nullable PsiElement element) {
    return isExportedWithDefault(element);
  }

  /** Whether [element] is exported from an external module. */
  public static boolean isExternalModuleExport(@Nullable JSElement element) {
    // An exported element outside any external module, for example in a plain script or an
    // unquoted namespace, yields false.
    return isExported(element) && ES6PsiUtil.findExternalModule(element) != null;
  }

  /** Whether [element] is exported by a modifier, with or without `default`, or named by `export default` in its scope. */
  public static boolean isExportedWithNameOrDefaultOrAssignment(@Nullable PsiElement element) {
    if (isExported(element)) return true;
    // Without a name the element cannot be named by `export default name`.
    if (!(element instanceof PsiNamedElement named) || named.getName() == null) return false;
    JSElement scope = ES6PsiUtil.getExportScope(element);
    return scope != null && ES6PsiUtil.findDefaultExports(scope).stream()
      .anyMatch(e -> Objects.equals(((ES6ExportDefaultAssignment)e).getInitializerReference(), named.getName()));
  }

  private static boolean hasModifiers(@Nullable PsiElement element, boolean withDefault) {
    if (element == null) return false;
    // A variable's modifiers sit on its var statement, as in `export const a = 1`, so the
    // statement is checked instead.
    PsiElement owner = element.getParent() instanceof JSVarStatement statement ? statement : element;
    JSAttributeList list = owner instanceof JSAttributeListOwner attributeListOwner ? attributeListOwner.getAttributeList() : null;
    // Both modifiers must be explicit; `default` without `export` does not count.
    return list != null && list.hasExplicitModifier(JSAttributeList.ModifierType.EXPORT)
           && (!withDefault || list.hasExplicitModifier(JSAttributeList.ModifierType.DEFAULT));
  }
}
