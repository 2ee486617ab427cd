package com.jetbrains.rdserver.ui.converters

import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.extensions.ExtensionPointName
import com.jetbrains.ide.model.uiautomation.BeControl
import com.jetbrains.ide.model.uiautomation.BeTextBox
import com.jetbrains.rd.ui.bedsl.dsl.label
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.Property
import java.awt.Component
import java.awt.Container
import java.lang.reflect.ParameterizedType
import javax.swing.JLabel
import javax.swing.text.JTextComponent

/** Turns a Swing component of type [T] into the model of a control that a client shows. */
interface RdConverter<T : Component> {
  fun convert(component: T, trackOptions: TrackOptions, lifetime: Lifetime): BeControl

  companion object {
    val EP_NAME: ExtensionPointName<RdConverter<*>> = ExtensionPointName.create("com.jetbrains.rdserver.rdConverter")
  }
}

/** Where a component is converted. */
enum class BeConversionContext { DEFAULT, POPUP, TREE_GRID, SCROLL_PANE, LUX }

/** How a converted control follows its component: [componentChangeTrack] sends the component's changes to the model,
 * [modelChangeTrack] the client's changes to the component, between [beforeModelChange] and [afterModelChange]. */
class TrackOptions(
  val session: ClientAppSession?,
  val componentChangeTrack: Boolean = true,
  val conversionContext: BeConversionContext = BeConversionContext.DEFAULT,
  val modelChangeTrack: Boolean = componentChangeTrack,
  val beforeModelChange: (() -> Unit)? = null,
  val afterModelChange: (() -> Unit)? = null,
  val modelChangeComponentProvider: (() -> Component?)? = null,
) {
  /**
   * Tracking stays on in both directions; only the context is set.
   */
  constructor(session: ClientAppSession?, context: BeConversionContext) : this(session, conversionContext = context)
}

/** The component type that a converter takes: the type argument it gives [RdConverter]. */
private val RdConverter<*>.componentClass: Class<*>
  get() {
    // The class must name RdConverter<X> among its own interfaces: genericInterfaces lists only
    // those, and first() throws if none fits.
    val type = javaClass.genericInterfaces.filterIsInstance<ParameterizedType>().first { it.rawType == RdConverter::class.java }.actualTypeArguments[0]
    // For a parameterized argument such as JComboBox<*> the raw class is taken; X must be a class
    // or a parameterized class for the cast.
    return (if (type is ParameterizedType) type.rawType else type) as Class<*>
  }

/**
 * Without this name the extension and toBeModel(Component, TrackOptions, Lifetime) would compile
 * to the same static method.
 */
@JvmName("toBeModelOf")
fun Component.toBeModel(trackOptions: TrackOptions, lifetime: Lifetime): BeControl = toBeModel(this, trackOptions, lifetime)

/** The model of [component]: made by the registered converter of its type, else a label, a text box or a panel of its children's models. */
fun toBeModel(component: Component, trackOptions: TrackOptions, lifetime: Lifetime): BeControl {
  // The first registered converter whose type fits wins, so a converter for a supertype registered
  // earlier hides one for a subtype.
  val converter = RdConverter.EP_NAME.extensionList.firstOrNull { it.componentClass.isInstance(component) }
  if (converter != null) {
    @Suppress("UNCHECKED_CAST")
    return (converter as RdConverter<Component>).convert(component, trackOptions, lifetime)
  }
  // Label and text box keep only the text at this moment; any other container recurses into its
  // children with the same options, and anything else gives an empty control.
  return when (component) {
    is JLabel -> label(component.text.orEmpty())
    is JTextComponent -> BeTextBox(Property(component.text.orEmpty()))
    is Container -> BeControl(component.components.map { toBeModel(it, trackOptions, lifetime) })
    else -> BeControl()
  }
}
