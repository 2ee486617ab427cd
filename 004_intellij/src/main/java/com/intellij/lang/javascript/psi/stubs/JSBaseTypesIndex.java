package com.intellij.lang.javascript.psi.stubs;

import com.intellij.lang.javascript.index.JSIndexKeys;
import com.intellij.lang.javascript.psi.JSElement;
import com.intellij.lang.javascript.psi.JSNamespace;
import com.intellij.lang.javascript.psi.JSQualifiedName;
import com.intellij.lang.javascript.psi.types.JSContext;
import com.intellij.psi.stubs.StringStubIndexExtension;
import com.intellij.psi.stubs.StubIndexKey;

import org.jetbrains.annotations.NotNull;

/**
 * The base types that code gives implicit classes. An element of the hierarchy is stored as its
 * name, then '#' and the context it is meant in; the index keys it by the name alone.
 */
public final class JSBaseTypesIndex extends StringStubIndexExtension<JSElement> {
  private static final char CONTEXT_SEPARATOR = '#';

  @Override
  public @NotNull StubIndexKey<String, JSElement> getKey() {
    return JSIndexKeys.JS_BASE_TYPES_INDEX_KEY;
  }

  public static @NotNull String serializeHierarchyElement(@NotNull JSQualifiedName name, @NotNull JSContext context) {
    // Example: the name "a.B" in a context named X gives "a.B#X".
    return name.getQualifiedName() + CONTEXT_SEPARATOR + context.name();
  }

  public static @NotNull String serializeHierarchyElement(@NotNull JSNamespace namespace) {
    return serializeHierarchyElement(namespace.getQualifiedName(), namespace.getJSContext());
  }

  public static @NotNull String getHierarchyIndexKey(@NotNull String hierarchyElement) {
    int separator = hierarchyElement.indexOf(CONTEXT_SEPARATOR);
    // Cuts at the first '#'; a string with none is its own key.
    return separator < 0 ? hierarchyElement : hierarchyElement.substring(0, separator);
  }
}
