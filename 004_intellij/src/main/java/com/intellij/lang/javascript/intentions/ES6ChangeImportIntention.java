/*
 * Offers to rewrite the module path in an ES6 import's from-clause to another path that reaches
 * the same symbols. getResolvedElements collects the symbols the import binds. getModuleInfos asks
 * a JSImportPathBuilder for candidate paths built from the first symbol's file and filters them,
 * and invoke applies a single candidate or lets the user pick one from a popup. isAvailable runs
 * the same search, capped at two results, only to decide whether to show the action and which
 * title to use. The searches need read access, and edits run in write actions that invoke opens
 * itself.
 */
package com.intellij.lang.javascript.intentions;

import com.intellij.codeInsight.navigation.NavigationUtil;
import com.intellij.lang.ecmascript6.intentions.ES6ReplaceImportFromClauseFix;
import com.intellij.lang.ecmascript6.psi.ES6FromClause;
import com.intellij.lang.ecmascript6.psi.ES6ImportDeclaration;
import com.intellij.lang.ecmascript6.psi.ES6ImportSpecifier;
import com.intellij.lang.ecmascript6.psi.ES6ImportedBinding;
import com.intellij.lang.ecmascript6.psi.impl.ES6CreateImportUtil;
import com.intellij.lang.ecmascript6.psi.impl.JSImportPathBuilder;
import com.intellij.lang.ecmascript6.psi.impl.JSImportPathConfigurationImpl;
import com.intellij.lang.javascript.DialectDetector;
import com.intellij.lang.javascript.JSStringUtil;
import com.intellij.lang.javascript.JavaScriptBundle;
import com.intellij.lang.javascript.dialects.JSLanguageFeature;
import com.intellij.lang.javascript.modules.JSModuleNameInfo;
import com.intellij.lang.javascript.psi.JSFile;
import com.intellij.lang.javascript.psi.ecmal4.JSQualifiedNamedElement;
import com.intellij.lang.typescript.inspection.ES6PreferShortImportInspection;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.WriteAction;
import com.intellij.openapi.command.CommandProcessor;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.ex.util.EditorUtil;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.popup.JBPopup;
import com.intellij.openapi.ui.popup.PopupChooserBuilder;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.ResolveResult;
import com.intellij.psi.impl.source.tree.LeafPsiElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.util.PsiUtilCore;
import com.intellij.ui.components.JBList;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.Processor;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import javax.swing.JList;

import one.util.streamex.StreamEx;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

public class ES6ChangeImportIntention extends JavaScriptIntention {

  /**
   * Returns candidate paths in the order the builder produces them, and an empty element
   * collection gives an empty list. With stopIfMoreThanOne the walk ends as soon as a second
   * candidate is kept, so at most two are returned, which is enough to tell one candidate from
   * many.
   */
  @NotNull
  public static List<JSModuleNameInfo> getModuleInfos(@NotNull ES6ImportDeclaration declaration,
                                                      @NotNull ES6FromClause clause,
                                                      Collection<? extends JSQualifiedNamedElement> elements,
                                                      boolean stopIfMoreThanOne) {
    ApplicationManager.getApplication().assertReadAccessAllowed();

    final JSQualifiedNamedElement firstItem = ContainerUtil.getFirstItem(elements);
    if (firstItem == null) {
      return ContainerUtil.emptyList();
    }

    final List<JSModuleNameInfo> infos = new ArrayList<>();
    final Map<VirtualFile, Boolean> checkedFiles = new HashMap<>();

    // The current path, with its quotes removed, is the baseline that each candidate is compared
    // with.
    final String importText = JSStringUtil.unquoteStringLiteralValue(StringUtil.notNullize(clause.getReferenceText()));
    final boolean isRelative = importText.startsWith(".");
    boolean isInspectionAvailable = ES6PreferShortImportInspection.isInspectionAvailable(clause, importText);

    Processor<JSModuleNameInfo> processor = info -> {
      final String name = info.getModuleName();

      // Skip exact same import
      if (StringUtil.equals(importText, name)) {
        return true;
      }

      // Skip relative or shorter paths when the short import inspection applies
      if (isRelative && isInspectionAvailable &&
          (name.startsWith(".") || name.length() < importText.length())) {
        // For example, with "./util/index" as the current path, "../util" is dropped for starting
        // with a dot and "lib" for being shorter.
        return true;
      }

      // Check symbols in new file
      boolean imported = true;
      VirtualFile resolvedFile = info.getResolvedFile();
      // Results are cached per resolved file, so each file is checked once even when several
      // candidate paths lead to it. A cached false skips the candidate, while a cached true falls
      // through with imported still true and keeps it.
      Boolean value = checkedFiles.get(resolvedFile);
      if (value == null) {
        for (JSQualifiedNamedElement element : elements) {
          // Skip the first symbol; the paths are built from its file
          if (element == firstItem) continue;
          if (ES6CreateImportUtil.checkSymbolInFile(element.getProject(), resolvedFile, element, declaration.getContainingFile()))
            continue;
          imported = false;
        }
        // The file counts as usable only if checkSymbolInFile accepted every symbol other than the
        // first, and a single rejection stores false.
        checkedFiles.put(resolvedFile, imported);
      }
      else if (Boolean.FALSE.equals(value)) {
        return true;
      }

      if (imported) infos.add(info);
      // Returning false stops the builder. With the cap, the size becomes 2 after the second kept
      // path and the walk ends; without the cap, every candidate is processed.
      return !stopIfMoreThanOne || infos.size() <= 1;
    };

    // Without a virtual file for the first symbol no builder can be configured, so the still-empty
    // list is returned.
    VirtualFile originalFile = PsiUtilCore.getVirtualFile(firstItem);
    if (originalFile == null) return infos;

    JSImportPathBuilder builder =
      JSImportPathBuilder.createBuilder(new JSImportPathConfigurationImpl(declaration, firstItem, originalFile, true, null));
    builder.processModuleNames(processor);

    return infos;
  }

  /**
   * Collects the import's targets without duplicates: each valid resolve result of every named
   * specifier, plus the elements each imported binding refers to. Anything that is not a
   * JSQualifiedNamedElement is dropped.
   */
  private static Collection<JSQualifiedNamedElement> getResolvedElements(@NotNull ES6ImportDeclaration declaration) {
    ApplicationManager.getApplication().assertReadAccessAllowed();

    final Collection<JSQualifiedNamedElement> resolvedElements = new HashSet<>();
    // named bindings
    for (ES6ImportSpecifier specifier : declaration.getImportSpecifiers()) {
      for (ResolveResult result : specifier.multiResolve(false)) {
        if (result.isValidResult()) {
          PsiElement element = result.getElement();
          if (element instanceof JSQualifiedNamedElement) {
            resolvedElements.add((JSQualifiedNamedElement)element);
          }
        }
      }
    }
    // imported bindings
    for (ES6ImportedBinding binding : declaration.getImportedBindings()) {
      StreamEx.of(binding.findReferencedElements())
        .select(JSQualifiedNamedElement.class)
        .into(resolvedElements);
    }
    return resolvedElements;
  }

  @Override
  public @Nls @NotNull String getFamilyName() {
    return JavaScriptBundle.message("ts.change.import.action.family.name");
  }

  @Override
  public void invoke(@NotNull Project project, Editor editor, @NotNull final PsiElement element) throws IncorrectOperationException {
    final ES6ImportDeclaration declaration = (ES6ImportDeclaration)PsiTreeUtil.getParentOfType(element, ES6ImportDeclaration.class);
    if (declaration == null) return;

    final ES6FromClause clause = declaration.getFromClause();
    if (clause == null) return;

    final Collection<JSQualifiedNamedElement> elements = getResolvedElements(declaration);
    List<JSModuleNameInfo> infos = getModuleInfos(declaration, clause, elements, false);
    if (infos.isEmpty()) return;

    // With one candidate, or with any number of candidates in unit-test mode, the first path is
    // applied without asking.
    if (infos.size() == 1 || ApplicationManager.getApplication().isUnitTestMode()) {
      final JSModuleNameInfo info = infos.get(0);
      WriteAction.run(() -> {
        ES6ReplaceImportFromClauseFix.changeImportFromText(clause, info.getModuleName());
      });
      return;
    }

    final JList<JSModuleNameInfo> list = new JBList<>(infos);
    list.setFont(EditorUtil.getEditorFont());

    final PopupChooserBuilder builder = new PopupChooserBuilder(list);
    builder.setTitle(JavaScriptBundle.message("ts.change.import.action.dialog.title"));

    final JBPopup popup = builder.setItemChosenCallback(() -> {
      // The callback runs later, when the user picks an item, so by then the project may be
      // disposed or the element invalid; in that case nothing is changed.
      if (!project.isDisposed() && element.isValid()) {
        final JSModuleNameInfo info = list.getSelectedValue();
        if (info != null) {
          // Wrapping the write action in a named command makes the edit appear under that name in
          // undo history.
          Runnable toRun = () -> WriteAction.run(() -> ES6ReplaceImportFromClauseFix.changeImportFromText(clause, info.getModuleName()));
          CommandProcessor.getInstance().executeCommand(project, toRun,
                                                        JavaScriptBundle.message("ts.change.import.action.command"),
                                                        null);
        }
      }
    }).createPopup();

    builder.getScrollPane().setBorder(null);
    builder.getScrollPane().setViewportBorder(null);

    // The popup is closed if dumb mode starts while it is open.
    NavigationUtil.hidePopupIfDumbModeStarts(popup, project);
    popup.showInBestPositionFor(editor);
  }

  @Override
  public boolean isAvailable(@NotNull Project project, Editor editor, @NotNull PsiElement element) {
    // When the element is a leaf token, such as the quoted path, its parent is tested instead, so
    // the action is found with the caret inside the string.
    if (element instanceof LeafPsiElement) {
      element = element.getParent();
    }
    if (element instanceof ES6FromClause &&
        super.isAvailable(project, editor, element) &&
        DialectDetector.hasFeature(element, JSLanguageFeature.IMPORT_DECLARATIONS)) {
      // The generic title is set first and replaced below only when exactly one candidate exists,
      // in which case it shows that candidate.
      setText(JavaScriptBundle.message("ts.change.import.action.many.title"));

      final ES6ImportDeclaration declaration =
        (ES6ImportDeclaration)PsiTreeUtil.getParentOfType(element, ES6ImportDeclaration.class);

      if (declaration == null) return false;

      final ES6FromClause clause = declaration.getFromClause();
      if (clause == null) return false;

      final Collection<PsiElement> psiElements = clause.resolveReferencedElements();
      // Only imports whose clause resolves to exactly one JavaScript file are handled; an
      // unresolved or ambiguous path hides the action.
      if (psiElements.size() != 1 || !(ContainerUtil.getFirstItem(psiElements) instanceof JSFile)) return false;

      final Collection<JSQualifiedNamedElement> elements = getResolvedElements(declaration);

      // With the cap, the search ends at the second candidate, which is all that is needed to
      // choose between no action, the one-path title and the generic title.
      List<JSModuleNameInfo> infos = getModuleInfos(declaration, clause, elements, true);
      if (infos.isEmpty()) return false;

      if (infos.size() == 1) {
        setText(JavaScriptBundle.message("ts.change.import.action.one.title", infos.get(0).toString()));
      }

      return true;
    }
    return false;
  }

  @Override
  public boolean startInWriteAction() {
    return false;
  }
}
