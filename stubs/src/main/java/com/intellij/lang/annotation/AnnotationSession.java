// Stand-in for the host platform: one annotation pass over a file; what the annotators of the pass share is kept
// in its user data.
package com.intellij.lang.annotation;

import com.intellij.openapi.util.UserDataHolderBase;

public class AnnotationSession extends UserDataHolderBase {
}
