// Stand-in for the host platform: a running completion that keeps data for its contributors.
package com.intellij.codeInsight.completion;

public interface CompletionProcessEx extends CompletionProcess, com.intellij.openapi.util.UserDataHolder {
}
