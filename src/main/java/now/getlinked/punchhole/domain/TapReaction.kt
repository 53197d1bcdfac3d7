/*
 * What one tap on her head makes her do.
 */
package now.getlinked.punchhole.domain

sealed interface TapReaction {
    /** Nothing: she is gone. */
    data object None : TapReaction

    /** A shake of the head. */
    data object Shake : TapReaction

    /** She says [line]. */
    data class Say(val line: HeadLine) : TapReaction

    data object Poop : TapReaction

    /** She leaves. */
    data object Leave : TapReaction

    /** The first tap after she left. */
    data object Burst : TapReaction
}
