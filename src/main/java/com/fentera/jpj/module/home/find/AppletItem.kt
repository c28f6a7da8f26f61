package com.fentera.jpj.module.home.find

/**
 * A mini-app tile of the find page; a tap runs action.
 */
class AppletItem(
    val iconRes: Int,
    val title: String,
    val isNew: Boolean = false,
    val action: (() -> Unit)? = null
)
