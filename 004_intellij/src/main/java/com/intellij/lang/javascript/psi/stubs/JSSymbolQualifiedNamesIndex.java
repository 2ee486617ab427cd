/*
 * Declares a stub index over JSElement values keyed by CharSequence through the hashing base
 * class; the only member picks the key from JSIndexKeys, and the version is left as inherited.
 */
package com.intellij.lang.javascript.psi.stubs;

import com.intellij.lang.javascript.index.JSIndexKeys;
import com.intellij.lang.javascript.psi.JSElement;
import com.intellij.psi.stubs.CharSequenceHashStubIndexExtension;
import com.intellij.psi.stubs.StubIndexKey;

import org.jetbrains.annotations.NotNull;

public final class JSSymbolQualifiedNamesIndex extends CharSequenceHashStubIndexExtension<JSElement>
{
	@NotNull
	@Override
	public StubIndexKey<CharSequence, JSElement> getKey()
	{
		return JSIndexKeys.JS_SYMBOL_QUALIFIED_NAMES_INDEX_KEY;
	}
}
