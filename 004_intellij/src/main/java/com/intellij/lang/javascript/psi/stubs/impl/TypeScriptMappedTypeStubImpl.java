/*
 * Stores a TypeScript mapped type's four modifier states in the stub's flags int, so they can be
 * answered without parsing. The building constructor asks the PSI for each modifier and encodes
 * each into its own element of FLAGS_STRUCTURE. It then ORs the results together. The reading
 * constructor leaves the flags to JSStubBase. Each getter decodes its own element with readFlag,
 * against the structure returned by getFlagsStructure. Readonly and optional each have a plain and
 * a minus variant, matching TypeScript's readonly/-readonly and ?/-? modifiers.
 */
package com.intellij.lang.javascript.psi.stubs.impl;

import com.intellij.lang.javascript.index.flags.BooleanStructureElement;
import com.intellij.lang.javascript.index.flags.FlagsStructure;
import com.intellij.lang.javascript.index.flags.FlagsStructureElement;
import com.intellij.lang.javascript.psi.JSElementType;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptMappedType;
import com.intellij.lang.javascript.psi.ecma6.impl.TypeScriptMappedTypeImpl;
import com.intellij.lang.javascript.psi.stubs.TypeScriptMappedTypeStub;
import com.intellij.lang.typescript.TypeScriptElementTypes;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

public final class TypeScriptMappedTypeStubImpl extends JSStubBase<TypeScriptMappedType> implements TypeScriptMappedTypeStub {

  private final static BooleanStructureElement IS_READONLY = new BooleanStructureElement();
  private final static BooleanStructureElement IS_MINUS_READONLY = new BooleanStructureElement();
  private final static BooleanStructureElement IS_OPTIONAL = new BooleanStructureElement();
  private final static BooleanStructureElement IS_MINUS_OPTIONAL = new BooleanStructureElement();

  /**
   * All four elements share one flags int laid out by this structure, so writeFlag and readFlag
   * must go through this same instance.
   */
  private static final FlagsStructure FLAGS_STRUCTURE = new FlagsStructure(IS_READONLY, IS_OPTIONAL, IS_MINUS_READONLY, IS_MINUS_OPTIONAL);

  public TypeScriptMappedTypeStubImpl(final TypeScriptMappedType psi,
                                               final StubElement parent,
                                               final @NotNull JSElementType elementType) {
    // Each writeFlag starts from 0 and sets only its own element, so OR-ing the four results
    // merges them. For example, if only isReadonly() and isMinusOptional() return true, the
    // resulting int has the IS_READONLY and IS_MINUS_OPTIONAL elements set and the other two
    // clear.
    super(psi, parent, elementType,
          writeFlag(
            0,
            FLAGS_STRUCTURE,
            IS_READONLY,
            psi.isReadonly())
            | writeFlag(
            0,
            FLAGS_STRUCTURE,
            IS_OPTIONAL,
            psi.isOptional()
          )
            | writeFlag(
            0,
            FLAGS_STRUCTURE,
            IS_MINUS_READONLY,
            psi.isMinusReadonly()
          )
            | writeFlag(
            0,
            FLAGS_STRUCTURE,
            IS_MINUS_OPTIONAL,
            psi.isMinusOptional()
          )
    );
  }

  public TypeScriptMappedTypeStubImpl(final @NotNull StubInputStream dataStream,
                                               final StubElement parent,
                                               final @NotNull JSElementType elementType) throws IOException {
    // The flags come back through JSStubBase's stream handling; nothing extra is read here.
    super(dataStream, parent, elementType);
  }

  @Override
  public TypeScriptMappedType createPsi() {
    return new TypeScriptMappedTypeImpl(this, TypeScriptElementTypes.MAPPED_TYPE);
  }

  @Override
  protected @NotNull FlagsStructure getFlagsStructure() {
    // Must return the structure used when writing, or readFlag would decode the wrong elements.
    return FLAGS_STRUCTURE;
  }

  @Override
  public boolean isReadonly() {
    return readFlag(IS_READONLY);
  }

  @Override
  public boolean isMinusReadonly() {
    // Read from its own element, independently of IS_READONLY; any combination the PSI reported is
    // stored as is.
    return readFlag(IS_MINUS_READONLY);
  }

  @Override
  public boolean isOptional() {
    return readFlag(IS_OPTIONAL);
  }

  @Override
  public boolean isMinusOptional() {
    return readFlag(IS_MINUS_OPTIONAL);
  }
}
