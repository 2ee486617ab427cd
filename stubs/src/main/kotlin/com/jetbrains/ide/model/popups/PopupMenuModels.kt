// Stand-in for the host platform: the model of a popup menu (such as the intentions popup) that a client shows; the
// client asks the host to run or preview an item and to fill a submenu.
package com.jetbrains.ide.model.popups

import com.jetbrains.rd.framework.impl.RdCall
import com.jetbrains.rd.ide.model.IconModel
import com.jetbrains.rd.ide.model.RdRichAttributedText
import com.jetbrains.rd.util.reactive.Property

class RdDefaultPopupWindowContext

enum class RdPopupMenuItemKind { ErrorFix, InspectionFix, Intention, Gutter, Notification, Other }

enum class RdPopupMenuItemPriority { TOP, HIGH, NORMAL, LOW, BOTTOM }

class RdCustomizableIntentionActionProperties(val showIcon: Boolean, val selectable: Boolean, val showSubmenu: Boolean, val tooltipText: String?)

/** What running an intention would change, as a text the client shows. */
class RdIntentionPreviewInfo(val html: String)

class RdPopupMenuModelItem(
  val id: Int,
  val icon: IconModel?,
  val selectedIcon: IconModel?,
  val text: RdRichAttributedText,
  val shortcut: RdRichAttributedText?,
  val actionId: String?,
  val description: String?,
  val mnemonic: Char?,
  val isSeparator: Boolean,
  val isEnabled: Boolean,
  val hasSubmenu: Boolean,
  val isSelected: Boolean,
  val children: List<RdPopupMenuModelItem>,
  val kind: RdPopupMenuItemKind,
  val priority: RdPopupMenuItemPriority?,
  val properties: RdCustomizableIntentionActionProperties?,
)

class RdPopupMenuModelItems(val items: List<RdPopupMenuModelItem>, val selectedIndex: Int, val scrollIndex: Int)

open class RdPopupSubmenuModel(val title: String?, val closeOnExecute: Boolean, val speedSearch: Boolean) {
  val items: Property<RdPopupMenuModelItems> = Property(RdPopupMenuModelItems(emptyList(), 0, 0))
  val executeItem: RdCall<Int, Boolean> = RdCall()
  val isPrepared: Property<Boolean> = Property(false)
}

/** The client asks for the submenu of the item [expandedItem]; the host puts it in [submenu]. */
class RdExpandSubmenuRequest(val expandedItem: Int) {
  val submenu: Property<RdPopupSubmenuModel?> = Property(null)
}

class RdPopupMenuModel(
  initialItems: List<RdPopupMenuModelItem>,
  val context: RdDefaultPopupWindowContext,
  title: String?,
  closeOnExecute: Boolean,
  speedSearch: Boolean,
) : RdPopupSubmenuModel(title, closeOnExecute, speedSearch) {
  val previewItem: RdCall<Int, RdIntentionPreviewInfo?> = RdCall()
  val expandSubmenu: Property<RdExpandSubmenuRequest?> = Property(null)

  init {
    items.set(RdPopupMenuModelItems(initialItems, 0, 0))
  }
}
