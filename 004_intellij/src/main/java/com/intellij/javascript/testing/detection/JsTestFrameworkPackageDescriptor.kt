package com.intellij.javascript.testing.detection

import com.intellij.javascript.nodejs.PackageJsonData
import com.intellij.javascript.nodejs.util.NodePackageDescriptor
import com.intellij.lang.javascript.buildTools.npm.PackageJsonUtil
import com.intellij.psi.PsiDirectory
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile

/** The package that a detector's framework comes in. */
class JsTestFrameworkPackageDescriptor(val detector: JsTestFrameworkDetector, val nodePackageDescriptor: NodePackageDescriptor) {
  constructor(detector: JsTestFrameworkDetector, packageName: String) : this(detector, NodePackageDescriptor(packageName))

  /** Whether the package.json declares one of the framework's packages, as a dependency of any kind. */
  fun isFrameworkDeclaredInPackageJson(data: PackageJsonData): Boolean =
    data.containsOneOfDependencyOfAnyType(*nodePackageDescriptor.packageNames.toTypedArray())

  /**
   * Whether a package.json in the element's folder or a folder above it, up to the content root,
   * declares the framework.
   */
  fun isApplicableByPackage(element: PsiElement): Boolean {
    // A directory is its own starting point; any other element starts from its file. An element
    // with no virtual file is never applicable.
    val file = (element as? PsiDirectory)?.virtualFile ?: (element as? PsiFile ?: element.containingFile)?.virtualFile ?: return false
    // The callback gives null to keep walking up. The first true stops the walk, and a walk that
    // finds none gives false.
    return PackageJsonUtil.processUpPackageJsonFilesAndFindFirst(element.project, file) { packageJson ->
      if (isFrameworkDeclaredInPackageJson(PackageJsonData.getOrCreate(packageJson))) true else null
    } == true
  }
}
