// Stand-in for the host platform: whether a list is joined onto one line or split onto one line an element.
package com.intellij.openapi.editor.actions.lists;

public enum JoinOrSplit { JOIN, SPLIT }
