package com.intellij.lang.typescript.tsconfig;

import com.intellij.json.psi.JsonObject;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.util.Key;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Extension point for plugins that read their own options from a config file, kept with the parsed config under their
 * keys.
 */
public interface TypeScriptConfigCustomizer {

  /**
   * The platform finds the extensions by this name, so it must match their registration.
   */
  ExtensionPointName<TypeScriptConfigCustomizer> EP = ExtensionPointName.create("JavaScript.tsConfigCustomizer");

  /**
   * Null adds nothing; other customizers are still asked.
   */
  @Nullable Map<Key<?>, Object> parseJsonObject(@NotNull JsonObject jsonObject);

  /** The options that every customizer reads from [jsonObject]; a later customizer's value for a key wins. */
  static @NotNull Map<Key<?>, Object> getCustomData(@NotNull JsonObject jsonObject) {
    // A new mutable map on each call, empty when no customizer returns data.
    Map<Key<?>, Object> result = new HashMap<>();
    for (TypeScriptConfigCustomizer customizer : EP.getExtensionList()) {
      Map<Key<?>, Object> data = customizer.parseJsonObject(jsonObject);
      if (data != null) result.putAll(data);
    }
    return result;
  }
}
