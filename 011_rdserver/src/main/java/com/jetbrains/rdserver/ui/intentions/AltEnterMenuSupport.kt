package com.jetbrains.rdserver.ui.intentions

import com.intellij.codeInsight.intention.IntentionAction
import com.intellij.codeInsight.intention.preview.IntentionPreviewInfo
import com.intellij.openapi.diagnostic.Logger
import com.jetbrains.ide.model.popups.RdIntentionPreviewInfo
import com.jetbrains.rdserver.ui.feelLuckUi.FeelLuckyUiMarker
import java.util.concurrent.atomic.AtomicInteger

/**
 * Named after AltEnterMenu, so this file logs under that class's category.
 */
internal val LOG: Logger = Logger.getInstance(AltEnterMenu::class.java)

/** The ids of the items of every intentions popup that clients are sent, unique across popups. */
internal val idCounter = AtomicInteger()

/** The UI opened by invoking the intention [action] from a client's intentions popup. */
class IntentionActionFeelLuckyUiMarker private constructor(val action: IntentionAction) : FeelLuckyUiMarker {
  companion object {
    /**
     * Each call makes a new marker; two markers for the same action are not equal.
     */
    fun createToken(action: IntentionAction): FeelLuckyUiMarker = IntentionActionFeelLuckyUiMarker(action)
  }
}

/** The preview as a client shows it; only a text preview can be sent. */
internal fun IntentionPreviewInfo.toRd(): RdIntentionPreviewInfo? = (this as? IntentionPreviewInfo.Html)?.let { RdIntentionPreviewInfo(it.content) }
