/*
 * Builds the hierarchy of a constructor function from the classes in the function's own file whose
 * extends list names it, then follows each of those classes down through its class inheritors. The
 * supertype view returns only the root node, and so does a function with no name or no containing
 * file.
 */
package com.intellij.lang.javascript.hierarchy.type.jsfunction;

import com.intellij.ide.hierarchy.TypeHierarchyBrowserBase;
import com.intellij.lang.javascript.psi.JSNamedElement;
import com.intellij.lang.javascript.psi.ecmal4.JSClass;
import com.intellij.lang.javascript.psi.ecmal4.JSReferenceList;
import com.intellij.lang.javascript.search.JSClassSearch;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * The hierarchy of a constructor function (or a variable that holds one): it extends nothing, and the classes of its file
 * that extend it, with their subclasses, are below it.
 */
public class JSFunctionHierarchyBrowser extends TypeHierarchyBrowserBase {
  public JSFunctionHierarchyBrowser(Project project, JSNamedElement function) {
    super(project, function);
  }

  @Override
  protected DefaultMutableTreeNode createHierarchyTree(String typeName, PsiElement element) {
    String name = ((JSNamedElement)element).getName();
    DefaultMutableTreeNode node = new DefaultMutableTreeNode(name);
    PsiFile file = element.getContainingFile();
    if (getSupertypesHierarchyType().equals(typeName) || name == null || file == null) return node;
    for (JSClass clazz : PsiTreeUtil.findChildrenOfType(file, JSClass.class)) {
      JSReferenceList extendsList = clazz.getExtendsList();
      // Matching compares whole reference texts, so "extends ns.Foo" does not match a function
      // named Foo, and a class declared in another file is never found this way.
      if (extendsList != null && Arrays.asList(extendsList.getReferenceTexts()).contains(name)) {
        // Each matching class starts with a fresh seen set, so a class reached under two of them
        // is expanded under both.
        node.add(classNode(clazz, new HashSet<>()));
      }
    }
    return node;
  }

  private static DefaultMutableTreeNode classNode(JSClass clazz, Set<JSClass> seen) {
    DefaultMutableTreeNode node = new DefaultMutableTreeNode(clazz.getName());
    // A class seen before on this branch gets a node with no children, which stops a cycle of
    // inheritors from recursing without end.
    if (seen.add(clazz)) {
      for (JSClass inheritor : JSClassSearch.searchClassInheritors(clazz, false).findAll()) {
        node.add(classNode(inheritor, seen));
      }
    }
    return node;
  }
}
