/*
 * Collects completion candidates by lookup name and turns each name's group into list items.
 * addResult maps each element to its original and applies the MergeFilter. Per name, it keeps only
 * the candidates that tie with the best one seen, and it returns false once the map grows past the
 * limit. values() then runs merge on every group. A lone candidate becomes its own item,
 * TypeScript function overloads go through mergeOverloads, and any other mix becomes one combined
 * item with the several-definitions icon. values() reflects only the candidates added so far.
 */
package com.intellij.lang.javascript.completion;

import com.intellij.codeInsight.completion.CompletionUtil;
import com.intellij.codeInsight.completion.InsertHandler;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.codeInsight.lookup.LookupElementDecorator;
import com.intellij.codeInsight.lookup.LookupElementRenderer;
import com.intellij.lang.javascript.DialectDetector;
import com.intellij.lang.javascript.psi.JSFunction;
import com.intellij.lang.javascript.psi.JSIndexedPropertyAccessExpression;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptFunction;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptLiteralType;
import com.intellij.lang.javascript.psi.resolve.BaseJSSymbolProcessor;
import com.intellij.lang.javascript.psi.types.JSTypeSubstitutor;
import com.intellij.lang.typescript.psi.TypeScriptPsiUtil;
import com.intellij.model.Pointer;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.SmartPointerManager;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.containers.MultiMap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.swing.Icon;

import one.util.streamex.StreamEx;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JSLookupElementMerger {
  @NotNull private final MergeFilter myFilter;
  /**
   * checkLimit compares this with myResults.size(). Going past it makes addResult return false.
   */
  protected final int myLimit;
  @Nullable protected final PsiElement myPlace;
  /**
   * Only values() reads this. merge takes the flag as a parameter instead.
   */
  private final boolean myFirstOverloadOnly;
  /**
   * Keyed by lookup name. Each value in a group compared as a tie with the group's first entry
   * when it was added.
   */
  @NotNull protected final MultiMap<String, JSLookupElementInfo> myResults;

  public JSLookupElementMerger(@Nullable PsiElement place,
                               @NotNull MergeFilter filter,
                               int limit,
                               boolean firstOverloadOnly) {
    myResults = MultiMap.create();
    myFilter = filter;
    myLimit = limit;
    myPlace = place;
    myFirstOverloadOnly = firstOverloadOnly;
  }

  /**
   * A size equal to myLimit still passes. Only a size above it returns false.
   */
  protected final boolean checkLimit() {
    return myResults.size() <= myLimit;
  }

  @NotNull
  public final Collection<LookupElement> merge(@NotNull String name,
                                               @NotNull Collection<JSLookupElementInfo> infos,
                                               boolean firstOverloadOnly) {
    if (infos.isEmpty()) {
      return Collections.emptyList();
    }
    // Duplicates relative to myPlace are removed before the size check, so a group that shrinks to
    // one candidate takes the single-item path.
    infos = firstOverloadOnly ? TypeScriptPsiUtil.removeDuplicates(infos, el -> el.getElement(), myPlace) : infos;
    if (infos.size() == 1) {
      JSLookupElementInfo info = ContainerUtil.getFirstItem(infos);
      // A null lookup element gives an empty list, not a list holding null.
      return ContainerUtil.createMaybeSingletonList(info.toLookupElement());
    }
    final JSLookupElementInfo.FunctionType type = getFunctionType(infos);
    if (areOverloads(infos, type)) {
      return mergeOverloads(name, infos, firstOverloadOnly);
    }
    else {
      final boolean areFunctions = type != JSLookupElementInfo.FunctionType.NOT_FUNCTION;
      List<Pointer<PsiElement>> pointers = Collections.emptyList();
      // Pointers to the elements are kept only for groups of up to four. Larger groups, or groups
      // whose elements are all null, fall back to a builder keyed by the name alone.
      if (infos.size() < 5) {
        pointers = ContainerUtil.mapNotNull(infos, element -> {
          PsiElement element1 = element.getElement();
          if (element1 != null) {
            return SmartPointerManager.createPointer(element1);
          }
          return null;
        });
      }
      LookupElementBuilder lookupItem;
      if (!pointers.isEmpty()) {
        lookupItem = LookupElementBuilder.create(pointers, name);
      }
      else {
        lookupItem = LookupElementBuilder.create(name);
      }
      // The combined item shows no type text for any of its candidates.
      lookupItem = lookupItem.withTypeText("");
      final boolean noParams = type == JSLookupElementInfo.FunctionType.FUNCTION_NO_ARGS;
      // Example: if one candidate is FUNCTION_NO_ARGS and another takes arguments, getFunctionType
      // returns the argument-taking type, so the postfix is "(...)". If all take no arguments, it
      // is "()". Any non-function gives no postfix.
      String postfix = areFunctions ? noParams ? "()" : "(...)" : "";
      final JSLookupPriority priority = getPriority(infos);
      // The context is built from myPlace, not from any info, so the per-candidate type
      // substitutors are not used here.
      JSLookupContext lookupContext = JSLookupContext.Companion.fromLocation(myPlace);
      lookupItem =
        new JSLookupElementRenderer(name, priority, isPartial(infos), JSLookupUtilImpl.SEVERAL_DEFINITIONS_ICON, postfix, lookupContext,
                                    false).applyToBuilder(lookupItem);

      // Indexer names get the indexer handler even when they are not functions. Otherwise only
      // functions get a handler.
      InsertHandler<LookupElement> insertHandler = JSInsertHandler.isIndexer(name)
                                                   ? JSInsertHandler.DEFAULT_AS_INDEXER
                                                   : areFunctions ? JSInsertHandler.DEFAULT : null;
      if (areFunctions) {
        JSInsertHandler.ForcedCompleteFunctionType completeFunctionType = noParams ? JSInsertHandler.ForcedCompleteFunctionType.EMPTY_PARAMETERS
                                                                   : JSInsertHandler.ForcedCompleteFunctionType.WITH_PARAMETERS;
        // The forced kind follows the merged function type, so the group inserts empty
        // parentheses only when no candidate takes arguments.
        lookupItem.putUserData(JSInsertHandler.FORCED_COMPLETE_FUNCTION, completeFunctionType);
      }
      if (insertHandler != null) {
        lookupItem = lookupItem.withInsertHandler(insertHandler);
      }
      // Priority and the partial flag come from the first info only.
      return Collections.singleton(JSCompletionUtil.withJSLookupPriority(lookupItem, priority));
    }
  }

  private boolean isInsertAsIndexer(@NotNull String name) {
    // True for exotic names, except when the place is already an indexed property access.
    return JSLookupUtilImpl.isExoticName(name) && !(myPlace instanceof JSIndexedPropertyAccessExpression);
  }

  @Contract("!null->!null")
  public static LookupElement unwrapPriority(@Nullable LookupElement element) {
    // Removes one decorator layer, such as the priority wrapper, so the builder underneath can be
    // inspected. Anything that is not a decorator is returned unchanged.
    return element instanceof LookupElementDecorator ? ((LookupElementDecorator<?>)element).getDelegate() : element;
  }

  @NotNull
  protected Collection<LookupElement> mergeOverloads(@NotNull final String name,
                                                     @NotNull Collection<JSLookupElementInfo> infos, boolean firstOverloadOnly) {
    if (firstOverloadOnly) {
      // Only the preferred overload is shown, with the several-definitions icon in place of its
      // own.
      JSLookupElementInfo info = getPreferableOverload(infos);
      LookupElement element = unwrapPriority(info.toLookupElement());
      if (element == null) {
        return Collections.emptyList();
      }
      if (element instanceof LookupElementBuilder) {
        LookupElementRenderer<LookupElement> renderer = ((LookupElementBuilder)element).getRenderer();
        // Going through the JS renderer keeps the rest of its presentation and swaps only the
        // icon. A plain builder just receives the icon.
        if (renderer instanceof JSLookupElementRenderer) {
          element = ((JSLookupElementRenderer)renderer)
            .applyToBuilderWithIcon((LookupElementBuilder)element, JSLookupUtilImpl.SEVERAL_DEFINITIONS_ICON);
        }
        else {
          element = ((LookupElementBuilder)element).withIcon(JSLookupUtilImpl.SEVERAL_DEFINITIONS_ICON);
        }
      }
      // The priority must be applied again because unwrapPriority removed the original wrapper.
      // Exotic names get the indexer priority instead.
      JSLookupPriority priority = info.getPriority();
      if (isInsertAsIndexer(name)) {
        priority = JSLookupUtilImpl.getIndexerPriority(priority);
      }
      return Collections.singleton(JSCompletionUtil.withJSLookupPriority(element, priority));
    }
    else {
      // Each overload becomes its own item, and null items are dropped.
      return StreamEx.of(infos).map(JSLookupElementInfo::toLookupElement).nonNull().toList();
    }
  }

  @NotNull
  private static JSLookupElementInfo getPreferableOverload(@NotNull Collection<JSLookupElementInfo> infos) {
    // Prefers the fewest parameters, then the fewest parameters typed by a TypeScript literal
    // type. Elements that are not functions score 0 on both. Example: f(a: "x") and f(a: string)
    // tie with one parameter each, and the second wins with 0 literal-typed parameters against 1.
    Comparator<JSLookupElementInfo> comparator = Comparator
      .comparing((JSLookupElementInfo el) -> {
        PsiElement _el = el.getElement();
        return _el instanceof JSFunction ? ((JSFunction)_el).getParameters().length : 0;
      })
      .thenComparing(el -> {
        PsiElement _el = el.getElement();
        return !(_el instanceof JSFunction)
               ? 0
               : (int)StreamEx.of(((JSFunction)_el).getParameters())
                 .filter(cur -> cur.getTypeElement() instanceof TypeScriptLiteralType)
                 .count();
      });
    JSLookupElementInfo info = infos.stream().min(comparator).orElse(ContainerUtil.getFirstItem(infos));
    return info;
  }

  protected boolean areOverloads(@NotNull Collection<JSLookupElementInfo> infos, @NotNull JSLookupElementInfo.FunctionType type) {
    // The first info stands for the whole group's partial flag. Any null or non-TypeScript element
    // rules out the whole group.
    JSLookupElementInfo item = ContainerUtil.getFirstItem(infos);
    if (item.isPartial()) return false;
    if (type == JSLookupElementInfo.FunctionType.NOT_FUNCTION) return false;
    for (JSLookupElementInfo info : infos) {
      PsiElement current = info.getElement();
      if (current == null || !DialectDetector.isTypeScript(current)) {
        return false;
      }
    }
    return true;
  }

  @NotNull
  public final List<LookupElement> values() {
    List<LookupElement> results = new ArrayList<>();
    for (Map.Entry<String, Collection<JSLookupElementInfo>> entry : myResults.entrySet()) {
      // Checked once per name, so a long merge can be cancelled.
      ProgressManager.checkCanceled();
      String name = entry.getKey();
      Collection<JSLookupElementInfo> value = entry.getValue();
      results.addAll(merge(name, value, myFirstOverloadOnly));
    }
    return results;
  }

  /**
   * Any NOT_FUNCTION makes the result NOT_FUNCTION. Otherwise the first type is kept, except that
   * FUNCTION_NO_ARGS is replaced by the next different type. Example: [FUNCTION_NO_ARGS, X] gives
   * X, and [X, FUNCTION_NO_ARGS] also gives X. An empty collection returns null.
   */
  public static JSLookupElementInfo.FunctionType getFunctionType(@NotNull Collection<JSLookupElementInfo> infos) {
    JSLookupElementInfo.FunctionType prev = null;
    for (JSLookupElementInfo info : infos) {
      JSLookupElementInfo.FunctionType type = info.getFunctionType();
      if (type == JSLookupElementInfo.FunctionType.NOT_FUNCTION) {
        return JSLookupElementInfo.FunctionType.NOT_FUNCTION;
      }
      else if (prev == null) {
        prev = type;
      }
      else if (prev == JSLookupElementInfo.FunctionType.FUNCTION_NO_ARGS && type != JSLookupElementInfo.FunctionType.FUNCTION_NO_ARGS) {
        prev = type;
      }
    }
    return prev;
  }

  @Nullable
  public static PsiElement mergeOverloads(@NotNull Collection<PsiElement> elements, @NotNull PsiElement first) {
    if (elements.isEmpty()) return null;
    if (elements.size() == 1) return first;
    if (first instanceof TypeScriptFunction) {
      Collection<TypeScriptFunction> overloads = TypeScriptPsiUtil.getAllOverloadsWithImplementation((TypeScriptFunction)first);
      if (elements.size() == overloads.size()) {
        return first;
      }
    }
    return null;
  }

  @NotNull
  public static JSLookupPriority getPriority(@NotNull Collection<JSLookupElementInfo> infos) {
    return ContainerUtil.getFirstItem(infos).getPriority();
  }

  public static boolean isPartial(@NotNull Collection<JSLookupElementInfo> infos) {
    return ContainerUtil.getFirstItem(infos).isPartial();
  }

  public boolean addResult(@Nullable PsiElement element,
                           @NotNull String name,
                           @NotNull JSLookupPriority priority,
                           @NotNull BaseJSSymbolProcessor.MatchType matchType,
                           @Nullable JSTypeSubstitutor typeSubstitutor) {
    // An element from the completion copy is replaced by its original, so the identity check in
    // compareTo sees the same object each time.
    PsiElement originalElement = element != null ? CompletionUtil.getOriginalElement(element) : null;
    if (originalElement != null) element = originalElement;
    // A rejected candidate is not stored, but true is returned so the caller keeps going.
    if (!myFilter.accept(element, priority)) return true;
    Collection<JSLookupElementInfo> infos = myResults.get(name);
    if (infos.isEmpty()) {
      myResults.putValue(name, createMergeInfo(element, name, priority, matchType, typeSubstitutor));
      return checkLimit();
    }
    JSLookupElementInfo item = ContainerUtil.getFirstItem(infos);
    // The new candidate is compared only with the group's first entry. A positive result drops it,
    // a negative one replaces the whole group, and zero appends it as a tie.
    int compareResult = item.compareTo(element, priority, matchType, myPlace);
    if (compareResult > 0) return true; // worse
    JSLookupElementInfoImpl newInfo = createMergeInfo(element, name, priority, matchType,  typeSubstitutor);
    if (compareResult < 0) { // better
      myResults.remove(name);
    }
    myResults.putValue(name, newInfo);
    return checkLimit();
  }

  @NotNull
  protected JSLookupElementInfoImpl createMergeInfo(@Nullable PsiElement element,
                                                    @NotNull String name,
                                                    @NotNull JSLookupPriority priority,
                                                    @NotNull BaseJSSymbolProcessor.MatchType matchType,
                                                    @Nullable JSTypeSubstitutor typeSubstitutor) {
    // Each info gets its own context holding myPlace and the given substitutor. Subclasses can
    // override this to build different info.
    return new JSLookupElementInfoImpl(element, name, priority, matchType, new JSLookupContext(myPlace, typeSubstitutor));
  }

  @Nullable
  public static Icon getIcon(@NotNull Collection<? extends PsiElement> elements) {
    PsiElement item = ContainerUtil.getFirstItem(elements);
    Icon icon = JSLookupUtilImpl.getLookupElementIcon(item);
    for (PsiElement element : elements) {
      if (element == item) continue;
      Icon current =
        JSLookupUtilImpl.getLookupElementIcon(element);
      if (!Objects.equals(icon, current)) {
        return JSLookupUtilImpl.SEVERAL_DEFINITIONS_ICON;
      }
    }
    return icon;
  }

  /**
   * Decides whether addResult stores a candidate at all.
   */
  public interface MergeFilter {
    boolean accept(@Nullable PsiElement element, @NotNull JSLookupPriority priority);
  }
}
