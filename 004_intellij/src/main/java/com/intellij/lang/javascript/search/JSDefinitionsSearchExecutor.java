/*
 * Finds definitions and implementations of a JavaScript-family element; both the executor entry
 * point and the typed query() helper drive doExecute. Classes yield inheritors, plus interface
 * implementations for interfaces and TypeScript, plus namespace-based overrides in JavaScript.
 * Overridable members yield overriding and implementing members. Standalone JavaScript elements
 * yield namespace-based overrides. TypeScript type members also yield TypeScript properties whose
 * references resolve to them. Static ActionScript variables with initializers yield the listener
 * functions passed alongside them to addEventListener.
 */
package com.intellij.lang.javascript.search;

import com.intellij.lang.Language;
import com.intellij.lang.javascript.DialectDetector;
import com.intellij.lang.javascript.JavascriptLanguage;
import com.intellij.lang.javascript.index.JSIndexKeys;
import com.intellij.lang.javascript.psi.JSArgumentList;
import com.intellij.lang.javascript.psi.JSCallExpression;
import com.intellij.lang.javascript.psi.JSElement;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSFunction;
import com.intellij.lang.javascript.psi.JSProperty;
import com.intellij.lang.javascript.psi.JSPsiElementBase;
import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.lang.javascript.psi.JSVariable;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptTypeMember;
import com.intellij.lang.javascript.psi.ecmal4.JSAttributeList;
import com.intellij.lang.javascript.psi.ecmal4.JSAttributeListOwner;
import com.intellij.lang.javascript.psi.ecmal4.JSClass;
import com.intellij.lang.javascript.psi.ecmal4.XmlBackedJSClass;
import com.intellij.lang.javascript.psi.resolve.JSInheritanceUtil;
import com.intellij.lang.javascript.psi.resolve.JSResolveUtil;
import com.intellij.lang.javascript.psi.util.JSClassUtils;
import com.intellij.lang.javascript.psi.util.JSUtils;
import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiNamedElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.GlobalSearchScopeUtil;
import com.intellij.psi.search.searches.ReferencesSearch;
import com.intellij.psi.stubs.StubIndex;
import com.intellij.util.AbstractQuery;
import com.intellij.util.CommonProcessors;
import com.intellij.util.InstanceofQuery;
import com.intellij.util.Processor;
import com.intellij.util.Query;
import com.intellij.util.QueryExecutor;

import java.util.HashSet;

import org.jetbrains.annotations.NotNull;

public final class JSDefinitionsSearchExecutor implements QueryExecutor<PsiElement, PsiElement> {

  @Override
  public boolean execute(final @NotNull PsiElement _sourceElement,
                         final @NotNull Processor<? super PsiElement> consumer) {
    // Runs the search inside a read action; query() calls doExecute without this wrapper.
    return ReadAction.compute(() -> doExecute(_sourceElement, consumer));
  }

  /**
   * Wraps doExecute as a lazy query and filters its results to elementClass. The unchecked cast
   * holds because InstanceofQuery passes on only instances of that class.
   */
  public static @NotNull <T extends PsiElement> Query<T> query(final @NotNull PsiElement sourceElement, @NotNull Class<? extends T> elementClass) {
    Query<PsiElement> queryAll = new AbstractQuery<>() {
      @Override
      protected boolean processResults(@NotNull Processor<? super PsiElement> consumer) {
        return doExecute(sourceElement, consumer);
      }
    };
    //noinspection unchecked
    return (Query<T>)new InstanceofQuery<>(queryAll, elementClass);
  }

  private static boolean doExecute(final @NotNull PsiElement sourceElement,
                                   final @NotNull Processor<? super PsiElement> consumer) {
    // Elements outside JavaScript and its dialects produce nothing; returning true lets the caller
    // continue with other searches.
    if (!isJSDerivedLanguage(sourceElement)) {
      return true;
    }

    if (sourceElement instanceof PsiNamedElement) {
      if (sourceElement instanceof JSClass clazz) {
        Processor<JSClass> delegatingProcessor = jsClass -> {
          // XML-backed classes are reported as they are; every other class is reported through its
          // navigation element, for example its source instead of a compiled stub.
          PsiElement e = jsClass instanceof XmlBackedJSClass ? jsClass : jsClass.getNavigationElement();
          return consumer.process(e);
        };

        // Interfaces are handled separately below
        JSClassSearch.searchClassInheritors(clazz, true).forEach(delegatingProcessor);


        // TypeScript classes are checked for implementations even when they are not interfaces.
        if (clazz.isInterface() || DialectDetector.isTypeScript(clazz)) {
          JSClassSearch.searchInterfaceImplementations(clazz, true).forEach(delegatingProcessor);
        }
        if (DialectDetector.isJavaScript(clazz)) {
          findJSImplementations(clazz, consumer);
        }
      }
      else if (sourceElement instanceof JSPsiElementBase baseMember &&
               sourceElement instanceof JSAttributeListOwner &&
               JSInheritanceUtil.canBeSuperMember((JSAttributeListOwner)sourceElement)) {


        // UniqueProcessor drops a member already reported, because the overriding, implementing
        // and namespace searches below can find the same member more than once.
        Processor<JSPsiElementBase> delegatingProcessor =
          new CommonProcessors.UniqueProcessor<>(member -> consumer.process(member.getNavigationElement()));

        JSMembersSearch.searchOverridingMembers(baseMember, true).forEach(delegatingProcessor);

        JSClass parent = JSUtils.getMemberContainingClass(sourceElement);
        // Implementing members are searched only when the containing class permits implementation
        // of this member.
        if (parent != null && JSClassUtils.isAllowImplementation(parent, sourceElement)) {
          JSMembersSearch.searchImplementingMembers(baseMember, true).forEach(delegatingProcessor);
        }

        if (DialectDetector.isJavaScript(sourceElement)) {
          findJSImplementations(baseMember, delegatingProcessor);
        }
      }
      else if ((!(sourceElement instanceof JSFunction) || ((JSFunction)sourceElement).isConstructor()) &&
               sourceElement instanceof JSPsiElementBase &&
               DialectDetector.isJavaScript(sourceElement) &&
               JSUtils.getMemberContainingClass(sourceElement) == null) {
        // This branch covers JavaScript elements outside any class that are either not functions
        // or are constructors.
        findJSImplementations((JSPsiElementBase)sourceElement, consumer);
      }
    }

    if (sourceElement instanceof TypeScriptTypeMember) {
      // Runs in addition to any branch above, since a type member can also be a named element.
      processAnonymousImplementations((TypeScriptTypeMember)sourceElement, consumer);
    }

    // Walks every reference to the static variable and looks for calls like
    // addEventListener(Foo.CLICK, onClick).
    if (DialectDetector.isActionScript(sourceElement) && isStaticVariableWithInitializer(sourceElement)) {
      ReferencesSearch.search(sourceElement).forEach(given -> {
        PsiReference psiReference = (PsiReference)given;

        final PsiElement elt = psiReference.getElement();
        final PsiElement parent = elt.getParent();
        if (parent instanceof JSArgumentList) {
          final PsiElement grandParent = parent.getParent();
          if (grandParent instanceof JSCallExpression) {
            final JSExpression methodExpression = ((JSCallExpression)grandParent).getMethodExpression();
            if (methodExpression instanceof JSReferenceExpression && "addEventListener".equals(((JSReferenceExpression)methodExpression).getReferenceName())) {
              final JSExpression[] arguments = ((JSArgumentList)parent).getArguments();
              // The reference sits in this argument list, so the list holds at least one argument.
              // The check requires the reference to be the first argument and a listener to follow
              // it. For example, in addEventListener(Foo.CLICK, onClick), onClick is resolved to
              // its function and reported.
              if (arguments[0] == elt && arguments.length > 1) {
                PsiElement argument = arguments[1];
                if (argument instanceof JSReferenceExpression) {
                  final PsiElement resolve = ((JSReferenceExpression)argument).resolve();
                  if (resolve instanceof JSFunction) {
                    argument = resolve;
                  }
                }

                if (argument instanceof JSFunction) {
                  return consumer.process(argument);
                }
              }
            }
          }
        }
        return true;
      });
    }
    // Returns true on every path; a false from the consumer stops only the search that received
    // it.
    return true;
  }

  private static void findJSImplementations(@NotNull JSPsiElementBase sourceElement,
                                            @NotNull Processor<? super JSPsiElementBase> consumer) {
    // Reports overrides found by namespace matching, which the JavaScript branches above add on
    // top of the class-based searches.
    JSResolveUtil.findOverridingFunctionsByNamespaces(sourceElement).forEach(consumer);
  }

  private static void processAnonymousImplementations(@NotNull TypeScriptTypeMember element, final @NotNull Processor<? super PsiElement> consumer) {
    // An empty or null name has no key to look up in the symbol index.
    if (StringUtil.isEmpty(element.getName())) return;


    GlobalSearchScope searchScope = GlobalSearchScopeUtil.toGlobalSearchScope(element.getUseScope(), element.getProject());
    final HashSet<JSProperty> candidates = new HashSet<>();

    // Candidates are first gathered by name from the stub index and resolved afterwards, so
    // reference resolution does not run inside the index callback. The HashSet keeps each property
    // only once.
    StubIndex.getInstance().processElements(JSIndexKeys.JS_SYMBOL_INDEX_2_KEY, element.getName(),
                                            element.getProject(), searchScope, JSElement.class,
                                            (Processor<? super JSElement>)(JSElement e) -> {
                                              if (e instanceof JSProperty && DialectDetector.isTypeScript(e)) {
                                                candidates.add((JSProperty)e);
                                              }
                                              return true;
                                            });
    for (JSProperty candidate : candidates) {
      for (PsiReference reference : candidate.getReferences()) {
        // A candidate is reported for each of its references that resolves to the type member, so
        // a property with two matching references is passed on twice.
        if (reference.isReferenceTo(element)) {
          consumer.process(candidate);
        }
      }
    }
  }

  private static boolean isStaticVariableWithInitializer(final PsiElement _sourceElement) {
    return _sourceElement instanceof JSVariable && isStatic((JSVariable)_sourceElement) &&
           ((JSVariable)_sourceElement).hasInitializer();
  }

  private static boolean isStatic(final JSVariable _sourceElement) {
    final JSAttributeList attrList = _sourceElement.getAttributeList();
    // A variable without an attribute list counts as not static.
    return attrList != null && attrList.hasModifier(JSAttributeList.ModifierType.STATIC);
  }

  private static boolean isJSDerivedLanguage(final PsiElement _sourceElement) {
    // isKindOf accepts JavaScript itself and every language registered as a dialect of it, such as
    // TypeScript or ActionScript.
    return _sourceElement.getLanguage().isKindOf(Language.findInstance(JavascriptLanguage.class));
  }
}
