/*
 * Declares a String-keyed stub index over JSPsiNamedElementBase values; the base class handles
 * storage and lookup, and getKey selects the key from JSIndexKeys.
 */
package com.intellij.lang.javascript.psi.stubs;

import com.intellij.lang.javascript.index.JSIndexKeys;
import com.intellij.lang.javascript.psi.JSPsiNamedElementBase;
import com.intellij.psi.stubs.StringStubIndexExtension;
import com.intellij.psi.stubs.StubIndexKey;

import org.jetbrains.annotations.NotNull;

public final class TypeScriptGlobalExportedNamesIndex extends StringStubIndexExtension<JSPsiNamedElementBase>
{
	@NotNull
	@Override
	public StubIndexKey<String, JSPsiNamedElementBase> getKey()
	{
		return JSIndexKeys.TYPE_SCRIPT_GLOBAL_EXPORTED_NAMES_INDEX_KEY;
	}
}
