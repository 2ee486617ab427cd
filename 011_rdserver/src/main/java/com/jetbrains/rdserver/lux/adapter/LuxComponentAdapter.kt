/*
 * Connects an AWT window on the host to a remote panel model (LxPanel), keeping position, size,
 * visibility and graphics configuration in step in both directions. The init block subscribes to
 * the model for the adapter's lifetime, so client changes flow in through the receive* methods,
 * while the send* methods and setVisible push window state back out. Painting goes through a
 * LuxGraphicsAdapter that exists only between bindTo and the end of the binding lifetime; without
 * it, drawing calls fall back to a 1x1 image or do nothing. Applying model changes and reporting
 * window changes both run through the reentering guard. A layout flag holds back repaints and
 * queued actions until notifyLayoutFinish.
 */
@file:Suppress("JAVA_MODULE_DOES_NOT_EXPORT_PACKAGE")

package com.jetbrains.rdserver.lux.adapter

import com.intellij.codeWithMe.ClientId
import com.intellij.ide.IdeEventQueue
import com.intellij.openapi.Disposable
import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.rd.createNestedDisposable
import com.intellij.openapi.wm.IdeFocusManager
import com.intellij.platform.impl.toolkit.IdeGraphicsEnvironment
import com.intellij.platform.impl.toolkit.IdeKeyboardFocusManagerPeer
import com.intellij.platform.impl.toolkit.IdeMouseInfoPeer
import com.intellij.util.ui.ImageUtil
import com.jetbrains.rd.ide.model.LxEvent
import com.jetbrains.rd.ide.model.LxKeyEvent
import com.jetbrains.rd.ide.model.LxLocalComponent
import com.jetbrains.rd.ide.model.LxLocalComponentId
import com.jetbrains.rd.ide.model.LxMouseEvent
import com.jetbrains.rd.ide.model.LxMouseEventType
import com.jetbrains.rd.ide.model.LxPanel
import com.jetbrains.rd.platform.codeWithMe.lux.fromLxInt
import com.jetbrains.rd.platform.codeWithMe.lux.toLx
import com.jetbrains.rd.ui.bindable.views.listControl.utils.pathToRoot
import com.jetbrains.rd.util.addUnique
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import com.jetbrains.rd.util.lifetime.intersect
import com.jetbrains.rd.util.reactive.valueOrDefault
import com.jetbrains.rdserver.lux.awt.graphics.LuxGraphicsConfiguration
import com.jetbrains.rdserver.lux.local.LuxBackendLocalBindingManager
import com.jetbrains.rdserver.lux.services.LuxHostConnection
import com.jetbrains.rdserver.lux.services.LuxHostService
import com.jetbrains.rdserver.lux.util.UnattendedHostEventHelper
import com.jetbrains.rdserver.lux.util.fromModel
import java.awt.Color
import java.awt.Component
import java.awt.Container
import java.awt.Cursor
import java.awt.Dimension
import java.awt.Font
import java.awt.FontMetrics
import java.awt.Graphics
import java.awt.Graphics2D
import java.awt.GraphicsConfiguration
import java.awt.Image
import java.awt.KeyboardFocusManager
import java.awt.Point
import java.awt.Window
import java.awt.event.ComponentEvent
import java.awt.event.FocusEvent
import java.awt.event.MouseEvent
import java.awt.image.BufferedImage
import java.awt.image.ColorModel
import java.util.function.Consumer
import javax.swing.RootPaneContainer
import kotlin.reflect.KMutableProperty0
import sun.awt.AWTAccessor

/**
 * Subclasses may override receiveSize, sendSizeToClientIfNeeded and runWithKeyEventCatching;
 * everything this adapter subscribes to or registers ends with its own lifetime, which is nested
 * in outerLifetime.
 */
abstract class LuxComponentAdapter(outerLifetime: Lifetime, protected val model: LxPanel, val window: Window)  {
  companion object {
    /**
     * Shared by every adapter in the process; each addLocalComponent call takes the current value
     * and increments it, so ids keep growing across adapters.
     */
    private var localComponentCounter: Int = 0
  }

  /**
   * Keeps the text used in log messages and toString in encoded form; decode rebuilds a string
   * from an index, seed and key triple and caches it per slot.
   */
  private object EncodedStrings {

    private val XOR_KEYS: IntArray = intArrayOf(109, 19, 17, 2, 16, 4, 111)

    private val decodeTable: IntArray = intArrayOf(
      58, 91, 203, 41, 114, 151, 209, 88, 233, 18, 12, 168, 23, 46, 5, 128,
      76, 86, 217, 131, 194, 147, 105, 129, 200, 189, 75, 230, 252, 162, 85, 50,
      101, 130, 84, 165, 104, 82, 21, 140, 216, 138, 242, 2, 98, 195, 25, 238,
      158, 9, 161, 184, 32, 29, 241, 192, 208, 156, 28, 187, 45, 186, 174, 4,
      66, 78, 249, 240, 19, 254, 213, 178, 193, 245, 164, 37, 139, 47, 142, 51,
      231, 121, 202, 215, 227, 107, 14, 201, 226, 136, 117, 211, 42, 77, 8, 149,
      126, 11, 69, 222, 239, 214, 224, 64, 31, 94, 253, 33, 155, 166, 154, 132,
      62, 24, 36, 175, 40, 243, 63, 163, 197, 109, 119, 118, 221, 13, 159, 26,
      235, 16, 38, 135, 219, 234, 48, 113, 10, 196, 143, 220, 67, 54, 182, 153,
      125, 250, 229, 255, 49, 206, 246, 169, 108, 100, 74, 251, 152, 80, 172, 160,
      106, 137, 99, 56, 204, 205, 103, 180, 244, 199, 55, 145, 81, 92, 133, 59,
      116, 183, 237, 72, 170, 228, 83, 3, 61, 248, 190, 27, 123, 223, 120, 97,
      20, 102, 22, 34, 1, 218, 44, 167, 30, 96, 95, 134, 15, 90, 150, 122,
      73, 177, 6, 53, 87, 236, 89, 247, 148, 188, 198, 115, 207, 79, 179, 0,
      141, 43, 157, 210, 225, 127, 144, 70, 232, 39, 60, 68, 111, 173, 185, 110,
      181, 124, 7, 71, 17, 93, 65, 191, 171, 57, 52, 35, 112, 176, 146, 212
    )

    /**
     * Both arrays have 51 slots, and decodedStrings caches the decoded form of the encodedStrings
     * entry at the same index.
     */
    private val encodedStrings: Array<String?> = arrayOfNulls(51)
    private val decodedStrings: Array<String?> = arrayOfNulls(51)

    init {
      val count = unpack("", 13, 6, 0)
      unpack("", 15, 12, count)
    }

    // a blob holds its entries one after another, each after a char with its length; the first length is given
    private fun unpack(blob: String, firstLength: Int, key: Int, start: Int): Int {
      var index = start
      var offset = 0
      var length = firstLength
      while (true) {
        val chars = blob.substring(offset, offset + length).toCharArray()
        for (n in chars.indices) {
          // Each char is XORed with the given key mixed with one of seven rotating values chosen
          // by the char's position, so position 7 reuses the value of position 0.
          chars[n] = (chars[n].code xor (key xor XOR_KEYS[n % 7])).toChar()
        }
        encodedStrings[index++] = String(chars).intern()
        offset += length
        if (offset >= blob.length) return index
        length = blob[offset].code
        offset++
      }
    }

    fun decode(index: Int, seed: Int, key: Int): String {

      // The slot is index XOR key XOR a fixed constant, kept to the low 16 bits, so different
      // argument triples can land on the same slot.
      val ci = (index xor key xor 32677) and 0xFFFF
      // The cache is keyed only by slot, so seed affects the result only on the first decode of
      // each slot; later calls return the cached string unchanged.
      if (decodedStrings[ci] == null) {
        val chars = encodedStrings[ci]!!.toCharArray()

        // The low byte of the first char, looked up in the table, is subtracted from each of the
        // two low bytes of seed XOR key to give two starting keys. Negative results wrap into
        // 0..255; for example, a low byte of 10 and a table value of 20 give -10 + 256 = 246.
        val v0 = decodeTable[(chars[0].code and 0xFF)]
        val v1 = (seed xor key)

        var keyh = (v1 and 0xFF) - v0
        if (keyh < 0) keyh += 256

        var keyl = ((v1 and 0xFFFF) ushr 8) - v0
        if (keyl < 0) keyl += 256

        // Even positions use keyh and odd positions use keyl. After each char, its key is rotated
        // right by 3 within 8 bits and mixed with the decoded char, so every output depends on the
        // earlier outputs in its stream; for example, a key of 1 rotates to 32.
        for (n in chars.indices) {
          if (n % 2 == 0)
          {
            chars[n] = (chars[n].code xor keyh).toChar()
            keyh = (((keyh ushr 3) or (keyh shl 5)) xor chars[n].code) and 0xff
          }
          else
          {
            chars[n] = (chars[n].code xor keyl).toChar()
            keyl = (((keyl ushr 3) or (keyl shl 5)) xor chars[n].code) and 0xff
          }
        }

        decodedStrings[ci] = String(chars).intern()
      }
      return decodedStrings[ci]!!
    }

  }

  protected val logger = Logger.getInstance(LuxComponentAdapter::class.java)
  /**
   * A second logger whose category is a decoded prefix plus the class name; when it has trace
   * enabled, the adapter logs a Throwable at key points to capture the call stack.
   */
  protected val paranoidLogger = Logger.getInstance(
    EncodedStrings.decode(
      1452910950 - (-19576).toChar().code,
      1452910950 - (-19967).toChar().code, 72513385695871L.toInt()) + LuxComponentAdapter::class.java.name)

  /**
   * True between notifyLayoutStarts and notifyLayoutFinish; while it is set, repaint does nothing
   * and runOrQueueAfterLayout queues its work.
   */
  private var isInLayout = false
  private val afterLayoutActions = ArrayList<() -> Unit>()

  private var reenterLock = false

  /**
   * Terminating this lifetime ends every model subscription, the focus listener, the host
   * registration and any binding, because all of these are tied to it.
   */
  val lifetime: LifetimeDefinition = outerLifetime.createNested()
  /**
   * Non-null only while a binding is active; the binding's termination action sets it back to
   * null.
   */
  private var bindingLifetime: LifetimeDefinition? = null
  val disposable: Disposable = lifetime.createNestedDisposable()

  /**
   * Runs before the init block because Kotlin executes property initializers and init blocks in
   * declaration order, so the id exists before any subscription fires.
   */
  val luxId: Int = LuxHostService.getInstance().register(lifetime, this)

  /**
   * Depends only on graphicsAdapter, which is set in bindTo's opening action and cleared when the
   * binding lifetime ends.
   */
  val isBound: Boolean
    get() {
      return graphicsAdapter != null
    }

  /**
   * Null while unbound, which makes receiveEvent drop incoming events.
   */
  val session: ClientAppSession?
    get() {
      return graphicsAdapter?.connection?.session
    }

  private var graphicsAdapter: LuxGraphicsAdapter? = null

  /**
   * Remembered so that a later drag event can be converted together with the press that started
   * it.
   */
  private var lastMousePressedEvent: MouseEvent? = null

  /**
   * For RootPaneContainer windows, sizes are compared and applied on the content pane; for other
   * windows, on the window itself.
   */
  protected val contentPane: Container
    get() = (window as? RootPaneContainer)?.contentPane ?: window

  init {
      if (logger.isTraceEnabled) {
        logger.trace(EncodedStrings.decode(1452910950 - (-19574).toChar().code, -1452910950 - -(-10559).toChar().code, 72513385695871L.toInt()) + this)
      }
      if (paranoidLogger.isTraceEnabled) paranoidLogger.trace(Throwable())
      // Because of this hook, terminating the lifetime from outside still runs dispose, which also
      // restores focus.
      lifetime.onTermination {
        dispose()
      }
      model.position.advise(lifetime) {
        if (logger.isTraceEnabled) {
          logger.trace(EncodedStrings.decode(261484650 + 32141, -261484650 - 29104, 120925065712254L.toInt()) + it +
                       EncodedStrings.decode(261484650 + 32097, 261484650 + 6966, 120925065712254L.toInt()) + model.location)
        }
        // Model values arrive in the Lx form and are converted to a Point before being applied to
        // the window.
        receivePosition(it.fromLxInt())
      }
      model.size.advise(lifetime) {
        if (logger.isTraceEnabled) {
          logger.trace(EncodedStrings.decode(-1637719650 - 20221, -1637719650 - 4831, 139013568752938L.toInt()) + it +
                       EncodedStrings.decode(-1637719650 - 20223, -1637719650 - -4950, 139013568752938L.toInt()) + model.location)
        }
        receiveSize(it.width, it.height)
      }
      model.events.advise(lifetime) {
        if (logger.isTraceEnabled) {
          logger.trace(EncodedStrings.decode(1636277880 - (-31059).toChar().code, 1636277880 - 21592, 96131594283073L.toInt()) + it +
                       EncodedStrings.decode(1636277880 - (-31100).toChar().code, 1636277880 - 11481, 96131594283073L.toInt()) + model.location)
        }
        receiveEvent(it)
      }
      model.visible.advise(lifetime) {
        if (logger.isTraceEnabled) {
          logger.trace(EncodedStrings.decode(1323020580 + 13658, 1323020580 - 5358, 130078702541291L.toInt()) + it +
                       EncodedStrings.decode(1323020580 + 13626, 1323020580 - 12527, 130078702541291L.toInt()) + model.location)
        }
        receiveVisibilityChange(it)
      }
      // The converted configuration is applied only when the setGraphicsConfiguration guards pass,
      // so it has no effect while unbound.
      model.graphicsConfiguration.advise(lifetime) { setGraphicsConfiguration(it.fromModel()) }
      // Lets the client request a repaint, which still does nothing during layout or while
      // unbound.
      model.requestRepaint.set {
        if (logger.isTraceEnabled) {
          logger.trace(EncodedStrings.decode(1018544970 + (-15691).toChar().code, -1018544970 + -(-7257).toChar().code, 67474954844779L.toInt()))
        }
        repaint()
      }

      trackInputLocation()
  }

  /**
   * A true result makes receiveEvent re-publish a key event on model.unprocessedKeyEvents. The
   * default runs the action and returns false, so nothing is re-published.
   */
  protected open fun runWithKeyEventCatching(action: () -> Unit): Boolean {

    action()

    return false

  }

  private fun receiveEvent(event: LxEvent) {
    val session = session
    // Events can only be dispatched with a client session, which exists only while bound; without
    // one, the event is logged as an error and dropped.
    if (session == null) {
      logger.error(EncodedStrings.decode(1052754240 - 14837, -1052754240 - 4006, 132844391233766L.toInt()) + event +
                   EncodedStrings.decode(1052754240 - 14838, 1052754240 - 15979, 132844391233766L.toInt()) + this)
      return
    }

    val catchedKeyEvent = runWithKeyEventCatching {
      val isDraggedMouseEvent = (event as? LxMouseEvent)?.type == LxMouseEventType.Dragged
      // Conversion and dispatch run under the session's client id; only drag events receive the
      // remembered press, and all other events pass null.
      val awtEvent = ClientId.withClientId(session.clientId) {
        UnattendedHostEventHelper.convertAndDispatchLxEvent(session, event, window, if (isDraggedMouseEvent) lastMousePressedEvent else null)
      }
      // The converted event may be null, and only presses replace the remembered event, so a drag
      // pairs with the most recent press.
      if (awtEvent?.id == MouseEvent.MOUSE_PRESSED) {
        lastMousePressedEvent = awtEvent as MouseEvent
      }
    }

    if (!catchedKeyEvent) return

    if (event is LxKeyEvent) model.unprocessedKeyEvents.fire(event)
  }

  private fun receivePosition(p: Point) {
    // The early exit applies only when the window is showing; a hidden window still gets its
    // location set even if it is unchanged.
    if (window.isShowing && window.location == p) return
    reentering(LuxComponentAdapterReceivePositionClosure(this)) {
      window.location = p
      if (window.isShowing) {
        // COMPONENT_MOVED is dispatched by hand, and only while the window is showing.
        val componentEvent = ComponentEvent(window, ComponentEvent.COMPONENT_MOVED)
        IdeEventQueue.getInstance().dispatchEvent(componentEvent)
        window.repaint()
      }
    }
  }

  protected open fun receiveSize(width: Int, height: Int) {
    val newSize = Dimension(width, height)

    // Sizes with a non-positive side are ignored; for example, 0x300 leaves the window unchanged.
    if (width <= 0 || height <= 0) return

    if (contentPane.size == newSize) return

    reentering(LuxComponentAdapterReceiveSizeClosure(this)) {
      // The content pane and window preferred sizes are both set before the window is resized and
      // validated, so layout sees the new size.
      contentPane.apply {
        preferredSize = newSize
      }

      window.apply {
        preferredSize = newSize
        size = newSize
        validate()
        repaint()
      }
    }
  }

  fun sendPositionToClientIfNeeded() {
    reentering(LuxComponentAdapterSendPositionToClientIfNeededClosure(this)) {
      // Because reentering is inline, this return exits sendPositionToClientIfNeeded itself, and
      // the finally block in reentering still clears the flag.
      if (!window.isShowing) return
      val p = window.location
      val lxp = p.toLx()

      if (logger.isTraceEnabled) {
        logger.trace(EncodedStrings.decode(-941737950 + -(-24670).toChar().code, 941737950 + (-30838).toChar().code, 100660206757678L.toInt()) + model.position.valueOrNull +
                     EncodedStrings.decode(-941737950 + -(-24677).toChar().code, 941737950 + 20035, 100660206757678L.toInt()) + lxp +
                     EncodedStrings.decode(-941737950 + -(-24676).toChar().code, -941737950 - 20061, 100660206757678L.toInt()) + model.location)
      }
      if (paranoidLogger.isTraceEnabled) paranoidLogger.trace(Throwable())
      model.position.set(lxp)
    }
  }

  open fun sendSizeToClientIfNeeded(initialSize: Dimension?) {
    reentering(LuxComponentAdapterSendSizeToClientIfNeededClosure(this)) {
      val curPreferredSizeOnClient = model.preferredSize.valueOrNull
      // An explicit initialSize takes precedence over the content pane's size.
      val size = initialSize ?: contentPane.size
      // An update is needed when the model has no preferred size yet or either dimension differs;
      // for example, 800x600 on the client against 800x601 here triggers an update.
      val needUpdate = curPreferredSizeOnClient?.let { it.width != size.width || it.height != size.height } ?: true

      if (!needUpdate) return

      // Revalidation happens only for a showing window, before the new preferred size is
      // published.
      if (window.isShowing) window.revalidate()

      if (logger.isTraceEnabled) {
        logger.trace(EncodedStrings.decode(-1699715760 - -2391, -1699715760 - 2188, 52843577872652L.toInt()) + model.preferredSize.valueOrNull +
                     EncodedStrings.decode(-1699715760 - -2390, -1699715760 - 8258, 52843577872652L.toInt()) + size.toLx() +
                     EncodedStrings.decode(-1699715760 - -2409, -1699715760 - 23678, 52843577872652L.toInt()) + model.location)
      }
      if (paranoidLogger.isTraceEnabled) paranoidLogger.trace(Throwable())
      model.preferredSize.set(size.toLx())
    }
  }

  fun bindTo(connection: LuxHostConnection) {
    if (logger.isTraceEnabled) {
      logger.trace(EncodedStrings.decode(-86768340 + -(-26862).toChar().code, -86768340 + -(-24022).toChar().code, 74586315231661L.toInt()) + this +
                   EncodedStrings.decode(-86768340 + -(-26863).toChar().code, 86768340 + (-7126).toChar().code, 74586315231661L.toInt()) + connection)
    }
    if (paranoidLogger.isTraceEnabled) paranoidLogger.trace(Throwable())

    // A second bind is refused with a warning, and the existing binding stays in place.
    if (isBound) {
      logger.warn(EncodedStrings.decode(-86768340 + -(-26864).toChar().code, -86899410 - -(-383).toChar().code, 74586315231661L.toInt()))
      return
    }

    // A showing window pushes its position and its full window size (not the content pane size)
    // before the graphics adapter exists.
    if (window.isShowing) {
      sendPositionToClientIfNeeded()
      sendSizeToClientIfNeeded(window.size)
    }

    // The binding lives only while both the adapter and the connection are alive, so ending either
    // one runs the termination action below.
    val intersected = LifetimeDefinition(lifetime.intersect(connection.lifetime))
    intersected.bracketIfAlive(
      opening = {
        graphicsAdapter = connection.bindAdapter(intersected, this, model)
        LuxBackendLocalBindingManager.bindLocalComponentsIfNeeded(intersected, this)
      },
      terminationAction = {
        graphicsAdapter?.dispose()
        graphicsAdapter = null
        bindingLifetime = null
      })
    bindingLifetime = intersected

    // This must come after the opening action, because setGraphicsConfiguration returns early
    // without a graphics adapter.
    guessInitialGraphicsConfiguration()

    repaint()
  }

  /**
   * Ends the binding by terminating bindingLifetime, whose termination action disposes and clears
   * the graphics adapter; a call while unbound only logs a warning.
   */
  fun unbind() {
    if (logger.isTraceEnabled) {
      logger.trace(EncodedStrings.decode(1998031080 - 10418, -1998031080 - -23589, 16546212028294L.toInt()) + this)
    }
    if (!isBound) {
      logger.warn(EncodedStrings.decode(1998031080 - 10419, 1998031080 - (-32728).toChar().code, 16546212028294L.toInt()))
      return
    }
    bindingLifetime?.terminate()

  }

  fun getImageProxy(): Image {
    // While unbound, returns a fresh 1x1 RGB image built from the window's graphics configuration.
    return graphicsAdapter?.getBackBuffer() ?: createMockBuffer()
  }

  private fun createMockBuffer(): BufferedImage {
    return ImageUtil.createImage(getGraphicsConfiguration(), 1, 1, BufferedImage.TYPE_INT_RGB)
  }

  fun getGraphicsConfiguration() = window.graphicsConfiguration

  fun getColorModel(): ColorModel = window.graphicsConfiguration.colorModel

  /**
   * While unbound, drawing goes to a throwaway 1x1 image, so nothing reaches the client.
   */
  fun getGraphics(): Graphics2D = graphicsAdapter?.createGraphics() ?: createMockBuffer().createGraphics()

  /**
   * Null while unbound.
   */
  fun getFontMetrics(font: Font): FontMetrics? = graphicsAdapter?.getFontMetrics(font)

  fun setForeground(c: Color) {
    // While unbound, the color is dropped and not kept for a later binding; the same holds for
    // setBackground and setFont.
    graphicsAdapter?.setColor(c) ?: return
  }

  fun setBackground(c: Color) {
    graphicsAdapter?.setBackground(c) ?: return
  }

  fun setFont(f: Font) {
    graphicsAdapter?.setFont(f) ?: return
  }

  /**
   * Reached both from external callers and from the lifetime's termination hook; terminating the
   * lifetime first ends the subscriptions and the binding before focus is moved.
   */
  fun dispose() {
    if (logger.isTraceEnabled) {
      logger.trace(EncodedStrings.decode(1303229010 - (-32238).toChar().code, -1303229010 - -22770, 37784130506751L.toInt()) + this)
    }
    lifetime.terminate()
    restoreFocus()
  }

  private fun restoreFocus() {
    // request the default focus if the focus was inside this window
    val focusedWindow = IdeFocusManager.getGlobalInstance()
    val fwComponent = when {
      // Uses the window itself when it owns focus, otherwise the global focus owner, and exits
      // when there is none.
      window.isFocusOwner -> window
      else -> focusedWindow.focusOwner
    } ?: return
    // Focus is moved only when the window is an ancestor of the focused component, or is that
    // component.
    val inside = fwComponent.pathToRoot().any { it == this.window }

    if (!inside) return

    focusedWindow.requestDefaultFocus(false)
  }

  private fun guessInitialGraphicsConfiguration() {
    // The window bounds are copied and their location replaced by getLocationOnScreen, which here
    // is window.location.
    val bounds = window.bounds.apply {
      location = getLocationOnScreen()
    }
    setGraphicsConfiguration(IdeGraphicsEnvironment.getInstance().findGraphicsConfigurationFor(bounds))
  }

  fun setGraphicsConfiguration(gc: GraphicsConfiguration?): Boolean {
    // The change is applied only when bound, when gc is a LuxGraphicsConfiguration, and when gc
    // differs from the window's current configuration.
    val graphicsAdapter = graphicsAdapter ?: return false
    if (gc == null) return false
    if (gc !is LuxGraphicsConfiguration) return false
    if (gc == window.graphicsConfiguration) return false

    if (logger.isTraceEnabled) {
      logger.trace(EncodedStrings.decode(642243000 + 13731, 642243000 + 32620, 115805845483746L.toInt()) + this +
                   EncodedStrings.decode(642243000 + 13730, 642243000 + (-25360).toChar().code, 115805845483746L.toInt()) + gc)
    }
    if (paranoidLogger.isTraceEnabled) paranoidLogger.trace(Throwable())

    // The window's configuration is set through the AWT component accessor, then passed to the
    // graphics adapter, then both the window and the remote view are repainted.
    AWTAccessor.getComponentAccessor().setGraphicsConfiguration(window, gc)

    graphicsAdapter.setGraphicsConfiguration(gc)


    if (window.isVisible) window.repaint()

    repaint()

    return false
  }

  private fun receiveVisibilityChange(v: Boolean) {
    reentering(LuxComponentAdapterReceiveVisibilityChangeClosure(this)) {
      // The guard keeps a nested call arriving during this block from running; the window is
      // repainted only when it became visible while bound.
      window.isVisible = v
      if (v && isBound) {
        window.repaint()
      }
    }
  }

  fun setVisible(v: Boolean) {
    // Showing an unbound adapter first asks the host service to bind it, which may or may not
    // succeed.
    if (v && !isBound) {
        LuxHostService.getInstance().bindIfPossible(this)
    }
    // Returns when both the window and the model already match; an unset model counts as false, so
    // hiding a hidden window with no model value does nothing.
    if (v == window.isVisible && v == model.visible.valueOrDefault(false)) return
    if (logger.isTraceEnabled) {
      logger.trace(EncodedStrings.decode(-394258560 - 17951, 394258560 + 28310, 31911212723930L.toInt()) + model.visible.valueOrNull +
                   EncodedStrings.decode(-394258560 - 17936, -394258560 - 7336, 31911212723930L.toInt()) + v +
                   EncodedStrings.decode(-394258560 - 17937, -394258560 - 24700, 31911212723930L.toInt()) + model.location)
    }
    if (paranoidLogger.isTraceEnabled) paranoidLogger.trace(Throwable())
    // The window's visibility is set outside the guard, while the model update runs inside it.
    window.isVisible = v

    reentering(LuxComponentAdapterSetVisibleClosure3(this)) {
      model.visible.set(v)
    }

    if (v) repaint()
  }

  fun requestFocus(
    lightweightChild: Component,
    temporary: Boolean,
    focusedWindowChangeAllowed: Boolean,
    time: Long,
    cause: FocusEvent.Cause
  ): Boolean {
    val currentFocused = KeyboardFocusManager.getCurrentKeyboardFocusManager().focusOwner
    // Returns true at once when the child already owns focus; otherwise delivery is delegated to
    // the peer, with this window as the target.
    return currentFocused == lightweightChild || IdeKeyboardFocusManagerPeer.deliverFocus(
      currentFocused,
      lightweightChild,
      window,
      temporary,
      focusedWindowChangeAllowed,
      time,
      cause
    )
  }

  // Draw functions and graphics

  fun flush() {
    graphicsAdapter?.flush() ?: return
  }

  fun repaint() {
    if (isInLayout) return

    if (!isBound) return

    // Paints the whole window into a new graphics object from the adapter, then flushes the
    // collected operations to the client.
    paint(graphicsAdapter?.createGraphics())
    graphicsAdapter?.flush() ?: return
  }

  fun updateCursor() {
    val currentComponent = IdeMouseInfoPeer.getComponentUnderCursor()
    // Falls back to the default cursor when no component is under the mouse or it has no cursor.
    val current = currentComponent?.cursor ?: Cursor.getDefaultCursor()

    model.cursor.set(current.toLx())
  }

  fun paint(g: Graphics?) = window.paint(g)

  fun print(g: Graphics?) = window.print(g)

  fun getLocationOnScreen() = window.location

  /**
   * Reports the current window size as the minimum size.
   */
  fun getMinimumSize() = window.size


  fun notifyLayoutStarts() {
    isInLayout = true
  }

  fun notifyLayoutFinish() {
    // The flag is cleared before queued actions run, so an action that calls runOrQueueAfterLayout
    // runs at once instead of adding to the list being iterated.
    isInLayout = false
    // Queued actions run in the order they were added, and the list is emptied afterwards.
    afterLayoutActions.forEach { it() }
    afterLayoutActions.clear()

    if (window.isVisible) window.repaint()
  }

  fun runOrQueueAfterLayout(runnable: () -> Unit) {
    if (!isInLayout) {
      runnable()
    }
    else {
      afterLayoutActions.add(runnable)
    }
  }


  fun addLocalComponent(lifetime: Lifetime, localComponentModel: LxLocalComponent): LxLocalComponentId {
    val id = LxLocalComponentId(localComponentCounter++)
    // The component is registered under the new id for the given lifetime, not for the adapter's
    // own lifetime.
    model.localComponents.addUnique(lifetime, id, localComponentModel)

    if (logger.isTraceEnabled) {
      logger.trace(EncodedStrings.decode(-381937980 + -(-2672).toChar().code, 381937980 + (-16184).toChar().code, 67005402799797L.toInt()) + localComponentModel::class.java.name +
                   EncodedStrings.decode(-381937980 + -(-2673).toChar().code, -381937980 + -(-5173).toChar().code, 67005402799797L.toInt()) + id +
                   EncodedStrings.decode(-381937980 + -(-2633).toChar().code, -381937980 + -(-16955).toChar().code, 67005402799797L.toInt()) + this)
    }
    return id
  }

  // runs the action unless the flag shows a call already in progress
  private inline fun reentering(flag: KMutableProperty0<Boolean>, action: () -> Unit) {
    if (flag.get()) return
    // The flag is reset in finally, so an exception or a non-local return from the action never
    // leaves it stuck at true.
    flag.set(true)
    try {
      action()
    }
    finally {
      flag.set(false)
    }
  }

  private fun trackInputLocation() {
    // Tracking is tied to the adapter's lifetime, so it stops when the adapter is disposed.
    trackFocusedComponentInWindow(window, lifetime, LuxComponentAdapterTrackInputLocationClosure(this))
  }

  private fun trackFocusedComponentInWindow(window: Window, lifetime: Lifetime,
                                            listener: Consumer<Component?>) {
    val kfm = KeyboardFocusManager.getCurrentKeyboardFocusManager()
    val kfmListener = LuxComponentAdapterTrackFocusedComponentInWindowKfmListenerClosure(kfm, window, listener)
    // The focus manager listener is added only if the lifetime is still alive; on termination it
    // is removed and the consumer receives null once.
    lifetime.bracketIfAlive(
      { kfm.addPropertyChangeListener(kfmListener) },
      {
        kfm.removePropertyChangeListener(kfmListener)
        listener.accept(null)
      }
    )
  }

  fun drawOperationsCollected(): Int {
    // Returns 0 while unbound.
    return graphicsAdapter?.drawOperationsCollected() ?: return 0
  }

  /**
   * Returns null while unbound, without clearing anything.
   */
  fun clearDrawOperations(): Unit? = graphicsAdapter?.clear()

  /**
   * Built from the class name, a marker chosen by isBound, luxId and the window's class name, so
   * its output changes as the adapter binds and unbinds.
   */
  override fun toString() = javaClass.simpleName + "" +
                            (if (isBound) EncodedStrings.decode(-1343991780 - -(-25506).toChar().code, 1343991780 - 21027, 38730671100920L.toInt())
                             else EncodedStrings.decode(-1343991780 - -(-25511).toChar().code, 1343991780 - (-27113).toChar().code, 38730671100920L.toInt())) +
                            EncodedStrings.decode(-1343991780 - -(-25512).toChar().code, 1343991780 - 16293, 38730671100920L.toInt()) + luxId +
                            EncodedStrings.decode(-1343991780 - -(-25509).toChar().code, -1343991780 - -32334, 38730671100920L.toInt()) +
                            window.javaClass.simpleName + ""
}
