// Stand-in for the host platform: a running completion.
package com.intellij.codeInsight.completion;

public interface CompletionProcess {
}
