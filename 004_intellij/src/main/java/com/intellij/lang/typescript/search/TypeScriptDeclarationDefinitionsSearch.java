/*
 * Finds the implementations behind a TypeScript declaration for a definitions search. processQuery
 * first resolves an import binding to the single element it points at, then uses checkContext to
 * require a qualified named element inside a definition file. It then hands the consumer the
 * source elements that TypeScriptDeclarationMappings links to that declaration. Only when none
 * exist and the search asks for a deep check does it fall back to JS sources or searchable stubs.
 */
package com.intellij.lang.typescript.search;

import com.intellij.lang.ecmascript6.psi.ES6ExportDefaultAssignment;
import com.intellij.lang.ecmascript6.psi.ES6ImportedBinding;
import com.intellij.lang.javascript.ecmascript6.TypeScriptUtil;
import com.intellij.lang.javascript.psi.ecmal4.JSQualifiedNamedElement;
import com.intellij.lang.typescript.psi.TypeScriptDeclarationMappings;
import com.intellij.openapi.application.QueryExecutorBase;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.search.searches.DefinitionsScopedSearch;
import com.intellij.util.Processor;
import com.intellij.util.containers.ContainerUtil;

import java.util.Collection;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class TypeScriptDeclarationDefinitionsSearch extends QueryExecutorBase<PsiElement, DefinitionsScopedSearch.SearchParameters> {
  private TypeScriptDeclarationDefinitionsSearch() {
    // Passing true makes the base class run processQuery inside a read action, which the PSI and
    // mapping lookups below rely on.
    super(true);
  }

  @Override
  public void processQuery(@NotNull DefinitionsScopedSearch.SearchParameters queryParameters, @NotNull Processor<? super PsiElement> consumer) {
    PsiElement element = queryParameters.getElement();

    // An import is replaced only when it resolves to exactly one element; with zero or several
    // targets the binding itself goes on to checkContext, which rejects it because it is not a
    // qualified named element.
    if (element instanceof ES6ImportedBinding) {
      Collection<PsiElement> elements = ((ES6ImportedBinding)element).findReferencedElements();
      if (elements.size() == 1) {
        PsiElement referenceElement = ContainerUtil.getFirstItem(elements);
        element = referenceElement instanceof ES6ExportDefaultAssignment ? ((ES6ExportDefaultAssignment)referenceElement).getStubSafeElement() : referenceElement;
      }
    }

    // The cast on the next line depends on this check, since checkContext only returns true for
    // JSQualifiedNamedElement instances.
    if (!checkContext(element)) return;
    JSQualifiedNamedElement jsQualifiedNamedElement = (JSQualifiedNamedElement)element;
    Project project = element.getProject();
    TypeScriptDeclarationMappings declarationMappings = TypeScriptDeclarationMappings.getInstance(project);

    Collection<? extends PsiElement> elements = declarationMappings.getSourceElements(jsQualifiedNamedElement);
    elements.forEach(consumer::process);
    // The fallback runs only when the direct mappings produced nothing, so the two result sets are
    // never both reported.
    if (elements.isEmpty()) {
      if (queryParameters.isCheckDeep()) {
        elements = declarationMappings.getJSSourceElementsOrSearchableStub(jsQualifiedNamedElement);
        elements.forEach(consumer::process);
      }
      return;
    }
  }

  @Contract("null->false")
  public boolean checkContext(@Nullable PsiElement element) {
    // A null element fails the instanceof test, which is what the null->false contract states; the
    // definition-file test looks only at the file name.
    return element instanceof JSQualifiedNamedElement && TypeScriptUtil.isDefinitionFile(element.getContainingFile().getName());
  }
}
