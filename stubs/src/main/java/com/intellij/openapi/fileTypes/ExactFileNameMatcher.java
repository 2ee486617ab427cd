// Stand-in for the host platform: matches one whole file name.
package com.intellij.openapi.fileTypes;

public class ExactFileNameMatcher implements FileNameMatcher {
  private final String myFileName;

  public ExactFileNameMatcher(String fileName) {
    myFileName = fileName;
  }

  public String getFileName() {
    return myFileName;
  }

  @Override
  public boolean acceptsCharSequence(CharSequence fileName) {
    return myFileName.contentEquals(fileName);
  }
}
