/*
 * Shows an IDE balloon on a remote client by turning its Swing content into a BeBalloon model
 * entry and tracking that entry until either side closes it. RdBalloon implements the platform
 * Balloon interface. show() builds the model, attaches a position context through enrichContext
 * and registers it in the session's beBalloons map under a per-instance id. The balloon closes
 * when the model fires hideWithResult, when its entry is removed from the map, or when hide() or
 * dispose() is called. All of these end in hideAndDispose, which terminates one nested lifetime
 * that bounds every subscription. Trace text comes from a packed string table in the companion
 * object that is resolved lazily and cached.
 */
package com.jetbrains.rdserver.ui.popup

import com.intellij.ide.DataManager
import com.intellij.ide.ui.ShowingContainer
import com.intellij.notification.impl.NotificationsManagerImpl
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.editor.ex.EditorGutterComponentEx
import com.intellij.openapi.editor.impl.EditorComponentImpl
import com.intellij.openapi.editor.impl.EditorImpl
import com.intellij.openapi.rd.defineNestedLifetime
import com.intellij.openapi.ui.popup.Balloon
import com.intellij.openapi.ui.popup.Balloon.Position
import com.intellij.openapi.ui.popup.BalloonListener
import com.intellij.openapi.ui.popup.JBPopupListener
import com.intellij.openapi.ui.popup.LightweightWindowEvent
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.util.NlsContexts
import com.intellij.openapi.wm.impl.status.InfoAndProgressPanel
import com.intellij.ui.awt.RelativePoint
import com.intellij.ui.popup.PopupFactoryImpl
import com.intellij.util.ui.PositionTracker
import com.jetbrains.ide.model.uiautomation.BeBehaviorControl
import com.jetbrains.rd.ide.model.BeBalloon
import com.jetbrains.rd.ide.model.BeEditorAnchor
import com.jetbrains.rd.ide.model.BePopupPositionEditorAnchorContext
import com.jetbrains.rd.ide.model.BePopupPositionEditorContext
import com.jetbrains.rd.ide.model.BePopupPositionEditorGutterContext
import com.jetbrains.rd.platform.util.getProject
import com.jetbrains.rd.ui.bedsl.util.BeUtil
import com.jetbrains.rd.util.lifetime.isAlive
import com.jetbrains.rd.util.lifetime.isNotAlive
import com.jetbrains.rd.util.reactive.AddRemove
import com.jetbrains.rdserver.editors.BackendEditorHost
import com.jetbrains.rdserver.ui.BeBackendContextProvider
import com.jetbrains.rdserver.ui.converters.BeConversionContext
import com.jetbrains.rdserver.ui.converters.TrackOptions
import com.jetbrains.rdserver.ui.converters.toBeModel
import com.jetbrains.rdserver.ui.popup.settings.RdBalloonSettings
import java.awt.Dimension
import java.awt.Point
import java.awt.Rectangle
import java.awt.event.ActionListener
import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.atomic.AtomicInteger
import javax.swing.JComponent
import javax.swing.JLayeredPane

@Suppress("PrivatePropertyName", "GrazieInspection")
internal class RdBalloon(private val session: ClientAppSession, private val settings: RdBalloonSettings) : Balloon {
  /**
   * The map shared with the client through the session's popup model host; a balloon is visible
   * remotely only while it has an entry here.
   */
  private val beBalloons = BackendPopupModelHost.getInstance(session).uiModel.beBalloons
  /**
   * Nested inside the popup model host's lifetime, so the balloon also ends if the host ends.
   * Terminating it stops every subscription advised in show and every model that toBeModel
   * converted with it.
   */
  private val lifetimeDefinition = BackendPopupModelHost.getInstance(session).defineNestedLifetime()
  private val lifetime = lifetimeDefinition.lifetime
  /**
   * The process-wide counter starts at 0 and incrementAndGet runs first, so ids begin at 1 and
   * each instance gets a distinct key into beBalloons.
   */
  private val balloonRdMapId = idCounter.incrementAndGet()
  /**
   * Stays null until show builds the model, so both revalidate overloads do nothing before the
   * balloon is shown.
   */
  private var balloonBeModel: BeBalloon? = null
  /**
   * A copy-on-write set, so a listener that adds another listener while it is being notified does
   * not break the iteration; adding the same listener twice has no effect.
   */
  private val myPopupListeners = CopyOnWriteArraySet<JBPopupListener>()
  private var myOnClickListener: ActionListener? = null
  /**
   * Set before the model is published and cleared on hide, so a second show call on a live balloon
   * is ignored.
   */
  private var isShown = false
  /**
   * The container that gets the content while the balloon shows; hideAndDispose removes the
   * content from this same container.
   */
  private var showingContainer: ShowingContainer? = null

  override fun show(target: RelativePoint?, preferredPosition: Position?) {
    // Wraps a fixed point in a static tracker, so the balloon does not follow later component
    // movement.
    show(PositionTracker.Static(target), preferredPosition)
  }

  override fun show(pane: JLayeredPane?) {
    // Anchors at the pane's top-left corner; a null pane throws here rather than later.
    show(RelativePoint(pane!!, Point(0, 0)), Position.above)
  }

  override fun showInCenterOf(component: JComponent?) {
    val size = component!!.size
    val width = size.width
    val height = size.height
    // Integer division rounds down; for example, a 301×120 component gives the point (150, 60).
    val center = RelativePoint(component, Point(width / 2, height / 2))
    show(center, Position.above)
  }

  override fun show(tracker: PositionTracker<Balloon>?, preferredPosition: Position?) {
    val stringKey = 133784267370680L.toInt()
    // Trace calls without an isTraceEnabled guard resolve their message text even when tracing is
    // off; the guarded calls below also skip the string concatenation.
    logger.trace(decryptString(331066706, 331087834, stringKey))
    // Content flagged as a fake or notification balloon is never mirrored to the client, and in
    // that case no listener is told the balloon is shown.
    if (settings.content.getClientProperty(InfoAndProgressPanel.FAKE_BALLOON) != null) {
      logger.trace(decryptString(331066707, 331078757, stringKey))
      return
    }
    if (settings.content.getClientProperty(NotificationsManagerImpl.NOTIFICATION_BALLOON_FLAG) != null) {
      logger.trace(decryptString(331066708, -331072157, stringKey))
      return
    }
    if (isShown) {
      logger.trace(decryptString(331066709, -331075517, stringKey))
      return
    }
    // A null tracker or a tracker without a component passes this check; only a component known to
    // be invisible stops the show.
    if (tracker?.component?.isVisible == false) {
      logger.trace(decryptString(331066710, -331055517, stringKey))
      return
    }
    // Listeners get beforeShown before any state changes, so they still see a balloon that is not
    // faded in.
    fireBeforeShown()

    isShown = true

    // The project comes from the data context of the tracker's component; with no component,
    // getInstance receives null.
    showingContainer = ShowingContainer.getInstance(tracker?.component?.let { DataManager.getInstance().getDataContext(it).getProject() })
    showingContainer?.add(settings.content)
    val beBalloon = BeBalloon(BeBehaviorControl(
      settings.content.toBeModel(
        TrackOptions(session = session, conversionContext = BeConversionContext.POPUP),
        lifetime)),
                              settings.toBeModel())
    // Must run before the model is put into the map, so the context is already set when the entry
    // reaches the client.
    enrichContext(beBalloon, tracker, preferredPosition)
    balloonBeModel = beBalloon
    // A hide from the client side closes the balloon with the client's OK result.
    beBalloon.hideWithResult.advise(lifetime) {
      val lambdaKey = 10563191966578L.toInt()
      if (logger.isTraceEnabled) {
        logger.trace(decryptString(1867388557, 1867409389, lambdaKey) + it)
      }
      hideAndDispose(it)
    }
    // Subscribed before the balloon's own entry is inserted. A Remove of this id from the other
    // side closes the balloon with a non-OK result, and events for other ids only trace.
    beBalloons.adviseAddRemove(lifetime) { addRemove, rdMapId, beBalloon1 ->
      val lambdaKey = 58410419156841L.toInt()
      if (logger.isTraceEnabled) {
        logger.trace(decryptString(-1136072037, 1136087876, lambdaKey) + addRemove +
                     decryptString(-1136072038, -1136094081, lambdaKey) + rdMapId)
      }
      if (rdMapId == balloonRdMapId && addRemove == AddRemove.Remove) {
        if (logger.isTraceEnabled) {
          logger.trace(decryptString(-1136072035, 1136098944, lambdaKey) + rdMapId)
        }
        hideAndDispose(false)
      }
      else {
        logger.trace(decryptString(-1136072036, -1136085136, lambdaKey))
      }
    }
    if (logger.isTraceEnabled) {
      logger.trace(decryptString(331066712, -331076404, stringKey) + balloonRdMapId +
                   decryptString(331066713, 331065432, stringKey))
    }
    // Publishing the model starts remote display; layout is then requested once and the
    // application message bus announces the shown balloon.
    beBalloons[balloonRdMapId] = beBalloon
    beBalloon.updateLayout.fire(Unit)
    balloonListener.balloonShown(this)
  }

  private val balloonListener: BalloonListener
    get() {
      // Looked up on each access, so every call publishes through the application's current
      // message bus.
      return ApplicationManager.getApplication().messageBus.syncPublisher(BalloonListener.TOPIC)
    }

  private fun enrichContext(
    model: BeBalloon,
    tracker: PositionTracker<Balloon>?,
    preferredPosition: Position?,
  ) {
    // Without a tracker, or if the tracker gives no location, the model keeps its default context.
    if (tracker == null) return

    val relPoint = tracker.recalculateLocation(this) ?: return
    val bePosition = BeUtil.toBePosition(preferredPosition)
    // For a static tracker, the component the point was first expressed against is used rather
    // than the tracker's component.
    val component = if (tracker is PositionTracker.Static<*>) relPoint.originalComponent else tracker.component

    when (component) {
      is EditorComponentImpl -> {
        // A point context that already describes an editor wins; otherwise one is built from the
        // editor itself.
        val pointContext = BeBackendContextProvider.getPointContext(session, relPoint, null)
        if (pointContext is BePopupPositionEditorContext) {
          model.context.set(pointContext)
        }
        else {
          val editor = component.editor
          // An editor without a text-control id for this session leaves the context unset.
          val textControlId = BackendEditorHost.textControlIdForSession(editor, session) ?: return
          // If the editor carries an anchor position, the balloon is pinned to that logical line
          // and column; otherwise it is placed relative to the whole text control.
          val xy = editor.getUserData(PopupFactoryImpl.ANCHOR_POPUP_POSITION)
          val editorContext = if (xy == null) {
            BePopupPositionEditorContext(textControlId, bePosition)
          }
          else {
            val logical = editor.visualToLogicalPosition(xy)
            val anchor = BeEditorAnchor(logical.line, logical.column, logical.leansForward)
            BePopupPositionEditorAnchorContext(anchor, textControlId, bePosition)
          }
          model.context.set(editorContext)
        }
      }
      is EditorGutterComponentEx -> {
        // Only an EditorImpl gutter can be mapped to a text control; other gutter editors leave
        // the context unset.
        val editor = when (val e = component.editor) {
          is EditorImpl -> e
          else -> return
        }
        val textControlId = BackendEditorHost.textControlIdForSession(editor, session) ?: return
        // The click point maps to a logical line, so the balloon follows that gutter line.
        val line = editor.xyToLogicalPosition(relPoint.originalPoint).line
        model.context.set(BePopupPositionEditorGutterContext(line, textControlId = textControlId, position = bePosition))
      }
      else -> {
        // Any other component uses the generic point context when one exists, passing the
        // preferred position.
        BeBackendContextProvider.getPointContext(session, relPoint, bePosition = bePosition)?.also {
          model.context.set(it)
        }
      }
    }
  }

  override fun setAnimationEnabled(enabled: Boolean) {
  }

  override fun getPreferredSize(): Dimension {
    // Always reports a zero size, whatever the content.
    return Dimension(0, 0)
  }

  override fun setBounds(bounds: Rectangle?) {
  }

  override fun addListener(listener: JBPopupListener) {
    myPopupListeners.add(listener)
  }

  override fun wasFadedIn(): Boolean {
    // True from a successful show until the balloon is hidden.
    return isShown
  }

  override fun wasFadedOut(): Boolean {
    // A balloon counts as faded out exactly when it is disposed, since both checks read the same
    // lifetime.
    return !lifetime.isAlive
  }

  override fun isDisposed(): Boolean {
    return !lifetime.isAlive
  }

  private fun fireBeforeShown() {
    for (listener in myPopupListeners) {
      // Each listener gets a fresh event object.
      listener.beforeShown(LightweightWindowEvent(this))
    }
  }

  private fun fireOnClosed(isOk: Boolean) {
    for (listener in myPopupListeners) {
      listener.onClosed(LightweightWindowEvent(this, isOk))
    }
  }

  override fun hide() {
    logger.trace(decryptString(-107228738, 107235723, 86384569994331L.toInt()))
    // A plain hide always reports a non-OK close.
    hideAndDispose(false)
  }

  override fun hide(ok: Boolean) {
    val stringKey = 109274574916693L.toInt()
    logger.trace(decryptString(2016973235, -2016985318, stringKey) + ok +
                 decryptString(2016973234, -2016983847, stringKey))
    hideAndDispose(ok)
  }

  private fun hideAndDispose(isOk: Boolean) {
    val stringKey = 28144562580264L.toInt()
    logger.trace(decryptString(-358107440, -358098338, stringKey) + isOk + "")
    // Makes closing idempotent. Disposer.dispose(this) below calls dispose(), which comes back
    // here and returns at once because the lifetime is already terminated.
    if (lifetimeDefinition.isNotAlive) {
      logger.trace(decryptString(-358107439, 358102623, stringKey))
      return
    }
    logger.trace(decryptString(-358107438, 358090361, stringKey))
    isShown = false
    // The content is removed from its container before the lifetime ends, while the container
    // reference still points to where it was added.
    showingContainer?.remove(settings.content)
    logger.trace(decryptString(-358107437, 358097814, stringKey))
    // Terminating first detaches the map subscription, so the remove below does not send this
    // balloon back through its own Remove handler.
    lifetimeDefinition.terminate()
    // Listeners are told about the close only after the model subscriptions are gone.
    fireOnClosed(isOk)
    logger.trace(decryptString(-358107436, 358119625, stringKey) + balloonRdMapId +
                 decryptString(-358107435, -358116053, stringKey))
    // Removing the entry takes the balloon off the client.
    beBalloons.remove(balloonRdMapId)
    Disposer.dispose(this)
  }

  override fun setTitle(title: @NlsContexts.PopupTitle String?) {
    // Only stores the title in the settings; a model that was already sent is not updated by this
    // call.
    settings.title = title
  }

  override fun dispose() {
    hideAndDispose(false)
  }

  override fun revalidate() {
    val balloon = balloonBeModel ?: return
    // Both revalidate overloads just ask the model for a new layout; the tracker argument is not
    // used.
    val updateLayout = balloon.updateLayout ?: return
    updateLayout.fire(Unit)
  }

  override fun revalidate(tracker: PositionTracker<Balloon>) {
    val balloon = balloonBeModel ?: return
    val updateLayout = balloon.updateLayout ?: return
    updateLayout.fire(Unit)
  }

  fun setOnClickListener(onClickListener: ActionListener?) {
    myOnClickListener = onClickListener
  }

  companion object {
    private val encryptedStrings: Array<String?>
    private val decryptedStrings: Array<String?>

    init {
      // Unpacks the string table from the length-prefixed segments of two packed blobs
      val strings = arrayOfNulls<String>(31)
      var count = 0
      var data = ""
      var length = data.length
      var segmentLength = 7
      var offset = -1
      var segmentKey = 79
      var inSecondBlob = false
      while (true) {
        offset++
        val chars = data.substring(offset, offset + segmentLength).toCharArray()
        var index = 0
        do {
          // Each character is XORed with the segment key combined with a mask that repeats every
          // seven positions.
          chars[index] = (chars[index].code xor (segmentKey xor segmentMask(index % 7))).toChar()
          index++
        } while (index < chars.size)
        // Strings are stored in unpack order, and that order is the index that decryptString later
        // computes.
        strings[count++] = String(chars).intern()
        offset += segmentLength
        if (offset < length) {
          // The character right after a segment gives the next segment's length.
          segmentLength = data[offset].code
          continue
        }
        // The loop runs through the first blob and then the second blob, and stops at the end of
        // the second.
        if (inSecondBlob) break
        data = ""
        length = data.length
        segmentLength = 28
        offset = -1
        segmentKey = 52
        inSecondBlob = true
      }
      encryptedStrings = strings
      // The cache has the same size as the packed table and fills one slot on each first lookup.
      decryptedStrings = arrayOfNulls(31)
    }

    private val logger = Logger.getInstance(RdBalloon::class.java)
    private val idCounter = AtomicInteger()

    private fun segmentMask(position: Int): Int {
      // Callers pass index % 7, so position 6 is served by the else branch.
      return when (position) {
        0 -> 93
        1 -> 20
        2 -> 82
        3 -> 97
        4 -> 63
        5 -> 18
        else -> 37
      }
    }

    // Resolves an entry of the packed string table, caching the result
    private fun decryptString(first: Int, second: Int, key: Int): String {
      // The table index comes from the first argument and the key only, masked to 16 bits; it must
      // fall inside the 31-entry table.
      val index = (first xor key xor 0x1de8) and 0xffff
      var result = decryptedStrings[index]
      if (result == null) {
        val chars = encryptedStrings[index]!!.toCharArray()
        // The shift depends on the low byte of the entry's first character, so the same shift
        // applies to every lookup of that entry.
        val shift = keyShift(chars[0].code and 0xff)
        val mixed = second xor key
        // Below zero the value wraps into 0..255; for example, a low byte of 10 with a shift of 30
        // gives -20, which becomes 236.
        var evenKey = (mixed and 0xff) - shift
        if (evenKey < 0) {
          evenKey += 256
        }
        var oddKey = ((mixed and 0xffff) ushr 8) - shift
        if (oddKey < 0) {
          oddKey += 256
        }
        // Even and odd positions use separate running keys. Each key is rotated and mixed with the
        // character just produced, so characters must be processed in order.
        for (i in chars.indices) {
          if (i % 2 == 0) {
            chars[i] = (chars[i].code xor evenKey).toChar()
            evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[i].code) and 0xff
          }
          else {
            chars[i] = (chars[i].code xor oddKey).toChar()
            oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[i].code) and 0xff
          }
        }
        result = String(chars).intern()
        // Later lookups of the same index return the cached string without running the loop again.
        decryptedStrings[index] = result
      }
      return result
    }

    private fun keyShift(value: Int): Int {
      // Every value from 0 to 254 has its own case; callers mask the input with 0xff, so the else
      // branch serves 255.
      return when (value) {
        0 -> 147
        1 -> 173
        2 -> 3
        3 -> 35
        4 -> 80
        5 -> 243
        6 -> 70
        7 -> 149
        8 -> 160
        9 -> 137
        10 -> 76
        11 -> 124
        12 -> 107
        13 -> 163
        14 -> 61
        15 -> 132
        16 -> 216
        17 -> 182
        18 -> 233
        19 -> 159
        20 -> 111
        21 -> 190
        22 -> 215
        23 -> 186
        24 -> 138
        25 -> 206
        26 -> 56
        27 -> 62
        28 -> 99
        29 -> 187
        30 -> 20
        31 -> 94
        32 -> 64
        33 -> 17
        34 -> 42
        35 -> 67
        36 -> 188
        37 -> 249
        38 -> 75
        39 -> 157
        40 -> 155
        41 -> 22
        42 -> 45
        43 -> 55
        44 -> 193
        45 -> 223
        46 -> 108
        47 -> 235
        48 -> 200
        49 -> 158
        50 -> 142
        51 -> 73
        52 -> 211
        53 -> 126
        54 -> 214
        55 -> 2
        56 -> 219
        57 -> 41
        58 -> 57
        59 -> 113
        60 -> 92
        61 -> 183
        62 -> 172
        63 -> 232
        64 -> 251
        65 -> 37
        66 -> 161
        67 -> 185
        68 -> 5
        69 -> 14
        70 -> 195
        71 -> 167
        72 -> 169
        73 -> 119
        74 -> 139
        75 -> 245
        76 -> 48
        77 -> 240
        78 -> 164
        79 -> 118
        80 -> 44
        81 -> 143
        82 -> 229
        83 -> 33
        84 -> 140
        85 -> 77
        86 -> 85
        87 -> 209
        88 -> 8
        89 -> 51
        90 -> 6
        91 -> 230
        92 -> 146
        93 -> 106
        94 -> 165
        95 -> 228
        96 -> 174
        97 -> 18
        98 -> 236
        99 -> 97
        100 -> 242
        101 -> 194
        102 -> 60
        103 -> 203
        104 -> 184
        105 -> 112
        106 -> 180
        107 -> 250
        108 -> 196
        109 -> 71
        110 -> 224
        111 -> 23
        112 -> 40
        113 -> 152
        114 -> 252
        115 -> 220
        116 -> 47
        117 -> 102
        118 -> 32
        119 -> 127
        120 -> 52
        121 -> 217
        122 -> 212
        123 -> 11
        124 -> 255
        125 -> 121
        126 -> 79
        127 -> 101
        128 -> 204
        129 -> 26
        130 -> 154
        131 -> 46
        132 -> 123
        133 -> 65
        134 -> 205
        135 -> 86
        136 -> 19
        137 -> 171
        138 -> 153
        139 -> 202
        140 -> 189
        141 -> 239
        142 -> 244
        143 -> 156
        144 -> 114
        145 -> 150
        146 -> 241
        147 -> 134
        148 -> 198
        149 -> 13
        150 -> 125
        151 -> 221
        152 -> 81
        153 -> 15
        154 -> 148
        155 -> 238
        156 -> 93
        157 -> 54
        158 -> 53
        159 -> 218
        160 -> 21
        161 -> 177
        162 -> 74
        163 -> 109
        164 -> 226
        165 -> 10
        166 -> 91
        167 -> 110
        168 -> 166
        169 -> 89
        170 -> 175
        171 -> 141
        172 -> 95
        173 -> 88
        174 -> 247
        175 -> 231
        176 -> 105
        177 -> 90
        178 -> 191
        179 -> 254
        180 -> 248
        181 -> 72
        182 -> 120
        183 -> 104
        184 -> 16
        185 -> 162
        186 -> 83
        187 -> 210
        188 -> 100
        189 -> 170
        190 -> 103
        191 -> 0
        192 -> 130
        193 -> 115
        194 -> 7
        195 -> 59
        196 -> 49
        197 -> 4
        198 -> 225
        199 -> 58
        200 -> 38
        201 -> 39
        202 -> 179
        203 -> 135
        204 -> 69
        205 -> 12
        206 -> 145
        207 -> 133
        208 -> 227
        209 -> 168
        210 -> 66
        211 -> 181
        212 -> 28
        213 -> 128
        214 -> 117
        215 -> 178
        216 -> 27
        217 -> 68
        218 -> 1
        219 -> 98
        220 -> 234
        221 -> 87
        222 -> 29
        223 -> 43
        224 -> 144
        225 -> 82
        226 -> 31
        227 -> 151
        228 -> 199
        229 -> 50
        230 -> 84
        231 -> 30
        232 -> 25
        233 -> 9
        234 -> 116
        235 -> 122
        236 -> 237
        237 -> 136
        238 -> 24
        239 -> 176
        240 -> 246
        241 -> 208
        242 -> 207
        243 -> 213
        244 -> 197
        245 -> 131
        246 -> 36
        247 -> 34
        248 -> 253
        249 -> 78
        250 -> 201
        251 -> 222
        252 -> 96
        253 -> 63
        254 -> 129
        else -> 192
      }
    }
  }
}
