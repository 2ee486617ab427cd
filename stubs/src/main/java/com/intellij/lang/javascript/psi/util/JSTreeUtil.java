// Stand-in for the JavaScript language core: syntax tree helpers.
package com.intellij.lang.javascript.psi.util;

import com.intellij.lang.ASTNode;
import com.intellij.lang.Language;
import com.intellij.lang.javascript.JSElementTypesImpl;
import com.intellij.lang.javascript.JSLanguageDialect;
import com.intellij.lang.javascript.JSTokenTypes;
import com.intellij.psi.tree.TokenSet;

public final class JSTreeUtil {
  /** The node after the `=` of a declaration, or null when it has none. */
  public static ASTNode getInitializerNode(ASTNode declaration) {
    for (ASTNode child = declaration.getFirstChildNode(); child != null; child = child.getTreeNext()) {
      if (child.getElementType() == JSTokenTypes.EQ) return child.getTreeNext();
    }
    return null;
  }

  /** The language of the nearest node whose type belongs to a JavaScript dialect, or the node's own. */
  public static Language getLanguage(ASTNode node) {
    for (ASTNode n = node; n != null; n = n.getTreeParent()) {
      Language language = n.getElementType().getLanguage();
      if (language instanceof JSLanguageDialect) return language;
    }
    return node.getElementType().getLanguage();
  }

  /** Whether a variable or function of this name is declared in the node's scope or an enclosing one. */
  public static boolean definedInScopeAndUp(String name, ASTNode node) {
    for (ASTNode scope = node.getTreeParent(); scope != null; scope = scope.getTreeParent()) {
      for (ASTNode child : scope.getChildren(DECLARATIONS)) {
        ASTNode[] declared = child.getElementType() == JSElementTypesImpl.VAR_STATEMENT
                             ? child.getChildren(TokenSet.create(JSElementTypesImpl.VARIABLE)) : new ASTNode[]{child};
        for (ASTNode declaration : declared) {
          ASTNode id = declaration.findChildByType(JSTokenTypes.IDENTIFIER);
          if (id != null && id.getText().equals(name)) return true;
        }
      }
    }
    return false;
  }

  /** Whether the node's body starts with a "use strict" directive. */
  public static boolean hasUseStrictPragma(ASTNode node) {
    ASTNode first = node.getFirstChildNode();
    if (first == null) return false;
    String text = first.getText().strip();
    if (text.endsWith(";")) text = text.substring(0, text.length() - 1);
    return text.equals("\"use strict\"") || text.equals("'use strict'");
  }

  private static final TokenSet DECLARATIONS = TokenSet.create(JSElementTypesImpl.VAR_STATEMENT, JSElementTypesImpl.FUNCTION_DECLARATION);

  /** The nodes that declare one name. */
  public static final class NameUsages {
    private final java.util.List<ASTNode> myElements = new java.util.ArrayList<>();

    public java.util.List<ASTNode> getElements() {
      return myElements;
    }
  }

  /** The variables declared in a scope by name: those outside any block of it, and those of each block. */
  public static final class JSScopeNamesUsages {
    public final java.util.Map<String, NameUsages> rootUsages = new java.util.HashMap<>();
    public final java.util.Map<ASTNode, java.util.Map<String, NameUsages>> blockUsages = new java.util.LinkedHashMap<>();
  }

  /** The variables declared in [scope], not in the functions nested in it, by the block they stand in. */
  public static JSScopeNamesUsages getScopeNamesUsages(com.intellij.psi.impl.source.tree.CompositeElement scope) {
    JSScopeNamesUsages usages = new JSScopeNamesUsages();
    collectNames(scope, null, usages);
    return usages;
  }

  private static void collectNames(ASTNode node, ASTNode block, JSScopeNamesUsages usages) {
    for (ASTNode child = node.getFirstChildNode(); child != null; child = child.getTreeNext()) {
      com.intellij.psi.PsiElement psi = child.getPsi();
      if (psi instanceof com.intellij.lang.javascript.psi.JSFunction) continue;
      if (psi instanceof com.intellij.lang.javascript.psi.JSVariable variable && variable.getName() != null) {
        java.util.Map<String, NameUsages> names = block == null ? usages.rootUsages : usages.blockUsages.computeIfAbsent(block, b -> new java.util.HashMap<>());
        names.computeIfAbsent(variable.getName(), n -> new NameUsages()).getElements().add(child);
      }
      boolean isBlock = psi instanceof com.intellij.lang.javascript.psi.JSBlockStatement || psi instanceof com.intellij.lang.javascript.psi.JSLoopStatement ||
                        psi instanceof com.intellij.lang.javascript.psi.JSForInStatement || psi instanceof com.intellij.lang.javascript.psi.JSIfStatement ||
                        psi instanceof com.intellij.lang.javascript.psi.JSSwitchStatement;
      collectNames(child, isBlock ? child : block, usages);
    }
  }

  /** Whether the variable or parameter of [node] is assigned again (`=`, `+=`, `++`...) by name in the function or file that holds it. */
  public static boolean hasLocalReassignments(com.intellij.psi.impl.source.tree.TreeElement node, boolean currentScopeOnly) {
    com.intellij.psi.PsiElement declaration = node.getPsi();
    String name = declaration instanceof com.intellij.psi.PsiNamedElement named ? named.getName() : null;
    if (name == null) return false;
    com.intellij.psi.PsiElement scope = com.intellij.psi.util.PsiTreeUtil.getParentOfType(declaration, com.intellij.lang.javascript.psi.JSFunction.class);
    if (scope == null) scope = declaration.getContainingFile();
    if (scope == null) return false;
    for (com.intellij.lang.javascript.psi.JSReferenceExpression reference :
      com.intellij.psi.util.PsiTreeUtil.collectElementsOfType(scope, com.intellij.lang.javascript.psi.JSReferenceExpression.class)) {
      if (reference.getQualifier() != null || !name.equals(reference.getReferenceName())) continue;
      com.intellij.psi.PsiElement parent = reference.getParent();
      if (parent instanceof com.intellij.lang.javascript.psi.JSDefinitionExpression) parent = parent.getParent();
      if (parent instanceof com.intellij.lang.javascript.psi.JSAssignmentExpression assignment
          && com.intellij.psi.util.PsiTreeUtil.isAncestor(assignment.getLOperand(), reference, false)) return true;
      if (parent != null && parent.getNode().findChildByType(com.intellij.psi.tree.TokenSet.create(JSTokenTypes.PLUSPLUS, JSTokenTypes.MINUSMINUS)) != null) return true;
    }
    return false;
  }
}
