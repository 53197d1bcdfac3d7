/*
 * The lines she says when her head is tapped, in the order the story tells them.
 */
package now.getlinked.punchhole.domain

enum class HeadLine {
    PleaseStop,
    YouDontWantMeTo,
    ThatsBetter,
    ImGoodNow,
    WhatsUp,
    CanYouStopThat,
    StillHere,
    ThatTickles,
    Seriously,
    ImCounting,
    AntennaeDizzy,
    MacToExtend,
    GettingWeird,
    LastWarning,
}
