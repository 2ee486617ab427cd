/*
 * Answers go-to-definition by asking the running Flow language server. The document is mapped to
 * its file, and the server is asked for definitions at the element's text offset. Each returned
 * link is turned into a file, then PSI, then a document, and the first link that gets that far
 * gives the result.
 */
package com.intellij.lang.javascript.flow.lsp;

import com.intellij.lang.javascript.flow.FlowJSServerService;
import com.intellij.lang.javascript.flow.flowconfig.FlowJSConfig;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.platform.lsp.api.LspServer;
import com.intellij.platform.lsp.impl.LspServerImpl;
import com.intellij.platform.lsp.util.LspDocumentUtilKt;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import org.eclipse.lsp4j.LocationLink;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The Flow server of one .flowconfig, asked through its running language server.
 */
public final class FlowJSLspService extends FlowJSServerService {
  private final @NotNull LspServer myServer;
  private final @NotNull FlowJSConfig myConfig;
  private final @NotNull Project myProject;

  public FlowJSLspService(@NotNull LspServer server, @NotNull FlowJSConfig config, @NotNull Project project) {
    myServer = server;
    myConfig = config;
    myProject = project;
  }

  @Override
  public @Nullable PsiElement getDefinitionOfElement(@NotNull Document document, @NotNull PsiElement element) {
    VirtualFile file = FileDocumentManager.getInstance().getFile(document);
    // A file outside the config is refused here, but ignore patterns are not checked. The
    // LspServerImpl cast is needed to reach its request executor.
    if (file == null || !(myServer instanceof LspServerImpl server) || !myConfig.isFileIncluded(file)) {
      return null;
    }
    for (LocationLink definition : server.getRequestExecutor().getElementDefinitions(file, element.getTextOffset())) {
      VirtualFile targetFile = myServer.getDescriptor().findFileByUri(definition.getTargetUri());
      PsiFile targetPsiFile = targetFile != null ? PsiManager.getInstance(myProject).findFile(targetFile) : null;
      Document targetDocument = targetPsiFile != null ? PsiDocumentManager.getInstance(myProject).getDocument(targetPsiFile) : null;
      // A link whose target can't be mapped to a loaded document is skipped, and the next one is
      // tried.
      if (targetDocument == null) {
        continue;
      }
      // Converts the start of the target's selection range to an offset; when that gives null, the
      // whole target file is returned instead.
      Integer offset = LspDocumentUtilKt.getOffsetInDocument(definition.getTargetSelectionRange().getStart(), targetDocument);
      return offset != null ? targetPsiFile.findElementAt(offset) : targetPsiFile;
    }
    // Reached when the server returns no links or none of them map to a document.
    return null;
  }
}
