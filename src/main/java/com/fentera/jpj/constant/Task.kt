/*
 * Holds eight fixed task id strings as compile-time constants, so they are inlined wherever task
 * ids are compared.
 */
package com.fentera.jpj.constant

object Task {
  const val taskId1 = "b44e096a5b7a11eaa79600163f00f444"
  const val taskId2 = "cc9429e05b7a11eaa79600163f00f444"
  const val taskId3 = "e8044b9e5b7a11eaa79600163f00f444"
  const val taskId4 = "fd9c9a445b7a11eaa79600163f00f444"
  const val taskId5 = "1b607b1c5b7b11eaa79600163f00f444"
  const val taskId6 = "8aba98a05b7b11eaa79600163f00f444"
  const val taskId7 = "9ffb18075b7b11eaa79600163f00f444"
  const val taskId8 = "4399d6b05b7b11eaa79600163f00f444"
}
