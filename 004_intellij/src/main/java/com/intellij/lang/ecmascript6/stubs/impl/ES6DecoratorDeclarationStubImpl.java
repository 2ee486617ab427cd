/*
 * Stub for a decorator declaration that builds on the function stub base and adds no flags or
 * fields of its own. It only decides which indexes receive it. It is never put in the
 * qualified-name index. Its qualified name is indexed only when it is a top-level container
 * member, and the global index is used only when the stub comes from the global namespace.
 */
package com.intellij.lang.ecmascript6.stubs.impl;

import com.intellij.lang.ecmascript6.psi.impl.ES6DecoratorDeclarationImpl;
import com.intellij.lang.javascript.JSElementTypes;
import com.intellij.lang.javascript.psi.JSElementType;
import com.intellij.lang.javascript.psi.ecma6.ES6DecoratorDeclaration;
import com.intellij.lang.javascript.psi.stubs.ES6DecoratorDeclarationStub;
import com.intellij.lang.javascript.psi.stubs.impl.BackendStubTreeUtil;
import com.intellij.lang.javascript.psi.stubs.impl.JSFunctionStubBaseImpl;
import com.intellij.lang.typescript.psi.TypeScriptPsiUtil;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

public final class ES6DecoratorDeclarationStubImpl extends JSFunctionStubBaseImpl<ES6DecoratorDeclaration> implements ES6DecoratorDeclarationStub
{

	public ES6DecoratorDeclarationStubImpl(
			final ES6DecoratorDeclaration psi,
			final StubElement parent,
			final JSElementType<? super ES6DecoratorDeclaration> elementType
	)
	{
		// Zero flags: this stub defines no flag bits beyond what the base computes.
		super(psi, parent, elementType, 0);
	}

	public ES6DecoratorDeclarationStubImpl(
			final StubInputStream dataStream,
			final StubElement parentStub, final JSElementType<ES6DecoratorDeclaration> elementType
	) throws IOException
	{
		super(dataStream, parentStub, elementType);
	}

	@Override
	public ES6DecoratorDeclaration createPsi()
	{
		return new ES6DecoratorDeclarationImpl(this, JSElementTypes.ES6_DECORATOR_DECLARATION);
	}

	@Override
	protected boolean doIndexForQualifiedNameIndex()
	{
		// Keeps decorator declarations out of the qualified-name index whatever their position.
		return false;
	}

	@Override
	protected boolean doIndexQualifiedName()
	{
		// Nested decorator declarations get no qualified-name entry.
		return TypeScriptPsiUtil.isTopLevelContainerMember(this);
	}

	@Override
	protected boolean doIndexForGlobalQualifiedNameIndex()
	{
		return BackendStubTreeUtil.isFromGlobalNamespace(this);
	}
}
