/*
 * Shows a warning banner in the header of tool windows whose backend mode is unsupported, but only
 * while the project has followers, and takes the banners down when the last follower leaves. Three
 * subscriptions drive it: tool-window-shown events, changes to the followers collection and the
 * session-enabled flag turning false. The KEY client property on a tool window's decorator records
 * that the user closed the banner there. It stops the banner from coming back until the session is
 * disabled, which clears the property again. Banners are recognised by their MyNotification type,
 * so header components set by other code are never replaced or removed.
 */
package com.intellij.cwm.plugin.toolWindow

import com.intellij.codeWithMe.ClientId
import com.intellij.cwm.plugin.CodeWithMeBackendBundle
import com.intellij.cwm.plugin.common.users.UserManager
import com.intellij.openapi.client.ClientSessionsManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Key
import com.intellij.openapi.wm.ToolWindow
import com.intellij.openapi.wm.ToolWindowManager
import com.intellij.openapi.wm.ex.ToolWindowEx
import com.intellij.openapi.wm.ex.ToolWindowManagerListener
import com.intellij.toolWindow.InternalDecoratorImpl
import com.intellij.ui.ClientProperty
import com.intellij.ui.EditorNotificationPanel
import com.intellij.util.ui.JBUI
import com.jetbrains.rd.platform.util.lifetime
import com.jetbrains.rd.util.reactive.whenFalse
import com.jetbrains.rdserver.toolWindow.BackendToolWindowModeProvider

class BackendToolwindowUnsupportedNotificationTracker(val project: Project) {
  companion object {
    // per-position masks applied while unpacking the string blocks
    private val SEGMENT_MASKS = intArrayOf(26, 11, 78, 62, 74, 84, 53)

    // substitution table indexed by the first char of an encoded string
    private val SUBSTITUTION = intArrayOf(
      33, 107, 81, 45, 201, 5, 55, 147, 130, 116,
      51, 27, 191, 245, 214, 40, 189, 246, 156, 212,
      190, 30, 237, 73, 252, 229, 23, 74, 118, 103,
      146, 0, 20, 35, 178, 83, 141, 117, 227, 202,
      44, 155, 56, 21, 219, 67, 203, 60, 86, 235,
      142, 42, 193, 205, 120, 58, 206, 149, 62, 135,
      11, 209, 182, 70, 109, 154, 160, 76, 92, 162,
      80, 188, 145, 226, 25, 165, 247, 119, 53, 243,
      82, 91, 1, 134, 192, 71, 34, 133, 213, 239,
      236, 140, 144, 181, 88, 223, 232, 230, 65, 168,
      143, 177, 131, 7, 19, 94, 151, 183, 198, 95,
      26, 199, 9, 64, 3, 100, 106, 79, 97, 123,
      16, 216, 164, 211, 186, 153, 37, 233, 207, 129,
      121, 99, 234, 228, 22, 132, 196, 128, 139, 173,
      171, 240, 57, 167, 187, 24, 104, 29, 78, 125,
      180, 6, 13, 195, 124, 174, 251, 250, 63, 115,
      148, 172, 241, 238, 114, 138, 158, 43, 136, 90,
      185, 208, 244, 253, 163, 218, 52, 179, 87, 220,
      50, 10, 12, 197, 14, 28, 159, 242, 47, 152,
      77, 175, 72, 221, 194, 101, 217, 254, 4, 176,
      66, 102, 18, 98, 200, 110, 84, 225, 75, 32,
      137, 54, 231, 170, 68, 59, 105, 89, 96, 215,
      36, 31, 166, 41, 49, 61, 157, 249, 248, 169,
      204, 111, 93, 2, 161, 108, 46, 122, 150, 224,
      113, 69, 112, 210, 126, 15, 48, 8, 17, 184,
      85, 127, 255, 222, 39, 38)

    private val packedStrings: Array<String?> = unpackStrings()
    private val decodedStrings = arrayOfNulls<String>(8)

    /**
     * Set to true on a decorator when the user closes the banner; addNotification skips any
     * decorator carrying true, and the sessionEnabled handler removes the entry.
     */
    val KEY: Key<Boolean> = Key.create(decodeString(1301557398, 1301565109, 114304958070023L.toInt()))

    // Splits the packed blocks into length-prefixed segments; the first segment's length of each block is given here
    private fun unpackStrings(): Array<String?> {
      val unpacked = arrayOfNulls<String>(8)
      var count = 0
      for ((data, firstLength, blockKey) in listOf(Triple("", 7, 43), Triple("", 30, 92))) {
        var length = firstLength
        var start = 0
        while (true) {
          val chars = data.substring(start, start + length).toCharArray()
          for (j in chars.indices) {
            chars[j] = (chars[j].code xor (blockKey xor SEGMENT_MASKS[j % 7])).toChar()
          }
          unpacked[count++] = String(chars).intern()
          start += length
          if (start >= data.length) break
          length = data[start].code
          start++
        }
      }
      return unpacked
    }

    private fun decodeString(selector: Int, seed: Int, methodKey: Int): String {
      val index = (selector xor methodKey xor 0xffffcd97.toInt()) and 0xffff
      // Results are cached per index, so each packed entry is transformed at most once and later
      // calls return the same interned string.
      decodedStrings[index]?.let { return it }
      val chars = packedStrings[index]!!.toCharArray()
      val offset = SUBSTITUTION[chars[0].code and 0xff]
      val mixed = seed xor methodKey
      var evenKey = (mixed and 0xff) - offset
      if (evenKey < 0) evenKey += 256
      var oddKey = ((mixed and 0xffff) ushr 8) - offset
      if (oddKey < 0) oddKey += 256
      for (j in chars.indices) {
        if (j % 2 == 0) {
          chars[j] = (chars[j].code xor evenKey).toChar()
          evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[j].code) and 0xff
        }
        else {
          chars[j] = (chars[j].code xor oddKey).toChar()
          oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[j].code) and 0xff
        }
      }
      val decoded = String(chars).intern()
      decodedStrings[index] = decoded
      return decoded
    }
  }

  init {
    // Evaluated on every call, so it always reflects the followers present at that moment rather
    // than at construction.
    val hasFollowers = {
      UserManager.getInstance(project).followers.isEmpty().not()
    }
    // Adds the banner only when the tool window's content manager exists, its decorator is an
    // InternalDecoratorImpl and the header slot is empty, so an existing header component is never
    // overwritten.
    val addNotification = { toolWindow: ToolWindow ->
      val toolWindowEx = (toolWindow as? ToolWindowEx)
      val decorator = (toolWindowEx?.decorator as? InternalDecoratorImpl)
      val headerComponent = decorator?.headerComponent
      if ((toolWindow.contentManagerIfCreated != null && decorator != null) && headerComponent == null) {
        // A banner the user dismissed on this decorator is not shown again until KEY is cleared.
        if (ClientProperty.get(decorator, KEY) != true) {
          decorator.headerComponent = MyNotification().apply {
            setText(CodeWithMeBackendBundle.message(decodeString(579317257, -579327053, 83459225183132L.toInt())))
            toolTipText = CodeWithMeBackendBundle.message(decodeString(579317256, -579312503, 83459225183132L.toInt()))
            // The header is cleared only if it is still this banner type, so a header installed by
            // other code in the meantime survives; marking KEY keeps later shows and follower
            // changes from re-adding it.
            setCloseAction {
              val headerComponent = decorator.headerComponent
              if (headerComponent is MyNotification) {
                ClientProperty.put(decorator, KEY, true)
                decorator.headerComponent = null
              }
            }
          }
        }
      }
      Unit
    }
    // Removes only this class's banner and leaves KEY untouched, so a dismissal still holds the
    // next time followers appear.
    val removeNotification = { toolWindow: ToolWindow ->
      val toolWindowEx = (toolWindow as? ToolWindowEx)
      val decorator = (toolWindowEx?.decorator as? InternalDecoratorImpl)
      val headerComponent = decorator?.headerComponent

      if ((toolWindow.contentManagerIfCreated != null && decorator != null) &&
          headerComponent is MyNotification) {
        decorator.headerComponent = null
      }
      Unit
    }

    // The local client's project session is used for every mode lookup; the non-null assertion
    // throws during construction if no such session exists.
    val session = ClientSessionsManager.getProjectSession(project, ClientId.localId)!!

    // Covers tool windows opened after followers arrived; shows with no followers return at once
    // without querying the mode.
    project.messageBus.connect().subscribe(ToolWindowManagerListener.TOPIC, object : ToolWindowManagerListener {
      override fun toolWindowShown(toolWindow: ToolWindow) {
        if (hasFollowers().not()) return
        val mode = BackendToolWindowModeProvider.getBackendToolWindowMode(
          toolWindow.id, session)
        if (mode.isUnsupported) {
          addNotification(toolWindow)
        }
      }
    })

    // Tracks whether the follower-driven scan has run, so only the empty-to-nonempty and
    // nonempty-to-empty transitions trigger a pass over all tool windows.
    var isShown = false
    // Example: followers go from 0 to 1, so isShown flips to true and every unsupported tool
    // window gets a banner; going from 1 to 2 does nothing; going from 2 to 0 flips isShown back
    // and removes banners from all tool windows.
    UserManager.getInstance(project).followers.advise(project.lifetime) {
      val hasFollowers = hasFollowers()
      if (hasFollowers) {
        if (isShown.not()) {
          isShown = true
          val toolWindowManager = ToolWindowManager.getInstance(project)
          toolWindowManager.toolWindowIds.forEach { id ->
            val toolWindow = toolWindowManager.getToolWindow(id) ?: return@forEach
            val mode = BackendToolWindowModeProvider.getBackendToolWindowMode(id, session)
            if (mode.isUnsupported) {
              addNotification(toolWindow)
            }
          }
        }
      }
      else {
        if (isShown) {
          isShown = false
          val toolWindowManager = ToolWindowManager.getInstance(project)
          toolWindowManager.toolWindowIds.forEach { id ->
            val toolWindow = toolWindowManager.getToolWindow(id) ?: return@forEach
            removeNotification(toolWindow)
          }
        }
      }
    }

    // When the session is disabled, dismissal flags are cleared so banners can appear again in a
    // later session; windows without created content or an InternalDecoratorImpl decorator are
    // skipped, matching the conditions under which a banner could have been added.
    UserManager.getInstance(project).sessionEnabled.whenFalse(project.lifetime) {
      val toolWindowManager = ToolWindowManager.getInstance(project)
      toolWindowManager.toolWindowIds.forEach { id ->
        val toolWindow = toolWindowManager.getToolWindow(id) ?: return@forEach
        toolWindow.contentManagerIfCreated ?: return@forEach
        val toolWindowEx = (toolWindow as? ToolWindowEx) ?: return@forEach
        val decorator = (toolWindowEx.decorator as? InternalDecoratorImpl) ?: return@forEach
        ClientProperty.remove(decorator, KEY)
      }
    }
  }

  /**
   * A dedicated subclass lets the header checks tell this banner apart from any other header
   * component; it uses the theme's validator warning background.
   */
  private class MyNotification
    : EditorNotificationPanel(JBUI.CurrentTheme.Validator.warningBackgroundColor())
}
