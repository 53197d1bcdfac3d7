package now.getlinked.account.ports

import now.getlinked.account.domain.DeletionReceipt
import now.getlinked.link.domain.Fingerprint

/** Deletes the signed-in account in the cloud, telling the [notified] devices. */
interface AccountDeletion {
    /** Throws an `AccountDeletionException` when it did not happen. */
    suspend fun delete(notified: List<Fingerprint>): DeletionReceipt
}
