/*
 * Declares a String-keyed stub index over JSElement values, with storage and lookup inherited from
 * the base class and only the key from JSIndexKeys chosen here.
 */
package com.intellij.lang.javascript.psi.stubs;

import com.intellij.lang.javascript.index.JSIndexKeys;
import com.intellij.lang.javascript.psi.JSElement;
import com.intellij.psi.stubs.StringStubIndexExtension;
import com.intellij.psi.stubs.StubIndexKey;

import org.jetbrains.annotations.NotNull;

public final class JSSubclassIndex extends StringStubIndexExtension<JSElement> {
    @NotNull
    @Override
    public StubIndexKey<String, JSElement> getKey() {
        return JSIndexKeys.JS_SUBCLASS_INDEX_KEY;
    }
}
