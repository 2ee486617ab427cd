/*
 * Declares a String-keyed stub index over JSQualifiedNamedElement values; indexing behaviour and
 * version are inherited, and getKey selects the key from JSIndexKeys.
 */
package com.intellij.lang.javascript.psi.stubs;

import com.intellij.lang.javascript.index.JSIndexKeys;
import com.intellij.lang.javascript.psi.ecmal4.JSQualifiedNamedElement;
import com.intellij.psi.stubs.StringStubIndexExtension;
import com.intellij.psi.stubs.StubIndexKey;

import org.jetbrains.annotations.NotNull;

public final class TypeScriptLocalClassIndex extends StringStubIndexExtension<JSQualifiedNamedElement>
{
	@NotNull
	@Override
	public StubIndexKey<String, JSQualifiedNamedElement> getKey()
	{
		return JSIndexKeys.TYPE_SCRIPT_LOCAL_CLASS_INDEX_KEY;
	}
}
