/*
 * Shared helpers for the JS template macros: finding the PSI element at the template position,
 * collecting the named JS elements visible from it, and checking whether a template context type
 * is JS-like. getElementFromContext maps the editor position to a PSI leaf, stepping into an
 * injected fragment in XML documents; getNamedElementsVisibleAt walks up the tree from that
 * element with a local resolve processor, gathering declarations in first-seen order.
 */
package com.intellij.lang.javascript.macro;

import com.intellij.codeInsight.template.ExpressionContext;
import com.intellij.codeInsight.template.TemplateContextType;
import com.intellij.injected.editor.EditorWindow;
import com.intellij.lang.injection.InjectedLanguageManager;
import com.intellij.lang.javascript.liveTemplates.JSLikeTemplateContextType;
import com.intellij.lang.javascript.psi.JSNamedElement;
import com.intellij.lang.javascript.psi.resolve.JSResolveProcessorEx;
import com.intellij.lang.javascript.psi.resolve.JSResolveUtil;
import com.intellij.lang.javascript.psi.resolve.ResolveProcessor;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.ResolveState;
import com.intellij.psi.impl.source.html.HtmlFileImpl;
import com.intellij.psi.impl.source.tree.injected.InjectedLanguageUtil;
import com.intellij.psi.xml.XmlFile;

import java.util.LinkedHashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class JSMacroUtil {
  /**
   * Defaults to skipping declarations located inside the current template's own range.
   */
  public static JSNamedElement[] getNamedElementsVisibleAt(final ExpressionContext context) {
    return getNamedElementsVisibleAt(context, true);
  }

  public static JSNamedElement[] getNamedElementsVisibleAt(final ExpressionContext context, final boolean skipElementsInsideTemplate) {
    final PsiElement elementFromContext = getElementFromContext(context);
    // Drops duplicates reported by the walk and keeps the order in which they were found.
    final Set<JSNamedElement> vars = new LinkedHashSet<>();
    if (elementFromContext != null) {
      // This offset and each declaration's offset are mapped to the host file, so all comparisons
      // below use one coordinate space.
      final int elementFromContextOffset =
        InjectedLanguageManager.getInstance(context.getProject()).injectedToHost(elementFromContext, elementFromContext
          .getTextOffset());
      JSResolveProcessorEx processor = new ResolveProcessor(null) {
        @Override
        public boolean execute(@NotNull PsiElement element, @NotNull ResolveState state) {
          if (element instanceof JSNamedElement) {
            final int varOffset =
              InjectedLanguageManager.getInstance(context.getProject()).injectedToHost(element, element.getTextOffset());
            // Bounds are inclusive: a declaration starting exactly at the template start or end
            // offset counts as inside and is skipped; with skipping off, only the context
            // element's own span from its start to start plus length is excluded instead.
            if (skipElementsInsideTemplate) {
              // skip elements in this template
              if (varOffset < context.getTemplateStartOffset() || varOffset > context.getTemplateEndOffset()) {
                vars.add((JSNamedElement)element);
              }
            }
            else {
              // skip elementFromContext element
              if (varOffset < elementFromContextOffset || varOffset > elementFromContextOffset + elementFromContext.getTextLength()) {
                vars.add((JSNamedElement)element);
              }
            }
          }
          return true;
        }
      };
      processor.setLocalResolve(true);
      JSResolveUtil.treeWalkUp(processor, elementFromContext, elementFromContext.getParent(), elementFromContext);
    }

    return vars.toArray(new JSNamedElement[0]);
  }

  public static @Nullable PsiElement getElementFromContext(final ExpressionContext context) {
    final Project project = context.getProject();
    final Editor editor = context.getEditor();
    if (editor == null) {
      return null;
    }
    final PsiDocumentManager psiDocumentManager = PsiDocumentManager.getInstance(project);
    final int offset = context.getStartOffset();
    // Distance of the template start from the caret, reapplied inside the injected editor; e.g. a
    // start at 117 with the caret at 120 gives -3, so the lookup uses the injected caret offset
    // minus 3.
    final int delta = offset - editor.getCaretModel().getOffset();
    PsiFile file = psiDocumentManager.getPsiFile(editor.getDocument());
    // In an XML file an injected fragment at the offset takes priority; an HTML file without one
    // falls back to the host lookup, while any other XML file yields null.
    if (file instanceof XmlFile) {
      Editor injEditor = InjectedLanguageUtil.getEditorForInjectedLanguageNoCommit(editor, file, offset);
      if (injEditor instanceof EditorWindow) {
        final EditorWindow window = (EditorWindow)injEditor;
        file = window.getInjectedFile();
        final int injOffset = injEditor.getCaretModel().getOffset();
        return file.findElementAt(injOffset + delta);
      }
      else if (!(file instanceof HtmlFileImpl)) {
        return null;
      }
    }
    return file == null ? null : file.findElementAt(offset);
  }

  public static boolean isJSLikeContext(final TemplateContextType type) {
    // Follows base context types recursively, so a context derived from a JS-like one also counts;
    // a null type ends the chain with false.
    return type instanceof JSLikeTemplateContextType ||
           type != null && isJSLikeContext(type.getBaseContextType());
  }
}
