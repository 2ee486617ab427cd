/*
 * Writes and reads the root stub of a JavaScript-family file as three pieces in a fixed order: the
 * language ID, a block of cached per-file data, and a set of referenced path strings. serialize
 * takes each piece from the stub when it is present and otherwise derives it from the file's PSI.
 * deserialize reads the pieces back in the same order and builds a new JSFileStubImpl from them.
 */
package com.intellij.lang.javascript.stubs.serializers

import com.intellij.lang.Language
import com.intellij.lang.javascript.psi.JSFile
import com.intellij.lang.javascript.psi.impl.JSFileBaseImpl
import com.intellij.lang.javascript.psi.stubs.impl.JSFileCachedData
import com.intellij.lang.javascript.psi.stubs.impl.JSFileStubImpl
import com.intellij.psi.stubs.IndexSink
import com.intellij.psi.stubs.StubElement
import com.intellij.psi.stubs.StubInputStream
import com.intellij.psi.stubs.StubOutputStream
import com.intellij.psi.stubs.StubSerializer

internal class JSFileStubSerializer(val language: Language) : StubSerializer<JSFileStubImpl> {
  /**
   * The ID is the language's toString plus ":FILE", so each language passed in gets a distinct
   * serializer ID.
   */
  override fun getExternalId(): String = language.toString() + ":FILE"

  override fun serialize(stub: JSFileStubImpl, dataStream: StubOutputStream) {
    dataStream.writeName(stub.getFileElementType().language.getID())
    
    // Cached data already held by the stub wins, and only a null value triggers rebuilding from
    // the PSI.
    var cachedData = stub.cachedData
    if (cachedData == null) {
      val jsFile = stub.psi as JSFile?
      if (jsFile is JSFileBaseImpl) {
        cachedData = jsFile.getCachedData()
      }
      else {
        cachedData = JSFileCachedData()
        if (jsFile != null) {
          cachedData.applyModuleStatus(jsFile.getModuleStatus())
          cachedData.setTestFileType(jsFile.getTestFileType())
          if (jsFile.hasES6Syntax()) {
            cachedData.setHasES6Syntax()
          }
          if (jsFile.hasJSXSyntax()) {
            cachedData.setHasJSXSyntax()
          }
          if (jsFile.mayHaveTests()) {
            cachedData.setMayHaveTests()
          }
          cachedData.setPragmaFlags(jsFile.getPragmaFlags())
        }
      }
    }

    // This block must follow the language name directly, because deserialize reads the name first
    // and then this data.
    cachedData.serialize(dataStream)

    var referencedPaths = stub.referencedPaths
    // Missing paths fall back to those of the PSI, and then to an empty set, so a set is always
    // written for deserialize to read.
    if (referencedPaths == null) {
      referencedPaths = (stub.psi as JSFile?)?.getReferencedPaths()
      if (referencedPaths == null) {
        referencedPaths = emptySet()
      }
    }

    JSFileCachedData.serializeStringSet(referencedPaths, dataStream)
  }

  override fun deserialize(dataStream: StubInputStream, parentStub: StubElement<*>?): JSFileStubImpl {
    // The reads mirror serialize exactly: name, then cached data, then the string set.
    val languageId = dataStream.readNameString()
    val cachedData = JSFileCachedData.deserialize(dataStream)
    val referencedPaths = JSFileCachedData.deserializeStringSet(dataStream)

    // Language.findLanguageByID returns null when no language is registered under the stored ID.
    return JSFileStubImpl(Language.findLanguageByID(languageId), cachedData, referencedPaths)
  }

  /**
   * File stubs contribute no entries to any index.
   */
  override fun indexStub(stub: JSFileStubImpl, sink: IndexSink) {}
}
