// Stand-in for the host platform: what a live-template expression computes; its text is its toString().
package com.intellij.codeInsight.template;

public interface Result {
}
