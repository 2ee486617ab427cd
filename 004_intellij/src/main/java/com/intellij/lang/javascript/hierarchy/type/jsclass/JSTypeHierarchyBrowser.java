/*
 * Builds the class hierarchy views as Swing tree nodes labelled with class names, choosing the
 * view by the hierarchy type name that the base browser passes in. The supertype view recurses
 * through getSupers, and the subtype view recurses through inheritor searches and, for an
 * interface, implementation searches. The full view places the subtype tree of the class under the
 * chain of first superclasses. Each recursion carries one seen set, shared by all of its branches,
 * so a class reached a second time appears again as a leaf with no children.
 */
package com.intellij.lang.javascript.hierarchy.type.jsclass;

import com.intellij.ide.hierarchy.TypeHierarchyBrowserBase;
import com.intellij.lang.javascript.psi.ecmal4.JSClass;
import com.intellij.lang.javascript.search.JSClassSearch;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;

import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.swing.tree.DefaultMutableTreeNode;

import org.jetbrains.annotations.NotNull;

/**
 * The hierarchy of a class or interface: the types it extends and implements above it, and the classes and interfaces that
 * extend or implement it below it.
 */
public class JSTypeHierarchyBrowser extends TypeHierarchyBrowserBase {
  private final JSClass myClass;

  public JSTypeHierarchyBrowser(Project project, JSClass clazz) {
    super(project, clazz);
    myClass = clazz;
  }

  public boolean isInterface() {
    return myClass.isInterface();
  }

  @Override
  protected DefaultMutableTreeNode createHierarchyTree(String typeName, PsiElement element) {
    JSClass clazz = (JSClass)element;
    if (getSupertypesHierarchyType().equals(typeName)) return supertypes(clazz, new HashSet<>());
    DefaultMutableTreeNode node = subtypes(clazz, new HashSet<>());
    if (getSubtypesHierarchyType().equals(typeName)) return node;
    // the whole hierarchy: the chain of extended classes above the class, the topmost first
    Set<JSClass> seen = new HashSet<>();
    seen.add(clazz);
    // Only the first superclass is followed at each step, and the loop stops when a class has none
    // or when seen.add fails because the chain loops back; e.g. C extends B extends A gives A,
    // then B, then the subtype tree of C.
    for (JSClass[] supers = clazz.getSuperClasses(); supers.length > 0 && seen.add(supers[0]); supers = supers[0].getSuperClasses()) {
      DefaultMutableTreeNode parent = new DefaultMutableTreeNode(supers[0].getName());
      parent.add(node);
      node = parent;
    }
    return node;
  }

  private static @NotNull DefaultMutableTreeNode supertypes(@NotNull JSClass clazz, @NotNull Set<JSClass> seen) {
    DefaultMutableTreeNode node = new DefaultMutableTreeNode(clazz.getName());
    // A class already visited still gets a node but no children, so a cyclic extends list ends in
    // a leaf instead of recursing forever, and a diamond shows its shared supertype expanded only
    // once.
    if (seen.add(clazz)) {
      for (JSClass superClass : clazz.getSupers()) {
        node.add(supertypes(superClass, seen));
      }
    }
    return node;
  }

  private static @NotNull DefaultMutableTreeNode subtypes(@NotNull JSClass clazz, @NotNull Set<JSClass> seen) {
    DefaultMutableTreeNode node = new DefaultMutableTreeNode(clazz.getName());
    if (seen.add(clazz)) {
      // The LinkedHashSet keeps the search order and drops a class that both searches find, so an
      // interface's implementor is listed once.
      Set<JSClass> inheritors = new LinkedHashSet<>(JSClassSearch.searchClassInheritors(clazz, false).findAll());
      if (clazz.isInterface()) inheritors.addAll(JSClassSearch.searchInterfaceImplementations(clazz, false).findAll());
      for (JSClass inheritor : inheritors) {
        node.add(subtypes(inheritor, seen));
      }
    }
    return node;
  }
}
