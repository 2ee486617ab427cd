// Stand-in for the host platform: an editor as a model: its document, its file and its inlays.
package com.intellij.openapi.editor.impl;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.EditorCustomElementRenderer;
import com.intellij.openapi.editor.Inlay;
import com.intellij.openapi.editor.InlayModel;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Serves as its own inlay model, keeping inlays in a list; a disposed inlay leaves the list, and a
 * range query filters the list by offset with both ends inclusive.
 */
public class EditorImpl implements Editor, InlayModel {
  private final Document myDocument;
  private final VirtualFile myFile;
  private final List<Inlay<?>> myInlays = new CopyOnWriteArrayList<>();
  private final Map<Key<?>, Object> myUserData = new ConcurrentHashMap<>();

  public EditorImpl(Document document, VirtualFile file) {
    myDocument = document;
    myFile = file;
  }

  private final com.intellij.openapi.editor.CaretModel myCaretModel = new com.intellij.openapi.editor.CaretModel();

  @Override
  public Document getDocument() { return myDocument; }

  @Override
  public com.intellij.openapi.editor.CaretModel getCaretModel() { return myCaretModel; }

  private final com.intellij.openapi.editor.EditorSettings mySettings = new com.intellij.openapi.editor.EditorSettings();

  @Override
  public com.intellij.openapi.editor.EditorSettings getSettings() { return mySettings; }

  @Override
  public VirtualFile getVirtualFile() { return myFile; }

  @Override
  public InlayModel getInlayModel() { return this; }

  @Override
  public <T extends EditorCustomElementRenderer> Inlay<T> addAfterLineEndElement(int offset, boolean relatesToPrecedingText, T renderer) {
    Inlay<T> inlay = new Inlay<>() {
      private volatile boolean myValid = true;

      @Override
      public Editor getEditor() { return EditorImpl.this; }

      @Override
      public T getRenderer() { return renderer; }

      // The offset is fixed when the inlay is added, whereas the host moves an inlay's offset as
      // the document is edited.
      @Override
      public int getOffset() { return offset; }

      @Override
      public boolean isValid() { return myValid; }

      @Override
      public void dispose() {
        myValid = false;
        myInlays.remove(this);
      }
    };
    myInlays.add(inlay);
    return inlay;
  }

  @Override
  public List<Inlay<?>> getAfterLineEndElementsInRange(int startOffset, int endOffset) {
    return myInlays.stream().filter(inlay -> inlay.getOffset() >= startOffset && inlay.getOffset() <= endOffset).toList();
  }

  @SuppressWarnings("unchecked")
  @Override
  public <T> T getUserData(Key<T> key) { return (T)myUserData.get(key); }

  private javax.swing.JScrollPane myScrollPane;
  private boolean myPaintingSuppressed;

  /** The kind of the editor: the editors here are main editors. */
  public com.intellij.openapi.editor.EditorKind getEditorKind() { return com.intellij.openapi.editor.EditorKind.MAIN_EDITOR; }

  /** The scroll pane around the editor's text (which nothing draws here). */
  public synchronized javax.swing.JScrollPane getScrollPane() {
    if (myScrollPane == null) myScrollPane = new javax.swing.JScrollPane();
    return myScrollPane;
  }

  public javax.swing.JComponent getComponent() { return getScrollPane(); }

  /** Stops (or resumes) painting the editor, while a client shows it itself. */
  public void suppressPainting(boolean suppress) { myPaintingSuppressed = suppress; }

  @Override
  public <T> void putUserData(Key<T> key, T value) {
    if (value == null) myUserData.remove(key); else myUserData.put(key, value);
  }
}
