/*
 * Supplies structure-view children and the caret's current element for XML script tags by finding
 * the JavaScript that belongs to the tag and delegating to the JavaScript structure-view classes.
 * For children, a "Script" tag in a Flex language namespace whose source attribute names a
 * JavaScript file uses that file; otherwise, and always for the current element, a tag named
 * "script" in any case yields its JavaScript child element or a JavaScript file injected into its
 * text. Both methods return null when no script is found.
 */
package com.intellij.javascript;

import com.intellij.ide.structureView.StructureViewExtension;
import com.intellij.ide.structureView.StructureViewTreeElement;
import com.intellij.lang.injection.InjectedLanguageManager;
import com.intellij.lang.javascript.flex.FlexSupportLoader;
import com.intellij.lang.javascript.psi.JSElement;
import com.intellij.lang.javascript.psi.JSFile;
import com.intellij.lang.javascript.structureView.JSStructureViewElement;
import com.intellij.lang.javascript.structureView.JSStructureViewModel;
import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiLanguageInjectionHost;
import com.intellij.psi.impl.source.resolve.reference.impl.providers.FileReferenceUtil;
import com.intellij.psi.impl.source.tree.injected.InjectedLanguageUtil;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlTag;
import com.intellij.psi.xml.XmlTagChild;

public class JSStructureViewExtension implements StructureViewExtension {
  @Override
  public Class<? extends PsiElement> getType() {
    // findScriptFile casts its argument to XmlTag, relying on being called with parents of the
    // type returned here.
    return XmlTag.class;
  }

  @Override
  public StructureViewTreeElement[] getChildren(PsiElement parent) {
    final JSElement element = findScriptFile(parent, true);
    if (element != null) {
      // useOriginal is set when the script's file is in a language derived from the Flex
      // ECMAScript 4 language.
      final boolean useOriginal = element.getContainingFile().getLanguage().isKindOf(FlexSupportLoader.ECMA_SCRIPT_L4);
      return new JSStructureViewElement(element, useOriginal).getChildren();
    }
    return null;
  }

  @Override
  public Object getCurrentEditorElement(Editor editor, PsiElement parent) {
    final JSElement element = findScriptFile(parent, false);
    if (element != null) {
      PsiFile psiFile = element.getContainingFile();
      // Injected script needs the injected editor so caret offsets line up with the fragment
      // rather than the host file.
      if (InjectedLanguageManager.getInstance(element.getProject()).isInjectedFragment(psiFile)) {
        editor = InjectedLanguageUtil.getInjectedEditorForInjectedFile(editor, psiFile);
      }
      return new JSStructureViewModel(element, editor).getCurrentEditorElement();
    }
    return null;
  }

  private static JSElement findScriptFile(final PsiElement parent, final boolean respectFileReferences) {
    JSElement element = null;
    final XmlTag xmlTag = (XmlTag)parent;
    final String name = xmlTag.getLocalName();
    if (respectFileReferences &&
        "Script".equals(xmlTag.getLocalName()) &&
        FlexSupportLoader.isLanguageNamespace(xmlTag.getNamespace())) {
      XmlAttribute sourceAttribute = xmlTag.getAttribute("source");
      PsiFile includedFile = sourceAttribute == null ? null : FileReferenceUtil.findFile(sourceAttribute.getValueElement());
      if (includedFile instanceof JSFile) {
        return (JSFile)includedFile;
      }
    }

    if ("script".equalsIgnoreCase(name)) {
      element = PsiTreeUtil.getChildOfType(xmlTag, JSElement.class);
      if (element == null) {
        // A one-element array holds the result because the lambda cannot assign a local; if
        // several JavaScript files are injected, the last one enumerated wins.
        final JSFile[] injectedFile = new JSFile[1];
        for(XmlTagChild c:xmlTag.getValue().getChildren()) {
          if (c instanceof PsiLanguageInjectionHost) {
            InjectedLanguageManager.getInstance(c.getProject()).enumerate(
              c, (injectedPsi, places) -> {
                if (injectedPsi instanceof JSFile) injectedFile[0] = (JSFile)injectedPsi;
              }
            );
          }
        }
        if (injectedFile[0] != null) element = injectedFile[0];
      }
    }
    return element;
  }
}
