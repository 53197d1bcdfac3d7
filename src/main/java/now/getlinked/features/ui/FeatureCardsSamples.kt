/*
 * Builds fixed sample values for the feature-card UI from literals: a few device trait sets, a
 * broad picked feature set and a small set of granted phone permissions. sampleFeatureCards trims
 * the picked set to what the catalog offers for the traits, asks FeatureReadiness for each
 * feature's state and turns each state into a tile. The single-card samples get their granted and
 * step-done answers from lambdas. sampleFinishing strings several of those cards into one paged
 * flow.
 */
package now.getlinked.features.ui

import now.getlinked.access.domain.GuidePermission
import now.getlinked.access.domain.MacPermission
import now.getlinked.access.domain.PhonePermission
import now.getlinked.features.domain.DeviceTraits
import now.getlinked.features.domain.FeatureCatalog
import now.getlinked.features.domain.FeatureId
import now.getlinked.features.domain.FeatureReadiness
import now.getlinked.features.domain.FeatureStep
import now.getlinked.link.domain.DeviceForm
import now.getlinked.link.domain.InstallType

/**
 * Only this phone sets an install type; SampleDirectPhone leaves it at DeviceTraits.android's
 * default.
 */
internal val SamplePhone = DeviceTraits.android(DeviceForm.LargePhone, install = InstallType.Play)
internal val SampleDirectPhone = DeviceTraits.android(DeviceForm.LargePhone)
/**
 * The false is passed positionally as the second argument.
 */
internal val SampleTv = DeviceTraits.android(DeviceForm.Tv, false)
internal val SampleMac = DeviceTraits.mac()

/** Pick the broadest set; the catalog keeps only those the device offers. */
internal val SamplePicked = setOf(
    FeatureId.Extend,
    FeatureId.Mirror,
    FeatureId.Files,
    FeatureId.Clipboard,
    FeatureId.Notifications,
    FeatureId.Calls,
    FeatureId.TvRemote,
)

/**
 * In sampleFeatureCards only these three phone permissions read as granted; every other
 * permission, Mac ones included, reads as not granted.
 */
private val SampleAllowed = setOf(
    GuidePermission.OnDevice(PhonePermission.NotificationAccess),
    GuidePermission.OnDevice(PhonePermission.AllFiles),
    GuidePermission.OnDevice(PhonePermission.Phone),
)

/** A [FeatureCardsUiState] from literals. [traits] defaults from [tv]. */
@Suppress("LongParameterList")
internal fun sampleFeatureCards(
    tv: Boolean = false,
    picked: Set<FeatureId> = SamplePicked,
    traits: DeviceTraits = if (tv) SampleTv else SamplePhone,
): FeatureCardsUiState {
    // Filtering into a LinkedHashSet keeps the picked order while dropping ids the catalog does
    // not list for these traits. FeatureCatalog.of runs again for each element.
    val on = picked.filterTo(LinkedHashSet()) { FeatureCatalog.of(traits).contains(it) }
    // Grant checks test membership in SampleAllowed; the last lambda answers true for every input.
    val states = FeatureReadiness.states(
        traits,
        on,
        { it in SampleAllowed },
        { true },
    )
    // Each readiness entry becomes one tile, marked on only when its id survived the filter into
    // on.
    val tiles = states.map { (id, readiness) ->
        FeatureTile(id, on.contains(id), readiness, FeatureCatalog.uses(id, traits))
    }
    // The tv flag comes from traits, not the tv parameter, so explicitly passed traits decide it.
    return FeatureCardsUiState(tiles, tv = traits.tv, websiteBuildOnly = FeatureCatalog.unavailable(traits))
}

/** A LookListen card on a directly installed phone: only Camera is granted, every step is done. */
internal fun sampleLockedCard(): FeatureSetupCard =
    FeatureSetupCard.of(
        feature = FeatureId.LookListen,
        traits = SampleDirectPhone,
        picked = true,
        allowed = { it == GuidePermission.OnDevice(PhonePermission.Camera) },
        stepDone = { true },
    )

/** A RemoteScreen card on a Mac: Screen Recording and Accessibility are granted, no step is done. */
internal fun sampleStepCard(): FeatureSetupCard =
    FeatureSetupCard.of(
        feature = FeatureId.RemoteScreen,
        traits = SampleMac,
        picked = true,
        allowed = { it is GuidePermission.OnMac && it.permission in setOf(MacPermission.ScreenRecording, MacPermission.Accessibility) },
        stepDone = { false },
    )

/** An Input card on a directly installed phone: Accessibility is granted. */
internal fun sampleReadyCard(): FeatureSetupCard =
    FeatureSetupCard.of(
        feature = FeatureId.Input,
        traits = SampleDirectPhone,
        picked = true,
        allowed = { it == GuidePermission.OnDevice(PhonePermission.Accessibility) },
        stepDone = { true },
    )

/** A Webcam card on a Mac: every permission is granted but the [FeatureStep.CameraExtension] step is owed. */
internal fun sampleCameraStepCard(): FeatureSetupCard =
    FeatureSetupCard.of(
        feature = FeatureId.Webcam,
        traits = SampleMac,
        picked = true,
        allowed = { true },
        stepDone = { it != FeatureStep.CameraExtension },
    )

/** A [Finishing] flow over four pages, opened on [page]. */
internal fun sampleFinishing(page: Int = 1): Finishing = Finishing(
    pages = listOf(
        FinishPage.Leading("notifications"),
        FinishPage.Feature(sampleLockedCard()),
        FinishPage.Feature(
            FeatureSetupCard.of(
                FeatureId.Mirror, SampleDirectPhone, true, { false }, { true },
            ),
        ),
        FinishPage.Feature(sampleReadyCard()),
    ),
    page = page,
)
