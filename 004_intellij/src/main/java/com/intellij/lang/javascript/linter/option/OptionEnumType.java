/*
 * Defines an option type whose value must be one of a fixed list of variants. Text is resolved
 * through a map keyed by each value's toString, after any surrounding quotes are stripped. Typed
 * values are matched by equals in a scan of the ordered list.
 */
package com.intellij.lang.javascript.linter.option;

import com.google.common.collect.ImmutableList;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.containers.ContainerUtil;

import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.annotations.Unmodifiable;

public class OptionEnumType implements OptionType<Object> {
  private final @NotNull List<OptionEnumVariant> myVariants;
  private final @NotNull @Unmodifiable Map<String, OptionEnumVariant> myVariantByValueStr;

  public OptionEnumType(@NotNull List<OptionEnumVariant> variants) {
    myVariants = ImmutableList.copyOf(variants);

    // Keys are value.toString(), so the String warn and the Boolean true are keyed warn and true;
    // fromString looks up this form.
    myVariantByValueStr = ContainerUtil.newMapFromValues(variants.iterator(), variant -> variant.getValue().toString());
  }

  public @NotNull List<OptionEnumVariant> getVariants() {
    return myVariants;
  }

  @Override
  @Nullable
  public Object fromString(@NotNull String valueStr) {
    // Quoted input such as "warn" is stripped to warn first, so quoted and bare text find the same
    // variant; unknown text gives null.
    OptionEnumVariant variant = myVariantByValueStr.get(StringUtil.stripQuotesAroundValue(valueStr));
    return variant == null ? null : variant.getValue();
  }

  @Override
  public boolean isValidValue(@NotNull Object value) {
    OptionEnumVariant variant = getVariantByValue(value);
    return variant != null;
  }

  public @Nullable OptionEnumVariant getVariantByValue(@Nullable Object value) {
    for (OptionEnumVariant variant : myVariants) {
      // Matching here uses equals, not string form: the String "true" does not match a Boolean
      // true variant, though fromString("true") does.
      if (variant.getValue().equals(value)) return variant;
    }
    return null;
  }

  @Override
  public String toString() {
    List<String> values = ContainerUtil.map(myVariants, variant -> variant.toString());
    // Variants print as JSON, e.g. enum ("on","off") or enum (true,false).
    return "enum (" + StringUtil.join(values, ",") + ")";
  }

  public static @NotNull OptionEnumVariant findVariantByValueOrFail(@NotNull Option option, @Nullable Object value) {
    // Checks that the option is an enum first; a missing variant then throws a second error.
    if (!OptionTypes.isEnumOption(option)) {
      throw new RuntimeException("Option " + option + " has " + option.getType() + " type, but enum type was expected.");
    }

    OptionEnumType enumType = OptionTypes.getOptionEnumType(option);
    OptionEnumVariant variant = enumType.getVariantByValue(value);
    if (variant == null) {
      throw new RuntimeException("[option '" + option.getKey() + "'] Enum variant not found for " + value);
    }

    return variant;
  }
}
