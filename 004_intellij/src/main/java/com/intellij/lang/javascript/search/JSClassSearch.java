package com.intellij.lang.javascript.search;

import com.intellij.lang.javascript.psi.ecmal4.JSClass;
import com.intellij.lang.javascript.psi.ecmal4.JSReferenceList;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.PsiSearchScopeUtil;
import com.intellij.util.Query;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Finds the classes that extend a class: those of its file in the scope whose extends list names
 * it, and with transitive search their subclasses too.
 */
public final class JSClassSearch {
  private JSClassSearch() {
  }

  /**
   * Only [jsClass]'s own file is searched, so subclasses in other files are never found. A class
   * without a file gives an empty list.
   */
  public static @NotNull List<JSClass> searchClassInheritors(@NotNull JSClass jsClass, boolean transitive, @NotNull GlobalSearchScope scope) {
    List<JSClass> result = new ArrayList<>();
    PsiFile file = jsClass.getContainingFile();
    if (file != null) collectInheritors(file, jsClass, transitive, scope, result);
    return result;
  }

  /** The classes that extend [jsClass] where it may be used, and with [transitive] their subclasses too. */
  public static @NotNull Query<JSClass> searchClassInheritors(@NotNull JSClass jsClass, boolean transitive) {
    // The query is lazy: each run searches again, in the project-wide use scope.
    return () -> searchClassInheritors(jsClass, transitive, getUseScope(jsClass));
  }

  /**
   * The classes of [jsInterface]'s file whose implements list names it, and with [transitive] the
   * classes that extend them.
   */
  public static @NotNull Query<JSClass> searchInterfaceImplementations(@NotNull JSClass jsInterface, boolean transitive) {
    return () -> {
      List<JSClass> result = new ArrayList<>();
      PsiFile file = jsInterface.getContainingFile();
      String name = jsInterface.getName();
      if (file == null || name == null) return result;
      collectClasses(file, c -> {
        JSReferenceList implementsList = c.getImplementsList();
        // Reference texts are compared with the simple name, so a qualified reference to the
        // interface doesn't match it.
        if (implementsList != null && Arrays.asList(implementsList.getReferenceTexts()).contains(name) && !result.contains(c)) {
          result.add(c);
          if (transitive) result.addAll(searchClassInheritors(c, true, getUseScope(c)));
        }
      });
      return result;
    };
  }

  private static void collectInheritors(PsiFile file, JSClass base, boolean transitive, GlobalSearchScope scope, List<JSClass> result) {
    String name = base.getName();
    if (name == null) return;
    List<JSClass> direct = new ArrayList<>();
    collectClasses(file, c -> {
      JSReferenceList extendsList = c.getExtendsList();
      // Skipping the base and the classes already found stops a class from extending itself. In a
      // cycle of classes the result only grows, so the recursion ends.
      if (c != base && !result.contains(c) && extendsList != null && Arrays.asList(extendsList.getReferenceTexts()).contains(name) &&
          PsiSearchScopeUtil.isInScope(scope, c)) {
        direct.add(c);
      }
    });
    // All direct subclasses are added before any is searched, so each class's direct subclasses
    // come ahead of their own subclasses.
    result.addAll(direct);
    if (transitive) {
      for (JSClass inheritor : direct) collectInheritors(file, inheritor, true, scope, result);
    }
  }

  /**
   * Depth first over the whole tree, so nested classes count too. The file is walked again for
   * every class searched.
   */
  private static void collectClasses(PsiElement element, java.util.function.Consumer<JSClass> consumer) {
    for (PsiElement child : element.getChildren()) {
      if (child instanceof JSClass jsClass) consumer.accept(jsClass);
      collectClasses(child, consumer);
    }
  }

  /** Where a class may be used: anywhere in its project. */
  public static @NotNull GlobalSearchScope getUseScope(@NotNull JSClass jsClass) {
    return GlobalSearchScope.allScope(jsClass.getProject());
  }
}
