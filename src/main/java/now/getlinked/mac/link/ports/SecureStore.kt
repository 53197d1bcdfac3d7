package now.getlinked.mac.link.ports

/** Small secrets kept by key (the Keychain on the Mac). */
interface SecureStore {
    /** The bytes under [key], or null when there are none. */
    fun read(key: String): ByteArray?

    fun write(key: String, value: ByteArray)

    fun delete(key: String)
}
