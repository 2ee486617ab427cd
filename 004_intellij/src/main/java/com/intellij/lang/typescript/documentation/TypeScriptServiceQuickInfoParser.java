package com.intellij.lang.typescript.documentation;

import com.intellij.lang.javascript.documentation.JSHtmlHighlightingUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Splits the display text of the service's quick info, such as "(method) Foo.bar(a: number): void"
 * or "let x: number", into its kind prefix, leading keywords, name and the rest after the name.
 */
public final class TypeScriptServiceQuickInfoParser {
  /**
   * Only these words are taken as leading keywords. The first word outside the set starts the
   * name.
   */
  private static final Set<String> KEYWORDS = Set.of("var", "let", "const", "using", "function", "class", "interface", "type", "enum",
                                                     "module", "namespace", "declare", "export", "default", "readonly", "abstract",
                                                     "static", "async", "get", "set");

  private TypeScriptServiceQuickInfoParser() {
  }

  public static final class ParsedInfo {
    /** The parenthesized kind before everything else, such as "(method)"; empty if there is none. */
    public final @NotNull String myKindPrefix;
    public final @NotNull List<String> myKeywords;
    public final @NotNull String myQName;
    /** What follows the name: ": number" for a variable, "(a: number): void" for a function. */
    public final @Nullable String myRestPart;
    /**
     * The rest part with placeholders where it holds HTML, and the placeholders that put it back: the service's text holds
     * no links here, so it is the rest part (empty when there is none) and there are no placeholders.
     */
    public final @NotNull String myRestPartWithPlaceHolders;
    public final @NotNull List<JSHtmlHighlightingUtil.TextPlaceholder> myPlaceholders = List.of();

    ParsedInfo(@NotNull String kindPrefix, @NotNull List<String> keywords, @NotNull String qName, @Nullable String restPart) {
      myKindPrefix = kindPrefix;
      myKeywords = keywords;
      myQName = qName;
      myRestPart = restPart;
      // Never null, so callers of the placeholder form need no null check.
      myRestPartWithPlaceHolders = StringUtil.notNullize(restPart);
    }
  }

  /** The service's quick info [text] of [element] as the quick-navigate hint shows it: escaped (no colour schemes here). */
  public static @NotNull String parseServiceText(@NotNull PsiElement element, @NotNull String text) {
    // Element is not consulted. The text is only escaped, so "<T>" shows as "&lt;T&gt;".
    return StringUtil.escapeXmlEntities(text);
  }

  /**
   * Returns null when the text has an unclosed kind prefix or no name after its keywords.
   */
  public static @Nullable ParsedInfo parseServiceTextAsInfo(@NotNull String text) {
    String s = text.trim();
    String kindPrefix = "";
    // A prefix counts only at the very start. "(method) Foo.bar(a)" gives "(method)", and any
    // later "(" is left to the rest.
    if (s.startsWith("(")) {
      // The first ")" closes the prefix.
      int close = s.indexOf(')');
      if (close < 0) return null;
      kindPrefix = s.substring(0, close + 1);
      s = s.substring(close + 1).trim();
    }

    List<String> keywords = new ArrayList<>();
    int space;
    // Stops at the first word outside the set or when no space is left. "export const x: number"
    // gives [export, const] and "x: number".
    while ((space = s.indexOf(' ')) > 0 && KEYWORDS.contains(s.substring(0, space))) {
      keywords.add(s.substring(0, space));
      s = s.substring(space + 1).trim();
    }

    // The name runs over identifier characters and the dots of a qualified name.
    int end = 0;
    // "#" keeps private names such as "#count" whole. "Foo.bar(a: number): void" gives "Foo.bar"
    // and "(a: number): void".
    while (end < s.length() && (Character.isJavaIdentifierPart(s.charAt(end)) || s.charAt(end) == '.' || s.charAt(end) == '#')) {
      end++;
    }
    // Text that is only keywords, or that starts with ":" or "(" after them, has no name.
    if (end == 0) return null;
    String rest = s.substring(end);
    // An empty rest is stored as null, and ParsedInfo turns it into "" for the placeholder form.
    return new ParsedInfo(kindPrefix, keywords, s.substring(0, end), rest.isEmpty() ? null : rest);
  }
}
