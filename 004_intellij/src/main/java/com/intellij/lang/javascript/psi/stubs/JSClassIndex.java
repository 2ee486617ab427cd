package com.intellij.lang.javascript.psi.stubs;

import com.intellij.lang.javascript.psi.ecmal4.JSQualifiedNamedElement;
import com.intellij.psi.stubs.StringStubIndexExtension;
import com.intellij.psi.stubs.StubIndexKey;

import org.jetbrains.annotations.NotNull;

/**
 * Classes and interfaces that code declares implicitly, by name; an interface's key carries a
 * marker, so a lookup can ask for one kind only.
 */
public final class JSClassIndex extends StringStubIndexExtension<JSQualifiedNamedElement> {
  public static final StubIndexKey<String, JSQualifiedNamedElement> KEY = StubIndexKey.createIndexKey("js.class.index");

  private static final String INTERFACE_MARKER = "#interface";

  @Override
  public @NotNull StubIndexKey<String, JSQualifiedNamedElement> getKey() {
    return KEY;
  }

  public static @NotNull String getNameToIndex(@NotNull String name, boolean isInterface) {
    return isInterface ? name + INTERFACE_MARKER : name;
  }
}
