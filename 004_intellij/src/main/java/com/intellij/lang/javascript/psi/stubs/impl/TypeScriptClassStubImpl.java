/*
 * Stub for TypeScript classes, built on JSClassStubBase. It adds an extra local-class index entry
 * and decides which qualified-name indexes the class enters. isInterface is fixed to false, the
 * global qualified-name index depends on whether the stub lies in the global namespace, and
 * qualified names are indexed only for top-level container members.
 * TypeScriptClassExpressionStubImpl reuses all of this with a different PSI.
 */
package com.intellij.lang.javascript.psi.stubs.impl;

import com.intellij.lang.javascript.JSElementTypesImpl;
import com.intellij.lang.javascript.index.JSIndexKeys;
import com.intellij.lang.javascript.psi.JSElementType;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptClass;
import com.intellij.lang.javascript.psi.ecma6.impl.TypeScriptClassImpl;
import com.intellij.lang.javascript.psi.stubs.TypeScriptClassStub;
import com.intellij.lang.typescript.psi.TypeScriptPsiUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.stubs.IndexSink;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

public class TypeScriptClassStubImpl extends JSClassStubBase<TypeScriptClass> implements TypeScriptClassStub {
  public TypeScriptClassStubImpl(final TypeScriptClass clazz,
                                 final StubElement parent, final JSElementType<TypeScriptClass> classElementType) {
    // The 0 is handed to the base constructor unchanged.
    super(clazz, parent, classElementType, 0);
  }

  public TypeScriptClassStubImpl(final StubInputStream dataStream, final StubElement parentStub, final JSElementType<TypeScriptClass> classElementType) throws IOException {
    super(dataStream, parentStub, classElementType);
  }

  @Override
  public void index(@NotNull final IndexSink sink) {
    // The base class's index keys come first; the local-class key below is only added on top of
    // them.
    super.index(sink);
    final String name = getName();
    // Both conditions must hold. A class whose namespace is explicitly declared gets no local key,
    // and a null or "" name is skipped so that an empty key is never recorded.
    if (!((TypeScriptClass)getPsi()).isNamespaceExplicitlyDeclared() && !StringUtil.isEmpty(name)) {
      sink.occurrence(JSIndexKeys.TYPE_SCRIPT_LOCAL_CLASS_INDEX_KEY, name);
    }
  }

  @Override
  public TypeScriptClass createPsi() {
    return new TypeScriptClassImpl(this, JSElementTypesImpl.TYPESCRIPT_CLASS);
  }

  @Override
  public boolean isInterface() {
    // Always false for these stubs and for the class-expression subclass, which does not override
    // it.
    return false;
  }

  @Override
  protected boolean doIndexForGlobalQualifiedNameIndex() {
    // The global qualified-name index gets an entry only when BackendStubTreeUtil places this stub
    // in the global namespace.
    return BackendStubTreeUtil.isFromGlobalNamespace(this);
  }

  @Override
  protected boolean doIndexQualifiedName() {
    // Qualified names are indexed only when the class is a member of a top-level container.
    return TypeScriptPsiUtil.isTopLevelContainerMember(this);
  }
}
