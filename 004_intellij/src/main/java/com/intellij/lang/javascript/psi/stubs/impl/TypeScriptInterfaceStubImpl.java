/*
 * Stores a TypeScript interface in the stub tree and publishes it to several indexes. The base
 * class handles the qualified-name indexing. index then records the extends list under the
 * super-class key. It also records the plain name under the TypeScript local-class key, unless a
 * namespace is explicitly declared. The two overrides limit qualified-name indexing to top-level
 * container members and global indexing to global-namespace stubs.
 */
package com.intellij.lang.javascript.psi.stubs.impl;

import com.intellij.lang.javascript.JSElementTypes;
import com.intellij.lang.javascript.JSElementTypesImpl;
import com.intellij.lang.javascript.index.JSIndexKeys;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptInterface;
import com.intellij.lang.javascript.psi.ecma6.impl.TypeScriptInterfaceImpl;
import com.intellij.lang.javascript.psi.stubs.TypeScriptInterfaceStub;
import com.intellij.lang.typescript.psi.TypeScriptPsiUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.stubs.IndexSink;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

public final class TypeScriptInterfaceStubImpl extends JSQualifiedObjectStubBase<TypeScriptInterface> implements TypeScriptInterfaceStub {

  public TypeScriptInterfaceStubImpl(final TypeScriptInterface clazz, final StubElement parent) {
    // Passes 0 as the flags, so interfaces carry no flag bits beyond the base defaults.
    super(clazz, parent, JSElementTypesImpl.TYPESCRIPT_INTERFACE, 0);
  }

  public TypeScriptInterfaceStubImpl(final StubInputStream dataStream, final StubElement parentStub) throws IOException {
    super(dataStream, parentStub, JSElementTypes.TYPESCRIPT_INTERFACE);
  }

  @Override
  public void index(final @NotNull IndexSink sink) {
    super.index(sink);

    // Indexing needs the PSI here because the extends list and the namespace check are not stored
    // on this stub.
    final TypeScriptInterface psi = (TypeScriptInterface)getPsi();
    // Records the extends list under JS_SUPER_CLASS_INDEX_KEY through the helper that
    // JSClassStubBase provides.
    JSClassStubBase.doIndex(sink, psi.getExtendsList(), JSIndexKeys.JS_SUPER_CLASS_INDEX_KEY);

    final String name = getName();
    // Skips interfaces with an explicitly declared namespace, and names that are null or "", since
    // StringUtil.isEmpty treats both as empty.
    if (!psi.isNamespaceExplicitlyDeclared() && !StringUtil.isEmpty(name)) {
      sink.occurrence(JSIndexKeys.TYPE_SCRIPT_LOCAL_CLASS_INDEX_KEY, name);
    }
  }

  @Override
  public TypeScriptInterface createPsi() {
    return new TypeScriptInterfaceImpl(this);
  }

  @Override
  protected boolean doIndexQualifiedName() {
    // Only members of a top-level container get their qualified name indexed.
    return TypeScriptPsiUtil.isTopLevelContainerMember(this);
  }

  @Override
  protected boolean doIndexForGlobalQualifiedNameIndex() {
    return BackendStubTreeUtil.isFromGlobalNamespace(this);
  }
}
