/*
 * Maps JavaScript string literals and '+' concatenations of them onto injection places for a
 * MultiHostRegistrar. getTopElement climbs from a literal to the outermost concatenation,
 * getConcatenationParts walks back down collecting its quoted literals, and getQuotedLiteralPlaces
 * turns each literal into JSInjectionPlaceInfo ranges, with template arguments becoming
 * placeholder suffixes. The inject methods register those places between startInjecting and
 * doneInjecting, while the text methods rebuild the same places as a plain string. No mutable
 * state is shared; the only static field is a constant.
 */
package com.intellij.lang.javascript.injections;

import com.intellij.lang.Language;
import com.intellij.lang.injection.MultiHostRegistrar;
import com.intellij.lang.javascript.JSTokenTypes;
import com.intellij.lang.javascript.psi.JSBinaryExpression;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSLiteralExpression;
import com.intellij.lang.javascript.psi.JSParenthesizedExpression;
import com.intellij.lang.javascript.psi.JSRecursiveWalkingElementVisitor;
import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.lang.javascript.psi.ecma6.JSStringTemplateExpression;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiLanguageInjectionHost;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class JSInjectionUtil {
  /**
   * Placeholder suffix used when a template argument is neither a literal with a non-null value
   * nor an unqualified reference.
   */
  private static final String EXTERNAL_FRAGMENT = "EXTERNAL_FRAGMENT";

  private JSInjectionUtil() {
  }

  /**
   * Climbs parents while the parent is a '+' binary or a parenthesized expression, so for the "a"
   * in ("a" + x) + "b" it returns the outer binary; any other parent stops the climb, and the host
   * itself is returned when the first parent already stops it.
   */
  public static @NotNull PsiElement getTopElement(@NotNull PsiLanguageInjectionHost host) {
    PsiElement element = host;
    while (true) {
      if (element.getParent() instanceof JSBinaryExpression && ((JSBinaryExpression)element.getParent()).getOperationSign() == JSTokenTypes.PLUS) {
        element = element.getParent();
      }
      else if (element.getParent() instanceof JSParenthesizedExpression) {
        element = element.getParent();
      }
      else {
        break;
      }
    }

    return element;
  }

  /**
   * A lone literal is returned as is without the isQuotedLiteral check; otherwise the visitor
   * collects quoted literals in tree order, which is their text order.
   */
  public static @NotNull List<JSLiteralExpression> getConcatenationParts(@NotNull PsiElement topElement) {
    if (topElement instanceof JSLiteralExpression) {
      return Collections.singletonList((JSLiteralExpression)topElement);
    }

    List<JSLiteralExpression> results = new ArrayList<>();

    topElement.accept(new JSRecursiveWalkingElementVisitor() {
      @Override
      public void visitElement(@NotNull PsiElement element) {
        // Only '+' binaries and parentheses are descended into, so a literal nested in anything
        // else, such as a call argument in f("x") + "y", is not collected.
        if (element instanceof JSBinaryExpression && ((JSBinaryExpression)element).getOperationSign() == JSTokenTypes.PLUS ||
            element instanceof JSParenthesizedExpression) {
          super.visitElement(element);
        }
      }

      @Override
      public void visitJSLiteralExpression(@NotNull JSLiteralExpression node) {
        // Unquoted literals are dropped, so they add neither text nor a place.
        if (node.isQuotedLiteral()) {
          results.add(node);
        }
      }
    });

    return results;
  }

  /**
   * Joins each part's unquoted content with no separator; for "ab" + x + "c" the parts are "ab"
   * and "c", giving abc.
   */
  public static @NotNull String getConcatenationText(@NotNull List<? extends JSLiteralExpression> parts) {
    return StringUtil.join(parts, JSInjectionUtil::getQuotedLiteralText, "");
  }

  public static @NotNull String getConcatenationText(@NotNull PsiElement topElement) {
    return getConcatenationText(getConcatenationParts(topElement));
  }

  /**
   * The prefix goes only on the first part and the suffix only on the last, so the whole
   * concatenation is wrapped once; with a single part both land on it. Capacity is a hint only,
   * since a template part can yield several places.
   */
  private static @NotNull List<JSInjectionPlaceInfo> getConcatenationPlaces(@NotNull List<JSLiteralExpression> parts,
                                                                            @Nullable Language language,
                                                                            @Nullable String prefix,
                                                                            @Nullable String suffix) {
    List<JSInjectionPlaceInfo> result = new ArrayList<>(parts.size());

    for (int i = 0; i < parts.size(); i++) {
      JSLiteralExpression literalExpression = parts.get(i);
      result.addAll(getQuotedLiteralPlaces(literalExpression, language, i == 0 ? prefix : null, i == parts.size() - 1 ? suffix : null));
    }

    return result;
  }

  public static @NotNull List<JSInjectionPlaceInfo> injectInQuotedLiteral(@NotNull MultiHostRegistrar registrar,
                                                                          @NotNull Language language,
                                                                          @NotNull JSLiteralExpression literalExpression,
                                                                          @Nullable String prefix,
                                                                          @Nullable String suffix) {
    return injectInQuotedLiteral(registrar, language, null, literalExpression, prefix, suffix, null);
  }

  /**
   * Places are computed first and the registrar session is opened only when there are any, so an
   * argument-only template registers nothing; the customizer runs after all places are added and
   * before doneInjecting. The places are returned even when empty.
   */
  public static @NotNull List<JSInjectionPlaceInfo> injectInQuotedLiteral(@NotNull MultiHostRegistrar registrar,
                                                                          @NotNull Language language,
                                                                          @Nullable String extension,
                                                                          @NotNull JSLiteralExpression literalExpression,
                                                                          @Nullable String prefix,
                                                                          @Nullable String suffix,
                                                                          @Nullable Consumer<MultiHostRegistrar> injectionCustomizer) {
    List<JSInjectionPlaceInfo> places = getQuotedLiteralPlaces(literalExpression, language, prefix, suffix);

    if (!places.isEmpty()) {
      registrar.startInjecting(language, extension);
      injectForPlaces(registrar, places);
      if (injectionCustomizer != null) {
        injectionCustomizer.accept(registrar);
      }
      registrar.doneInjecting();
    }

    return places;
  }

  /**
   * Registers nothing unless at least one place's host is contextElement or lies inside it
   * (isAncestor with strict false); the customizer receives the places as well as the registrar.
   */
  public static void concatenationAwareInject(@NotNull MultiHostRegistrar registrar,
                                              @NotNull Language language,
                                              @NotNull List<JSLiteralExpression> parts,
                                              @NotNull PsiElement contextElement,
                                              @Nullable String prefix,
                                              @Nullable String suffix,
                                              @NotNull BiConsumer<MultiHostRegistrar, List<JSInjectionPlaceInfo>> injectionCustomizer) {
    List<JSInjectionPlaceInfo> places = getConcatenationPlaces(parts, language, prefix, suffix);

    if (places.isEmpty()) return;
    if (!ContainerUtil.exists(places, part -> PsiTreeUtil.isAncestor(contextElement, part.getHost(), false))) return;

    registrar.startInjecting(language);
    injectForPlaces(registrar, places);
    injectionCustomizer.accept(registrar, places);
    registrar.doneInjecting();
  }

  /**
   * Places are added in list order, which keeps the injected text in source order.
   */
  private static void injectForPlaces(@NotNull MultiHostRegistrar registrar, @NotNull List<JSInjectionPlaceInfo> places) {
    for (JSInjectionPlaceInfo place : places) {
      registrar.addPlace(place.getPrefix(), place.getSuffix(), place.getHost(), place.getRange());
    }
  }

  /**
   * Place ranges are offsets within the literal's own text, so each is cut from getText. For
   * `a${x}b` with no language the pieces are a, the placeholder x, then b, giving axb; the last
   * place gets no placeholder because its suffix is the null injection suffix.
   */
  public static @NotNull String getQuotedLiteralText(@NotNull JSLiteralExpression literalExpression) {
    String text = literalExpression.getText();
    StringBuilder result = new StringBuilder();

    for (JSInjectionPlaceInfo place : getQuotedLiteralPlaces(literalExpression, null, null, null)) {
      if (place.getPrefix() != null) {
        result.append(place.getPrefix());
      }
      result.append(text, place.getRange().getStartOffset(), place.getRange().getEndOffset());
      if (place.getSuffix() != null) {
        result.append(place.getSuffix());
      }
    }

    return result.toString();
  }

  public static @NotNull List<JSInjectionPlaceInfo> getQuotedLiteralPlaces(@NotNull JSLiteralExpression literalExpression,
                                                                           @Nullable Language language,
                                                                           @Nullable String injectionPrefix,
                                                                           @Nullable String injectionSuffix) {
    JSLiteralExpression it = literalExpression;
    // Every place uses the literal itself as its host.
    PsiLanguageInjectionHost injectionHost = (PsiLanguageInjectionHost)it;

    if (literalExpression instanceof JSStringTemplateExpression) {
      JSStringTemplateExpression templateExpression = (JSStringTemplateExpression)literalExpression;
      // Range i is paired with argument i, whose placeholder becomes the suffix after that range;
      // for `a${x}b` the places are a with suffix x and b with the injection suffix.
      TextRange[] ranges = templateExpression.getStringRangesWithEmpty();
      JSExpression[] arguments = templateExpression.getArguments();

      // Requires at least one argument, so an empty template with no arguments still yields one
      // empty place.
      if (arguments.length > 0 && ContainerUtil.and(ranges, TextRange::isEmpty)) {
        // a template consisting only of arguments, e.g. `${abc}${def}`, has no text to inject into
        return ContainerUtil.emptyList();
      }

      List<JSInjectionPlaceInfo> result = new ArrayList<>(ranges.length);

      for (int i = 0; i < ranges.length; i++) {
        TextRange range = ranges[i];
        JSExpression argument = i < arguments.length ? arguments[i] : null;
        String placeholder = getPlaceholder(argument, language, i);
        String prefix = i == 0 ? injectionPrefix : null;
        // The last range takes the injection suffix instead of a placeholder.
        String suffix = i == ranges.length - 1 ? injectionSuffix : placeholder;

        result.add(new JSInjectionPlaceInfo(prefix, range, suffix, injectionHost));
      }

      return result;
    }
    else {
      // Strips one quote character from each side: for "abc" (length 5) the range is 1..4.
      // Math.max keeps the end at least 1, so a one-character text gives the empty range 1..1
      // rather than an inverted one.
      int endOffset = Math.max(literalExpression.getTextLength() - 1, 1);
      return Collections.singletonList(new JSInjectionPlaceInfo(injectionPrefix, TextRange.create(1, endOffset), injectionSuffix, injectionHost));
    }
  }

  /**
   * Tries in order: a literal's non-null value via toString, then SQL-style named placeholders,
   * then the bare reference name, then EXTERNAL_FRAGMENT. For a non-SQL language `${id}` gives id
   * and `${a.b}` gives EXTERNAL_FRAGMENT.
   */
  private static @NotNull String getPlaceholder(@Nullable JSExpression argument, @Nullable Language language, int index) {
    if (argument instanceof JSLiteralExpression) {
      Object value = ((JSLiteralExpression)argument).getValue();
      if (value != null) return value.toString();
    }

    // heuristics: for SQL fragments, use named ${...} placeholders
    if (language != null && StringUtil.containsIgnoreCase(language.getDisplayName(), "SQL")) {
      String referenceName = getPlaceholderForDynamicExpression(argument);
      if (referenceName != null) {
        return "${" + referenceName + "}";
      }

      // Falls back to the range index, so for SQL `${a.b}` at index 1 gives ${p1}.
      return "${p" + index + "}";
    }

    String referenceName = getPlaceholderForDynamicExpression(argument);
    if (referenceName != null) {
      return referenceName;
    }

    return EXTERNAL_FRAGMENT;
  }

  /**
   * Returns a name only for an unqualified reference; qualified references, other expressions and
   * a null argument give null.
   */
  private static @Nullable String getPlaceholderForDynamicExpression(@Nullable JSExpression argument) {
    if (argument instanceof JSReferenceExpression && ((JSReferenceExpression)argument).getQualifier() == null) {
      String referenceName = ((JSReferenceExpression)argument).getReferenceName();
      if (referenceName != null) {
        return referenceName;
      }
    }
    return null;
  }
}
