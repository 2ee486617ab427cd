// Stand-in for the host platform: copy, cut and paste of the program elements that a view selects: copied or cut files
// and folders are pasted into the folder that the paste's context names, with plain file copies and moves.
package com.intellij.ide;

import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.LangDataKeys;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFileSystemItem;

import javax.swing.JComponent;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

public abstract class CopyPasteDelegator {
  /**
   * This stub keeps the copied paths in a static list that every delegator shares, where the
   * platform puts them on the system clipboard.
   */
  private static volatile List<Path> clipboard = List.of();
  private static volatile boolean cut;

  protected CopyPasteDelegator(Project project, JComponent keyReceiver) {
  }

  protected abstract PsiElement[] getSelectedElements();

  private List<Path> selectedPaths() {
    return java.util.Arrays.stream(getSelectedElements())
      .filter(e -> e instanceof PsiFileSystemItem item && item.getVirtualFile() != null)
      .map(e -> ((PsiFileSystemItem)e).getVirtualFile().toNioPath()).toList();
  }

  private void take(boolean cutting) {
    clipboard = selectedPaths();
    cut = cutting;
  }

  public CopyProvider getCopyProvider() {
    return new CopyProvider() {
      @Override
      public void performCopy(DataContext dataContext) { take(false); }

      @Override
      public boolean isCopyEnabled(DataContext dataContext) { return !selectedPaths().isEmpty(); }
    };
  }

  public CutProvider getCutProvider() {
    return new CutProvider() {
      @Override
      public void performCut(DataContext dataContext) { take(true); }

      @Override
      public boolean isCutEnabled(DataContext dataContext) { return !selectedPaths().isEmpty(); }
    };
  }

  public PasteProvider getPasteProvider() {
    return new PasteProvider() {
      @Override
      public void performPaste(DataContext dataContext) {
        Path target = ((PsiDirectory)dataContext.getData(LangDataKeys.PASTE_TARGET_PSI_ELEMENT)).getVirtualFile().toNioPath();
        try {
          for (Path source : clipboard) {
            // A copied folder arrives empty, because Files.copy copies no entries, and a name
            // already in the target makes either call throw; the platform copies folders whole.
            if (cut) Files.move(source, target.resolve(source.getFileName()));
            else Files.copy(source, target.resolve(source.getFileName()));
          }
        }
        catch (IOException e) {
          throw new UncheckedIOException(e);
        }
        if (cut) clipboard = List.of();
      }

      @Override
      public boolean isPasteEnabled(DataContext dataContext) {
        return !clipboard.isEmpty() && dataContext.getData(LangDataKeys.PASTE_TARGET_PSI_ELEMENT) instanceof PsiDirectory;
      }
    };
  }
}
