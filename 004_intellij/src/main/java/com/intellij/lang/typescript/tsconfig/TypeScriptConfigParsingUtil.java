package com.intellij.lang.typescript.tsconfig;

import com.intellij.json.psi.JsonBooleanLiteral;
import com.intellij.json.psi.JsonObject;
import com.intellij.json.psi.JsonProperty;
import com.intellij.json.psi.JsonStringLiteral;
import com.intellij.json.psi.JsonValue;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Reads single values of a config's JSON object.
 */
public final class TypeScriptConfigParsingUtil {
  private TypeScriptConfigParsingUtil() {
  }

  /** The value of the property [name] of [object] when it is an object, else null. */
  public static @Nullable JsonObject getObjectOfProperty(@NotNull JsonObject object, @NotNull String name) {
    JsonProperty property = object.findProperty(name);
    // A property whose value is not an object gives null, just as a missing one does.
    return property != null && property.getValue() instanceof JsonObject value ? value : null;
  }

  /** The string value of the property [name] of [value] when it is an object, else null. */
  public static @Nullable String getStringOption(@Nullable JsonValue value, @NotNull String name) {
    if (!(value instanceof JsonObject object)) return null;
    JsonProperty property = object.findProperty(name);
    // A number or boolean gives null; no value is converted to a string.
    return property != null && property.getValue() instanceof JsonStringLiteral literal ? literal.getValue() : null;
  }

  /** The boolean value of the property [name] of [value] when it is an object; [defaultValue] where it is absent or no boolean. */
  public static boolean getBooleanValue(@Nullable JsonValue value, @NotNull String name, boolean defaultValue) {
    if (!(value instanceof JsonObject object)) return defaultValue;
    JsonProperty property = object.findProperty(name);
    // The string "true" is no boolean literal, so it yields defaultValue.
    return property != null && property.getValue() instanceof JsonBooleanLiteral literal ? literal.getValue() : defaultValue;
  }
}
