package com.intellij.lang.javascript.boilerplate

import com.intellij.javascript.nodejs.interpreter.local.NodeJsLocalInterpreter
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class NpxPackageDescriptorTest {
  @Test
  fun `an npx generator runs its package at the latest version unless one is given`() {
    // The generator names one package and its command, without a version.
    val descriptor = NpxPackageDescriptor(listOf("create-vue"), listOf(NpxPackageDescriptor.NpxCommand("@vue/cli", "vue")))
    val node = NodeJsLocalInterpreter("node")
    fun arguments(path: String) = (descriptor.createPackage(path) as NpxPackageDescriptor.NpxNodePackage).blockingGetArguments(node)

    // this node is newer than 15, so its npx is told to install without asking
    assertEquals(listOf("--yes", "--package", "@vue/cli@latest", "vue", "create", "app"), arguments("npx --package @vue/cli vue create app"))
    // An explicit version is kept as given and no --package is added.
    assertEquals(listOf("--yes", "@scope/create-app@^2", "my-app"), arguments("npx @scope/create-app@^2 my-app"))
    // an npx path without a command is no valid package
    assertEquals("Invalid npx command", descriptor.createPackage("npx ").getErrorMessage("create-vue"))
  }
}
