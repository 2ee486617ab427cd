/*
 * Base stub for named JavaScript elements: it keeps the element's name, writes it after the
 * inherited stub data and reads it back in the same order, and reports it to symbol indexes.
 * Whether indexing happens depends on a symbol bit appended to the parent's flag layout. That bit
 * is set from the element type's shouldIndexSymbol check when the stub is built from PSI, and
 * forced to true by the obsolete name-based constructor. Subclasses can turn off the global or
 * non-global index through two hooks. getFlagsStructure returns the extended layout so the
 * inherited flag reads and writes include the new bit.
 */
package com.intellij.lang.javascript.psi.stubs.impl;

import com.intellij.lang.javascript.index.JSIndexKeys;
import com.intellij.lang.javascript.index.flags.BooleanStructureElement;
import com.intellij.lang.javascript.index.flags.FlagsStructure;
import com.intellij.lang.javascript.psi.JSElementType;
import com.intellij.lang.javascript.psi.JSPsiNamedElementBase;
import com.intellij.psi.stubs.IndexSink;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;
import com.intellij.psi.tree.IElementType;

import java.io.IOException;

import org.jetbrains.annotations.ApiStatus;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class JSNamedObjectStubBase<T extends JSPsiNamedElementBase>
  extends JSGistDataOwnerStub<T>
  implements JSNamedObjectStub<T> {

  protected final static BooleanStructureElement IS_SYMBOL_FLAG = new BooleanStructureElement();
  /**
   * The new layout chains the inherited one with IS_SYMBOL_FLAG, so the symbol bit sits after
   * every bit the parent defines; subclasses chain onto this structure in turn.
   */
  protected static final FlagsStructure FLAGS_STRUCTURE = new FlagsStructure(JSGistDataOwnerStub.FLAGS_STRUCTURE, IS_SYMBOL_FLAG);

  protected final String myName;

  protected JSNamedObjectStubBase(@NotNull final T psiElement,
                                  @Nullable final StubElement parent,
                                  @NotNull final JSElementType<? super T> elementType,
                                  final int flags) {
    // The symbol bit has to be merged into the flags before they reach the parent constructor,
    // because that argument is the only way to hand flags to the base.
    super(psiElement, parent, elementType, writeFlag(flags, FLAGS_STRUCTURE, IS_SYMBOL_FLAG,
                                                    elementType.shouldIndexSymbol(psiElement)));
    myName = psiElement.getName();
  }

  /**
   * @deprecated use {@link JSNamedObjectStubBase#JSNamedObjectStubBase(com.intellij.lang.javascript.psi.JSPsiNamedElementBase, com.intellij.psi.stubs.StubElement, com.intellij.lang.javascript.psi.JSElementType, int)} instead
   */
  @ApiStatus.Obsolete
  protected JSNamedObjectStubBase(final String name, final StubElement parent, @NotNull final IElementType elementType, final int flags) {
    super(parent, elementType, writeFlag(flags, FLAGS_STRUCTURE, IS_SYMBOL_FLAG, true));
    myName = name;
  }

  protected JSNamedObjectStubBase(@NotNull final StubInputStream dataStream,
                                  @Nullable final StubElement parentStub,
                                  @NotNull final IElementType elementType) throws IOException {
    super(dataStream, parentStub, elementType);
    // This must mirror serialize: the name follows the inherited data, in the order it was
    // written.
    myName = dataStream.readNameString();
  }

  public void serialize(final StubOutputStream dataStream) throws IOException {
    super.serialize(dataStream);
    dataStream.writeName(myName);
  }

  @Override
  public String getName() {
    return myName;
  }

  @Override
  public void index(@NotNull IndexSink sink) {
    super.index(sink);
    final String name = getName();
    final IElementType type = getElementType();
    // Nothing is indexed when the name is null, the type is not a JSElementType, or the symbol bit
    // was cleared at construction.
    if (name != null && type instanceof JSElementType && readFlag(IS_SYMBOL_FLAG)) {
      sink.occurrence(JSIndexKeys.JS_SYMBOL_INDEX_2_KEY, name);

      // Both extra indexes are on by default; overriding a hook drops only that one index and
      // leaves JS_SYMBOL_INDEX_2_KEY in place.
      if (doIndexGlobalSymbol()) {
        sink.occurrence(JSIndexKeys.JS_GLOBAL_SYMBOL_INDEX_KEY, name);
      }
      if (doIndexNonGlobalSymbol()) {
        sink.occurrence(JSIndexKeys.JS_NON_GLOBAL_SYMBOL_INDEX_KEY, name);
      }
    }
  }

  protected boolean doIndexGlobalSymbol() {
    return true;
  }

  protected boolean doIndexNonGlobalSymbol() {
    return true;
  }

  @Override
  @NotNull
  protected FlagsStructure getFlagsStructure() {
    return FLAGS_STRUCTURE;
  }
}
