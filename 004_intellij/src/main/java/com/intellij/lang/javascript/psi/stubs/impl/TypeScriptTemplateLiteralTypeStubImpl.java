/*
 * Stub for a TypeScript template literal type that stores the list of text pieces returned by the
 * PSI's getTexts. serialize writes the base data and then the list with IOUtil.writeStringList.
 * The stream constructor reads the base data and then the list with IOUtil.readStringList, so the
 * two must keep the same order. getTexts hands back the stored list itself.
 */
package com.intellij.lang.javascript.psi.stubs.impl;

import com.intellij.lang.javascript.psi.ecma6.TypeScriptTemplateLiteralType;
import com.intellij.lang.javascript.psi.ecma6.impl.TypeScriptTemplateLiteralTypeImpl;
import com.intellij.lang.javascript.psi.stubs.TypeScriptTemplateLiteralTypeStub;
import com.intellij.lang.typescript.TypeScriptElementTypes;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;
import com.intellij.psi.tree.IElementType;
import com.intellij.util.io.IOUtil;

import java.io.IOException;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Unmodifiable;

public final class TypeScriptTemplateLiteralTypeStubImpl extends JSStubBase<TypeScriptTemplateLiteralType>
  implements TypeScriptTemplateLiteralTypeStub {

  @NotNull
  private final @Unmodifiable List<String> myTexts;

  public TypeScriptTemplateLiteralTypeStubImpl(TypeScriptTemplateLiteralType psi, StubElement parent, @NotNull IElementType elementType) {
    super(psi, parent, elementType);
    myTexts = psi.getTexts();
  }

  public TypeScriptTemplateLiteralTypeStubImpl(StubInputStream dataStream, StubElement parentStub, IElementType elementType) throws IOException {
    super(dataStream, parentStub, elementType);
    // List.copyOf yields an unmodifiable list, keeping the field's @Unmodifiable promise; it
    // throws NullPointerException if the list read holds a null element.
    myTexts = List.copyOf(IOUtil.readStringList(dataStream));
  }

  @Override
  public TypeScriptTemplateLiteralType createPsi() {
    return new TypeScriptTemplateLiteralTypeImpl(this, TypeScriptElementTypes.TEMPLATE_LITERAL_TYPE);
  }

  @Override
  public void serialize(StubOutputStream dataStream) throws IOException {
    super.serialize(dataStream);
    IOUtil.writeStringList(dataStream, myTexts);
  }

  @NotNull
  public @Unmodifiable List<String> getTexts() {
    return myTexts;
  }
}
