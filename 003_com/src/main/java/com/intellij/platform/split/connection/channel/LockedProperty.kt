/*
 * Holds a connection state behind a reentrant lock and lets callers move it through a limited set
 * of transitions, telling listeners after each accepted change. Every write goes through
 * tryUpdate, which compares the current and new state under the lock. It ignores repeats and some
 * moves between final states, and throws on the rest. set applies it from any state, while trySet
 * first requires InitialState or IdleState. Accepted changes fire on a signal after the lock is
 * released, advise and asFlow replay the current state before later changes, and reset returns
 * silently to InitialState, the only way back to it.
 */
package com.intellij.platform.split.connection.channel

import com.intellij.openapi.rd.IPropertyViewWithFlow
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import com.jetbrains.rd.util.lifetime.isAlive
import com.jetbrains.rd.util.reactive.IProperty
import com.jetbrains.rd.util.reactive.ISource
import com.jetbrains.rd.util.reactive.Signal
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * A connection state property guarded by a lock.
 * Transitions are accepted only from [InitialState] or [IdleState]; once a final state is reached,
 * further transitions are either ignored or rejected until [reset] is called.
 */
class LockedProperty : IProperty<ConnectionState>, IPropertyViewWithFlow<ConnectionState> {

  /**
   * Guards current and the subscribe step in advise and asFlow. It must be reentrant because
   * trySet holds it while tryUpdate locks it again.
   */
  private val lock = ReentrantLock()

  /**
   * Written only inside tryUpdate and reset, both under the lock.
   */
  private var current: ConnectionState = InitialState

  /**
   * Fired once per accepted transition, after the lock is released, and exposed to listeners as
   * change.
   */
  private val signal = Signal<ConnectionState>()

  override fun set(newValue: ConnectionState) {
    // Delegates to the value setter, so a forbidden transition throws here too, from whatever
    // state the property is in.
    value = newValue
  }

  /**
   * Updates the state only while it is [InitialState] or [IdleState]; fires the change on success.
   */
  fun trySet(newValue: ConnectionState): Boolean {
    // The state check and the update share one lock section, so no other writer can move the state
    // between them. For example, from IdleState, trySet(FailedState) commits and returns true. A
    // later trySet(IdleState) sees FailedState, returns false and never reaches tryUpdate, whereas
    // set(IdleState) would throw.
    val updated = lock.withLock {
      if (value == InitialState || value == IdleState) tryUpdate(newValue) else false
    }
    if (updated) {
      // Listeners run here without the lock held.
      signal.fire(newValue)
    }
    return updated
  }

  fun trySetThen(newValue: ConnectionState, block: () -> Unit) {
    // block runs only after the transition is committed and listeners have been notified, still
    // outside the lock.
    if (trySet(newValue)) {
      block()
    }
  }

  override fun asFlow(): Flow<ConnectionState> = object : Flow<ConnectionState> {
    override suspend fun collect(collector: FlowCollector<ConnectionState>) {
      // With unlimited capacity, trySend does not fail for lack of space, so no update is dropped
      // while the collector is slow.
      val updates = Channel<ConnectionState>(Channel.UNLIMITED)
      val lifetimeDefinition = LifetimeDefinition()
      try {
        // Sending the current value and subscribing under the lock keeps any transition from
        // committing between the two steps.
        lock.withLock {
          updates.trySend(value)
          change.advise(lifetimeDefinition) { updates.trySend(it) }
        }
        // The channel is never closed here, so this loop ends only when the collecting coroutine
        // is cancelled or emit throws.
        for (state in updates) {
          collector.emit(state)
        }
      }
      finally {
        // Terminating the lifetime removes the subscription made on change, so an abandoned
        // collector stops receiving updates.
        lifetimeDefinition.terminate()
      }
    }
  }

  override var value: ConnectionState
    get() = current
    set(newValue) {
      // Notifies only when tryUpdate returns true, so ignored and repeated values stay silent.
      if (tryUpdate(newValue)) {
        signal.fire(newValue)
      }
    }

  /**
   * Applies the transition under the lock. Returns `false` when the state is unchanged or the transition
   * is ignored, throws on a forbidden transition.
   */
  private fun tryUpdate(newValue: ConnectionState): Boolean {
    // Narrowed to Int and passed to every decrypt call below to pick the error message text.
    val stringKey = 136296463874645L
    lock.withLock {
      // Setting the same state again changes nothing and returns false.
      if (current == newValue) {
        return false
      }
      // No transition may target InitialState from any other state; only reset can restore it.
      if (newValue == InitialState) {
        error(decrypt(-28311120 - -15665, -28311120 - -18657, stringKey.toInt()) + current +
              decrypt(-28311120 - -15670, 28311120 - 27076, stringKey.toInt()))
      }
      // TerminatedState, FailedState and CancelledState are final: each branch below either
      // ignores the new value and returns false or throws, and never changes current.
      when (current) {
        is TerminatedState -> {
          // From TerminatedState, a later TerminatedState or CancelledState is ignored, while
          // FailedState and IdleState throw with both states in the message.
          when (newValue) {
            is InitialState -> error(decrypt(-28311120 - -15671, 28311120 - 6867, stringKey.toInt()))
            is TerminatedState, is CancelledState -> Unit
            is FailedState -> error(decrypt(-28311120 - -15668, 28311120 - 15390, stringKey.toInt()) + current +
                                    decrypt(-28311120 - -15669, -28311120 - -17201, stringKey.toInt()) + newValue)
            is IdleState -> error(decrypt(-28311120 - -15674, -28311120 - -24490, stringKey.toInt()) + current +
                                  decrypt(-28311120 - -15675, 28311120 - 30719, stringKey.toInt()) + newValue)
          }
          return false
        }
        is FailedState -> {
          // From FailedState, CancelledState or FailedState is ignored, while TerminatedState and
          // IdleState throw.
          when (newValue) {
            is InitialState -> error(decrypt(-28311120 - -15672, -28311120 - -23052, stringKey.toInt()))
            is TerminatedState -> error(decrypt(-28311120 - -15674, -28311120 - -24490, stringKey.toInt()) + current +
                                        decrypt(-28311120 - -15675, 28311120 - 30719, stringKey.toInt()) + newValue)
            is CancelledState, is FailedState -> Unit
            is IdleState -> error(decrypt(-28311120 - -15674, -28311120 - -24490, stringKey.toInt()) + current +
                                  decrypt(-28311120 - -15675, 28311120 - 30719, stringKey.toInt()) + newValue)
          }
          return false
        }
        is CancelledState -> {
          // From CancelledState, only another CancelledState is ignored, and the other listed
          // targets throw.
          when (newValue) {
            is InitialState -> error(decrypt(-28311120 - -15672, -28311120 - -23052, stringKey.toInt()))
            is TerminatedState, is IdleState, is FailedState ->
              error(decrypt(-28311120 - -15674, -28311120 - -24490, stringKey.toInt()) + current +
                    decrypt(-28311120 - -15675, 28311120 - 30719, stringKey.toInt()) + newValue)
            is CancelledState -> Unit
          }
          return false
        }
        else -> Unit
      }
      // Reached only from a non-final current state, which accepts any new value other than
      // InitialState.
      current = newValue
      return true
    }
  }

  override fun advise(lifetime: Lifetime, handler: (ConnectionState) -> Unit) {
    // A dead lifetime gets neither the current value nor a subscription.
    if (!lifetime.isAlive) {
      return
    }
    // The handler sees the current value first, and because a transition needs this lock, none can
    // commit before the subscription is in place. The handler runs with the lock held, so it must
    // not wait on another thread that writes this property.
    lock.withLock {
      handler(value)
      change.advise(lifetime, handler)
    }
  }

  override val change: ISource<ConnectionState>
    get() = signal

  /**
   * Puts the state back to [InitialState] without notifying subscribers.
   */
  fun reset() {
    // No signal is fired, so listeners and flow collectors keep the last state they saw, and
    // isActive becomes true again.
    lock.withLock {
      current = InitialState
    }
  }

  companion object {
    /** True while [property] has not reached a final state. */
    fun isActive(property: LockedProperty): Boolean =
      property.value.let { it !is TerminatedState && it !is FailedState && it !is CancelledState }

    /**
     * Uses equality, so only a state equal to Connected counts.
     */
    fun isConnected(property: LockedProperty): Boolean = property.value == Connected

    // Messages are stored encrypted and decoded on first use.
    private val encodedStrings: Array<String?>
    /**
     * Both arrays have 13 slots indexed the same way, and decodedStrings fills lazily as decrypt
     * is called.
     */
    private val decodedStrings: Array<String?>

    init {
      // Builds the encoded message table: packed data is split into chunks, each char is XORed
      // with mask combined with a key that repeats every seven chars, and each result goes into
      // the next slot.
      val strings = arrayOfNulls<String>(13)
      var count = 0
      var packed = ""
      var packedLength = packed.length
      var chunkLength = 8
      var position = -1
      var mask = 104
      var lastBlock = false
      while (true) {
        position++
        val chars = packed.substring(position, position + chunkLength).toCharArray()
        var index = 0
        do {
          val chunkKey = when (index % 7) {
            0 -> 63
            1 -> 4
            2 -> 15
            3 -> 126
            4 -> 36
            5 -> 106
            else -> 9
          }
          chars[index] = (chars[index].code xor (mask xor chunkKey)).toChar()
          index++
        }
        while (index < chars.size)
        strings[count++] = String(chars).intern()
        position += chunkLength
        if (position < packedLength) {
          // Each later chunk's length is read from the char just past the previous chunk.
          chunkLength = packed[position].code
          continue
        }
        if (lastBlock) {
          break
        }
        // After the first source is used up, the loop switches once to a second source with its
        // own mask, then stops when that one is used up too.
        lastBlock = true
        packed = ""
        packedLength = packed.length
        chunkLength = 8
        position = -1
        mask = 107
      }
      encodedStrings = strings
      decodedStrings = arrayOfNulls(13)
    }

    private fun decrypt(id: Int, seed: Int, key: Int): String {
      // The slot comes from id, key and a fixed constant mixed by XOR, and must fall within the 13
      // entries.
      val slot = (id xor key xor 0x4b7) and 0xffff
      // Each slot is decoded once and cached, so later calls return the same interned string.
      if (decodedStrings[slot] == null) {
        val chars = encodedStrings[slot]!!.toCharArray()
        // The low byte of the first encoded char picks a shift from a fixed table, and only the
        // byte 255 falls through to the else entry.
        val shift = when (chars[0].code and 0xff) {
          0 -> 236; 1 -> 213; 2 -> 185; 3 -> 140; 4 -> 106; 5 -> 26; 6 -> 81; 7 -> 223
          8 -> 60; 9 -> 207; 10 -> 221; 11 -> 25; 12 -> 126; 13 -> 50; 14 -> 103; 15 -> 41
          16 -> 178; 17 -> 208; 18 -> 39; 19 -> 54; 20 -> 14; 21 -> 65; 22 -> 143; 23 -> 15
          24 -> 31; 25 -> 255; 26 -> 58; 27 -> 137; 28 -> 205; 29 -> 105; 30 -> 77; 31 -> 53
          32 -> 23; 33 -> 76; 34 -> 24; 35 -> 32; 36 -> 157; 37 -> 122; 38 -> 13; 39 -> 222
          40 -> 155; 41 -> 252; 42 -> 199; 43 -> 62; 44 -> 139; 45 -> 4; 46 -> 114; 47 -> 201
          48 -> 206; 49 -> 244; 50 -> 219; 51 -> 159; 52 -> 30; 53 -> 86; 54 -> 197; 55 -> 152
          56 -> 110; 57 -> 111; 58 -> 191; 59 -> 68; 60 -> 232; 61 -> 172; 62 -> 28; 63 -> 146
          64 -> 100; 65 -> 82; 66 -> 121; 67 -> 16; 68 -> 192; 69 -> 181; 70 -> 254; 71 -> 240
          72 -> 169; 73 -> 230; 74 -> 38; 75 -> 48; 76 -> 70; 77 -> 147; 78 -> 186; 79 -> 180
          80 -> 124; 81 -> 125; 82 -> 7; 83 -> 63; 84 -> 101; 85 -> 202; 86 -> 224; 87 -> 245
          88 -> 118; 89 -> 92; 90 -> 84; 91 -> 96; 92 -> 10; 93 -> 151; 94 -> 37; 95 -> 229
          96 -> 249; 97 -> 88; 98 -> 243; 99 -> 75; 100 -> 119; 101 -> 190; 102 -> 55; 103 -> 113
          104 -> 80; 105 -> 20; 106 -> 225; 107 -> 196; 108 -> 59; 109 -> 141; 110 -> 102; 111 -> 44
          112 -> 56; 113 -> 3; 114 -> 90; 115 -> 1; 116 -> 220; 117 -> 47; 118 -> 35; 119 -> 194
          120 -> 182; 121 -> 97; 122 -> 72; 123 -> 184; 124 -> 234; 125 -> 238; 126 -> 218; 127 -> 165
          128 -> 217; 129 -> 108; 130 -> 148; 131 -> 149; 132 -> 6; 133 -> 12; 134 -> 17; 135 -> 227
          136 -> 133; 137 -> 130; 138 -> 22; 139 -> 115; 140 -> 211; 141 -> 251; 142 -> 161; 143 -> 127
          144 -> 248; 145 -> 162; 146 -> 203; 147 -> 95; 148 -> 193; 149 -> 87; 150 -> 8; 151 -> 198
          152 -> 123; 153 -> 89; 154 -> 233; 155 -> 163; 156 -> 85; 157 -> 79; 158 -> 116; 159 -> 214
          160 -> 71; 161 -> 209; 162 -> 226; 163 -> 61; 164 -> 170; 165 -> 120; 166 -> 168; 167 -> 164
          168 -> 0; 169 -> 153; 170 -> 9; 171 -> 210; 172 -> 43; 173 -> 167; 174 -> 154; 175 -> 253
          176 -> 174; 177 -> 188; 178 -> 177; 179 -> 112; 180 -> 228; 181 -> 46; 182 -> 246; 183 -> 175
          184 -> 2; 185 -> 27; 186 -> 179; 187 -> 67; 188 -> 142; 189 -> 51; 190 -> 66; 191 -> 144
          192 -> 158; 193 -> 183; 194 -> 156; 195 -> 117; 196 -> 239; 197 -> 107; 198 -> 150; 199 -> 171
          200 -> 237; 201 -> 64; 202 -> 109; 203 -> 83; 204 -> 69; 205 -> 42; 206 -> 138; 207 -> 52
          208 -> 176; 209 -> 166; 210 -> 98; 211 -> 134; 212 -> 132; 213 -> 136; 214 -> 74; 215 -> 195
          216 -> 99; 217 -> 94; 218 -> 40; 219 -> 128; 220 -> 5; 221 -> 135; 222 -> 187; 223 -> 18
          224 -> 33; 225 -> 78; 226 -> 231; 227 -> 250; 228 -> 29; 229 -> 129; 230 -> 242; 231 -> 11
          232 -> 145; 233 -> 91; 234 -> 215; 235 -> 212; 236 -> 204; 237 -> 241; 238 -> 173; 239 -> 45
          240 -> 49; 241 -> 189; 242 -> 235; 243 -> 104; 244 -> 200; 245 -> 93; 246 -> 57; 247 -> 247
          248 -> 160; 249 -> 34; 250 -> 131; 251 -> 216; 252 -> 21; 253 -> 19; 254 -> 36
          else -> 73
        }
        val combined = seed xor key
        // The low byte and the second byte of seed XOR key are each lowered by the shift and
        // wrapped into 0..255 to start the two rolling keys. For example, a byte of 10 with a
        // shift of 30 gives -20, then 236.
        var evenKey = (combined and 0xff) - shift
        if (evenKey < 0) {
          evenKey += 256
        }
        var oddKey = ((combined and 0xffff) ushr 8) - shift
        if (oddKey < 0) {
          oddKey += 256
        }
        // Even and odd positions use separate keys. After each char, its key is rotated right by
        // three bits within a byte and XORed with the decoded char, so each output depends on all
        // earlier ones of the same parity; a key of 1, for example, rotates to 32 before the XOR.
        for (index in chars.indices) {
          val c = chars[index]
          if (index % 2 == 0) {
            chars[index] = (c.code xor evenKey).toChar()
            evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[index].code) and 0xff
          }
          else {
            chars[index] = (c.code xor oddKey).toChar()
            oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[index].code) and 0xff
          }
        }
        decodedStrings[slot] = String(chars).intern()
      }
      return decodedStrings[slot]!!
    }
  }
}
