/*
 * Maps each account state to the signed-in account's uid, or to null for any other state, emitting
 * one value per state.
 */
package now.getlinked.mac.account

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import now.getlinked.account.domain.AccountState

/**
 * Проектирует [AccountState] в текущий аккаунт ([String] uid) или `null`, если не вошли.
 */
public class AccountUidFlow(private val source: Flow<AccountState>) : Flow<String?> {
    override suspend fun collect(collector: FlowCollector<String?>) {
        source.collect { state ->
            val uid = (state as? AccountState.SignedIn)?.account?.uid

            // Null is emitted as well, so collectors also see sign-outs.
            collector.emit(uid)
        }
    }
}
