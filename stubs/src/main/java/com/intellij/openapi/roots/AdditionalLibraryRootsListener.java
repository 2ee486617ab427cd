// Stand-in for the host platform: a listener of the roots of libraries that providers add to a project.
package com.intellij.openapi.roots;

import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.messages.Topic;

import java.util.Collection;

public interface AdditionalLibraryRootsListener {
  Topic<AdditionalLibraryRootsListener> TOPIC = new Topic<>("Additional library roots changes", AdditionalLibraryRootsListener.class);

  void libraryRootsChanged(String presentableLibraryName, Collection<? extends VirtualFile> oldRoots,
                           Collection<? extends VirtualFile> newRoots, String libraryNameForDebug);
}
