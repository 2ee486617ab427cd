/*
 * Declares a String-keyed stub index over JSQualifiedNamedElement values, bound to a key from
 * JSIndexKeys, and reports an index version built from the base version plus a local offset.
 */
package com.intellij.lang.javascript.psi.stubs;

import com.intellij.lang.javascript.index.JSIndexKeys;
import com.intellij.lang.javascript.psi.ecmal4.JSQualifiedNamedElement;
import com.intellij.psi.stubs.StringStubIndexExtension;
import com.intellij.psi.stubs.StubIndexKey;

import org.jetbrains.annotations.NotNull;

public final class JSNameIndex extends StringStubIndexExtension<JSQualifiedNamedElement>
{
	private static final int VERSION = 2;

	@NotNull
	@Override
	public StubIndexKey<String, JSQualifiedNamedElement> getKey()
	{
		return JSIndexKeys.JS_NAME_INDEX_KEY;
	}

	@Override
	public int getVersion()
	{
		// Adds the offset to the base value, so a base of 1 yields 3; changing VERSION changes the
		// reported number, which makes the platform rebuild the stored index.
		return super.getVersion() + VERSION;
	}
}
