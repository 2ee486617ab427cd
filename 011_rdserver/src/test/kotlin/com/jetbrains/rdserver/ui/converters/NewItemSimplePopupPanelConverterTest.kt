/*
 * Checks that NewItemSimplePopupPanelConverter turns a NewItemSimplePopupPanel into a BeTextBox
 * for its text field, or into a placeholder label when the panel has no field. The text box takes
 * the field's text and the inner-border validation style, and it has an Enter shortcut that runs
 * the panel's apply action until the lifetime ends.
 */
package com.jetbrains.rdserver.ui.converters

import com.intellij.ide.ui.newItemPopup.NewItemSimplePopupPanel
import com.intellij.openapi.actionSystem.CommonShortcuts
import com.jetbrains.ide.model.uiautomation.BeTextBox
import com.jetbrains.ide.model.uiautomation.ValidationStyle
import com.jetbrains.rd.ui.bedsl.dsl.BeLabel
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import com.jetbrains.rdserver.ui.converters.custom.NewItemSimplePopupPanelConverter
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import javax.swing.JLabel
import javax.swing.JPanel
import javax.swing.JTextField

class NewItemSimplePopupPanelConverterTest {
  @Test
  fun theNameFieldAppliesOnEnterAndAPanelWithoutOneShowsThePlaceholder() {
    val applied = ArrayList<String>()
    val panel = NewItemSimplePopupPanel().apply {
      add(JLabel("Name"))
      // The field sits inside a nested panel, so the converter must find it below the top level.
      add(JPanel().apply { add(JTextField("Foo")) })
      setApplyAction { applied.add("apply") }
    }
    val lifetime = LifetimeDefinition()
    val field = NewItemSimplePopupPanelConverter().convert(panel, TrackOptions(null), lifetime) as BeTextBox
    assertEquals("Foo", field.text.value)
    assertEquals(ValidationStyle.InnerBorder, field.validationStyle.value)
    // single fails unless exactly one shortcut is the Enter shortcut object itself, and invoking
    // its handler stands in for pressing Enter.
    field.customShortcuts.single { it.first === CommonShortcuts.ENTER }.second()
    assertEquals(listOf("apply"), applied)
    // Ending the lifetime removes the shortcut, leaving none.
    lifetime.terminate()
    assertEquals(0, field.customShortcuts.size)

    val empty = NewItemSimplePopupPanelConverter().convert(NewItemSimplePopupPanel(), TrackOptions(null), LifetimeDefinition()) as BeLabel
    assertEquals("New item name", empty.text.value)
  }
}
