/*
 * Pairs an enum option value with a lazily supplied description and its JSON literal text, which
 * is computed once in the constructor.
 */
package com.intellij.lang.javascript.linter.option;

import com.intellij.openapi.util.NlsContexts;
import com.intellij.openapi.util.NlsSafe;
import com.intellij.openapi.util.text.StringUtil;

import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;

public class OptionEnumVariant {
  private final Object myValue;
  private final String myValueAsJsonStr;
  private final Supplier<@NlsContexts.DetailedDescription String> myValueDescription;

  public OptionEnumVariant(@NotNull Object value, @NotNull Supplier<@NlsContexts.DetailedDescription String> valueDescription) {
    myValue = value;
    myValueDescription = valueDescription;
    // Computed eagerly, so a value that is neither Boolean nor String makes the constructor throw.
    myValueAsJsonStr = toJsonPrimitive(value);
  }

  public @NotNull Object getValue() {
    return myValue;
  }

  @NlsContexts.DetailedDescription
  public @NotNull String getValueDescription() {
    // The supplier is called on each call; the text is not kept.
    return myValueDescription.get();
  }

  private static @NotNull String toJsonPrimitive(@NotNull Object value) {
    if (value instanceof Boolean) {
      return value.toString();
    } else if (value instanceof String) {
      // The String warn becomes "warn" with quotes, while Boolean true stays true.
      return StringUtil.wrapWithDoubleQuote(value.toString());
    } else {
      throw new RuntimeException("Unexpected value: " + value);
    }
  }

  @NlsSafe
  public @NotNull String getValueAsJsonStr() {
    return myValueAsJsonStr;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    OptionEnumVariant variant = (OptionEnumVariant)o;
    // Equality and hashCode use the value alone, so variants with different descriptions are equal
    // when their values are.
    return myValue.equals(variant.myValue);
  }

  @Override
  public int hashCode() {
    return myValue.hashCode();
  }

  @Override
  public String toString() {
    // Returns the JSON text, which OptionEnumType.toString joins into its listing.
    return myValueAsJsonStr;
  }
}
