// Stand-in for the rd models of the remote-development platform: console filters applied on the host for a
// client's console text, and the client's clicks on the links they gave.
package com.jetbrains.rd.ide.model

import com.jetbrains.rd.framework.impl.RdEndpoint
import com.jetbrains.rd.util.reactive.Signal
import java.util.WeakHashMap

enum class FilterKind { StackTrace, Console, All }

abstract class FilterHighlighterModelBase {
  abstract val attributesKey: TextAttributesKeyModel
  abstract val id: Long
  abstract val properties: HighlighterProperties
  abstract val start: Int
  abstract val end: Int
}

data class FilterHighlighterModel(
  override val attributesKey: TextAttributesKeyModel,
  override val id: Long,
  override val properties: HighlighterProperties,
  override val start: Int,
  override val end: Int,
) : FilterHighlighterModelBase()

data class FilterHyperlinkModel(
  val visible: Boolean,
  override val attributesKey: TextAttributesKeyModel,
  override val id: Long,
  override val properties: HighlighterProperties,
  override val start: Int,
  override val end: Int,
) : FilterHighlighterModelBase()

/** A client's console text and which filters to apply to it. */
data class FilterContext(val text: String, val filterKind: FilterKind)

/** A link that the client clicked in its console text. */
data class FilterNavigateContext(val text: String, val filterKind: FilterKind, val hyperlink: FilterHyperlinkModel)

class FilterProviderModel {
  val applyFilter: RdEndpoint<FilterContext, List<FilterHighlighterModelBase>> = RdEndpoint()
  val navigate: Signal<FilterNavigateContext> = Signal()
}

private val models = WeakHashMap<SessionProtocolModel, FilterProviderModel>()

val SessionProtocolModel.filterProviderModel: FilterProviderModel
  get() = synchronized(models) { models.getOrPut(this) { FilterProviderModel() } }
