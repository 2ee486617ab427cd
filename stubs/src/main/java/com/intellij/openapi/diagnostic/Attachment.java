// Stand-in for the host platform: a named text attached to a logged error.
package com.intellij.openapi.diagnostic;

public final class Attachment {
  private final String myPath;
  private final String myContent;

  public Attachment(String path, String content) {
    myPath = path;
    myContent = content;
  }

  public String getPath() {
    return myPath;
  }

  @Override
  public String toString() {
    return myPath + "\n" + myContent;
  }
}
