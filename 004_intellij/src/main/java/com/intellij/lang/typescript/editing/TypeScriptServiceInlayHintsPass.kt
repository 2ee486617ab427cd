/*
 * Schedules TypeScript inlay hint rendering for an editor whose file at least one JS language
 * service provider treats as a highlighting candidate. The pass does nothing itself:
 * doCollectInformation hands a RenderHintsRequest to the project's
 * TypeScriptServiceInlayHintsService, and doApplyInformationToEditor is empty. In test mode the
 * pass blocks until the request reaches Done. Otherwise it enqueues the request with a delay that
 * grows with the document's line count.
 */
package com.intellij.lang.typescript.editing

import com.intellij.codeHighlighting.TextEditorHighlightingPass
import com.intellij.lang.javascript.DialectDetector
import com.intellij.lang.javascript.service.JSLanguageServiceProvider
import com.intellij.lang.typescript.editing.TypeScriptServiceInlayHintsService.RenderHintsRequest
import com.intellij.lang.typescript.editing.TypeScriptServiceInlayHintsService.RenderHintsRequestState
import com.intellij.openapi.components.service
import com.intellij.openapi.editor.Document
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.registry.Registry
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiManager
import java.util.concurrent.TimeoutException
import kotlin.math.min

class TypeScriptServiceInlayHintsPass(
    val project: Project,
    document: Document,
    val editor: Editor,
) : TextEditorHighlightingPass(project, document) {
    override fun doCollectInformation(progress: ProgressIndicator) {
        val file = editor.virtualFile ?: return
        if (isInlayHintPassCandidate(file)) {
            if (TypeScriptServiceInlayHintsService.testHints) {
                // In tests, wait synchronously until the hints have been rendered
                val request = RenderHintsRequest(editor.virtualFile!!, 0, true)
                project.service<TypeScriptServiceInlayHintsService>().enqueueRenderHints(request)
                val startTime = System.currentTimeMillis()
                // Polls the shared request state once per millisecond. checkCanceled lets the
                // highlighting pass be cancelled mid-wait, and after 20000 ms a TimeoutException
                // ends the wait.
                while (true) {
                    progress.checkCanceled()
                    Thread.sleep(1)
                    if (System.currentTimeMillis() - startTime > 20000L) {
                        throw TimeoutException("Inlay hints rendering exceeded timeout 20s")
                    }
                    if (request.state == RenderHintsRequestState.Done) {
                        break
                    }
                }
            } else {
                val service = project.getService(TypeScriptServiceInlayHintsService::class.java)
                // The request returns at once; rendering happens later in the service after the
                // computed delay.
                service.enqueueRenderHints(RenderHintsRequest(editor.virtualFile!!, getDelay(file, editor.document)))
            }
        }
    }

    private fun isInlayHintPassCandidate(file: VirtualFile): Boolean {
        return JSLanguageServiceProvider.getProviders(project).any { it.isHighlightingCandidate(file) }
    }

    /**
     * Delay is base + lineCount × perThousand / 1000, capped at the registry maximum. For example,
     * base 100, perThousand 50 and 3000 lines give 100 + 150000 / 1000 = 250 ms, unless the
     * maximum is lower. JSX files read their own per-thousand key. The product is taken in Long,
     * and a file with no PSI gets the base delay alone.
     */
    private fun getDelay(file: VirtualFile, document: Document): Int {
        val baseDelay = Registry.intValue("typescript.service.provideInlayHints.passDelayMs")
        return PsiManager.getInstance(project).findFile(file)?.let {
            val perThousandLinesDelay = if (DialectDetector.isJSX(it)) {
                Registry.intValue("typescript.service.provideInlayHints.additionalPassDelayPer1000LinesMs.jsx")
            } else {
                Registry.intValue("typescript.service.provideInlayHints.additionalPassDelayPer1000LinesMs")
            }
            min(
                Registry.intValue("typescript.service.provideInlayHints.maxPassDelayMs").toLong(),
                baseDelay + document.lineCount * perThousandLinesDelay.toLong() / 1000
            ).toInt()
        } ?: baseDelay
    }

    override fun doApplyInformationToEditor() {
    }
}
