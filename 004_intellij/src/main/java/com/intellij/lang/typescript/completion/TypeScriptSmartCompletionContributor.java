/*
 * Provides TypeScript smart completion, adding items for properties whose names are computed
 * expressions and for values of literal, unique-symbol or enum types. getSmartCompletionVariants
 * first tries unqualified-reference variants, then combines the computed-name property items with
 * the base smart variants and same-signature call items. getSpecialItemsForCompletion expands a
 * key type and maps it to ItemWithAction values: insertion text, an optional import runnable and
 * the source element. getIndexerItemForVariableIfAvailable uses ActionState to decide whether a
 * constant or enum field can be referenced from the completion file, and attaches an import
 * runnable when it is exported from another module. addItemWithAction wraps these values as
 * prioritized lookup elements.
 */
package com.intellij.lang.typescript.completion;

import com.intellij.codeInsight.completion.CompletionUtil;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.javascript.typeEngine.JSTypeEngineUtils;
import com.intellij.javascript.types.TSObjectType;
import com.intellij.javascript.types.TSSymbol;
import com.intellij.javascript.types.TSType;
import com.intellij.lang.ecmascript6.psi.ES6ComputedName;
import com.intellij.lang.ecmascript6.psi.impl.ES6CreateImportUtil;
import com.intellij.lang.ecmascript6.resolve.ES6PsiUtil;
import com.intellij.lang.javascript.completion.JSCompletionUtil;
import com.intellij.lang.javascript.completion.JSInsertHandler;
import com.intellij.lang.javascript.completion.JSLookupContext;
import com.intellij.lang.javascript.completion.JSLookupPriority;
import com.intellij.lang.javascript.completion.JSLookupUtilImpl;
import com.intellij.lang.javascript.completion.JSSmartCompletionContributor;
import com.intellij.lang.javascript.ecmascript6.TypeScriptLiteralKeyUtil;
import com.intellij.lang.javascript.formatter.JSCodeStyleSettings;
import com.intellij.lang.javascript.index.JSSymbolUtil;
import com.intellij.lang.javascript.psi.JSExecutionScope;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSField;
import com.intellij.lang.javascript.psi.JSFieldVariable;
import com.intellij.lang.javascript.psi.JSLiteralExpression;
import com.intellij.lang.javascript.psi.JSModuleStatusOwner;
import com.intellij.lang.javascript.psi.JSProperty;
import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.ecma6.JSComputedPropertyNameOwner;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptEnum;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptEnumField;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptLiteralType;
import com.intellij.lang.javascript.psi.ecmal4.JSClass;
import com.intellij.lang.javascript.psi.ecmal4.JSQualifiedNamedElement;
import com.intellij.lang.javascript.psi.resolve.JSResolveUtil;
import com.intellij.lang.javascript.psi.stubs.TypeScriptLiteralBasedPropertyElement;
import com.intellij.lang.javascript.psi.types.JSLiteralType;
import com.intellij.lang.javascript.psi.types.JSNumberLiteralTypeImpl;
import com.intellij.lang.javascript.psi.types.JSResolvableType;
import com.intellij.lang.javascript.psi.types.JSResolvedTypeInfo;
import com.intellij.lang.javascript.psi.types.JSStringLiteralTypeImpl;
import com.intellij.lang.javascript.psi.types.JSTaggedLiteralKeyTypeImpl;
import com.intellij.lang.javascript.psi.types.JSTypeKeyTypeImpl;
import com.intellij.lang.javascript.psi.types.JSUniqueSymbolTypeImpl;
import com.intellij.lang.javascript.psi.types.guard.TypeScriptTypeRelations;
import com.intellij.lang.javascript.psi.util.JSStubBasedPsiTreeUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.ResolveResult;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class TypeScriptSmartCompletionContributor extends JSSmartCompletionContributor {

  @Override
  @Nullable
  public List<LookupElement> getSmartCompletionVariants(@NotNull JSReferenceExpression location) {
    // Unqualified references outside a strict type context use unqualified-reference variants when
    // that list is non-empty; only if it is empty do the combined sources below apply.
    if (location.getQualifier() == null && !JSResolveUtil.isExprInStrictTypeContext(location)) {
      final List<LookupElement> variants = addVariantsForUnqualifiedReference(location);
      if (!variants.isEmpty()) {
        return variants;
      }
    }
    // The computed-name property items are merged with the result of merging the base smart
    // variants and the same-signature call items.
    return mergeVariants(getVariantForDynamicallyNamedProperties(location),
                         mergeVariants(
                           super.getSmartCompletionVariants(location),
                           TypeScriptSameSignatureCallParametersContributor.getSameSignatureCallItems(location)
                         ));
  }

  /**
   * Returns an empty list when there is no qualifier or when its TypeScript type is not an object
   * type; otherwise each property's declarations are passed to addVariantIfComputedProp, which
   * skips those without a computed name.
   */
  @NotNull
  private static List<LookupElement> getVariantForDynamicallyNamedProperties(@NotNull final JSReferenceExpression location) {
    final JSExpression qualifier = JSCompletionUtil.getOriginalQualifierOrSelf(location);
    if (qualifier == null) return Collections.emptyList();
    final TSType tsType = JSTypeEngineUtils.INSTANCE.getTSType(qualifier);
    if (tsType instanceof TSObjectType) {
      final List<LookupElement> results = new ArrayList<LookupElement>();
      // A property symbol can yield several PSI declarations, and every one of them is checked, so
      // one property may contribute more than one item.
      for (TSSymbol property : ((TSObjectType)tsType).getProperties_2()) {
        for (PsiElement declaration : property.findPsiDeclarations()) {
          addVariantIfComputedProp(declaration, results, location);
        }
      }
      return results;
    }
    return Collections.emptyList();
  }

  /**
   * Maps a literal type back to the variable it came from. A const variable that is itself the
   * source is returned only when canCompletePropertyName accepts the location. A literal
   * expression is accepted only when it is exactly the initializer of its parent variable, and in
   * that case no const check is made. Every other source gives null.
   */
  @Nullable
  private static JSFieldVariable getConstByInitializerType(@NotNull final JSLiteralType type, @Nullable final PsiElement location) {
    final PsiElement sourceElement = type.getSource().getSourceElement();
    if (sourceElement instanceof JSFieldVariable && ((JSFieldVariable)sourceElement).isConst()) {
      if (canCompletePropertyName(location)) {
        return (JSFieldVariable)sourceElement;
      }
      else {
        return null;
      }
    }

    // Past this point the source is not a const variable, so only a literal initializer can still
    // lead to a variable.
    if (!(sourceElement instanceof JSLiteralExpression)) return null;

    JSFieldVariable variable = ObjectUtils.tryCast(sourceElement.getParent(), JSFieldVariable.class);

    return variable != null && variable.getInitializerOrStub() == sourceElement ? variable : null;
  }

  /**
   * True for a qualified reference such as a.b or for an object literal property; an unqualified
   * reference or null gives false.
   */
  private static boolean canCompletePropertyName(@Nullable PsiElement location) {
    return location instanceof JSReferenceExpression && ((JSReferenceExpression)location).getQualifier() != null ||
           location instanceof JSProperty;
  }

  /**
   * Derives the type of the member's computed name and keeps only the first item; isPropertyName
   * is true, so that text is bracketed, for example [KEY]. A member without a computed name gives
   * null.
   */
  @Nullable
  public static ItemWithAction getSpecialItemForCompletion(@NotNull final JSComputedPropertyNameOwner member,
                                                           @NotNull final PsiElement location) {
    final ES6ComputedName computedPropertyName = member.getComputedPropertyName();
    if (computedPropertyName == null) return null;
    final JSType computedPropertyNameType = TypeScriptLiteralKeyUtil.getTypeForComputedPropExpression(computedPropertyName);
    final List<ItemWithAction> items = getSpecialItemsForCompletion(computedPropertyNameType, location, member, true);
    return ContainerUtil.getFirstItem(items);
  }

  /**
   * The type is expanded first, so aliases and nested types are reduced before the instanceof
   * checks. Key types are handled in the first chain; literal, unique-symbol and enum types are
   * handled in the second. Each item comes from getIndexerItemForVariableIfAvailable, except the
   * literal-text fallbacks for string and number types.
   */
  @NotNull
  public static List<ItemWithAction> getSpecialItemsForCompletion(@Nullable final JSType computedPropertyNameType, @NotNull final PsiElement location, @Nullable final JSComputedPropertyNameOwner sourceMember, boolean isPropertyName) {
    final List<ItemWithAction> items = new LinkedList<ItemWithAction>();
    JSType expressionJSType = TypeScriptTypeRelations.expandAndOptimizeTypeRecursive(computedPropertyNameType, location);
    // For each key source with a computed name written as a reference, that name is resolved in
    // the scope of location, and only a field variable found there yields an item.
    if (expressionJSType instanceof JSTypeKeyTypeImpl) {
      for (PsiElement element : ((JSTypeKeyTypeImpl)expressionJSType).getKeySourceElements()) {
        if (element instanceof JSComputedPropertyNameOwner) {
          final ES6ComputedName name = ((JSComputedPropertyNameOwner)element).getComputedPropertyName();
          final String referenceName = name == null ? null : name.getExpressionAsReferenceName();
          if (referenceName != null) {
            PsiElement psiElement = TypeScriptLiteralKeyUtil.resolveElementInScopeByQualifiedName(referenceName, location);
            if (psiElement instanceof JSFieldVariable) {
              final ItemWithAction indexedItem = getIndexerItemForVariableIfAvailable(location, (JSFieldVariable)psiElement, sourceMember, isPropertyName);
              if (indexedItem != null) {
                items.add(indexedItem);
              }
            }
          }
        }
      }
    }
    else if (expressionJSType instanceof JSTaggedLiteralKeyTypeImpl) {
      // Only a single unambiguous resolution is used. The parent of the literal-based property is
      // taken, skipping one TypeScriptLiteralType wrapper, and must be a const variable.
      ResolveResult[] results = ((JSTaggedLiteralKeyTypeImpl)expressionJSType).resolveKey();
      if (results != null && results.length == 1) {
        PsiElement element = results[0].getElement();
        if (element instanceof TypeScriptLiteralBasedPropertyElement) {
          PsiElement parent = element.getParent();
          if (parent instanceof TypeScriptLiteralType) {
            parent = parent.getParent();
          }
          if (parent instanceof JSFieldVariable && ((JSFieldVariable)parent).isConst()) {
            final ItemWithAction indexedItem = getIndexerItemForVariableIfAvailable(location, (JSFieldVariable)parent, sourceMember, isPropertyName);
            if (indexedItem != null) {
              items.add(indexedItem);
            }
          }
        }
      }
    }


    // For a string literal, the name of a matching const variable is preferred. Otherwise the
    // literal text is used: with quote ' and literal foo, a value position gives 'foo', while a
    // property name is quoted only if quoteIfSpecialPropertyName finds that it needs quoting.
    if (items.isEmpty() && expressionJSType instanceof JSStringLiteralTypeImpl) {
      final ItemWithAction indexedItem = getIndexerItemForVariableIfAvailable(location, getConstByInitializerType((JSLiteralType)expressionJSType, location), sourceMember, isPropertyName);
      if (indexedItem != null) {
        items.add(indexedItem);
      } else {
        final String literal = ((JSStringLiteralTypeImpl)expressionJSType).getLiteral();
        final char quoteChar = JSCodeStyleSettings.getQuoteChar(location);
        items.add(new ItemWithAction(
          !isPropertyName ? quoteChar + literal + quoteChar : JSSymbolUtil.quoteIfSpecialPropertyName(literal, false, quoteChar),
          null, null));
      }
    }
    else if (expressionJSType instanceof JSNumberLiteralTypeImpl) {
      final ItemWithAction indexedItem = getIndexerItemForVariableIfAvailable(location, getConstByInitializerType((JSLiteralType)expressionJSType, location), sourceMember, isPropertyName);
      if (indexedItem != null) {
        items.add(indexedItem);
      } else {
        // The non-widening copy is taken before getTypeText, so the inserted text comes from that
        // copy rather than from the widening type.
        expressionJSType = ((JSNumberLiteralTypeImpl)expressionJSType).copyWithAllowWidening(false);
        items.add(new ItemWithAction(expressionJSType.getTypeText(JSType.TypeTextFormat.CODE), null, null));
      }
    }
    else if (expressionJSType instanceof JSUniqueSymbolTypeImpl) {
      // A unique symbol is offered only through its declaring variable; there is no literal-text
      // fallback, so an unavailable variable gives no item.
      final JSFieldVariable element = ((JSUniqueSymbolTypeImpl)expressionJSType).getElement();
      final ItemWithAction indexedItem = getIndexerItemForVariableIfAvailable(location, element, sourceMember, isPropertyName);
      if (indexedItem != null) {
        items.add(indexedItem);
      }
    }
    else if (expressionJSType instanceof JSResolvableType) {
      final JSResolvedTypeInfo info = ((JSResolvableType)expressionJSType).resolveType();
      // An enum literal type offers its single enum member, which is a class field and so gets the
      // Enum.member form.
      if (info.isEnumLiteral()) {
        final ItemWithAction indexedItem = getIndexerItemForVariableIfAvailable(location, info.getDeclarationOfType(TypeScriptEnumField.class), sourceMember, isPropertyName);
        if (indexedItem != null) {
          items.add(indexedItem);
        }
      }
      else if (! isPropertyName && info.isEnum()) {
        for (TypeScriptEnum ownEnum : info.getDeclarationsOfType(TypeScriptEnum.class)) {
          if (ownEnum != null) {
            for (JSField field : ownEnum.getFields()) {
              final ItemWithAction indexedItem = getIndexerItemForVariableIfAvailable(location, field, sourceMember, false);
              if (indexedItem != null) {
                items.add(indexedItem);
              }
            }
          }
        }
      }
    }
    return items;
  }

  /**
   * Available means the element can be referenced as is, ShouldImport means it can be referenced
   * once an import is added, and NotAvailable filters the item out.
   */
  private enum ActionState {
    Available,
    NotAvailable,
    ShouldImport;

    public boolean isAvailable() {
      return this == Available || this == ShouldImport;
    }

    @Nullable
    public Runnable getAction(final PsiElement location, final JSQualifiedNamedElement finalElementToImport) {
      if (this == Available) {
        return null;
      }

      final PsiElement module = ES6PsiUtil.findExternalModule(location);
      if (module == null) {
        return null;
      }

      final PsiElement originalElement = CompletionUtil.getOriginalOrSelf(module);
      return () -> importIfNeeded(originalElement, finalElementToImport);
    }
  }

  /**
   * Compares against the original file of location, because completion runs on a copy and a
   * declaration in the same file would otherwise never match.
   */
  private static ActionState getActionState(JSQualifiedNamedElement elementToImport, final PsiElement location) {
    final PsiFile originalFile = (PsiFile)CompletionUtil.getOriginalOrSelf(location.getContainingFile());
    final PsiFile elementFile = elementToImport.getContainingFile();
    if (elementFile == originalFile) {
      return ActionState.Available;
    }

    // A declaration whose execution scope has module status NONE is treated as reachable without
    // an import.
    final JSExecutionScope scope = PsiTreeUtil.getContextOfType(elementToImport, JSExecutionScope.class);
    if (scope instanceof JSModuleStatusOwner && ((JSModuleStatusOwner)scope).getModuleStatus() == JSModuleStatusOwner.ModuleStatus.NONE) {
      return ActionState.Available;
    }

    // From another module, only an exported or default-exported element can be imported; anything
    // else is not offered.
    return (elementToImport.isExported() || elementToImport.isExportedWithDefault()) ?
           ActionState.ShouldImport: ActionState.NotAvailable;
  }

  /**
   * Builds the text for referencing a variable or field, or returns null when the element is null
   * or unnamed or cannot be reached. A class field is referenced through its class, so field A of
   * class Keys becomes Keys.A, and the import check is made for the class. With isPropertyName the
   * text becomes [Keys.A].
   */
  @Nullable
  private static ItemWithAction getIndexerItemForVariableIfAvailable(@NotNull PsiElement location,
                                                                     @Nullable JSFieldVariable element,
                                                                     @Nullable JSComputedPropertyNameOwner sourceMember,
                                                                     boolean isPropertyName) {
    if (element == null) return null;
    String name = element.getName();
    if (name == null) return null;
    JSQualifiedNamedElement namedElement = element;
    if (element instanceof JSField) {
      final JSClass clazz = JSResolveUtil.getClassOfContext(element);
      if (clazz == null) return null;
      namedElement = clazz;
      name = clazz.getName() + "." + name;
    }
    final ActionState state = getActionState(namedElement, location);
    if (!state.isAvailable()) {
      return null;
    }
    final String lBracket = isPropertyName ? "[" : "";
    final String rBracket = isPropertyName ? "]" : "";

    // If the source member's computed name is a reference that resolves locally and differs from
    // the computed name, that written reference is reused with no import action, since it already
    // resolves at location.
    final ES6ComputedName propertyName = sourceMember == null ? null : sourceMember.getComputedPropertyName();
    String referenceName = propertyName == null ? null : propertyName.getExpressionAsReferenceName();
    if (referenceName != null) {
      PsiElement locallyResolved = JSStubBasedPsiTreeUtil.resolveLocally(referenceName, location);
      if (locallyResolved != null && !name.equals(referenceName)) {
        return new ItemWithAction(lBracket + referenceName + rBracket, null, element);
      }
    }
    // Here the action comes from the state, so ShouldImport items carry an import of namedElement.
    return new ItemWithAction(lBracket + name + rBracket, state.getAction(location, namedElement), element);
  }

  /**
   * Inserts an import under the element's own name and then optimizes the imports of that module
   * scope.
   */
  private static void importIfNeeded(final PsiElement scope, final JSQualifiedNamedElement finalElementToImport) {
    ES6CreateImportUtil.insertImport(scope, finalElementToImport, finalElementToImport.getName());
    ES6CreateImportUtil.optimizeImports(scope);
  }

  private static void addVariantIfComputedProp(@NotNull final PsiElement member,
                                               @NotNull final List<LookupElement> results,
                                               final PsiElement location) {
    // Only object literal properties and class fields are checked; other declarations are ignored.
    // Items get nesting level 0 priority and may be bracketed.
    if (member instanceof JSProperty || member instanceof JSField) {
      final ItemWithAction nameForCompletion =
        getSpecialItemForCompletion((JSComputedPropertyNameOwner)member, location);
      if (nameForCompletion != null) {
        addItemWithAction(member, results, JSLookupPriority.getNestingLevelPriority(0), nameForCompletion, location, true);
      }
    }
  }

  private static void addItemWithAction(@Nullable PsiElement member,
                                        @NotNull List<LookupElement> results,
                                        JSLookupPriority priority,
                                        ItemWithAction nameForCompletion,
                                        PsiElement location,
                                        boolean canHaveBrackets) {
    // The bracket flag is set only when brackets are allowed and JSInsertHandler.isIndexer
    // recognizes the text; the import action is handed to the lookup item.
    results.add(JSLookupUtilImpl.createPrioritizedLookupItem(member, nameForCompletion.item, priority, false,
                                                             new JSLookupContext(location),
                                                             canHaveBrackets && JSInsertHandler.isIndexer(nameForCompletion.item), null, nameForCompletion.importAction));
  }

  @Override
  protected void processSingleLiteralVariant(@NotNull JSExpression location,
                                             boolean insideStringLiteral,
                                             @NotNull List<LookupElement> literalVariants,
                                             JSType type) {
    // Outside a string literal, the special items (const names, enum members or literal text)
    // replace the base variant; inside a string literal, or when none are found, the base
    // implementation handles the type.
    if (!insideStringLiteral) {
      final List<ItemWithAction> items = getSpecialItemsForCompletion(type, location, null, false);
      if (!items.isEmpty()) {
        for (ItemWithAction item : items) {
          addItemWithAction(item.element, literalVariants, JSLookupPriority.SMART_PRIORITY, item, location, false);
        }
        return;
      }
    }
    super.processSingleLiteralVariant(location, insideStringLiteral, literalVariants, type);
  }

  @Override
  protected void addVariantsForUnqualifiedExpectedType(@NotNull JSType expectedType,
                                                       @NotNull JSReferenceExpression location,
                                                       @NotNull List<LookupElement> variants) {
    // Literal variants for the expected type are added before the base variants, and a null result
    // adds nothing.
    List<LookupElement> result = getLiteralVariantsForExpectedType(location, false, expectedType);
    if (result != null) {
      variants.addAll(result);
    }
    super.addVariantsForUnqualifiedExpectedType(expectedType, location, variants);
  }

  /**
   * Qualification is always requested, whatever the indices passed in.
   */
  @Override
  protected boolean needToQualify(int qualifiedStaticVariantsStart, int i) {
    return true;
  }
}
