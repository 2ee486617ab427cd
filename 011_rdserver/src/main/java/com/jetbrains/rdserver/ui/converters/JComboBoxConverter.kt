/*
 * Converts a Swing JComboBox into a remote UI control model and keeps the two in sync. Editable
 * combos become a BeEditorComboBox built around the Swing editor component, and other combos
 * become a BeComboBox. Each item is drawn through the combo's own cell renderer and turned into a
 * model with toBeModel. Selection changes made on the model are written back to the Swing combo
 * between the beforeModelChange and afterModelChange hooks. Client-property names and values are
 * read through a companion string table that is decoded on first use and then cached.
 */
package com.jetbrains.rdserver.ui.converters

import com.jetbrains.ide.model.uiautomation.BeComboBox
import com.jetbrains.ide.model.uiautomation.BeControl
import com.jetbrains.ide.model.uiautomation.BeControlWithValidationOnProperty
import com.jetbrains.ide.model.uiautomation.BeEditorComboBox
import com.jetbrains.ide.model.uiautomation.BeEmptyBorder
import com.jetbrains.ide.model.uiautomation.ValidationResult
import com.jetbrains.ide.model.uiautomation.ValidationStates
import com.jetbrains.ide.model.uiautomation.ValidationStyle
import com.jetbrains.rd.ui.bedsl.dsl.combobox
import com.jetbrains.rd.ui.bedsl.dsl.withBorder
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rdserver.ui.converters.utils.ComponentPropertiesTrackerUtil
import javax.swing.JComboBox
import javax.swing.JList

/**
 * Converter registered per JComboBox item type T; it holds no state of its own beyond the shared
 * companion string table.
 */
class JComboBoxConverter<T> : RdConverter<JComboBox<T>> {
  override fun convert(
    component: JComboBox<T>,
    trackOptions: TrackOptions,
    lifetime: Lifetime,
  ): BeControl {
    // Key shared by every table lookup in convert; decryptString combines it with the first
    // argument to pick the table index.
    val key = 22813518547667L.toInt()

    // The editable flag is read once, so toggling it on the Swing side later does not swap the
    // model type.
    val resultModel: BeControlWithValidationOnProperty = if (!component.isEditable) {
      getNonEditable(component, lifetime, trackOptions)
    } else {
      getEditable(component, lifetime, trackOptions)
    }

    resultModel.enabled.set(component.isEnabled) // Initial enabled state

    // Runs after the enabled flag is set, so default tracking starts from the current Swing state.
    ComponentPropertiesTrackerUtil.trackComponentDefaultProperties(
      component,
      trackOptions,
      resultModel,
      lifetime,
    )

    ComponentPropertiesTrackerUtil.trackComponentNamedProperty<String?>(
      component,
      decryptString(1347731969, 1347726699, key),
      trackOptions,
      lifetime,
    ) {
      val valueKey = 42896683654873L.toInt()
      // Only two exact string values map to error or warning, and null maps to passed; any other
      // value returns early and leaves the previous validation result in place.
      when (it) {
        decryptString(1449711119, -1449690928, valueKey) -> {
          resultModel.validationResult.set(ValidationResult(ValidationStates.validationError))
        }
        decryptString(1449711104, -1449709977, valueKey) -> {
          resultModel.validationResult.set(ValidationResult(ValidationStates.validationWarning))
        }
        null -> {
          resultModel.validationResult.set(ValidationResult(ValidationStates.validationPassed))
        }
        else -> return@trackComponentNamedProperty
      }
    }

    // Only a Boolean true client property adds the empty border; a missing value or any other
    // value returns the model as is.
    return if (component.getClientProperty(decryptString(1347731974, 1347724030, key)) == true) {
      resultModel.withBorder(BeEmptyBorder())
    } else {
      resultModel
    }
  }

  /**
   * Items are rendered once, here; this path adds no list-data listener, so later changes to the
   * Swing list model are not reflected in values.
   */
  private fun getEditable(component: JComboBox<T>, lifetime: Lifetime, trackOptions: TrackOptions): BeEditorComboBox {
    fun convertEditableItems(): List<BeControl> = convertItems(component) { it, i ->
      val itemComponent = component.renderer.getListCellRendererComponent(JList(), it, i, false, false)
      toBeModel(itemComponent!!, TrackOptions(trackOptions.session, false), lifetime)
    }

    val items = convertEditableItems()

    // The editor component gets the combo's full trackOptions, unlike the items, so it is tracked
    // like any standalone component.
    val editor = component.editor.editorComponent
    val editorModel = toBeModel(editor, trackOptions, lifetime)

    return BeEditorComboBox(editorModel).apply {
      values.addAll(items)
      validationStyle.set(ValidationStyle.Border)
      // Unlike the non-editable path, this write-back does not check modelChangeTrack.
      selectedIndex.change.advise(lifetime) { selectedIndex ->
        trackOptions.beforeModelChange?.invoke()
        component.selectedIndex = selectedIndex
        trackOptions.afterModelChange?.invoke()
      }
    }
  }

  /**
   * Initial selection falls back in order: the item at selectedIndex, then the first item, then
   * the renderer's output for a null value at index 0. For example, selectedIndex -1 with three
   * items gives getOrNull(-1) = null, so the first item is chosen.
   */
  private fun getNonEditable(component: JComboBox<T>, lifetime: Lifetime, trackOptions: TrackOptions): BeComboBox {
    val items = convertNonEditableItems(component, trackOptions, lifetime)

    val prop = combobox(
      lifetime,
      items,
      items.getOrNull(component.selectedIndex)
        ?: items.firstOrNull()
        ?: toBeModel(component.renderer.getListCellRendererComponent(JList(), null, 0, false, false), trackOptions, lifetime),
      "",
      {
        // Writes go to the provider's combo when it returns a JComboBox, otherwise to this one;
        // indexOf returns -1 for an unknown item, which clears the Swing selection.
        if (trackOptions.modelChangeTrack) {
          trackOptions.beforeModelChange?.invoke()
          (trackOptions.modelChangeComponentProvider?.invoke() as? JComboBox<*> ?: component).selectedIndex = items.indexOf(it)
          trackOptions.afterModelChange?.invoke()
        }
      },
      { it }
    )

    if (trackOptions.componentChangeTrack) {
      // bracketIfAlive adds the listener only while the lifetime is alive and removes it when the
      // lifetime ends.
      val listener = JComboBoxConverterGetNonEditableDataListenerClosure(prop, this, component, trackOptions, lifetime)

      lifetime.bracketIfAlive(
        { component.model.addListDataListener(listener) },
        { component.model.removeListDataListener(listener) }
      )
    }

    return prop
  }

  internal fun convertNonEditableItems(
    component: JComboBox<T>,
    trackOptions: TrackOptions,
    lifetime: Lifetime,
  ): List<BeControl> = convertItems(component) { it, i ->
    val itemComponent = component.renderer.getListCellRendererComponent(JList(), it, i, false, false)
    // Each item gets its own TrackOptions with the same session and false as the second argument,
    // separate from the combo's options.
    toBeModel(itemComponent!!, TrackOptions(trackOptions.session, false), lifetime)
  }

  /**
   * Maps indices 0 until size in order, so an empty list model yields an empty list.
   */
  private fun <R> convertItems(component: JComboBox<T>, itemConverter: (T, Int) -> R): List<R> =
    (0 until component.model.size).map { i ->
      itemConverter(component.model.getElementAt(i), i)
    }

  companion object {
    /**
     * Filled by init with 11 entries that are still encoded.
     */
    private val encryptedStrings: Array<String?>
    /**
     * Cache of the same size; a slot stays null until decryptString first decodes that index.
     */
    private val decryptedStrings: Array<String?>

    // Per-string seed, picked by the low byte of the first encoded char
    private val seedTable = intArrayOf(
      222, 165, 7, 192, 81, 63, 84, 93, 117, 1,
      244, 39, 4, 226, 236, 109, 74, 2, 118, 139,
      191, 151, 149, 48, 124, 100, 198, 80, 123, 243,
      207, 72, 110, 68, 0, 210, 194, 19, 58, 145,
      114, 159, 107, 37, 91, 141, 235, 240, 228, 56,
      116, 180, 190, 12, 62, 251, 170, 229, 201, 21,
      115, 202, 50, 49, 94, 70, 47, 161, 219, 119,
      82, 121, 178, 163, 23, 254, 157, 238, 20, 160,
      242, 61, 172, 186, 77, 227, 200, 59, 173, 46,
      24, 232, 103, 92, 3, 35, 211, 79, 182, 130,
      89, 73, 33, 177, 9, 153, 122, 127, 85, 215,
      171, 249, 225, 8, 22, 220, 233, 99, 42, 231,
      54, 255, 10, 247, 252, 241, 168, 221, 246, 98,
      14, 230, 102, 148, 86, 71, 174, 137, 131, 164,
      205, 136, 57, 188, 212, 55, 36, 120, 76, 203,
      185, 126, 28, 32, 218, 97, 209, 26, 248, 60,
      104, 41, 6, 253, 44, 90, 125, 206, 133, 196,
      34, 129, 27, 43, 17, 208, 106, 224, 135, 38,
      223, 83, 193, 95, 250, 53, 11, 199, 162, 29,
      204, 87, 237, 183, 239, 155, 169, 217, 96, 176,
      234, 156, 138, 197, 175, 13, 108, 105, 45, 140,
      111, 78, 144, 154, 69, 5, 15, 25, 16, 147,
      51, 189, 158, 213, 101, 181, 150, 214, 166, 52,
      67, 30, 146, 184, 142, 179, 128, 75, 113, 216,
      88, 65, 245, 167, 143, 132, 112, 187, 18, 40,
      31, 195, 134, 152, 64, 66,
    )

    // Unpacks the string table from two length-prefixed data blocks
    init {
      val strings = arrayOfNulls<String>(11)
      var count = 0
      var data = ""
      var dataLength = data.length
      // '\t'.code is 9, the length of the first chunk; each later length is read from the char
      // that precedes its chunk.
      var chunkLength = '\t'.code
      var position = -1
      var partKey = 32
      var lastPart = false
      while (true) {
        position++
        val chars = data.substring(position, position + chunkLength).toCharArray()
        var i = 0
        do {
          // The mask cycles through seven values by position, combined with the current part's
          // key.
          val mask = when (i % 7) {
            0 -> 82
            1 -> 98
            2 -> 94
            3 -> 6
            4 -> 115
            5 -> 100
            else -> 66
          }
          chars[i] = (chars[i].code xor (partKey xor mask)).toChar()
          i++
        } while (i < chars.size)
        strings[count++] = String(chars).intern()
        position += chunkLength
        // A length char remains, so the loop reads the next chunk from the same block.
        if (position < dataLength) {
          chunkLength = data[position].code
          continue
        }
        if (lastPart) {
          break
        }
        // Switches to the second block, with its own key and a first chunk length of 2; after that
        // block is used up, lastPart ends the loop.
        data = ""
        dataLength = data.length
        chunkLength = '\u0002'.code
        position = -1
        partKey = 114
        lastPart = true
      }
      encryptedStrings = strings
      decryptedStrings = arrayOfNulls(11)
    }

    // Decodes a table entry on first use and caches the result
    private fun decryptString(first: Int, second: Int, key: Int): String {
      // Only the low 16 bits choose the slot, so the index must fall within the 11 entries.
      val index = (first xor key xor 0xffff88d1.toInt()) and 0xffff
      if (decryptedStrings[index] == null) {
        val chars = encryptedStrings[index]!!.toCharArray()
        // The low byte of the first encoded char selects the seed, keeping the seedTable index
        // within 0..255.
        val seed = seedTable[chars[0].code and 0xff]
        val mixed = second xor key
        // Subtraction wraps into 0..255; for example, a low byte of 10 with seed 20 gives -10 +
        // 256 = 246.
        var evenKey = (mixed and 0xff) - seed
        if (evenKey < 0) {
          evenKey += 256
        }
        var oddKey = ((mixed and 0xffff) ushr 8) - seed
        if (oddKey < 0) {
          oddKey += 256
        }
        // Even and odd positions use separate rolling keys. After each char, its key is rotated
        // right by 3 within 8 bits and XORed with the decoded char, so each char depends on the
        // previous char of the same parity.
        for (i in chars.indices) {
          if (i % 2 == 0) {
            chars[i] = (chars[i].code xor evenKey).toChar()
            evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[i].code) and 0xff
          } else {
            chars[i] = (chars[i].code xor oddKey).toChar()
            oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[i].code) and 0xff
          }
        }
        // Later calls with the same index return this cached value without decoding again.
        decryptedStrings[index] = String(chars).intern()
      }
      return decryptedStrings[index]!!
    }
  }
}
