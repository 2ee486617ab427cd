/*
 * Implements a popup that, when no reflection handler is given, does not open a Swing window of
 * its own but records its placement and content in BePopupSettings and publishes a BeAbstractPopup
 * model built from them to the client session. The public show variants each choose a position
 * context through trySetContext, where the first context set wins, and then reach the internal
 * show(owner). That method creates a nested lifetime and builds the model. For non-local sessions
 * it also registers the model under popupId in the session's activePopups map and hooks its
 * removal to cancel the popup and run the final runnable. When a reflection handler is present,
 * most overrides defer to AbstractPopup and the built model is also handed to the handler. dispose
 * closes the model, cancels the popup and, for remote sessions, removes its map entry.
 */
package com.jetbrains.rdserver.ui.popup

import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.actionSystem.PlatformCoreDataKeys
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.application.ModalityState
import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.popup.JBPopupFactory
import com.intellij.openapi.ui.popup.JBPopupListener
import com.intellij.openapi.ui.popup.LightweightWindowEvent
import com.intellij.openapi.ui.popup.PopupShowOptionsBuilder
import com.intellij.openapi.ui.popup.StackingPopupDispatcher
import com.intellij.openapi.wm.WindowManager
import com.intellij.ui.CaptionPanel
import com.intellij.ui.ComponentUtil
import com.intellij.ui.TitlePanel
import com.intellij.ui.awt.RelativePoint
import com.intellij.ui.popup.AbstractPopup
import com.intellij.ui.popup.PopupFactoryImpl
import com.intellij.util.ui.UIUtil
import com.jetbrains.ide.model.uiautomation.BeControlSize
import com.jetbrains.ide.model.uiautomation.BeControlSizeCustom
import com.jetbrains.ide.model.uiautomation.DialogResult
import com.jetbrains.ide.model.uiautomation.UIElementId
import com.jetbrains.rd.ide.model.BeAbstractPopup
import com.jetbrains.rd.ide.model.BeComponentAnchor
import com.jetbrains.rd.ide.model.BeEditorAnchor
import com.jetbrains.rd.ide.model.BePopupPositionActiveWindowContext
import com.jetbrains.rd.ide.model.BePopupPositionComponentContext
import com.jetbrains.rd.ide.model.BePopupPositionContext
import com.jetbrains.rd.ide.model.BePopupPositionDataContextContext
import com.jetbrains.rd.ide.model.BePopupPositionEditorAnchorContext
import com.jetbrains.rd.ide.model.BePopupPositionEditorContext
import com.jetbrains.rd.ide.model.BePopupPositionFocusContext
import com.jetbrains.rd.ide.model.BePopupPositionScreenPointContext
import com.jetbrains.rd.ide.model.BePopupRelativePoint
import com.jetbrains.rd.platform.rdProjectId
import com.jetbrains.rd.protocol.PermittedModalityProtocolEntities
import com.jetbrains.rd.ui.bedsl.dsl.text
import com.jetbrains.rd.ui.bedsl.dsl.util.BeControlSizes
import com.jetbrains.rd.ui.bindable.ConverterStorage
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.fire
import com.jetbrains.rdserver.editors.BackendEditorHost
import com.jetbrains.rdserver.lux.util.isUnderDirectTransfer
import com.jetbrains.rdserver.ui.BeBackendContextProvider
import com.jetbrains.rdserver.ui.feelLuckUi.BackendFeelLuckyUiHelper
import com.jetbrains.rdserver.ui.feelLuckUi.BeControlsFeelLuckyUiMarker
import com.jetbrains.rdserver.ui.popup.settings.BeLuxPopupContentProvider
import com.jetbrains.rdserver.ui.popup.settings.BePopupContentProvider
import com.jetbrains.rdserver.ui.popup.settings.BePopupSettings

import java.awt.Component
import java.awt.Dimension
import java.awt.Point
import java.awt.Window
import java.awt.event.InputEvent
import java.util.concurrent.atomic.AtomicInteger

import javax.swing.JComponent
import javax.swing.JWindow
import javax.swing.SwingUtilities

/**
 * settings is shared mutable state: setters write into it, and show() turns its accumulated values
 * into the model, so configure before showing.
 */
open class BackendBeAbstractPopup(
  val settings: BePopupSettings,
  var popupContentProvider: BePopupContentProvider,
  reflectionHandler: BackendBePopupReflectionHandler? = null,
) : AbstractPopup() {

    /**
     * Only whether this is null matters to most overrides; it selects the mode reported by
     * isOriginalWithReflection.
     */
    private val reflectionHandler = reflectionHandler

  /**
   * isShown and isVisible become true only at the end of show() and are cleared in dispose();
   * isVisible() also requires a bound model.
   */
  private var isShown = false
  private var isVisible = false
  private var isDisposed = false
  /**
   * Null until show() builds it, and set back to null when the client side removes the popup from
   * activePopups.
   */
  private var popupModel: BeAbstractPopup? = null
  /**
   * Unique per instance and starting at 1 because incrementAndGet is used; it keys activePopups
   * and is the fallback id for getPopupWindow.
   */
  private val popupId = idCounter.incrementAndGet()

  init {
    // Runs once at construction, before any setter, so the provider's adjustments to settings can
    // later be overwritten by setters.
    popupContentProvider.modifySettings(settings)
  }

  private fun isOriginalWithReflection(): Boolean = reflectionHandler != null


  /**
   * Listeners are kept both in AbstractPopup and in settings; the settings list is what show()
   * notifies with beforeShown.
   */
  override fun addListener(listener: JBPopupListener) {
    super.addListener(listener)
    settings.popupListeners.add(listener)
  }

  /**
   * In reflection mode only AbstractPopup gets the text; otherwise only settings does.
   */
  override fun setAdText(s: String, alignment: Int) {
      if (isOriginalWithReflection()) {
          return super.setAdText(s, alignment)
      }
    settings.setAdText(s)
  }

  override fun getTitle(): CaptionPanel {
      if (isOriginalWithReflection()) {
          return super.getTitle()
      }
      // A null or empty title yields a bare CaptionPanel; otherwise a TitlePanel with the icons
      // from settings.
      val title = settings.title?.text
      if (title.isNullOrEmpty()) return CaptionPanel()
      return TitlePanel(settings.titleIcon.regular, settings.titleIcon.inactive).apply {
          setText(title)
      }
  }

  /**
   * Unlike setAdText, reflection mode does not return early here: the caption goes to
   * AbstractPopup and to settings.
   */
  override fun setCaption(title: String) {
    if (isOriginalWithReflection()) {
        super.setCaption(title)
    }
    settings.setTitle(title)
  }

  /**
   * In settings mode, modality is taken from settings.isModal.
   */
  override fun isModalContext(): Boolean {
      if (isOriginalWithReflection()) {
          return super.isModalContext()
      }
      return settings.isModal
  }

  override fun setFinalRunnable(finalRunnable: Runnable?) {
    if (isOriginalWithReflection()) {
        return super.setFinalRunnable(finalRunnable)
    }
    // Stored on the provider so the removal callback in show() can run it after the client closes
    // the popup.
    popupContentProvider.finalRunnable = finalRunnable
  }

  override fun setRequestFocus(requestFocus: Boolean) {
    if (isOriginalWithReflection()) {
        super.setRequestFocus(requestFocus)
    }
    settings.setRequestFocus(requestFocus)
  }

  override fun setMinimumSize(size: Dimension?) {
    if (isOriginalWithReflection()) {
        super.setMinimumSize(size)
    }
    settings.setMinimumSize(size)
  }

  /**
   * Ignored in both modes.
   */
  override fun setShowHints(show: Boolean) {

  }

  override fun setSpeedSearchAlwaysShown() {
    if (isOriginalWithReflection()) {
        super.setSpeedSearchAlwaysShown()
    }
    settings.setSpeedSearchAlwaysShown(true)
  }

  override fun setSpeedSearchEmptyText(text: String?) {
    if (isOriginalWithReflection()) {
        super.setSpeedSearchEmptyText(text)
    }
    settings.setSpeedSearchEmptyText(text)
  }

  override fun canShow(): Boolean {
      if (isOriginalWithReflection()) {
          return super.canShow()
      }
      // In settings mode the popup never refuses to show and never reports focus.
      return true
  }

  override fun isFocused(): Boolean {
    if (isOriginalWithReflection()) {
        return super.isFocused()
    }
    return false
  }

  override fun isVisible(): Boolean {
    if (isOriginalWithReflection()) {
        return super.isVisible()
    }
    // All three must hold: a model exists, show() has completed, and the model is still bound.
    if (popupModel == null) return false
    if (isVisible == false) return false
    return popupModel!!.isBound
  }

  override fun getContent(): JComponent {
    if (isOriginalWithReflection()) {
        return super.getContent()
    }
    return popupContentProvider.initialContent
  }

  override fun isPersistent(): Boolean {
    if (isOriginalWithReflection()) {
        return super.isPersistent()
    }
    // The popup counts as persistent only when neither cancel-on-click-outside nor
    // cancel-on-other-window-open is set.
    return !(settings.cancelOnClickOutside || settings.cancelOnOtherWindowOpen)
  }

  override fun isNativePopup(): Boolean {
      if (isOriginalWithReflection()) {
          return super.isNativePopup()
      }
      return false
  }

  override fun showInCenterOf(aComponent: Component) {
      if (isOriginalWithReflection()) {
          super.showInCenterOf(aComponent)
          return
      }
      // A component with no id in this session cannot be referenced by the client, so
      // AbstractPopup's own placement is used instead.
      val componentId = ConverterStorage.getComponentId(aComponent, settings.session)
      if (componentId == null) {
          return super.showInCenterOf(aComponent)
      }

      // Puts the popup's top-left corner at the component's center; only the context is recorded
      // here.
      val point = BePopupRelativePoint(
          UIElementId(componentId.toString()),
          BeComponentAnchor.CENTER,
          BeComponentAnchor.TOP_LEFT)
      trySetContext(BePopupPositionComponentContext(point))
  }

  override fun show(point: RelativePoint) {
      if (isOriginalWithReflection()) {
          super.show(point)
          return
      }
      // Uses the preferred size when one was explicitly set, otherwise the current size, so the
      // context provider can size the placement.
      val preferredSize = if (content.isPreferredSizeSet) {
          content.preferredSize
      } else {
          content.size
      }
      // The provider may return null; then no context is recorded, and an earlier one or none
      // stays in effect.
      val bePopupContext = BeBackendContextProvider.getPointContext(settings.session, point, preferredSize)
      if (bePopupContext != null) {
          trySetContext(bePopupContext)
      }
      val component = point.component
      show(component)
  }

  /**
   * In reflection mode the single-argument super call is used, so useAlignment does not reach
   * AbstractPopup.
   */
  override fun showUnderneathOf(aComponent: Component, useAlignment: Boolean) {
    if (isOriginalWithReflection()) {
        super.showUnderneathOf(aComponent)
        return
    }

    val componentId = ConverterStorage.getComponentId(aComponent, settings.session)
    if (componentId == null) {
      return super.showUnderneathOf(aComponent, useAlignment)
    }

    // Bottom-left of the component meets the popup's top-left, placing the popup directly below
    // the component.
    val point = BePopupRelativePoint(
        UIElementId(componentId.toString()),
        BeComponentAnchor.BOTTOM_LEFT,
        BeComponentAnchor.TOP_LEFT)

    trySetContext(BePopupPositionComponentContext(point))
    show(aComponent)
  }

  override fun showInBestPositionFor(dataContext: DataContext) {
    if (isOriginalWithReflection()) {
        return super.showInBestPositionFor(dataContext)
    }
    // The context component decides the branch; a missing component still gets a data-context
    // placement.
    val component = dataContext.getData(PlatformCoreDataKeys.CONTEXT_COMPONENT)
    when {
      component == null -> {
        trySetContext(BePopupPositionDataContextContext())
        show(component)
      }
      // A component under direct transfer that is not this popup's own content gets a computed
      // screen location and goes through show(RelativePoint).
      component != content && isUnderDirectTransfer(component) -> {
        val point = JBPopupFactory.getInstance().guessBestPopupLocation(dataContext)
        show(point)
      }
      else -> {
        trySetContext(BePopupPositionDataContextContext())
        show(component)
      }
    }
  }

  override fun showInBestPositionFor(editor: Editor) {
      if (isOriginalWithReflection()) {
          return super.showInBestPositionFor(editor)
      }
    // Returns without showing when the editor has no text control id for this session.
    val textControl = BackendEditorHost.textControlIdForSession(editor, settings.session) ?: return
    // When the editor carries an anchor position, the visual position is converted to a logical
    // line, column and leansForward, so the client anchors at that text position rather than at
    // the editor generally.
    val anchor = editor.getUserData(PopupFactoryImpl.ANCHOR_POPUP_POSITION)
    if (anchor == null) {
      trySetContext(BePopupPositionEditorContext(textControl))
    } else {
      val logicalPosition = editor.visualToLogicalPosition(anchor)
      val editorAnchor = BeEditorAnchor(logicalPosition.line, logicalPosition.column, logicalPosition.leansForward)
      trySetContext(BePopupPositionEditorAnchorContext(editorAnchor, textControl))
    }
    this.show(editor.contentComponent)
  }

  override fun showInScreenCoordinates(owner: Component, point: Point) {
      if (isOriginalWithReflection()) {
          return super.showInScreenCoordinates(owner, point)
      }
    // Only the x and y are sent; the owner just becomes settings.owner.
    trySetContext(BePopupPositionScreenPointContext(point.x, point.y))
    show(owner)
  }

  override fun getBestPositionFor(dataContext: DataContext): Point {
      if (isOriginalWithReflection()) {
          return super.getBestPositionFor(dataContext)
      }
      // In settings mode this is always the origin, because placement is decided from the recorded
      // context.
      return Point()
  }

  override fun showInFocusCenter() {
      if (isOriginalWithReflection()) {
          super.showInFocusCenter()
          return
      }
    // The focused component becomes the owner; the context tells the client to use its own focus.
    val component = WindowManager.getInstance().getFocusedComponent(project)
    trySetContext(BePopupPositionFocusContext())
    show(component)
  }

  override fun showCenteredInCurrentWindow(project: Project) {
      if (isOriginalWithReflection()) {
          super.showCenteredInCurrentWindow(project)
          return
      }
    // The project is identified by its rdProjectId so the client can find the matching window.
    trySetContext(BePopupPositionActiveWindowContext(project.rdProjectId))
    val component = getCurrentWindow(project)
    show(component)
  }

  override fun showImpl(showOptions: PopupShowOptionsBuilder) {
    if (isOriginalWithReflection()) {
        super.showImpl(showOptions)
        return
    }
    // A registered owner with a known anchor gives a component-relative placement; otherwise the
    // built options' screen x and y are used.
    val options = showOptions.build()
    val component = options.owner

    val componentId = ConverterStorage.getComponentId(component, settings.session)
    val ownerAnchor = options.ownerAnchor
    if (componentId != null && ownerAnchor != null) {
      val point = BePopupRelativePoint(
          UIElementId(componentId.toString()),
          ownerAnchor.toBeComponentAnchor(),
          options.popupAnchor.toBeComponentAnchor())
      trySetContext(BePopupPositionComponentContext(point))
    } else {
      trySetContext(BePopupPositionScreenPointContext(options.screenX, options.screenY))
    }

    show(component)
  }

  /**
   * First context wins: if a caller already set settings.context, every later call is a no-op. For
   * example, showUnderneathOf sets a component context, and the show(aComponent) that follows does
   * not replace it.
   */
  private fun trySetContext(popupContext: BePopupPositionContext) {
    if (settings.context != null) return
    settings.context = popupContext
  }

    override fun setSize(size: Dimension) {
        if (isOriginalWithReflection()) {
            super.setSize(size)
        }
        // Stored in both modes; only a Lux content provider also gets the size pushed to the
        // client as a custom control size.
        settings.size = size
        if (popupContentProvider !is BeLuxPopupContentProvider) {
            return
        }
        popupModel?.resize?.fire(settings.size?.toBeControlSize() ?: BeControlSizes.defaultSize)
    }

  override fun getSize(): Dimension {
    // Falls back in order: the size from settings, then AbstractPopup's size, then the initial
    // content's preferred size.
    return settings.size ?: super.getSize() ?: popupContentProvider.initialContent.preferredSize
  }

  override fun cancel(e: InputEvent?) {
    // Reports CANCEL to the client before AbstractPopup cancels; the dispatcher is only notified
    // when an application instance exists.
    popupModel?.result?.set(DialogResult.CANCEL)
    if (ApplicationManager.getApplication() != null) {
      StackingPopupDispatcher.getInstance().onPopupHidden(this)
    }
    super.cancel(e)
  }

  override fun pack(width: Boolean, height: Boolean) {
      if (isOriginalWithReflection()) {
          super.pack(width, height)
      }
    // Width and height flags are ignored; the client is told to use the default size.
    popupModel?.resize?.fire(BeControlSizes.defaultSize)
  }

  override fun isDisposed(): Boolean {
    if (isOriginalWithReflection()) {
        return super.isDisposed()

    }
      return isDisposed
  }

  override fun dispose() {
    // Guards against repeated disposal, since dispose itself calls cancel and super.dispose.
    if (isDisposed) return

    // CLOSE is set before cancel(null) sets CANCEL, so a result subscriber sees CLOSE first, which
    // disposes the popup window registered in show().
    popupModel?.result?.set(DialogResult.CLOSE)

    cancel(null)

    isDisposed = true

    UIUtil.markAsShowing(content, false)
    isShown = false
    isVisible = false
    val session = settings.session
    // Only remote sessions have their entry removed here; local sessions never registered one.
    if (session.isRemote) {
        BackendPopupModelHost.getInstance(session).uiModel.activePopups.remove(popupId)
    }
    super.dispose()
  }

  override fun removeListener(listener: JBPopupListener) {
    super.removeListener(listener)
    settings.popupListeners.remove(listener)
  }

  override fun moveToFitScreen() {
      // In settings mode the client handles screen fitting, so this does nothing.
      if (!isOriginalWithReflection()) {
          return
      }
      super.moveToFitScreen()
  }

  override fun show(owner: Component) {
    // Routes the platform's non-null overload to the nullable internal show, which the other show
    // paths also use.
    show(owner as Component?)
  }

  internal fun show(owner: Component?) {
    // Listeners are told before the model exists and before any registration.
    settings.popupListeners.forEach { it?.beforeShown(LightweightWindowEvent(this)) }
    // Nested in Eternal, so no parent ends it; it is terminated only in the removal callback
    // below.
    val lifetimeDef = Lifetime.Eternal.createNested()
    settings.owner = owner
    // Builds the model from everything accumulated in settings, including the context picked by
    // trySetContext.
    popupModel = settings.getBeModel(lifetimeDef, this, popupContentProvider)
    val stringKey = 52697000462281L.toInt()
    // Marks the content with a client property whose name comes from decryptString, using the key
    // derived just above.
    this.content.putClientProperty(
        decryptString(2046658050 + (-20761).toChar().code, -2046658050 + -(-20519).toChar().code, stringKey), true)

    // Captures the caller's modality once so protocol pumping and the removal callback both run
    // under it.
    val clientModality = ModalityState.current()

    if (!settings.session.isLocal) {
      val clientSession = settings.session
      val uiModel = BackendPopupModelHost.getInstance(clientSession).uiModel

      // Only a focusable popup in a controller session registers the owner's window wrapper under
      // the model, and only then does a CLOSE result look up that window by the model's dataId, or
      // popupId when it has none, and dispose it.
      if (settings.focusable && clientSession.isController) {
        ConverterStorage.getInstance(clientSession).storeComponent(
            BackendPopupWindow(ComponentUtil.getWindow(owner)), popupModel!!, lifetimeDef)

        popupModel!!.result.advise(lifetimeDef) { result ->
          if (result == DialogResult.CLOSE) {
            getPopupWindow(popupModel!!.dataId.valueOrNull ?: popupId, clientSession)?.dispose()
          }
        }
      }

      val logger = Logger.getInstance(BackendBeAbstractPopup::class.java)
      logger.trace(decryptString(2046658050 + (-20758).toChar().code, 2046658050 + 31881, stringKey) + popupId +
                   decryptString(2046658050 + (-20757).toChar().code, -2046658050 + -(-23517).toChar().code, stringKey) +
                   clientSession.clientId)

      // Lets the model's protocol traffic be processed while the captured modality is active.
      PermittedModalityProtocolEntities.getInstance().setModalityForPumping(lifetimeDef, popupModel!!, clientModality)
      // Publishing in activePopups is what exposes the popup to the client session.
      uiModel.activePopups[popupId] = popupModel!!

      // Runs when the client removes this popup's entry: copies the ok state, clears the model,
      // then terminates the lifetime, cancels and runs the final runnable under the UI interaction
      // marker.
      uiModel.activePopups.adviseRemoveItem(lifetimeDef, popupId, clientModality) {
        val removeKey = 12513157792858L.toInt()
        Logger.getInstance(BackendBeAbstractPopup::class.java).trace(
            decryptString(1918078380 - 22114, 1918078380 - 27910, removeKey) + popupId +
            decryptString(1918078380 - 22111, -1918078380 - -16483, removeKey) + clientSession.clientId)
        setOk(settings.ok)
        // Because the model is cleared first, the cancel() below skips setting a CANCEL result on
        // it.
        popupModel = null
        BackendFeelLuckyUiHelper.getInstance(clientSession).tryExecuteWithUiInteractionMarker(BeControlsFeelLuckyUiMarker()) {
          val cancelKey = 101357960808528L.toInt()
          Logger.getInstance(BackendBeAbstractPopup::class.java).trace(
              decryptString(1027588800 - 1914, 1027588800 + 12149, cancelKey) + clientSession.clientId)
          lifetimeDef.terminate()
          cancel()
          popupContentProvider.finalRunnable?.run()
        }
      }

    }

    // beforeShow runs only in controller sessions.
    if (settings.session.isController) {
      beforeShow()
    }
      if (isOriginalWithReflection()) {
          // The handler receives the freshly built model; this call requires show() to have built
          // it.
          reflectionHandler?.reflectedPopupWasShown(this, popupModel!!)
      }
    // loaded fires before the first resize, so the client always starts from the default size.
    popupModel!!.loaded.fire()
    popupModel!!.resize.fire(BeControlSizes.defaultSize)
    UIUtil.markAsShowing(content, true)
    // The content is marked as showing and parented to the owner so Swing code treats it as
    // displayed.
    UIUtil.setFosterParent(content, owner)
    (SwingUtilities.getWindowAncestor(component) as? JWindow)?.rootPane?.putClientProperty(
        decryptString(2046658050 + (-20768).toChar().code, -2046658050 + -(-8407).toChar().code, stringKey), this)
    isShown = true
    isVisible = true
  }

  /**
   * Converts a Swing dimension to the model's custom size with the same width and height.
   */
  private fun Dimension.toBeControlSize(): BeControlSize = BeControlSizeCustom(width, height)

  /**
   * State shared by every instance: the id counter and the string tables used by decryptString.
   */
  companion object {
    // Encrypted string constants, unpacked once and decrypted on first use.
    private val encryptedStrings: Array<String?> = unpackStrings()
    // Per-slot cache so each string is decrypted at most once; 38 slots match unpackStrings.
    private val decryptedStrings = arrayOfNulls<String>(38)
    private val idCounter = AtomicInteger()

    // Indexed by the low byte of a string's first character to get the shift subtracted from both
    // masks.
    private val stringShifts = intArrayOf(
        69, 38, 16, 40, 170, 25, 186, 39, 213, 83,
        191, 80, 181, 171, 77, 79, 37, 230, 224, 232,
        100, 102, 172, 15, 70, 43, 156, 148, 82, 233,
        149, 161, 169, 176, 113, 19, 115, 240, 214, 242,
        74, 174, 51, 85, 228, 97, 33, 119, 202, 133,
        3, 101, 49, 122, 4, 31, 81, 88, 67, 72,
        143, 180, 47, 215, 177, 235, 137, 252, 14, 95,
        178, 243, 34, 135, 209, 193, 241, 107, 134, 234,
        229, 12, 118, 75, 254, 248, 127, 63, 89, 124,
        35, 162, 71, 200, 221, 41, 205, 218, 111, 46,
        123, 121, 109, 154, 192, 223, 196, 10, 96, 58,
        251, 155, 246, 17, 158, 152, 26, 29, 136, 84,
        23, 36, 189, 91, 30, 244, 126, 48, 86, 61,
        150, 187, 66, 217, 42, 253, 45, 245, 131, 87,
        18, 160, 130, 9, 146, 125, 60, 62, 28, 24,
        163, 0, 157, 165, 120, 201, 183, 255, 59, 22,
        142, 173, 98, 93, 50, 32, 225, 194, 112, 237,
        64, 179, 145, 103, 147, 208, 104, 164, 204, 212,
        8, 132, 249, 129, 94, 2, 1, 108, 138, 117,
        207, 159, 203, 184, 168, 231, 13, 210, 7, 5,
        206, 106, 227, 55, 128, 140, 199, 27, 53, 236,
        185, 188, 197, 141, 247, 99, 153, 52, 190, 6,
        238, 239, 219, 144, 65, 44, 195, 211, 54, 222,
        11, 105, 175, 250, 226, 57, 21, 182, 76, 198,
        151, 167, 216, 166, 68, 114, 20, 56, 73, 92,
        90, 220, 139, 116, 110, 78,
    )

    // Looks up the component stored under that data id in the session; anything other than a
    // Window yields null.
    fun getPopupWindow(popupId: Int, session: ClientAppSession): Window? {
      return ConverterStorage.getInstance(session).tryGetComponentByDataId(popupId) as? Window
    }

    // Each block is a run of length-prefixed segments masked with the block's own key.
    private fun unpackStrings(): Array<String?> {
      val segmentKeys = intArrayOf(68, 23, 42, 13, 74, 55, 40)
      val strings = arrayOfNulls<String>(38)
      var count = 0
      for ((packed, firstLength, mask) in listOf(Triple("", 8, 48), Triple("", 13, 25))) {
        var length = firstLength
        var start = 0
        while (true) {
          val chars = packed.substring(start, start + length).toCharArray()
          for (j in chars.indices) {
            chars[j] = (chars[j].code xor (mask xor segmentKeys[j % 7])).toChar()
          }
          strings[count++] = String(chars).intern()
          start += length
          if (start >= packed.length) break
          length = packed[start].code
          start++
        }
      }
      return strings
    }

    private fun decryptString(index: Int, seed: Int, key: Int): String {
      // The slot is the low 16 bits of index, key and a fixed constant XORed together.
      val slot = (index xor key xor 0x7333) and 0xffff
      decryptedStrings[slot]?.let { return it }
      val chars = encryptedStrings[slot]!!.toCharArray()
      val shift = stringShifts[chars[0].code and 0xff]
      val mixed = seed xor key
      // Both masks are bytes from seed XOR key minus the shift, wrapped into 0..255; for example a
      // low byte of 10 with shift 69 gives -59, which becomes 197.
      var evenMask = (mixed and 0xff) - shift
      if (evenMask < 0) evenMask += 256
      var oddMask = ((mixed and 0xffff) ushr 8) - shift
      if (oddMask < 0) oddMask += 256
      // Even and odd positions use separate masks. After each character, its mask is rotated right
      // by 3 within a byte and mixed with the decoded character, so each output depends on the
      // earlier ones.
      for (j in chars.indices) {
        if (j % 2 == 0) {
          chars[j] = (chars[j].code xor evenMask).toChar()
          evenMask = (((evenMask ushr 3) or (evenMask shl 5)) xor chars[j].code) and 0xff
        } else {
          chars[j] = (chars[j].code xor oddMask).toChar()
          oddMask = (((oddMask ushr 3) or (oddMask shl 5)) xor chars[j].code) and 0xff
        }
      }
      val decrypted = String(chars).intern()
      // Cached before returning, so later calls for the same slot skip the work.
      decryptedStrings[slot] = decrypted
      return decrypted
    }
  }
}
