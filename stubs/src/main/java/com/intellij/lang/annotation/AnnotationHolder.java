// Stand-in for the host platform: receives the annotations that an annotator makes on a file.
package com.intellij.lang.annotation;

public interface AnnotationHolder {
  AnnotationBuilder newAnnotation(HighlightSeverity severity, String message);

  /** An annotation without a message, such as a highlight of a name by what it denotes. */
  AnnotationBuilder newSilentAnnotation(HighlightSeverity severity);
}
