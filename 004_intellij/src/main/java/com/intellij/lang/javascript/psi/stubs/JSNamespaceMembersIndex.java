/*
 * Declares a String-keyed stub index over JSElement values whose storage and lookup come from the
 * base class; the only choice made here is the key taken from JSIndexKeys.
 */
package com.intellij.lang.javascript.psi.stubs;

import com.intellij.lang.javascript.index.JSIndexKeys;
import com.intellij.lang.javascript.psi.JSElement;
import com.intellij.psi.stubs.StringStubIndexExtension;
import com.intellij.psi.stubs.StubIndexKey;

import org.jetbrains.annotations.NotNull;

public final class JSNamespaceMembersIndex extends StringStubIndexExtension<JSElement> {
    @NotNull
    @Override
    public StubIndexKey<String, JSElement> getKey() {
        return JSIndexKeys.JS_NAMESPACE_MEMBERS_INDEX_KEY;
    }
}
