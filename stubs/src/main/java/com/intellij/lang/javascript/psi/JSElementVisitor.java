// Stand-in for the JavaScript language core: a visitor of JavaScript elements, each kind with its own visit method.
package com.intellij.lang.javascript.psi;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.tree.IElementType;

/**
 * In this stub the visit method is chosen by the static dispatch below, through instanceof tests
 * in a fixed order; in the JavaScript plugin each element's own accept calls its visit method.
 * Here only the first matching test runs, so the subtypes must be tested before the types they
 * extend.
 */
public abstract class JSElementVisitor extends PsiElementVisitor {
  /** What an element's accept does: calls the visit method of the element's kind, or visitElement for any other visitor. */
  public static void dispatch(PsiElement element, PsiElementVisitor visitor) {
    if (!(visitor instanceof JSElementVisitor v)) visitor.visitElement(element);
    else if (element instanceof TypeScriptSatisfiesExpression e) v.visitTypeScriptSatisfiesExpression(e);
    else if (element instanceof TypeScriptExpressionWithTypeArguments e) v.visitTypeScriptExpressionWithTypeArguments(e);
    else if (element instanceof com.intellij.lang.javascript.psi.ecmal4.JSReferenceList e) v.visitJSReferenceList(e);
    else if (element instanceof com.intellij.lang.javascript.psi.ecma6.TypeScriptPropertySignature e) v.visitTypeScriptPropertySignature(e);
    else if (element instanceof com.intellij.lang.javascript.psi.ecma6.TypeScriptFunctionSignature e) v.visitTypeScriptFunctionSignature(e);
    else if (element instanceof com.intellij.lang.javascript.psi.ecma6.TypeScriptTypeMember e) v.visitTypeScriptTypeMember(e);
    else if (element instanceof com.intellij.lang.ecmascript6.psi.ES6ImportSpecifier e) v.visitImportSpecifier(e);
    else if (element instanceof com.intellij.lang.ecmascript6.psi.ES6ExportSpecifier e) v.visitES6ExportSpecifier(e);
    else if (element instanceof com.intellij.lang.ecmascript6.psi.ES6ImportedBinding e) v.visitES6ImportedBinding(e);
    else if (element instanceof com.intellij.lang.javascript.psi.ecma6.TypeScriptImportStatement e) v.visitTypeScriptImportStatement(e);
    else if (element instanceof com.intellij.lang.javascript.psi.ecma6.TypeScriptSingleType e) v.visitTypeScriptSingleType(e);
    else if (element instanceof com.intellij.lang.javascript.psi.ecma6.TypeScriptTypePredicate e) v.visitTypeScriptTypePredicate(e);
    else if (element instanceof com.intellij.lang.javascript.psi.ecma6.TypeScriptUnionOrIntersectionType e) v.visitTypeScriptUnionOrIntersectionType(e);
    else if (element instanceof com.intellij.lang.javascript.psi.ecma6.TypeScriptType e) v.visitTypeScriptType(e);
    else if (element instanceof com.intellij.lang.javascript.psi.ecma6.TypeScriptExportAssignment e) v.visitTypeScriptExportAssignment(e);
    else if (element instanceof com.intellij.lang.ecmascript6.psi.ES6ExportDefaultAssignment e) v.visitES6ExportDefaultAssignment(e);
    else if (element instanceof JSParameterList e) v.visitJSParameterList(e);
    else if (element instanceof com.intellij.lang.ecmascript6.psi.ES6ImportDeclaration e) v.visitES6ImportDeclaration(e);
    else if (element instanceof com.intellij.lang.ecmascript6.psi.ES6ExportDeclaration e) v.visitES6ExportDeclaration(e);
    else if (element instanceof com.intellij.lang.ecmascript6.psi.ES6ImportCall e) v.visitES6ImportCall(e);
    else if (element instanceof com.intellij.lang.ecmascript6.psi.ES6FromClause e) v.visitES6FromClause(e);
    else if (element instanceof com.intellij.lang.javascript.psi.ecma6.TypeScriptTypeParameter e) v.visitTypeScriptTypeParameter(e);
    else if (element instanceof com.intellij.lang.javascript.psi.ecma6.TypeScriptInferType e) v.visitTypeScriptInferType(e);
    else if (element instanceof com.intellij.lang.javascript.psi.ecma6.TypeScriptMappedTypeParameter e) v.visitTypeScriptMappedTypeParameter(e);
    else if (element instanceof JSParameter e) v.visitJSParameter(e);
    else if (element instanceof JSVariable e) v.visitJSVariable(e);
    else if (element instanceof JSFunction e && !(element instanceof JSExpression)) v.visitJSFunctionDeclaration(e);
    else if (element instanceof com.intellij.lang.javascript.psi.ecmal4.JSClass e) v.visitJSClass(e);
    else if (element instanceof com.intellij.lang.javascript.psi.ecmal4.JSAttributeList e) v.visitJSAttributeList(e);
    else if (element instanceof com.intellij.lang.javascript.psi.ecmal4.JSAttributeNameValuePair e) v.visitJSAttributeNameValuePair(e);
    else if (element instanceof JSExpressionStatement e) v.visitJSExpressionStatement(e);
    else if (element instanceof JSXmlLiteralExpression e) v.visitJSXmlLiteralExpression(e);
    else if (element instanceof JSLiteralExpression e) v.visitJSLiteralExpression(e);
    else if (element instanceof JSReferenceExpression e) v.visitJSReferenceExpression(e);
    else if (element instanceof JSBinaryExpression e) v.visitJSBinaryExpression(e);
    else if (element instanceof JSPrefixExpression e) v.visitJSPrefixExpression(e);
    else if (element instanceof JSParenthesizedExpression e) v.visitJSParenthesizedExpression(e);
    else if (element instanceof JSFunctionExpression e) v.visitJSFunctionExpression(e);
    else if (element instanceof JSCallExpression e) v.visitJSCallExpression(e);
    else if (element instanceof JSIndexedPropertyAccessExpression e) v.visitJSIndexedPropertyAccessExpression(e);
    else if (element instanceof com.intellij.lang.javascript.psi.ecma6.ES6TaggedTemplateExpression e) v.visitES6TaggedTemplateExpression(e);
    else if (element instanceof JSThisExpression e) v.visitJSThisExpression(e);
    else if (element instanceof com.intellij.lang.javascript.psi.ecmal4.JSSuperExpression e) v.visitJSSuperExpression(e);
    else if (element instanceof JSYieldExpression e) v.visitJSYieldExpression(e);
    else if (element instanceof JSExpression e) v.visitJSExpression(e);
    else if (element instanceof JSForInStatement e) v.visitJSForInStatement(e);
    else if (element instanceof JSSwitchStatement e) v.visitJSSwitchStatement(e);
    else if (element instanceof JSVarStatement e) v.visitJSVarStatement(e);
    else if (element instanceof JSIfStatement e) v.visitJSIfStatement(e);
    else if (element instanceof JSReturnStatement e) v.visitJSReturnStatement(e);
    else if (element instanceof JSBreakStatement e) v.visitJSBreakStatement(e);
    else if (element instanceof JSContinueStatement e) v.visitJSContinueStatement(e);
    else if (element instanceof JSStatement e) v.visitJSStatement(e);
    else if (element instanceof JSProperty e) v.visitJSProperty(e);
    else if (element instanceof com.intellij.lang.javascript.psi.ecmal4.JSNamespaceDeclaration e) v.visitJSNamespaceDeclaration(e);
    else if (element instanceof com.intellij.lang.ecmascript6.psi.ES6ImportSpecifierAlias e) v.visitES6ImportSpecifierAlias(e);
    else if (element instanceof JSElement e) v.visitJSElement(e);
    else if (element instanceof com.intellij.psi.PsiComment e) v.visitComment(e);
    else v.visitElement(element);
  }

  /** The type of an operator of [expression]: its first child that is no expression and not blank. */
  static IElementType operationSign(PsiElement expression) {
    for (ASTNode child = expression.getNode().getFirstChildNode(); child != null; child = child.getTreeNext()) {
      if (!(child.getPsi() instanceof JSExpression) && !child.getText().isBlank()) return child.getElementType();
    }
    return null;
  }

  public void visitJSElement(JSElement node) {
    visitElement(node);
  }

  public void visitTypeScriptSingleType(com.intellij.lang.javascript.psi.ecma6.TypeScriptSingleType node) {
    if (node instanceof com.intellij.lang.javascript.psi.ecma6.TypeScriptType type) visitTypeScriptType(type);
    else visitJSElement(node);
  }

  public void visitTypeScriptTypePredicate(com.intellij.lang.javascript.psi.ecma6.TypeScriptTypePredicate node) {
    if (node instanceof com.intellij.lang.javascript.psi.ecma6.TypeScriptType type) visitTypeScriptType(type);
    else visitJSElement(node);
  }

  public void visitTypeScriptType(com.intellij.lang.javascript.psi.ecma6.TypeScriptType node) {
    visitJSElement(node);
  }

  public void visitTypeScriptUnionOrIntersectionType(com.intellij.lang.javascript.psi.ecma6.TypeScriptUnionOrIntersectionType node) {
    visitJSElement(node);
  }

  public void visitTypeScriptExportAssignment(com.intellij.lang.javascript.psi.ecma6.TypeScriptExportAssignment node) {
    visitJSElement(node);
  }

  public void visitES6ExportDefaultAssignment(com.intellij.lang.ecmascript6.psi.ES6ExportDefaultAssignment node) {
    visitJSElement(node);
  }

  public void visitJSParameterList(JSParameterList node) {
    visitJSElement(node);
  }

  public void visitJSParameter(JSParameter node) {
    visitJSVariable(node);
  }

  public void visitJSProperty(JSProperty node) {
    visitJSElement(node);
  }

  public void visitJSNamespaceDeclaration(com.intellij.lang.javascript.psi.ecmal4.JSNamespaceDeclaration node) {
    visitJSElement(node);
  }

  public void visitES6ImportSpecifierAlias(com.intellij.lang.ecmascript6.psi.ES6ImportSpecifierAlias node) {
    visitJSElement(node);
  }

  public void visitJSVariable(JSVariable node) {
    visitJSElement(node);
  }

  public void visitJSFunctionDeclaration(JSFunction node) {
    visitJSElement(node);
  }

  public void visitJSClass(com.intellij.lang.javascript.psi.ecmal4.JSClass node) {
    visitJSElement(node);
  }

  public void visitJSAttributeList(com.intellij.lang.javascript.psi.ecmal4.JSAttributeList node) {
    visitJSElement(node);
  }

  public void visitJSAttributeNameValuePair(com.intellij.lang.javascript.psi.ecmal4.JSAttributeNameValuePair node) {
    visitJSElement(node);
  }

  public void visitJSExpressionStatement(JSExpressionStatement node) {
    visitJSStatement(node);
  }

  public void visitJSExpression(JSExpression node) {
    visitJSElement(node);
  }

  public void visitJSSuperExpression(com.intellij.lang.javascript.psi.ecmal4.JSSuperExpression node) {
    visitJSExpression(node);
  }

  public void visitJSLiteralExpression(JSLiteralExpression node) {
    visitJSExpression(node);
  }

  public void visitJSXmlLiteralExpression(JSXmlLiteralExpression node) {
    visitJSExpression(node);
  }

  public void visitJSReferenceExpression(JSReferenceExpression node) {
    visitJSExpression(node);
  }

  public void visitJSBinaryExpression(JSBinaryExpression node) {
    visitJSExpression(node);
  }

  public void visitJSPrefixExpression(JSPrefixExpression node) {
    visitJSExpression(node);
  }

  public void visitJSParenthesizedExpression(JSParenthesizedExpression node) {
    visitJSExpression(node);
  }

  public void visitJSFunctionExpression(JSFunctionExpression node) {
    visitJSExpression(node);
  }

  public void visitJSCallExpression(JSCallExpression node) {
    visitJSExpression(node);
  }

  public void visitJSIndexedPropertyAccessExpression(JSIndexedPropertyAccessExpression node) {
    visitJSExpression(node);
  }

  public void visitES6TaggedTemplateExpression(com.intellij.lang.javascript.psi.ecma6.ES6TaggedTemplateExpression node) {
    visitJSExpression(node);
  }

  public void visitJSThisExpression(JSThisExpression node) {
    visitJSExpression(node);
  }

  public void visitJSStatement(JSStatement node) {
    visitJSElement(node);
  }

  public void visitJSForInStatement(JSForInStatement node) {
    visitJSStatement(node);
  }

  /**
   * In this stub a return statement goes straight to visitJSElement and skips visitJSStatement. In
   * the JavaScript plugin it goes through visitJSStatement, so a visitor that overrides only
   * visitJSStatement sees returns there but not here.
   */
  public void visitJSReturnStatement(JSReturnStatement node) {
    visitJSElement(node);
  }

  public void visitJSBreakStatement(JSBreakStatement node) {
    visitJSStatement(node);
  }

  public void visitJSContinueStatement(JSContinueStatement node) {
    visitJSStatement(node);
  }

  public void visitJSYieldExpression(JSYieldExpression node) {
    visitJSExpression(node);
  }

  public void visitJSIfStatement(JSIfStatement node) {
    visitJSStatement(node);
  }

  public void visitJSVarStatement(JSVarStatement node) {
    visitJSStatement(node);
  }

  public void visitJSSwitchStatement(JSSwitchStatement node) {
    visitJSStatement(node);
  }

  public void visitTypeScriptPropertySignature(com.intellij.lang.javascript.psi.ecma6.TypeScriptPropertySignature node) {
    visitJSElement(node);
  }

  public void visitTypeScriptFunctionSignature(com.intellij.lang.javascript.psi.ecma6.TypeScriptFunctionSignature node) {
    visitJSFunctionDeclaration(node);
  }

  public void visitImportSpecifier(com.intellij.lang.ecmascript6.psi.ES6ImportSpecifier node) {
    visitJSElement(node);
  }

  public void visitES6ExportSpecifier(com.intellij.lang.ecmascript6.psi.ES6ExportSpecifier node) {
    visitJSElement(node);
  }

  public void visitES6ImportedBinding(com.intellij.lang.ecmascript6.psi.ES6ImportedBinding node) {
    visitJSElement(node);
  }

  public void visitTypeScriptImportStatement(com.intellij.lang.javascript.psi.ecma6.TypeScriptImportStatement node) {
    visitJSElement(node);
  }

  public void visitES6ImportDeclaration(com.intellij.lang.ecmascript6.psi.ES6ImportDeclaration node) {
    visitJSElement(node);
  }

  public void visitES6ExportDeclaration(com.intellij.lang.ecmascript6.psi.ES6ExportDeclaration node) {
    visitJSElement(node);
  }

  public void visitES6ImportCall(com.intellij.lang.ecmascript6.psi.ES6ImportCall node) {
    visitJSElement(node);
  }

  public void visitES6FromClause(com.intellij.lang.ecmascript6.psi.ES6FromClause node) {
    visitJSElement(node);
  }

  public void visitTypeScriptTypeParameter(com.intellij.lang.javascript.psi.ecma6.TypeScriptTypeParameter node) {
    visitJSElement(node);
  }

  public void visitTypeScriptInferType(com.intellij.lang.javascript.psi.ecma6.TypeScriptInferType node) {
    visitJSElement(node);
  }

  public void visitTypeScriptMappedTypeParameter(com.intellij.lang.javascript.psi.ecma6.TypeScriptMappedTypeParameter node) {
    visitJSElement(node);
  }

  public void visitTypeScriptTypeMember(com.intellij.lang.javascript.psi.ecma6.TypeScriptTypeMember node) {
    visitJSElement(node);
  }

  public void visitTypeScriptSatisfiesExpression(TypeScriptSatisfiesExpression node) {
    visitJSExpression(node);
  }

  public void visitTypeScriptExpressionWithTypeArguments(TypeScriptExpressionWithTypeArguments node) {
    visitJSExpression(node);
  }

  public void visitJSReferenceList(com.intellij.lang.javascript.psi.ecmal4.JSReferenceList node) {
    visitJSElement(node);
  }
}
