// Stand-in for the host platform: walks the program structure up and down.
package com.intellij.psi.util;

import com.intellij.psi.PsiElement;

public final class PsiTreeUtil {
  private PsiTreeUtil() {
  }

  /** Whether [element] or an element below it is a syntax error. */
  public static boolean hasErrorElements(PsiElement element) {
    if (element instanceof com.intellij.psi.PsiErrorElement) return true;
    for (PsiElement child : element.getChildren()) {
      if (hasErrorElements(child)) return true;
    }
    return false;
  }

  /** The nearest parent of [aClass], starting at [element] itself unless [strict]. */
  public static <T extends PsiElement> T getParentOfType(PsiElement element, Class<T> aClass, boolean strict) {
    // The walk here goes on past the file into its folders; the platform's stops at a PsiFile and
    // gives null.
    for (PsiElement e = element == null ? null : strict ? element.getParent() : element; e != null; e = e.getParent()) {
      if (aClass.isInstance(e)) return aClass.cast(e);
    }
    return null;
  }

  /** As above, but no further than the first parent of a class in [stopAt]. */
  @SafeVarargs
  public static <T extends PsiElement> T getParentOfType(PsiElement element, Class<T> aClass, boolean strict, Class<? extends PsiElement>... stopAt) {
    // As above, this stub does not stop at a PsiFile, while the platform's gives null there.
    for (PsiElement e = element == null ? null : strict ? element.getParent() : element; e != null; e = e.getParent()) {
      if (aClass.isInstance(e)) return aClass.cast(e);
      for (Class<? extends PsiElement> stop : stopAt) {
        if (stop.isInstance(e)) return null;
      }
    }
    return null;
  }

  public static <T extends PsiElement> T getParentOfType(PsiElement element, Class<T> aClass) {
    return getParentOfType(element, aClass, true);
  }

  /** The nearest element of [aClass] among the contexts of [element], [element] itself excluded. */
  public static <T extends PsiElement> T getContextOfType(PsiElement element, Class<T> aClass) {
    for (PsiElement e = element == null ? null : element.getContext(); e != null; e = e.getContext()) {
      if (aClass.isInstance(e)) return aClass.cast(e);
    }
    return null;
  }

  /** The nearest element of [aClass] among the contexts of [element] ([element] itself too unless [strict]), stopping at one of [stopAt]. */
  @SafeVarargs
  public static <T extends PsiElement> T getContextOfType(PsiElement element, Class<T> aClass, boolean strict, Class<? extends PsiElement>... stopAt) {
    for (PsiElement e = element == null ? null : strict ? element.getContext() : element; e != null; e = e.getContext()) {
      if (aClass.isInstance(e)) return aClass.cast(e);
      for (Class<? extends PsiElement> stop : stopAt) {
        if (stop.isInstance(e)) return null;
      }
    }
    return null;
  }

  /** Whether [ancestor] is among the contexts of [element] ([element] itself too unless [strict]). */
  public static boolean isContextAncestor(PsiElement ancestor, PsiElement element, boolean strict) {
    return findFirstContext(element, strict, e -> e == ancestor) != null;
  }

  /** The nearest element of one of [classes] among the contexts of [element], [element] itself excluded. */
  @SafeVarargs
  public static PsiElement getContextOfType(PsiElement element, Class<? extends PsiElement>... classes) {
    for (PsiElement e = element == null ? null : element.getContext(); e != null; e = e.getContext()) {
      for (Class<? extends PsiElement> aClass : classes) {
        if (aClass.isInstance(e)) return e;
      }
    }
    return null;
  }

  /** Hands [element] and every element below it to [processor], until it returns false; false then. */
  public static boolean processElements(PsiElement element, com.intellij.psi.search.PsiElementProcessor<PsiElement> processor) {
    if (element == null) return true;
    if (!processor.execute(element)) return false;
    for (PsiElement child : element.getChildren()) {
      if (!processElements(child, processor)) return false;
    }
    return true;
  }

  /** The nearest parent of [element] that is of one of [classes], [element] itself excluded. */
  @SafeVarargs
  public static <T extends PsiElement> T getParentOfType(PsiElement element, Class<? extends T>... classes) {
    // Unlike the platform, this stub neither gives null for a file nor stops the walk at one.
    for (PsiElement e = element == null ? null : element.getParent(); e != null; e = e.getParent()) {
      for (Class<? extends T> aClass : classes) {
        if (aClass.isInstance(e)) return aClass.cast(e);
      }
    }
    return null;
  }

  /** [element] or the nearest parent of it that [condition] accepts, or null. */
  public static PsiElement findFirstParent(PsiElement element, com.intellij.openapi.util.Condition<? super PsiElement> condition) {
    for (PsiElement e = element; e != null; e = e.getParent()) {
      if (condition.test(e)) return e;
    }
    return null;
  }

  /** [element] (unless [strict]) or the nearest context of it that [condition] accepts, or null. */
  public static PsiElement findFirstContext(PsiElement element, boolean strict, com.intellij.openapi.util.Condition<? super PsiElement> condition) {
    for (PsiElement e = element == null ? null : strict ? element.getContext() : element; e != null; e = e.getContext()) {
      if (condition.test(e)) return e;
    }
    return null;
  }

  /** Whether [ancestor] is a parent of [element], or [element] itself unless [strict]. */
  public static boolean isAncestor(PsiElement ancestor, PsiElement element, boolean strict) {
    for (PsiElement e = element == null ? null : strict ? element.getParent() : element; e != null; e = e.getParent()) {
      if (e == ancestor) return true;
    }
    return false;
  }

  /** The nearest parent of [aClass], starting at [element] itself. */
  public static <T extends PsiElement> T getNonStrictParentOfType(PsiElement element, Class<T> aClass) {
    return getParentOfType(element, aClass, false);
  }

  /** The nearest parent of one of [classes], starting at [element] itself. */
  @SafeVarargs
  public static PsiElement getNonStrictParentOfType(PsiElement element, Class<? extends PsiElement>... classes) {
    for (PsiElement e = element; e != null; e = e.getParent()) {
      for (Class<? extends PsiElement> c : classes) {
        if (c.isInstance(e)) return e;
      }
    }
    return null;
  }

  /** The first sibling after [element] of [aClass], or null. */
  public static <T extends PsiElement> T getNextSiblingOfType(PsiElement element, Class<T> aClass) {
    if (element == null) return null;
    for (PsiElement e = element.getNextSibling(); e != null; e = e.getNextSibling()) {
      if (aClass.isInstance(e)) return aClass.cast(e);
    }
    return null;
  }

  /** The first child of [aClass]. */
  public static <T extends PsiElement> T getChildOfType(PsiElement element, Class<T> aClass) {
    if (element == null) return null;
    for (PsiElement child : element.getChildren()) {
      if (aClass.isInstance(child)) return aClass.cast(child);
    }
    return null;
  }

  /** The nearest sibling before [element] that is no whitespace or comment. */
  public static PsiElement skipWhitespacesAndCommentsBackward(PsiElement element) {
    PsiElement e = element == null ? null : element.getPrevSibling();
    while (e instanceof com.intellij.psi.PsiWhiteSpace || e instanceof com.intellij.psi.PsiComment) e = e.getPrevSibling();
    return e;
  }

  /** The nearest sibling after [element] that is no whitespace or comment. */
  public static PsiElement skipWhitespacesAndCommentsForward(PsiElement element) {
    PsiElement e = element == null ? null : element.getNextSibling();
    while (e instanceof com.intellij.psi.PsiWhiteSpace || e instanceof com.intellij.psi.PsiComment) e = e.getNextSibling();
    return e;
  }

  /** The nearest sibling after [element] that is no whitespace. */
  public static PsiElement skipWhitespacesForward(PsiElement element) {
    PsiElement e = element == null ? null : element.getNextSibling();
    while (e instanceof com.intellij.psi.PsiWhiteSpace) e = e.getNextSibling();
    return e;
  }

  /** The elements of [aClass] under [element], in the order of the text. */
  public static <T extends PsiElement> java.util.List<T> findChildrenOfType(PsiElement element, Class<T> aClass) {
    java.util.List<T> result = new java.util.ArrayList<>();
    if (element == null) return result;
    for (PsiElement child : element.getChildren()) {
      if (aClass.isInstance(child)) result.add(aClass.cast(child));
      result.addAll(findChildrenOfType(child, aClass));
    }
    return result;
  }

  /** The last leaf under [element] (the element itself when it has no children). */
  public static PsiElement getDeepestLast(PsiElement element) {
    PsiElement e = element;
    while (e.getLastChild() != null) e = e.getLastChild();
    return e;
  }

  /** The first leaf after [element] in the text that is no whitespace or comment, or null. */
  public static PsiElement nextCodeLeaf(PsiElement element) {
    PsiElement leaf = nextLeaf(element);
    while (leaf instanceof com.intellij.psi.PsiWhiteSpace || leaf instanceof com.intellij.psi.PsiComment || leaf != null && leaf.getTextLength() == 0) {
      leaf = nextLeaf(leaf);
    }
    return leaf;
  }

  /** The leaf just before [element] in the tree, or null at its start. */
  public static PsiElement prevLeaf(PsiElement element) {
    for (PsiElement e = element; e != null; e = e.getParent()) {
      PsiElement previous = e.getPrevSibling();
      if (previous != null) {
        while (previous.getLastChild() != null) previous = previous.getLastChild();
        return previous;
      }
    }
    return null;
  }

  /** The first element of [aClass] under [element], depth first, not [element] itself; or null. */
  public static <T extends PsiElement> T findChildOfType(PsiElement element, Class<T> aClass) {
    if (element == null) return null;
    for (PsiElement child : element.getChildren()) {
      if (aClass.isInstance(child)) return aClass.cast(child);
      T found = findChildOfType(child, aClass);
      if (found != null) return found;
    }
    return null;
  }

  /** The elements of [aClass] at or under [element], depth first. */
  public static <T extends PsiElement> java.util.Collection<T> collectElementsOfType(PsiElement element, Class<T> aClass) {
    java.util.List<T> result = new java.util.ArrayList<>();
    if (element == null) return result;
    if (aClass.isInstance(element)) result.add(aClass.cast(element));
    for (PsiElement child : element.getChildren()) result.addAll(collectElementsOfType(child, aClass));
    return result;
  }

  /** The sibling before [element] past white space, or null. */
  public static PsiElement skipWhitespacesBackward(PsiElement element) {
    PsiElement prev = element == null ? null : element.getPrevSibling();
    while (prev instanceof com.intellij.psi.PsiWhiteSpace) prev = prev.getPrevSibling();
    return prev;
  }

  /** The sibling before [element] past the siblings of [classes], or null. */
  @SafeVarargs
  public static PsiElement skipSiblingsBackward(PsiElement element, Class<? extends PsiElement>... classes) {
    PsiElement prev = element == null ? null : element.getPrevSibling();
    while (prev != null && instanceOf(prev, classes)) prev = prev.getPrevSibling();
    return prev;
  }

  private static boolean instanceOf(PsiElement element, Class<? extends PsiElement>[] classes) {
    for (Class<? extends PsiElement> aClass : classes) {
      if (aClass.isInstance(element)) return true;
    }
    return false;
  }

  /** The first leaf under [element]: its first child, that one's first child, and so on. */
  public static PsiElement firstChild(PsiElement element) {
    while (element.getFirstChild() != null) element = element.getFirstChild();
    return element;
  }

  public static PsiElement nextLeaf(PsiElement element) {
    for (PsiElement e = element; e != null; e = e.getParent()) {
      PsiElement next = e.getNextSibling();
      if (next != null) {
        while (next.getFirstChild() != null) next = next.getFirstChild();
        return next;
      }
    }
    return null;
  }

  /** The nearest element that holds both [element1] and [element2], or null when they are in different trees. */
  public static PsiElement findCommonParent(PsiElement element1, PsiElement element2) {
    for (PsiElement e = element1; e != null; e = e.getParent()) {
      if (isAncestor(e, element2, false)) return e;
    }
    return null;
  }

  /** The nearest element that holds all of [elements], or null when there is none. */
  public static PsiElement findCommonParent(PsiElement... elements) {
    if (elements.length == 0) return null;
    PsiElement common = elements[0];
    for (int i = 1; i < elements.length && common != null; i++) {
      common = findCommonParent(common, elements[i]);
    }
    return common;
  }

  /** The children of [element] that are [aClass]es, or null when there are none. */
  @SuppressWarnings("unchecked")
  public static <T extends PsiElement> T[] getChildrenOfType(PsiElement element, Class<T> aClass) {
    if (element == null) return null;
    java.util.List<T> result = new java.util.ArrayList<>();
    for (PsiElement child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
      if (aClass.isInstance(child)) result.add(aClass.cast(child));
    }
    return result.isEmpty() ? null : result.toArray((T[])java.lang.reflect.Array.newInstance(aClass, result.size()));
  }

  /** The siblings from [start] to [end], both included. */
  public static java.util.List<PsiElement> getElementsOfRange(PsiElement start, PsiElement end) {
    java.util.List<PsiElement> result = new java.util.ArrayList<>();
    for (PsiElement e = start; e != null; e = e.getNextSibling()) {
      result.add(e);
      if (e == end) break;
    }
    return result;
  }

  /** The outermost [aClass] element of [file] that covers exactly [startOffset] to [endOffset], or null. */
  public static <T extends PsiElement> T findElementOfClassAtRange(com.intellij.psi.PsiFile file, int startOffset, int endOffset, Class<T> aClass) {
    T result = null;
    for (PsiElement element = file.findElementAt(startOffset); element != null && !(element instanceof com.intellij.psi.PsiFile);
         element = element.getParent()) {
      com.intellij.openapi.util.TextRange range = element.getTextRange();
      if (range == null || range.getStartOffset() != startOffset || range.getEndOffset() > endOffset) break;
      if (range.getEndOffset() == endOffset && aClass.isInstance(element)) result = aClass.cast(element);
    }
    return result;
  }
}
