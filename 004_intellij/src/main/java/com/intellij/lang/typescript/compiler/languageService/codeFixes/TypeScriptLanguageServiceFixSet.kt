/*
 * Keeps a fixed set of quick-fix slots for one TypeScript diagnostic and fills them with code
 * fixes from the language service. Each slot's Runnable calls refresh with its own index. refresh
 * checks that the file is still valid, then uses a cached getCodeFixes response or calculates a
 * new one. Slot 0 does most of the work: it clears all slots and shows a loading marker. Response
 * bodies are mapped onto the slots by position.
 */
package com.intellij.lang.typescript.compiler.languageService.codeFixes

import com.intellij.lang.javascript.service.JSLanguageServiceFileCommandCache
import com.intellij.lang.javascript.service.JSLanguageServiceUtil
import com.intellij.lang.javascript.service.protocol.JSLanguageServiceAnswer
import com.intellij.lang.javascript.service.protocol.LocalFilePath
import com.intellij.lang.typescript.compiler.TypeScriptCompilerConfigUtil
import com.intellij.lang.typescript.compiler.languageService.TypeScriptLanguageServiceAnnotationResult
import com.intellij.lang.typescript.compiler.languageService.TypeScriptServiceExtension
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.TypeScriptGetCodeFixes
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.TypeScriptGetCodeFixesRequestArgs
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.response.TypeScriptGetCodeFixesResponse
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.progress.runBlockingCancellable
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.TextRange
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiManager
import kotlinx.coroutines.withTimeoutOrNull

class TypeScriptLanguageServiceFixSet(
  private val myProject: Project,
  internal val myFixProvider: JSLanguageServiceFileCommandCache,
  private val myVirtualFile: VirtualFile,
  private val myResult: TypeScriptLanguageServiceAnnotationResult,
  limitedRanges: List<TextRange>?
) {
  /**
   * Holds exactly MAX_QUICK_FIXES slots, and the list never changes after init.
   */
  val fixes: List<TypeScriptLanguageServiceFix>

  init {
    val fixList = ArrayList<TypeScriptLanguageServiceFix>(MAX_QUICK_FIXES)

    // Reformatting is on only if every registered extension agrees. With no extensions, `all`
    // yields true.
    val shouldReformatAfterFix = TypeScriptServiceExtension.EP_NAME.extensionList.all { it.shouldReformatAfterFix(myResult) }
    for (i in 0..<MAX_QUICK_FIXES) {
      // Each Runnable captures its loop index, so refresh knows which slot asked.
      fixList.add(TypeScriptLanguageServiceFix(Runnable { refresh(i) }, i, limitedRanges, shouldReformatAfterFix))
    }

    fixes = fixList
  }

  private fun refresh(index: Int) {
    // Read access is required because the PSI lookup and cache reads below need it.
    ApplicationManager.getApplication().assertReadAccessAllowed()
    if (myProject.isDisposed) return

    // For an invalid file or a missing PSI file, every slot is emptied.
    if (!myVirtualFile.isValid) {
      for (fix in fixes) {
        fix.update(null)
      }
      return
    }

    val psiFile = PsiManager.getInstance(myProject).findFile(myVirtualFile)
    if (psiFile == null) {
      for (fix in fixes) {
        fix.update(null)
      }
      return
    }

    val command = this.createCommand()
    // A cached answer updates all slots at once without contacting the service.
    val fixesResponse = myFixProvider.getCachedValue(psiFile, command)
    if (fixesResponse != null) {
      updateState(fixesResponse)
      return
    }

    calcAndUpdateState(psiFile, command, index)
  }

  private fun calcAndUpdateState(psiFile: PsiFile, command: TypeScriptGetCodeFixes, index: Int) {
    // Only slot 0 clears every slot, so refreshes from the other slots do not wipe results it has
    // already shown.
    if (index == 0) {
      for (fix in fixes) {
        fix.update(null)
      }
    }

    val gson = JSLanguageServiceUtil.getGson(myFixProvider.getService())
    // On the dispatch thread outside unit tests, no blocking request is made. Slot 0 re-reads the
    // cache and shows the loading state on a miss, and the other slots return without changing
    // anything.
    val newState = if (ApplicationManager.getApplication().isDispatchThread && !ApplicationManager.getApplication().isUnitTestMode) {
      if (index == 0) {
        val res = myFixProvider.getCachedValue(psiFile, command)
        if (res == null) {
          setLoadingState()
          return
        }
        res
      }
      else return
    }
    else {
      if (index == 0) {
        setLoadingState()
      }

      // Off the dispatch thread, this blocks cancellably for at most the short timeout. A timeout
      // yields null, which leaves the slots as they were.
      runBlockingCancellable {
        withTimeoutOrNull(JSLanguageServiceUtil.getShortTimeout()) {
          myFixProvider.calculateWithCache(
            psiFile, command
          ) { answer: JSLanguageServiceAnswer ->
            if (!answer.isEmpty) return@calculateWithCache gson.fromJson<TypeScriptGetCodeFixesResponse>(
              answer.getElement(), TypeScriptGetCodeFixesResponse::class.java
            )
            else return@calculateWithCache null
          }
        }
      }
    }

    if (newState != null) {
      updateState(newState)
    }
  }

  private fun setLoadingState() {
    for (i in fixes.indices) {
      val fix = fixes[i]
      // Slot 0 shows the LOADING marker and the other slots are hidden.
      fix.update(if (i == 0) TypeScriptLanguageServiceFix.LOADING else null)
    }
  }

  private fun updateState(fixesResponse: TypeScriptGetCodeFixesResponse) {
    // A missing body counts as no fixes, so every slot becomes null.
    val bodies = fixesResponse.body ?: emptyArray()

    for (i in fixes.indices) {
      val fix = fixes[i]
      // For example, with 2 bodies, slots 0 and 1 get states and slots 2 to 4 are cleared. Bodies
      // past the fifth are ignored.
      if (bodies.size > i) {
        val ab = bodies[i]
        fix.update(TypeScriptLanguageServiceFix.State(ab))
      }
      else {
        fix.update(null)
      }
    }
  }

  private fun createCommand(): TypeScriptGetCodeFixes {
    val request = TypeScriptGetCodeFixesRequestArgs()
    request.file = LocalFilePath.create(TypeScriptCompilerConfigUtil.normalizeNameAndPath(myVirtualFile))
    // Every position from the result is shifted up by one, so column 4 is sent as offset 5.
    request.startOffset = myResult.column + 1
    request.startLine = myResult.line + 1
    request.endOffset = myResult.endColumn + 1
    request.endLine = myResult.endLine + 1
    // Fixes are requested only for this diagnostic's single error code.
    request.errorCodes = intArrayOf(myResult.errorCode)

    return TypeScriptGetCodeFixes(request)
  }

  companion object {
    private const val MAX_QUICK_FIXES = 5
  }
}
