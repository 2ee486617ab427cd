// Stand-in for the host platform: what a highlighting pass tells the editor about the highlights it finds; passes here push them themselves.
package com.intellij.codeInsight.daemon.impl;

public class HighlightInfoProcessor {
}
