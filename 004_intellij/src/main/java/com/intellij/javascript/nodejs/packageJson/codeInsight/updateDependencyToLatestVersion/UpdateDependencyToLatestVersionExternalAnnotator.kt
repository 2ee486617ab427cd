/*
 * Flags package.json dependencies whose installed version is older than the npm registry's
 * latest-tagged version, as weak warnings. collectInformation gathers the installed versions.
 * doAnnotate compares them with registry data inside a cancellable blocking coroutine, and apply
 * annotates the matching dependency values. A poller in the project service's scope links the
 * progress indicator's cancellation to that coroutine and stops when it ends. The inspection
 * shares the companion's single annotator instance.
 */
package com.intellij.javascript.nodejs.packageJson.codeInsight.updateDependencyToLatestVersion

import com.intellij.javascript.nodejs.PackageJsonData
import com.intellij.javascript.nodejs.npm.registry.NpmRegistryService
import com.intellij.javascript.nodejs.packageJson.NodeInstalledPackageFinder
import com.intellij.json.psi.JsonFile
import com.intellij.lang.annotation.AnnotationHolder
import com.intellij.lang.annotation.ExternalAnnotator
import com.intellij.lang.annotation.HighlightSeverity
import com.intellij.lang.javascript.JavaScriptBundle
import com.intellij.lang.javascript.buildTools.npm.PackageJsonCommonUtil
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.progress.ProcessCanceledException
import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.openapi.progress.ProgressManager
import com.intellij.openapi.progress.runBlockingCancellable
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiFile
import com.intellij.util.text.SemVer

import java.util.concurrent.CancellationException

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal val LOG: Logger = logger<UpdateDependencyToLatestVersionExternalAnnotator>()

/**
 * Polls [indicator] and cancels [job] once the indicator is cancelled; the polling stops when [job] completes.
 */
internal fun cancelJobOnIndicatorCancellation(job: Job, indicator: ProgressIndicator, project: Project) {
  // The poller runs in the project service's scope, not in the job's context, so it keeps checking
  // the indicator while the job works; it wakes every 10 ms.
  val launchJob = project.service<InternalServiceWithCoroutineScope>().coroutineScope.launch {
    while (!indicator.isCanceled) {
      delay(10)
    }
    try {
      indicator.checkCanceled()
    }
    catch (pce: ProcessCanceledException) {
      job.cancel(pce as CancellationException)
    }
  }
  // Stops the poller once the job finishes in any way; otherwise it would keep polling an
  // indicator that may never be cancelled.
  job.invokeOnCompletion { launchJob.cancel() }
}

/** The dependencies of a package.json with the versions installed for them. */
internal class InputDependencies(val project: Project, val packageJson: VirtualFile, val installedVersions: Map<String, SemVer>)

/** The project-lived scope that the outdated-dependency check runs its pollers in. */
@Service(Service.Level.PROJECT)
internal class InternalServiceWithCoroutineScope(val coroutineScope: CoroutineScope)

/**
 * Marks each dependency of a package.json whose installed version is older than the version that the npm registry
 * tags latest.
 */
internal class UpdateDependencyToLatestVersionExternalAnnotator : ExternalAnnotator<InputDependencies, LatestDependenciesVersions>() {
  override fun collectInformation(file: PsiFile): InputDependencies? {
    // Returning null makes the framework skip the file, as it does for files without a virtual
    // file or that are not package.json.
    val packageJson = file.virtualFile ?: return null
    if (PackageJsonCommonUtil.asPackageJsonFile(file) == null) return null
    val finder = NodeInstalledPackageFinder(file.project, packageJson)
    // Dependencies without an installed package or version are dropped, so they are never flagged;
    // if a name appears twice, toMap keeps the later pair.
    val installed = PackageJsonData.getOrCreate(packageJson).allDependencies.mapNotNull { name ->
      finder.findInstalledPackage(name)?.version?.let { name to it }
    }.toMap()
    return InputDependencies(file.project, packageJson, installed)
  }

  /**
   * The indicator is read here, on the calling thread, and handed to the block, which uses it only
   * inside a non-cancelable section.
   */
  override fun doAnnotate(collectedInfo: InputDependencies): LatestDependenciesVersions? =
    runBlockingCancellable(UpdateDependencyToLatestVersionExternalAnnotatorDoAnnotateResultClosure1x1(
      ProgressManager.getGlobalProgressIndicator(), collectedInfo, this))

  internal suspend fun doAnnotateInternal(collectedInfo: InputDependencies): LatestDependenciesVersions {
    val registry = NpmRegistryService.getInstance(collectedInfo.project)
    val builder = LatestDependenciesVersions.Builder()
    for ((name, installed) in collectedInfo.installedVersions) {
      // A package the registry has no data for, or that has no latest dist-tag, is skipped.
      val latest = registry.getCachedOrFetchPackageVersions(name, collectedInfo.packageJson)?.findVersionByLatestDistTag() ?: continue
      // Only strictly newer versions count: installed 1.2.0 with latest 2.0.0 is added, but 2.0.0
      // with 2.0.0 is not.
      if (latest > installed) {
        builder.add(LatestDependenciesVersions.DependencyInfo(name, installed, latest))
      }
    }
    return builder.build()
  }

  override fun apply(file: PsiFile, annotationResult: LatestDependenciesVersions, holder: AnnotationHolder) {
    val packageJson = file as? JsonFile ?: return
    // Only properties whose name has an entry in the result are annotated; the warning covers the
    // value, or the whole property when it has none.
    for (property in PackageJsonCommonUtil.getAllDependencies(packageJson)) {
      val info = annotationResult.findInfo(property.name) ?: continue
      holder.newAnnotation(HighlightSeverity.WEAK_WARNING,
                           JavaScriptBundle.message("inspection.update.package_json.dependency.message", info.dependencyName,
                                                    info.installedVersion.rawVersion, info.latestVersion.rawVersion))
        .range(property.value ?: property)
        .create()
    }
  }

  companion object {
    /** The instance that the inspection runs. */
    val INSTANCE_FOR_BATCH_INSPECTION: UpdateDependencyToLatestVersionExternalAnnotator = UpdateDependencyToLatestVersionExternalAnnotator()
  }
}
