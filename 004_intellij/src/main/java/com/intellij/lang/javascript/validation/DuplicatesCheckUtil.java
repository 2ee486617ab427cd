package com.intellij.lang.javascript.validation;

import com.intellij.lang.ecmascript6.psi.ES6ExportDefaultAssignment;
import com.intellij.lang.ecmascript6.psi.ES6ExportSpecifier;
import com.intellij.lang.ecmascript6.psi.ES6ExportSpecifierAlias;
import com.intellij.lang.ecmascript6.psi.ES6ImportExportSpecifier;
import com.intellij.lang.ecmascript6.psi.ES6ImportSpecifierAlias;
import com.intellij.lang.ecmascript6.psi.ES6ImportedBinding;
import com.intellij.lang.javascript.JavaScriptBundle;
import com.intellij.lang.javascript.psi.JSBlockStatement;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSFile;
import com.intellij.lang.javascript.psi.JSFunction;
import com.intellij.lang.javascript.psi.JSFunctionProperty;
import com.intellij.lang.javascript.psi.JSObjectLiteralExpression;
import com.intellij.lang.javascript.psi.JSParameter;
import com.intellij.lang.javascript.psi.JSProperty;
import com.intellij.lang.javascript.psi.JSVariable;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptFunctionSignature;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptPropertySignature;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptTypeParameter;
import com.intellij.lang.javascript.psi.ecmal4.JSClass;
import com.intellij.lang.javascript.psi.ecmal4.JSNamespaceDeclaration;
import com.intellij.openapi.util.Ref;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiNamedElement;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Finds the declarations of one scope that clash: an element clashes with the first declaration of its name in its
 * scope when that is another one.
 */
public final class DuplicatesCheckUtil {
  private DuplicatesCheckUtil() {
  }

  public static @Nullable JSDuplicatesCheckError checkDuplicatesForVariable(@NotNull JSVariable variable) {
    return checkDuplicates(variable);
  }

  public static @Nullable JSDuplicatesCheckError checkTypeParameterDuplicates(@NotNull TypeScriptTypeParameter typeParameter) {
    return checkDuplicates(typeParameter);
  }

  /** A named import specifier is checked under its alias when it has one. */
  public static @Nullable JSDuplicatesCheckError checkDuplicates(@NotNull PsiNamedElement element) {
    // The alias is an element of its own that isDeclaration counts. It carries the name of an
    // aliased specifier and is checked in its place.
    if (element instanceof ES6ImportExportSpecifier specifier && specifier.getAlias() != null) return null;
    PsiElement scope = getScope(element);
    // Without a scope there is nothing to compare with, so there is no clash.
    return scope == null ? null : findFirstOther(element, scope, DuplicatesCheckUtil::isDeclaration);
  }

  /** Another `export default` before [node] in its module. */
  public static @Nullable JSDuplicatesCheckError checkDefaultExports(@NotNull ES6ExportDefaultAssignment node) {
    // Only the siblings of node are compared. The first `export default` among them is the
    // original, and each later one is reported against it, never at error severity.
    for (PsiElement child : node.getParent().getChildren()) {
      if (child instanceof ES6ExportDefaultAssignment) {
        return child == node ? null : new JSDuplicatesCheckError(child, false);
      }
    }
    return null;
  }

  /** Another export of the same name, a specifier or an alias, in the file of [element]. */
  public static @Nullable JSDuplicatesCheckError checkExportDuplicates(@NotNull PsiNamedElement element) {
    // The whole file is searched. With `export {a as b}` the specifier is skipped and its alias b
    // is counted, so b clashes with another export named b.
    return findFirstOther(element, element.getContainingFile(), e ->
      e instanceof ES6ExportSpecifierAlias || e instanceof ES6ExportSpecifier specifier && specifier.getAlias() == null);
  }

  private static @Nullable JSDuplicatesCheckError findFirstOther(@NotNull PsiNamedElement element, @Nullable PsiElement scope,
                                                                @NotNull java.util.function.Predicate<PsiElement> kind) {
    String name = element.getName();
    if (name == null || scope == null) return null;
    Ref<PsiElement> first = new Ref<>();
    // processElements walks in document order and stops at the first hit. The element itself
    // counts as a hit whatever its kind, so it ends the walk when nothing of its name came before
    // it.
    PsiTreeUtil.processElements(scope, e -> {
      if (e == element ||
          kind.test(e) && e instanceof PsiNamedElement named && name.equals(named.getName()) && scope == getScope(e) && !isAccessorPair(e, element)) {
        first.set(e);
        return false;
      }
      return true;
    });
    PsiElement duplicate = first.get();
    // If the element is found first, it is the original: `var a; var a;` reports the second a
    // against the first, and nothing for the first.
    if (duplicate == null || duplicate == element) return null;
    // `var a; let a;` is an error because one of the two is block scoped; two `var` declarations
    // are not.
    return new JSDuplicatesCheckError(duplicate, isBlockScoped(duplicate) || isBlockScoped(element));
  }

  private static boolean isDeclaration(PsiElement e) {
    // Function expressions are left out, since their name belongs to the expression itself. Export
    // specifiers and aliased import specifiers are left out too; the latter are counted by their
    // alias.
    return e instanceof JSVariable || e instanceof JSFunction && !(e instanceof JSExpression) || e instanceof JSClass ||
           e instanceof JSProperty || e instanceof JSNamespaceDeclaration || e instanceof ES6ImportedBinding ||
           e instanceof ES6ImportExportSpecifier specifier && !(specifier instanceof ES6ExportSpecifier) && specifier.getAlias() == null ||
           e instanceof ES6ImportSpecifierAlias || e instanceof TypeScriptPropertySignature || e instanceof TypeScriptFunctionSignature ||
           e instanceof TypeScriptTypeParameter;
  }

  /** A getter and a setter of one property, and the overloads of one function (signatures without a body), do not clash. */
  private static boolean isAccessorPair(PsiElement e1, PsiElement e2) {
    return e1 instanceof JSFunction f1 && e2 instanceof JSFunction f2 &&
           (f1.isGetProperty() && f2.isSetProperty() || f1.isSetProperty() && f2.isGetProperty() ||
            f1.getBlock() == null || f2.getBlock() == null);
  }

  /** A `let` or `const` may not be declared again at all: that is an error of the code, not a doubtful declaration. */
  private static boolean isBlockScoped(PsiElement e) {
    // Parameters are never block scoped here, whatever hasBlockScope says.
    return e instanceof JSVariable variable && !(e instanceof JSParameter) && variable.hasBlockScope();
  }

  /** The element whose declarations of one name clash: the function for a parameter, the literal or type for a member. */
  private static @Nullable PsiElement getScope(PsiElement element) {
    // getParentOfType starts at the parent, so an element is never its own scope. All parameters
    // of one function share it as their scope.
    if (element instanceof JSParameter) return PsiTreeUtil.getParentOfType(element, JSFunction.class);
    if (element instanceof JSVariable variable) return variable.getDeclarationScope();
    if (element instanceof JSProperty || element instanceof JSFunctionProperty || element instanceof TypeScriptPropertySignature ||
        element instanceof TypeScriptFunctionSignature || element instanceof TypeScriptTypeParameter) {
      // A member's scope is its direct parent: two properties of one literal clash, while
      // properties of two different literals do not.
      return element.getParent();
    }
    // A class is scoped by the nearest function, file or block, like a block-scoped declaration.
    if (element instanceof JSClass) return PsiTreeUtil.getParentOfType(element, JSFunction.class, JSFile.class, JSBlockStatement.class);
    return PsiTreeUtil.getParentOfType(element, JSFunction.class, JSClass.class, JSObjectLiteralExpression.class, JSFile.class);
  }

  /** A declaration that clashes with an earlier one, [getDuplicatedElement]. */
  public static final class JSDuplicatesCheckError {
    private final PsiElement myDuplicatedElement;
    private final boolean myErrorSeverity;

    /**
     * errorSeverity is true when a block-scoped declaration takes part in the clash.
     */
    JSDuplicatesCheckError(@NotNull PsiElement duplicatedElement, boolean errorSeverity) {
      myDuplicatedElement = duplicatedElement;
      myErrorSeverity = errorSeverity;
    }

    public @NotNull PsiElement getDuplicatedElement() {
      return myDuplicatedElement;
    }

    public boolean hasErrorSeverity() {
      return myErrorSeverity;
    }

    /**
     * One message serves every clash; it names neither declaration.
     */
    public @NotNull String getMessage() {
      return JavaScriptBundle.message("javascript.validation.message.duplicate.declaration");
    }
  }
}
