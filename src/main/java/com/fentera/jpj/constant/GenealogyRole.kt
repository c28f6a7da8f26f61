/*
 * Maps genealogy roles to integer codes. isCreatorOrManager returns true only for 1 or 2 and false
 * for null.
 */
package com.fentera.jpj.constant

enum class GenealogyRole(val value: Int) {
  CREATOR(1), // 创建者
  MANAGER(2), // 管理者
  COLLECTOR(3); // 事记者

  companion object {
    fun isCreatorOrManager(role: Int?): Boolean {
      role ?: return false
      if (role == CREATOR.value || role == MANAGER.value) {
        return true
      }
      return false
    }
  }
}
