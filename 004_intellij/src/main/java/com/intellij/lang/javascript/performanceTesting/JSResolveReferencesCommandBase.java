/*
 * Walks the PSI of each acceptable file and resolves each plain reference expression through the
 * subclass's getResolveResults. It records one "jsref" line per reference, giving the file path,
 * zero-based line and column, the reference name and the outcome. The file's Document, captured by
 * the visitor, turns offsets into line and column. processResult then prints the collected lines
 * in walk order.
 */
package com.intellij.lang.javascript.performanceTesting;

import com.intellij.lang.javascript.index.JavaScriptIndex;
import com.intellij.lang.javascript.library.JSCorePredefinedLibrariesProvider;
import com.intellij.lang.javascript.psi.JSRecursiveWalkingElementVisitor;
import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.lang.javascript.psi.impl.JSReferenceExpressionImpl;
import com.intellij.lang.javascript.psi.resolve.JSResolveResult;
import com.intellij.lang.javascript.psi.resolve.JSResolveUtil;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.playback.PlaybackContext;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.ResolveResult;
import com.intellij.psi.impl.FakePsiElement;
import com.intellij.psi.impl.light.LightElement;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Base class for reference-performance test command.
 *
 * Finds JavaScript files, resolves all references, prints resolve output for each reference.
 */
public abstract class JSResolveReferencesCommandBase extends VirtualFilesVisitorCommand<List<String>> {
  public JSResolveReferencesCommandBase(@NotNull String text, int line) {
    super(text, line);
  }

  @Override
  protected boolean isContentOnly() {
    return true;
  }

  @Override
  protected boolean isAcceptable(@NotNull VirtualFile file) {
    // skip coffee files
    return JavaScriptIndex.isAcceptableFile(file) && !"coffee".equalsIgnoreCase(file.getExtension());
  }

  @Override
  protected List<String> visitFile(@NotNull VirtualFile file, @NotNull VirtualFile root, @NotNull Project project) {
    String path = VfsUtilCore.getRelativePath(file, root, '/');
    // Each early return gives an empty list, so the file produces no output.
    if (path == null) return Collections.emptyList();

    PsiFile psiFile = PsiManager.getInstance(project).findFile(file);
    if (psiFile == null) return Collections.emptyList();

    // The document is required because references are reported by line and column, not by raw
    // offset.
    Document document = FileDocumentManager.getInstance().getDocument(file);
    if (document == null) return Collections.emptyList();

    List<String> result = new ArrayList<>();

    JSRecursiveWalkingElementVisitor visitor = new JSRecursiveWalkingElementVisitor() {
      @Override
      public void visitJSReferenceExpression(@NotNull JSReferenceExpression node) {
        // Rejected nodes are still descended into, so references nested inside them are reported.
        if (!isAcceptableReference(node)) {
          super.visitJSReferenceExpression(node);
          return;
        }

        ResolveResult[] resolveResults = getResolveResults(node);

        // The position is where the reference's name range starts, not where the node starts. For
        // example, a node at offset 10 whose range in the element starts at 2 gives offset 12.
        int offset = node.getTextRange().getStartOffset() + node.getRangeInElement().getStartOffset();
        int lineNumber = document.getLineNumber(offset);
        // The column is the offset minus its line's start. Offset 12 on a line starting at 8 gives
        // column 4.
        int offsetInLine = offset - document.getLineStartOffset(lineNumber);

        // The checks run in order: too many candidates, then no valid candidate (which includes an
        // empty array), then more than one result. Only a single, valid result reaches
        // resolveResults[0].
        String messageBody = JSResolveResult.isTooManyCandidatesResult(resolveResults)
                             ? "too many candidates"
                             : !ContainerUtil.exists(resolveResults, candidate -> candidate.isValidResult())
                               ? "unresolved"
                               : resolveResults.length > 1
                                 ? "several results (" + resolveResults.length + ")"
                                 : formatUniqueValidResult(resolveResults[0].getElement(), root);

        String message = String.format("jsref: %s:%d:%d %s -> %s", path, lineNumber, offsetInLine, node.getReferenceName(), messageBody);
        result.add(message);

        // Recursing after recording gives parent-before-child output and still visits qualifiers
        // and arguments.
        super.visitJSReferenceExpression(node);
      }

      private static boolean isAcceptableReference(JSReferenceExpression node) {
        // The exact class is compared, so instances of subclasses are skipped even though they are
        // JSReferenceExpressionImpl.
        return node.getClass().equals(JSReferenceExpressionImpl.class)  // exactly JSReferenceExpressionImpl, no subclasses
               && !JSResolveUtil.isSelfReference(node)                  // skip self references
          ;
      }
    };
    // The walk starts at the file root so every reference expression in the file is visited.
    visitor.visitElement(psiFile);

    return result;
  }

  @NotNull
  private static String formatUniqueValidResult(@Nullable PsiElement element, @NotNull VirtualFile root) {
    // "unknown" stands for any target that cannot be mapped to a file, document and position.
    if (element == null) return "unknown";

    VirtualFile resolveFile = element.getContainingFile().getVirtualFile();
    if (resolveFile == null) return "unknown";

    Document resolveDocument = FileDocumentManager.getInstance().getDocument(resolveFile);
    if (resolveDocument == null) return "unknown";

    int offset = element.getTextOffset();
    // Fake and light elements are reported as unknown even when they return a valid offset.
    if (offset == -1 || element instanceof FakePsiElement || element instanceof LightElement) return "unknown";

    int lineNumber = resolveDocument.getLineNumber(offset);
    int offsetInLine = offset - resolveDocument.getLineStartOffset(lineNumber);

    String relativePath = VfsUtilCore.getRelativePath(resolveFile, root, '/');
    // Core predefined library files outside root are reported by bare file name. Any other file
    // outside root stays unknown.
    if (relativePath == null && JSCorePredefinedLibrariesProvider.isCoreLibraryFile(resolveFile)) {
      relativePath = resolveFile.getName();
    }
    if (relativePath == null) return "unknown";

    return String.format("%s:%d:%d", relativePath, lineNumber, offsetInLine);
  }

  /**
   * Subclasses decide how a reference is resolved. The array's contents drive the message chosen
   * in visitJSReferenceExpression.
   */
  protected abstract ResolveResult @NotNull [] getResolveResults(@NotNull JSReferenceExpression reference);

  @Override
  protected void processResult(@NotNull VirtualFile file,
                               @NotNull VirtualFile root,
                               List<String> result,
                               @NotNull PlaybackContext context) {
    // One message is printed per recorded reference, in the order they were collected.
    for (String message : result) {
      context.message(message, -1);
    }
  }
}
