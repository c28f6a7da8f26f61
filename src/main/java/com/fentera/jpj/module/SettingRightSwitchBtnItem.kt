package com.fentera.jpj.module

import com.suke.widget.SwitchButton

/**
 * BtnItem gets 2 and a no-op click action; initSwitchButton configures the switch.
 */
class SettingRightSwitchBtnItem(
    title: String,
    val initSwitchButton: (SwitchButton) -> Unit
) : BtnItem(title, 2, {}) {

    override val title: String = title
}
