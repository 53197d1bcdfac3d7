package now.getlinked.remotecamera.ports

import now.getlinked.remotecamera.domain.WatchRecord
import now.getlinked.remotecamera.domain.WatchSettings

/** Where the camera's watch settings and its history of looks are kept. */
interface WatchStore {
    suspend fun settings(): WatchSettings

    suspend fun history(): List<WatchRecord>

    suspend fun save(settings: WatchSettings)

    suspend fun save(history: List<WatchRecord>)
}
