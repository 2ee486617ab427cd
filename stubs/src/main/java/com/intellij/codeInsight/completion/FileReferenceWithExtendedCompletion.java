// Stand-in for the host platform: a file reference whose completion also offers files beyond its contexts.
package com.intellij.codeInsight.completion;

public interface FileReferenceWithExtendedCompletion {
}
