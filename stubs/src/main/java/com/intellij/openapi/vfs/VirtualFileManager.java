// Stand-in for the host platform: the file systems' listeners; its modification count grows with each
// change that is reported to it.
package com.intellij.openapi.vfs;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.util.ModificationTracker;
import com.intellij.openapi.vfs.newvfs.events.VFileEvent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

public class VirtualFileManager implements ModificationTracker {
  private static final VirtualFileManager INSTANCE = new VirtualFileManager();

  private final List<AsyncFileListener> myListeners = new CopyOnWriteArrayList<>();
  private final AtomicLong myModificationCount = new AtomicLong();

  public static VirtualFileManager getInstance() { return INSTANCE; }

  /** The topic of file changes in bulk; nothing is published on it here, file changes go to the listeners above. */
  public static final com.intellij.util.messages.Topic<com.intellij.openapi.vfs.newvfs.BulkFileListener> VFS_CHANGES =
    new com.intellij.util.messages.Topic<>("VFS changes", com.intellij.openapi.vfs.newvfs.BulkFileListener.class);

  /** Counts the changes of the files' structure: here every change reported to the manager. */
  public static final ModificationTracker VFS_STRUCTURE_MODIFICATIONS = INSTANCE;

  /** The protocol of [url] ("file" of "file:///a"), null for a plain path. */
  public static String extractProtocol(String url) {
    int i = url.indexOf("://");
    return i < 0 ? null : url.substring(0, i);
  }

  public void addAsyncFileListener(AsyncFileListener listener, Disposable parentDisposable) {
    myListeners.add(listener);
    Disposer.register(parentDisposable, () -> myListeners.remove(listener));
  }

  /** Hears files created, deleted and moved, once each change is applied (a copy event names no original here). */
  public void addVirtualFileListener(VirtualFileListener listener, Disposable parentDisposable) {
    addAsyncFileListener(events -> new AsyncFileListener.ChangeApplier() {
      @Override
      public void afterVfsChange() {
        // Copy, rename and content events are dropped here; the platform forwards them to the
        // listener too.
        for (VFileEvent event : events) {
          if (event instanceof com.intellij.openapi.vfs.newvfs.events.VFileCreateEvent) listener.fileCreated(new VirtualFileEvent(event.getFile()));
          else if (event instanceof com.intellij.openapi.vfs.newvfs.events.VFileDeleteEvent) listener.fileDeleted(new VirtualFileEvent(event.getFile()));
          else if (event instanceof com.intellij.openapi.vfs.newvfs.events.VFileMoveEvent) listener.fileMoved(new VirtualFileMoveEvent(event.getFile()));
        }
      }
    }, parentDisposable);
  }

  /** Hands file-system changes to the listeners and applies what they prepared. */
  public void fireEvents(List<? extends VFileEvent> events) {
    List<AsyncFileListener.ChangeApplier> appliers = new java.util.ArrayList<>();
    for (AsyncFileListener listener : myListeners) {
      AsyncFileListener.ChangeApplier applier = listener.prepareChange(events);
      if (applier != null) appliers.add(applier);
    }
    appliers.forEach(AsyncFileListener.ChangeApplier::beforeVfsChange);
    myModificationCount.incrementAndGet();
    appliers.forEach(AsyncFileListener.ChangeApplier::afterVfsChange);
  }

  @Override
  public long getModificationCount() { return myModificationCount.get(); }

  /** The local file of a file:// url, or null. */
  public VirtualFile findFileByUrl(String url) {
    return url.startsWith("file://") ? LocalFileSystem.getInstance().findFileByPath(url.substring("file://".length())) : null;
  }

  /** The local file at [path], or null. */
  public VirtualFile findFileByNioPath(java.nio.file.Path path) {
    return LocalFileSystem.getInstance().findFileByNioFile(path);
  }
}
