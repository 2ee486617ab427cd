/*
 * Stub for an export specifier; storage and serialization come from
 * ES6ImportExportSpecifierStubImpl. index adds the exported name to the exported-names and
 * export-kind indexes. For specifiers that are exported from a global module and re-exported
 * through a from clause, it also adds entries to the TypeScript global-name and namespace-member
 * indexes.
 */
package com.intellij.lang.ecmascript6.stubs.impl;

import com.intellij.lang.ecmascript6.psi.ES6ExportDeclaration;
import com.intellij.lang.ecmascript6.psi.ES6ExportSpecifier;
import com.intellij.lang.ecmascript6.psi.impl.ES6ExportSpecifierImpl;
import com.intellij.lang.ecmascript6.psi.stubs.ES6ExportSpecifierStub;
import com.intellij.lang.javascript.JSElementTypes;
import com.intellij.lang.javascript.index.JSIndexKeys;
import com.intellij.lang.javascript.psi.stubs.ES6ExportedMembersByKindIndex;
import com.intellij.lang.javascript.psi.stubs.ES6ExportedNamesIndex;
import com.intellij.lang.typescript.psi.TypeScriptPsiUtil;
import com.intellij.psi.stubs.IndexSink;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

public final class ES6ExportSpecifierStubImpl extends ES6ImportExportSpecifierStubImpl<ES6ExportSpecifier>
  implements ES6ExportSpecifierStub {

  public ES6ExportSpecifierStubImpl(ES6ExportSpecifier element, StubElement parent) {
    super(element, parent, JSElementTypes.EXPORT_SPECIFIER, 0);
  }

  public ES6ExportSpecifierStubImpl(StubInputStream dataStream, StubElement parentStub) throws IOException {
    super(dataStream, parentStub, JSElementTypes.EXPORT_SPECIFIER);
  }

  @Override
  public ES6ExportSpecifier createPsi() {
    return new ES6ExportSpecifierImpl(this);
  }

  @Override
  public void index(@NotNull IndexSink sink) {
    super.index(sink);
    ES6ExportSpecifier exportSpecifier = getPsi();

    String exportedName = exportSpecifier.getDeclaredName();
    // A specifier without a declared name gets no entries beyond those the base index adds.
    if (exportedName != null) {
      sink.occurrence(ES6ExportedNamesIndex.KEY, exportedName);

      boolean exportDefault = exportSpecifier.isExportDefault();
      // The kind key is "def" when isExportDefault is true, otherwise "exp", so one name yields
      // exactly one kind entry.
      sink.occurrence(ES6ExportedMembersByKindIndex.KEY, exportDefault ? "def": "exp");
      if (TypeScriptPsiUtil.isExportedFromGlobalModule(exportSpecifier)) {
        ES6ExportDeclaration exportDeclaration = exportSpecifier.getDeclaration();
        // Both entries need a declaration with a from clause, as in `export { x } from "m"`; a
        // plain local `export { x }` inside a global module adds neither.
        if (exportDeclaration != null && exportDeclaration.getFromClause() != null) {
          sink.occurrence(JSIndexKeys.TYPE_SCRIPT_GLOBAL_EXPORTED_NAMES_INDEX_KEY, exportedName);
          // The namespace-members entry uses an empty key, marking that the file has such members
          // rather than naming one.
          sink.occurrence(JSIndexKeys.JS_NAMESPACE_MEMBERS_INDEX_KEY, "");
        }
      }
    }
  }
}
