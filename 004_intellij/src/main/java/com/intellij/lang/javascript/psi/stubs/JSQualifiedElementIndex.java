/*
 * Declares a stub index over JSQualifiedNamedElement values keyed by CharSequence rather than
 * String, through CharSequenceHashStubIndexExtension, with its own version offset added to the
 * base version.
 */
package com.intellij.lang.javascript.psi.stubs;

import com.intellij.lang.javascript.index.JSIndexKeys;
import com.intellij.lang.javascript.psi.ecmal4.JSQualifiedNamedElement;
import com.intellij.psi.stubs.CharSequenceHashStubIndexExtension;
import com.intellij.psi.stubs.StubIndexKey;

import org.jetbrains.annotations.NotNull;

public final class JSQualifiedElementIndex extends CharSequenceHashStubIndexExtension<JSQualifiedNamedElement> {
    @Override
    @NotNull
    public StubIndexKey<CharSequence, JSQualifiedNamedElement> getKey() {
        return JSIndexKeys.JS_QUALIFIED_ELEMENT_INDEX_KEY;
    }

    @Override
    public int getVersion() {
        // The literal 2 is added to the inherited version, so a base of 5 reports 7; raising it
        // makes existing stored data for this index count as stale and be rebuilt.
        return super.getVersion() + 2;
    }
}
