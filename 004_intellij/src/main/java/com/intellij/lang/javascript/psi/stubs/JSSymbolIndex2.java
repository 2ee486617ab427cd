/*
 * Declares a String-keyed stub index over JSElement values, bound to a key from JSIndexKeys, whose
 * reported version is the base version plus a local offset.
 */
package com.intellij.lang.javascript.psi.stubs;

import com.intellij.lang.javascript.index.JSIndexKeys;
import com.intellij.lang.javascript.psi.JSElement;
import com.intellij.psi.stubs.StringStubIndexExtension;
import com.intellij.psi.stubs.StubIndexKey;

import org.jetbrains.annotations.NotNull;

public final class JSSymbolIndex2 extends StringStubIndexExtension<JSElement>
{
	private static final int VERSION = 4;

	@NotNull
	@Override
	public StubIndexKey<String, JSElement> getKey()
	{
		return JSIndexKeys.JS_SYMBOL_INDEX_2_KEY;
	}

	@Override
	public int getVersion()
	{
		// With VERSION at 4 and a base of 1 this returns 5; any change to the offset changes the
		// stored version and causes the index to be rebuilt.
		return super.getVersion() + VERSION;
	}

}
