/*
 * Stores the constant value of a TypeScript enum member in a stub, on top of what the field stub
 * already keeps. When the stub is built from PSI, initFromPsi computes the constant once and
 * passes it and its serialized string back through Ref holders. It also returns a flag telling
 * whether a string exists, and the private constructor copies the holders into final fields after
 * the super call. When the stub is read back, that flag decides whether a name string follows the
 * inherited data, and the constant is rebuilt from it. serialize writes the string only when it is
 * non-null, which matches the flag, so writer and reader agree on the stream layout.
 */
package com.intellij.lang.javascript.psi.stubs.impl;

import com.intellij.lang.javascript.ecmascript6.EnumTypeConstValue;
import com.intellij.lang.javascript.index.flags.BooleanStructureElement;
import com.intellij.lang.javascript.index.flags.FlagsStructure;
import com.intellij.lang.javascript.psi.JSElementType;
import com.intellij.lang.javascript.psi.JSVariable;
import com.intellij.lang.javascript.psi.ecma6.EnumConstantValue;
import com.intellij.lang.javascript.psi.ecma6.impl.TypeScriptEnumFieldImpl;
import com.intellij.lang.javascript.psi.stubs.TypeScriptEnumFieldStub;
import com.intellij.lang.javascript.psi.types.JSTypeSource;
import com.intellij.lang.typescript.TypeScriptElementTypes;
import com.intellij.openapi.util.Ref;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class TypeScriptEnumFieldStubImpl extends TypeScriptFieldStubImpl implements TypeScriptEnumFieldStub {
  private static final BooleanStructureElement HAS_CONSTANT_VALUE_FLAG = new BooleanStructureElement();
  /**
   * Combines the inherited field flags structure with one extra flag; getFlagsStructure returns
   * it, so flag reads and writes in this class use the combined layout.
   */
  private static final FlagsStructure FLAGS_STRUCTURE = new FlagsStructure(TypeScriptFieldStubImpl.FLAGS_STRUCTURE, HAS_CONSTANT_VALUE_FLAG);

  /**
   * Non-null only when the constant was valid and had a serialized form; this is the only
   * enum-specific value that goes into the stream.
   */
  @Nullable
  private final String mySerializedConstantStringValue;

  /**
   * Kept even when it has no serialized form; on the read path it is whatever
   * EnumTypeConstValue.deserialize returns for the stored string, including for null.
   */
  @NotNull
  private final EnumConstantValue myConstValue;

  public TypeScriptEnumFieldStubImpl(final TypeScriptEnumFieldImpl psi, final StubElement parent, final @NotNull JSElementType<JSVariable> elementType) {
    // Fresh Ref holders let initFromPsi hand two extra results out while its return value feeds
    // the super call, since fields cannot be assigned before super runs.
    this(psi, parent, elementType, Ref.<String>create(), Ref.<EnumConstantValue>create());
  }

  private TypeScriptEnumFieldStubImpl(TypeScriptEnumFieldImpl psi,
                                      StubElement parent,
                                      @NotNull JSElementType<JSVariable> elementType,
                                      Ref<String> serializedConstantStringValueRef,
                                      Ref<EnumConstantValue> constValueRef) {
    // initFromPsi runs before the super constructor, fills both Refs, and its flag value becomes
    // the child flags.
    super(psi, parent, elementType, initFromPsi(psi, serializedConstantStringValueRef, constValueRef));

    mySerializedConstantStringValue = serializedConstantStringValueRef.get();
    myConstValue = constValueRef.get();
  }

  /**
   * Example: a valid constant with serialized string s stores s and sets the flag; an invalid
   * constant, or one whose string is null, leaves the string Ref empty and clears the flag, but
   * the constant itself is still kept.
   */
  private static int initFromPsi(TypeScriptEnumFieldImpl psi,
                                 Ref<String> serializedConstantStringValueRef,
                                 Ref<EnumConstantValue> constValueRef) {
    EnumConstantValue constValue = psi.getConstantValue();
    constValueRef.set(constValue);

    if (constValue.isValid()) {
      final String string = constValue.getSerializedString();
      if (string != null) {
        serializedConstantStringValueRef.set(string);
        // Starting from 0 means only this class's flag is set in the child flags passed up to the
        // field stub.
        return writeFlag(0, FLAGS_STRUCTURE, HAS_CONSTANT_VALUE_FLAG, true);
      }
    }

    return writeFlag(0, FLAGS_STRUCTURE, HAS_CONSTANT_VALUE_FLAG, false);
  }

  public TypeScriptEnumFieldStubImpl(final StubInputStream dataStream, final StubElement parentStub, final @NotNull JSElementType<JSVariable> elementType)
    throws IOException {
    super(dataStream, parentStub, elementType);

    // The flag mirrors whether serialize wrote a string, so the name string is read only when
    // present; reading it unconditionally would consume bytes belonging to what follows.
    final boolean hasConstValue = readFlag(HAS_CONSTANT_VALUE_FLAG);
    mySerializedConstantStringValue = hasConstValue ? dataStream.readNameString() : null;
    myConstValue = EnumTypeConstValue.deserialize(JSTypeSource.EMPTY_TS, mySerializedConstantStringValue);
  }

  @Override
  public void serialize(final StubOutputStream dataStream) throws IOException {
    super.serialize(dataStream);
    // Null exactly when the flag is false, keeping this write in step with the read in the stream
    // constructor.
    if (mySerializedConstantStringValue != null) {
      dataStream.writeName(mySerializedConstantStringValue);
    }
  }

  @NotNull
  @Override
  protected FlagsStructure getFlagsStructure() {
    return FLAGS_STRUCTURE;
  }

  @NotNull
  public EnumConstantValue getConstantValue() {
    return myConstValue;
  }

  @Override
  public TypeScriptEnumFieldImpl createPsi() {
    return new TypeScriptEnumFieldImpl(this, TypeScriptElementTypes.TYPESCRIPT_ENUM_FIELD);
  }
}
