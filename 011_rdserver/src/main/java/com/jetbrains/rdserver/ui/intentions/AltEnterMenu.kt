/*
 * Builds the protocol popup model for the Alt+Enter menu from cached intentions and serves its
 * execute, preview and submenu-expand requests on the backend. Each supported action is converted
 * into a popup item with a fresh id, which is recorded in itemsById and actionsById. The handlers
 * later resolve incoming ids through these maps, so an id only works after the conversion that
 * produced it. Execution and preview first hide hints and give up if the lifetime, project or
 * editor is gone. They then read the editor's PSI file with documents committed. The companion
 * object unpacks and decodes the text of the log messages on demand.
 */
package com.jetbrains.rdserver.ui.intentions

import com.intellij.codeInsight.hint.HintManager
import com.intellij.codeInsight.intention.CustomizableIntentionAction
import com.intellij.codeInsight.intention.IntentionAction
import com.intellij.codeInsight.intention.IntentionActionDelegate
import com.intellij.codeInsight.intention.PriorityAction
import com.intellij.codeInsight.intention.impl.CachedIntentions
import com.intellij.codeInsight.intention.impl.IntentionActionWithTextCaching
import com.intellij.codeInsight.intention.impl.ShowIntentionActionsHandler
import com.intellij.codeInsight.intention.impl.preview.IntentionPreviewComputable
import com.intellij.codeInspection.actions.RunInspectionIntention
import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.application.ReadConstraint
import com.intellij.openapi.application.constrainedReadAction
import com.intellij.openapi.client.ClientProjectSession
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.progress.Cancellation
import com.intellij.openapi.project.DumbService
import com.intellij.openapi.rd.util.setSuspendPreserveClientId
import com.intellij.openapi.util.Iconable
import com.intellij.psi.util.PsiUtilBase
import com.jetbrains.ide.model.popups.RdCustomizableIntentionActionProperties
import com.jetbrains.ide.model.popups.RdDefaultPopupWindowContext
import com.jetbrains.ide.model.popups.RdIntentionPreviewInfo
import com.jetbrains.ide.model.popups.RdPopupMenuItemKind
import com.jetbrains.ide.model.popups.RdPopupMenuItemPriority
import com.jetbrains.ide.model.popups.RdPopupMenuModel
import com.jetbrains.ide.model.popups.RdPopupMenuModelItem
import com.jetbrains.ide.model.popups.RdPopupMenuModelItems
import com.jetbrains.ide.model.popups.RdPopupSubmenuModel
import com.jetbrains.rd.ui.icons.toModel
import com.jetbrains.rd.ui.util.getStringPresentation
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.isNotAlive
import com.jetbrains.rd.util.reactive.viewNotNull
import com.jetbrains.rdserver.toRichAttributedText
import com.jetbrains.rdserver.ui.feelLuckUi.BackendFeelLuckyUiHelper
import javax.swing.Icon

/**
 * Ids resolve only through this instance's own maps, so a model must be served by the AltEnterMenu
 * that created it.
 */
class AltEnterMenu(private val session: ClientProjectSession, private val editor: Editor) {

    // Items and actions by the ids assigned to them during conversion
    private val itemsById: MutableMap<Int, IntentionActionWithTextCaching> = LinkedHashMap()
    /**
     * Every converted action lands here, including submenu children, but only top-level cached
     * items go into itemsById. A child id therefore resolves to an action but has no item, fix
     * offset or option actions.
     */
    private val actionsById: MutableMap<Int, IntentionAction> = LinkedHashMap()

    /**
     * The top-level items are converted before the handlers are wired, so every id a client can
     * send is already in the maps.
     */
    fun createModel(lifetime: Lifetime, cachedIntentions: CachedIntentions): RdPopupMenuModel {
        val model = RdPopupMenuModel(emptyList(), RdDefaultPopupWindowContext(), null, true, true)
        val items = convertItems(cachedIntentions, session)
        model.items.set(RdPopupMenuModelItems(items, 0, 0))

        // Top-level and submenu items share executeItem, so ids from either level reach the same
        // lookup.
        model.executeItem.setSuspendPreserveClientId { lt, itemId -> executeItem(lt, itemId) }
        model.previewItem.setSuspendPreserveClientId { lt, itemId -> previewItem(lt, itemId) }

        // Runs for each non-null expand request while lifetime is alive and builds the submenu
        // from the expanded item's option actions.
        model.expandSubmenu.viewNotNull(lifetime) { _, expandRequest ->
            val item = itemsById[expandRequest.expandedItem]
            // Only ids from top-level cached items are found here. A child id or an unknown id is
            // logged at debug level, and no submenu is set.
            if (item == null) {
                LOG.debug(decryptString(-109836660 - -(-1035).toChar().code, -109705590 + -(-24926).toChar().code, 15294268770697L.toInt()) + expandRequest.expandedItem)
                return@viewNotNull
            }
            LOG.debug(decryptString(-109836660 - -(-1005).toChar().code, 109705590 + (-25956).toChar().code, 15294268770697L.toInt()) + expandRequest.expandedItem)

            val rdPopupMenuModel = RdPopupSubmenuModel(null, true, true)
            // Converting again assigns new ids, distinct from the ids the same option actions
            // received as inline children of the parent item.
            rdPopupMenuModel.items.set(RdPopupMenuModelItems(convertItems(item.optionActions, session), 0, 0))
            rdPopupMenuModel.executeItem.setSuspendPreserveClientId { lt, itemId -> executeItem(lt, itemId) }
            // The submenu is marked prepared before it is published through expandRequest.submenu,
            // so it arrives complete.
            rdPopupMenuModel.isPrepared.set(true)
            expandRequest.submenu.set(rdPopupMenuModel)
        }

        // Set last, once items and handlers are both in place.
        model.isPrepared.set(true)
        return model
    }

    /**
     * Returns true when the id is unknown or the lifetime, project or editor is gone. It returns
     * false when the action is unusable in dumb mode or the editor has no PSI file. Otherwise it
     * returns whatever the feel-lucky helper yields from invoking the action.
     */
    internal suspend fun executeItem(lifetime: Lifetime, id: Int): Boolean {
        val action = actionsById[id] ?: return true

        // Hints are hidden before the liveness checks, so they disappear even when execution bails
        // out.
        HintManager.getInstance().hideAllHints()

        if (lifetime.isNotAlive) return true
        if (session.project.isDisposed) return true
        if (editor.isDisposed) return true
        if (!DumbService.getInstance(session.project).isUsableInCurrentContext(action)) return false

        // The PSI file is looked up only once the project's documents are committed, so the action
        // sees PSI in step with the editor text.
        val file = constrainedReadAction(ReadConstraint.withDocumentsCommitted(session.project)) {
            PsiUtilBase.getPsiFileInEditor(editor, session.project)
        } ?: return false

        // The invocation is wrapped with a UI-interaction marker token made from the action.
        return BackendFeelLuckyUiHelper.getInstance(session.appSession).executeWithUiInteractionMarker(IntentionActionFeelLuckyUiMarker.createToken(action)) {
            // The chosen action is invoked in a non-cancelable section
            Cancellation.withNonCancelableSection().use {
                ShowIntentionActionsHandler.chooseActionAndInvoke(file, editor, action, action.text)
            }
        }
    }

    /**
     * Returns null for an unknown id, a dead lifetime, project or editor, an action unusable in
     * dumb mode, a missing PSI file, or a preview that does not convert to the protocol form.
     */
    internal suspend fun previewItem(lifetime: Lifetime, id: Int): RdIntentionPreviewInfo? {
        val action = actionsById[id] ?: return null

        HintManager.getInstance().hideAllHints()

        if (lifetime.isNotAlive) return null
        if (session.project.isDisposed) return null
        if (editor.isDisposed) return null
        if (!DumbService.getInstance(session.project).isUsableInCurrentContext(action)) return null

        return constrainedReadAction(ReadConstraint.withDocumentsCommitted(session.project)) {
            val psiFileInEditor = PsiUtilBase.getPsiFileInEditor(editor, session.project) ?: return@constrainedReadAction null
            // Submenu children have no itemsById entry, so their preview uses offset -1. For
            // example, an option action opened through expandSubmenu gets -1, while a top-level
            // fix uses its recorded fixOffset.
            val offset = itemsById[id]?.fixOffset ?: -1
            val previewInfo = IntentionPreviewComputable(session.project, action, psiFileInEditor, editor, offset).call()
            val previewInfoRd = previewInfo.toRd()
            // The preview's class and value are traced only when conversion yields null and trace
            // logging is on.
            if (previewInfoRd == null && LOG.isTraceEnabled) {
                LOG.trace(decryptString(-1909558830 - 18680, 1909558830 + 26029, 117916417532880L.toInt()) + previewInfo.javaClass.simpleName +
                          decryptString(-1909558830 - 18679, -1909558830 - 10823, 117916417532880L.toInt()) + previewInfo)
            }
            previewInfoRd
        }
    }

    /**
     * Converts top-level cached actions in allActions order, dropping any that isSupported
     * rejects.
     */
    private fun convertItems(cachedIntentions: CachedIntentions, session: ClientProjectSession): List<RdPopupMenuModelItem> {
        return cachedIntentions.allActions
            .filter { isSupported(it.action, session) }
            .map { convertItem(it, cachedIntentions.getIcon(it), getKind(cachedIntentions, it), session) }
    }

    /**
     * The first matching category wins. An action present in both errorFixes and intentions is
     * reported as ErrorFix, and one found in no list is reported as Other.
     */
    private fun getKind(cachedIntentions: CachedIntentions, action: IntentionActionWithTextCaching): RdPopupMenuItemKind {
        return when {
            action in cachedIntentions.errorFixes -> RdPopupMenuItemKind.ErrorFix
            action in cachedIntentions.inspectionFixes -> RdPopupMenuItemKind.InspectionFix
            action in cachedIntentions.intentions -> RdPopupMenuItemKind.Intention
            action in cachedIntentions.gutters -> RdPopupMenuItemKind.Gutter
            action in cachedIntentions.notifications -> RdPopupMenuItemKind.Notification
            else -> RdPopupMenuItemKind.Other
        }
    }

    /**
     * Unwrapping the delegate lets a wrapped PriorityAction keep its priority. Actions that are
     * not PriorityAction get null instead of NORMAL.
     */
    private fun getPriority(intention: IntentionAction): RdPopupMenuItemPriority? {
        val action = IntentionActionDelegate.unwrap(intention)
        if (action !is PriorityAction) return null
        return when (action.priority) {
            PriorityAction.Priority.TOP -> RdPopupMenuItemPriority.TOP
            PriorityAction.Priority.HIGH -> RdPopupMenuItemPriority.HIGH
            PriorityAction.Priority.NORMAL -> RdPopupMenuItemPriority.NORMAL
            PriorityAction.Priority.LOW -> RdPopupMenuItemPriority.LOW
            PriorityAction.Priority.BOTTOM -> RdPopupMenuItemPriority.BOTTOM
        }
    }

    /**
     * Registers a top-level cached item in both maps under a fresh id taken from idCounter.
     */
    private fun convertItem(item: IntentionActionWithTextCaching, icon: Icon?, kind: RdPopupMenuItemKind, session: ClientProjectSession): RdPopupMenuModelItem {
        val id = idCounter.incrementAndGet()
        itemsById[id] = item

        val action = item.action
        actionsById[id] = action

        val children = item.optionActions

        // Option actions become inline children here, with their own ids.
        return doConvertItem(action, id, icon, children, kind, session)
    }

    /**
     * Only intentions that are also AnActions can have an action-manager id. All others get null.
     */
    private fun tryGetActionId(intention: IntentionAction): String? {
        return if (intention is AnAction) ActionManager.getInstance().getId(intention) else null
    }

    /**
     * Controller sessions see every action. Other sessions lose RunInspectionIntention instances.
     */
    private fun isSupported(action: IntentionAction, projectSession: ClientProjectSession): Boolean {
        return projectSession.isController || action !is RunInspectionIntention
    }

    /**
     * Converts plain intention actions, such as option actions, into leaf items with no children.
     */
    private fun convertItems(intentions: List<IntentionAction>, session: ClientProjectSession): List<RdPopupMenuModelItem> {
        return intentions
            .filter { isSupported(it, session) }
            .map { convertItem(it, emptyList(), session) }
    }

    /**
     * The icon comes from Iconable with flags 0. Only actionsById is updated, which is why
     * previews of these items fall back to offset -1.
     */
    private fun convertItem(intention: IntentionAction, children: List<IntentionAction>, session: ClientProjectSession): RdPopupMenuModelItem {
        val icon = (intention as? Iconable)?.getIcon(0)

        val id = idCounter.incrementAndGet()
        actionsById[id] = intention

        return doConvertItem(intention, id, icon, children, RdPopupMenuItemKind.Other, session)
    }

    private fun doConvertItem(
        intention: IntentionAction,
        itemId: Int,
        icon: Icon?,
        children: List<IntentionAction>,
        kind: RdPopupMenuItemKind,
        session: ClientProjectSession
    ): RdPopupMenuModelItem {
        // Only CustomizableIntentionAction carries display flags and tooltip text. Every other
        // intention sends null properties.
        val properties = when (intention) {
            is CustomizableIntentionAction -> RdCustomizableIntentionActionProperties(
                intention.isShowIcon,
                intention.isSelectable,
                intention.isShowSubmenu,
                intention.tooltipText
            )
            else -> null
        }

        // The shortcut column shows just the first string presentation of the action's shortcut
        // set. The submenu flag follows whether children is non-empty. Children are converted as
        // leaves, so nesting stops at one level.
        return RdPopupMenuModelItem(
            itemId,
            icon?.toModel(),
            null,
            intention.text.toRichAttributedText(),
            IntentionActionWithTextCaching.getShortcutSet(intention)?.getStringPresentation()?.firstOrNull()?.toRichAttributedText(),
            tryGetActionId(intention),
            null,
            null,
            false,
            true,
            !children.isEmpty(),
            false,
            convertItems(children, session),
            kind,
            getPriority(intention),
            properties
        )
    }

    companion object {
        // Packed string constants of this class, decoded on first use
        private val encryptedStrings: Array<String?> = unpackStrings()
        /**
         * Decoded strings are cached by slot, each slot filled on first request.
         */
        private val decryptedStrings = arrayOfNulls<String>(20)

        /**
         * Walks each packed blob segment by segment and stores the strings in order into one
         * 20-entry table. The first segment's length is given alongside the blob, and each later
         * length is read from the character just before its segment.
         */
        private fun unpackStrings(): Array<String?> {
            val table = arrayOfNulls<String>(20)
            var count = 0
            for ((blob, firstLength) in listOf("" to 7, "" to 31)) {
                var pos = 0
                var length = firstLength
                while (true) {
                    val chars = blob.substring(pos, pos + length).toCharArray()
                    for (i in chars.indices) {
                        // The key position restarts at zero for each segment and wraps every seven
                        // characters, so character 8 uses blobKey(1).
                        chars[i] = (chars[i].code xor (50 xor blobKey(i % 7))).toChar()
                    }
                    table[count++] = String(chars).intern()
                    pos += length
                    if (pos >= blob.length) break
                    // Each following segment is prefixed by its length
                    length = blob[pos].code
                    pos++
                }
            }
            return table
        }

        /**
         * Supplies the seven-position key used by unpackStrings. Positions 6 and above fall to the
         * else branch.
         */
        private fun blobKey(position: Int): Int = when (position) {
            0 -> 27
            1 -> 56
            2 -> 63
            3 -> 17
            4 -> 50
            5 -> 102
            else -> 104
        }

        /**
         * Maps index and salt to a table slot, decodes that slot's packed string once, and returns
         * the cached result on later calls.
         */
        private fun decryptString(index: Int, keyBits: Int, salt: Int): String {
            // The slot must land inside the 20-entry tables for the lookups below to succeed.
            val slot = (index xor salt xor 0xb18) and 0xffff
            if (decryptedStrings[slot] == null) {
                val chars = encryptedStrings[slot]!!.toCharArray()
                // The shift is taken from the still-encoded first character, before any decoding
                // changes it.
                val shift = charKey(chars[0].code and 0xff)
                val bits = keyBits xor salt
                // Even positions start from the low byte of keyBits xor salt, and odd positions
                // from the next byte, each reduced by the shift and wrapped into 0..255. For
                // example, a byte of 10 with a shift of 30 gives -20, which wraps to 236.
                var evenKey = (bits and 0xff) - shift
                if (evenKey < 0) evenKey += 256
                var oddKey = ((bits and 0xffff) ushr 8) - shift
                if (oddKey < 0) oddKey += 256
                for (i in chars.indices) {
                    if (i % 2 == 0) {
                        chars[i] = (chars[i].code xor evenKey).toChar()
                        // After each character the key rotates right by 3 within eight bits and is
                        // xored with the decoded character. For example, a key of 1 rotates to 32
                        // before the xor, so each lane's key depends on every earlier character in
                        // that lane.
                        evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[i].code) and 0xff
                    } else {
                        chars[i] = (chars[i].code xor oddKey).toChar()
                        oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[i].code) and 0xff
                    }
                }
                // Interned and cached, so later calls with the same slot return the same instance
                // without decoding again.
                decryptedStrings[slot] = String(chars).intern()
            }
            return decryptedStrings[slot]!!
        }

        /**
         * A fixed lookup from the first character's low byte to the shift used by decryptString.
         * Inputs of 255 and above take the else branch.
         */
        private fun charKey(first: Int): Int = when (first) {
            0 -> 183; 1 -> 36; 2 -> 84; 3 -> 155; 4 -> 203; 5 -> 154; 6 -> 65; 7 -> 3
            8 -> 232; 9 -> 24; 10 -> 132; 11 -> 23; 12 -> 25; 13 -> 72; 14 -> 209; 15 -> 141
            16 -> 237; 17 -> 167; 18 -> 135; 19 -> 255; 20 -> 107; 21 -> 115; 22 -> 5; 23 -> 197
            24 -> 138; 25 -> 246; 26 -> 52; 27 -> 186; 28 -> 137; 29 -> 242; 30 -> 74; 31 -> 161
            32 -> 221; 33 -> 78; 34 -> 82; 35 -> 179; 36 -> 126; 37 -> 101; 38 -> 12; 39 -> 122
            40 -> 147; 41 -> 97; 42 -> 69; 43 -> 223; 44 -> 178; 45 -> 83; 46 -> 94; 47 -> 215
            48 -> 249; 49 -> 66; 50 -> 8; 51 -> 171; 52 -> 208; 53 -> 213; 54 -> 187; 55 -> 110
            56 -> 33; 57 -> 225; 58 -> 0; 59 -> 238; 60 -> 195; 61 -> 211; 62 -> 77; 63 -> 81
            64 -> 169; 65 -> 114; 66 -> 124; 67 -> 250; 68 -> 16; 69 -> 144; 70 -> 128; 71 -> 184
            72 -> 200; 73 -> 63; 74 -> 96; 75 -> 162; 76 -> 15; 77 -> 174; 78 -> 21; 79 -> 194
            80 -> 198; 81 -> 150; 82 -> 29; 83 -> 235; 84 -> 28; 85 -> 26; 86 -> 133; 87 -> 50
            88 -> 1; 89 -> 231; 90 -> 243; 91 -> 130; 92 -> 59; 93 -> 139; 94 -> 214; 95 -> 127
            96 -> 165; 97 -> 240; 98 -> 121; 99 -> 99; 100 -> 85; 101 -> 113; 102 -> 143; 103 -> 37
            104 -> 46; 105 -> 79; 106 -> 191; 107 -> 105; 108 -> 222; 109 -> 95; 110 -> 10; 111 -> 38
            112 -> 80; 113 -> 39; 114 -> 90; 115 -> 201; 116 -> 212; 117 -> 230; 118 -> 193; 119 -> 117
            120 -> 229; 121 -> 153; 122 -> 2; 123 -> 227; 124 -> 93; 125 -> 87; 126 -> 31; 127 -> 172
            128 -> 180; 129 -> 48; 130 -> 17; 131 -> 218; 132 -> 251; 133 -> 236; 134 -> 116; 135 -> 34
            136 -> 62; 137 -> 190; 138 -> 175; 139 -> 51; 140 -> 157; 141 -> 54; 142 -> 152; 143 -> 120
            144 -> 43; 145 -> 163; 146 -> 100; 147 -> 156; 148 -> 111; 149 -> 49; 150 -> 118; 151 -> 142
            152 -> 129; 153 -> 11; 154 -> 86; 155 -> 20; 156 -> 41; 157 -> 44; 158 -> 42; 159 -> 47
            160 -> 67; 161 -> 92; 162 -> 103; 163 -> 32; 164 -> 112; 165 -> 166; 166 -> 60; 167 -> 35
            168 -> 234; 169 -> 125; 170 -> 108; 171 -> 19; 172 -> 7; 173 -> 206; 174 -> 6; 175 -> 192
            176 -> 40; 177 -> 45; 178 -> 226; 179 -> 14; 180 -> 22; 181 -> 164; 182 -> 71; 183 -> 106
            184 -> 119; 185 -> 160; 186 -> 76; 187 -> 61; 188 -> 30; 189 -> 199; 190 -> 145; 191 -> 216
            192 -> 170; 193 -> 241; 194 -> 109; 195 -> 64; 196 -> 233; 197 -> 9; 198 -> 189; 199 -> 148
            200 -> 88; 201 -> 202; 202 -> 98; 203 -> 217; 204 -> 239; 205 -> 56; 206 -> 159; 207 -> 104
            208 -> 4; 209 -> 185; 210 -> 57; 211 -> 91; 212 -> 224; 213 -> 252; 214 -> 131; 215 -> 68
            216 -> 13; 217 -> 89; 218 -> 244; 219 -> 75; 220 -> 58; 221 -> 123; 222 -> 102; 223 -> 173
            224 -> 219; 225 -> 177; 226 -> 176; 227 -> 70; 228 -> 149; 229 -> 146; 230 -> 210; 231 -> 27
            232 -> 247; 233 -> 220; 234 -> 55; 235 -> 205; 236 -> 18; 237 -> 140; 238 -> 151; 239 -> 158
            240 -> 248; 241 -> 168; 242 -> 53; 243 -> 182; 244 -> 181; 245 -> 204; 246 -> 253; 247 -> 73
            248 -> 228; 249 -> 136; 250 -> 134; 251 -> 245; 252 -> 196; 253 -> 188; 254 -> 254
            else -> 207
        }
    }
}
