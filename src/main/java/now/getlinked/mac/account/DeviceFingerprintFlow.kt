/*
 * Maps each emitted device list to the set of its devices' fingerprints, emitting one set per
 * list.
 */
package now.getlinked.mac.account

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import now.getlinked.account.domain.AccountDevice
import now.getlinked.link.domain.Fingerprint

/**
 * Проектирует список устройств аккаунта в множество их отпечатков.
 */
public class DeviceFingerprintFlow(private val source: Flow<List<AccountDevice>>) : Flow<Set<Fingerprint>> {
    override suspend fun collect(collector: FlowCollector<Set<Fingerprint>>) {
        source.collect { devices ->
            val fingerprints = devices.map { it.fingerprint }.toSet()
            collector.emit(fingerprints)
        }
    }
}
