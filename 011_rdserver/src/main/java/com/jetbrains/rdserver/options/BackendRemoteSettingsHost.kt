/*
 * Hosts the backend side of a remote settings dialog for one client session. It publishes a
 * RemoteSettingsSession in the protocol's remote settings model under a key built from the project
 * id. It wires the session's apply and cancel signals and each configurable model's signals to
 * Configurable calls made under the local ClientId. Swing components are sent to the client
 * through direct transfer components. A refresh replaces the published session, or waits until the
 * current one reports it can be disposed. Created components are cached per configurable until the
 * dialog closes. The companion decodes its string tables on demand and caches each decoded string.
 */
package com.jetbrains.rdserver.options

import com.intellij.codeWithMe.ClientId
import com.intellij.ide.DataManager
import com.intellij.ide.plugins.DynamicPluginListener
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.application.EDT
import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.options.Configurable
import com.intellij.openapi.options.ConfigurationException
import com.intellij.openapi.options.UnnamedConfigurable
import com.intellij.openapi.options.ex.ConfigurableCardPanel
import com.intellij.openapi.options.ex.Settings
import com.intellij.openapi.options.newEditor.SettingsTreeView
import com.intellij.openapi.project.Project
import com.intellij.openapi.rd.createNestedDisposable
import com.intellij.openapi.ui.Messages
import com.intellij.openapi.util.Key
import com.intellij.openapi.util.text.HtmlBuilder
import com.intellij.openapi.util.text.HtmlChunk
import com.jetbrains.codeWithMe.model.BeControlConfigurableComponentContent
import com.jetbrains.codeWithMe.model.ConfigurableComponent
import com.jetbrains.codeWithMe.model.ConfigurableModel
import com.jetbrains.codeWithMe.model.EmptyConfigurableComponentContent
import com.jetbrains.codeWithMe.model.RemoteSettingsModel
import com.jetbrains.codeWithMe.model.RemoteSettingsSession
import com.jetbrains.codeWithMe.model.RemoteSettingsSessionKey
import com.jetbrains.codeWithMe.model.TopComponentControllerModel
import com.jetbrains.codeWithMe.model.TopComponentModel
import com.jetbrains.codeWithMe.model.remoteSettingsModel
import com.jetbrains.rd.platform.getRdProjectId
import com.jetbrains.rd.ui.bedsl.dsl.label
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.viewNotNull
import com.jetbrains.rdserver.SplitBackendBundle
import com.jetbrains.rdserver.core.protocol
import com.jetbrains.rdserver.lux.util.createDirectTransferComponent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import java.util.IdentityHashMap
import java.util.concurrent.atomic.AtomicBoolean

import javax.swing.JComponent
import javax.swing.JDialog
import javax.swing.JPanel
import javax.swing.SwingUtilities

internal class BackendRemoteSettingsHost(
  private val lifetime: Lifetime,
  private val project: Project?,
  internal val session: ClientAppSession,
) {
  /**
   * When project is null the key is built from a null id, so all project-less hosts of this
   * session look up the same map entry.
   */
  internal val key = RemoteSettingsSessionKey(project?.getRdProjectId())
  /**
   * Stays true from a requestRefresh call until its launched coroutine starts, so at most one
   * refresh is queued at a time.
   */
  private val isRefreshRequested = AtomicBoolean(false)

  /**
   * Keyed by object identity rather than equals, so two equal configurables still get separate
   * components; filled by getComponent and emptied by disposeComponents.
   */
  private val initializedConfigurables = IdentityHashMap<Configurable, JComponent>()

  /**
   * Returns the cached component if there is one; when there is none, returns null if
   * createIfNeeded is false, or else creates the component through ConfigurableCardPanel and
   * caches it so later calls reuse it.
   */
  internal fun getComponent(configurable: Configurable, createIfNeeded: Boolean): JComponent? {
    val existingComponent = initializedConfigurables[configurable]
    if (existingComponent != null || !createIfNeeded) return existingComponent

    val component = ConfigurableCardPanel.createConfigurableComponent(configurable)
    initializedConfigurables[configurable] = component
    return component
  }

  /**
   * Releases the UI of every cached configurable and then empties the cache, so the next
   * getComponent call with createIfNeeded true builds a fresh component.
   */
  private fun disposeComponents() {
    for (configurable in initializedConfigurables.keys) {
      configurable.disposeUIResources()
    }
    initializedConfigurables.clear()
  }

  /**
   * Resolved from the session's protocol on every access instead of being stored.
   */
  internal val model: RemoteSettingsModel
    get() = session.protocol.remoteSettingsModel

  /**
   * The EDT closure runs to completion before the plugin listener is subscribed; the subscription
   * uses a disposable nested in the host lifetime, so it ends when that lifetime terminates.
   */
  fun bind(): Job = lifetime.coroutineScope.launch {
    withContext(Dispatchers.EDT, BackendRemoteSettingsHostBindClosure1x1(this@BackendRemoteSettingsHost))
    // Listens for dynamic plugin changes while the host lifetime is alive
    ApplicationManager.getApplication().messageBus.connect(lifetime.createNestedDisposable())
      .subscribe(DynamicPluginListener.TOPIC, BackendRemoteSettingsHostBindClosure1x2(this@BackendRemoteSettingsHost))
  }

  internal fun requestRefresh() {
    // Example: three calls made before the EDT runs the first coroutine produce one refresh,
    // because the second and third calls fail the compareAndSet and return.
    if (!isRefreshRequested.compareAndSet(false, true)) return

    lifetime.coroutineScope.launch(Dispatchers.EDT) {
      // The flag is cleared before refreshing, so a request that arrives while the refresh runs
      // schedules another pass instead of being dropped.
      isRefreshRequested.set(false)
      refreshRemoteSettingsModel()
    }
  }

  /**
   * Chooses one of four cases for the entry under key: none yet, add a new session; the old one
   * can be disposed, replace it; it is already planned for disposal, do nothing because a listener
   * is already waiting; otherwise mark it planned and wait for canBeDisposed.
   */
  private suspend fun refreshRemoteSettingsModel() {
    val seed = 28131121907259L.toInt()

    val session = model.remoteSettingsSessions.get(key)
    if (session == null) {
      LOG.trace(decryptString(913880144, 913895021, seed))
      model.remoteSettingsSessions.put(key, createNewSession())
    }
    else if (session.canBeDisposed.value) {
      LOG.trace(decryptString(913880151, 913873959, seed))
      model.remoteSettingsSessions.put(key, createNewSession())
    }
    else if (session.plannedToDispose.value) {
      LOG.trace(decryptString(913880149, -913891921, seed))
    }
    else {
      LOG.trace(decryptString(913880150, 913867497, seed))
      session.plannedToDispose.set(true)
      // The handler lives as long as the host lifetime, not the old session; once canBeDisposed
      // turns true, the refresh it requests reaches the replace branch above.
      session.canBeDisposed.advise(lifetime) {
        val lambdaSeed = 130616257813969L.toInt()
        LOG.trace("${decryptString(-2007371859, 2007371015, lambdaSeed)}$it")
        if (it) {
          LOG.trace(decryptString(-2007371860, 2007373898, lambdaSeed))
          requestRefresh()
        }
      }
    }
  }

  /**
   * Runs on the Default dispatcher; a session that is not the controller gets a session with empty
   * lists and no wiring.
   */
  internal suspend fun createNewSession(): RemoteSettingsSession = withContext(Dispatchers.Default) {
    if (!session.isController) return@withContext RemoteSettingsSession(emptyList(), emptyList())
    val configurablesStorage = BackendConfigurablesStorage(project)
    val remoteSession = RemoteSettingsSession(configurablesStorage.configurablesInfos, configurablesStorage.groupInfos)

    // Holds every configurable whose model the client has opened; only these are checked on apply,
    // and the set is cleared on apply or cancel.
    val probablyChangedConfigurables = mutableSetOf<UnnamedConfigurable>()

    val group = BackendRemoteSettingsHostCreateNewSessionGroupClosure2x1(configurablesStorage)
    val mySettings = BackendRemoteSettingsHostCreateNewSessionMySettingsClosure2x1(
      remoteSession,
      this@BackendRemoteSettingsHost,
      probablyChangedConfigurables,
      listOf(group),
    )

    // This panel serves as the data context of the transferred components; its provider answers
    // Settings.KEY with mySettings, and bracketIfAlive registers it only while the lifetime is
    // alive and removes it when the lifetime ends.
    val dataContextPanel = JPanel()
    lifetime.bracketIfAlive({ DataManager.registerDataProvider(dataContextPanel) { dataId -> if (Settings.KEY.`is`(dataId)) mySettings else null } },
                            { DataManager.removeDataProvider(dataContextPanel) })

    // Changes are applied before the components are disposed, because apply and isModified work on
    // the live UI of each configurable.
    remoteSession.apply.advise(lifetime) {
      applyChangesIfNeed(probablyChangedConfigurables)
      cleanupOnDialogClose(probablyChangedConfigurables)
    }

    // Cancel disposes the components and forgets the candidates without applying anything.
    remoteSession.cancel.advise(lifetime) {
      cleanupOnDialogClose(probablyChangedConfigurables)
    }
    // Created lazily, so the spotlights manager is built only when the first content component is
    // created.
    val spotlightsManager = lazy { BackendSpotlightsManager(project, listOf(group), remoteSession, lifetime, lifetime.coroutineScope) }

    // Each added configurable model gets its own lifetime, which ends when the entry is removed;
    // an unknown id gets an error label instead of a component.
    remoteSession.configurablesModels.view(lifetime) { configurableModelLifetime, configurableId, configurableModel ->
      val configurable = configurablesStorage.getConfigurable(configurableId)
      if (configurable == null) {
        showConfigurableNotFoundError(configurableId, configurableModel, configurableModelLifetime)
        return@view
      }

      // Recorded before initialisation so that a later session apply checks it even if its content
      // is never shown.
      probablyChangedConfigurables.add(configurable)
      initConfigurableModel(configurableModel, configurable, configurableModelLifetime, spotlightsManager, dataContextPanel)
    }

    LOG.trace(decryptSessionString(1109433083, -1109435708, 30725086585437L.toInt()))
    return@withContext remoteSession
  }

  private fun cleanupOnDialogClose(probablyChangedConfigurables: MutableSet<UnnamedConfigurable>) {
    probablyChangedConfigurables.clear()
    disposeComponents()
  }

  /**
   * The configurable's component is created once, as the local client, and reused for every
   * content component that is later requested.
   */
  private fun initConfigurableModel(
    configurableModel: ConfigurableModel,
    configurable: Configurable,
    configurableModelLifetime: Lifetime,
    spotlightsManager: Lazy<BackendSpotlightsManager>,
    dataContextPanel: JComponent,
  ) {
    // The component is created on behalf of the local client
    val configurableComponent = ClientId.withExplicitClientId(ClientId.localId) {
      getComponent(configurable, true)
    }

    // A ConfigurationException is logged as a warning and shown to the user; any other exception
    // is not caught here.
    configurableModel.apply.advise(configurableModelLifetime) {
      try {
        ClientId.withExplicitClientId(ClientId.localId) {
          configurable.apply()
        }
      }
      catch (e: ConfigurationException) {
        LOG.warn(e)
        showOnApplyExceptionMessage(e, configurable)
      }
    }

    configurableModel.reset.advise(configurableModelLifetime) {
      ClientId.withExplicitClientId(ClientId.localId) {
        configurable.reset()
      }
    }

    // The client asks for the modified state and receives the answer through the isModified
    // property.
    configurableModel.checkIsModified.advise(configurableModelLifetime) {
      val isModified: Boolean = ClientId.withExplicitClientId(ClientId.localId) {
        configurable.isModified
      }
      configurableModel.isModified.set(isModified)
    }

    // A new transferred component is built each time the content property becomes non-null;
    // reading spotlightsManager.value forces its lazy creation here.
    configurableModel.contentComponent.viewNotNull(configurableModelLifetime) { lifetime, contentComponentModel ->
      createComponent(contentComponentModel, configurable, configurableComponent, lifetime, spotlightsManager.value, dataContextPanel)
    }

    // A top component is wired only when the configurable provides one.
    val topComponentProvider = configurable.asTopComponentProvider()
    if (topComponentProvider != null) {
      configurableModel.topComponentModel.viewNotNull(configurableModelLifetime) { lifetime, topComponentModel ->
        createComponent(topComponentModel, topComponentProvider, lifetime)
      }
    }
  }

  /**
   * Logs the message as an error and shows it as a label in every content component the client
   * sets for this model, for as long as the model's lifetime lasts.
   */
  private fun showConfigurableNotFoundError(
    configurableId: String,
    configurableModel: ConfigurableModel,
    lifetime: Lifetime,
  ) {
    val msg = SplitBackendBundle.message(decryptString(-31149379, 31129725, 31044054761693L.toInt()), configurableId)
    LOG.error(msg)
    // Uses advise instead of viewNotNull, so null values are passed in and skipped by the safe
    // calls.
    configurableModel.contentComponent.advise(lifetime) {
      it?.content?.set(BeControlConfigurableComponentContent(label(msg)))
    }
  }

  /**
   * With no component, the client receives empty content; otherwise the spotlight painter is
   * installed and the component is wrapped for direct transfer, with dataContextPanel as its data
   * context.
   */
  private fun createComponent(
    contentComponentModel: ConfigurableComponent,
    configurable: Configurable,
    configurableComponent: JComponent?,
    lifetime: Lifetime,
    spotlightsManager: BackendSpotlightsManager,
    dataContextPanel: JComponent,
  ) {
    if (configurableComponent == null) {
      contentComponentModel.content.set(EmptyConfigurableComponentContent())
      return
    }
    spotlightsManager.installSpotlightPainter(configurableComponent, configurable, lifetime)
    val contentComponent = createDirectTransferComponent(lifetime, session, configurableComponent, dataContextComponent = dataContextPanel)

    // Mark the root pane of the dialog that hosts the settings component
    SwingUtilities.getWindowAncestor(configurableComponent).let { it as? JDialog }?.rootPane?.putClientProperty(SETTINGS_HOST_WINDOW_KEY, true)

    val content = BeControlConfigurableComponentContent(contentComponent)
    contentComponentModel.content.set(content)
  }

  private fun createComponent(
    topComponentModel: TopComponentModel,
    topComponentProvider: Configurable.TopComponentProvider,
    lifetime: Lifetime,
  ) {
    // The controller model is published before the center component is built, and the closure
    // handed to the provider wraps that same instance.
    val topComponentControllerModel = TopComponentControllerModel()
    topComponentModel.topComponentControllerModel.set(topComponentControllerModel)

    val centerComponent = topComponentProvider.getCenterComponent(
      BackendRemoteSettingsHostCreateComponentComponentControllerClosure(topComponentControllerModel, lifetime, this))
    val topComponentContent = createDirectTransferComponent(lifetime, session, centerComponent)

    topComponentModel.topComponent.set(topComponentContent)
  }

  /**
   * Works in two timed phases: it keeps only the candidates whose isModified is true, then applies
   * each of them. An isModified call that throws is counted, logged and treated as unmodified. A
   * ConfigurationException during apply is shown to the user but not counted; any other Throwable
   * is counted and logged.
   */
  private fun applyChangesIfNeed(probablyChangedConfigurables: Set<UnnamedConfigurable>) {
    val seed = 98078891806773L.toInt()
    val start = System.currentTimeMillis()
    var isModifiedFailed = 0
    var applyFailed = 0
    val needToApply = probablyChangedConfigurables.filter { configurable ->
      try {
        ClientId.withExplicitClientId(ClientId.localId) {
          configurable.isModified
        }
      }
      catch (e: Throwable) {
        isModifiedFailed += 1
        LOG.error(e)
        false
      }
    }
    val isModifiedTime = System.currentTimeMillis() - start

    for (configurable in needToApply) {
      try {
        ClientId.withExplicitClientId(ClientId.localId) {
          configurable.apply()
        }
      }
      catch (e: ConfigurationException) {
        LOG.warn(e)
        showOnApplyExceptionMessage(e, configurable)
      }
      catch (e: Throwable) {
        applyFailed += 1
        LOG.error(e)
      }
    }
    // Example: start at 0, the filter ends at 40, and now is 340, so isModifiedTime is 40 and
    // applyTime is 340 - 0 - 40 = 300.
    val applyTime = System.currentTimeMillis() - start - isModifiedTime

    // Appends to its labels the two timings, the number of candidates, the number applied and the
    // apply failure counter.
    val displayedError = buildString {
      append(decryptString(981361239, -981343246, seed)).append(isModifiedTime)
      append(decryptString(981361238, 981344595, seed)).append(applyTime)
      append(decryptString(981361233, -981336828, seed)).append(probablyChangedConfigurables.size)
      append(decryptString(981361232, -981364801, seed)).append(needToApply.size)
      append(decryptString(981361235, 981365400, seed)).append(applyFailed)
      append(decryptString(981361234, 981342701, seed)).append(applyFailed)
    }

    // A summary goes to warn if the check took over 100 ms or the apply took over 1000 ms; for
    // example, 50 and 1200 give a warning, while 100 and 1000 stay at trace.
    if (!(isModifiedTime <= 100 && applyTime <= 1000)) {
      LOG.warn(decryptString(981361229, -981363565, seed) + displayedError)
    }
    else {
      LOG.trace(displayedError)
    }
  }

  /**
   * The header line names the configurable when it is a Configurable and is generic otherwise; the
   * exception's HTML follows, and the whole text is wrapped in an html chunk.
   */
  private fun showOnApplyExceptionMessage(e: ConfigurationException, configurable: UnnamedConfigurable) {
    val seed = 20575086472192L.toInt()
    val htmlBuilder = HtmlBuilder()
    val message = if (configurable is Configurable) {
      htmlBuilder.append(SplitBackendBundle.message(decryptString(2101845625, -2101867243, seed), configurable.displayName)).br()
      SettingsTreeView.prepareProject(null, configurable)
    }
    else {
      htmlBuilder.append(SplitBackendBundle.message(decryptString(2101845627, -2101852198, seed))).br()
      null
    }

    val text = htmlBuilder.append(e.messageHtml).wrapWith(HtmlChunk.html()).toString()
    // The dialog's project comes from SettingsTreeView for a Configurable, otherwise from the
    // session's first project session, or is null if the session has none.
    val requiredProject = message ?: session.projectSessions.firstOrNull()?.project
    Messages.showMessageDialog(requiredProject,
                               text,
                               e.title,
                               Messages.getErrorIcon())
  }

  companion object {
    /**
     * Indexed by position modulo 7, so each array needs exactly seven entries.
     */
    private val SEGMENT_MASKS = intArrayOf(46, 26, 54, 36, 46, 100, 18)
    private val SESSION_SEGMENT_MASKS = intArrayOf(85, 94, 64, 7, 41, 11, 105)

    /**
     * Indexed by the low eight bits of a stored string's first char, so it needs 256 entries.
     */
    private val KEY_OFFSETS = intArrayOf(
      178, 109, 162, 47, 191, 62, 113, 230, 234, 160, 140, 101, 10, 185, 180, 130,
      183, 70, 79, 171, 57, 11, 184, 158, 215, 145, 0, 100, 172, 107, 187, 42,
      143, 182, 253, 207, 83, 146, 43, 48, 41, 90, 233, 134, 208, 115, 167, 165,
      78, 66, 129, 16, 75, 111, 192, 52, 217, 223, 135, 154, 236, 105, 91, 5,
      92, 148, 97, 45, 122, 120, 249, 31, 155, 142, 116, 203, 110, 21, 248, 38,
      12, 27, 241, 35, 102, 64, 106, 218, 19, 17, 136, 202, 199, 32, 251, 54,
      247, 88, 232, 58, 95, 60, 139, 166, 168, 67, 29, 99, 72, 237, 39, 73,
      141, 6, 221, 157, 46, 65, 2, 25, 235, 213, 188, 250, 201, 252, 44, 228,
      68, 159, 7, 174, 114, 81, 24, 226, 210, 224, 181, 14, 40, 175, 198, 74,
      96, 179, 209, 212, 87, 205, 176, 169, 138, 190, 8, 196, 28, 204, 173, 151,
      71, 50, 80, 147, 225, 255, 30, 76, 239, 93, 195, 23, 117, 246, 163, 69,
      37, 153, 127, 121, 227, 112, 108, 1, 152, 125, 55, 98, 20, 186, 170, 194,
      56, 245, 53, 200, 123, 118, 222, 164, 34, 133, 231, 59, 26, 243, 177, 216,
      63, 89, 94, 219, 51, 150, 161, 240, 22, 15, 206, 9, 124, 128, 36, 119,
      244, 85, 84, 13, 156, 61, 238, 214, 220, 82, 86, 242, 189, 33, 131, 104,
      3, 4, 149, 137, 254, 49, 193, 197, 144, 103, 211, 229, 126, 18, 132, 77,
    )

    private val SESSION_KEY_OFFSETS = intArrayOf(
      177, 226, 246, 176, 78, 37, 40, 233, 96, 79, 179, 193, 153, 131, 220, 228,
      81, 8, 74, 46, 94, 244, 23, 129, 142, 146, 100, 57, 166, 38, 158, 106,
      95, 35, 255, 189, 73, 3, 113, 116, 124, 171, 127, 249, 163, 45, 50, 178,
      216, 205, 165, 111, 204, 159, 63, 19, 72, 119, 200, 1, 229, 240, 136, 243,
      85, 248, 156, 12, 25, 168, 44, 195, 52, 104, 86, 231, 154, 31, 122, 222,
      192, 14, 9, 5, 43, 170, 162, 164, 110, 41, 134, 83, 29, 237, 77, 102,
      160, 34, 238, 202, 121, 92, 157, 251, 208, 152, 218, 87, 224, 180, 227, 6,
      209, 71, 107, 126, 174, 15, 230, 245, 190, 212, 198, 235, 21, 97, 151, 30,
      84, 150, 191, 32, 182, 214, 183, 250, 91, 70, 33, 101, 173, 60, 75, 138,
      82, 11, 51, 20, 147, 149, 172, 114, 135, 118, 187, 13, 120, 103, 242, 199,
      22, 28, 112, 42, 253, 17, 236, 55, 184, 105, 49, 93, 56, 90, 155, 254,
      89, 203, 125, 207, 239, 108, 137, 69, 252, 53, 68, 145, 215, 47, 188, 232,
      88, 2, 18, 7, 139, 169, 109, 54, 132, 61, 27, 128, 67, 219, 24, 99,
      140, 194, 161, 201, 16, 39, 197, 211, 181, 115, 130, 62, 143, 133, 175, 26,
      217, 66, 234, 167, 4, 10, 223, 241, 247, 213, 221, 225, 76, 196, 98, 64,
      186, 206, 141, 0, 58, 185, 144, 65, 48, 36, 148, 59, 117, 210, 123, 80,
    )

    /**
     * Two unpack passes fill the 30 slots; the second starts at the count returned by the first,
     * so the segments land back to back.
     */
    private val ENCRYPTED_STRINGS: Array<String?> = arrayOfNulls<String>(30).also {
      val count = unpackStrings("", 8, 39, SEGMENT_MASKS, it, 0)
      unpackStrings("", 11, 77, SEGMENT_MASKS, it, count)
    }
    /**
     * Each slot caches the decoded form of the entry with the same index in ENCRYPTED_STRINGS.
     */
    private val DECRYPTED_STRINGS = arrayOfNulls<String>(30)

    private val SESSION_ENCRYPTED_STRINGS: Array<String?> = arrayOfNulls<String>(2).also {
      unpackStrings("", 29, 98, SESSION_SEGMENT_MASKS, it, 0)
    }
    private val SESSION_DECRYPTED_STRINGS = arrayOfNulls<String>(2)

    /**
     * Initialised in declaration order, after the tables above, because decryptString reads them
     * during companion initialisation.
     */
    val SETTINGS_HOST_WINDOW_KEY: Key<Boolean> = Key.create(decryptString(-2063610428, -2063606696, 93898638639031L.toInt()))

    private val LOG = Logger.getInstance(BackendRemoteSettingsHost::class.java)

    // Splits a packed string into length-prefixed segments and unmasks each of them
    private fun unpackStrings(packed: String, firstLength: Int, seed: Int, masks: IntArray, target: Array<String?>, start: Int): Int {
      // The first segment has length firstLength; after each segment, one char holds the length of
      // the next one. Example with firstLength 3: position goes from -1 to 0, chars 0 to 2 form
      // the first segment, and char 3 gives the next length, whose segment starts at 4.
      var count = start
      var segmentLength = firstLength
      var position = -1
      while (true) {
        position++
        val chars = packed.substring(position, position + segmentLength).toCharArray()
        for (index in chars.indices) {
          // Each char is xored with seed xor masks[index % 7], so the mask repeats every seven
          // chars within a segment.
          chars[index] = (chars[index].code xor (seed xor masks[index % 7])).toChar()
        }
        target[count++] = String(chars).intern()
        position += segmentLength
        // Returns the next free index of target, so a following call can continue filling the same
        // array.
        if (position >= packed.length) return count
        segmentLength = packed[position].code
      }
    }

    private fun decryptString(selector: Int, key: Int, seed: Int): String =
      decrypt(ENCRYPTED_STRINGS, DECRYPTED_STRINGS, KEY_OFFSETS, 0xfffff268.toInt(), selector, key, seed)

    private fun decryptSessionString(selector: Int, key: Int, seed: Int): String =
      decrypt(SESSION_ENCRYPTED_STRINGS, SESSION_DECRYPTED_STRINGS, SESSION_KEY_OFFSETS, 0xffffb8a6.toInt(), selector, key, seed)

    private fun decrypt(
      encrypted: Array<String?>,
      decrypted: Array<String?>,
      offsets: IntArray,
      indexMask: Int,
      selector: Int,
      key: Int,
      seed: Int,
    ): String {
      // The slot is taken from the low 16 bits of selector xor seed xor indexMask; the cache is
      // checked first, so each slot is decoded at most once.
      val index = (selector xor seed xor indexMask) and 0xffff
      val cached = decrypted[index]
      if (cached != null) return cached

      val chars = encrypted[index]!!.toCharArray()
      // Even and odd positions use separate keys, taken from the low byte and the second byte of
      // key xor seed, each reduced by the offset and wrapped into 0 to 255; for example, a byte of
      // 10 and an offset of 30 give -20, then 236.
      val offset = offsets[chars[0].code and 0xff]
      val mixed = key xor seed
      var evenKey = (mixed and 0xff) - offset
      if (evenKey < 0) evenKey += 256
      var oddKey = ((mixed and 0xffff) ushr 8) - offset
      if (oddKey < 0) oddKey += 256
      for (position in chars.indices) {
        if (position % 2 == 0) {
          chars[position] = (chars[position].code xor evenKey).toChar()
          // The key is rotated right by three bits within eight and then xored with the char just
          // decoded, so each char depends on the earlier decoded chars of the same parity.
          evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[position].code) and 0xff
        }
        else {
          chars[position] = (chars[position].code xor oddKey).toChar()
          oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[position].code) and 0xff
        }
      }
      // The decoded string is interned and stored in the cache slot, so repeated calls return the
      // same instance.
      val result = String(chars).intern()
      decrypted[index] = result
      return result
    }
  }
}
