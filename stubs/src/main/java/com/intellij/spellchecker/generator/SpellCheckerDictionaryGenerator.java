// Stand-in for the host platform: gathers the words of a project's names and writes them, one a line, as a dictionary file.
package com.intellij.spellchecker.generator;

import com.intellij.lang.Language;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ProjectFileIndex;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiNameIdentifierOwner;
import com.intellij.psi.PsiNamedElement;
import com.intellij.spellchecker.inspections.IdentifierSplitter;
import com.intellij.util.containers.TreeNodeProcessingResult;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.TreeSet;

public abstract class SpellCheckerDictionaryGenerator {
  protected final Project myProject;
  private final String myOutputFolder;
  private final String myDictionaryName;

  protected SpellCheckerDictionaryGenerator(Project project, String outputFolder, String dictionaryName) {
    myProject = project;
    myOutputFolder = outputFolder;
    myDictionaryName = dictionaryName;
  }

  /** Reads every file of the project's folder and writes the words seen, sorted, to [outputFolder]/[dictionaryName].dic. */
  public File generate() throws IOException {
    HashSet<String> seen = new HashSet<>();
    VirtualFile base = myProject.getBaseDir();
    if (base != null) {
      ProjectFileIndex.getInstance(myProject).iterateContentUnderDirectory(base, file -> {
        PsiFile psiFile = file.isDirectory() ? null : PsiManager.getInstance(myProject).findFile(file);
        if (psiFile != null) processFile(psiFile, seen);
        return TreeNodeProcessingResult.CONTINUE;
      });
    }
    File dictionary = new File(myOutputFolder, myDictionaryName + ".dic");
    Files.write(dictionary.toPath(), new TreeSet<>(seen));
    return dictionary;
  }

  protected abstract void processFile(PsiFile file, HashSet<String> seenNames);

  /** The words of [element]'s name, split as an identifier, each added through [addSeenWord]. */
  protected void processLeafsNames(PsiElement element, HashSet<String> seenNames) {
    PsiElement identifier = element instanceof PsiNameIdentifierOwner owner ? owner.getNameIdentifier() : null;
    String name = identifier != null ? identifier.getText() : element instanceof PsiNamedElement named ? named.getName() : null;
    if (name == null) return;
    IdentifierSplitter.getInstance().split(name, new TextRange(0, name.length()),
                                           range -> addSeenWord(seenNames, range.substring(name), element.getLanguage()));
  }

  /** Adds [word], in lower case, to the words seen. */
  protected void addSeenWord(HashSet<String> seen, String word, Language language) {
    // This stub keeps every word; the platform's generator drops language keywords and words the
    // spell checker already knows.
    seen.add(word.toLowerCase());
  }
}
