package com.intellij.javascript.nodejs.util

/**
 * A value that holds for a context whose package.json declares, or whose node_modules holds, a package that
 * [packageDescriptorEx] describes.
 */
class NodePackageDependentValue<T>(val value: T, val packageDescriptorEx: NodePackageDescriptorEx)
