/*
 * Checks how TypeScriptCompositeImportsResolverImpl combines several TypeScriptFileImportsResolver
 * instances. For a direct file it asks only those that also implement
 * JSDirectFileReferenceResolver and picks an answer by how complete and how long it is. For a
 * module it takes the first non-null answer in list order. The resolver stubs return fixed
 * results, so only the choosing rule is exercised.
 */
package com.intellij.lang.typescript.tsconfig

import com.intellij.lang.javascript.config.JSDirectFileReferenceResolver
import com.intellij.lang.javascript.frameworks.modules.JSPathResolution
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.search.GlobalSearchScope
import com.intellij.testFramework.LightVirtualFile
import com.intellij.util.Processor
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Test

class TypeScriptCompositeImportsResolverImplTest {
  private val context = LightVirtualFile("main.ts")
  private val a = LightVirtualFile("a.ts")
  private val b = LightVirtualFile("b.ts")

  /**
   * Stub resolver with a fixed module answer whose other members do nothing; it is open so Direct
   * can extend it.
   */
  private open class Resolver(private val module: VirtualFile?) : TypeScriptFileImportsResolver {
    override fun resolveFileModule(moduleName: String, context: VirtualFile): VirtualFile? = module
    override fun processAllFilesInScope(includeScope: GlobalSearchScope, processor: Processor<in VirtualFile?>) {}
    override fun startCaching() {}
    override fun stopCaching() {}
    override fun getExtensionsWithDot(): Array<String> = arrayOf(".ts")
  }

  /**
   * Adds a fixed direct-file answer; its module answer is always null.
   */
  private class Direct(private val resolution: JSPathResolution) : Resolver(null), JSDirectFileReferenceResolver {
    override fun resolveDirectFile(moduleName: String, contextFile: VirtualFile): JSPathResolution = resolution
  }

  /**
   * False as the second argument makes a partial chain, unlike the true used for the full chains
   * below.
   */
  private fun partial(vararg files: VirtualFile) = JSPathResolution(files.toList(), false, false)

  @Test
  fun `the first full chain wins, else the longest partial one, the earlier on a tie`() {
    val full = JSPathResolution(listOf(b), true, false)
    val resolvers = listOf(Resolver(a), Direct(partial(a, b)), Direct(full), Direct(JSPathResolution(listOf(a), true, false)))
    // Resolver(a) gives no direct answer, and the two-file partial chain loses to the full ones.
    // Of the two full chains, the earlier one, holding b, is returned.
    assertSame(full, TypeScriptCompositeImportsResolverImpl(resolvers).resolveDirectFile("./m", context))

    val first = partial(a, b)
    // With no full chain, the lengths are 1, 2 and 2, so the first two-file chain wins the tie by
    // coming earlier.
    assertSame(first, TypeScriptCompositeImportsResolverImpl(listOf(Direct(partial(a)), Direct(first), Direct(partial(b, a))))
      .resolveDirectFile("./m", context))
    // With no direct resolver at all, the shared EMPTY resolution comes back.
    assertSame(JSPathResolution.EMPTY, TypeScriptCompositeImportsResolverImpl(listOf(Resolver(a))).resolveDirectFile("./m", context))
  }

  @Test
  fun `a module is the first that a resolver finds`() {
    val composite = TypeScriptCompositeImportsResolverImpl(listOf(Resolver(null), Resolver(b), Resolver(a)))
    // Resolver(null) is passed over, and b comes before a.
    assertEquals(b, composite.resolveFileModule("./m", context))
  }
}
