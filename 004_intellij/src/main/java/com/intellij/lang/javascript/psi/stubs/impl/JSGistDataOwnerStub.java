/*
 * Attaches an optional cached data object, the gist value, to a stub and carries it through stub
 * serialization. One flag records whether the stub owns such data. When built from PSI, the flag
 * is set only if stub-element gists are off and a provider index exists, and the data is then
 * fetched from JSCachedDataService and kept in user data under a private key. The stream
 * constructor reads the value right after the superclass fields, and serialize writes it at the
 * same position, so the two must stay in step. getGistData requires the value, while
 * getGistDataIfProvided accepts its absence.
 */
package com.intellij.lang.javascript.psi.stubs.impl;

import com.intellij.extapi.psi.StubBasedPsiElementBase;
import com.intellij.lang.javascript.index.flags.BooleanStructureElement;
import com.intellij.lang.javascript.index.flags.FlagsStructure;
import com.intellij.lang.javascript.index.flags.FlagsStructureElement;
import com.intellij.lang.javascript.index.gist.JSCachedDataService;
import com.intellij.lang.javascript.index.gist.JSStubElementGist;
import com.intellij.lang.javascript.index.gist.JSStubElementGist.JSStubElementGistValue;
import com.intellij.lang.javascript.psi.JSElement;
import com.intellij.openapi.util.Key;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;
import com.intellij.psi.tree.IElementType;

import java.io.IOException;

import org.jetbrains.annotations.ApiStatus;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class JSGistDataOwnerStub<PsiT extends JSElement> extends JSStubBase<PsiT> {
  private static final Key<JSStubElementGistValue> STUB_ELEMENT_GIST_VALUE = Key.create("stub.element.gist.value");
  private static final BooleanStructureElement HAS_GIST_DATA_FLAG = new BooleanStructureElement();
  protected static final FlagsStructure FLAGS_STRUCTURE =
    new FlagsStructure(new FlagsStructureElement[]{HAS_GIST_DATA_FLAG});

  protected JSGistDataOwnerStub(@NotNull final PsiT psi,
                                @Nullable StubElement parent,
                                @NotNull IElementType elementType,
                                int flags) {
    // initFromPsi runs before the superclass stores the flags, so the gist bit is already in the
    // word when readFlag checks it below.
    super(psi, parent, elementType, initFromPsi(psi, flags));

    if (readFlag(HAS_GIST_DATA_FLAG)) {
      byte gistIndex = JSCachedDataService.getIndexOfProvider((StubBasedPsiElementBase<?>)psi);
      // The flag is set only when the provider index is not -1, so a negative index here would
      // mean the flag and the provider disagree.
      assert gistIndex >= 0;
      JSCachedDataService cachedService = JSCachedDataService.getInstance(psi.getProject());
      Object data = cachedService.getData((StubBasedPsiElementBase<?>)psi);
      // The provider index is stored with the data so that the externalizer can save both and read
      // them back together.
      putUserData(STUB_ELEMENT_GIST_VALUE, new JSStubElementGistValue(gistIndex, data));
    }
  }

  private static int initFromPsi(JSElement psi, int flags) {
    // When stub-element gists are in use, the flag is never set and this stub stores no gist
    // value.
    if (!JSStubElementGist.useStubElementGists()) {
      int gistIndex = JSCachedDataService.getIndexOfProvider((StubBasedPsiElementBase<?>)psi);
      if (gistIndex != -1) {
        flags = writeFlag(flags, FLAGS_STRUCTURE, HAS_GIST_DATA_FLAG, true);
      }
    }
    return flags;
  }

  /**
   * No PSI is available, so no gist value is stored here; the flag comes only from the bits the
   * caller passes.
   */
  @ApiStatus.Obsolete
  protected JSGistDataOwnerStub(StubElement parent,
                                @NotNull IElementType elementType, int flags) {
    super(parent, elementType, flags);
  }

  protected JSGistDataOwnerStub(@NotNull final StubInputStream dataStream,
            @Nullable StubElement parentStub,
            @NotNull final IElementType elementType) throws IOException {
    super(dataStream, parentStub, elementType);
    // The read must follow the superclass read, matching the order used in serialize.
    if (readFlag(HAS_GIST_DATA_FLAG)) {
      JSStubElementGistValue data = JSStubElementGist.GIST_VALUE_EXTERNALIZER.read(dataStream);
      putUserData(STUB_ELEMENT_GIST_VALUE, data);
    }
  }

  @Override
  public void serialize(final StubOutputStream dataStream) throws IOException {
    super.serialize(dataStream);

    // A stub whose flag is set must have a value; writing without it would leave a stream whose
    // reader expects data that is not there, so this throws instead.
    if (readFlag(HAS_GIST_DATA_FLAG)) {
      JSStubElementGistValue data = getUserData(STUB_ELEMENT_GIST_VALUE);
      if (data == null) {
        throw new RuntimeException("Gist data is not found in " + getClass().getSimpleName());
      }
      JSStubElementGist.GIST_VALUE_EXTERNALIZER.save(dataStream, data);
    }
  }

  /**
   * Throws when no value was attached, for example when the flag was never set.
   */
  public @NotNull Object getGistData() {
    JSStubElementGistValue data = getUserData(STUB_ELEMENT_GIST_VALUE);
    if (data == null) {
      throw new RuntimeException("Gist data is not found in " + getClass().getSimpleName());
    }
    return data.getData();
  }

  @Nullable
  public Object getGistDataIfProvided() {
    JSStubElementGistValue data = getUserData(STUB_ELEMENT_GIST_VALUE);
    // Returns null in the same cases where getGistData would throw.
    return data != null? data.getData() : null;
  }

  @Override
  protected @NotNull FlagsStructure getFlagsStructure() {
    return FLAGS_STRUCTURE;
  }
}
