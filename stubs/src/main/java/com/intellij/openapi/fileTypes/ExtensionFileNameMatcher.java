// Stand-in for the host platform: matches the file names with one extension.
package com.intellij.openapi.fileTypes;

public class ExtensionFileNameMatcher implements FileNameMatcher {
  private final String myExtension;

  public ExtensionFileNameMatcher(String extension) {
    myExtension = extension;
  }

  @Override
  public boolean acceptsCharSequence(CharSequence fileName) {
    return fileName.toString().endsWith("." + myExtension);
  }
}
