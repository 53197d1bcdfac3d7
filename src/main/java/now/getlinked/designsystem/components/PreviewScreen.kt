/*
 * The device screens previews render on: each has its size in dp, the system bars drawn over it
 * and whether it is a phone. The companion names the older spellings callers still use.
 */
package now.getlinked.designsystem.components

import androidx.compose.ui.unit.DpSize
import now.getlinked.designsystem.LinkSizes
import now.getlinked.designsystem.PreviewBars

enum class PreviewScreen(val size: DpSize, val bars: PreviewBars, val phone: Boolean) {
    SmallPhone(LinkSizes.smallPhoneScreen, PreviewBars.phone, phone = true),
    FoldCover(LinkSizes.foldCoverScreen, PreviewBars.phone, phone = true),
    FoldInner(LinkSizes.foldInnerScreen, PreviewBars.foldInner, phone = false),
    PhoneLandscape(LinkSizes.phoneLandscapeScreen, PreviewBars.phoneLandscape, phone = true),
    DevicePortrait(LinkSizes.devicePortraitScreen, PreviewBars.tablet, phone = false),
    Device(LinkSizes.deviceScreen, PreviewBars.tablet, phone = false),
    Tv(LinkSizes.tvScreen, PreviewBars.none, phone = false),
    IPhone(LinkSizes.iPhoneScreen, PreviewBars.iPhone, phone = true),
    IPhoneLandscape(LinkSizes.iPhoneLandscapeScreen, PreviewBars.iPhoneLandscape, phone = true),
    IPadPortrait(LinkSizes.iPadPortraitScreen, PreviewBars.iPad, phone = false),
    IPadLandscape(LinkSizes.iPadLandscapeScreen, PreviewBars.iPad, phone = false),
    IPadSplit(LinkSizes.iPadSplitScreen, PreviewBars.iPad, phone = false),
    ;

    companion object {
        val Phone: PreviewScreen get() = SmallPhone
        val IosPhone: PreviewScreen get() = IPhone
        val Landscape: PreviewScreen get() = PhoneLandscape
        val FoldInnerLandscape: PreviewScreen get() = Device
        val ON_DEVICE_PORTRAIT: PreviewScreen get() = DevicePortrait
        val ON_FOLD_INNER: PreviewScreen get() = FoldInner
    }
}
