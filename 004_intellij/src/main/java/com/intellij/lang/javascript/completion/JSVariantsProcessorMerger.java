/*
 * Merges JavaScript completion candidates into a per-name result map inherited from
 * JSLookupElementMerger, and adds members of a record type and names of neighbouring references as
 * candidates. addRecordTypeElements turns each property signature into a named element, using an
 * implicit element when no single source element exists, and passes it to addResult.
 * addNeighbourReference raises entries already stored under a name to neighbour-reference
 * priority, or stores a bare name entry. createMergeInfo makes every entry built through this
 * merger a VariantLookupElementInfo, whose comparison breaks ties by function initializers and
 * resolve tags.
 */
package com.intellij.lang.javascript.completion;

import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionUtil;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.lang.javascript.JSTokenTypes;
import com.intellij.lang.javascript.formatter.JSCodeStyleSettings;
import com.intellij.lang.javascript.index.JSSymbolUtil;
import com.intellij.lang.javascript.psi.JSProperty;
import com.intellij.lang.javascript.psi.JSQualifiedName;
import com.intellij.lang.javascript.psi.JSRecordType;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.ecma6.JSComputedPropertyNameOwner;
import com.intellij.lang.javascript.psi.ecma6.impl.JSLocalImplicitElementImpl;
import com.intellij.lang.javascript.psi.resolve.BaseJSSymbolProcessor;
import com.intellij.lang.javascript.psi.resolve.JSSimpleTypeProcessor;
import com.intellij.lang.javascript.psi.resolve.JSTaggedResolveResult;
import com.intellij.lang.javascript.psi.resolve.JSTypeEvaluator;
import com.intellij.lang.javascript.psi.stubs.JSImplicitElement;
import com.intellij.lang.javascript.psi.stubs.TypeScriptLiteralBasedPropertyElement;
import com.intellij.lang.javascript.psi.types.JSTypeSubstitutor;
import com.intellij.lang.typescript.completion.ItemWithAction;
import com.intellij.lang.typescript.completion.TypeScriptSmartCompletionContributor;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiUtilCore;
import com.intellij.util.PlatformIcons;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JSVariantsProcessorMerger extends JSLookupElementMerger {
  /**
   * Used to read the caret position when building record-type entries.
   */
  private final CompletionParameters myParameters;

  public JSVariantsProcessorMerger(@NotNull PsiElement context, @NotNull MergeFilter filter, int limit, boolean firstOverloadOnly,
                                   @NotNull CompletionParameters parameters) {
    super(context, filter, limit, firstOverloadOnly);
    myParameters = parameters;
  }

  public void addRecordTypeElements(@NotNull JSRecordType recordType, PsiFile typeContext, PsiElement element) {
    final PsiElement typeSrcElement = recordType.getSourceElement();
    // The source element is needed as the owner of any implicit element made below, so a record
    // type without one adds nothing.
    if (typeSrcElement == null) return;

    final PsiElement position = CompletionUtil.getOriginalOrSelf(myParameters.getPosition());
    // The original element is checked rather than the completion copy. When the caret is already
    // inside a string literal, names are left unquoted because the quotes are already typed.
    final boolean insideString = PsiUtilCore.getElementType(position) == JSTokenTypes.STRING_LITERAL;

    for (JSRecordType.TypeMember typeMember : recordType.getTypeMembers()) {
      // Only property signatures become entries; every other kind of type member is skipped.
      if (typeMember instanceof JSRecordType.PropertySignature) {
        final JSRecordType.PropertySignature property = (JSRecordType.PropertySignature)typeMember;
        String name = property.getMemberName();
        if (!insideString) {
          // Names that need quoting as property keys are quoted with the quote character from the
          // code style of typeContext, taking private names into account.
          name = JSSymbolUtil.quoteIfSpecialPropertyName(name, property.isPrivateName(), JSCodeStyleSettings.getQuoteChar(typeContext));
        }
        final JSType type = property.getJSType(typeContext);
        final JSRecordType.MemberSource memberSource = property.getMemberSource();
        // May be null when the member has no single declaring element; the implicit element below
        // then stands in for it.
        final PsiElement propertyElement = memberSource.getSingleElement();

        // Runs after quoting, so a special item found here replaces the quoted name.
        name = adjustNameWithComputedName(name, propertyElement, typeContext, element);
        final PsiElement namedElement = propertyElement != null ? propertyElement :
                                        new JSLocalImplicitElementImpl(name, type, typeSrcElement, JSImplicitElement.Type.Property);
        JSLookupPriority priority = JSLookupPriority.MAX_PRIORITY;
        // A member named exactly "widows" is given keywords priority instead of the maximum
        // priority every other member gets.
        if (name.equals("widows")) {
          priority = JSLookupPriority.KEYWORDS_PRIORITY;
        }
        // Every record member is added as a complete match with no type substitutor.
        addResult(namedElement, name, priority, BaseJSSymbolProcessor.MatchType.COMPLETE, null);
      }
    }
  }

  /**
   * Returns the text of a special completion item when the member's source element has one, and
   * otherwise returns name unchanged. Computed property names ask the smart completion contributor
   * directly. Literal-based properties first evaluate the type of the element's parent and then
   * use the first of the special items for that type.
   */
  private static @NotNull String adjustNameWithComputedName(@NotNull String name,
                                                            @Nullable PsiElement sourceElement,
                                                            PsiFile typeContext,
                                                            PsiElement element) {
    if (sourceElement instanceof JSComputedPropertyNameOwner) {
      final ItemWithAction specialItemForCompletion =
        TypeScriptSmartCompletionContributor.getSpecialItemForCompletion((JSComputedPropertyNameOwner)sourceElement, element);
      if (specialItemForCompletion != null) {
        name = specialItemForCompletion.item;
      }
    }
    else if (sourceElement instanceof TypeScriptLiteralBasedPropertyElement) {
      final PsiElement parent = sourceElement.getParent();

      final JSSimpleTypeProcessor simpleTypeProcessor = new JSSimpleTypeProcessor();
      JSTypeEvaluator.evaluateExpressionOrElementTypes(typeContext, simpleTypeProcessor, parent);
      final List<ItemWithAction> special =
        TypeScriptSmartCompletionContributor.getSpecialItemsForCompletion(simpleTypeProcessor.getType(), element, null, true);

      final ItemWithAction specialItemForCompletion = ContainerUtil.getFirstItem(special);

      if (specialItemForCompletion != null) {
        name = specialItemForCompletion.item;
      }
    }
    return name;
  }

  /**
   * Adds neighbour reference to the results.
   * If reference is already in list, updates references priority
   *
   * @param neighbourReference qualified name for neighbour reference
   */
  public void addNeighbourReference(@NotNull JSQualifiedName neighbourReference, boolean onlyApplyPriority) {
    final String neighborText = neighbourReference.getName();
    // The map returns an empty collection, not null, for an unknown name, so isEmpty decides
    // between updating entries and adding one.
    Collection<JSLookupElementInfo> exitingInfos = myResults.get(neighborText);
    if (!exitingInfos.isEmpty()) {
      final List<JSLookupElementInfo> updateList = new ArrayList<>(exitingInfos.size());
      boolean updateMap = false;
      for (JSLookupElementInfo exitingInfo : exitingInfos) {
        // A negative result means neighbour-reference priority ranks above the stored entry, so a
        // copy with the raised priority is kept. Entries that already rank at least as high are
        // kept as they are.
        if (exitingInfo.compareTo(null, JSLookupPriority.NEIGHBOUR_REFERENCES_PRIORITY, null, myPlace) < 0) {
          updateMap = true;
          updateList.add(exitingInfo.withNewPriority(JSLookupPriority.NEIGHBOUR_REFERENCES_PRIORITY));
        }
        else updateList.add(exitingInfo);
      }

      // The map is written back only when at least one entry was raised, and put replaces all
      // entries stored under the name with the updated list.
      if (updateMap) {
        myResults.put(neighborText, updateList);
      }
    }
    else if (!onlyApplyPriority) {
      myResults.putValue(neighborText, new SimpleMergeInfo(neighborText, JSLookupPriority.NEIGHBOUR_REFERENCES_PRIORITY));
    }
  }

  @Override
  protected @NotNull
  JSLookupElementInfoImpl createMergeInfo(@Nullable PsiElement element,
                                          @NotNull String name,
                                          @NotNull JSLookupPriority priority,
                                          @NotNull BaseJSSymbolProcessor.MatchType matchType,
                                          @Nullable JSTypeSubstitutor typeSubstitutor) {
    // Every entry created by this merger uses the subclass below, so its tie-breaking applies to
    // all comparisons. The lookup context pairs the merge place with the substitutor.
    return new VariantLookupElementInfo(element, name, priority, matchType, new JSLookupContext(myPlace, typeSubstitutor));
  }

  /**
   * A name-only entry for neighbour references. It has no PSI element, always reports itself as
   * partial, and renders as the plain name with a property icon.
   */
  private static final class SimpleMergeInfo implements JSLookupElementInfo {
    private final @NotNull String myName;
    private final @NotNull JSLookupPriority myPriority;

    private SimpleMergeInfo(@NotNull String name, @NotNull JSLookupPriority priority) {
      myName = name;
      myPriority = priority;
    }

    @Override
    public @Nullable PsiElement getElement() {
      return null;
    }

    @Override
    public @NotNull JSLookupPriority getPriority() {
      return myPriority;
    }

    @Override
    public @NotNull JSLookupElementInfo withNewPriority(@NotNull JSLookupPriority priority) {
      return new SimpleMergeInfo(myName, priority);
    }

    @Override
    public boolean isPartial() {
      return true;
    }

    @Override
    public LookupElement toLookupElement() {
      // The priority is attached to the lookup element so the ordering from merging carries into
      // the completion list.
      final LookupElement element = LookupElementBuilder.create(myName).withIcon(PlatformIcons.PROPERTY_ICON);
      return JSCompletionUtil.withJSLookupPriority(element, myPriority);
    }

    @Override
    public int compareTo(@Nullable PsiElement newElement,
                         @NotNull JSLookupPriority newPriority,
                         @Nullable BaseJSSymbolProcessor.MatchType newMatchType,
                         @Nullable PsiElement place) {
      // Only priorities are compared; the new element, its match type and the place are ignored.
      return JSLookupElementInfo.comparePriority(myPriority, newPriority);
    }

    @Override
    public @NotNull JSLookupElementInfo.FunctionType getFunctionType() {
      return JSLookupElementInfo.FunctionType.NOT_FUNCTION;
    }
  }

  /**
   * Adds a fixed-priority tie-break to the base comparison when that comparison returns zero.
   */
  private static final class VariantLookupElementInfo extends JSLookupElementInfoImpl {
    VariantLookupElementInfo(@Nullable PsiElement element,
                             @NotNull String name,
                             @NotNull JSLookupPriority priority,
                             @NotNull BaseJSSymbolProcessor.MatchType matchType,
                             @NotNull JSLookupContext lookupContext) {
      super(element, name, priority, matchType, lookupContext);
    }

    @Override
    public @NotNull
    JSLookupElementInfoImpl withNewPriority(@NotNull JSLookupPriority priority) {
      // Overridden so a raised copy stays a VariantLookupElementInfo and keeps its tie-break.
      return new VariantLookupElementInfo(myElement, myName, priority, myMatchType, myLookupContext);
    }

    @Override
    public int compareTo(@Nullable PsiElement curItem,
                         @NotNull JSLookupPriority curItemPriority,
                         @Nullable BaseJSSymbolProcessor.MatchType curItemMatchType,
                         @Nullable PsiElement targetEntity) {
      int result = super.compareTo(curItem, curItemPriority, curItemMatchType, targetEntity);
      if (result != 0) return result;
      // Reached only on a tie in the base comparison.
      return compareFixedPriority(curItem, curItemPriority, targetEntity);
    }

    /**
     * Returns a positive value when this item should win. A property whose initializer is a
     * function gets one step less priority than a non-function rival. For example, priorities 5
     * and 5 with only the current item function-valued give 5 - 4 = 1, so this item wins.
     */
    private int compareFixedPriority(@Nullable PsiElement curItem,
                                     @NotNull JSLookupPriority curItemPriority,
                                     @Nullable PsiElement targetEntity) {
      int curPriorityInt = curItemPriority.getPriorityValue();
      int curProximity = curItemPriority.getProximityValue();
      int thisPriority = myPriority.getPriorityValue();
      int thisProximity = myPriority.getProximityValue();


      boolean curIsPropertyWithFunctionInitializer = isPropertyWithFunctionInitializer(curItem);
      boolean thisIsPropertyWithFunctionInitializer = isPropertyWithFunctionInitializer(myElement);

      // At most one side loses a step, and only when just one of the two is a function-valued
      // property.
      if (curIsPropertyWithFunctionInitializer && !thisIsPropertyWithFunctionInitializer) {
        curPriorityInt--;
      }
      else  if (!curIsPropertyWithFunctionInitializer && thisIsPropertyWithFunctionInitializer) {
        thisPriority--;
      }

      // Resolve tags are compared only when a target entity is given, both priority and proximity
      // are equal, and this entry is not partial. Proximity does not otherwise affect the returned
      // value.
      if (targetEntity != null && curPriorityInt == thisPriority && curProximity == thisProximity && !isPartial()) {
        EnumSet<JSTaggedResolveResult.ResolveResultTag> leftTags = EnumSet.noneOf(JSTaggedResolveResult.ResolveResultTag.class);
        BaseJSSymbolProcessor.addResolveResultTags(leftTags, curItem, targetEntity);
        EnumSet<JSTaggedResolveResult.ResolveResultTag> rightTags = EnumSet.noneOf(JSTaggedResolveResult.ResolveResultTag.class);
        BaseJSSymbolProcessor.addResolveResultTags(rightTags, myElement, targetEntity);

        // The tag comparison result is folded into the current item's priority, so it alone
        // decides the sign of the difference returned below.
        curPriorityInt -= JSTaggedResolveResult.comparePriorities(leftTags, curItem, rightTags, myElement);
      }
      return thisPriority - curPriorityInt;
    }

    private static boolean isPropertyWithFunctionInitializer(PsiElement curItem) {
      // Only JSProperty elements count; null and every other element return false.
      if (!(curItem instanceof JSProperty)) return false;
      return ((JSProperty)curItem).tryGetFunctionInitializer() != null;
    }
  }
}
