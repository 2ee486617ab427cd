/*
 * Measures character advance widths for the UI, editor and monospaced fonts and publishes them to
 * a remote control session, so text can be laid out with the same widths the host would use. Each
 * measurement is keyed by font type, style, size, monitor scale, anti-aliasing mode and
 * fractional-metrics setting, and is taken at every distinct monitor scale. initialize wires
 * display, look-and-feel, color-scheme and registry changes to updateFontMetrics, which publishes
 * a full snapshot and records its keys in sentMetricsKeys. onMisSizedTextRendering queues keys
 * missing from that record into scheduledMetricsKeys and sends them later in one batch. Every
 * literal string is resolved through decodeString in the companion object.
 */
@file:Suppress("JAVA_MODULE_DOES_NOT_EXPORT_PACKAGE")

package com.jetbrains.thinclient.unattendedHost

import com.intellij.ide.ui.AntialiasingType
import com.intellij.ide.ui.LafManagerListener
import com.intellij.ide.ui.UISettings
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.diagnostic.debug
import com.intellij.openapi.editor.colors.EditorColorsListener
import com.intellij.openapi.editor.colors.EditorColorsManager
import com.intellij.openapi.editor.impl.FontFamilyService
import com.intellij.openapi.rd.createNestedDisposable
import com.intellij.openapi.util.registry.Registry
import com.intellij.openapi.util.registry.RegistryValue
import com.intellij.openapi.util.registry.RegistryValueListener
import com.intellij.ui.AppUIUtil
import com.intellij.util.ui.UIUtil
import com.jetbrains.JBR
import com.jetbrains.codeWithMe.model.CharacterAdvances
import com.jetbrains.codeWithMe.model.FontMetrics
import com.jetbrains.codeWithMe.model.FontMetricsKey
import com.jetbrains.codeWithMe.model.FontType
import com.jetbrains.codeWithMe.model.RemoteControlSession
import com.jetbrains.codeWithMe.model.RemoteTextRenderingProperties
import com.jetbrains.rd.platform.codeWithMe.lux.fractionalMetricsAwtHint
import com.jetbrains.rd.platform.codeWithMe.lux.fractionalMetricsEnabled
import com.jetbrains.rd.platform.codeWithMe.lux.textAntiAliasingHintToLx
import com.jetbrains.rd.platform.codeWithMe.lux.toAwtHint
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.Property
import com.jetbrains.thinclient.ui.addDisplayChangeListener
import java.awt.Font
import java.awt.Graphics2D
import java.awt.GraphicsEnvironment
import java.awt.RenderingHints
import java.awt.font.FontRenderContext
import java.awt.geom.AffineTransform
import javax.swing.SwingUtilities
import javax.swing.UIManager
import kotlin.math.roundToInt
import sun.java2d.SunGraphicsEnvironment

class ThinClientFontMetricsReporter : ThinClientFontMetricsReporterBase {
  /**
   * JBR accessor used by captureMetrics for both getMetrics and codePointWidth.
   */
  private val fontMetricsAccessor = JBR.getFontMetricsAccessor()

  /**
   * Its screenDevices are read each time updateMonitorScales runs.
   */
  private val graphicsEnvironment = GraphicsEnvironment.getLocalGraphicsEnvironment() as SunGraphicsEnvironment

  /**
   * Starts empty, so captureScaledMetrics yields nothing until updateMonitorScales has run;
   * initialize advises it so that later scale lists trigger updateFontMetrics.
   */
  private val monitorScales = Property(emptyList<Double>())

  /**
   * Takes the horizontal scale of each screen's default transform, deduplicated and sorted
   * ascending; for example, two screens at 2.0 and one at 1.0 give [1.0, 2.0].
   */
  private fun updateMonitorScales() {
    monitorScales.value = graphicsEnvironment.screenDevices
      .map { device -> device.defaultConfiguration.defaultTransform.scaleX }
      .distinct()
      .sorted()
  }

  private fun aiPanelDefaultFontSize(baseUiFontSize: Float): Float {
    // Rounds 110% of the base size to a whole number: 13f gives 14.3, which becomes 14f, and 12f
    // gives 13.2, which becomes 13f.
    return (baseUiFontSize * 1.1f).roundToInt().toFloat()
  }

  private fun typicallyUsedFontVariants(baseUiFontSize: Float): List<Pair<Float, Int>> {
    // With a base size of 13 this yields (14, PLAIN), (13, BOLD), (13, PLAIN), (12, PLAIN), (11,
    // PLAIN) and (9, PLAIN); sizes are neither deduplicated nor bounded below.
    return listOf<Pair<Float, Int>>(
      Pair(aiPanelDefaultFontSize(baseUiFontSize), Font.PLAIN),
      Pair(baseUiFontSize, Font.BOLD),
      Pair(baseUiFontSize, Font.PLAIN),
      Pair(baseUiFontSize - 1, Font.PLAIN),
      Pair(baseUiFontSize - 2, Font.PLAIN),
      Pair(baseUiFontSize - 4, Font.PLAIN),
    )
  }

  /**
   * Builds one FontRenderContext from the transform and both hints, then measures ASCII widths on
   * the font as given and the two sample wide-character widths on the possibly fallback-extended
   * font.
   */
  private fun captureMetrics(
    fontType: FontType,
    font: Font,
    fontStyle: Int,
    fontSize: Float,
    transform: AffineTransform,
    antialiasingHint: Any,
    fractionalMetricsHint: Any
  ): FontMetrics {
    val fontRenderContext = FontRenderContext(transform, antialiasingHint, fractionalMetricsHint)

    val originalFontMetrics = fontMetricsAccessor.getMetrics(font, fontRenderContext)
    // One advance for each code point from 0 to 127, with control characters included, indexed by
    // code point.
    val asciiAdvances = FloatArray(128) { code ->
      fontMetricsAccessor.codePointWidth(originalFontMetrics, code)
    }

    // For editor fonts, characters the font lacks are measured with a fallback font; UI and
    // monospaced fonts are measured as they are.
    val adjustedFont = if (fontType == FontType.Editor) UIUtil.getFontWithFallback(font) else font
    val adjustedMetrics = fontMetricsAccessor.getMetrics(adjustedFont, fontRenderContext)
    // U+4E00 (a CJK ideograph) and U+AC00 (a Hangul syllable) provide the sample widths for those
    // scripts.
    val cjkCharAdvance = fontMetricsAccessor.codePointWidth(adjustedMetrics, 0x4E00)
    val koreanCharAdvance = fontMetricsAccessor.codePointWidth(adjustedMetrics, 0xAC00)

    // The key stores only scaleX as a float, and converts the hints through
    // textAntiAliasingHintToLx and fractionalMetricsEnabled, the same conversions
    // onMisSizedTextRendering applies, so keys from both paths can compare equal.
    return FontMetrics(
      FontMetricsKey(
        fontType,
        fontStyle,
        fontSize,
        transform.scaleX.toFloat(),
        antialiasingHint.textAntiAliasingHintToLx(),
        fractionalMetricsHint.fractionalMetricsEnabled()
      ),
      CharacterAdvances(
        asciiAdvances,
        cjkCharAdvance,
        koreanCharAdvance
      )
    )
  }

  /**
   * Reads the current UI and editor hints, logs them, then measures three font groups; each group
   * is measured only when its font name or family matches the expected decoded value, and
   * otherwise contributes an empty list.
   */
  private fun getTextRenderingProperties(): RemoteTextRenderingProperties {
    // Seed shared by every decodeString call in this method; each pair of constant expressions
    // selects one table entry.
    val stringSeed = 134997203043274L.toInt()
    // Passing false selects the UI scope and true selects the editor scope.
    val ideaUiTextAntialiasHint = AntialiasingType.getKeyForCurrentScope(false)
    val ideaUiFractionalMetricsHint = AppUIUtil.getAdjustedFractionalMetricsValue()

    val ideaEditorTextAntialiasHint = AntialiasingType.getKeyForCurrentScope(true)
    val ideaEditorFractionalMetricsHint = UISettings.getEditorFractionalMetricsHint()

    // Read once so that all three groups are measured against the same scale list.
    val monitorScales = monitorScales.value
    val remoteUiTextAntialiasHint = ideaUiTextAntialiasHint.textAntiAliasingHintToLx()
    val remoteUiTextFractionalMetricsEnabled = ideaUiFractionalMetricsHint.fractionalMetricsEnabled()
    val remoteEditorTextAntialiasHint = ideaEditorTextAntialiasHint.textAntiAliasingHintToLx()
    val remoteEditorTextFractionalMetricsEnabled = ideaEditorFractionalMetricsHint.fractionalMetricsEnabled()
    logger.info(decodeString(2085979050 - 29913, -2085979050 + 18957, stringSeed) + remoteUiTextAntialiasHint +
                decodeString(2085979050 - 29908, 2085979050 - 16241, stringSeed) + remoteUiTextFractionalMetricsEnabled +
                decodeString(2085979050 - 29907, 2085979050 - 13928, stringSeed) + remoteEditorTextAntialiasHint +
                decodeString(2085979050 - 29910, -2085979050 + 6499, stringSeed) + remoteEditorTextFractionalMetricsEnabled +
                decodeString(2085979050 - 29909, 2085979050 - 15467, stringSeed) + monitorScales)

    val uiFont = UIManager.getFont(decodeString(2085979050 - 29904, -2085979050 + 13596, stringSeed))
    val uiFontName = uiFont.name
    // When the name matches, each of the six variants is measured at every scale, giving at least
    // six times as many entries as there are scales.
    val uiFontMetrics = if (uiFontName == decodeString(2085979050 - 29903, -2085979050 + 4181, stringSeed)) {
      val metricsVariants = typicallyUsedFontVariants(uiFont.size2D).flatMap { (size, style) ->
        val variantFont = uiFont.deriveFont(style, size)
        captureScaledMetrics(
          monitorScales,
          ideaEditorTextAntialiasHint,
          ideaUiTextAntialiasHint,
          ideaEditorFractionalMetricsHint,
          ideaUiFractionalMetricsHint,
          FontType.UI,
          variantFont,
          style,
          size
        )
      }
      // Logs the font name and the distinct sizes actually measured.
      logger.info(decodeString(2085979050 - 29906, -2085979050 + 31120, stringSeed) + uiFont.name +
                  decodeString(2085979050 - 29905, 2085979050 - 22061, stringSeed) +
                  metricsVariants.map { it.key.fontSize }.distinct())
      metricsVariants
    } else {
      logger.info(decodeString(2085979050 - 29900, -2085979050 + 2957, stringSeed))
      emptyList()
    }

    val editorColorScheme = EditorColorsManager.getInstance().globalScheme
    val editorFontPreferences = editorColorScheme.fontPreferences
    val editorFontFamily = editorFontPreferences.fontFamily
    val editorFontMetrics = if (editorFontFamily == decodeString(2085979050 - 29901, -2085979050 + 3708, stringSeed)) {
      // The set removes repeats: with an editor size of 13 and a UI size of 13, the sizes are {13,
      // 14}.
      val fontSizes = setOf(
        editorFontPreferences.getSize2D(editorFontFamily),
        uiFont.size2D,
        aiPanelDefaultFontSize(uiFont.size2D),
      )
      val regular = editorFontPreferences.regularSubFamily
      val bold = editorFontPreferences.boldSubFamily
      val result = ArrayList<FontMetrics>()
      for (fontSize in fontSizes) {
        // Styles 0 to 3 are the AWT values PLAIN, BOLD, ITALIC and BOLD|ITALIC.
        for (fontStyle in 0..<4) {
          // Resolves the family through its configured regular and bold subfamilies, so the
          // measured font is the one the editor would use.
          val font = FontFamilyService.getFont(editorFontFamily, regular, bold, fontStyle, fontSize)
          result.addAll(
            captureScaledMetrics(
              monitorScales,
              ideaEditorTextAntialiasHint,
              ideaUiTextAntialiasHint,
              ideaEditorFractionalMetricsHint,
              ideaUiFractionalMetricsHint,
              FontType.Editor,
              font,
              fontStyle,
              fontSize
            )
          )
        }
      }
      logger.info(decodeString(2085979050 - 29927, -2085979050 + 6800, stringSeed) + editorFontFamily +
                  decodeString(2085979050 - 29930, -2085979050 + 26453, stringSeed) + fontSizes)
      result
    } else {
      logger.info(decodeString(2085979050 - 29929, 2085979050 - 9819, stringSeed))
      emptyList()
    }

    // A single plain style at the font's own size is measured, but still at every monitor scale.
    val monospaceFont = UIManager.getFont(decodeString(2085979050 - 29924, -2085979050 + 30274, stringSeed))
    val monospaceFontMetrics = if (monospaceFont.name == decodeString(2085979050 - 29923, 2085979050 - 21173, stringSeed)) {
      val monospaceFontSize = monospaceFont.size2D
      val monospaceFontMetrics = captureScaledMetrics(
        monitorScales,
        ideaEditorTextAntialiasHint,
        ideaUiTextAntialiasHint,
        ideaEditorFractionalMetricsHint,
        ideaUiFractionalMetricsHint,
        FontType.Monospaced,
        monospaceFont,
        Font.PLAIN,
        monospaceFontSize
      )
      logger.info(decodeString(2085979050 - 29926, -2085979050 + 32621, stringSeed) + monospaceFontSize)

      monospaceFontMetrics
    } else {
      logger.info(decodeString(2085979050 - 29925, 2085979050 - 25772, stringSeed))
      emptyList()
    }

    // The concatenated list is what updateFontMetrics later records as already sent.
    return RemoteTextRenderingProperties(
      remoteUiTextAntialiasHint,
      remoteUiTextFractionalMetricsEnabled,
      remoteEditorTextAntialiasHint,
      remoteEditorTextFractionalMetricsEnabled,
      uiFontMetrics + editorFontMetrics + monospaceFontMetrics
    )
  }

  /**
   * Fills monitorScales before advising it and before subscribing to anything else; every
   * registered trigger ends in updateFontMetrics for this session.
   */
  override fun initialize(lifetime: Lifetime, session: RemoteControlSession) {
    val stringSeed = 108577212475143L.toInt()
    // Owns the message-bus connection and both registry listeners, so they are released when the
    // lifetime ends.
    val disposable = lifetime.createNestedDisposable()

    lifetime.addDisplayChangeListener {
      // Display changes may arrive off the EDT, so the scale refresh is moved onto it.
      UIUtil.invokeLaterIfNeeded {
        updateMonitorScales()
      }
    }
    updateMonitorScales()

    monitorScales.advise(lifetime) {
      updateFontMetrics(session)
    }

    // Look-and-feel changes and global color-scheme changes can alter fonts or hints, so each one
    // republishes the snapshot.
    with(ApplicationManager.getApplication().messageBus.connect(disposable)) {
      subscribe(LafManagerListener.TOPIC, LafManagerListener { updateFontMetrics(session) })
      subscribe(EditorColorsManager.TOPIC, EditorColorsListener { updateFontMetrics(session) })
    }

    // A change to either of these two registry values republishes the snapshot on the EDT.
    Registry.get(decodeString(439215570 + 33841, 439215570 + 17764, stringSeed)).addListener(object : RegistryValueListener {
      override fun afterValueChanged(value: RegistryValue) {
        AppUIUtil.invokeOnEdt {
          updateFontMetrics(session)
        }
      }
    }, disposable)

    Registry.get(decodeString(439215570 + 33840, -439215570 - 24895, stringSeed)).addListener(object : RegistryValueListener {
      override fun afterValueChanged(value: RegistryValue) {
        AppUIUtil.invokeOnEdt {
          updateFontMetrics(session)
        }
      }
    }, disposable)
  }

  /**
   * Runs only while a decoded registry flag is on; it maps the graphics font family to a font
   * type, builds the key the host would need, and queues it for a deferred send.
   */
  override fun onMisSizedTextRendering(session: RemoteControlSession, g: Graphics2D) {
    val stringSeed = 17712072138140L.toInt()
    if (!Registry.`is`(decodeString(-373025220 + 47711, 373025220 - 42490, stringSeed), false)) return

    val font = g.font
    // A null family, or any family other than the three decoded names, is ignored.
    val family = font.family ?: return
    val fontType = when (family) {
      decodeString(-373025220 + 47722, -373025220 + 49606, stringSeed) -> FontType.Editor
      decodeString(-373025220 + 47721, 373025220 - 34485, stringSeed) -> FontType.Monospaced
      decodeString(-373025220 + 47720, -373025220 + 49247, stringSeed) -> FontType.UI
      else -> return
    }
    val style = font.style
    val size = font.size2D
    val scale = g.deviceConfiguration.defaultTransform.scaleX.toFloat()
    // Hints are read from the graphics context and converted exactly as in captureMetrics, so an
    // equal key means the same measurement.
    val antiAliasingMode = g.getRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING).textAntiAliasingHintToLx()
    val fractionMetricsEnabled = g.getRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS).fractionalMetricsEnabled()
    val key = FontMetricsKey(
      fontType,
      style,
      size,
      scale,
      antiAliasingMode,
      fractionMetricsEnabled
    )

    // Checked before the add: only a key arriving at an empty set posts the deferred task, and a
    // duplicate key returns without scheduling anything.
    val delayedInvoke = scheduledMetricsKeys.isEmpty()
    if (!scheduledMetricsKeys.add(key)) return

    if (delayedInvoke) {
      // The first scheduled key posts one deferred send for all keys collected until then
      SwingUtilities.invokeLater {
        sendMetricsIfNotYet(session, scheduledMetricsKeys)
        // Clearing after the send lets the next key post a fresh task.
        scheduledMetricsKeys.clear()
      }
    }
  }

  /**
   * Rebuilds the font for each unsent key and measures it at the key's scale and hints; all new
   * metrics go out in a single fire, while keys already sent are only logged at debug level.
   */
  private fun sendMetricsIfNotYet(session: RemoteControlSession, keys: Collection<FontMetricsKey>) {
    val stringSeed = 67674508720527L.toInt()
    val result = ArrayList<FontMetrics>()

    for (key in keys) {
      if (sentMetricsKeys.add(key)) {
        // UI and monospaced fonts are derived from UIManager fonts with the key's style and size;
        // editor fonts use a decoded family name with the current scheme's subfamilies.
        val baseFont = when (key.fontType) {
          FontType.UI -> UIManager.getFont(decodeString(-1291039500 + 59326, -1291039500 + 50522, stringSeed))
            .deriveFont(key.style, key.fontSize)
          FontType.Editor -> {
            val editorFontPreferences = EditorColorsManager.getInstance().globalScheme.fontPreferences
            val fontFamily = decodeString(-1291039500 + 59329, -1291039500 + 61213, stringSeed)
            FontFamilyService.getFont(
              fontFamily,
              editorFontPreferences.regularSubFamily,
              editorFontPreferences.boldSubFamily,
              key.style,
              key.fontSize
            )
          }
          FontType.Monospaced -> UIManager.getFont(decodeString(-1291039500 + 59325, -1291039500 + 64614, stringSeed))
            .deriveFont(key.style, key.fontSize)
        }
        // A uniform scale transform together with the AWT hints converted back from the key
        // reproduces the conditions under which the key was recorded.
        val scale = key.monitorScale.toDouble()
        val fontMetrics = captureMetrics(
          key.fontType,
          baseFont,
          key.style,
          key.fontSize,
          AffineTransform.getScaleInstance(scale, scale),
          key.antiAliasing.toAwtHint(),
          key.fractionalMetrics.fractionalMetricsAwtHint()
        )
        logger.info(decodeString(-1291039500 + 59324, -1291039500 + 60273, stringSeed) + key)
        result.add(fontMetrics)
      } else {
        logger.debug {
          decodeString(-1291039500 + 59339, 1290908430 + 54445, stringSeed) + key +
          decodeString(-1291039500 + 59338, 1291039500 - 51433, stringSeed)
        }
      }
    }

    // If every key had already been sent, nothing is fired.
    if (result.isNotEmpty()) {
      session.additionalFontMetrics.fire(result)
    }
  }

  /**
   * For each scale, adds one measurement using the hints that belong to the font type, plus extra
   * hint combinations. For an editor font where both hints differ, the result is (editor AA,
   * editor FM), (UI AA, UI FM) and (UI AA, editor FM), which is three per scale. Monospaced fonts
   * always get exactly one.
   */
  private fun captureScaledMetrics(
    scales: List<Double>,
    editorAAHint: Any,
    uiAAHint: Any,
    editorFMHint: Any,
    uiFMHint: Any,
    fontType: FontType,
    font: Font,
    fontStyle: Int,
    fontSize: Float
  ): List<FontMetrics> {
    val result = ArrayList<FontMetrics>()
    for (scale in scales) {
      val transform = AffineTransform.getScaleInstance(scale, scale)
      val antiAliasingHint = if (fontType == FontType.Editor) editorAAHint else uiAAHint
      val fractionalMetricsHint = if (fontType == FontType.Editor) editorFMHint else uiFMHint

      val fontMetrics = captureMetrics(
        fontType, font, fontStyle, fontSize, transform, antiAliasingHint, fractionalMetricsHint
      )
      result.add(fontMetrics)

      // Additional variants with the UI anti-aliasing hint when the editor and UI hints differ
      if ((fontType != FontType.Monospaced && editorFMHint != uiFMHint) ||
          (fontType == FontType.Editor && editorAAHint != uiAAHint)) {
        // Uses the other type's fractional-metrics hint; for a UI font whose FM hints differ, this
        // adds (UI AA, editor FM).
        val otherFractionalMetricsHint = if (fontType == FontType.Editor) uiFMHint else editorFMHint
        result.add(
          captureMetrics(
            fontType, font, fontStyle, fontSize, transform, uiAAHint, otherFractionalMetricsHint
          )
        )
      }
      // Covers the remaining mixed pair, which is reached only when both hints differ.
      if (fontType == FontType.Editor && editorAAHint != uiAAHint && editorFMHint != uiFMHint) {
        result.add(
          captureMetrics(
            fontType, font, fontStyle, fontSize, transform, uiAAHint, editorFMHint
          )
        )
      }
    }
    return result
  }

  /**
   * Does nothing unless a decoded registry flag is on; otherwise it publishes a new snapshot and
   * resets sentMetricsKeys to exactly its keys, so on-demand sends skip them.
   */
  private fun updateFontMetrics(session: RemoteControlSession) {
    if (Registry.`is`(decodeString(-104724930 - 24728, -104724930 - 25754, 91242180503700L.toInt()), false)) {
      val textRenderingProperties = getTextRenderingProperties()
      session.textRenderingProperties.set(textRenderingProperties)

      sentMetricsKeys.clear()
      textRenderingProperties.fontMetrics.forEach { sentMetricsKeys.add(it.key) }
    }
  }

  /**
   * Keys whose metrics have reached the session, either in a snapshot or by an on-demand send.
   */
  private val sentMetricsKeys = linkedSetOf<FontMetricsKey>()
  /**
   * Keys waiting for the pending deferred send; the set is non-empty only while that task is
   * posted.
   */
  private val scheduledMetricsKeys = linkedSetOf<FontMetricsKey>()

  companion object {
    private val encodedStrings: Array<String?>
    private val decodedStrings: Array<String?>

    // Indexed by the low byte of an entry's first character; getOrElse returns 120 for any index
    // past its end.
    private val shiftTable = intArrayOf(
      230, 104, 224, 171, 175, 89, 18, 117, 173, 25, 76, 24, 75, 132, 255, 10,
      126, 186, 151, 34, 127, 150, 167, 95, 135, 164, 87, 106, 235, 245, 244, 13,
      170, 185, 62, 246, 93, 97, 78, 202, 60, 88, 41, 96, 40, 213, 111, 163,
      223, 101, 161, 234, 21, 38, 46, 204, 159, 138, 153, 70, 192, 211, 128, 50,
      99, 180, 67, 35, 44, 145, 240, 20, 22, 162, 210, 169, 241, 59, 33, 198,
      71, 194, 233, 74, 178, 14, 251, 172, 72, 174, 28, 112, 45, 249, 183, 200,
      30, 69, 5, 51, 31, 115, 229, 61, 228, 110, 42, 73, 47, 156, 23, 220,
      155, 239, 122, 77, 26, 207, 3, 56, 197, 2, 219, 1, 177, 208, 91, 139,
      65, 15, 85, 209, 187, 149, 108, 114, 215, 184, 226, 107, 17, 189, 113, 102,
      247, 48, 94, 237, 29, 43, 116, 118, 64, 32, 125, 7, 227, 196, 214, 188,
      109, 0, 49, 90, 160, 4, 121, 191, 242, 81, 218, 238, 248, 55, 136, 8,
      54, 130, 166, 221, 66, 157, 168, 137, 63, 92, 105, 36, 212, 79, 39, 193,
      190, 103, 254, 144, 154, 158, 37, 252, 250, 19, 179, 143, 236, 123, 152, 148,
      217, 165, 176, 6, 12, 225, 68, 119, 147, 142, 201, 181, 84, 27, 141, 124,
      133, 243, 206, 86, 100, 222, 232, 129, 98, 16, 205, 140, 134, 83, 9, 216,
      182, 131, 52, 195, 146, 203, 11, 253, 53, 231, 199, 57, 80, 82, 58
    )

    // Unpacks the length-prefixed, XOR-masked entries of two packed tables into the string table
    init {
      // Masks are applied cyclically by character position, each XORed with the current table key.
      val entryMasks = intArrayOf(96, 116, 40, 32, 9, 65, 40)
      val strings = arrayOfNulls<String>(45)
      var count = 0
      var packed = ""
      var packedLength = packed.length
      var entryLength = 'F'.code
      var tableKey = 119
      var position = -1
      var lastTable = false
      // Each entry's length is read from the character that follows the previous entry; after the
      // first table, the loop switches to the second with a new key and stops at its end.
      while (true) {
        position++
        val chars = packed.substring(position, position + entryLength).toCharArray()
        var index = 0
        do {
          chars[index] = (chars[index].code xor (tableKey xor entryMasks[index % 7])).toChar()
          index++
        } while (index < chars.size)
        strings[count++] = String(chars).intern()
        position += entryLength
        if (position < packedLength) {
          entryLength = packed[position].code
        } else if (lastTable) {
          break
        } else {
          packed = ""
          packedLength = packed.length
          entryLength = 2
          tableKey = 40
          position = -1
          lastTable = true
        }
      }
      encodedStrings = strings
      // Same size as the encoded table and filled lazily by decodeString.
      decodedStrings = arrayOfNulls(45)
    }

    // Decodes the table entry selected by id and seed once and caches the result
    private fun decodeString(id: Int, key: Int, seed: Int): String {
      // Only the low 16 bits are used and they must fall within 0 to 44; for example, id 1 with
      // seed 0x4D19 gives 1 xor 0x4D19 xor 0x4D18, which is 0.
      val index = (id xor seed xor 0x4D18) and 0xFFFF
      if (decodedStrings[index] == null) {
        val chars = encodedStrings[index]!!.toCharArray()
        val shift = shiftTable.getOrElse(chars[0].code and 0xFF) { 120 }
        val mixed = key xor seed
        // Even and odd positions start from the low byte and the second byte of key xor seed, each
        // minus the shift and wrapped into 0 to 255; for example, 10 minus 30 gives -20, which
        // becomes 236.
        var evenKey = ((mixed and 0xFF) - shift).let { if (it < 0) it + 256 else it }
        var oddKey = ((mixed and 0xFFFF).ushr(8) - shift).let { if (it < 0) it + 256 else it }
        for (i in chars.indices) {
          if (i % 2 == 0) {
            chars[i] = (chars[i].code xor evenKey).toChar()
            // Rotates the key right by 3 within 8 bits and XORs in the decoded character, so each
            // character depends on all earlier characters of the same parity.
            evenKey = ((evenKey.ushr(3) or (evenKey shl 5)) xor chars[i].code) and 0xFF
          } else {
            chars[i] = (chars[i].code xor oddKey).toChar()
            oddKey = ((oddKey.ushr(3) or (oddKey shl 5)) xor chars[i].code) and 0xFF
          }
        }
        // Cached, so later calls with the same index skip the work.
        decodedStrings[index] = String(chars).intern()
      }
      return decodedStrings[index]!!
    }
  }
}
