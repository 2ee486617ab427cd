/*
 * Implements the platform tool-window interface on the server for one client project session.
 * Anchor, title, visibility and flags are read from the protocol model `_model`, not stored
 * locally. Calls that change state go to the server tool-window manager under the session's client
 * id, and most layout setters are accepted and ignored. An optional factory runs lazily in two
 * one-shot stages: `init()` sets availability, runs the factory's init and starts an async init
 * task, and content is built the first time the content manager is requested. Runnables passed to
 * `show`, `hide` and `setAvailable` are posted through the application's `invokeLater`.
 */
package com.jetbrains.rdserver.toolWindow

import com.intellij.codeWithMe.ClientId
import com.intellij.codeWithMe.asContextElement
import com.intellij.ide.impl.ContentManagerWatcher
import com.intellij.openapi.Disposable
import com.intellij.openapi.actionSystem.ActionGroup
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.DefaultActionGroup
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.client.ClientProjectSession
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.ActionCallback
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.wm.ToolWindowAnchor
import com.intellij.openapi.wm.ToolWindowContentUiType
import com.intellij.openapi.wm.ToolWindowFactory
import com.intellij.openapi.wm.ToolWindowManager
import com.intellij.openapi.wm.ToolWindowType
import com.intellij.openapi.wm.ex.ToolWindowEx
import com.intellij.openapi.wm.impl.InternalDecorator
import com.intellij.ui.content.ContentManager
import com.intellij.ui.content.ContentManagerListener
import com.intellij.util.cancelOnDispose
import com.intellij.util.ui.ComponentWithEmptyText
import com.intellij.util.ui.StatusText
import com.jetbrains.ide.model.uiautomation.BeToolWindow
import com.jetbrains.ide.model.uiautomation.BeToolWindowState
import com.jetbrains.rd.ide.model.IconModel
import com.jetbrains.rd.ide.toolWindows.toIdeaAnchor
import com.jetbrains.rd.ui.icons.toModel
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.valueOrDefault
import kotlinx.coroutines.launch
import org.jetbrains.annotations.NonNls
import java.awt.Rectangle
import java.awt.event.InputEvent
import java.util.function.Supplier
import javax.swing.Icon
import javax.swing.JComponent

/**
 * The lifetime's coroutine scope hosts the async init task. A null factory makes `init` and
 * content creation do nothing beyond setting their flags.
 */
class BackendToolWindow(
  private val _id : String,
  val session: ClientProjectSession,
  private val _model : BeToolWindow,
  internal val toolWindowFactory : ToolWindowFactory?,
  private val lifetime: Lifetime
) : ToolWindowEx {
  /**
   * Parent of the content manager and of the init task. `isDisposed` reports its state.
   */
  private val _disposable = Disposer.newDisposable()
  /**
   * This must be declared before the `init` block, because that block reads `component`, which
   * comes from this manager.
   */
  private val _contentManager = BackendContentManager(this)
  private val _decorator = BackendToolwindowHeaderDecorator(this)
  private var _available = true
  private var _icon : Icon? = null
  /**
   * Cached conversion of `_icon`. It is cleared whenever a different icon is set.
   */
  private var _iconModel : IconModel? = null

  /**
   * Both flags are set before the factory runs. A factory that reaches `contentManager` again
   * during creation therefore returns at once instead of recursing.
   */
  private var _initialized = false
  private var _contentCreated = false
  private var additionalGearActions: ActionGroup? = null
  internal var titleActions: List<AnAction>? = null

  init {
    Disposer.register(_disposable, _contentManager)
    _decorator.add(component)
  }

  /**
   * The cast requires the project's manager to be the backend server implementation. Any other
   * type throws `ClassCastException`.
   */
  internal val toolWindowManager : BackendServerToolWindowManager
    get() = ToolWindowManager.getInstance(project) as BackendServerToolWindowManager

  /**
   * Its whole contents are replaced by each `setTabActions` call.
   */
  internal val westActionGroup = DefaultActionGroup()

  internal fun init(){
    if (_initialized)
      return

    _initialized = true
    toolWindowFactory?.also {
      ClientId.withClientId(session.clientId) {
        // Availability is decided before the factory's own init, so that init sees the factory's
        // choice.
        setAvailable(it.shouldBeAvailable(project))

        it.init(this)

        // The client id context element keeps the coroutine in this session's client context.
        val task = lifetime.coroutineScope.launch(session.clientId.asContextElement()){
          BackendToolWindowService.getInstance().initTask(this@BackendToolWindow)
        }
        // The task stops when either the lifetime ends or this window's disposable is disposed.
        task.cancelOnDispose(_disposable)
      }
    }
  }

  internal fun createContentIfNeeded(){
    if (_contentCreated)
      return

    _contentCreated = true
    toolWindowFactory?.also {
      ClientId.withClientId(session.clientId) {
        it.createToolWindowContent(project, this)
      }
    }
  }

  override fun getId(): String {
    return _id
  }

  override fun getDisposable(): Disposable {
    return _disposable
  }

  override fun getProject(): Project {
    return session.project
  }

  override fun isDisposed(): Boolean {
    return Disposer.isDisposed(_disposable)
  }

  override fun getComponent(): JComponent {
    return _contentManager.component
  }

  override fun getContentManager(): ContentManager {
    createContentIfNeeded()
    return _contentManager
  }

  /**
   * Unlike `getContentManager`, this never triggers factory content creation.
   */
  override fun getContentManagerIfCreated(): ContentManager? {
    if (_contentCreated) {
      return _contentManager
    }
    else {
      return null
    }
  }

  override fun getDecorator(): InternalDecorator {
    return this._decorator
  }

  override fun getDecoration(): ToolWindowEx.ToolWindowDecoration {
    return ToolWindowEx.ToolWindowDecoration(_icon, additionalGearActions)
  }

  /**
   * Going through `contentManager` creates content first. The cast requires the manager's
   * component to implement `ComponentWithEmptyText`.
   */
  override fun getEmptyText(): StatusText? {
    return (contentManager.component as ComponentWithEmptyText).emptyText
  }

  override fun getAnchor(): ToolWindowAnchor {
    return _model.position.toIdeaAnchor()
  }

  /**
   * The anchor always comes from the model, so requests to change it are dropped.
   */
  override fun setAnchor(anchor: ToolWindowAnchor, runnable: Runnable?) {
  }

  override fun canCloseContents(): Boolean {
    return _model.canCloseContents
  }

  override fun isSplitMode(): Boolean {
    return _model.sideTool
  }

  override fun setSplitMode(split: Boolean, runnable: Runnable?) {
  }

  /**
   * Reports readiness immediately, whatever the requestor.
   */
  override fun getReady(@NonNls requestor: Any): ActionCallback {
    return ActionCallback.DONE
  }

  override fun isVisible(): Boolean {
    // A state with no value counts as Hidden. Any other state means visible.
    return _model.state.valueOrDefault(BeToolWindowState.Hidden)!=BeToolWindowState.Hidden
  }

  override fun isActive(): Boolean {
    // The manager is consulted only when the model says the window is visible.
    if (isVisible()){
      return ClientId.withClientId(session.clientId){
        toolWindowManager.isActiveToolWindow(id)
      }
    }
    return false
  }

  override fun activate(runnable: Runnable?, autoFocusContents: Boolean, forced: Boolean) {
    ClientId.withClientId(session.clientId){
      toolWindowManager.activateToolWindow(id, runnable, autoFocusContents)
    }
  }

  /**
   * The runnable is posted after the manager call and is not handed to the manager.
   */
  override fun show(runnable: Runnable?) {
    ClientId.withClientId(session.clientId){
      toolWindowManager.showToolWindow(id)
    }
    callLater(runnable)
  }

  override fun hide(runnable: Runnable?) {
    ClientId.withClientId(session.clientId){
      toolWindowManager.hideToolWindow(id, false)
    }
    callLater(runnable)
  }

  override fun remove() {
    ClientId.withClientId(session.clientId){
      toolWindowManager.unregisterToolWindow(id)
    }
  }

  override fun isAutoHide(): Boolean {
    return false
  }

  override fun setAutoHide(value: Boolean) {
  }

  override fun getType(): ToolWindowType {
    return ToolWindowType.DOCKED
  }

  override fun setType(type: ToolWindowType, runnable: Runnable?) {
  }

  override fun getInternalType(): ToolWindowType {
    return ToolWindowType.DOCKED
  }

  override fun getIcon(): Icon? {
    return _icon
  }

  override fun setIcon(icon: Icon) {
    // Setting the same icon keeps the cached model. A new icon invalidates it.
    if (icon==_icon)
      return
    _icon = icon
    _iconModel = null
  }

  /**
   * Converts lazily. After `setIcon(a)`, the first call converts `a` and caches the result, and
   * later calls return the cache. With no icon, it returns null and caches nothing.
   */
  fun getIconModel(): IconModel?{
    if (_iconModel != null)
      return _iconModel

    if (_icon == null)
      return null

    _iconModel = _icon?.toModel()
    return _iconModel
  }

  override fun getTitle(): String? {
    // Reading `contentManager` triggers content creation, so asking for the title can run the
    // factory.
    return contentManager.selectedContent?.displayName
  }

  override fun setTitle(title: String?) {
  }
  override fun getStripeTitle(): String {
    return _model.title.text.value
  }

  override fun getStripeTitleProvider(): Supplier<String> {
    // The supplier reads `stripeTitle` on every `get`, so it follows later changes to the model's
    // title.
    return Supplier { stripeTitle }
  }

  override fun setStripeTitle(title: String) {
  }

  override fun setStripeTitleProvider(title: Supplier<String>) {
  }

  override fun isAvailable(): Boolean {
    return _available
  }

  override fun setAvailable(value: Boolean) {
    setAvailable(value, null)
  }

  override fun setAvailable(value: Boolean, runnable: Runnable?) {
    // The window is hidden only on a transition to unavailable. The runnable is still posted when
    // the value is unchanged.
    if (_available != value) {
      _available = value
      if (!value) {
        toolWindowManager.hideToolWindow(id, false)
      }
    }
    callLater(runnable)
  }

  override fun setContentUiType(type: ToolWindowContentUiType, runnable: Runnable?) {
  }

  override fun setDefaultContentUiType(type: ToolWindowContentUiType) {
  }

  override fun getContentUiType(): ToolWindowContentUiType {
    return ToolWindowContentUiType.TABBED
  }

  override fun installWatcher(contentManager: ContentManager) {
    ContentManagerWatcher.watchContentManager(this, contentManager)
  }

  override fun addContentManagerListener(listener: ContentManagerListener) {
    _contentManager.addContentManagerListener(listener)
  }

  override fun setDefaultState(anchor: ToolWindowAnchor?, type: ToolWindowType?, floatingBounds: Rectangle?) {
  }

  override fun setToHideOnEmptyContent(hideOnEmpty: Boolean) {
  }

  override fun isShowStripeButton(): Boolean {
    // Falls back to true when the manager has no host tool window for this id.
    return toolWindowManager.getHostToolWindow(id)?.isShowStripeButton ?: true
  }

  override fun setShowStripeButton(value: Boolean) {
  }

  override fun showContentPopup(inputEvent: InputEvent) {
  }

  override fun setTitleActions(actions: MutableList<out AnAction>) {
    // Kept for use by other code in this module. Nothing in this class reads it.
    titleActions = actions
  }

  override fun stretchWidth(value: Int) {
    // ignore
  }

  override fun stretchHeight(value: Int) {
    // ignore
  }

  override fun setAdditionalGearActions(additionalGearActions: ActionGroup?) {
    this.additionalGearActions = additionalGearActions
  }

  override fun setTabActions(vararg actions: AnAction) {
    // Previous tab actions are cleared, so each call replaces the set rather than appending to it.
    westActionGroup.removeAll()
    westActionGroup.addAll(*actions)
  }

  override fun setTabDoubleClickActions(actions: MutableList<AnAction>) {
  }

  /**
   * A null runnable is ignored. A non-null one is always queued, never run synchronously.
   */
  private fun callLater(runnable: Runnable?) {
    if (runnable != null) {
      ApplicationManager.getApplication().invokeLater(runnable)
    }
  }
}
