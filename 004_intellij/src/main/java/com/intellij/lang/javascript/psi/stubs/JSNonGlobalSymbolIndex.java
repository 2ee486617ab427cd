/*
 * Declares a String-keyed stub index over JSElement values; the base class does the indexing work,
 * and getKey ties this index to its key in JSIndexKeys.
 */
package com.intellij.lang.javascript.psi.stubs;

import com.intellij.lang.javascript.index.JSIndexKeys;
import com.intellij.lang.javascript.psi.JSElement;
import com.intellij.psi.stubs.StringStubIndexExtension;
import com.intellij.psi.stubs.StubIndexKey;

import org.jetbrains.annotations.NotNull;

public final class JSNonGlobalSymbolIndex extends StringStubIndexExtension<JSElement> {
    @NotNull
    @Override
    public StubIndexKey<String, JSElement> getKey() {
        return JSIndexKeys.JS_NON_GLOBAL_SYMBOL_INDEX_KEY;
    }
}
