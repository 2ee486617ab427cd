/*
 * Gathers the cached results of a suspending action update session into wire models for the
 * frontend: presentations, group children and inline actions, each keyed by an action id.
 * dumpUpdateSessionCaches walks the session caches once to fill local collections. It then builds
 * presentations for groups that were cached only through their children. When a target group is
 * given, checkResultForTargetGroup logs an error if nothing, or not every group, was collected.
 * Log texts and the user-data key come from a packed string table: unpackStrings splits it at
 * initialization, and decryptString decodes each entry on first use and caches it.
 */
package com.jetbrains.rdserver.actions

import com.intellij.openapi.actionSystem.ActionGroup
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.EmptyAction
import com.intellij.openapi.actionSystem.Presentation
import com.intellij.openapi.actionSystem.Separator
import com.intellij.openapi.actionSystem.ex.ActionUtil
import com.intellij.openapi.actionSystem.impl.SuspendingUpdateSession
import com.intellij.openapi.actionSystem.impl.SuspendingUpdateSessionInternal
import com.intellij.openapi.actionSystem.remoting.ActionRemoteBehavior
import com.intellij.openapi.actionSystem.remoting.ActionRemoteBehaviorSpecification
import com.intellij.openapi.actionSystem.remoting.ActionWithMergeId
import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.components.serviceAsync
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.util.Key
import com.jetbrains.rd.actions.DynamicActionsIdHolder
import com.jetbrains.rd.actions.toModel
import com.jetbrains.rd.ide.model.ActionIdAndPresentationModel
import com.jetbrains.rd.ide.model.GroupIdAndChildrenModel
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope

// Per-character masks applied to every chunk of the packed string data
private val CHUNK_MASK = intArrayOf(57, 53, 127, 51, 71, 118, 10)

// Initial key shift, selected by the first character of an encrypted entry
private val STRING_KEY_TABLE = intArrayOf(
  206, 242, 122, 26, 218, 166, 255, 42, 106, 49,
  174, 119, 222, 112, 208, 89, 95, 92, 128, 64,
  163, 9, 151, 80, 199, 117, 203, 189, 120, 238,
  245, 225, 81, 37, 214, 227, 198, 213, 236, 231,
  1, 98, 132, 173, 74, 102, 121, 220, 223, 6,
  114, 205, 38, 79, 78, 186, 158, 250, 113, 76,
  188, 141, 84, 237, 175, 16, 115, 240, 45, 221,
  239, 82, 32, 17, 144, 197, 63, 11, 190, 137,
  133, 191, 168, 146, 147, 43, 192, 90, 59, 139,
  126, 61, 14, 212, 52, 24, 105, 44, 96, 196,
  4, 235, 244, 154, 85, 116, 73, 55, 111, 149,
  156, 83, 2, 0, 252, 217, 25, 70, 145, 184,
  130, 230, 129, 249, 31, 185, 103, 234, 164, 142,
  229, 21, 153, 60, 77, 57, 162, 69, 159, 40,
  97, 58, 107, 123, 148, 28, 170, 20, 48, 13,
  182, 124, 62, 23, 183, 195, 8, 18, 66, 243,
  254, 15, 134, 75, 167, 228, 71, 12, 219, 86,
  33, 210, 161, 125, 201, 88, 140, 30, 207, 22,
  194, 209, 56, 136, 215, 46, 224, 247, 172, 27,
  10, 150, 179, 104, 241, 169, 193, 110, 177, 160,
  5, 100, 34, 68, 232, 41, 138, 7, 165, 176,
  178, 202, 211, 19, 200, 180, 50, 246, 155, 94,
  35, 53, 253, 131, 157, 152, 87, 181, 135, 99,
  171, 91, 72, 109, 248, 118, 204, 93, 143, 67,
  101, 36, 47, 226, 51, 29, 54, 108, 233, 3,
  251, 216, 39, 127, 65, 187,
)

/**
 * Filled once at initialization. decryptString indexes it by the same slot as decryptedStrings, so
 * both arrays hold 17 entries.
 */
private val encryptedStrings: Array<String?> = unpackStrings()
/**
 * A null entry means that slot has not been decoded yet.
 */
private val decryptedStrings = arrayOfNulls<String>(17)

private val LOG: Logger = logger<BackendAsyncActionHost>()
/**
 * Declared after encryptedStrings and decryptedStrings because top-level properties initialize in
 * textual order. Moved above them, this decryptString call would read arrays that are not yet set.
 */
private val CompositeIdWrapperGroupKey: Key<List<AnAction>> =
  Key.create(decryptString(1991678138, -1991674773, 14802760591400L.toInt()))

suspend fun dumpUpdateSessionCaches(
  updateSession: SuspendingUpdateSession,
  session: ClientAppSession,
  converter: BackendActionConverter,
  options: BackendActionConverter.Options,
  targetGroup: ActionGroup?,
): Triple<List<ActionIdAndPresentationModel>, List<GroupIdAndChildrenModel>, List<GroupIdAndChildrenModel>> {
  val idHolder = session.serviceAsync<DynamicActionsIdHolder>()
  // Ids that received a presentation straight from the cache. The parallel pass below skips these
  // ids.
  val noTemplatePresentations = hashSetOf<String>()
  // Maps a group's id to its action. Used by the parallel pass and by checkResultForTargetGroup.
  val childrenMap = hashMapOf<String, AnAction>()
  val presentations = mutableListOf<ActionIdAndPresentationModel>()
  val children = mutableListOf<GroupIdAndChildrenModel>()
  val inline = mutableListOf<GroupIdAndChildrenModel>()
  (updateSession as SuspendingUpdateSessionInternal).visitCaches { action, key, value ->
    if (action is Separator || action is EmptyAction || action is CompositeIdWrapperGroup) {
      return@visitCaches
    }
    // Frontend-only actions are never sent from the backend.
    if ((action as? ActionRemoteBehaviorSpecification)?.behavior == ActionRemoteBehavior.FrontendOnly) {
      return@visitCaches
    }
    // The id comes from the provider first, then from a merge id, and only then from the holder,
    // which may create a new dynamic id.
    val actionId = BackendActionIdProvider.getId(action, session)
                   ?: (action as? ActionWithMergeId)?.mergeId
                   ?: idHolder.getOrCreateId(action)

    when (key) {
      // Handles the cache entry whose value is a Presentation. Marking the id stops the later pass
      // from building a second presentation for it. Inline actions stored in the client property
      // are converted too, and any the converter rejects are dropped.
      decryptString(-744739847, -744738281, 74514132360047L.toInt()) -> {
        value as Presentation
        presentations.add(ActionIdAndPresentationModel(actionId, value.toModel(action)))
        noTemplatePresentations.add(actionId)
        (value.getClientProperty(ActionUtil.INLINE_ACTIONS) as List<AnAction>?)?.let {
          inline.add(GroupIdAndChildrenModel(actionId, it.mapNotNull { converter.createModel(it, options) }))
        }
      }
      // Handles the cache entry whose value is a child list. Frontend-only children are filtered
      // the same way as top-level actions, and the group is recorded in childrenMap for later
      // lookups.
      decryptString(-744739842, -744720158, 74514132360047L.toInt()) -> {
        val actions = (value as List<AnAction>).mapNotNull {
          if ((it as? ActionRemoteBehaviorSpecification)?.behavior == ActionRemoteBehavior.FrontendOnly) {
            null
          }
          else {
            converter.createModel(it, options)
          }
        }
        children.add(GroupIdAndChildrenModel(actionId, actions))
        childrenMap[actionId] = action
      }
      else -> Unit
    }
  }
  // Groups with cached children but no cached presentation get one through parallel jobs, appended
  // to presentations after all of them finish. For example, if groups A and B both have children
  // but only A has a presentation, a single job runs, for B.
  coroutineScope {
    children.filterNot { it.id in noTemplatePresentations }
      .map { async(block = BackendAsyncActionUpdateHostDumpUpdateSessionCachesClosure3x2x1(childrenMap, it, updateSession)) }
      .awaitAll()
      .toCollection(presentations)
  }
  // Runs only after the parallel pass, so the check sees the complete presentations list.
  targetGroup?.let { checkResultForTargetGroup(it, session, presentations, children, childrenMap) }

  return Triple(presentations, children, inline)
}

private fun checkResultForTargetGroup(
  targetGroup: ActionGroup,
  session: ClientAppSession,
  presentations: List<ActionIdAndPresentationModel>,
  children: List<GroupIdAndChildrenModel>,
  childrenMap: HashMap<String, AnAction>,
) {
  // An empty result produces one error with the group's class name and id. The per-group check is
  // then skipped.
  if (presentations.isEmpty() && children.isEmpty()) {
    val groupId = (targetGroup as? CompositeIdWrapperGroup)?.id ?: BackendActionIdProvider.getId(targetGroup, session)
    LOG.error(decryptString(1047790926, -1047821789, 54463432488400L.toInt()) + targetGroup::class.java.name +
              decryptString(1047790921, -1047805146, 54463432488400L.toInt()) + groupId)
    return
  }
  // A wrapper group is checked member by member; any other group is checked as itself.
  val targetActions = ((targetGroup as? CompositeIdWrapperGroup)?.actions ?: listOf(targetGroup))
  val problemCases = targetActions
    .asSequence()
    .filterIsInstance<ActionGroup>()
    .mapNotNull {
      val groupId = BackendActionIdProvider.getId(it, session)
      // A group counts as missing when childrenMap has no entry under its id. For a wrapper
      // holding groups X and Y where only X was cached, problemCases holds Y's id alone.
      if (childrenMap[groupId] != null) null else groupId
    }
    .joinToString(separator = decryptString(1047790923, -1047814906, 54463432488400L.toInt()))
  // Logs only when at least one group is missing.
  if (problemCases.isNotEmpty()) {
    LOG.error(decryptString(1047790922, 1047808553, 54463432488400L.toInt()) + problemCases)
  }
}

// Splits the packed string data into the table of encrypted entries
private fun unpackStrings(): Array<String?> {
  val table = arrayOfNulls<String>(17)
  var index = 0
  // unpackSegment returns the next free index, so the second segment continues filling where the
  // first one stopped.
  index = unpackSegment("", 'W'.code, 28, table, index)
  unpackSegment("", 26, 63, table, index)
  return table
}

// Each chunk is preceded by its length; the first length is given separately
private fun unpackSegment(data: String, firstLength: Int, key: Int, table: Array<String?>, startIndex: Int): Int {
  var index = startIndex
  var pos = -1
  var length = firstLength
  // Each chunk is followed by a character whose code gives the next chunk's length. For example,
  // first length 3 with data abc, then code 2, then de: the chunk abc ends at pos 3, the length is
  // read as 2, pos moves to 4, and the chunk de ends at 6, which ends the loop.
  do {
    pos++
    table[index++] = unmask(data.substring(pos, pos + length), key)
    pos += length
    if (pos < data.length) {
      length = data[pos].code
    }
  }
  while (pos < data.length)
  return index
}

private fun unmask(chunk: String, key: Int): String {
  val chars = chunk.toCharArray()
  var i = 0
  do {
    // XOR with the key and a mask that repeats every 7 characters, so applying the same step twice
    // restores the input.
    chars[i] = (chars[i].code xor (key xor CHUNK_MASK[i % 7])).toChar()
    i++
  }
  while (i < chars.size)
  return String(chars).intern()
}

// Decodes an entry of the string table once and caches the result
private fun decryptString(id: Int, salt: Int, seed: Int): String {
  // Only the low 16 bits of id, seed and the constant are kept. The result must land in 0..16 to
  // index the tables.
  val slot = (id xor seed xor 0xfffff09d.toInt()) and 0xffff
  if (decryptedStrings[slot] == null) {
    val chars = encryptedStrings[slot]!!.toCharArray()
    // The entry's first character selects the starting shift.
    val shift = STRING_KEY_TABLE[chars[0].code and 0xff]
    val mixed = salt xor seed
    // The even and odd keys come from the low and second bytes of salt XOR seed, minus the shift,
    // wrapped back into 0..255.
    var evenKey = (mixed and 0xff) - shift
    if (evenKey < 0) {
      evenKey += 256
    }
    var oddKey = ((mixed and 0xffff) ushr 8) - shift
    if (oddKey < 0) {
      oddKey += 256
    }
    for (i in chars.indices) {
      if (i % 2 == 0) {
        chars[i] = (chars[i].code xor evenKey).toChar()
        // Each key rotates right by 3 within a byte and mixes in the character just decoded. Every
        // character therefore depends on the earlier ones of the same parity, so decoding must run
        // from the start in order.
        evenKey = ((evenKey ushr 3 or (evenKey shl 5)) xor chars[i].code) and 0xff
      }
      else {
        chars[i] = (chars[i].code xor oddKey).toChar()
        oddKey = ((oddKey ushr 3 or (oddKey shl 5)) xor chars[i].code) and 0xff
      }
    }
    decryptedStrings[slot] = String(chars).intern()
  }
  return decryptedStrings[slot]!!
}
