/*
 * Maps a directory path to a description of a TypeScript Go server package. It checks the
 * directory and up to two ancestors for one of four layouts: a local `typescript-go` clone, an
 * `@typescript/native-preview` package, a platform-specific preview package, or the embedded
 * target directory. Each match yields either complete info (service dir plus binary) or incomplete
 * info (package found, binary missing). Results are cached per path string. One global
 * three-second throttle allows at most one revalidation per interval, across all paths; it drops
 * stale or incomplete entries and recomputes them once.
 */
package com.intellij.lang.typescript.lsp

import com.intellij.javascript.nodejs.PackageJsonData
import com.intellij.javascript.nodejs.library.yarn.pnp.YarnPnpNodePackage
import com.intellij.javascript.nodejs.packages.NodePackageLinkResolver
import com.intellij.openapi.util.registry.Registry
import com.intellij.openapi.vfs.StandardFileSystems
import com.intellij.openapi.vfs.VfsUtil
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.openapi.vfs.VirtualFileUtil
import com.intellij.util.containers.CollectionFactory
import java.nio.file.Paths
import java.util.concurrent.atomic.AtomicLong
import kotlin.time.DurationUnit
import kotlin.time.toDuration

/**
 * The value is a list of zero or one entries, so a "nothing found" result is cached too;
 * `computeIfAbsent` cannot store a null value.
 */
private val myCache = CollectionFactory.createConcurrentSoftMap<String, List<BaseTypeScriptGoPackageInfo>>()
/**
 * This timestamp is shared by every key, so the throttle limits revalidations in total, not per
 * path.
 */
private val myLastRefresh = AtomicLong(System.nanoTime())
private val myRefreshIntervalNanos = 3.toDuration(DurationUnit.SECONDS).inWholeNanoseconds

private const val tsGoPackageName: String = "typescript-go"
private const val nativePreviewPackageName = "@typescript/native-preview"
private const val nativePreviewPlatformSpecificPackageNamePrefix = "@typescript/native-preview-"
private const val nativePreviewPlatformSpecificDirNamePrefix = "native-preview-"
private const val builtLocalDirName = "built/local"

internal fun getTypeScriptGoPackageInfo(dirInsidePackageCandidate: String): TypeScriptGoPackageInfo? {
  if (!isTypeScriptGoEnabled()) return null
  // Incomplete info is treated as "not found" here.
  return getTsGoPackageInfoCached(dirInsidePackageCandidate) as? TypeScriptGoPackageInfo
}

internal fun isNotBuiltTypeScriptGoLocal(dirInsidePackageCandidate: String): Boolean {
  if (!isTypeScriptGoEnabled()) return false
  val info = getTsGoPackageInfoCached(dirInsidePackageCandidate)
  // True only when a `typescript-go` clone was found but has no usable built binary.
  return (info as? TypeScriptGoIncompletePackageInfo)?.kind == TypeScriptGoPackageKind.LocallyClonedAndBuilt
}

internal fun isTypeScriptGoEnabled(): Boolean {
  return Registry.`is`("typescript.ts-go.enabled")
}

/**
 * Recursive calls pass `refreshAllowed = false`, so one revalidation recomputes at most once and
 * cannot loop.
 */
private fun getTsGoPackageInfoCached(dirInsidePackageCandidate: String, refreshAllowed: Boolean = true): BaseTypeScriptGoPackageInfo? {
  // check if yarn pnp name
  if (YarnPnpNodePackage.isYarnName(dirInsidePackageCandidate)) return null
  val info = myCache.computeIfAbsent(dirInsidePackageCandidate) {
    listOfNotNull(getTsGoPackageInfoImpl(dirInsidePackageCandidate))
  }.firstOrNull()
  fun needToTriggerDownload() = Paths.get(dirInsidePackageCandidate) == TypeScriptGoEmbeddedService.get().getEmbeddedTSGoTargetPath()

  // A cached null stays cached for ordinary paths. The embedded target path is the exception: it
  // keeps being rechecked, because its binary may appear after a download.
  fun needToRefresh() = (info != null || needToTriggerDownload())
  if (!refreshAllowed || !needToRefresh()) return info
  val myLastRefreshValue = myLastRefresh.get()
  val now = System.nanoTime()
  // `compareAndSet` lets only one caller claim each interval. Example: with the last refresh at 0
  // s, a call at 2 s is skipped; at 3.5 s, one thread moves the stamp to 3.5 s and revalidates.
  if (now - myLastRefreshValue >= myRefreshIntervalNanos && myLastRefresh.compareAndSet(myLastRefreshValue, now)) {
    // A complete entry is recomputed only if its service dir or binary has become invalid.
    if (info == null || info is TypeScriptGoPackageInfo && (!info.serviceDir.isValid || !info.binaryExecutable.isValid)) {
      myCache.remove(dirInsidePackageCandidate)
      return getTsGoPackageInfoCached(dirInsidePackageCandidate, false)
    }
    else if (info is TypeScriptGoIncompletePackageInfo) {
      // Requests a VFS refresh of the package directory so that build output added later can be
      // found, then recomputes the entry.
      VfsUtil.markDirtyAndRefresh(true, false, true, info.packageDir)
      myCache.remove(dirInsidePackageCandidate)
      return getTsGoPackageInfoCached(dirInsidePackageCandidate, false)
    }
  }
  return info
}

private fun getTsGoPackageInfoImpl(dirInsidePackageCandidate: String): BaseTypeScriptGoPackageInfo? {
  // Paths outside the local file system give null.
  val packageDirCandidate = StandardFileSystems.local().findFileByPath(dirInsidePackageCandidate) ?: return null
  return invokeOnFileAndSeveralAncestors(packageDirCandidate) {
    // Detectors run in this order for each directory, nearest directory first; the first non-null
    // result wins.
    getTsGoLocalInfo(it) ?: getLocalPreviewInfoInfoFromPackageDir(it) ?:
    getLocalPreviewInfoFromPlatformSpecificPackageDir(it) ?: getJetBrainsForkInfo(it)
  }
}

private fun getTsGoLocalInfo(packageDirCandidate: VirtualFile): BaseTypeScriptGoPackageInfo? {
  val packageJsonData = getPackageJsonDataInDir(packageDirCandidate)
  // local check
  if (packageJsonData?.name != tsGoPackageName) return null
  var builtDir = VirtualFileUtil.findFileOrDirectory(packageDirCandidate, builtLocalDirName)
  if (builtDir == null || !builtDir.isDirectory) {
    // A clone without `built/local` still counts as a match, so the search stops here rather than
    // climbing further.
    return TypeScriptGoIncompletePackageInfo(TypeScriptGoPackageKind.LocallyClonedAndBuilt, packageDirCandidate)
  }
  val binaryExecutable = getBinaryExecutable(builtDir)
  if (binaryExecutable == null) {
    return TypeScriptGoIncompletePackageInfo(TypeScriptGoPackageKind.LocallyClonedAndBuilt, packageDirCandidate)
  }
  return TypeScriptGoPackageInfo(
    TypeScriptGoPackageKind.LocallyClonedAndBuilt,
    packageDirCandidate, builtDir, binaryExecutable,
    packageJsonData.version
  )
}

private fun getLocalPreviewInfoInfoFromPackageDir(
  packageDirCandidate: VirtualFile,
): BaseTypeScriptGoPackageInfo? {
  val packageJsonData = getPackageJsonDataInDir(packageDirCandidate)
  if (packageJsonData?.name == nativePreviewPackageName) {
    val typescriptDirCandidate = packageDirCandidate.parent
    // Looks for platform packages that sit beside this one, for example in the same scope folder.
    // If none is found, it resolves a linked package to its real location and searches beside that
    // instead.
    val nativePackageInfo = findNativePackageInfo(typescriptDirCandidate) ?: NodePackageLinkResolver.resolve(packageDirCandidate).parent?.let { findNativePackageInfo(it) }
    return if (nativePackageInfo is TypeScriptGoPackageInfo) {
      TypeScriptGoPackageInfo(
        TypeScriptGoPackageKind.NativePreviewPackage, packageDirCandidate, nativePackageInfo.serviceDir, nativePackageInfo.binaryExecutable,
        packageJsonData.version
      )
    }
    else {
      // Reached when no platform package was found or the one found lacks a binary.
      TypeScriptGoIncompletePackageInfo(TypeScriptGoPackageKind.NativePreviewPackage, packageDirCandidate)
    }
  }

  return null
}

private fun getLocalPreviewInfoFromPlatformSpecificPackageDir(
  platformPackageDirCandidate: VirtualFile,
): BaseTypeScriptGoPackageInfo? {
  val packageJsonData = getPackageJsonDataInDir(platformPackageDirCandidate)
  if (packageJsonData?.name?.startsWith(nativePreviewPlatformSpecificPackageNamePrefix) == true) {
    // The binary is expected inside `lib`; a platform package without it is reported as
    // incomplete.
    val libDir = platformPackageDirCandidate.findChild("lib")
    if (libDir != null && libDir.isDirectory) {
      val binaryExecutable = getBinaryExecutable(libDir)
      if (binaryExecutable == null) {
        return TypeScriptGoIncompletePackageInfo(TypeScriptGoPackageKind.NativePreviewPackage, platformPackageDirCandidate)
      }
      return TypeScriptGoPackageInfo(
        TypeScriptGoPackageKind.NativePreviewPackage, platformPackageDirCandidate, libDir, binaryExecutable, packageJsonData.version
      )
    }
    return TypeScriptGoIncompletePackageInfo(TypeScriptGoPackageKind.NativePreviewPackage, platformPackageDirCandidate)
  }
  return null
}

private fun getJetBrainsForkInfo(dirCandidate: VirtualFile): TypeScriptGoPackageInfo? {
  // Only the embedded target directory itself qualifies. The binary sits directly in it, and no
  // version is known.
  if (dirCandidate.toNioPath() == TypeScriptGoEmbeddedService.get().getEmbeddedTSGoTargetPath()) {
    getBinaryExecutable(dirCandidate)?.let { binaryExecutable ->
      return TypeScriptGoPackageInfo(
        TypeScriptGoPackageKind.JetBrainsFork,
        dirCandidate, dirCandidate, binaryExecutable, null
      )
    }
  }
  return null
}

/**
 * Example: starting at /a/b/c, the callback tries c, then b, then a, and stops early at the
 * file-system root.
 */
private fun <T> invokeOnFileAndSeveralAncestors(initial: VirtualFile, cb: (VirtualFile) -> T?): T? {
  var itersLeft = 3
  var currentDir: VirtualFile? = initial
  while (currentDir != null && itersLeft > 0) {
    currentDir.let(cb)?.let {
      return it
    }
    currentDir = currentDir.parent
    --itersLeft
  }
  return null
}

private fun getPackageJsonDataInDir(dir: VirtualFile): PackageJsonData? {
  val packageJson = dir.findChild("package.json")
  if (packageJson != null && VirtualFileUtil.isFile(packageJson)) {
    return PackageJsonData.getOrCreate(packageJson)
  }
  return null
}

/**
 * Null when platform or arch is unknown; in that case no sibling directory is preferred.
 */
private val expectedPlatformSpecificDirName: String? =
  tsGoPlatform?.let { platform -> tsGoArch?.let { arch -> "$nativePreviewPlatformSpecificDirNamePrefix$platform-$arch" } }

private fun findNativePackageInfo(typescriptDirCandidate: VirtualFile?): BaseTypeScriptGoPackageInfo? {
  return typescriptDirCandidate?.children
    ?.asSequence()
    ?.map { it.canonicalFile ?: it }
    ?.sortedByDescending { it.name == expectedPlatformSpecificDirName }
    ?.firstNotNullOfOrNull { if (it.isDirectory && it.name.startsWith(nativePreviewPlatformSpecificDirNamePrefix)) getLocalPreviewInfoFromPlatformSpecificPackageDir(it) else {null} }
}
