/*
 * Stub for a TypeScript export assignment, keeping the text of the exported reference and, when
 * the PSI has one, its type. Building from PSI computes the type once in initFromPsi, which sets
 * the has-type and strict flags and hands the type back through a Ref so the constructor can wrap
 * it in a type holder. After the base data the stream holds the reference name and then the type
 * holder, which is present only when the has-type flag is set. serialize and the stream
 * constructor follow that flag in the same order.
 */
package com.intellij.lang.javascript.psi.stubs.impl;

import com.intellij.lang.javascript.index.flags.BooleanStructureElement;
import com.intellij.lang.javascript.index.flags.FlagsStructure;
import com.intellij.lang.javascript.psi.JSElementType;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptExportAssignment;
import com.intellij.lang.javascript.psi.ecma6.impl.TypeScriptExportAssignmentImpl;
import com.intellij.lang.javascript.psi.stubs.TypeScriptExportAssignmentStub;
import com.intellij.lang.typescript.TypeScriptElementTypes;
import com.intellij.openapi.util.Ref;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;

import java.io.IOException;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class TypeScriptExportAssignmentStubImpl extends JSStubBase<TypeScriptExportAssignment>
  implements TypeScriptExportAssignmentStub, JSTypeHolderOwner {
  private static final BooleanStructureElement HAS_TYPE_FLAG = new BooleanStructureElement();
  private static final BooleanStructureElement TYPE_STRICT_FLAG = new BooleanStructureElement();

  @Nullable private final String myExportedRef;

  @Nullable private final JSStubElementTypeHolder myTypeHolder;

  /**
   * Holds just these two flags with no parent structure.
   */
  private static final FlagsStructure FLAGS_STRUCTURE = new FlagsStructure(HAS_TYPE_FLAG, TYPE_STRICT_FLAG);

  public TypeScriptExportAssignmentStubImpl(@NotNull final TypeScriptExportAssignment assignment,
                                            @Nullable final StubElement parent,
                                            @NotNull final JSElementType type) {
    // The Ref carries the type computed in initFromPsi to the private constructor, which cannot
    // store it before super runs.
    this(assignment, parent, type, Ref.<JSType>create());
  }

  private TypeScriptExportAssignmentStubImpl(@NotNull final TypeScriptExportAssignment assignment,
                                             @Nullable final StubElement parent,
                                             @NotNull final JSElementType type,
                                             @NotNull final Ref<JSType> typeRef) {
    super(assignment, parent, type, initFromPsi(assignment, typeRef));
    // Uses the same type that set the flags, so the holder and HAS_TYPE_FLAG describe one value.
    myTypeHolder = JSStubElementTypeHolder.fromJSType(typeRef.get());
    // Nullable per its annotation, and serialize passes it to writeName unchanged.
    myExportedRef = assignment.getInitializerReference();
  }

  private static int initFromPsi(final @NotNull TypeScriptExportAssignment assignment, final @NotNull Ref<JSType> typeRef) {
    final JSType expType = assignment.getJSType();
    typeRef.set(expType);
    int flags = writeFlag(0, FLAGS_STRUCTURE, HAS_TYPE_FLAG, expType != null);
    // Strict is true only when a type exists and is source-strict; example: no type gives false
    // and false, a non-strict type gives true and false.
    flags = writeFlag(flags, FLAGS_STRUCTURE, TYPE_STRICT_FLAG, expType != null && expType.isSourceStrict());
    return flags;
  }

  public TypeScriptExportAssignmentStubImpl(final @NotNull StubInputStream dataStream, final @Nullable StubElement parent, final @NotNull JSElementType type) throws IOException {
    super(dataStream, parent, type);
    // Read before the type holder, the same order serialize writes them in.
    myExportedRef = dataStream.readNameString();
    myTypeHolder = readFlag(HAS_TYPE_FLAG) ? JSStubElementTypeHolder.fromDataStream(dataStream) : null;
  }

  @Override
  public TypeScriptExportAssignment createPsi() {
    return new TypeScriptExportAssignmentImpl(this, TypeScriptElementTypes.EXPORT_ASSIGNMENT);
  }

  @Override
  public void serialize(final StubOutputStream dataStream) throws IOException {
    super.serialize(dataStream);

    dataStream.writeName(myExportedRef);

    if (readFlag(HAS_TYPE_FLAG)) {
      // requireNonNull turns a set flag with no holder into an immediate NullPointerException
      // instead of writing a stream the reader could not parse.
      JSStubElementTypeHolder.serialize(Objects.requireNonNull(myTypeHolder), dataStream);
    }
  }

  public String getExpressionAsIdentifier() {
    return myExportedRef;
  }

  @NotNull
  @Override
  protected FlagsStructure getFlagsStructure() {
    return FLAGS_STRUCTURE;
  }

  @Nullable
  public String getSerializedTypeString() {
    // Null when no type holder was recorded.
    return myTypeHolder != null ? myTypeHolder.getSerializedTypeString() : null;
  }

  public boolean isTypeStrict() {
    // Comes from the flag alone, so it is available after deserialization without consulting the
    // holder.
    return readFlag(TYPE_STRICT_FLAG);
  }

  @Override
  @Nullable
  public JSStubElementTypeHolder getJSTypeHolder() {
    return myTypeHolder;
  }

  /**
   * This stub never reports its type as coming from JSDoc.
   */
  public boolean isTypeFromJSDoc() {
    return false;
  }
}
