/*
 * Reports whether a value is strictly above before; an equal value gives false.
 */
package now.getlinked.account.application

private class FirebaseSignalingReadOnceRead(
    private val before: Int,
) {

    suspend operator fun invoke(it: Int): Boolean = it > before
}
