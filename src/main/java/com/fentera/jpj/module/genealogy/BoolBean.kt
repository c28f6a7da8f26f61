/*
 * Holds one mutable on/off flag, which starts out disabled.
 */
package com.fentera.jpj.module.genealogy

class BoolBean {
    var enabled = false
}
