// Stand-in for the host platform: a reference from one segment of a file path to the file or folder it
// names, looked for in what the segment before it names.
package com.intellij.psi.impl.source.resolve.reference.impl.providers;

import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementResolveResult;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileSystemItem;
import com.intellij.psi.ResolveResult;
import com.intellij.psi.impl.LightPsiDirectory;
import com.intellij.psi.impl.LightPsiFile;
import com.intellij.psi.impl.source.resolve.reference.impl.CachingReference;
import com.intellij.util.IncorrectOperationException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class FileReference implements PsiFileReference, FileReferenceOwner {
  private final FileReferenceSet myFileReferenceSet;
  private final TextRange myRange;
  private final int myIndex;
  private final String myText;

  public FileReference(FileReferenceSet fileReferenceSet, TextRange range, int index, String text) {
    myFileReferenceSet = fileReferenceSet;
    myRange = range;
    myIndex = index;
    myText = text;
  }

  public FileReferenceSet getFileReferenceSet() {
    return myFileReferenceSet;
  }

  public String getText() {
    return myText;
  }

  public int getIndex() {
    return myIndex;
  }

  public boolean isLast() {
    return myIndex == myFileReferenceSet.getAllReferences().length - 1;
  }

  @Override
  public PsiElement getElement() {
    return myFileReferenceSet.getElement();
  }

  @Override
  public TextRange getRangeInElement() {
    return myRange;
  }

  @Override
  public boolean isSoft() {
    return myFileReferenceSet.isSoft();
  }

  @Override
  public PsiFileReference getLastFileReference() {
    return myFileReferenceSet.getLastReference();
  }

  /** Where this segment is looked for: what the segment before names, or the set's default contexts. */
  public Collection<PsiFileSystemItem> getContexts() {
    if (myIndex == 0) return myFileReferenceSet.getDefaultContexts();
    List<PsiFileSystemItem> contexts = new ArrayList<>();
    for (ResolveResult result : myFileReferenceSet.getReference(myIndex - 1).multiResolve(false)) {
      if (result.getElement() instanceof PsiFileSystemItem item) contexts.add(item);
    }
    return contexts;
  }

  @Override
  public ResolveResult[] multiResolve(boolean incompleteCode) {
    return innerResolve(myFileReferenceSet.isCaseSensitive(), getElement().getContainingFile());
  }

  /** The items that the decoded text names in each of the contexts. */
  protected ResolveResult[] innerResolve(boolean caseSensitive, PsiFile containingFile) {
    List<ResolveResult> result = new ArrayList<>();
    String text = decode(myText);
    for (PsiFileSystemItem context : getContexts()) {
      innerResolveInContext(text, context, result, caseSensitive);
    }
    return result.toArray(new ResolveResult[0]);
  }

  @Override
  public PsiFileSystemItem resolve() {
    ResolveResult[] results = multiResolve(false);
    return results.length == 1 && results[0].getElement() instanceof PsiFileSystemItem item ? item : null;
  }

  /** Adds the item named [text] in the folder [context]: `.` is the folder itself, `..` its parent. */
  protected void innerResolveInContext(String text, PsiFileSystemItem context, Collection<? super ResolveResult> result, boolean caseSensitive) {
    VirtualFile dir = context.getVirtualFile();
    VirtualFile found = switch (text) {
      case "", "." -> dir;
      case ".." -> dir.getParent();
      default -> {
        VirtualFile match = null;
        for (VirtualFile child : dir.getChildren()) {
          if (caseSensitive ? child.getName().equals(text) : child.getName().equalsIgnoreCase(text)) match = child;
        }
        yield match;
      }
    };
    if (found != null) {
      result.add(new PsiElementResolveResult(found.isDirectory() ? new LightPsiDirectory(context.getProject(), found)
                                                                 : new LightPsiFile(context.getProject(), found)));
    }
  }

  /** The segment's text as a file name; paths are kept as written here. */
  public String decode(String text) {
    return text;
  }

  /** A file name as segment text; paths are kept as written here. */
  protected String encode(String name, PsiElement element) {
    return name;
  }

  /** The completion item for a file or folder that this segment may name. */
  protected LookupElement createLookupItem(PsiElement candidate) {
    return candidate instanceof PsiFileSystemItem item ? LookupElementBuilder.create(item, encode(item.getName(), getElement())) : null;
  }

  /** The name of the file that a quick fix would create for this segment. */
  public String getFileNameToCreate() {
    return myText;
  }

  /** The file template of the file that a quick fix would create; none is known here. */
  public String getNewFileTemplateName() {
    return null;
  }

  /** Writes [newName] over the path from the set's start to the end of this segment. */
  protected PsiElement rename(String newName) throws IncorrectOperationException {
    TextRange range = new TextRange(myFileReferenceSet.getStartInElement(), myRange.getEndOffset());
    return CachingReference.getManipulator(getElement()).handleContentChange(getElement(), range, newName);
  }

  protected PsiElement fixRefText(String name) {
    return rename(name);
  }

  @Override
  public PsiElement handleElementRename(String newElementName) throws IncorrectOperationException {
    return rename(encode(newElementName, getElement()));
  }

  @Override
  public PsiElement bindToElement(PsiElement element) throws IncorrectOperationException {
    return bindToElement(element, false);
  }

  /**
   * Writes only the item's name and ignores [absolute]; the platform writes a path to the item.
   */
  public PsiElement bindToElement(PsiElement element, boolean absolute) throws IncorrectOperationException {
    if (!(element instanceof PsiFileSystemItem item)) throw new IncorrectOperationException("Cannot bind a path to " + element);
    return rename(item.getName());
  }
}
