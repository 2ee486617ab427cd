/*
 * Models TypeScript nodes of the structure view tree and decides which children, merges and
 * inherited members they show. getOwnChildren either lets a node provider build the children, or
 * gathers child elements into a linked multimap keyed by name. It then turns each name with a
 * single entry into one node and passes names with several entries to a merge step, which joins
 * getters and setters into one node. Constructor field parameters are added as extra named
 * children. Presentation is delegated to the TypeScript item presentation, and node-provider nodes
 * are built through a shared factory so they are TypeScript elements as well.
 */
package com.intellij.lang.typescript.structureView;

import com.intellij.ide.structureView.StructureViewTreeElement;
import com.intellij.lang.javascript.psi.JSDefinitionExpression;
import com.intellij.lang.javascript.psi.JSFile;
import com.intellij.lang.javascript.psi.JSFunctionItem;
import com.intellij.lang.javascript.psi.JSParameter;
import com.intellij.lang.javascript.psi.ecma6.ES6Decorator;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptFunction;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptImportStatement;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptObjectType;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptType;
import com.intellij.lang.javascript.psi.ecmal4.JSClass;
import com.intellij.lang.javascript.psi.stubs.JSImplicitElement;
import com.intellij.lang.javascript.structureView.JSNodeFactory;
import com.intellij.lang.javascript.structureView.JSStructureItemPresentation;
import com.intellij.lang.javascript.structureView.JSStructureViewElementBase;
import com.intellij.lang.javascript.structureView.SimpleItemPresentation;
import com.intellij.lang.typescript.psi.TypeScriptPsiUtil;
import com.intellij.navigation.ItemPresentation;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.containers.MultiMap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class TypeScriptStructureViewElement extends JSStructureViewElementBase {
  /**
   * Shared factory handed to node providers; the nodes it makes carry a fixed name, description
   * and icon instead of a computed presentation.
   */
  private final static JSNodeFactory NODE_FACTORY = new JSNodeFactory() {
    @Override
    @NotNull
    public JSStructureViewElementBase create(@Nullable String name,
                                             @Nullable Icon icon,
                                             @NotNull PsiElement element) {
      return new TypeScriptStructureViewElement(element, new SimpleItemPresentation(name, null, icon));
    }

    @Override
    @NotNull
    public JSStructureViewElementBase create(@Nullable String name,
                                             @Nullable Icon icon,
                                             @Nullable String description,
                                             @NotNull PsiElement element) {
      return new TypeScriptStructureViewElement(element, new SimpleItemPresentation(name, description, icon));
    }
  };

  public TypeScriptStructureViewElement(@NotNull PsiElement element) {
    this(element, null);
  }

  public TypeScriptStructureViewElement(@NotNull PsiElement element, @Nullable ItemPresentation presentation) {
    super(element, presentation, false);
  }

  /**
   * Used for merged accessor nodes, which stand for several elements at once.
   */
  private TypeScriptStructureViewElement(@NotNull final List<PsiElement> elements) {
    super(elements, null, false);
  }

  private TypeScriptStructureViewElement(@NotNull final List<PsiElement> elements, final boolean isInherited) {
    super(elements, null, isInherited);
  }

  @NotNull
  @Override
  protected JSStructureViewElementBase copyWithInheritedImpl() {
    // Same elements again, but flagged as inherited.
    return new TypeScriptStructureViewElement(getAllElements(), true);
  }

  @Override
  protected JSNodeFactory getNodeFactory() {
    return NODE_FACTORY;
  }

  @Override
  @NotNull
  public JSStructureItemPresentation createPresentation() {
    return new TypeScriptStructureItemPresentation(this);
  }

  @Override
  protected boolean shouldSkipProcess(@Nullable PsiElement element) {
    // Besides the base rules, decorators, import statements, definition expressions and type nodes
    // are skipped; object types are the one kind of type that is still processed.
    return super.shouldSkipProcess(element) ||
           element instanceof ES6Decorator ||
           element instanceof TypeScriptImportStatement ||
           element instanceof JSDefinitionExpression ||
           element instanceof TypeScriptType && !(element instanceof TypeScriptObjectType);
  }

  @Override
  @NotNull
  public List<StructureViewTreeElement> getOwnChildren() {
    final List<PsiElement> elements = getAllElements();

    // A node provider replaces the normal child collection entirely and sees only the first
    // element.
    if (myNodeProvider != null) {
      return myNodeProvider.getNodes(ContainerUtil.getFirstItem(elements), NODE_FACTORY);
    }

    // Linked map keeps source order, and keying by name groups same-named members for the merge
    // step.
    MultiMap<String, PsiElementWithNodeProvider> children = MultiMap.createLinked();

    // Every child goes through the overridden addElement, so constructor field parameters are
    // added here too.
    fillChildrenElement(elements, children, child -> getPsiOrStubChildren(child), (el, name) -> {
      addElement(children, el, name);
      return true;
    }, false);

    List<StructureViewTreeElement> result = ContainerUtil.flatMap(children.entrySet(), entry -> {
      Collection<PsiElementWithNodeProvider> elementsCollection = entry.getValue();
      // A lone entry becomes its extension nodes if there are any, otherwise one plain node.
      if (elementsCollection.size() == 1) {
        final List<StructureViewTreeElement> list = new ArrayList<>();
        final PsiElementWithNodeProvider psiElement = ContainerUtil.getFirstItem(elementsCollection);
        if (collectExtensionElements(psiElement, list)) {
          return list;
        }
        return Collections.singletonList(new TypeScriptStructureViewElement(psiElement.getElement()));
      }
      return mergeRelevantPsiElements(elementsCollection);
    });

    return result;
  }

  @NotNull
  private List<StructureViewTreeElement> mergeRelevantPsiElements(@NotNull Collection<PsiElementWithNodeProvider> elementsCollection) {
    List<StructureViewTreeElement> result = new ArrayList<>();
    // Copied to an array so later accessors can be nulled out in place once an earlier one absorbs
    // them.
    PsiElementWithNodeProvider[] elements = elementsCollection.toArray(new PsiElementWithNodeProvider[0]);

    for (int i = 0; i < elements.length; ++i) {
      final PsiElementWithNodeProvider elementWithNodeProvider = elements[i];
      // Null slots hold accessors that were already merged into an earlier node.
      if (elementWithNodeProvider == null) continue;
      PsiElement element = elementWithNodeProvider.getElement();

      if (collectExtensionElements(elementWithNodeProvider, result)) {
        continue;
      }

      final boolean isProperty = (element instanceof JSFunctionItem && (((JSFunctionItem)element).isGetProperty() || ((JSFunctionItem)element).isSetProperty()));

      if (isProperty) {
        List<PsiElement> relevantPsis = null;
        // Only later entries are scanned, so the first accessor absorbs all the rest; for [get x,
        // set x], index 0 takes index 1, and index 1 is then skipped as null.
        for (int j = i + 1; j < elements.length; ++j) {
          final PsiElement el = elements[j].getElement();
          if (el instanceof JSFunctionItem && (((JSFunctionItem)el).isGetProperty() || ((JSFunctionItem)el).isSetProperty())) {
            elements[j] = null;
            if (relevantPsis == null) {
              relevantPsis = new ArrayList<>();
              relevantPsis.add(element);
            }
            relevantPsis.add(el);
          }
        }

        // An accessor with no partner in its group still gets its own single-element node.
        JSStructureViewElementBase propertyElement = relevantPsis == null ? new TypeScriptStructureViewElement(element) :
                                                                            new TypeScriptStructureViewElement(relevantPsis);
        result.add(propertyElement);
      }
      else {
        result.add(new TypeScriptStructureViewElement(element));
      }
    }

    return result;
  }

  @Override
  protected void addElement(@NotNull MultiMap<String, PsiElementWithNodeProvider> children,
                            @NotNull PsiElementWithNodeProvider element,
                            @Nullable String name) {
    PsiElement psiElement = element.getElement();
    // Constructor parameters that are field parameters are added under their own names before the
    // constructor itself, so they appear as members of the class.
    if (psiElement instanceof TypeScriptFunction && ((TypeScriptFunction)psiElement).isConstructor()) {
      for (JSParameter parameter : ((TypeScriptFunction)psiElement).getParameterVariables()) {
        if (TypeScriptPsiUtil.isFieldParameter(parameter)) {
          super.addElement(children, new PsiElementWithNodeProvider(parameter), parameter.getName());
        }
      }
    }

    super.addElement(children, element, name);
  }

  @Override
  @NotNull
  public List<StructureViewTreeElement> getInherited() {
    PsiElement element = getValue();
    // Invalid elements yield no inherited members.
    if (!element.isValid()) return Collections.emptyList();
    PsiFile file = element.getContainingFile();
    // Minified files never show inherited members.
    if ((file instanceof JSFile) && ((JSFile)file).isMinified()) {
      return ContainerUtil.emptyList();
    }
    // Only classes and interfaces show inherited members; other elements return an empty list.
    if (!(element instanceof JSClass)) return ContainerUtil.emptyList();
    final List<StructureViewTreeElement> elementsFromSupers =
      getInheritedForClass((JSClass)element, superClass -> new TypeScriptStructureViewElement(superClass));
    // Returned as a fresh ArrayList copy of the inherited nodes.
    return new ArrayList<>(elementsFromSupers);
  }

  @NotNull
  @Override
  protected List<JSImplicitElement> getImplicitChildren(PsiElement element) {
    // Implicit children are never listed for TypeScript nodes.
    return Collections.emptyList();
  }
}
