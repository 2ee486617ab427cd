// Stand-in for the host platform: completes paths in a path field: the files of the typed folder whose names begin with the
// typed name.
package com.intellij.openapi.fileChooser.ex;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class FileTextFieldUtil {
  private FileTextFieldUtil() {
  }

  /** The text of a path field, as the completion edits it. */
  public interface DocumentOwner {
    String getText(int offset, int length);

    void remove(int offs, int len);

    void insertString(int offset, String str);

    int getLength();

    void removeSelection();

    void setCaretPosition(int position);

    int getCaretPosition();

    void setText(String text);

    void setTextToFile(FileLookup.LookupFile file);
  }

  /** The files offered for a typed path: [variants], in the folder [completionBase], whose names begin with [prefix]. */
  public static final class CompletionResult {
    public final List<FileLookup.LookupFile> variants = new ArrayList<>();
    public String completionBase;
    public String prefix;
  }

  /**
   * The files that [filter] accepts in the folder that [text] names up to its last separator whose names begin with the rest of
   * it; none when that folder is not found. [macros] and [currentParentMatch] add nothing here.
   */
  public static CompletionResult processCompletion(String text, FileLookup.Finder finder, FileLookup.LookupFilter filter,
                                                   Map<?, ?> macros, FileLookup.LookupFile currentParentMatch) {
    CompletionResult result = new CompletionResult();
    String path = finder.normalize(text);
    int separator = path.lastIndexOf(finder.getSeparator());
    result.completionBase = separator < 0 ? "" : path.substring(0, separator + 1);
    result.prefix = path.substring(separator + 1);
    if (separator < 0) return result;
    FileLookup.LookupFile folder = finder.find(result.completionBase.isEmpty() ? finder.getSeparator() : result.completionBase);
    if (folder == null || !folder.isDirectory()) return result;
    for (FileLookup.LookupFile child : folder.getChildren(filter)) {
      if (child.getName().startsWith(result.prefix)) result.variants.add(child);
    }
    return result;
  }

  /** The text that the lookup shows and inserts for [file]: its name. */
  public static String getLookupString(FileLookup.LookupFile file, FileLookup.Finder finder, CompletionResult result) {
    return file.getName();
  }

  /** Puts the chosen [file] into the field through [owner]; how it was chosen ([byTab]) makes no difference here. */
  public static void processChosenFromCompletion(FileLookup.LookupFile file, DocumentOwner owner, FileLookup.Finder finder, boolean byTab) {
    owner.setTextToFile(file);
  }

  /** Makes the text of [owner] the path of [file], a folder's with a separator after it. */
  public static void setTextToFile(FileLookup.LookupFile file, FileLookup.Finder finder, DocumentOwner owner) {
    String path = file.getAbsolutePath();
    owner.setText(file.isDirectory() && !path.endsWith(finder.getSeparator()) ? path + finder.getSeparator() : path);
  }
}
