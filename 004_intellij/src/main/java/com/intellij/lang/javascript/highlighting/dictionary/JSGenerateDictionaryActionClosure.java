/*
 * Collects identifier words from JavaScript files so the spell-checker dictionary generator can
 * record them. processFile skips excluded files and files that are not JSFile instances, then
 * walks the PSI tree and passes each named element, other than a local variable, to
 * processLeafsNames along with the shared seenNames set. It then splits the name of the file's
 * main module root directory into words and records them through addSeenWord. The addSeenWord
 * override filters out some words before the base class records them, and this covers both paths.
 */
package com.intellij.lang.javascript.highlighting.dictionary;

import com.intellij.lang.Language;
import com.intellij.lang.javascript.JavascriptLanguage;
import com.intellij.lang.javascript.modules.NodeModuleUtil;
import com.intellij.lang.javascript.psi.JSFile;
import com.intellij.lang.javascript.psi.JSNamedElement;
import com.intellij.lang.javascript.psi.JSRecursiveWalkingElementVisitor;
import com.intellij.lang.javascript.psi.JSVariable;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ProjectFileIndex;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.spellchecker.generator.SpellCheckerDictionaryGenerator;
import com.intellij.spellchecker.inspections.PlainTextSplitter;

import java.util.HashSet;

import org.jetbrains.annotations.NotNull;

class JSGenerateDictionaryActionClosure extends SpellCheckerDictionaryGenerator {
    final ProjectFileIndex index;
    final Project project;

    JSGenerateDictionaryActionClosure(final JSGenerateDictionaryAction action, Project generatorProject, String outputFolder, String dictionaryName, final ProjectFileIndex index, final Project project) {
      super(generatorProject, outputFolder, dictionaryName);
      this.index = index;
      this.project = project;
    }

    protected void processFile(PsiFile file, final HashSet<String> seenNames) {
      // The exclusion check comes first and uses the file's virtual file, so excluded files are
      // dropped whatever their type.
      if (this.index.isExcluded(file.getVirtualFile())) return;

      if (!(file instanceof JSFile)) return;
      file.accept(new JSRecursiveWalkingElementVisitor() {
        @Override
        public void visitElement(@NotNull final PsiElement element) {
          if (element instanceof JSNamedElement) {
            // Returning here also skips super.visitElement, so nothing nested inside a local
            // variable declaration is visited either.
            if (element instanceof JSVariable && ((JSVariable)element).isLocal()) return;
            processLeafsNames(element, seenNames);
          }
          // Continues the recursive walk into children; every element that is not a local variable
          // reaches this call.
          super.visitElement(element);
        }
      });

      // Adding module
      VirtualFile root = NodeModuleUtil.findMainModuleRoot(this.project, file.getVirtualFile());
      // Returns null when no main module root is found for the file, and then no module words are
      // added.
      if (root != null) {
        String name = root.getName();
        PlainTextSplitter.getInstance().split(
          name,
          new TextRange(0, name.length()),
          range -> {
            String word = range.substring(name);
            // Goes through the overridden addSeenWord, so the module name words pass the same
            // filter as the PSI names.
            addSeenWord(seenNames, word, JavascriptLanguage.INSTANCE);
          }
        );
      }
    }

    /**
     * Filters words before delegating; words that pass are handled exactly as by the base
     * generator.
     */
    @Override
    protected void addSeenWord(HashSet<String> seen, String word, Language language) {
      if (word.startsWith("\u0275")) return; // skip words starting with U+0275
      super.addSeenWord(seen, word, language);
    }
  }
