/*
 * Checks how an entity name template becomes a template string: a selected template chains prefix,
 * underscore, case, pluralize and postfix around className, while an unselected one gives null.
 */
package com.intellij.re.ui.settings

import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Test

class EntityNameTemplateTest {
    @Test
    fun selectedTemplateIsBuiltFromAllItsParts() {
        val template = EntityNameTemplate("Table").apply {
            prefix = "T"
            nameCase = EntityNameTemplate.NameCase.Lower
            isUnderscore = true
            isPluralize = true
            postfix = "s"
        }
        // The dollar sign is escaped so that the expected text holds the literal template and not
        // a Kotlin interpolation.
        assertEquals("T\${className.underscore().toLowerCase().pluralize()}s", template.convertToString())
        assertEquals("Lower case", EntityNameTemplate.NameCase.Lower.toString())
    }

    @Test
    fun unselectedTemplateGivesNoString() {
        val template = EntityNameTemplate("Column").apply { prefix = "f"; isSelected = false }
        assertNull(template.convertToString())
    }
}
