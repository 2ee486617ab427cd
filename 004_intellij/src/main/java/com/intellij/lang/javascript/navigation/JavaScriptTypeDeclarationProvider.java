/*
 * Finds where the type of a JavaScript, TypeScript or ActionScript symbol is declared, for
 * type-declaration navigation. Variables bound to a required module are checked first, and the
 * module's exports are returned. Otherwise a type is taken from the symbol: a function's return
 * type, a variable's type or an expression's type. That type is unwrapped from aliases and
 * collections, and null or undefined are stripped from it. It is then resolved as a TypeScript
 * type if possible, or else looked up as a named class. Named symbols get the symbol itself back
 * when nothing better resolves; other elements get null.
 */
package com.intellij.lang.javascript.navigation;

import com.intellij.codeInsight.navigation.actions.TypeDeclarationProvider;
import com.intellij.lang.ecmascript6.resolve.JSFileReferencesUtil;
import com.intellij.lang.javascript.DialectDetector;
import com.intellij.lang.javascript.dialects.JSDialectSpecificHandlersFactory;
import com.intellij.lang.javascript.frameworks.commonjs.CommonJSUtil;
import com.intellij.lang.javascript.index.JSSymbolUtil;
import com.intellij.lang.javascript.psi.JSCallExpression;
import com.intellij.lang.javascript.psi.JSCommonTypeNames;
import com.intellij.lang.javascript.psi.JSDefinitionExpression;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSFile;
import com.intellij.lang.javascript.psi.JSFunction;
import com.intellij.lang.javascript.psi.JSLiteralExpression;
import com.intellij.lang.javascript.psi.JSNamedElement;
import com.intellij.lang.javascript.psi.JSParameter;
import com.intellij.lang.javascript.psi.JSPsiElementBase;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.JSTypeUtils;
import com.intellij.lang.javascript.psi.JSVariable;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptType;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptTypeAlias;
import com.intellij.lang.javascript.psi.impl.JSPsiImplUtils;
import com.intellij.lang.javascript.psi.resolve.JSClassResolver;
import com.intellij.lang.javascript.psi.resolve.JSResolveUtil;
import com.intellij.lang.javascript.psi.types.JSAliasTypeImpl;
import com.intellij.lang.javascript.psi.types.JSCompositeTypeFactory;
import com.intellij.lang.javascript.psi.types.JSGenericTypeImpl;
import com.intellij.lang.javascript.psi.types.JSNamedType;
import com.intellij.lang.javascript.psi.types.JSUnionOrIntersectionType;
import com.intellij.lang.javascript.psi.types.TypeScriptTypeParser;
import com.intellij.lang.javascript.psi.util.JSStubBasedPsiTreeUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.util.SmartList;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JavaScriptTypeDeclarationProvider implements TypeDeclarationProvider {
  @Override
  public PsiElement @Nullable [] getSymbolTypeDeclarations(@NotNull final PsiElement symbol) {
    return getDeclarationElements(symbol);
  }

  /**
   * Returns null only for non-JSNamedElement input; every other path returns a non-empty array,
   * with the symbol itself as the last resort.
   */
  public static PsiElement @Nullable [] getDeclarationElements(@NotNull PsiElement symbol) {
    if (!(symbol instanceof JSNamedElement)) {
      return null;
    }
    JSType jsType = null;
    if (symbol instanceof JSFunction f) {
      jsType = f.getReturnType();
    }
    else if (symbol instanceof JSVariable) {
      // Module exports are checked before type inference, so `const zz = require("zz")` navigates
      // to what the module exports rather than to its inferred type.
      Collection<PsiElement> exportedElements = findReferencedModuleConstructors((JSVariable)symbol);
      if (!exportedElements.isEmpty()) {
        return exportedElements.toArray(PsiElement.EMPTY_ARRAY);
      }

      jsType = ((JSVariable)symbol).getJSType();
    }
    else if (symbol instanceof JSExpression) {
      jsType = JSResolveUtil.getExpressionJSType((JSExpression)symbol);
    }
    // Null and undefined members are removed from unions, so `Foo | null` is treated as `Foo`. The
    // element type of a collection is preferred when it is a named type.
    jsType = JSCompositeTypeFactory.optimizeTypeIfComposite(getNestedCollectionTypeOrSelf(jsType, symbol),
                                                            JSUnionOrIntersectionType.OptimizedKind.OPTIMIZED_REMOVED_NULL_UNDEFINED);
    if (jsType != null && jsType.isTypeScript()) {
      // For TypeScript types, resolved declarations win; only when none resolve is the type's own
      // source node used.
      PsiElement[] elements = TypeScriptTypeParser.resolveElementsByType(jsType).toArray(PsiElement.EMPTY_ARRAY);
      if (elements.length > 0) {
        return elements;
      }
      PsiElement sourceElement = jsType.getSourceElement();
      if (sourceElement instanceof TypeScriptType) {
        PsiElement parent = sourceElement.getContext();
        // When the type node is the body of a type alias, the alias declaration is the target
        // instead of the bare type node.
        PsiElement targetElement = parent instanceof TypeScriptTypeAlias ? parent : sourceElement;
        return new PsiElement[] {
          targetElement
        };
      }
    }
    if (jsType instanceof JSNamedType) {
      PsiFile contextFile = symbol.getContainingFile();
      String typeText = jsType.getResolvedTypeText();
      // Dialect of the context file; candidates found by name below must have the same
      // ActionScript-or-not dialect.
      boolean expectedL4 = DialectDetector.isActionScript(contextFile);
      final GlobalSearchScope resolveScope = JSResolveUtil.getResolveScope(contextFile);
      JSClassResolver classResolver = JSDialectSpecificHandlersFactory.forElement(symbol).getClassResolver();
      // Lookup by qualified name comes first; the by-name search in the resolve scope is only a
      // fallback when it returns null.
      PsiElement resolved = classResolver.findClassByQName(typeText, symbol);
      if (resolved == null) {
        final List<JSPsiElementBase> resolvedElementsList = new ArrayList<>();
        JSClassResolver.processElementsByNameIncludingImplicit(typeText, resolveScope, false, element -> {
          JSPsiElementBase qualifiedElement = (JSPsiElementBase)element;
          final boolean resolved1_5 = DialectDetector.isActionScript(qualifiedElement.getContainingFile());
          // Returning true keeps the processor going, so a mismatched candidate is just skipped.
          if (resolved1_5 != expectedL4) return true;
          // Inserting at index 0 reverses the order, so `get(0)` below picks the last matching
          // candidate the processor reported.
          resolvedElementsList.add(0, qualifiedElement);
          return true;
        });
        if (!resolvedElementsList.isEmpty()) resolved = resolvedElementsList.get(0);
      }

      // A resolved element not backed by a physical file is ignored, and the method falls through
      // to returning the symbol.
      if (resolved != null && resolved.isPhysical()) {
        return new PsiElement[]{resolved};
      }
    }

    return new PsiElement[]{symbol};
  }

  /**
   * Handles `const zz = require("zz")` constructs.
   */
  private static @NotNull Collection<PsiElement> findReferencedModuleConstructors(JSVariable variable) {
    // For a parameter initialized as a require argument, the first resolved module that is a
    // JSFile decides the result. That result is the file's exports, or the file itself when it
    // exports nothing.
    if (variable instanceof JSParameter) {
      final JSLiteralExpression importUrlLiteral = JSSymbolUtil.getParameterInitializationIfRequireArgument((JSParameter)variable);
      if (importUrlLiteral == null) return Collections.emptyList();

      Collection<PsiElement> modules = JSFileReferencesUtil.resolveModuleReferences(importUrlLiteral);
      for (PsiElement resolve : modules) {
        if (resolve instanceof JSFile) {
          Collection<? extends PsiElement> exportedElements = JSResolveUtil.getExportedElements((JSFile)resolve);
          return exportedElements.isEmpty() ? Collections.singleton(resolve) : Collections.unmodifiableCollection(exportedElements);
        }
      }
      return Collections.emptyList();
    } else {
      // For other variables, only a call-expression initializer is examined; any other initializer
      // yields an empty collection.
      final JSExpression initializer = variable.getInitializer();
      if (initializer instanceof JSCallExpression) {
        return findReferencedModuleConstructorIfRequireCall((JSCallExpression)initializer);
      }
      return Collections.emptyList();
    }
  }

  /**
   * Swaps in the nested type only when it is a JSNamedType. For example, an array of `Foo` becomes
   * `Foo`, while an array of an object literal type keeps the array type.
   */
  private static @Nullable JSType getNestedCollectionTypeOrSelf(@Nullable JSType jsType, @NotNull PsiElement firstContext) {
    jsType = JSTypeUtils.getValuableType(jsType, firstContext);
    JSType nestedType = getNestedType(jsType);
    return nestedType instanceof JSNamedType ? nestedType : jsType;
  }

  /**
   * Aliases yield the aliased type, and map types yield their last type argument, so `Map<string,
   * Foo>` gives `Foo`. Other generics yield a single generic argument, and base types named in
   * JSCommonTypeNames.UTIL_TYPES get an identity mapping.
   */
  private static @Nullable JSType getNestedType(@Nullable JSType jsType) {
    if (jsType instanceof JSAliasTypeImpl aliasType) {
      return aliasType.getAlias();
    }
    if (jsType instanceof JSGenericTypeImpl) {
      if (JSTypeUtils.isMapType(jsType)) {
        return ContainerUtil.getLastItem(((JSGenericTypeImpl)jsType).getArguments());
      }
      return JSTypeUtils.getSingleGenericArgTypeFromGenericType((JSGenericTypeImpl)jsType, false,
                                                                baseType -> JSNamedType.isNamedTypeWithNames(baseType,
                                                                                                             JSCommonTypeNames.UTIL_TYPES)
                                                                            ? Function.identity()
                                                                            : JSTypeUtils.isSingleGenericComponentType(baseType, true));
    }
    // Types that are neither aliases nor generics fall back to their indexable component type.
    return JSTypeUtils.getIndexableComponentType(jsType, false, true);
  }

  /**
   * Empty when the call is not a require of a resolvable module. Falls back to the module itself
   * when it exports nothing.
   */
  private static @NotNull Collection<PsiElement> findReferencedModuleConstructorIfRequireCall(@NotNull JSCallExpression callExpression) {
    Collection<PsiElement> result = new SmartList<>();
    PsiElement module = CommonJSUtil.findReferencedModuleIfRequireCall(callExpression);
    if (module instanceof JSFile) {
      Collection<? extends PsiElement> exportedElements = JSResolveUtil.getExportedElements((JSFile)module);
      for (PsiElement exportedElement : exportedElements) {
        if (exportedElement instanceof JSDefinitionExpression) {
          // An export defined as a reference, such as `module.exports = Foo`, is replaced by the
          // locally resolved declaration of `Foo`. When that reference cannot be resolved, the
          // export element itself is kept.
          String reference = JSPsiImplUtils.getInitializerReference((JSDefinitionExpression)exportedElement);
          if (reference != null) {
            PsiElement resolved = JSStubBasedPsiTreeUtil.resolveLocally(reference, exportedElement);
            if (resolved != null) {
              result.add(resolved);
              continue;
            }
          }
        }
        if (exportedElement != null) result.add(exportedElement);
      }
    }

    // A resolved module that is not a JSFile, or that has no exports, is returned as the only
    // target.
    if (result.isEmpty() && module != null) result.add(module);
    return result;
  }
}
