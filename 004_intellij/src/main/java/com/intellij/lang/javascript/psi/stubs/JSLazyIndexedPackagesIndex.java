package com.intellij.lang.javascript.psi.stubs;

import com.intellij.lang.javascript.psi.JSElement;
import com.intellij.psi.stubs.IndexSink;
import com.intellij.psi.stubs.StringStubIndexExtension;
import com.intellij.psi.stubs.StubIndexKey;

import org.jetbrains.annotations.NotNull;

/**
 * The packages that code loads with require("name"), keyed by the name as written, so that those
 * packages can be indexed when they are first needed.
 */
public final class JSLazyIndexedPackagesIndex extends StringStubIndexExtension<JSElement> {
  /**
   * Whoever writes entries and whoever looks them up must both use this one key.
   */
  public static final StubIndexKey<String, JSElement> KEY = StubIndexKey.createIndexKey("js.lazy.indexed.packages.index");

  @Override
  public @NotNull StubIndexKey<String, JSElement> getKey() {
    return KEY;
  }

  /**
   * The name is stored exactly as written, so a lookup only finds it by the same string that
   * appeared in the require call.
   */
  public static void index(@NotNull IndexSink sink, @NotNull String packageName) {
    sink.occurrence(KEY, packageName);
  }
}
