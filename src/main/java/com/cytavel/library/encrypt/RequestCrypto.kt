package com.cytavel.library.encrypt

import android.content.res.AssetManager
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * Seals and opens gateway bodies with AES-GCM. The static key is the app's asset [KEY_ASSET];
 * the dynamic schemes pass the key that their secret URL handed out. A sealed body is the 12-byte
 * nonce followed by the cipher text.
 */
class RequestCrypto(private val assets: AssetManager, val monitorEnabled: Boolean) {

    private val staticKey: ByteArray by lazy { assets.open(KEY_ASSET).use { it.readBytes() } }

    @JvmOverloads
    fun encrypt(plain: ByteArray, key: ByteArray = staticKey): ByteArray {
        val nonce = ByteArray(NONCE_SIZE).also { SecureRandom().nextBytes(it) }
        val cipher = Cipher.getInstance(TRANSFORMATION)
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(key, "AES"), GCMParameterSpec(TAG_BITS, nonce))
        return nonce + cipher.doFinal(plain)
    }

    @JvmOverloads
    fun decrypt(sealed: ByteArray, key: ByteArray = staticKey): ByteArray {
        val cipher = Cipher.getInstance(TRANSFORMATION)
        cipher.init(Cipher.DECRYPT_MODE, SecretKeySpec(key, "AES"),
            GCMParameterSpec(TAG_BITS, sealed, 0, NONCE_SIZE))
        return cipher.doFinal(sealed, NONCE_SIZE, sealed.size - NONCE_SIZE)
    }

    companion object {
        const val KEY_ASSET = "request_crypto.key"
        private const val TRANSFORMATION = "AES/GCM/NoPadding"
        private const val NONCE_SIZE = 12
        private const val TAG_BITS = 128
    }
}
