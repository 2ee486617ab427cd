// Stand-in for the host platform: receives the annotations that an annotator makes on a file.
package com.intellij.lang.annotation;

public interface AnnotationHolder {
  AnnotationBuilder newAnnotation(HighlightSeverity severity, String message);

  /** An annotation without a message, such as a highlight of a name by what it denotes. */
  AnnotationBuilder newSilentAnnotation(HighlightSeverity severity);

  /** The annotation pass this holder is filled in, the same for the whole pass (kept on the holder). */
  default AnnotationSession getCurrentAnnotationSession() {
    AnnotationSession session = com.intellij.psi.UserData.get(this, SESSION);
    if (session == null) {
      session = new AnnotationSession();
      com.intellij.psi.UserData.put(this, SESSION, session);
    }
    return session;
  }

  com.intellij.openapi.util.Key<AnnotationSession> SESSION = com.intellij.openapi.util.Key.create("annotation.session");

  /** Whether the annotations are made for a batch inspection run rather than for an editor; the holders here serve editors. */
  default boolean isBatchMode() {
    return false;
  }
}
