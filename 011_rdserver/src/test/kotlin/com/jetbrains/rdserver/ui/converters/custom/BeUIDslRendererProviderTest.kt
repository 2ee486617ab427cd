/*
 * Checks that the list-cell renderer the provider gives is not a BeUIDslListRowRenderer.
 */
package com.jetbrains.rdserver.ui.converters.custom

import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Test

class BeUIDslRendererProviderTest {
  @Test
  fun theLocalClientGetsThePlainRenderer() {
    assertFalse(BeUIDslRendererProvider().getLcrRenderer<String> { } is BeUIDslListRowRenderer)
  }
}
