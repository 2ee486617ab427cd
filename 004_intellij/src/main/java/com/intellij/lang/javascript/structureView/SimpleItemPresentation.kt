package com.intellij.lang.javascript.structureView

import com.intellij.navigation.ItemPresentation
import javax.swing.Icon

/**
 * A fixed presentation: the text, location string and icon it was made with.
 */
class SimpleItemPresentation(
    private val myPresentableText: String?,
    private val myLocationString: String?,
    private val myIcon: Icon?,
) : ItemPresentation {
    override fun getPresentableText(): String? = myPresentableText

    override fun getLocationString(): String? = myLocationString

    /**
     * The argument makes no difference: every call returns the icon given at construction, which
     * may be null.
     */
    override fun getIcon(unused: Boolean): Icon? = myIcon
}
