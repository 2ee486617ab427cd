/*
 * Pairs a changed file with whether the change altered the VFS structure.
 */
package com.intellij.lang.typescript.compiler

import com.intellij.openapi.vfs.VirtualFile

class UpdateFileInfo(val file: VirtualFile, val isVfsStructureChange: Boolean)
