// Stand-in for the host platform: an annotator that collects a file's data, works on it away from the file, then annotates the file with the result.
package com.intellij.lang.annotation;

import com.intellij.psi.PsiFile;

public abstract class ExternalAnnotator<InitialInfoType, AnnotationResultType> {
  /** What the annotator needs of [file]; null when it has nothing to do there. */
  public InitialInfoType collectInformation(PsiFile file) { return null; }

  /** The result worked out from [collectedInfo]; null for none. */
  public AnnotationResultType doAnnotate(InitialInfoType collectedInfo) { return null; }

  public void apply(PsiFile file, AnnotationResultType annotationResult, AnnotationHolder holder) { }
}
