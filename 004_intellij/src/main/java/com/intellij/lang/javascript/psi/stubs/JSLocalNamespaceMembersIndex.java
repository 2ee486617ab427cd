/*
 * Declares a stub index that maps String keys to JSElement values, with key storage and lookup
 * inherited from StringStubIndexExtension, so the class only has to name which key from
 * JSIndexKeys it serves.
 */
package com.intellij.lang.javascript.psi.stubs;

import com.intellij.lang.javascript.index.JSIndexKeys;
import com.intellij.lang.javascript.psi.JSElement;
import com.intellij.psi.stubs.StringStubIndexExtension;
import com.intellij.psi.stubs.StubIndexKey;

import org.jetbrains.annotations.NotNull;

public final class JSLocalNamespaceMembersIndex extends StringStubIndexExtension<JSElement> {
    @NotNull
    @Override
    public StubIndexKey<String, JSElement> getKey() {
        return JSIndexKeys.JS_LOCAL_NAMESPACE_MEMBERS_INDEX_KEY;
    }
}
