/*
 * Base for class stubs. After the qualified-object base has indexed, it records each class's
 * extends and implements references under the super-class and implemented-interface index keys. It
 * then lets each handler from FrameworkIndexingHandler.getIndexingHandlers add its own entries.
 * Keys are short names, taken as the text after the last dot of each reference. Subclasses supply
 * the element type and flags, and this class adds no stored fields.
 */
package com.intellij.lang.javascript.psi.stubs.impl;

import com.intellij.lang.javascript.index.FrameworkIndexingHandler;
import com.intellij.lang.javascript.index.JSIndexKeys;
import com.intellij.lang.javascript.psi.JSElementType;
import com.intellij.lang.javascript.psi.ecmal4.JSAttributeList;
import com.intellij.lang.javascript.psi.ecmal4.JSClass;
import com.intellij.lang.javascript.psi.ecmal4.JSReferenceList;
import com.intellij.lang.javascript.psi.stubs.JSClassStub;
import com.intellij.lang.javascript.psi.types.JSContext;
import com.intellij.psi.stubs.IndexSink;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubIndexKey;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.tree.IElementType;

import java.io.IOException;

import org.jetbrains.annotations.ApiStatus;
import org.jetbrains.annotations.NotNull;

public abstract class JSClassStubBase<PsiT extends JSClass> extends JSQualifiedObjectStubBase<PsiT> implements JSClassStub<PsiT> {

  protected JSClassStubBase(final PsiT qualifiedObject, final StubElement parent, @NotNull final JSElementType<PsiT> elementType, final int flags) {
    super(qualifiedObject, parent, elementType, flags);
  }

  @ApiStatus.Obsolete
  protected JSClassStubBase(final String name, final String qName, final StubElement parent,
                            @NotNull final JSContext jsContext,
                            @NotNull final JSAttributeList.AccessType accessType,
                            @NotNull final IElementType elementType,
                            final int flags) {
    super(name, qName, parent, jsContext, accessType, elementType, flags);
  }

  protected JSClassStubBase(final StubInputStream dataStream,
                            final StubElement parentStub,
                            @NotNull final IElementType elementType) throws IOException {
    super(dataStream, parentStub, elementType);
  }

  @Override
  public void index(@NotNull IndexSink sink) {
    super.index(sink);
    // The extends and implements lists are read from PSI rather than from stub data, so getPsi is
    // called during indexing.
    final JSClass psi = getPsi();
    doIndex(sink, psi.getExtendsList(), JSIndexKeys.JS_SUPER_CLASS_INDEX_KEY);
    doIndex(sink, psi.getImplementsList(), JSIndexKeys.JS_IMPLEMENTED_INTERFACES_INDEX_KEY);

    // Handlers run after the base entries and the reference entries, and each gets this stub and
    // the same sink.
    for(FrameworkIndexingHandler handler:FrameworkIndexingHandler.getIndexingHandlers()) {
      handler.indexClassStub(this, sink);
    }
  }

  /**
   * Does nothing when the list or its reference texts are null, and skips null entries.
   */
  public static void doIndex(IndexSink sink, JSReferenceList list, StubIndexKey<String, JSClass> key) {
    String[] names = list != null ? list.getReferenceTexts() : null;
    if (names == null) return;
    for (String name : names) {
        if (name != null) {
          // Keeps the part after the last dot, so "a.b.Foo" gives "Foo". A name with no dot has
          // lastIndexOf -1, so substring(0) keeps it whole.
          sink.occurrence(key, name.substring(name.lastIndexOf('.') + 1));
        }
    }
  }
}
