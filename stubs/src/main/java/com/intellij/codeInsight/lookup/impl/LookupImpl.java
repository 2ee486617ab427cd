// Stand-in for the host platform: a completion popup that holds its items and its listeners.
package com.intellij.codeInsight.lookup.impl;

import com.intellij.codeInsight.lookup.Lookup;
import com.intellij.codeInsight.lookup.LookupListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps items and listeners but never calls a listener, unlike the platform's popup, which tells
 * them of refreshes and selections.
 */
public class LookupImpl implements Lookup {
  private final List<Object> items = new CopyOnWriteArrayList<>();
  private final List<LookupListener> listeners = new CopyOnWriteArrayList<>();
  private final com.intellij.openapi.project.Project myProject;
  private final com.intellij.openapi.editor.Editor myEditor;

  public LookupImpl(com.intellij.openapi.project.Project project, com.intellij.openapi.editor.Editor editor) {
    myProject = project;
    myEditor = editor;
  }

  @Override
  public com.intellij.openapi.editor.Editor getEditor() {
    return myEditor;
  }

  @Override
  public com.intellij.openapi.project.Project getProject() {
    return myProject;
  }

  public List<Object> getItems() {
    return items;
  }

  public void addLookupListener(LookupListener listener) {
    listeners.add(listener);
  }
}
