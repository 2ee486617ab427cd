// Stand-in for the host platform: the rd model of a remote-control session with an unattended host.
package com.jetbrains.codeWithMe.model

import com.jetbrains.rd.util.reactive.Property
import com.jetbrains.rd.util.reactive.Signal

/** A screen of the client: its size in pixels and its scale. */
data class RemoteGraphicsDeviceModel(val id: String, val width: Int, val height: Int, val scale: Double)

class RemoteControlSession {
  /** The client's screens, which the host lays its windows out on. */
  val graphicsDevices: Property<List<RemoteGraphicsDeviceModel>> = Property(emptyList())

  /** Asks the host to disconnect a user. */
  val kick: Signal<RdUserId> = Signal()

  /** How the client renders text, with the font metrics the host lays text out by. */
  val textRenderingProperties: Property<RemoteTextRenderingProperties?> = Property(null)

  /** Font metrics that the host asked for after the first ones. */
  val additionalFontMetrics: Signal<List<FontMetrics>> = Signal()
}

enum class FontType { UI, Editor, Monospaced }

enum class LxTextAntiAliasing { Off, Greyscale, Subpixel }

data class FontMetricsKey(val fontType: FontType, val style: Int, val fontSize: Float, val monitorScale: Float,
                          val antiAliasing: LxTextAntiAliasing, val fractionalMetrics: Boolean)

/** The advances of the ASCII characters, of a CJK and of a Korean character. */
class CharacterAdvances(val ascii: FloatArray, val cjk: Float, val korean: Float)

class FontMetrics(val key: FontMetricsKey, val advances: CharacterAdvances)

class RemoteTextRenderingProperties(val uiAntiAliasing: LxTextAntiAliasing, val uiFractionalMetrics: Boolean,
                                    val editorAntiAliasing: LxTextAntiAliasing, val editorFractionalMetrics: Boolean,
                                    val fontMetrics: List<FontMetrics>)

class UnattendedHostModel {
  val session: Property<RemoteControlSession?> = Property(null)
}
