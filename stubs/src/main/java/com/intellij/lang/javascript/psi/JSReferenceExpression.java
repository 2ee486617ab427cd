// Stand-in for the JavaScript language core: a reference expression, `a` or `q.a`.
package com.intellij.lang.javascript.psi;

public interface JSReferenceExpression extends JSExpression, JSReferenceItem, JSPsiReferenceElement, com.intellij.psi.PsiQualifiedReference, JSQualifiedExpression,
                                              com.intellij.psi.PsiPolyVariantReference {
  /** The expression is its own reference. */
  @Override
  default com.intellij.psi.PsiElement getElement() {
    return this;
  }

  /** The referenced name, at the end of the expression; all of it when it has no name. */
  @Override
  default com.intellij.openapi.util.TextRange getRangeInElement() {
    String name = getReferenceName();
    int length = getTextLength();
    return name == null ? com.intellij.openapi.util.TextRange.from(0, length) : com.intellij.openapi.util.TextRange.from(length - name.length(), name.length());
  }

  /** The expression before the dot, or null. */
  JSExpression getQualifier();

  /** Whether there is an expression before the dot. */
  default boolean hasQualifier() {
    return getQualifier() != null;
  }

  /** The identifier leaf of the referenced name. */
  default com.intellij.psi.PsiElement getReferenceNameElement() {
    // This stub always throws; the real method returns the identifier leaf of the name.
    throw new UnsupportedOperationException("JSReferenceExpression.getReferenceNameElement needs the syntax tree");
  }

  /** The name: the text of the last identifier child in the syntax tree. */
  @Override
  default String getReferenceName() {
    com.intellij.lang.ASTNode[] ids = getNode().getChildren(com.intellij.psi.tree.TokenSet.create(com.intellij.lang.javascript.JSTokenTypes.IDENTIFIER));
    return ids.length == 0 ? null : ids[ids.length - 1].getText();
  }

  /** What a reference reads: a name on its own, or a property of its qualifier (`a.b`). */
  enum Kind { Simple, PropertyAccess }

  /** [Kind.PropertyAccess] for a qualified reference, else [Kind.Simple]. */
  default Kind getReferenceKind() {
    return getQualifier() != null ? Kind.PropertyAccess : Kind.Simple;
  }

  /** The name the reference reads: [getReferenceName]. */
  default String getReferencedName() {
    return getReferenceName();
  }

  /**
   * The declaration of an unqualified name: the nearest variable, function or parameter of that name in an enclosing
   * element, a var statement or a function's parameters. There are no types or indexes here, so a qualified name resolves to nothing.
   */
  default com.intellij.psi.PsiElement resolve() {
    String name = getReferenceName();
    // Qualified references such as `a.b` always give null in this stub, while the real one
    // resolves them through types and indexes.
    if (name == null || getQualifier() != null) return null;
    for (com.intellij.psi.PsiElement scope = getParent(); scope != null; scope = scope.getParent()) {
      java.util.List<com.intellij.psi.PsiElement> declarations = new java.util.ArrayList<>(java.util.Arrays.asList(scope.getChildren()));
      if (scope instanceof JSFunction function) declarations.addAll(java.util.Arrays.asList(function.getParameters()));
      for (int i = 0, n = declarations.size(); i < n; i++) {
        if (declarations.get(i) instanceof JSVarStatement statement) declarations.addAll(java.util.Arrays.asList(statement.getChildren()));
      }
      for (com.intellij.psi.PsiElement declaration : declarations) {
        if ((declaration instanceof JSVariable || declaration instanceof JSFunction) && name.equals(((JSPsiNamedElementBase)declaration).getName())) return declaration;
      }
    }
    return null;
  }

  /** The declarations the name resolves to: the one that [resolve] finds, if any. */
  default com.intellij.psi.ResolveResult[] multiResolve(boolean incompleteCode) {
    com.intellij.psi.PsiElement target = resolve();
    return target == null ? new com.intellij.psi.ResolveResult[0] : new com.intellij.psi.ResolveResult[]{new com.intellij.psi.PsiElementResolveResult(target)};
  }
}
