/*
 * Decides what a JavaScript type-hierarchy request points at and opens a matching browser for it.
 * getTarget prefers a class found through the editor caret or the selected PSI element. Otherwise
 * it takes a hierarchy target element from the context, skipping elements in .swf files, in files
 * with no virtual file and in ActionScript files. createHierarchyBrowser then picks a class
 * browser or a function browser by the target's type, and browserActivated sets the view that
 * browser opens with.
 */
package com.intellij.lang.javascript.hierarchy.type;

import com.intellij.codeInsight.TargetElementUtil;
import com.intellij.ide.hierarchy.HierarchyBrowser;
import com.intellij.ide.hierarchy.HierarchyProvider;
import com.intellij.ide.hierarchy.NotImplementedHierarchyBrowser;
import com.intellij.ide.hierarchy.TypeHierarchyBrowserBase;
import com.intellij.lang.javascript.DialectDetector;
import com.intellij.lang.javascript.flex.FlexSupportLoader;
import com.intellij.lang.javascript.hierarchy.JSHierarchyUtils;
import com.intellij.lang.javascript.hierarchy.type.jsclass.JSTypeHierarchyBrowser;
import com.intellij.lang.javascript.hierarchy.type.jsfunction.JSFunctionHierarchyBrowser;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSFile;
import com.intellij.lang.javascript.psi.JSInitializerOwner;
import com.intellij.lang.javascript.psi.JSNamedElement;
import com.intellij.lang.javascript.psi.JSPsiElementBase;
import com.intellij.lang.javascript.psi.ecmal4.JSClass;
import com.intellij.lang.javascript.psi.ecmal4.XmlBackedJSClassFactory;
import com.intellij.lang.javascript.psi.impl.JSPsiImplUtils;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.impl.source.tree.injected.InjectedLanguageUtil;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.xml.XmlFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JSTypeHierarchyProvider implements HierarchyProvider {
    public JSTypeHierarchyProvider() {
    }

    @Override
    public PsiElement getTarget(@NotNull DataContext dataContext) {
        // A class takes precedence: the general element lookup runs only when no class can be
        // found from the caret or the selected element.
        JSClass clazz = getJSClass(dataContext);
        if (clazz != null) {
            return clazz;
        }
        else {
            final JSPsiElementBase element =
                    JSHierarchyUtils.getElementFromContext(dataContext, JSHierarchyUtils::getTypeHierarchyTargetElement);
            if (element != null && element.isValid()) {
                PsiFile file = element.getContainingFile();

                VirtualFile vFile = file.getVirtualFile();

                // Elements in files with no backing virtual file get no hierarchy, and neither do
                // elements in .swf files; the extension check ignores case, so "SWF" also matches.
                if (vFile == null || "swf".equalsIgnoreCase(vFile.getExtension())) return null;

                // ActionScript files are excluded only on this path; the class path above has no
                // such dialect check.
                if (DialectDetector.isActionScript(file)) return null;
                return element;
            }
        }
        return null;
    }

    @Nullable
    private static JSClass getJSClass(DataContext dataContext) {
        // Without a project in the context no class is looked up at all, even if an editor or
        // element is present.
        final Project project = CommonDataKeys.PROJECT.getData(dataContext);
        if (project == null) return null;

        Editor editor = CommonDataKeys.EDITOR.getData(dataContext);
        if (editor != null) {
            // The element under the caret counts whether the caret is on a declaration's name or
            // on a reference to it.
            PsiElement elt = TargetElementUtil.findTargetElement(editor, TargetElementUtil.ELEMENT_NAME_ACCEPTED|TargetElementUtil.REFERENCED_ELEMENT_ACCEPTED);
            if (elt instanceof JSClass) {
                return (JSClass) elt;
            }
            // Covers a declaration whose initializer is itself a class expression, such as a
            // variable assigned a class, so the class rather than the variable becomes the target.
            if (elt instanceof JSInitializerOwner) {
                JSExpression initializer = ((JSInitializerOwner)elt).getInitializer();
                if (initializer instanceof JSClass) {
                    return (JSClass) initializer;
                }
            }
            PsiFile file = PsiDocumentManager.getInstance(project).getPsiFile(editor.getDocument());
            if (file instanceof XmlFile) {
                // In XML files the caret may sit inside injected script, so the lookup is repeated
                // in the injected-language editor before falling back to the host file.
                final Editor injEditor = InjectedLanguageUtil.getEditorForInjectedLanguageNoCommit(editor, file);
                elt = TargetElementUtil.findTargetElement(injEditor, TargetElementUtil.ELEMENT_NAME_ACCEPTED|TargetElementUtil.REFERENCED_ELEMENT_ACCEPTED);
                if (elt instanceof JSClass) {
                    return (JSClass) elt;
                }
                int offset = editor.getCaretModel().getOffset();
                PsiElement currentElement = file.findElementAt(offset);
                // Walks up from the leaf at the caret to the nearest enclosing class, giving null
                // if the caret is outside any class.
                JSClass clazz = PsiTreeUtil.getParentOfType(currentElement, JSClass.class);
                if (clazz != null) {
                    return clazz;
                } else if (FlexSupportLoader.isFlexMxmFile(file)) {
                    return XmlBackedJSClassFactory.getXmlBackedClass((XmlFile) file);
                }
            } else if (file instanceof JSFile) {
                int offset = editor.getCaretModel().getOffset();
                PsiElement currentElement = file.findElementAt(offset);
                // In a JavaScript file the result is the class enclosing the caret, or null, with
                // no further fallback here.
                return PsiTreeUtil.getParentOfType(currentElement, JSClass.class);
            }
        }
        else {
            // With no editor, the selected element decides: a class is used as is, a JavaScript
            // file yields a class found in it, and an XML file yields its XML-backed class.
            PsiElement element = CommonDataKeys.PSI_ELEMENT.getData(dataContext);
            if (element instanceof JSClass) {
                return (JSClass) element;
            } else if (element instanceof JSFile) {
                return JSPsiImplUtils.findClass((JSFile) element);
            } else if (element instanceof XmlFile) {
                return XmlBackedJSClassFactory.getXmlBackedClass((XmlFile) element);
            }
        }

        return null;
    }

    @NotNull
    public HierarchyBrowser createHierarchyBrowser(@NotNull PsiElement target) {
        // Classes get the type-hierarchy browser, other named elements get the function-hierarchy
        // browser, and anything else gets a placeholder browser.
        if (target instanceof JSClass) {
            return new JSTypeHierarchyBrowser(target.getProject(), (JSClass) target);
        }
        else if (target instanceof JSNamedElement) {
            return new JSFunctionHierarchyBrowser(target.getProject(), (JSNamedElement) target);
        }
        else {
            return new NotImplementedHierarchyBrowser(target);
        }
    }

    public void browserActivated(@NotNull HierarchyBrowser hierarchyBrowser) {
        // An interface opens in the subtypes view and a class in the full type-hierarchy view,
        // while function browsers always open in the type-hierarchy view.
        if (hierarchyBrowser instanceof JSTypeHierarchyBrowser) {
            ((JSTypeHierarchyBrowser) hierarchyBrowser).changeView(((JSTypeHierarchyBrowser) hierarchyBrowser).isInterface()
                    ? TypeHierarchyBrowserBase.getSubtypesHierarchyType()
                    : TypeHierarchyBrowserBase.getTypeHierarchyType());
        }
        else if (hierarchyBrowser instanceof JSFunctionHierarchyBrowser) {
            ((JSFunctionHierarchyBrowser)hierarchyBrowser).changeView(TypeHierarchyBrowserBase.getTypeHierarchyType());
        }
    }
}
