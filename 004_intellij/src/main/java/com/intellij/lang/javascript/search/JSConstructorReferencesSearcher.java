/*
 * Finds call sites of a JavaScript class constructor for a references search and passes them to
 * the consumer in three passes. The first pass covers super(...) calls in the inheritors of the
 * class. The second applies only to a function named "constructor" and covers new-expressions that
 * reference the class. The third covers this(...) calls inside the class body. An element that is
 * not a constructor, or a constructor outside a class, produces nothing.
 */
package com.intellij.lang.javascript.search;

import com.intellij.lang.javascript.psi.JSCallExpression;
import com.intellij.lang.javascript.psi.JSFunction;
import com.intellij.lang.javascript.psi.JSNewExpression;
import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.lang.javascript.psi.JSThisExpression;
import com.intellij.lang.javascript.psi.ecmal4.JSClass;
import com.intellij.lang.javascript.psi.resolve.JSInheritanceUtil;
import com.intellij.lang.javascript.psi.resolve.JSResolveUtil;
import com.intellij.lang.javascript.psi.util.JSUtils;
import com.intellij.openapi.application.QueryExecutorBase;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.SyntaxTraverser;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.GlobalSearchScopeUtil;
import com.intellij.psi.search.PsiSearchScopeUtil;
import com.intellij.psi.search.SearchRequestCollector;
import com.intellij.psi.search.SearchScope;
import com.intellij.psi.search.searches.ReferencesSearch;
import com.intellij.util.Processor;

import org.jetbrains.annotations.NotNull;

public final class JSConstructorReferencesSearcher extends QueryExecutorBase<PsiReference, ReferencesSearch.SearchParameters> {

  public JSConstructorReferencesSearcher() {
    // Passing true makes the platform run processQuery inside a read action, which the PSI walks
    // below require.
    super(true);
  }

  @Override
  public void processQuery(final @NotNull ReferencesSearch.SearchParameters parameters, final @NotNull Processor<? super PsiReference> consumer) {
    PsiElement element = parameters.getElementToSearch();
    // This check also guards the cast below; any other element ends the query with no results.
    if (!JSResolveUtil.isConstructorFunction(element)) return;
    JSFunction constructorFunction = (JSFunction)element;
    final JSClass containingClass = JSUtils.getMemberContainingClass(constructorFunction);
    if (containingClass == null) return;

    final SearchScope searchScope = parameters.getEffectiveSearchScope();
    final GlobalSearchScope globalSearchScope = getSearchScope(parameters.getProject(), containingClass, searchScope);

    // Inheritors are searched in the narrowed global scope, while each super call is still tested
    // against the original requested scope. A false from the consumer ends the walk over
    // inheritors.
    JSClassSearch.searchClassInheritors(containingClass, false, globalSearchScope).forEach(jsClass -> JSInheritanceUtil.processSuperCallsIn(
      (JSClass)jsClass, given -> {
          JSCallExpression jsCallExpression = (JSCallExpression)given;
          // Calls outside the requested scope are skipped, and true keeps the walk going through
          // this subclass and the later ones.
          if (!PsiSearchScopeUtil.isInScope(searchScope, jsCallExpression)) {
              return true;
          }
          return consumer.process(jsCallExpression.getMethodExpression().getReference());
      }));

    // Only a function literally named constructor, as in an ES6 class body, also counts new Foo()
    // as a call of it; these are found as references to the class itself.
    if ("constructor".equals(constructorFunction.getName())) {
      final SearchRequestCollector optimizer = parameters.getOptimizer();
      ReferencesSearch.searchOptimized(containingClass, searchScope, parameters.isIgnoreAccessScope(), optimizer, true, (candidate, requestCollector) -> {
        final PsiElement refElement = candidate.getElement();
        // Keeps a reference whose direct parent is a new expression, such as Foo in new Foo(1).
        // Other uses such as Foo.bar are skipped, and returning true keeps the search going.
        if (refElement instanceof JSReferenceExpression && refElement.getParent() instanceof JSNewExpression) {
          return consumer.process(candidate);
        }
        return true;
      });
    }

    // Walks only the containing class's own tree, so these this(...) calls are found without
    // consulting searchScope.
    SyntaxTraverser.psiTraverser(containingClass).filter(JSThisExpression.class).forEach(e->{
      if (e.getParent() instanceof JSCallExpression && e.isReferenceTo(constructorFunction)) {
        consumer.process(e);
      }
    });

  }

  /**
   * Converts the requested scope to a global one and intersects it with the class's use scope, so
   * inheritors are looked up only where the class can be used.
   */
  private static @NotNull GlobalSearchScope getSearchScope(@NotNull Project project, @NotNull JSClass containingClass, @NotNull SearchScope searchScope) {
    GlobalSearchScope useScope = JSClassSearch.getUseScope(containingClass);
    GlobalSearchScope adjustedSearchScope = GlobalSearchScopeUtil.toGlobalSearchScope(searchScope, project);
    GlobalSearchScope globalSearchScope = useScope.intersectWith(adjustedSearchScope);
    return globalSearchScope;
  }
}
