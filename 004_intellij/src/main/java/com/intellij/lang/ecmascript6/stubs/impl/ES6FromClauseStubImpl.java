/*
 * Stub for the module specifier in an import or export `from` clause. It keeps the clause's
 * reference text, writes it as a name in serialize and reads it back in the stream constructor.
 * index strips the quotes and feeds the bare module name to the lazily-indexed packages and
 * used-remote-modules indexes.
 */
package com.intellij.lang.ecmascript6.stubs.impl;

import com.intellij.lang.ecmascript6.psi.ES6FromClause;
import com.intellij.lang.ecmascript6.psi.impl.ES6FromClauseImpl;
import com.intellij.lang.ecmascript6.psi.stubs.ES6FromClauseStub;
import com.intellij.lang.javascript.JSElementTypes;
import com.intellij.lang.javascript.psi.stubs.JSLazyIndexedPackagesIndex;
import com.intellij.lang.javascript.psi.stubs.JSUsedRemoteModulesIndex;
import com.intellij.lang.javascript.psi.stubs.impl.JSStubBase;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.stubs.IndexSink;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ES6FromClauseStubImpl extends JSStubBase<ES6FromClause> implements ES6FromClauseStub {
  private final @Nullable String myReferencedText;

  public ES6FromClauseStubImpl(ES6FromClause psi, StubElement parent) {
    super(psi, parent, JSElementTypes.FROM_CLAUSE);
    // The text may be null, as the @Nullable field allows.
    myReferencedText = psi.getReferenceText();
  }

  public ES6FromClauseStubImpl(final StubInputStream dataStream, final StubElement parentStub) throws IOException {
    super(dataStream, parentStub, JSElementTypes.FROM_CLAUSE);
    myReferencedText = dataStream.readNameString();
  }

  @Override
  public ES6FromClause createPsi() {
    return new ES6FromClauseImpl(this);
  }

  public @Nullable String getReferenceText() {
    return myReferencedText;
  }

  @Override
  public void serialize(final StubOutputStream dataStream) throws IOException {
    super.serialize(dataStream);
    // Unlike flag-guarded fields, the text is always written, and the stream constructor always
    // reads it at this same position.
    dataStream.writeName(myReferencedText);
  }

  @Override
  public void index(final @NotNull IndexSink sink) {
    super.index(sink);

    final String referenceText = getReferenceText();
    // A missing reference text adds nothing beyond the base indexing.
    if (referenceText != null) {
      // The source text still carries its quotes; for example `'lodash'` becomes `lodash` before
      // indexing.
      String unquoted = StringUtil.unquoteString(referenceText);

      JSLazyIndexedPackagesIndex.index(sink, unquoted);

      JSUsedRemoteModulesIndex.index(sink, unquoted);
    }
  }
}
