/*
 * Declares a String-keyed stub index over JSElement values, with all indexing behaviour inherited
 * and only the key from JSIndexKeys supplied here.
 */
package com.intellij.lang.javascript.psi.stubs;

import com.intellij.lang.javascript.index.JSIndexKeys;
import com.intellij.lang.javascript.psi.JSElement;
import com.intellij.psi.stubs.StringStubIndexExtension;
import com.intellij.psi.stubs.StubIndexKey;

import org.jetbrains.annotations.NotNull;

public final class JSTypedefIndex extends StringStubIndexExtension<JSElement> {
    @NotNull
    @Override
    public StubIndexKey<String, JSElement> getKey() {
        return JSIndexKeys.JS_TYPEDEF_INDEX_KEY;
    }
}
