/*
 * Turns the resolve results of an unresolved reference into import quick fixes. findFixes returns
 * nothing inside an AMD definition; otherwise it asks NodeJSModulesSearcher for candidates and
 * wraps each one in a JSImportModuleFix. At most the first of these fixes shows a hint. When the
 * reference info has a parent reference and a parent name, extra fixes import that name as a named
 * specifier of the same module and rewrite the parent reference through a tail. getMessage chooses
 * the ES6 "missing import" text or the Node "missing require" text, depending on whether ES6
 * imports are available at the node.
 */
package com.intellij.lang.javascript.modules;

import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.lang.ecmascript6.psi.impl.ES6ImportPsiUtil;
import com.intellij.lang.javascript.JavaScriptBundle;
import com.intellij.lang.javascript.dialects.JSHandlersFactory;
import com.intellij.lang.javascript.modules.imports.JSImportCandidate;
import com.intellij.lang.javascript.modules.imports.JSImportCandidateWithExecutor;
import com.intellij.lang.javascript.modules.imports.JSImportDescriptor;
import com.intellij.lang.javascript.modules.imports.JSImportExportType;
import com.intellij.lang.javascript.modules.imports.JSModuleDescriptor;
import com.intellij.lang.javascript.modules.imports.JSReplaceReferenceExecutor;
import com.intellij.lang.javascript.psi.types.JSContext;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.ResolveResult;
import com.intellij.psi.SmartPointerManager;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JSImportModulesSuggester implements JsModulesSuggester {

  @NotNull
  protected final Set<VirtualFile> myPredefinedFiles;
  @NotNull
  protected final ModuleReferenceInfo myModuleReferenceInfo;
  @NotNull
  protected final PsiElement myNode;

  public JSImportModulesSuggester(@NotNull ModuleReferenceInfo moduleReferenceInfo, @NotNull PsiElement node) {
    // Computed once per suggester and shared by isResolvedGlobally and the searcher.
    myPredefinedFiles = JsModulesSuggester.getPredefinedLibraries(node);
    myModuleReferenceInfo = moduleReferenceInfo;
    myNode = node;
  }

  @Override
  public boolean isResolvedGlobally(@NotNull ResolveResult result) {
    return NodeModuleUtil.isResolvedGloballyCommonJS(result, myPredefinedFiles);
  }

  protected @NotNull List<JSImportCandidateWithExecutor> find(ResolveResult @NotNull [] resolveResults) {
    return new NodeJSModulesSearcher(myModuleReferenceInfo, myNode, resolveResults, myPredefinedFiles).find();
  }

  @Override
  public @NotNull List<LocalQuickFix> findFixes(ResolveResult @NotNull [] resolveResults) {
    // Code wrapped in an AMD definition gets no import fixes at all.
    if (NodeModuleUtil.isWrappedInAmdDefinition(myNode)) {
      return Collections.emptyList();
    }

    return createFixes(find(resolveResults));
  }


  @Override
  public @Nullable String getMessage(@NotNull Collection<LocalQuickFix> fixes) {
    // Returns null when there are no fixes, so no message is reported.
    return fixes.isEmpty()
           ? null
           : JSHandlersFactory.isES6ImportAvailable(myNode)
             ? JavaScriptBundle.message("js.inspection.missing.import")
             : JavaScriptBundle.message("node.js.missing.require");
  }

  private @NotNull List<LocalQuickFix> createFixes(@NotNull List<JSImportCandidateWithExecutor> candidates) {
    List<LocalQuickFix> result = new ArrayList<>();
    boolean hint = myModuleReferenceInfo.needHint();

    // With three candidates the mode is MULTI and with one it is SINGLE. With none the loop below
    // does not run and the mode is unused.
    JSImportModuleFix.HintMode mode = candidates.size() > 1 ? JSImportModuleFix.HintMode.MULTI : JSImportModuleFix.HintMode.SINGLE;

    for (int i = 0, size = candidates.size(); i < size; i++) {
      JSImportCandidateWithExecutor candidate = candidates.get(i);
      // Only the first fix can get a hint, and only when the reference info asks for one. Every
      // other fix gets NO_HINT, so at most one popup appears.
      JSImportModuleFix.HintMode currentHintMode = i == 0 && hint ? mode : JSImportModuleFix.HintMode.NO_HINT;
      result.add(new JSImportModuleFix(myNode, candidate, currentHintMode));
    }

    PsiElement parent = myModuleReferenceInfo.getParentRef();
    String name = myModuleReferenceInfo.getParentName();

    // Tail fixes are appended after all the direct fixes, so they come later in the list.
    if (parent != null && name != null) {
      addTailCandidates(candidates, result, parent, name);
    }

    return result;
  }

  private void addTailCandidates(@NotNull List<JSImportCandidateWithExecutor> descriptors,
                                 @NotNull List<LocalQuickFix> result,
                                 @NotNull PsiElement parent,
                                 @NotNull String name) {

    Project project = myNode.getProject();
    for (JSImportCandidateWithExecutor candidateWithExecutor : descriptors) {

      JSImportCandidate candidate = candidateWithExecutor.getCandidate();

      JSImportDescriptor descriptor = candidate.getDescriptor();
      if (descriptor == null) continue;

      JSImportExportType type = descriptor.getImportType();
      // Candidates that are already imported as specifiers are skipped. In an INSTANCE context
      // every candidate is skipped.
      if (type.isSpecifier() || myModuleReferenceInfo.getContext() == JSContext.INSTANCE) {
        continue;
      }

      // A smart pointer keeps track of the parent reference across the PSI edits the import makes.
      JSPlaceTail tail = new JSPlaceTail(SmartPointerManager.getInstance(project).createSmartPsiElementPointer(parent), name);
      VirtualFile file = candidate.getElementFile();
      // Candidates whose element has no file get no tail fix.
      if (file == null) continue;

      // import the parent name as a named specifier of the same module
      JSModuleDescriptor moduleDescriptor = descriptor.getModuleDescriptor();
      // The parent name serves as both the imported name and the local name.
      JSImportCandidateDescriptor newDescriptor =
        new JSImportCandidateDescriptor(moduleDescriptor, name, name, descriptor.getImportExportPrefixKind(), ES6ImportPsiUtil.ImportExportType.SPECIFIER);

      // Combines the candidate's original executor with the tail, so that applying the fix also
      // rewrites the parent reference.
      JSReplaceReferenceExecutor executor = new JSReplaceReferenceExecutor(candidateWithExecutor.getExecutor(), tail);
      JSImportCandidateWithExecutor newCandidate = new JSImportCandidateWithExecutor(newDescriptor, executor);
      // The fix is anchored at the parent reference and never shows a hint.
      ContainerUtil.addIfNotNull(result, new JSImportModuleFix(parent, newCandidate, JSImportModuleFix.HintMode.NO_HINT));
    }
  }
}
