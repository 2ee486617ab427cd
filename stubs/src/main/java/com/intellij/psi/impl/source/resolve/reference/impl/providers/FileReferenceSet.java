// Stand-in for the host platform: the references of a file path in an element's text, one for each
// segment between slashes.
package com.intellij.psi.impl.source.resolve.reference.impl.providers;

import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileSystemItem;
import com.intellij.psi.PsiReferenceProvider;
import com.intellij.psi.impl.LightPsiDirectory;
import com.intellij.psi.impl.LightPsiFile;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class FileReferenceSet {
  private final String myPathString;
  private final PsiElement myElement;
  private final int myStartInElement;
  private final boolean myCaseSensitive;
  private final boolean myEndingSlashNotAllowed;
  private FileReference[] myReferences;

  public FileReferenceSet(String pathString, PsiElement element, int startInElement) {
    this(pathString, element, startInElement, null, true, false, null, true);
  }

  /**
   * This stub ignores the provider, the file types and init; the platform parses the path at once
   * when init is true, but here the references are built on first request.
   */
  public FileReferenceSet(String pathString, PsiElement element, int startInElement, PsiReferenceProvider provider,
                          boolean caseSensitive, boolean endingSlashNotAllowed, FileType[] suitableFileTypes, boolean init) {
    myPathString = pathString;
    myElement = element;
    myStartInElement = startInElement;
    myCaseSensitive = caseSensitive;
    myEndingSlashNotAllowed = endingSlashNotAllowed;
  }

  public String getPathString() {
    return myPathString;
  }

  public PsiElement getElement() {
    return myElement;
  }

  public int getStartInElement() {
    return myStartInElement;
  }

  public boolean isCaseSensitive() {
    return myCaseSensitive;
  }

  protected boolean isSoft() {
    return false;
  }

  public FileReference createFileReference(TextRange range, int index, String text) {
    return new FileReference(this, range, index, text);
  }

  /** Builds the references anew from the path (they are built when first asked for). */
  protected void reparse() {
    myReferences = null;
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

  public FileReference getLastReference() {
    FileReference[] references = getAllReferences();
    return references.length == 0 ? null : references[references.length - 1];
  }

  public boolean isAbsolutePathReference() {
    return myPathString.startsWith("/");
  }

  public boolean isEndingSlashNotAllowed() {
    return myEndingSlashNotAllowed;
  }

  public boolean absoluteUrlNeedsStartSlash() {
    return true;
  }

  /** Where the first segment is looked for. */
  public Collection<PsiFileSystemItem> getDefaultContexts() {
    return computeDefaultContexts();
  }

  /** The folder of the element's file, or for an absolute path the root of that file system. */
  public Collection<PsiFileSystemItem> computeDefaultContexts() {
    // The platform asks the registered file reference helpers for roots and contexts; this stub
    // uses only the file's folder, or for an absolute path the file system's root.
    VirtualFile dir = getParentDirectory();
    if (dir != null && isAbsolutePathReference()) {
      while (dir.getParent() != null) dir = dir.getParent();
    }
    return dir == null ? List.of() : toFileSystemItems(List.of(dir));
  }

  /** The folder of the element's file. */
  protected Collection<PsiFileSystemItem> getParentDirectoryContext() {
    VirtualFile dir = getParentDirectory();
    return dir == null ? List.of() : toFileSystemItems(List.of(dir));
  }

  private VirtualFile getParentDirectory() {
    PsiFile file = myElement.getContainingFile();
    VirtualFile vFile = file == null ? null : file.getVirtualFile();
    return vFile == null ? null : vFile.getParent();
  }

  /** [files] as program elements. */
  protected Collection<PsiFileSystemItem> toFileSystemItems(Collection<VirtualFile> files) {
    List<PsiFileSystemItem> items = new ArrayList<>();
    for (VirtualFile file : files) {
      if (file != null) items.add(file.isDirectory() ? new LightPsiDirectory(myElement.getProject(), file) : new LightPsiFile(myElement.getProject(), file));
    }
    return items;
  }
}
