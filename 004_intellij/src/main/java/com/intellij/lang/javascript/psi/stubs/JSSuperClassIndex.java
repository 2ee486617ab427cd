/*
 * Declares a String-keyed stub index whose values are JSClass elements, versioned with a local
 * offset, and also publishes its key as a public constant.
 */
package com.intellij.lang.javascript.psi.stubs;

import com.intellij.lang.javascript.index.JSIndexKeys;
import com.intellij.lang.javascript.psi.ecmal4.JSClass;
import com.intellij.psi.stubs.StringStubIndexExtension;
import com.intellij.psi.stubs.StubIndexKey;

import org.jetbrains.annotations.NotNull;

public final class JSSuperClassIndex extends StringStubIndexExtension<JSClass>
{
	/**
	 * Holds the same key object that getKey returns, so code reading this field and code calling
	 * getKey reach the same index.
	 */
	@Deprecated
	public static final StubIndexKey<String, JSClass> KEY = JSIndexKeys.JS_SUPER_CLASS_INDEX_KEY;
	private static final int VERSION = 3;

	@NotNull
	@Override
	public StubIndexKey<String, JSClass> getKey()
	{
		return JSIndexKeys.JS_SUPER_CLASS_INDEX_KEY;
	}

	@Override
	public int getVersion()
	{
		// Reports the base version plus 3, for example 4 when the base is 1; a changed sum makes
		// the platform rebuild this index.
		return super.getVersion() + VERSION;
	}
}
