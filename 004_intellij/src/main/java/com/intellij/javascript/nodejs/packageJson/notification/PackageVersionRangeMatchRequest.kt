/*
 * Holds one dependency comparison: the package name, the range declared for it, the version to
 * compare, and the package.json it belongs to.
 */
package com.intellij.javascript.nodejs.packageJson.notification

import com.intellij.openapi.vfs.VirtualFile

internal data class PackageVersionRangeMatchRequest(val packageName: String,
                                                    val versionRange: String,
                                                    val version: String,
                                                    val packageJson: VirtualFile)
