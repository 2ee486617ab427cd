// Stand-in for the JavaScript language core: a node of a script's structure that frameworks may give nodes of their own.
// A node stands for one element or for several merged ones (a getter with its setter); its children are the named
// elements inside, grouped by name, and the members its class inherits.
package com.intellij.lang.javascript.structureView;

import com.intellij.ide.structureView.StructureViewTreeElement;
import com.intellij.lang.javascript.psi.JSPsiNamedElementBase;
import com.intellij.lang.javascript.psi.ecmal4.JSClass;
import com.intellij.lang.javascript.psi.stubs.JSImplicitElement;
import com.intellij.navigation.ItemPresentation;
import com.intellij.psi.PsiElement;
import com.intellij.util.PairProcessor;
import com.intellij.util.containers.MultiMap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

public abstract class JSStructureViewElementBase implements StructureViewTreeElement {
  protected JSFrameworkSpecificNodeProvider myNodeProvider;
  private final List<PsiElement> myElements;
  private final ItemPresentation myPresentation;
  private final boolean myInherited;

  protected JSStructureViewElementBase() {
    this(List.of(), null, false);
  }

  protected JSStructureViewElementBase(PsiElement element, ItemPresentation presentation, boolean inherited) {
    this(List.of(element), presentation, inherited);
  }

  protected JSStructureViewElementBase(List<PsiElement> elements, ItemPresentation presentation, boolean inherited) {
    myElements = List.copyOf(elements);
    myPresentation = presentation;
    myInherited = inherited;
  }

  /** This node, with its children and name from [provider]. */
  public JSStructureViewElementBase withNodeProvider(JSFrameworkSpecificNodeProvider provider) {
    myNodeProvider = provider;
    return this;
  }

  /** The elements the node stands for, the first one leading. */
  public List<PsiElement> getAllElements() {
    return myElements;
  }

  @Override
  public PsiElement getValue() {
    return myElements.isEmpty() ? null : myElements.get(0);
  }

  public PsiElement getElement() {
    return getValue();
  }

  public JSStructureItemPresentation createPresentation() {
    return new JSStructureItemPresentation(this);
  }

  /** The same node marked as inherited. */
  protected abstract JSStructureViewElementBase copyWithInheritedImpl();

  /** What makes the nodes that a framework's node provider gives. */
  protected abstract JSNodeFactory getNodeFactory();

  /** The node's own children, then the members it inherits. */
  @Override
  public StructureViewTreeElement[] getChildren() {
    List<StructureViewTreeElement> children = new ArrayList<>(getOwnChildren());
    children.addAll(getInherited());
    return children.toArray(new StructureViewTreeElement[0]);
  }

  public abstract List<StructureViewTreeElement> getOwnChildren();

  /** The members the node's element inherits; none by default. */
  public List<StructureViewTreeElement> getInherited() {
    return List.of();
  }

  /** Whether [element] is left out of the structure: an absent one is. */
  protected boolean shouldSkipProcess(PsiElement element) {
    return element == null;
  }

  /** The children of [element] in its syntax tree. */
  protected PsiElement[] getPsiOrStubChildren(PsiElement element) {
    return element.getChildren();
  }

  /** The elements implied by [element] that the node also shows; none by default. */
  protected List<JSImplicitElement> getImplicitChildren(PsiElement element) {
    return List.of();
  }

  /**
   * Hands [processor] each named element among the children of [elements] with its name, looking inside the children
   * that are neither named nor skipped; [children] is where the processor keeps them.
   */
  protected void fillChildrenElement(List<PsiElement> elements,
                                     MultiMap<String, PsiElementWithNodeProvider> children,
                                     Function<PsiElement, PsiElement[]> childrenOf,
                                     PairProcessor<PsiElementWithNodeProvider, String> processor,
                                     boolean inherited) {
    for (PsiElement element : elements) {
      for (PsiElement child : childrenOf.apply(element)) {
        if (shouldSkipProcess(child)) continue;
        if (child instanceof JSPsiNamedElementBase named && named.getName() != null) {
          if (!processor.process(new PsiElementWithNodeProvider(child), named.getName())) return;
        }
        else {
          fillChildrenElement(List.of(child), children, childrenOf, processor, inherited);
        }
      }
    }
  }

  protected void addElement(MultiMap<String, PsiElementWithNodeProvider> children, PsiElementWithNodeProvider element, String name) {
    children.putValue(name, element);
  }

  /** Adds the nodes that [element]'s node provider gives to [result]; whether it has one. */
  protected boolean collectExtensionElements(PsiElementWithNodeProvider element, List<StructureViewTreeElement> result) {
    JSFrameworkSpecificNodeProvider provider = element.getNodeProvider();
    if (provider == null) return false;
    result.addAll(provider.getNodes(element.getElement(), getNodeFactory()));
    return true;
  }

  /**
   * The members that [jsClass] inherits, as nodes that [factory] makes for each class it extends, marked inherited;
   * the classes here keep no resolved supertypes, so there are none.
   */
  protected List<StructureViewTreeElement> getInheritedForClass(JSClass jsClass, Function<JSClass, JSStructureViewElementBase> factory) {
    return List.of();
  }

  /** A child element with the framework node provider that gives its nodes, if any. */
  public static class PsiElementWithNodeProvider {
    private final PsiElement myElement;
    private final JSFrameworkSpecificNodeProvider myNodeProvider;

    public PsiElementWithNodeProvider(PsiElement element) {
      this(element, null);
    }

    public PsiElementWithNodeProvider(PsiElement element, JSFrameworkSpecificNodeProvider nodeProvider) {
      myElement = element;
      myNodeProvider = nodeProvider;
    }

    public PsiElement getElement() {
      return myElement;
    }

    public JSFrameworkSpecificNodeProvider getNodeProvider() {
      return myNodeProvider;
    }
  }
}
