/*
 * Supplies package-name completion for package.json. A prefix is cut from the element text up to
 * the caret, with quotes stripped. Matches come first from the popular-packages list, and any
 * slots left are filled from the npm registry. Registry results skip names that were already given
 * and are streamed to the consumer. The registry search needs a global progress indicator, and
 * inside a read action it runs under that indicator's cancellation checks.
 */
package com.intellij.javascript.nodejs.packageJson.codeInsight

import com.intellij.codeInsight.completion.CompletionParameters
import com.intellij.javascript.nodejs.npm.registry.NpmRegistryService
import com.intellij.javascript.nodejs.packageJson.NodePackageBasicInfo
import com.intellij.javascript.nodejs.packageJson.codeInsight.popularPackages.PopularNodePackagesProvider
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.application.ex.ApplicationUtil
import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.openapi.progress.ProgressManager
import com.intellij.openapi.progress.runBlockingCancellable
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Condition
import com.intellij.openapi.util.text.StringUtil
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiElement
import java.io.IOException
import java.util.concurrent.Callable
import java.util.concurrent.CancellationException
import java.util.function.Consumer
import java.util.function.Predicate
import kotlin.math.max
import kotlin.math.min

object PackageJsonCompletionUtil {

  @JvmStatic
  fun searchPackagesByPrefix(
    project: Project,
    contextFileOrDir: VirtualFile,
    prefix: String,
    limit: Int,
    filter: Predicate<NodePackageBasicInfo>,
    consumer: Consumer<NodePackageBasicInfo>,
  ) {
    val popularPackages=
      PopularNodePackagesProvider.getInstance().findByPrefix(prefix, limit, filter)
    popularPackages.forEach(consumer)
    // The registry fills only the slots left after the popular matches: a limit of 10 with 4
    // popular hits asks the registry for 6, while a limit the popular list already meets gives 0
    // and stops here.
    val fromRegistry = max(0, limit - popularPackages.size)
    if (fromRegistry <= 0 || prefix.isBlank()) return
    val indicator = ProgressManager.getGlobalProgressIndicator()
    // Without an indicator, completion returns only the popular results already given to the
    // consumer.
    if (indicator == null) {
      PackageJsonCompletionContributor.LOG.info("Aborted completing '$prefix*' packages without ProgressIndicator")
      return
    }
    // Names go into a set so the registry filter below can drop packages that were already
    // reported.
    val popularPackageNames = popularPackages.asSequence().map { it.name }.toSet()
    indicator.executeWithoutReadAction {
      // skip packages already reported from the popular packages list
      searchPackagesByPrefixInRegistry(project, contextFileOrDir, prefix, fromRegistry, Condition {
        it.name !in popularPackageNames && filter.test(it)
      }, consumer)
    }
  }

  private fun searchPackagesByPrefixInRegistry(
    project: Project,
    contextFileOrDir: VirtualFile,
    prefix: String,
    limit: Int,
    filter: Condition<NodePackageBasicInfo>,
    consumer: Consumer<NodePackageBasicInfo>,
  ) {
    try {
      val flow = NpmRegistryService.getInstance(project).findPackages(NpmRegistryService.namePrefixSearch(prefix), limit,
                                                                              contextFileOrDir, filter)
      // Blocks the calling thread until the flow ends, handing each package to the consumer as it
      // arrives.
      runBlockingCancellable {
        flow.collect { consumer.accept(it) }
      }
    }
    catch (e: CancellationException) {
      PackageJsonCompletionContributor.LOG.info("Fetching '$prefix*' packages from registry cancelled")
      // Rethrown so the cancellation reaches the caller instead of ending quietly like an I/O
      // failure.
      throw e
    }
    catch (e: IOException) {
      // In unit tests, network failures surface as errors; otherwise they are only logged, and
      // completion keeps whatever was already delivered.
      if (ApplicationManager.getApplication().isUnitTestMode) throw RuntimeException(e)
      PackageJsonCompletionContributor.LOG.info("Cannot fetch '$prefix*' packages from registry", e)
    }
  }

  // Inside a read action, runs the action with cancellation checks against the indicator
  private fun <T> ProgressIndicator.executeWithoutReadAction(action: () -> T): T {
    return if (ApplicationManager.getApplication().isReadAccessAllowed) {
      ApplicationUtil.runWithCheckCanceled(Callable { action() }, this)
    } else action()
  }

  @JvmStatic
  fun findPrefix(parameters: CompletionParameters, element: PsiElement): String {
    val name = element.text
    // Clamped to the text length in case the caret offset lies past the element's end; e.g. a
    // quoted "lodash" starting at 10 with the caret at 14 gives 4 chars: the string "lod, still
    // carrying its opening quote.
    val prefixLength = min(name.length, parameters.offset - element.textRange.startOffset)
    val barePrefix = name.substring(0, prefixLength)
    return barePrefix.unquote('"').unquote('\'')
  }

  private fun String.unquote(quotationChar: Char): String {
    // unquoteString handles a string quoted at both ends, and removePrefix also drops a lone
    // opening quote, so "lod becomes lod.
    return StringUtil.unquoteString(this, quotationChar).removePrefix(quotationChar.toString())
  }
}
