/*
 * Downloads a file from a URL and names the saved file after the file-name part of the location.
 */
package com.intellij.lang.javascript.library.download

import com.intellij.util.PathUtil

class TypeScriptDefinitionFilesRootsProviderLibraryCreatorDownloadByUrlClosure1x2 internal constructor(url: String) : JSDownloadManager(url, null) {
  override fun getResultFileName(location: String, extension: String, adjustLocation: Boolean): String {
    val fileName = PathUtil.getFileName(location)
    // If no file name can be taken from the location, the extension string alone becomes the name;
    // adjustLocation is ignored.
    return fileName.ifEmpty { extension }
  }
}
