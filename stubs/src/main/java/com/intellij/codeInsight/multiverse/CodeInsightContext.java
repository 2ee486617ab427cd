// Stand-in for the host platform: the context a file is analysed in; files here have one, the default.
package com.intellij.codeInsight.multiverse;

public interface CodeInsightContext {
}
