/*
 * Stub for a TypeScript type alias. It is built either from a parsed alias or by reading a stub
 * stream, and createPsi turns it back into a PSI alias. Indexing adds one step to what the
 * qualified-object base does: the alias name is recorded under the local-class index key when no
 * namespace is explicitly declared.
 */
package com.intellij.lang.javascript.psi.stubs.impl;

import com.intellij.lang.javascript.JSElementTypes;
import com.intellij.lang.javascript.JSElementTypesImpl;
import com.intellij.lang.javascript.index.JSIndexKeys;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptTypeAlias;
import com.intellij.lang.javascript.psi.ecma6.impl.TypeScriptTypeAliasImpl;
import com.intellij.lang.javascript.psi.stubs.TypeScriptTypeAliasStub;
import com.intellij.lang.typescript.psi.TypeScriptPsiUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.stubs.IndexSink;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

public final class TypeScriptTypeAliasStubImpl extends JSQualifiedObjectStubBase<TypeScriptTypeAlias> implements TypeScriptTypeAliasStub
{
	public TypeScriptTypeAliasStubImpl(TypeScriptTypeAlias clazz, StubElement parent)
	{
		super(clazz, parent, JSElementTypesImpl.TYPESCRIPT_TYPE_ALIAS, 0);
	}

	public TypeScriptTypeAliasStubImpl(StubInputStream dataStream, StubElement parentStub) throws IOException
	{
		super(dataStream, parentStub, JSElementTypes.TYPESCRIPT_TYPE_ALIAS);
	}

	@Override
	public TypeScriptTypeAlias createPsi()
	{
		return new TypeScriptTypeAliasImpl(this);
	}

	/**
	 * Qualified-name indexing applies only to aliases that TypeScriptPsiUtil reports as top-level
	 * container members.
	 */
	@Override
	protected boolean doIndexQualifiedName()
	{
		return TypeScriptPsiUtil.isTopLevelContainerMember(this);
	}

	/**
	 * The global qualified-name index also requires the stub to come from the global namespace.
	 */
	@Override
	protected boolean doIndexForGlobalQualifiedNameIndex()
	{
		return BackendStubTreeUtil.isFromGlobalNamespace(this);
	}

	@Override
	public void index(@NotNull IndexSink sink)
	{
		super.index(sink);

		TypeScriptTypeAlias psi = (TypeScriptTypeAlias) getPsi();

		String name = getName();

		// The name is skipped when a namespace is explicitly declared. StringUtil.isEmpty treats
		// both null and "" as empty, so nameless aliases add no entry.
		if(!psi.isNamespaceExplicitlyDeclared() &&
				!StringUtil.isEmpty(name))
		{
			sink.occurrence(JSIndexKeys.TYPE_SCRIPT_LOCAL_CLASS_INDEX_KEY, name);
		}
	}
}
