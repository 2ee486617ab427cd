// Stand-in for the JavaScript language core: a function.
package com.intellij.lang.javascript.psi;

import com.intellij.lang.javascript.psi.ecmal4.JSQualifiedNamedElement;

public interface JSFunction extends JSQualifiedNamedElement, com.intellij.lang.javascript.psi.ecmal4.JSAttributeListOwner, JSFunctionItem, JSExecutionScope, JSSourceElement,
                                    com.intellij.lang.javascript.psi.ecma6.TypeScriptTypeParameterListOwner {
  FunctionKind getKind();

  /** The declared return type: the TypeScript type child, or null. */
  default com.intellij.psi.PsiElement getReturnTypeElement() {
    for (com.intellij.psi.PsiElement child : getChildren()) {
      if (child instanceof com.intellij.lang.javascript.psi.ecma6.TypeScriptType) return child;
    }
    return null;
  }

  /** The parameters in the parameter-list child of the syntax tree. */
  @Override
  default JSParameter[] getParameters() {
    com.intellij.lang.ASTNode list = getNode().findChildByType(com.intellij.lang.javascript.JSElementTypesImpl.PARAMETER_LIST);
    if (list == null) return new JSParameter[0];
    return java.util.Arrays.stream(list.getChildren(null)).map(com.intellij.lang.ASTNode::getPsi).filter(p -> p instanceof JSParameter).toArray(JSParameter[]::new);
  }

  boolean isAnonymousFunctionCall();

  @Override
  default boolean isGetProperty() {
    return getKind() == FunctionKind.GETTER;
  }

  @Override
  default boolean isSetProperty() {
    return getKind() == FunctionKind.SETTER;
  }

  default boolean isConstructor() {
    return getKind() == FunctionKind.CONSTRUCTOR;
  }

  /** The parameters that are variables, leaving out destructuring patterns. */
  default JSParameter[] getParameterVariables() {
    JSParameterList list = getParameterList();
    return list == null ? new JSParameter[0] : list.getParameterVariables();
  }

  /** The parameter-list child in the syntax tree, or null. */
  default JSParameterList getParameterList() {
    for (com.intellij.psi.PsiElement child : getChildren()) {
      if (child instanceof JSParameterList list) return list;
    }
    return null;
  }

  /** An arrow function: one with a `=>` among its children. */
  default boolean isArrowFunction() {
    for (com.intellij.lang.ASTNode child = getNode().getFirstChildNode(); child != null; child = child.getTreeNext()) {
      if ("=>".equals(child.getText())) return true;
    }
    return false;
  }

  /** Whether the function uses its `arguments`: an unqualified reference of that name outside the functions nested in it. */
  default boolean isReferencesArguments() {
    java.util.ArrayDeque<com.intellij.psi.PsiElement> queue = new java.util.ArrayDeque<>(java.util.List.of(getChildren()));
    while (!queue.isEmpty()) {
      com.intellij.psi.PsiElement e = queue.poll();
      if (e instanceof JSReferenceExpression reference && reference.getQualifier() == null && "arguments".equals(reference.getReferenceName())) return true;
      if (!(e instanceof JSFunction function) || function.isArrowFunction()) queue.addAll(java.util.List.of(e.getChildren()));
    }
    return false;
  }

  /** The body: the block child in the syntax tree, or null. */
  default JSBlockStatement getBlock() {
    for (com.intellij.psi.PsiElement child : getChildren()) {
      if (child instanceof JSBlockStatement block) return block;
    }
    return null;
  }

  /** Feeds the parameters, then the variables and functions declared in the body outside nested functions, to [processor]. */
  @Override
  default boolean processDeclarations(com.intellij.psi.scope.PsiScopeProcessor processor, com.intellij.psi.ResolveState state,
                                      com.intellij.psi.PsiElement lastParent, com.intellij.psi.PsiElement place) {
    for (JSParameter parameter : getParameterVariables()) {
      if (!processor.execute(parameter, state)) return false;
    }
    JSBlockStatement block = getBlock();
    java.util.ArrayDeque<com.intellij.psi.PsiElement> queue = new java.util.ArrayDeque<>();
    if (block != null) queue.addAll(java.util.List.of(block.getChildren()));
    while (!queue.isEmpty()) {
      com.intellij.psi.PsiElement e = queue.poll();
      if ((e instanceof JSVariable || e instanceof JSFunction) && !processor.execute(e, state)) return false;
      if (!(e instanceof JSFunction)) queue.addAll(java.util.List.of(e.getChildren()));
    }
    return true;
  }

  boolean isGenerator();

  /** Whether the function is declared `async`: an async keyword among its children in the syntax tree. */
  default boolean isAsync() {
    return getNode().findChildByType(com.intellij.lang.javascript.JSTokenTypes.ASYNC_KEYWORD) != null;
  }

  boolean isPrivateName();

  enum FunctionKind { SIMPLE, GETTER, SETTER, CONSTRUCTOR }
}
