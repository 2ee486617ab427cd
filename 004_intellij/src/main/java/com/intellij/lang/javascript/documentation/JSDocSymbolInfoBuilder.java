package com.intellij.lang.javascript.documentation;

import com.intellij.lang.javascript.psi.JSQualifiedName;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * What a doc comment says of a named thing: besides its type and description, its namespace, modifiers, default
 * value, properties, examples, see-also references and the other tags shown as sections.
 */
public class JSDocSymbolInfoBuilder extends JSDocBuilderSimpleInfo {
  public @Nullable String namespace;
  public @Nullable String modifiers;
  public @Nullable String finalAccess;
  public @Nullable Map<JSQualifiedName, JSDocParameterInfoBuilder> myProperties;
  public @Nullable String defaultValue;
  public boolean defaultValueIsColor;
  public @Nullable String rawDefaultValue;
  public final List<String> seeAlsoTexts = new ArrayList<>();
  public final List<String> examples = new ArrayList<>();
  public final Map<String, List<String>> simpleTags = new LinkedHashMap<>();

  /**
   * The printer shows rawValue in preference to content when rawValue is set.
   */
  public void setDefaultValue(@NotNull String content, boolean color, @NotNull String rawValue) {
    defaultValue = content;
    defaultValueIsColor = color;
    rawDefaultValue = rawValue;
  }

  public void addSeeAlsoText(@NotNull String text) {
    // Blank references are dropped.
    if (!text.isBlank()) seeAlsoTexts.add(text);
  }

  public void addExample(@NotNull String example) {
    examples.add(example);
  }

  public void addSimpleTag(@NotNull String key, @Nullable String contents) {
    // Null contents become "" so the tag still gets a row; a repeated key adds to its list, and
    // keys keep first-seen order.
    simpleTags.computeIfAbsent(key, k -> new ArrayList<>()).add(contents == null ? "" : contents);
  }

  /** Takes what [other] documents where this has nothing: description, type, modifiers, examples and see-also references. */
  public void mergeDescriptionWith(@NotNull JSDocSymbolInfoBuilder other) {
    // Each part is taken only where this one has none. Examples and see-also lists are taken
    // whole, never combined with this one's.
    if (!hasDescription()) appendDescription(other.getDescription());
    if (type == null) type = other.type;
    if (modifiers == null) modifiers = other.modifiers;
    if (examples.isEmpty()) examples.addAll(other.examples);
    if (seeAlsoTexts.isEmpty()) seeAlsoTexts.addAll(other.seeAlsoTexts);
  }
}
