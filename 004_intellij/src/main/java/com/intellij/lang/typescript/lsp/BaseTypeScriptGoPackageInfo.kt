package com.intellij.lang.typescript.lsp

import com.intellij.openapi.vfs.VirtualFile
import com.intellij.util.text.SemVer

/**
 * Base type with no members declared here.
 */
abstract class BaseTypeScriptGoPackageInfo

/** A typescript-go package with its service folder and binary. */
internal class TypeScriptGoPackageInfo(
  val kind: TypeScriptGoPackageKind,
  val packageDir: VirtualFile,
  val serviceDir: VirtualFile,
  val binaryExecutable: VirtualFile,
  val version: SemVer?,
) : BaseTypeScriptGoPackageInfo()

/** A typescript-go package found without its binary (not built or not installed yet). */
internal class TypeScriptGoIncompletePackageInfo(val kind: TypeScriptGoPackageKind, val packageDir: VirtualFile) : BaseTypeScriptGoPackageInfo()
