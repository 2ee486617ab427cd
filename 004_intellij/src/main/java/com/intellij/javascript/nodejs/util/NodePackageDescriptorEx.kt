/*
 * Tests a pair of include and exclude NodePackageDescriptors against the dependencies declared in
 * a package.json. A match needs some include name declared and no exclude name declared. Each name
 * may carry a companion package from getDependencyByPackageName, which must also be declared, in
 * any section. The secondary constructors default exclude to an empty descriptor, which never
 * excludes.
 */
package com.intellij.javascript.nodejs.util

import com.intellij.javascript.nodejs.PackageJsonData
import com.intellij.javascript.nodejs.PackageJsonDependency
import org.jetbrains.annotations.ApiStatus

@ApiStatus.Internal
class NodePackageDescriptorEx(val include: NodePackageDescriptor,
                              val exclude: NodePackageDescriptor) {

  constructor(include: NodePackageDescriptor, excludeNames: List<String> = listOf())
    : this(include, NodePackageDescriptor(excludeNames))

  constructor(includeNames: List<String>, excludeNames: List<String> = listOf())
    : this(NodePackageDescriptor(includeNames), NodePackageDescriptor(excludeNames))

  constructor(includeName: String)
    : this(listOf(includeName))

  fun isDeclaredInPackageJson(packageJson: PackageJsonData, dependencyType: PackageJsonDependency? = null): Boolean {
    if (dependencyType == null) {
      return isAnyPackageDeclared(packageJson, include) && !isAnyPackageDeclared(packageJson, exclude)
    }
    // With a section given, the names must appear in that section, but their companions may sit in
    // any section.
    return isAnyPackageDeclaredAsDependencyType(packageJson, include, dependencyType)
           && !isAnyPackageDeclaredAsDependencyType(packageJson, exclude, dependencyType)
  }

  private fun isAnyPackageDeclaredAsDependencyType(packageJsonData: PackageJsonData,
                                                   pkgDescriptor: NodePackageDescriptor,
                                                   dependencyType: PackageJsonDependency): Boolean {
    val dependenciesOfType = packageJsonData.allDependencyEntries.values.mapNotNull { dep ->
      if (dep.dependencyType === dependencyType) dep.name else null
    }.toSet()
    // Returns early when the package.json has no entries of the requested type.
    if (dependenciesOfType.isEmpty()) return false

    for (packageName in pkgDescriptor.packageNames) {
      if (dependenciesOfType.contains(packageName)) {
        val dependency = pkgDescriptor.getDependencyByPackageName(packageName)
        if (dependency == null || packageJsonData.isDependencyOfAnyType(dependency)) {
          return true
        }
      }
    }
    return false
  }

  private fun isAnyPackageDeclared(packageJsonData: PackageJsonData,
                                   pkgDescriptor: NodePackageDescriptor): Boolean {
    // A name whose companion is missing does not end the search; later names are still tried.
    // Example: for names a and b, with a declared but lacking its companion and b declared with no
    // companion, the result is true.
    for (packageName in pkgDescriptor.packageNames) {
      if (packageJsonData.isDependencyOfAnyType(packageName)) {
        val dependency = pkgDescriptor.getDependencyByPackageName(packageName)
        if (dependency == null || packageJsonData.isDependencyOfAnyType(dependency)) {
          return true
        }
      }
    }
    return false
  }
}
