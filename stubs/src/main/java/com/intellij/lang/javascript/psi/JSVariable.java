// Stand-in for the JavaScript language core: a variable, field or parameter.
package com.intellij.lang.javascript.psi;

import com.intellij.lang.javascript.psi.ecmal4.JSQualifiedNamedElement;

public interface JSVariable extends JSQualifiedNamedElement, com.intellij.lang.javascript.psi.ecmal4.JSAttributeListOwner, JSInitializerOwner {
  JSVariable[] EMPTY_ARRAY = new JSVariable[0];

  boolean isConst();

  boolean hasBlockScope();

  boolean hasInitializer();

  boolean hasOwnInitializer();

  /** The name: the text of the name token. */
  @Override
  default String getName() {
    com.intellij.psi.PsiElement id = getNameIdentifier();
    return id == null ? null : id.getText();
  }

  /** A class field whose name is private, `#name`. */
  default boolean isPrivateName() {
    String name = getName();
    return name != null && name.startsWith("#");
  }

  /** The expression after `=`: the variable's expression child in the syntax tree. */
  default JSExpression getInitializer() {
    com.intellij.lang.ASTNode[] expressions = getNode().getChildren(com.intellij.lang.javascript.JSElementTypes.EXPRESSIONS);
    return expressions.length > 0 ? (JSExpression)expressions[0].getPsi() : null;
  }

  /** The variable's type; there is no type evaluation here, so it is unknown. */
  default JSType getJSType() {
    // Always null in this stub, unlike the real variable, which gives its declared or inferred
    // type.
    return null;
  }

  /** The variable's type as code at [context] sees it: the same as [getJSType] here. */
  default JSType getJSType(com.intellij.psi.PsiElement context) {
    return getJSType();
  }

  /** The var, let or const statement that declares the variable: its parent, if it is one. */
  default JSVarStatement getStatement() {
    return getParent() instanceof JSVarStatement statement ? statement : null;
  }

  /** The name token: the first identifier child in the syntax tree. */
  default com.intellij.psi.PsiElement getNameIdentifier() {
    com.intellij.lang.ASTNode id = getNode().findChildByType(com.intellij.lang.javascript.JSTokenTypes.IDENTIFIER);
    return id == null ? null : id.getPsi();
  }

  /**
   * The element whose scope the variable is declared in: for `let` and `const` the nearest block, switch, loop,
   * function or file; for `var` the nearest function or file.
   */
  default com.intellij.psi.PsiElement getDeclarationScope() {
    boolean block = hasBlockScope();
    for (com.intellij.psi.PsiElement e = getParent(); e != null; e = e.getParent()) {
      if (e instanceof JSFunction || e instanceof JSFile) return e;
      if (block && (e instanceof JSBlockStatement || e instanceof JSSwitchStatement || e instanceof JSLoopStatement)) return e;
    }
    return null;
  }

  /** The declared type, `T` of `x: T`: the TypeScript type child, or null. */
  default com.intellij.psi.PsiElement getTypeElement() {
    for (com.intellij.psi.PsiElement child : getChildren()) {
      if (child instanceof com.intellij.lang.javascript.psi.ecma6.TypeScriptType) return child;
    }
    return null;
  }

  /** The initializer's text when it is a literal or a reference, else null. */
  default String getLiteralOrReferenceInitializerText() {
    JSExpression initializer = getInitializer();
    return initializer instanceof JSLiteralExpression || initializer instanceof JSReferenceExpression ? initializer.getText() : null;
  }

  /** A variable or parameter of a function: its nearest enclosing function or class is a function. */
  default boolean isLocal() {
    return com.intellij.psi.util.PsiTreeUtil.getParentOfType(this, JSFunction.class, com.intellij.lang.javascript.psi.ecmal4.JSClass.class) instanceof JSFunction;
  }

  /** Whether the variable belongs to its class or to the instances: static in a static member. */
  default com.intellij.lang.javascript.psi.types.JSContext getJSContext() {
    return com.intellij.lang.javascript.psi.resolve.JSResolveUtil.calculateStaticFromContext(this)
           ? com.intellij.lang.javascript.psi.types.JSContext.STATIC : com.intellij.lang.javascript.psi.types.JSContext.INSTANCE;
  }
}
