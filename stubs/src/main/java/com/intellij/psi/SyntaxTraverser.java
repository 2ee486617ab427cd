// Stand-in for the host platform: walks syntax trees.
package com.intellij.psi;

import com.intellij.lang.ASTNode;

import java.util.ArrayList;
import java.util.List;

public final class SyntaxTraverser {
  public static Api astApi() {
    return new Api();
  }

  public static final class Api {
    /** The node's parents, nearest first. */
    public List<ASTNode> parents(ASTNode node) {
      List<ASTNode> parents = new ArrayList<>();
      for (ASTNode parent = node.getTreeParent(); parent != null; parent = parent.getTreeParent()) parents.add(parent);
      return parents;
    }
  }

  /** The elements of the tree under [root], root first, in the order of the text. */
  public static Elements<PsiElement> psiTraverser(PsiElement root) {
    // The whole tree is collected here at once, where the platform walks it lazily while
    // iterating, so later tree changes go unseen.
    List<PsiElement> elements = new ArrayList<>();
    collect(root, elements);
    return new Elements<>(elements, root);
  }

  private static void collect(PsiElement element, List<PsiElement> elements) {
    elements.add(element);
    for (PsiElement child : element.getChildren()) collect(child, elements);
  }

  /** Some elements in order, that can be narrowed and mapped. */
  public static final class Elements<T> implements Iterable<T> {
    private final List<T> myItems;
    private final PsiElement myRoot;

    Elements(List<T> items) {
      this(items, null);
    }

    Elements(List<T> items, PsiElement root) {
      myItems = items;
      myRoot = root;
    }

    /** Leaves out the elements under the root that [condition] holds for, with everything under them; the root stays. */
    public Elements<T> forceIgnore(java.util.function.Predicate<? super PsiElement> condition) {
      return new Elements<>(myItems.stream().filter(e -> {
        for (PsiElement p = e instanceof PsiElement element ? element : null; p != null && p != myRoot; p = p.getParent()) {
          if (condition.test(p)) return false;
        }
        return true;
      }).toList(), myRoot);
    }

    /** The children of [element]. */
    public Elements<PsiElement> children(PsiElement element) {
      return new Elements<>(java.util.Arrays.asList(element.getChildren()), myRoot);
    }

    public Elements<T> filter(java.util.function.Predicate<? super T> condition) {
      return new Elements<>(myItems.stream().filter(condition).toList(), myRoot);
    }

    public <R> Elements<R> map(java.util.function.Function<? super T, ? extends R> f) {
      List<R> result = new ArrayList<>();
      for (T item : myItems) result.add(f.apply(item));
      return new Elements<>(result, myRoot);
    }

    public <C extends java.util.Collection<? super T>> C addAllTo(C collection) {
      collection.addAll(myItems);
      return collection;
    }

    /** The elements that lie (partly) in [range]. */
    public Elements<T> onRange(com.intellij.openapi.util.TextRange range) {
      return new Elements<>(myItems.stream().filter(e -> !(e instanceof PsiElement p) || p.getTextRange().intersects(range)).toList());
    }

    public <R> Elements<R> filter(Class<R> aClass) {
      return new Elements<>(myItems.stream().filter(aClass::isInstance).map(aClass::cast).toList());
    }

    public <R> Elements<R> flatMap(java.util.function.Function<? super T, ? extends Iterable<? extends R>> f) {
      List<R> result = new ArrayList<>();
      for (T item : myItems) f.apply(item).forEach(result::add);
      return new Elements<>(result);
    }

    /** The elements as they are, to go through. */
    public Elements<T> traverse() {
      return this;
    }

    /** The first element, or null when there is none. */
    public T first() {
      return myItems.isEmpty() ? null : myItems.get(0);
    }

    public boolean isNotEmpty() {
      return !myItems.isEmpty();
    }

    public boolean isEmpty() {
      return myItems.isEmpty();
    }

    public List<T> toList() {
      return myItems;
    }

    @Override
    public java.util.Iterator<T> iterator() {
      return myItems.iterator();
    }
  }
}
