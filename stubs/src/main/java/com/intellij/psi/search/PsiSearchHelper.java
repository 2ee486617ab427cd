// Stand-in for the host platform: runs the searches that a references search's collector holds. The collector here
// runs each search when it is asked for and holds none, so there is nothing left to run.
package com.intellij.psi.search;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiReference;
import com.intellij.util.Processor;

public final class PsiSearchHelper {
  private PsiSearchHelper() {
  }

  public static PsiSearchHelper getInstance(Project project) {
    return new PsiSearchHelper();
  }

  /** Runs the searches [collector] holds, handing their references to [processor]; false when it stopped them. */
  public boolean processRequests(SearchRequestCollector collector, Processor<? super PsiReference> processor) {
    return true;
  }

  /**
   * Hands [processor] each element under the elements of a local [searchScope] whose text holds [text] as a whole word,
   * inner elements first, until it answers false; false then. There is no word index here: other scopes hold no words.
   */
  public boolean processElementsWithWord(TextOccurenceProcessor processor, SearchScope searchScope, String text, short searchContext,
                                         boolean caseSensitively, boolean processInjectedPsi) {
    // searchContext and processInjectedPsi are ignored here; the platform limits matches to those
    // contexts and can search injected code.
    if (!(searchScope instanceof LocalSearchScope local) || text.isEmpty()) return true;
    for (com.intellij.psi.PsiElement root : local.getScope()) {
      if (!processWord(root, processor, text, caseSensitively)) return false;
    }
    return true;
  }

  /** How costly a search for a name is: by the number of files in the scope whose text holds it. */
  public enum SearchCostResult { ZERO_OCCURRENCES, FEW_OCCURRENCES, TOO_MANY_OCCURRENCES }

  /** More files holding a name than this make a search for it too costly. */
  private static final int MAX_FILES_TO_SEARCH = 10;

  /**
   * Counts the files of the open projects in [scope], other than [fileToIgnoreOccurrencesIn], whose text holds [name] as a
   * whole word. There is no word index here, so each file's text is read.
   */
  public SearchCostResult isCheapEnoughToSearch(String name, GlobalSearchScope scope, com.intellij.psi.PsiFile fileToIgnoreOccurrencesIn) {
    com.intellij.openapi.vfs.VirtualFile ignored = fileToIgnoreOccurrencesIn == null ? null : fileToIgnoreOccurrencesIn.getVirtualFile();
    java.util.regex.Pattern word = java.util.regex.Pattern.compile("(?<![\\w$])" + java.util.regex.Pattern.quote(name) + "(?![\\w$])");
    int[] count = {0};
    for (Project project : com.intellij.openapi.project.ProjectManager.getInstance().getOpenProjects()) {
      com.intellij.openapi.vfs.VirtualFile baseDir = project.getBaseDir();
      if (baseDir == null) continue;
      com.intellij.openapi.roots.ProjectFileIndex.getInstance(project).iterateContentUnderDirectory(baseDir, file -> {
        if (!file.isDirectory() && !file.equals(ignored) && scope.contains(file)) {
          try {
            if (word.matcher(new String(file.contentsToByteArray(), java.nio.charset.StandardCharsets.UTF_8)).find()) count[0]++;
          }
          catch (java.io.IOException ignore) {
          }
        }
        return count[0] > MAX_FILES_TO_SEARCH ? com.intellij.util.containers.TreeNodeProcessingResult.STOP
                                              : com.intellij.util.containers.TreeNodeProcessingResult.CONTINUE;
      });
      if (count[0] > MAX_FILES_TO_SEARCH) break;
    }
    return count[0] == 0 ? SearchCostResult.ZERO_OCCURRENCES
           : count[0] > MAX_FILES_TO_SEARCH ? SearchCostResult.TOO_MANY_OCCURRENCES : SearchCostResult.FEW_OCCURRENCES;
  }

  private static boolean processWord(com.intellij.psi.PsiElement element, TextOccurenceProcessor processor, String word, boolean caseSensitively) {
    for (com.intellij.psi.PsiElement child : element.getChildren()) {
      if (!processWord(child, processor, word, caseSensitively)) return false;
    }
    String elementText = element.getText();
    for (int offset = 0; elementText != null && offset + word.length() <= elementText.length(); offset++) {
      if (elementText.regionMatches(!caseSensitively, offset, word, 0, word.length()) &&
          (offset == 0 || !Character.isJavaIdentifierPart(elementText.charAt(offset - 1))) &&
          (offset + word.length() == elementText.length() || !Character.isJavaIdentifierPart(elementText.charAt(offset + word.length()))) &&
          !processor.execute(element, offset)) {
        return false;
      }
    }
    return true;
  }
}
