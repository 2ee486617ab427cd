package com.intellij.lang.javascript.psi.stubs;

import com.intellij.lang.javascript.psi.JSEmbeddedContent;
import com.intellij.psi.stubs.StringStubIndexExtension;
import com.intellij.psi.stubs.StubIndexKey;

import org.jetbrains.annotations.NotNull;

/**
 * Marks files that hold TypeScript script content: every such content is indexed under one fixed
 * key, so a lookup of that key finds them all.
 */
public final class TypeScriptScriptContentIndex extends StringStubIndexExtension<JSEmbeddedContent> {
  /**
   * Writers and lookups meet only through this key, so both sides must use the same constant.
   */
  public static final StubIndexKey<String, JSEmbeddedContent> KEY = StubIndexKey.createIndexKey("ts.script.content.index");

  @Override
  public @NotNull StubIndexKey<String, JSEmbeddedContent> getKey() {
    return KEY;
  }
}
