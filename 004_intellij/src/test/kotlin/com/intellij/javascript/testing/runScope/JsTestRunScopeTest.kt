/*
 * Checks how JsTestRunScope is saved, validated and edited. The first test writes a suite scope to
 * XML and reads it back, then corrupts the stored kind and clears required fields to check the
 * fallback and the validation errors. The second resets the scope editor from scopes of several
 * kinds and expects each to come back unchanged.
 */
package com.intellij.javascript.testing.runScope

import com.intellij.execution.configurations.RuntimeConfigurationError
import org.jdom.Element
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertThrows
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.io.File

class JsTestRunScopeTest {
  @Test
  fun `a scope is kept in XML with the fields of its kind, and a kind that can't be read is all tests`(@TempDir dir: File) {
    val spec = File(dir, "a.spec.ts").apply { writeText("") }
    val suite = JsTestRunScope.Builder(JsTestRunScopeKind.SUITE, testDirectoryPath = dir.path, testFilePath = spec.path,
                                       testNames = listOf("outer", "inner")).build()
    val element = Element("run-scope").also { suite.writeExternal(it) }

    // readExternal returns the normalized scope, in which fields a suite does not use are not
    // kept. That is why the directory path reads back empty.
    assertEquals(suite.normalize(), JsTestRunScope.readExternal(element))
    assertEquals("", JsTestRunScope.readExternal(element).testDirectoryPath)
    // A suite with an existing file and names passes validation without throwing.
    suite.validateForRunConfiguration(false)

    // The kind is stored as the value attribute of a scope-kind child. An unknown name falls back
    // to ALL instead of failing.
    element.getChild("scope-kind").setAttribute("value", "EVERYTHING")
    assertEquals(JsTestRunScopeKind.ALL, JsTestRunScope.readExternal(element).kind)

    assertThrows(RuntimeConfigurationError::class.java) {
      // A suite without test names is rejected.
      suite.builder().testNames(emptyList()).build().validateForRunConfiguration(false)
    }
    assertThrows(RuntimeConfigurationError::class.java) {
      // The directory path 'tests' is relative and does not exist, and it fails validation.
      JsTestRunScope.Builder(JsTestRunScopeKind.DIRECTORY, testDirectoryPath = "tests").build().validateForRunConfiguration(false)
    }
  }

  @Test
  fun `the scope editor gives back the scope of each kind it was reset from, and all tests before a kind is chosen`() {
    // This project proxy returns null for every call.
    val project = java.lang.reflect.Proxy.newProxyInstance(javaClass.classLoader, arrayOf(com.intellij.openapi.project.Project::class.java)) { _, _, _ -> null }
      as com.intellij.openapi.project.Project
    // A fresh editor reports ALL before any reset.
    val editor = JsTestRunScopeComponent(project, 80, true)
    assertEquals(JsTestRunScopeKind.ALL, editor.scope.kind)

    // The list includes a scope built with the builder's defaults.
    val scopes = listOf(
      JsTestRunScope.Builder(JsTestRunScopeKind.TEST, testFilePath = "/p/a.spec.ts", testNames = listOf("outer", "adds")).build(),
      JsTestRunScope.Builder(JsTestRunScopeKind.DIRECTORY, testDirectoryPath = "/p/tests").build(),
      JsTestRunScope.Builder(JsTestRunScopeKind.SUITE, testFilePath = "/p/a.spec.ts", testNames = listOf("outer")).build(),
      JsTestRunScope.Builder().build(),
    )
    for (scope in scopes) {
      editor.resetEditorFrom(scope)
      // The comparison covers the whole scope, so any field the editor drops or adds makes it
      // fail.
      assertEquals(scope, editor.scope)
    }
  }
}
