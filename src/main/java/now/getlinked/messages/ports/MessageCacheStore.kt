package now.getlinked.messages.ports

import now.getlinked.messages.domain.Text

/** Where the Mac keeps the phones' texts between runs, by fingerprint. */
interface MessageCacheStore {
    fun load(): Map<String, List<Text>>

    fun save(texts: Map<String, List<Text>>)

    companion object {
        val NONE: MessageCacheStore = object : MessageCacheStore {
            override fun load(): Map<String, List<Text>> = emptyMap()
            override fun save(texts: Map<String, List<Text>>) {}
        }
    }
}
