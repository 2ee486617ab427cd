/*
 * Builds a control-center tab for inspecting and tuning a split-mode connection. It shows an
 * enable checkbox with a reset link, ping delay rows, transport and wire state with drop buttons,
 * and editable connection settings. getControl first gets the model from the subclass through
 * getModel inside a lifetime bracket, starts its proxy-state and wire-stats subscriptions, and
 * keeps it in _model until that lifetime ends. Every panel builder reads model, so they work only
 * while getControl's lifetime is alive. Panel expansion flags live in model.componentState; they
 * are read when a panel is created and written back whenever it is toggled.
 */
package com.intellij.platform.split.connection.controlCenterTab

import com.intellij.codeWithMe.ClientId
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.components.BaseState
import com.intellij.openapi.components.StoredProperty
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.NlsSafe
import com.intellij.platform.split.connection.controlCenterTab.property.ConnectionConfigDurationProperty
import com.intellij.platform.split.connection.controlCenterTab.property.ConnectionConfigIntProperty
import com.intellij.platform.split.connection.controlCenterTab.property.ConnectionConfigProperty
import com.jetbrains.ide.model.uiautomation.BeControl
import com.jetbrains.ide.model.uiautomation.BeFontStyle
import com.jetbrains.ide.model.uiautomation.BeLink
import com.jetbrains.ide.model.uiautomation.BeScrollbarPolicy
import com.jetbrains.ide.model.uiautomation.BeSizingType
import com.jetbrains.ide.model.uiautomation.ValidationStates
import com.jetbrains.rd.platform.codeWithMe.PlatformSplitBundle
import com.jetbrains.rd.ui.bedsl.button
import com.jetbrains.rd.ui.bedsl.link
import com.jetbrains.rd.ui.bedsl.dsl.SpanGridBuilder
import com.jetbrains.rd.ui.bedsl.dsl.VerticalGridBuilder
import com.jetbrains.rd.ui.bedsl.dsl.combobox
import com.jetbrains.rd.ui.bedsl.dsl.scrollablePanel
import com.jetbrains.rd.ui.bedsl.dsl.verticalGrid
import com.jetbrains.rd.ui.bedsl.dsl.textBox
import com.jetbrains.rd.ui.bedsl.dsl.withMargin
import com.jetbrains.rd.ui.bedsl.dsl.withMinSize
import com.jetbrains.rd.ui.bedsl.dsl.withMaxSize
import com.jetbrains.rd.ui.bedsl.dsl.label
import com.jetbrains.rd.ui.bedsl.dsl.withCustomTextStyle
import com.jetbrains.rd.ui.bedsl.dsl.checkbox
import com.jetbrains.rd.ui.bedsl.dsl.withValidationRule
import com.jetbrains.rd.ui.bedsl.dsl.util.ValidationCheckResult
import com.jetbrains.rd.ui.bedsl.extensions.inCollapsiblePanel
import com.jetbrains.rd.ui.bedsl.extensions.setVisibility
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.Property
import kotlin.time.DurationUnit
import org.jetbrains.annotations.ApiStatus

/**
 * Subclasses supply the model and the two drop actions; all layout, validation and reset logic is
 * shared here.
 */
@ApiStatus.Internal
abstract class ConnectionConfigInternalWidgetTab : ConnectionConfigInternalWidgetCustomizationSingleSide {
  /**
   * Called once per getControl, inside the bracket opening; the returned model is then subscribed
   * with the same lifetime.
   */
  abstract fun getModel(lifetime: Lifetime, project: Project): ConnectionConfigInternalWidgetModel
  /**
   * Run by the transport panel's button with the project that was passed to getControl.
   */
  abstract fun dropTransport(project: Project)
  /**
   * Run by the wire panel's button with the project that was passed to getControl.
   */
  abstract fun dropWire(project: Project)

  /**
   * Set by getControl's bracket opening and reset to null when that lifetime terminates.
   */
  private var _model: ConnectionConfigInternalWidgetModel? = null
  /**
   * Throws through error() whenever _model is null, which covers access before getControl or after
   * its lifetime has ended.
   */
  protected val model: ConnectionConfigInternalWidgetModel
    get() {
      return _model ?: error(decode(-1721080170 - 7304, 1721080170 + 13962, 20768740766930L.toInt()))
    }

  /**
   * requireReset skips stored properties whose names are in this list, so opening or closing a
   * panel alone never shows the reset link.
   */
  private val propertiesExpandState: Array<String> = arrayOf(
    decode(-79035210 - 7702, 79035210 + 4207, 113120769595508L.toInt()),
    decode(-79035210 - 7701, -79035210 - 20679, 113120769595508L.toInt()),
    decode(-79035210 - 7700, -79035210 - 5564, 113120769595508L.toInt()),
    decode(-79035210 - 7699, -79035210 - 11593, 113120769595508L.toInt())
  )

  /**
   * Looks up the application-level service and delegates to it. If the service is missing, it
   * throws a RuntimeException whose message carries the class name, its class loader and the
   * current ClientId.
   */
  override fun isAvailable(project: Project): Boolean {
    val serviceClass = ConnectionConfigurationWidgetService::class.java
    val service = ApplicationManager.getApplication().run {
      getService(serviceClass)
      ?: throw RuntimeException("${decode(-1577034240 - -56837, 1577034240 - 49171, 112801444070100L.toInt())}${serviceClass.name}" +
                                "${decode(-1577034240 - -56838, -1577034240 - -54509, 112801444070100L.toInt())}${serviceClass.classLoader}" +
                                "${decode(-1577034240 - -56839, 1577034240 - 42347, 112801444070100L.toInt())}${ClientId.currentOrNull})")
    }
    return service.isAvailable()
  }

  override fun getControl(lifetime: Lifetime, project: Project): BeControl {
    // The opening runs only if the lifetime is still alive, and the closing runs when it
    // terminates. Subscriptions are started before _model is published, so panels never see a
    // half-initialized model.
    lifetime.bracketIfAlive(
      {
        val newModel = getModel(lifetime, project)
        newModel.subscribeOnProxyState(lifetime)
        newModel.startWireStatsUpdater(lifetime)
        _model = newModel
      },
      {
        _model = null
      }
    )

    // The three sub-panels are built first so the enabled-state handler can toggle them. They are
    // then placed in a single grid.
    return scrollablePanel(BeScrollbarPolicy.VERTICAL) {
      val enableTogglePanel = verticalGrid {
        enableTogglePanel(lifetime)
      }

      val disabledTextPanel = verticalGrid {
        disabledTextPanel()
      }

      val connectionPanel = verticalGrid {
        pingPanel(lifetime)
        connectionStatePanel(lifetime, project)
        connectionConfigPanel(lifetime)
        addAdditionalPanels(this, lifetime, project)
      }
      // Null and false both count as disabled. For example, null shows the disabled text and hides
      // the connection panel, while true does the reverse, so exactly one of the two is visible.
      model.enabledProperty.advise(lifetime) { enabled ->
        disabledTextPanel.setVisibility(enabled == null || enabled == false)
        connectionPanel.setVisibility(enabled == true)
      }

      // The row order is fixed: toggle, disabled text, then connection details. The margin values
      // are 15, 20, 20, 20.
      verticalGrid {
        row {
          enableTogglePanel
        }
        row {
          disabledTextPanel
        }
        row {
          connectionPanel
        }
      }.withMargin(15, 20, 20, 20)
    }
  }

  // Subclasses may add their own panels below the built-in ones
  open fun addAdditionalPanels(grid: VerticalGridBuilder, lifetime: Lifetime, project: Project) {
  }

  /**
   * Puts the checkbox bound to enabledProperty and the reset link side by side in one row.
   */
  private fun VerticalGridBuilder.enableTogglePanel(lifetime: Lifetime) {
    row {
      verticalGrid(decode(1815843780 - 49247, 1815712710 + 63091, 37531240033704L.toInt())) {
        newRowChild(
          horizontalSize = BeSizingType.Fit,
          verticalSize = BeSizingType.Fit
        ) {
          checkbox(PlatformSplitBundle.message(decode(752997150 - 26242, -752997150 - -53506, 98492942996050L.toInt())), model.enabledProperty, lifetime)
        }
        existingRowChild(
          horizontalSize = BeSizingType.Fit
        ) {
          createResetButton(lifetime)
        }
      }
    }
  }

  /**
   * Returns true only when the service is enabled and at least one stored property outside the
   * expansion flags differs from its default. For example, a changed setting gives true, while a
   * collapsed panel alone gives false.
   */
  private fun requireReset(): Boolean {
    val serviceClass = ConnectionConfigurationWidgetService::class.java
    val service = ApplicationManager.getApplication().run {
      getService(serviceClass)
      ?: throw RuntimeException("${decode(225702540 + 40954, -225702540 + -52512, 73590195399775L.toInt())}${serviceClass.name}" +
                                "${decode(225702540 + 40953, -225833610 - -62211, 73590195399775L.toInt())}${serviceClass.classLoader}" +
                                "${decode(225702540 + 40952, 225833610 - 65204, 73590195399775L.toInt())}${ClientId.currentOrNull})")
    }
    // When the service is disabled, the reset link is always hidden no matter how far the settings
    // differ from their defaults.
    if (!service.isEnabled()) {
      return false
    }
    // Expand/collapse state of the panels does not count as a changed setting
    return !model.componentState.isEqualToDefault(filter = { property ->
      property.name !in propertiesExpandState
    })
  }

  /**
   * With the default filter every stored property is checked. If the filter leaves none, all() on
   * the empty list yields true, so the state counts as default.
   */
  private fun BaseState.isEqualToDefault(filter: (StoredProperty<Any>) -> Boolean = { true }): Boolean {
    val properties = this.__getProperties().filter(filter)
    return properties.all {
      it.isEqualToDefault()
    }
  }

  /**
   * Shown instead of the connection panel while the feature is off; it is indented 27 units.
   */
  private fun VerticalGridBuilder.disabledTextPanel() {
    row {
      label(PlatformSplitBundle.message(decode(249819420 + 38330, -249819420 + -50429, 124257948710943L.toInt()))).withMargin(DISABLED_LABEL_MARGIN_LEFT)
    }
  }

  /**
   * The link calls resetConfiguration. Its visibility is recomputed whenever the enabled flag,
   * either ping delay or any connection setting changes.
   */
  private fun createResetButton(lifetime: Lifetime): BeLink {
    val resetLink = link(
      PlatformSplitBundle.message(decode(-779866500 - -57045, 779866500 - 62322, 91280160142228L.toInt())),
      lifetime
    ) {
      model.resetConfiguration()
    }
    // While enabled is null or false the link is hidden, even if settings differ from their
    // defaults.
    model.enabledProperty.advise(lifetime) { enable ->
      resetLink.setVisibility(enable == true && requireReset())
    }
    model.delayPingDirectProperty.subscribeOnChange(lifetime) {
      // An emptied delay field also shows the link, whatever requireReset returns.
      resetLink.setVisibility(it.value.isEmpty() || requireReset())
    }
    model.delayPingUiProperty.subscribeOnChange(lifetime) {
      resetLink.setVisibility(it.value.isEmpty() || requireReset())
    }
    for (property in model.connectionConfigProperties) {
      property.subscribeOnChange(lifetime) {
        resetLink.setVisibility(requireReset())
      }
    }
    // Sets the starting visibility once all subscriptions exist, so the link is correct before any
    // change arrives.
    resetLink.setVisibility(requireReset())
    return resetLink
  }

  /**
   * The panel opens in the state stored in pingPanelExpanded, and each toggle is saved back to
   * that flag.
   */
  private fun VerticalGridBuilder.pingPanel(lifetime: Lifetime) {
    row {
      inCollapsiblePanel(
        verticalGrid(decode(1544266740 + 42114, 1544266740 + 29768, 129018066925186L.toInt())) {
          createPingRow(lifetime, PingKind.DIRECT)
          createPingRow(lifetime, PingKind.UI)
        },
        PlatformSplitBundle.message(decode(1544266740 + 42115, 1544266740 + 31670, 129018066925186L.toInt())),
        model.componentState.pingPanelExpanded
      ).apply {
        isExpanded().advise(lifetime) { expanded ->
          model.componentState.pingPanelExpanded = expanded
        }
      }
    }
  }

  /**
   * Each row pairs a read-only ping view with an editable delay of the same kind, and DIRECT and
   * UI pick matching members.
   */
  private fun SpanGridBuilder.createPingRow(lifetime: Lifetime, kind: PingKind) {
    val view = when (kind) {
      PingKind.DIRECT -> model.pingsDirectProperty
      PingKind.UI -> model.pingUiProperty
    }
    val property = when (kind) {
      PingKind.DIRECT -> model.delayPingDirectProperty
      PingKind.UI -> model.delayPingUiProperty
    }
    // Text that does not parse as a Long is cleared before the text box binds to it. For example,
    // "abc" becomes "", while "250" and "-5" are kept.
    val originalPingDirect = property.value.value
    if (originalPingDirect.toLongOrNull() == null) {
      property.value.set("")
    }

    newRowChild(
      horizontalSize = BeSizingType.Fit,
      verticalSize = BeSizingType.Fit
    ) {
      // The row has five cells in order: description, current ping value, a fixed label, the delay
      // text box and its unit combo box.
      label(kind.description).withSubItemMargin()
    }
    existingRowChild(
      horizontalSize = BeSizingType.Fit
    ) {
      // The value is monospaced with a minimum width of 50, so the cells to its right shift less
      // as digits change.
      withCustomTextStyle(
        label(view, lifetime),
        fontType = BeFontStyle.MONOSPACE
      ).withMinSize(50).withMargin(SUB_ITEM_MARGIN_LEFT)
    }
    existingRowChild(
      horizontalSize = BeSizingType.Fit
    ) {
      label(PlatformSplitBundle.message(decode(-218231550 + -61630, 218362620 - 64195, 125700589560498L.toInt()))).withMargin(25)
    }

    existingRowChild(BeSizingType.Fit) {
      // The validation rule object receives this tab instance; the field stays bound to the same
      // property.value.
      textBox(property.value, lifetime)
        .withValidationRule(lifetime, ConnectionConfigInternalWidgetTabCreatePingRowClosure4x1(this@ConnectionConfigInternalWidgetTab))
        .withMargin(5)
    }
    existingRowChild(BeSizingType.Fit) {
      durationUnitComboBox(lifetime, property)
    }
  }


  /**
   * Its expansion state is kept in connectionStatePanelExpanded, in the same way as the ping
   * panel.
   */
  private fun VerticalGridBuilder.connectionStatePanel(lifetime: Lifetime, project: Project) {
    row {
      inCollapsiblePanel(
        verticalGrid(decode(509469090 - 51573, 509469090 - 40805, 42563635324634L.toInt())) {
          transportPanel(lifetime, project)
          wirePanel(lifetime, project)
        },
        PlatformSplitBundle.message(decode(509469090 - 51576, 509469090 - 46872, 42563635324634L.toInt())),
        model.componentState.connectionStatePanelExpanded
      ).apply {
        isExpanded().advise(lifetime) { expanded ->
          model.componentState.connectionStatePanelExpanded = expanded
        }
      }
    }
  }

  /**
   * Shows the transport speed state in monospace next to a button that calls the subclass's
   * dropTransport.
   */
  private fun SpanGridBuilder.transportPanel(lifetime: Lifetime, project: Project) {
    newRowChild(
      horizontalSize = BeSizingType.Fit,
      verticalSize = BeSizingType.Fit
    ) {
      label(PlatformSplitBundle.message(decode(707515860 - 27990, 707515860 - 35128, 102916713830031L.toInt()))).withSubItemMargin()
    }
    existingRowChild(
      horizontalSize = BeSizingType.Fill
    ) {
      withCustomTextStyle(
        label(model.transportSpeedStateProperty, lifetime),
        fontType = BeFontStyle.MONOSPACE
      )
    }
    existingRowChild(
      horizontalSize = BeSizingType.Fit
    ) {
      button(PlatformSplitBundle.message(decode(124123290 - 23124, 124123290 - 4881, 107387191402676L.toInt())), lifetime) {
        dropTransport(project)
      }.withMargin(20)
    }
  }

  /**
   * Shows the wire connection state in monospace next to a button that calls the subclass's
   * dropWire.
   */
  private fun SpanGridBuilder.wirePanel(lifetime: Lifetime, project: Project) {
    newRowChild(
      horizontalSize = BeSizingType.Fit,
      verticalSize = BeSizingType.Fit
    ) {
      label(PlatformSplitBundle.message(decode(-1533125790 - -19770, -1533125790 - -30164, 55618293372527L.toInt()))).withSubItemMargin()
    }
    existingRowChild(
      horizontalSize = BeSizingType.Fit
    ) {
      withCustomTextStyle(
        label(model.wireConnectionStateProperty, lifetime),
        fontType = BeFontStyle.MONOSPACE
      )
    }
    existingRowChild(
      horizontalSize = BeSizingType.Fit
    ) {
      button(PlatformSplitBundle.message(decode(1104657960 + 60597, -1104657960 + -58725, 125774927008801L.toInt())), lifetime) {
        dropWire(project)
      }.withMargin(20)
    }
  }

  /**
   * Wraps the editable settings in a collapsible panel whose state is kept in
   * connectionConfigPanelExpanded.
   */
  private fun VerticalGridBuilder.connectionConfigPanel(lifetime: Lifetime) {
    row {
      inCollapsiblePanel(
        verticalGrid(decode(-1755289440 - -10997, -1755289440 - -36320, 115816332832104L.toInt())) {
          connectionControlPanel(lifetime)
        },
        PlatformSplitBundle.message(decode(-1755289440 - -10998, -1755289440 - -17513, 115816332832104L.toInt())),
        model.componentState.connectionConfigPanelExpanded
      ).apply {
        isExpanded().advise(lifetime) { expanded ->
          model.componentState.connectionConfigPanelExpanded = expanded
        }
      }
    }
  }

  private fun SpanGridBuilder.connectionControlPanel(lifetime: Lifetime) {
    connectionConfigPanel(lifetime)
  }

  /**
   * Adds one row per property, in the order of connectionConfigProperties; an empty list leaves
   * the panel with no rows.
   */
  private fun SpanGridBuilder.connectionConfigPanel(lifetime: Lifetime) {
    for (property in model.connectionConfigProperties) {
      addConnectionConfigProperty(lifetime, property)
    }
  }

  /**
   * Each row holds the property name, a text box and a third cell chosen by the property's type.
   */
  private fun SpanGridBuilder.addConnectionConfigProperty(lifetime: Lifetime, property: ConnectionConfigProperty<*>) {
    newRowChild(
      horizontalSize = BeSizingType.Fit,
      verticalSize = BeSizingType.Fit
    ) {
      label(property.name).withSubItemMargin()
    }

    // Same rule as the ping rows: a value that does not parse as a Long is replaced by "" before
    // binding.
    val originalValue = property.value.value
    if (originalValue.toLongOrNull() == null) {
      property.value.set("")
    }
    existingRowChild(
      horizontalSize = BeSizingType.Fit
    ) {
      textBox(property.value, lifetime)
        .withValidationRule(lifetime, ConnectionConfigInternalWidgetTabAddConnectionConfigPropertyClosure2x1(this@ConnectionConfigInternalWidgetTab))
        .withMargin(10)
    }
    // Duration properties get a unit selector and int properties a suffix label. Any other subtype
    // fails while the panel is being built.
    val control = when (property) {
      is ConnectionConfigDurationProperty -> {
        durationUnitComboBox(lifetime, property)
      }
      is ConnectionConfigIntProperty -> {
        // The suffix is wrapped in a new Property holding a single value, so this label stays
        // static.
        label(Property(property.suffix), lifetime)
      }
      else -> error(decode(2079032340 - 20121, -2079032340 - -11670, 31063282486205L.toInt()))
    }
    existingRowChild(BeSizingType.Fit) {
      control.withMargin(5)
    }
  }

  /**
   * Text that is not an Int or is negative fails; zero and positive values pass. For example, "12"
   * passes, "-3" fails, and "3000000000" fails because it overflows Int.
   */
  internal fun intValueTextBoxValidationRule(
    valueString: String,
  ): ValidationCheckResult {
    val integer = valueString.toIntOrNull()
                  ?: return ValidationCheckResult(decode(1769445000 + 11622, 1769445000 + 22381, 27236157095209L.toInt()))
    if (integer < 0) {
      return ValidationCheckResult(decode(1769445000 + 11617, 1769445000 - 2116, 27236157095209L.toInt()))
    }
    return ValidationCheckResult(state = ValidationStates.validationPassed)
  }

  /**
   * The combo box is bound to property.unit, offers durationUnitValues and renders each unit
   * through shorten. It then gets a margin of 5 and a maximum width of 150.
   */
  private fun durationUnitComboBox(lifetime: Lifetime, property: ConnectionConfigDurationProperty): BeControl {
    return combobox(
      property.unit,
      lifetime,
      ConnectionConfigInternalWidgetModel.durationUnitValues
    ) {
      label(it.shorten())
    }.run {
      withMargin(5)
    }.run {
      withMaxSize(150)
    }
  }

  /**
   * Gives a 20-unit left indent, the same as the one used for label cells in the panel rows.
   */
  protected fun BeControl.withSubItemMargin(): BeControl {
    return withMargin(SUB_ITEM_MARGIN_LEFT)
  }

  @NlsSafe
  private fun DurationUnit.shorten(): String {
    return when (this) {
      DurationUnit.MILLISECONDS -> decode(-1027195590 - -5682, 1027195590 - 783, 110031739973038L.toInt())
      else -> name
    }
  }

  companion object {
    private const val SUB_ITEM_MARGIN_LEFT = 20
    private const val DISABLED_LABEL_MARGIN_LEFT = 27

    // Per-position masks applied while unpacking the packed string table
    private val STRING_MASKS = intArrayOf(108, 108, 35, 111, 1, 18, 6)

    // Substitution table used by decode(), indexed by the low byte of the first stored char
    private val STRING_KEY_TABLE = intArrayOf(
      234, 212, 187, 216, 194, 196, 250, 37, 12, 254, 80, 14, 176, 222, 11, 193,
      62, 71, 2, 79, 143, 76, 174, 72, 6, 4, 31, 82, 29, 132, 179, 177,
      13, 156, 159, 107, 204, 41, 113, 152, 24, 45, 197, 81, 240, 232, 96, 128,
      231, 155, 111, 135, 213, 16, 25, 214, 180, 116, 163, 252, 50, 226, 145, 83,
      10, 202, 56, 253, 147, 149, 58, 129, 95, 241, 94, 9, 84, 164, 230, 7,
      215, 198, 53, 183, 242, 126, 73, 201, 186, 244, 125, 245, 18, 39, 122, 228,
      203, 133, 199, 195, 101, 206, 0, 104, 34, 46, 88, 92, 165, 93, 188, 105,
      211, 137, 237, 89, 148, 181, 98, 97, 224, 205, 65, 153, 36, 151, 75, 52,
      20, 54, 1, 218, 248, 134, 110, 225, 61, 235, 162, 102, 172, 127, 141, 85,
      142, 146, 19, 120, 173, 167, 28, 21, 69, 51, 68, 22, 8, 27, 124, 77,
      221, 87, 144, 140, 190, 255, 40, 33, 44, 17, 251, 63, 208, 138, 229, 178,
      161, 117, 103, 60, 32, 38, 227, 166, 157, 42, 243, 3, 200, 74, 136, 185,
      175, 236, 23, 112, 114, 191, 130, 139, 154, 171, 48, 182, 66, 26, 169, 123,
      220, 86, 67, 15, 217, 192, 119, 184, 30, 47, 239, 247, 131, 49, 35, 5,
      160, 246, 209, 168, 70, 233, 115, 109, 43, 249, 170, 108, 55, 78, 150, 158,
      223, 100, 189, 91, 59, 219, 90, 64, 121, 210, 118, 238, 57, 207, 106, 99
    )

    /**
     * Filled once in init with one entry per slot, and read by decode through a computed slot
     * index.
     */
    private val encryptedStrings: Array<String?>
    /**
     * A cache of the same 44-slot size, filled lazily by decode so each slot is transformed at
     * most once.
     */
    private val decryptedStrings: Array<String?>

    // Unpacks the length-prefixed segments of the two packed data strings into the string table
    init {
      // Each pass transforms one segment and stores it in the next slot. After a segment, the
      // character at the following position gives the next segment's length. When the first data
      // string runs out, a second one is processed with its own key and starting length, and the
      // loop stops after it.
      val strings = arrayOfNulls<String>(44)
      var count = 0
      var data = ""
      var dataLength = data.length
      var segmentLength = 17
      var position = -1
      var key = 103
      var lastPart = false
      while (true) {
        position++
        val chars = data.substring(position, position + segmentLength).toCharArray()
        var i = 0
        do {
          // The mask repeats every seven characters, so index 8 uses the same mask as index 1,
          // combined with the current key.
          chars[i] = (chars[i].code xor (key xor STRING_MASKS[i % 7])).toChar()
          i++
        }
        while (i < chars.size)
        strings[count++] = String(chars).intern()
        position += segmentLength
        if (position < dataLength) {
          segmentLength = data[position].code
          continue
        }
        if (lastPart) {
          break
        }
        data = ""
        dataLength = data.length
        segmentLength = 73
        position = -1
        key = 5
        lastPart = true
      }
      encryptedStrings = strings
      decryptedStrings = arrayOfNulls(44)
    }

    // Resolves a packed string constant, caching the result
    private fun decode(id: Int, salt: Int, seed: Int): String {
      // The slot comes from id xor seed xor 0x3ed4, cut to 16 bits; it must fall below 44 to index
      // the tables. A cached slot is returned at once.
      val slot = (id xor seed xor 0x3ed4) and 0xffff
      decryptedStrings[slot]?.let { return it }
      val chars = encryptedStrings[slot]!!.toCharArray()
      // The low byte of the stored first character selects an offset from the key table, and that
      // offset shifts both starting keys.
      val offset = STRING_KEY_TABLE[chars[0].code and 0xff]
      val mixed = salt xor seed
      // The even key comes from the low byte of salt xor seed minus the offset, wrapped into
      // 0..255. For example, a low byte of 10 with an offset of 30 gives -20, then 236.
      var evenKey = (mixed and 0xff) - offset
      if (evenKey < 0) {
        evenKey += 256
      }
      // The odd key is built the same way from the second byte of salt xor seed.
      var oddKey = ((mixed and 0xffff) ushr 8) - offset
      if (oddKey < 0) {
        oddKey += 256
      }
      // Even and odd positions use separate keys. Each key changes after every character it
      // handles, so characters must be processed in order from the start.
      for (i in chars.indices) {
        if (i % 2 == 0) {
          chars[i] = (chars[i].code xor evenKey).toChar()
          // The key is rotated right by 3 within 8 bits and then mixed with the new character. For
          // example, 1 rotates to 32 before the XOR.
          evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[i].code) and 0xff
        }
        else {
          chars[i] = (chars[i].code xor oddKey).toChar()
          oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[i].code) and 0xff
        }
      }
      // The result is interned and cached, so later calls for the same slot return the same
      // instance without recomputing.
      val decrypted = String(chars).intern()
      decryptedStrings[slot] = decrypted
      return decrypted
    }
  }
}
