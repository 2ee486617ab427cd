package com.intellij.lang.javascript.completion;

import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.lang.javascript.dialects.JSDialectSpecificHandlersFactory;
import com.intellij.lang.javascript.formatter.JSCodeStyleSettings;
import com.intellij.lang.javascript.psi.JSElement;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSField;
import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.ecmal4.JSAttributeList;
import com.intellij.lang.javascript.psi.ecmal4.JSClass;
import com.intellij.lang.javascript.psi.types.JSLiteralType;
import com.intellij.lang.javascript.psi.types.JSResolvableType;
import com.intellij.lang.javascript.psi.types.JSStringLiteralTypeImpl;
import com.intellij.lang.javascript.psi.types.JSUnionOrIntersectionType;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Smart completion: the items that fit the type that the place of a reference expects (its literal values, the static
 * fields of its class).
 */
public class JSSmartCompletionContributor {

  /** For an unqualified reference, the items for the type that its place expects; null when there are none. */
  @Nullable
  public List<LookupElement> getSmartCompletionVariants(@NotNull JSReferenceExpression location) {
    // A qualified reference such as `a.b` gets nothing, and its expected type is never looked up.
    if (location.getQualifier() != null) return null;
    List<LookupElement> variants = addVariantsForUnqualifiedReference(location);
    // An empty list becomes null, so callers test for null alone.
    return variants.isEmpty() ? null : variants;
  }

  /** The items of both lists in order; null when neither has any. */
  @Nullable
  public static List<LookupElement> mergeVariants(@Nullable List<LookupElement> first, @Nullable List<LookupElement> second) {
    List<LookupElement> result = new ArrayList<>();
    if (first != null) result.addAll(first);
    if (second != null) result.addAll(second);
    // Example: null and an empty list give null, not an empty list. Items found in both lists are
    // kept twice.
    return result.isEmpty() ? null : result;
  }

  @NotNull
  protected List<LookupElement> addVariantsForUnqualifiedReference(@NotNull JSReferenceExpression location) {
    List<LookupElement> variants = new ArrayList<>();
    // With no expected type at this place there are no smart items, and the list stays empty.
    JSType expectedType = JSDialectSpecificHandlersFactory.findExpectedType(location);
    if (expectedType != null) {
      addVariantsForUnqualifiedExpectedType(expectedType, location, variants);
    }
    return variants;
  }

  /**
   * The static fields of the class that the expected type names, each written with the class name (`Color.RED`) where
   * [needToQualify] says so.
   */
  protected void addVariantsForUnqualifiedExpectedType(@NotNull JSType expectedType,
                                                       @NotNull JSReferenceExpression location,
                                                       @NotNull List<LookupElement> variants) {
    // Only a resolvable type can name a class. Any other type adds nothing.
    if (!(expectedType instanceof JSResolvableType resolvable)) return;
    JSClass aClass = resolvable.resolveType().getDeclarationOfType(JSClass.class);
    // The class name is needed to qualify each field, so a nameless class adds nothing.
    if (aClass == null || aClass.getName() == null) return;
    // Taken before any field is added, so needToQualify can tell this class's variants from those
    // already in the list.
    int qualifiedStaticVariantsStart = variants.size();
    for (JSElement member : aClass.getMembers()) {
      // Instance fields, other members and nameless fields are skipped.
      if (!(member instanceof JSField field) || !field.hasModifier(JSAttributeList.ModifierType.STATIC) || field.getName() == null) continue;
      // Example: class Color with static field RED gives `Color.RED`; an override returning false
      // gives `RED`.
      String name = needToQualify(qualifiedStaticVariantsStart, variants.size()) ? aClass.getName() + "." + field.getName() : field.getName();
      variants.add(JSCompletionUtil.withJSLookupPriority(LookupElementBuilder.create(field, name), JSLookupPriority.SMART_PRIORITY));
    }
  }

  /**
   * Whether the static variant at [i] (those of the class start at [qualifiedStaticVariantsStart]) is written with its class
   * name: every one is.
   */
  protected boolean needToQualify(int qualifiedStaticVariantsStart, int i) {
    // An override can leave some fields bare; [i] is the index in the list that the variant is
    // about to take.
    return true;
  }

  /** An item for each type of the expected type (each of a union) that gives one; null when none does. */
  @Nullable
  protected List<LookupElement> getLiteralVariantsForExpectedType(@NotNull JSReferenceExpression location,
                                                                  boolean insideStringLiteral,
                                                                  @NotNull JSType expectedType) {
    // A union or intersection is split into its member types; any other type is taken alone.
    // Example: `'a' | 'b'` gives the items `'a'` and `'b'`.
    List<JSType> types = expectedType instanceof JSUnionOrIntersectionType union ? union.getTypes() : List.of(expectedType);
    List<LookupElement> literalVariants = new ArrayList<>();
    for (JSType type : types) {
      processSingleLiteralVariant(location, insideStringLiteral, literalVariants, type);
    }
    return literalVariants.isEmpty() ? null : literalVariants;
  }

  /** An item for a literal type: a string quoted as the code style says (bare inside a string literal), another as written. */
  protected void processSingleLiteralVariant(@NotNull JSExpression location,
                                             boolean insideStringLiteral,
                                             @NotNull List<LookupElement> literalVariants,
                                             JSType type) {
    // Non-literal types give no item.
    if (!(type instanceof JSLiteralType)) return;
    String text;
    if (type instanceof JSStringLiteralTypeImpl stringType) {
      char quote = JSCodeStyleSettings.getQuoteChar(location);
      // Inside a string literal the quotes are already written, so only the content goes in.
      // Example: `left` with quote char `"` becomes `"left"`.
      text = insideStringLiteral ? stringType.getLiteral() : quote + stringType.getLiteral() + quote;
    }
    else {
      // Other literal types go in as their type text, without quotes.
      text = type.getTypeText();
    }
    literalVariants.add(JSCompletionUtil.withJSLookupPriority(LookupElementBuilder.create(text), JSLookupPriority.SMART_PRIORITY));
  }
}
