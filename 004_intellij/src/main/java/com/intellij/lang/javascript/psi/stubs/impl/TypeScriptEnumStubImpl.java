/*
 * Stub for a TypeScript enum declaration that adds no flags or stream data of its own and narrows
 * how the base class indexes its name. Qualified names are indexed only for top-level container
 * members, and the global qualified-name index only for stubs from the global namespace. index
 * additionally records the plain name under the local-class key when the namespace is not
 * explicitly declared.
 */
package com.intellij.lang.javascript.psi.stubs.impl;

import com.intellij.lang.javascript.JSElementTypes;
import com.intellij.lang.javascript.JSElementTypesImpl;
import com.intellij.lang.javascript.index.JSIndexKeys;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptEnum;
import com.intellij.lang.javascript.psi.ecma6.impl.TypeScriptEnumImpl;
import com.intellij.lang.javascript.psi.stubs.TypeScriptEnumStub;
import com.intellij.lang.typescript.psi.TypeScriptPsiUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.stubs.IndexSink;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

public final class TypeScriptEnumStubImpl extends JSQualifiedObjectStubBase<TypeScriptEnum> implements TypeScriptEnumStub {
  public TypeScriptEnumStubImpl(final TypeScriptEnum clazz, final StubElement parent) {
    // Passes 0 because this stub stores no flags of its own.
    super(clazz, parent, JSElementTypesImpl.TYPESCRIPT_ENUM, 0);
  }

  public TypeScriptEnumStubImpl(final StubInputStream dataStream, final StubElement parentStub) throws IOException {
    super(dataStream, parentStub, JSElementTypes.TYPESCRIPT_ENUM);
  }

  @Override
  public TypeScriptEnum createPsi() {
    return new TypeScriptEnumImpl(this);
  }

  @Override
  protected boolean doIndexQualifiedName() {
    return TypeScriptPsiUtil.isTopLevelContainerMember(this);
  }

  @Override
  protected boolean doIndexForGlobalQualifiedNameIndex() {
    return BackendStubTreeUtil.isFromGlobalNamespace(this);
  }

  @Override
  protected boolean isGlobalNamespace() {
    // Also requires the top-level check, so an enum that is not a top-level container member is
    // never treated as global, whatever the base class reports.
    return doIndexQualifiedName() && super.isGlobalNamespace();
  }

  @Override
  public void index(@NotNull final IndexSink sink) {
    super.index(sink);

    final TypeScriptEnum peer = getPsi();

    final String name = getName();
    // Skipped for enums with an explicitly declared namespace and for null or empty names.
    if (!peer.isNamespaceExplicitlyDeclared() && !StringUtil.isEmpty(name)) {
      sink.occurrence(JSIndexKeys.TYPE_SCRIPT_LOCAL_CLASS_INDEX_KEY, name);
    }
  }
}
