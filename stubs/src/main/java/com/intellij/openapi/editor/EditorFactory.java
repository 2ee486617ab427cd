// Stand-in for the host platform: the open editors. Without a display an editor is a plain model.
package com.intellij.openapi.editor;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.editor.event.EditorFactoryEvent;
import com.intellij.openapi.editor.event.EditorFactoryListener;
import com.intellij.openapi.editor.impl.EditorImpl;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps each editor it creates in a list read by getAllEditors, and tells registered listeners of
 * each creation and of each release of a listed editor.
 */
public final class EditorFactory {
  private static final EditorFactory INSTANCE = new EditorFactory();

  private final List<Editor> myEditors = new CopyOnWriteArrayList<>();
  private final List<EditorFactoryListener> myListeners = new CopyOnWriteArrayList<>();

  public static EditorFactory getInstance() { return INSTANCE; }

  private final com.intellij.openapi.editor.event.EditorEventMulticaster myEventMulticaster = new com.intellij.openapi.editor.event.EditorEventMulticaster();

  public com.intellij.openapi.editor.event.EditorEventMulticaster getEventMulticaster() { return myEventMulticaster; }

  public Editor createEditor(Document document, Project project, VirtualFile file, boolean isViewer) {
    // The project and isViewer are ignored here, whereas the host makes a viewer editor read-only.
    Editor editor = new EditorImpl(document, file);
    myEditors.add(editor);
    myListeners.forEach(listener -> listener.editorCreated(new EditorFactoryEvent(this, editor)));
    return editor;
  }

  /** An editor of [kind]: the kind changes nothing here. */
  public Editor createEditor(Document document, Project project, VirtualFile file, boolean isViewer, EditorKind kind) {
    return createEditor(document, project, file, isViewer);
  }

  public void releaseEditor(Editor editor) {
    if (myEditors.remove(editor)) {
      myListeners.forEach(listener -> listener.editorReleased(new EditorFactoryEvent(this, editor)));
    }
  }

  public Editor[] getAllEditors() { return myEditors.toArray(new Editor[0]); }

  public void addEditorFactoryListener(EditorFactoryListener listener, Disposable parentDisposable) {
    myListeners.add(listener);
    Disposer.register(parentDisposable, () -> myListeners.remove(listener));
  }
}
