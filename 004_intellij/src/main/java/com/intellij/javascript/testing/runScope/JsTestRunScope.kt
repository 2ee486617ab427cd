/*
 * Describes one test-run scope as a kind plus a directory path, a test file path and a list of
 * test names, and only some of these fields matter for each kind. Instances are made through
 * Builder, and builder() turns an existing scope back into one. writeExternal and readExternal
 * store and load only the fields the kind uses. validateForRunConfiguration checks those fields,
 * and normalize clears the fields the kind ignores. equals and hashCode compare paths after
 * converting them to '/' separators.
 */
package com.intellij.javascript.testing.runScope

import com.intellij.execution.configurations.RuntimeConfigurationError
import com.intellij.execution.util.ProgramParametersConfigurator
import com.intellij.javascript.testing.JsTestConfigurationUtil
import com.intellij.javascript.testing.runScope.JsTestRunScopeKind.*
import com.intellij.lang.javascript.JavaScriptBundle
import com.intellij.openapi.util.JDOMExternalizerUtil
import com.intellij.openapi.util.io.FileUtil
import org.jdom.Element
import java.util.Collections

/**
 * Represents scope of a test run.
 *
 * Objects are immutable.
 *
 * @see JsTestRunScopeKind
 */
class JsTestRunScope private constructor(builder: Builder) {

  val kind: JsTestRunScopeKind = builder.kind
  val testDirectoryPath: String = builder.testDirectoryPath
  val testFilePath: String = builder.testFilePath
  /**
   * Wraps the builder's list in a read-only view without copying it, so this property cannot be
   * changed through this object.
   */
  val testNames: List<String> = builder.testNames.let(Collections::unmodifiableList)

  /**
   * Returns a builder prefilled with this scope's values, so a caller can change one field and
   * build a new scope while this one stays the same.
   */
  fun builder(): Builder =
    Builder(kind, testDirectoryPath, testFilePath, testNames)

  /**
   * Example
   *
   * ```xml
   * <run-scope>
   *   <scope-kind value="DIRECTORY" />
   *   <test-directory value="/path/to/directory" />
   *   <test-file value="/path/to/test-file" />
   *   <test-names>
   *     <test-name value="suite or test name 1" />
   *     <test-name value="suite or test name 2" />
   *     ...
   *     <test-name value="suite or test name N" />
   *   </test-names>
   * </run-scope>
   * ```
   */
  fun writeExternal(element: Element) {
    // The kind is always written, and then only the tags that kind uses. For example, a TEST_FILE
    // scope writes scope-kind and test-file but no directory or names. Paths are stored with '/'
    // separators whatever the OS.
    JsTestConfigurationUtil.writeValue(element, TAG_SCOPE_KIND, kind.name)
    if (kind == DIRECTORY) {
      JsTestConfigurationUtil.writeValue(element, TAG_TEST_DIRECTORY, FileUtil.toSystemIndependentName(testDirectoryPath))
    }
    if (kind == TEST_FILE || kind == SUITE || kind == TEST) {
      JsTestConfigurationUtil.writeValue(element, TAG_TEST_FILE, FileUtil.toSystemIndependentName(testFilePath))
    }
    if (kind == SUITE || kind == TEST) {
      // SUITE and TEST always get a test-names element, which is left empty when there are no
      // names; readTestNames then reads it back as an empty list.
      val testNamesElement = Element(TAG_TEST_NAMES)
      if (testNames.isNotEmpty()) {
        JDOMExternalizerUtil.addChildrenWithValueAttribute(testNamesElement, TAG_TEST_NAME, testNames)
      }
      element.addContent(testNamesElement)
    }
  }

  /**
   * Mutable and defaults to ALL with empty paths and no names. Each setter returns the builder for
   * chaining, and the properties can also be assigned directly, as readExternal and normalize do.
   */
  class Builder constructor(var kind: JsTestRunScopeKind = ALL,
                            var testDirectoryPath: String = "",
                            var testFilePath: String = "",
                            var testNames: List<String> = emptyList()) {

    fun kind(kind: JsTestRunScopeKind) = apply { this.kind = kind }

    fun testDirectoryPath(testDirectoryPath: String) = apply { this.testDirectoryPath = testDirectoryPath }

    fun testFilePath(testFilePath: String) = apply { this.testFilePath = testFilePath }

    fun testNames(testNames: List<String>) = apply { this.testNames = testNames }

    fun build(): JsTestRunScope {
      return JsTestRunScope(this)
    }
  }

  /**
   * Throws RuntimeConfigurationError when a field needed by the kind is invalid; ALL is never
   * checked.
   */
  fun validateForRunConfiguration(expandMacrosInTestFilePath: Boolean) {
    if (kind == DIRECTORY) {
      JsTestConfigurationUtil.validatePath(true, "test directory", testDirectoryPath)
    }
    else if (kind == TEST_FILE || kind == SUITE || kind == TEST) {
      if (!expandMacrosInTestFilePath || testFilePath == ProgramParametersConfigurator.expandMacros(testFilePath)) {
        // The test file path is validated only when it contains no macros,
        // because a path with macros can't be validated.
        JsTestConfigurationUtil.validatePath(false, "test file", testFilePath)
      }
      // A SUITE or TEST scope with an empty name list is rejected, each with its own message.
      if (kind == SUITE && testNames.isEmpty()) {
        throw RuntimeConfigurationError(JavaScriptBundle.message("dialog.message.unspecified.suite.name"))
      }
      if (kind == TEST && testNames.isEmpty()) {
        throw RuntimeConfigurationError(JavaScriptBundle.message("dialog.message.unspecified.test.name"))
      }
    }
  }

  /**
   * Returns a scope that keeps only the fields its kind uses. For example, DIRECTORY with
   * testFilePath "a.js" becomes DIRECTORY with the same directory and an empty file path. When
   * nothing would change, the same instance is returned.
   */
  fun normalize(): JsTestRunScope {
    if (isNormalized()) return this
    val builder = Builder().also { it.kind = kind }
    when (kind) {
      ALL -> Unit
      DIRECTORY -> builder.testDirectoryPath = testDirectoryPath
      TEST_FILE -> builder.testFilePath = testFilePath
      TEST, SUITE -> {
        builder.testFilePath = testFilePath
        builder.testNames = testNames
      }
    }
    return builder.build()
  }

  /**
   * True when every field the kind ignores is empty. TEST and SUITE use both the file path and the
   * names, so only the directory path is checked for them.
   */
  private fun isNormalized(): Boolean {
    return when (kind) {
      ALL -> testDirectoryPath.isEmpty() && testFilePath.isEmpty() && testNames.isEmpty()
      DIRECTORY -> testFilePath.isEmpty() && testNames.isEmpty()
      TEST_FILE -> testDirectoryPath.isEmpty() && testNames.isEmpty()
      TEST, SUITE -> testDirectoryPath.isEmpty()
    }
  }

  /**
   * Paths are compared after separator conversion, so "a\b" and "a/b" count as equal.
   */
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (javaClass != other?.javaClass) return false
    other as JsTestRunScope
    return kind == other.kind &&
           FileUtil.toSystemIndependentName(testDirectoryPath) == FileUtil.toSystemIndependentName(other.testDirectoryPath) &&
           FileUtil.toSystemIndependentName(testFilePath) == FileUtil.toSystemIndependentName(other.testFilePath) &&
           testNames == other.testNames
  }

  /**
   * Uses the same path conversion as equals, so scopes that are equal also have equal hashes.
   */
  override fun hashCode(): Int {
    var hash = kind.hashCode()
    hash = 31 * hash + FileUtil.toSystemIndependentName(testDirectoryPath).hashCode()
    hash = 31 * hash + FileUtil.toSystemIndependentName(testFilePath).hashCode()
    hash = 31 * hash + testNames.hashCode()
    return hash
  }

  override fun toString(): String {
    return "($kind, testDirectoryPath='$testDirectoryPath', testFilePath='$testFilePath', testNames=$testNames)"
  }

  companion object {
    private const val TAG_SCOPE_KIND = "scope-kind"
    private const val TAG_TEST_DIRECTORY = "test-directory"
    private const val TAG_TEST_FILE = "test-file"
    private const val TAG_TEST_NAMES = "test-names"
    private const val TAG_TEST_NAME = "test-name"

    /**
     * Mirrors writeExternal by reading the kind first and then only that kind's tags. A missing
     * path tag becomes "".
     */
    @JvmStatic
    fun readExternal(element: Element): JsTestRunScope {
      val builder = Builder()
      val scopeKind = readScopeKind(element).also { builder.kind = it }
      if (scopeKind == DIRECTORY) {
        builder.testDirectoryPath = JsTestConfigurationUtil.readValue(element, TAG_TEST_DIRECTORY) ?: ""
      }
      if (scopeKind == TEST_FILE || scopeKind == SUITE || scopeKind == TEST) {
        builder.testFilePath = JsTestConfigurationUtil.readValue(element, TAG_TEST_FILE) ?: ""
      }
      if (scopeKind == SUITE || scopeKind == TEST) {
        builder.testNames = readTestNames(element)
      }
      return builder.build()
    }

    /**
     * A missing scope-kind, or a value that valueOf cannot match to a constant (it throws), falls
     * back to ALL.
     */
    private fun readScopeKind(element: Element): JsTestRunScopeKind =
      JsTestConfigurationUtil.readValue(element, TAG_SCOPE_KIND)
        ?.let { scopeKindStr ->
          try {
            JsTestRunScopeKind.valueOf(scopeKindStr)
          }
          catch (ignored: Exception) {
            null
          }
        }
        ?: ALL

    private fun readTestNames(parent: Element): List<String> {
      // With no test-names element, the result is an empty list rather than an error.
      val child = parent.getChild(TAG_TEST_NAMES) ?: return emptyList()
      return JDOMExternalizerUtil.getChildrenValueAttributes(child, TAG_TEST_NAME)
    }
  }
}
