// Stand-in for the host platform: a rule that a file name is matched by, as a file type's association.
package com.intellij.openapi.fileTypes;

public interface FileNameMatcher {
  boolean acceptsCharSequence(CharSequence fileName);
}
