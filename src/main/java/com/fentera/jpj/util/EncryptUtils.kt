/*
 * Encrypts a string before sending by hashing the key text into a 32-byte AES key and putting a
 * fresh IV in front of the ciphertext.
 */
package com.fentera.jpj.util

import android.util.Base64
import java.security.MessageDigest
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * 发送前加密密码：AES-256/CBC/PKCS5Padding，密钥为 key 的 UTF-8 字节的 SHA-256；
 * 结果是 Base64（NO_WRAP）的“16 字节随机 IV + 密文”，服务器用同一个 key 解密.
 */
object EncryptUtils {

    fun encrypt(text: String, key: String): String {
        val secret = SecretKeySpec(MessageDigest.getInstance("SHA-256").digest(key.toByteArray(Charsets.UTF_8)), "AES")
        // A new random IV on each call makes equal inputs give different outputs; the receiver
        // reads the first 16 bytes back as the IV.
        val iv = ByteArray(16).also { SecureRandom().nextBytes(it) }
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        cipher.init(Cipher.ENCRYPT_MODE, secret, IvParameterSpec(iv))
        val encrypted = cipher.doFinal(text.toByteArray(Charsets.UTF_8))
        // NO_WRAP keeps the encoded result on one line, with no newline characters.
        return Base64.encodeToString(iv + encrypted, Base64.NO_WRAP)
    }
}
