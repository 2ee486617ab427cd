// Stand-in for the host platform: the remote UI DSL, building a plain tree of model controls.
package com.jetbrains.rd.ui.bedsl.dsl

import com.jetbrains.ide.model.uiautomation.BeControl
import com.jetbrains.ide.model.uiautomation.BeFontStyle
import com.jetbrains.ide.model.uiautomation.BeScrollbarPolicy
import com.jetbrains.ide.model.uiautomation.BeSizingType
import com.jetbrains.rd.ui.bedsl.dsl.util.ValidationCheckResult
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.Property
import com.jetbrains.rd.util.reactive.IPropertyView

class VerticalGridBuilder {
  val rows = ArrayList<BeControl>()

  fun row(content: () -> BeControl) {
    rows.add(content())
  }
}

class SpanGridBuilder {
  val rows = ArrayList<MutableList<BeControl>>()

  fun newRowChild(horizontalSize: BeSizingType, verticalSize: BeSizingType = BeSizingType.Fit, content: () -> BeControl) {
    rows.add(mutableListOf(content()))
  }

  fun existingRowChild(horizontalSize: BeSizingType, content: () -> BeControl) {
    rows.last().add(content())
  }
}

class BeLabel(val text: IPropertyView<String>) : BeControl()

class BeTextBox(val text: Property<String>) : BeControl() {
  val validationRules = ArrayList<(String) -> ValidationCheckResult>()
}

class BeCheckbox(val text: String, val checked: Property<Boolean?>) : BeControl()

class BeCombobox<T>(val selected: Property<T>, val items: List<BeControl>) : BeControl()

fun verticalGrid(build: VerticalGridBuilder.() -> Unit): BeControl = BeControl(VerticalGridBuilder().apply(build).rows)

fun verticalGrid(id: String, build: SpanGridBuilder.() -> Unit): BeControl =
  BeControl(SpanGridBuilder().apply(build).rows.map { BeControl(it) })

fun scrollablePanel(policy: BeScrollbarPolicy, content: () -> BeControl): BeControl = BeControl(listOf(content()))

fun label(text: String): BeControl = BeLabel(Property(text))

fun label(text: IPropertyView<String>, lifetime: Lifetime): BeControl = BeLabel(text)

fun textBox(text: Property<String>, lifetime: Lifetime): BeControl = BeTextBox(text)

fun checkbox(text: String, checked: Property<Boolean?>, lifetime: Lifetime): BeControl = BeCheckbox(text, checked)

fun <T> combobox(selected: Property<T>, lifetime: Lifetime, items: List<T>, render: (T) -> BeControl): BeControl =
  BeCombobox(selected, items.map(render))

fun withCustomTextStyle(control: BeControl, fontType: BeFontStyle): BeControl = control.also { it.fontStyle = fontType }

fun <T : BeControl> T.withMargin(left: Int, top: Int = 0, right: Int = 0, bottom: Int = 0): T =
  also { it.margin = listOf(left, top, right, bottom) }

fun <T : BeControl> T.withMinSize(size: Int): T = also { it.minSize = size }

fun <T : BeControl> T.withMaxSize(size: Int): T = also { it.maxSize = size }

fun <T : BeControl> T.withValidationRule(lifetime: Lifetime, rule: (String) -> ValidationCheckResult): T =
  also { (it as? BeTextBox)?.validationRules?.add(rule) }

/** A combo box of [items] drawn by [render], showing [selected]; [onSelected] hears the item that the client picks. */
fun <T> combobox(lifetime: Lifetime, items: List<T>, selected: T, id: String, onSelected: (T) -> Unit, render: (T) -> BeControl): com.jetbrains.ide.model.uiautomation.BeComboBox =
  com.jetbrains.ide.model.uiautomation.BeComboBox(items.map(render), items.indexOf(selected)).also { box ->
    box.selectedIndex.change.advise(lifetime) { index -> items.getOrNull(index)?.let(onSelected) }
  }

fun <T : BeControl> T.withBorder(border: com.jetbrains.ide.model.uiautomation.BeBorder): T = also { it.border = border }

/** The text that a popup's title shows. */
val CharSequence.text: String get() = toString()

fun <T : BeControl> T.withMargin(margin: com.jetbrains.ide.model.uiautomation.BeMargin): T = also { it.margins = margin }

fun <T : BeControl> T.withPreferredSize(width: Int, height: Int): T = also { it.preferredSize = width to height }

fun <T : BeControl> T.withMinSize(width: Int, height: Int): T = also { it.minimumSize = width to height }

fun <T : BeControl> T.withMaxSize(width: Int, height: Int): T = also { it.maximumSize = width to height }
