// Stand-in for the host platform: the view of a file whose one document holds trees of several languages (a template).
package com.intellij.psi;

public abstract class MultiplePsiFilesPerDocumentFileViewProvider implements FileViewProvider {
}
