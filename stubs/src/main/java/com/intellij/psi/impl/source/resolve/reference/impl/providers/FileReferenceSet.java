// Stand-in for the host platform: the references of a file path in an element's text, one for each
// segment between slashes.
package com.intellij.psi.impl.source.resolve.reference.impl.providers;

import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileSystemItem;
import com.intellij.psi.impl.LightPsiDirectory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class FileReferenceSet {
  private final String myPathString;
  private final PsiElement myElement;
  private final int myStartInElement;
  private FileReference[] myReferences;

  public FileReferenceSet(String pathString, PsiElement element, int startInElement) {
    myPathString = pathString;
    myElement = element;
    myStartInElement = startInElement;
  }

  public String getPathString() {
    return myPathString;
  }

  public PsiElement getElement() {
    return myElement;
  }

  public FileReference createFileReference(TextRange range, int index, String text) {
    return new FileReference(this, range, index, text);
  }

  public FileReference[] getAllReferences() {
    if (myReferences == null) {
      List<FileReference> references = new ArrayList<>();
      int start = isAbsolutePathReference() ? 1 : 0;
      String[] segments = myPathString.substring(start).split("/", -1);
      for (int i = 0; i < segments.length; i++) {
        int offset = myStartInElement + start;
        references.add(createFileReference(TextRange.from(offset, segments[i].length()), i, segments[i]));
        start += segments[i].length() + 1;
      }
      myReferences = references.toArray(new FileReference[0]);
    }
    return myReferences;
  }

  public FileReference getReference(int index) {
    return getAllReferences()[index];
  }

  public boolean isAbsolutePathReference() {
    return myPathString.startsWith("/");
  }

  public boolean isEndingSlashNotAllowed() {
    return false;
  }

  public boolean absoluteUrlNeedsStartSlash() {
    return true;
  }

  /** Where the first segment is looked for: the folder of the element's file, or for an absolute path the root of that file system. */
  public Collection<PsiFileSystemItem> getDefaultContexts() {
    PsiFile file = myElement.getContainingFile();
    VirtualFile vFile = file == null ? null : file.getVirtualFile();
    VirtualFile dir = vFile == null ? null : vFile.getParent();
    if (dir != null && isAbsolutePathReference()) {
      while (dir.getParent() != null) dir = dir.getParent();
    }
    return dir == null ? List.of() : List.of(new LightPsiDirectory(myElement.getProject(), dir));
  }
}
