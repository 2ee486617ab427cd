/*
 * Declares a String-keyed stub index whose values are TypeScriptModule elements, bound to a key
 * from JSIndexKeys and versioned as the base version plus one.
 */
package com.intellij.lang.javascript.psi.stubs;

import com.intellij.lang.javascript.index.JSIndexKeys;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptModule;
import com.intellij.psi.stubs.StringStubIndexExtension;
import com.intellij.psi.stubs.StubIndexKey;

import org.jetbrains.annotations.NotNull;

public final class TypeScriptExternalModuleIndex extends StringStubIndexExtension<TypeScriptModule>
{
	private static final int VERSION = 1;

	@NotNull
	@Override
	public StubIndexKey<String, TypeScriptModule> getKey()
	{
		return JSIndexKeys.TYPE_SCRIPT_EXTERNAL_MODULE_INDEX_KEY;
	}

	@Override
	public int getVersion()
	{
		// A base of 2 gives 3; raising VERSION shifts this number so the platform treats earlier
		// stored data for this index as outdated and rebuilds it.
		return super.getVersion() + VERSION;
	}
}
