// Stand-in for the host platform: declarative inlay-hint providers (the codeInsight.declarativeInlayProvider
// extensions, each for a language under a provider id) and the collectors they make for a file.
package com.intellij.codeInsight.hints.declarative

import com.intellij.lang.Language
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import launcher.Host

interface InlayHintsProvider {
  /** The collector of [file]'s hints shown in [editor], or null when the provider has none for it. */
  fun createCollector(file: PsiFile, editor: Editor): InlayHintsCollector?
}

interface InlayHintsCollector {
  /** The options of the provider that an action at the caret of [editor] may turn on or off. */
  fun getOptionsToToggle(project: Project, editor: Editor, file: PsiFile): Set<String> = emptySet()
}

/** Is given each element of the file in turn. */
interface SharedBypassCollector : InlayHintsCollector {
  fun collectFromElement(element: PsiElement, sink: InlayTreeSink)
}

/** Walks the file itself. */
interface OwnBypassCollector : InlayHintsCollector {
  fun collectHintsForFile(file: PsiFile, sink: InlayTreeSink)
}

object InlayHintsProviderFactory {
  /** The provider registered under [providerId] for [language] or a language it is a dialect of, or null. */
  fun getProvider(language: Language, providerId: String): InlayHintsProvider? =
    Host.extensions["com.intellij.codeInsight.declarativeInlayProvider"].orEmpty().firstOrNull {
      val served = it.attributes["language"]?.let(Language::findLanguageByID)
      it.attributes["providerId"] == providerId && served != null && language.isKindOf(served)
    }?.instance as? InlayHintsProvider
}
