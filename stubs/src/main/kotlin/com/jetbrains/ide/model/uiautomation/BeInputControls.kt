// Stand-in for the host platform: the input controls of the remote UI model (borders, validation, combo boxes, text
// boxes and tree grids), as plain values that nothing draws.
package com.jetbrains.ide.model.uiautomation

import com.jetbrains.rd.util.reactive.Property

open class BeBorder

class BeEmptyBorder : BeBorder()

data class ValidationResult(val state: ValidationStates)

enum class ValidationStyle { Border, InnerBorder }

open class BeControlWithValidationOnProperty(children: List<BeControl> = emptyList()) : BeControl(children) {
  val validationResult: Property<ValidationResult> = Property(ValidationResult(ValidationStates.validationPassed))
  val validationStyle: Property<ValidationStyle> = Property(ValidationStyle.Border)
}

/** A combo box whose items are controls; the client picks one by its index. */
class BeComboBox(items: List<BeControl>, selectedIndex: Int) : BeControlWithValidationOnProperty() {
  val values: MutableList<BeControl> = ArrayList(items)
  val selectedIndex: Property<Int> = Property(selectedIndex)
}

/** A combo box whose selected item the client can edit in [editor]. */
class BeEditorComboBox(val editor: BeControl) : BeControlWithValidationOnProperty(listOf(editor)) {
  val values: MutableList<BeControl> = ArrayList()
  val selectedIndex: Property<Int> = Property(-1)
}

class BeTextBox(val text: Property<String>) : BeControlWithValidationOnProperty()

enum class BeScrollSettings { AUTOSCROLL_TO_SELECTION }

class BeTreeGridConfiguration {
  val autoScroll: Property<BeScrollSettings?> = Property(null)
}

class BeTreeGridLine(children: List<BeControl> = emptyList()) : BeControl(children) {
  val isSelected: Property<Boolean> = Property(false)
}

/** A tree of lines under a root that the client does not show. */
class BeTreeGrid(val fakeRoot: BeTreeGridLine) : BeControl(listOf(fakeRoot)) {
  val configuration: BeTreeGridConfiguration = BeTreeGridConfiguration()
}
