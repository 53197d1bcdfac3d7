/*
 * Holds the app's fixed measurements as read-only values on one Kotlin object, which the JVM
 * initializes once on first access and then shares everywhere. Most entries are Dp values from the
 * Compose dp extensions. Paired sizes use DpSize, which takes the width first and the height
 * second. Text sizes use sp, and two entries are plain floats. There are no methods and no mutable
 * state, so reading order never matters.
 */
package now.getlinked.designsystem

import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/// Fixed dp, DpSize and sp measurements used across link's screens.
object LinkSizes {

    /**
     * These two form a range with the minimum below the maximum. Kotlin's coerceIn throws when the
     * minimum exceeds the maximum, so keep that order if the pair is ever clamped against.
     */
    val MacArtMin = 104.dp
    val MacArtMax = 180.dp

    /**
     * These widths rise from 240 through 360 to 440. The landscape maximum is the largest of the
     * three.
     */
    val NoMacArtWide = 240.dp
    val NoMacArtMax = 360.dp
    val NoMacArtLandscapeMax = 440.dp
    val RunningArt = 144.dp
    val RunningArtSmall = 72.dp
    val NoMacArtDrawnHeight = 320.dp
    val AndroidActionWidth = 84.dp

    val ActionTile = 56.dp

    val ActionTileIcon = 24.dp

    val DeviceIcon = 88.dp
    val DeviceIconGlyph = 44.dp

    val FabClearance = 88.dp
    /**
     * PhonePageMax, DevicePageMediumMax and PaywallTwoPaneMinWidth are all 840 but kept as
     * separate names. Changing one leaves the others where they are.
     */
    val PhonePageMax = 840.dp
    val DevicePageMarginCompact = 16.dp
    val DevicePageMarginWide = 24.dp
    val DevicePageMediumMax = 840.dp

    /**
     * DevicePageExpandedMax is 1040, the same as PaywallTwoPaneMaxWidth, yet the two are
     * independent.
     */
    val DevicePageExpandedMax = 1040.dp
    val HeroPillMax = 420.dp

    val ZoomSliderTrack = 8.dp

    val ZoomValueMin = 40.dp

    val HeroArtMedium = 150.dp
    val HeroArtExpanded = 128.dp
    val RowTextMin = 140.dp

    //  TV — overscan keeps interactive content 5% in from each edge.
    val TvOverscanSide = 48.dp
    /**
     * This follows the 5% rule above against TvScreen's 960 by 540. The side inset is 960 × 0.05 =
     * 48, and the end inset is 540 × 0.05 = 27.
     */
    val TvOverscanEnd = 27.dp

    val KeyOptionLegendMin = 34.dp

    val CompactControl = 26.dp

    val ButtonSpinner = 18.dp

    val LoadingRing = 3.dp
    /**
     * HighlightRing matches FocusRing, StackRing and OwnerBadgeRing at 2 dp. Each is declared on
     * its own, so they can diverge.
     */
    val HighlightRing = 2.dp

    val LoadingPreviewCard = 200.dp

    val LoadingPreviewCardHeight = 72.dp

    val SnackbarMax = 560.dp

    val SnackbarTwoActionsBeside = 480.dp

    val TvDpad = 210.dp
    val TvDpadSmall = 170.dp
    val TvKey = 56.dp
    val TvStar = 18.dp

    /**
     * The 960 by 540 size keeps a 16:9 shape, since 960 / 16 × 9 = 540.
     */
    val TvScreen = DpSize(960.dp, 540.dp)

    val TvRemotePagePreview = 900.dp
    val TvRemotePhonePreview = DpSize(412.dp, 880.dp)

    val TvRemoteWindow = 360.dp

    val SharingListPane = 420.dp

    val TvAppCarouselTile = 132.dp
    val PhoneWidth = 360.dp
    val MacSettingsColumn = 420.dp

    val SmallPhoneScreen = DpSize(360.dp, 760.dp)
    val FoldCoverScreen = DpSize(411.dp, 900.dp)
    val FoldInnerScreen = DpSize(790.dp, 820.dp)

    /**
     * PhoneLandscapeScreen equals PreviewPhoneLandscape at 915 by 412. DevicePortraitScreen is
     * DeviceScreen with width and height swapped.
     */
    val PhoneLandscapeScreen = DpSize(915.dp, 412.dp)
    val DevicePortraitScreen = DpSize(800.dp, 1280.dp)
    val DeviceScreen = DpSize(1280.dp, 800.dp)

    /**
     * Each landscape entry here is its portrait partner transposed, for example 393 by 852 becomes
     * 852 by 393. Keep the pairs in step when editing one.
     */
    val IPhoneScreen = DpSize(393.dp, 852.dp)
    val IPhoneLandscapeScreen = DpSize(852.dp, 393.dp)
    val IPadPortraitScreen = DpSize(820.dp, 1180.dp)
    val IPadLandscapeScreen = DpSize(1180.dp, 820.dp)
    val IPadSplitScreen = DpSize(375.dp, 820.dp)

    /**
     * ListPaneMin 304 stays below ListPaneMax 360. Adding DetailPaneMin 320 to ListPaneMin gives
     * 624, which is 96 dp short of SideBySideMin 720.
     */
    val ListPaneMin = 304.dp
    val AccountCardStackBelow = 360.dp
    val RingRowStopBelow = 380.dp
    val ListPaneMax = 360.dp
    val DetailPaneMin = 320.dp

    val DetailPaneWide = 480.dp
    val SideBySideMin = 720.dp

    val DeviceHeaderTrailingMin = 560.dp

    val AboutPanelMax = 900.dp
    val AboutPanelPadding = 48.dp
    val AboutIconLarge = 220.dp
    val AboutIconMedium = 160.dp
    val AboutIconSmall = 120.dp
    /**
     * At 1000 dp this value is far larger than any of the three icon sizes above it.
     */
    val AboutLargeIconMin = 1000.dp

    val SoundPill = 30.dp

    val SoundPillIcon = 15.dp
    val SoundRow = 32.dp
    val SoundRowIcon = 17.dp

    val SoundName = 92.dp
    val SoundNameWide = 130.dp

    val SoundValue = 72.dp
    val SoundTrack = 4.dp
    val SoundTrackLarge = 48.dp
    val SoundBubbleWidth = 250.dp
    val SoundBubbleBar = 8.dp
    val SoundIconLarge = 24.dp
    val BluetoothRowText = 148.dp
    val SoundKeysPanel = 76.dp
    val SoundKeysBar = 60.dp
    val SoundKeysBarHeight = 250.dp

    val FocusRing = 2.dp

    val TextPhotoWidth = 280.dp
    val TextPhotoHeight = 320.dp
    val TextPickerHeight = 280.dp

    val Avatar = 40.dp
    val AvatarLarge = 72.dp
    val OwnerAvatar = 24.dp
    val OwnerAvatarSlot = 28.dp
    val ConnectIcon = 20.dp

    val SplitInnerCorner = 4.dp
    val HeroSplitInnerCorner = 5.dp
    val HeroSplitGap = 3.dp
    val HeroPillActionIcon = 18.dp
    val OwnerBadge = 20.dp
    val OwnerBadgeRing = 2.dp

    val InitialMin = 32.dp
    val ChipHeight = 28.dp
    val StackRing = 2.dp
    val AvatarDot = 14.dp
    val AvatarDotRing = 2.dp
    val AttentionDot = 8.dp

    val PagerDot = 8.dp
    /**
     * The current pager dot is 22 dp against 8 dp for the others, so it is 14 dp longer.
     */
    val PagerDotCurrent = 22.dp

    val CarouselSliver = 16.dp
    val CarouselGap = 8.dp
    val CarouselFling = 400.dp

    val ArtCardPadding = 10.dp

    val ArtCardArtCorner = 20.dp
    /// Width-to-height ratio, not a dp size.
    val ArtCardArtRatio = 4f / 3f

    /**
     * These sp values scale with the user's font size setting, unlike the dp entries around them.
     */
    val ArtCardTitleText = 18.sp
    val ArtCardLineText = 14.sp

    val TileCorner = 24.dp

    val TileRaise = 6.dp
    val TileCheck = 28.dp
    val TileCheckIcon = 18.dp
    val TileCheckStroke = 2.dp

    val PickerFourColumns = 960.dp
    val UseLockIcon = 24.dp

    val SwitchCheck = 16.dp
    val TileRowArt = 96.dp

    val ArtCarouselCard = 300.dp
    val ArtCarouselCardWide = 400.dp
    val ArtCarouselPeek = 28.dp
    val ArtCarouselAsideGap = 32.dp
    val ArtCarouselAsideMin = 200.dp

    val SystemBackEdge = 24.dp

    val ProgressRing = 92.dp
    val ProgressRingStroke = 8.dp

    val MenuWidth = 360.dp
    val DialogWidth = 440.dp
    val ListPane = 330.dp
    val DetailTile = 64.dp
    /**
     * The Float overload of dp allows fractional widths such as 1.5, which an Int literal cannot
     * hold.
     */
    val DashedStroke = 1.5f.dp

    val Hairline = 1.dp
    /**
     * 48 dp matches the common Material minimum touch target.
     */
    val TouchTarget = 48.dp
    val SignInButtonMin = 240.dp
    val SignInButtonMinCompact = 160.dp

    val SignInLogo = 20.dp
    val BackCircle = 40.dp

    val TileRise = 48.dp

    val SessionWindowLong = 280.dp

    val SessionWindowBar = 18.dp
    val SessionWindowLight = 6.dp
    /**
     * Both text sizes use the Double overload of sp to reach half-point sizes.
     */
    val SessionWindowBarText = 7.5.sp
    val SessionWindowText = 8.5.sp

    /**
     * Both window sizes keep 16:9. The small one is 240 / 16 = 15, and 15 × 9 = 135. The large one
     * is 336 / 16 = 21, and 21 × 9 = 189.
     */
    val SessionWindowSmall = DpSize(240.dp, 135.dp)

    val SessionWindowLarge = DpSize(336.dp, 189.dp)

    val BrowseSizeColumn = 96.dp

    val BrowseAgeColumn = 112.dp
    val BrowseSummaryMin = 120.dp
    val LoadingBar = 160.dp

    val PreviewMacWindow = DpSize(760.dp, 560.dp)
    val PreviewTrafficLightInset = 72.dp
    val PreviewKeyboard = 260.dp
    val HiddenKeysField = 1.dp

    val AccountCardAvatar = 56.dp
    val AccountSheetAvatar = 80.dp

    val FeatureBadge = 56.dp
    val FeatureBadgeSmall = 40.dp
    val FeatureBadgeLarge = 96.dp

    val PaywallHero = 176.dp
    val PaywallHeroCompact = 120.dp
    val GoogleHomeHero = 140.dp

    val PaywallMaxWidth = 560.dp

    /**
     * PaywallMaxWidth 560 sits below PaywallTwoPaneMinWidth 840, which in turn sits below
     * PaywallTwoPaneMaxWidth 1040.
     */
    val PaywallPinnedMinHeight = 720.dp

    val PaywallTwoPaneMinWidth = 840.dp

    val PaywallTwoPaneMaxWidth = 1040.dp

    val ProStarCorner = 18.dp

    val ProStarCornerRing = 1.5f.dp

    val PaywallButton = 56.dp

    val PaywallTick = 24.dp

    val CelebrationBadge = 128.dp

    val SegmentRowMin = 64.dp

    val InviteRowStackBelow = 440.dp

    val InviteTileInset = 4.dp

    val BreakCrackTooth = 7.dp

    val BreakDrift = 18.dp

    val BreakDrop = 14.dp

    val SegmentGap = 2.dp

    val RecentTile = 36.dp
    val WelcomeArt = 220.dp
    val AccountSheetIcon = 22.dp

    val SheetSideBySideHeight = 480.dp
    /**
     * The handle is 32 wide and 4 tall because DpSize takes the width first.
     */
    val SheetHandle = DpSize(32.dp, 4.dp)
    val SheetHandleGap = 22.dp

    val PhonePreviewWidth = 412.dp

    val ProBadgeHeight = 16.dp
    val ProBadgePadding = 6.dp
    val ProBadgeStar = 10.dp

    val PlanBadgeHeight = 13.dp
    val PlanBadgePadding = 5.dp

    val StoreHeadlineMinWidth = 150.dp

    val CameraBorder = 3.dp
    val CameraWave = 64.dp
    val CameraTile = 320.dp
    val CameraModeFrame = 6.dp

    /**
     * The tab is 8 wide and 40 tall, so it is taller than it is wide.
     */
    val WatchTab = DpSize(8.dp, 40.dp)
    val WatchTabPanel = 240.dp

    val ReadingWidth = 640.dp
    val GridPreviewWidth = 760.dp

    val OverlayPanel = 480.dp

    val RingBell = 44.dp

    val RingHalo = 56.dp
    val RingCookie = 250.dp
    val RingStopHeight = 96.dp
    val RingStopIcon = 36.dp
    val RingStopWidth = 520.dp
    val PlayProblemIcon = 20.dp

    val PlayerIcon = 56.dp
    val PlayerPausedIcon = 96.dp
    val PlayerNoteWidth = 560.dp
    val PlayerPreviewIcon = 160.dp

    val RingOutline = 1.5f.dp
    val RingSideBySide = 560.dp

    /**
     * Both previews share the 390 width and differ only in height, 800 versus 1380.
     */
    val PhonePreview = DpSize(390.dp, 800.dp)
    val TallPhonePreview = DpSize(390.dp, 1380.dp)

    val HeroPanel = 560.dp

    val PillTitle = 200.dp

    val ModePicture = 104.dp

    val Fingertip = 26.dp
    val PointerArrow = DpSize(14.dp, 19.dp)
    val BatteryGlyph = DpSize(21.dp, 10.dp)
    val BatteryBolt = DpSize(7.dp, 10.dp)
    val FloatingCard = 380.dp

    val IconWeightSample = 28.dp
    val IconCatalogueCell = 96.dp
    val IconCatalogueDisc = 56.dp
    val PinTile = 72.dp
    val PinRingStroke = 5.dp
    val PinKey = DpSize(76.dp, 64.dp)
    val PinDot = 14.dp
    /**
     * The caret is 2 wide and 28 tall. Its height matches ChipHeight and TileCheck.
     */
    val PinCaret = DpSize(2.dp, 28.dp)

    val PromptCard = 440.dp

    /**
     * PopoverMin 320 stays below PopoverMax 380, leaving a 60 dp range.
     */
    val PopoverMin = 320.dp
    val PopoverMax = 380.dp
    val PromptIcon = 32.dp
    val PinPanel = 440.dp

    val PinField = 64.dp

    val PositionWell = 280.dp
    val PositionStroke = 1.5f.dp

    /**
     * The dragging stroke is 1 dp thicker than PositionStroke's 1.5.
     */
    val PositionStrokeDragging = 2.5f.dp
    val LegalDialogHeight = 720.dp

    val SystemTopZone = 24.dp

    val RemoteTab = 40.dp

    val RemoteTabBadge = 28.dp

    val ArtworkMenu = 56.dp
    val ArtworkMini = 40.dp
    val ArtworkLarge = 96.dp

    val MediaButton = 44.dp
    val MediaPlay = 52.dp
    val MediaProgress = 6.dp

    val PlayingNowPlay = 56.dp
    val PlayingNowButton = 48.dp
    val PlayingNowProgress = 3.dp

    val HeroCompact = 64.dp
    val HeroStackGap = 8.dp
    val HeroCompactArt = 40.dp
    val HeroCompactPlay = DpSize(56.dp, 36.dp)

    val ArtworkBlur = 24.dp
    val NowPlayingPill = 52.dp

    /// A unitless fraction, not a dp size.
    const val PlayingNowArtStart = 0.38f

    /**
     * PlayingNowArtStart above can be const because it is a plain Float. Dp and DpSize are value
     * classes, so the other entries are plain vals.
     */
    val ArtworkPlayer = 280.dp

    val PlayerPlay = 72.dp
    val PlayerButton = 56.dp

    val MiniPlayerHeight = 52.dp

    val MiniPlayerText = 160.dp
    val MiniPlayerPlay = 40.dp

    val MiniPlayerButton = 32.dp

    val OutputDash = 1.dp
    val MiniPlayerOutputs = 320.dp

    val MediaCardPreview = 356.dp

    val MiniPlayerPreview = 600.dp
    val AudioPagePreview = 760.dp

    val RemotePill = 64.dp
    val RemotePillIcon = 24.dp
    val RemoteGrip = DpSize(36.dp, 4.dp)
    val RemoteDivider = DpSize(1.dp, 32.dp)

    val MirrorTouchSpot = 22.dp

    val MirrorShortRoom = 480.dp

    val MirrorTouchRing = 1.5f.dp

    val RemoteDisplayTile = DpSize(104.dp, 64.dp)
    val RemoteDisplayCheck = 20.dp

    val KeyboardHeader = 48.dp
    val KeyboardHeaderControl = 40.dp
    val KeyboardResizeEdge = 16.dp
    val KeyGap = 4.dp
    val RemoteControlsGroup = 40.dp
    val RemoteBarControl = 32.dp
    val RemoteBarRow = 48.dp
    val RemoteBarLift = 12.dp
    /**
     * Both split keys share the 40 height, the same as KeyboardHeaderControl and
     * RemoteControlsGroup. They differ only in width, 44 versus 28.
     */
    val KeyboardSplitLeading = DpSize(44.dp, 40.dp)
    val KeyboardSplitTrailing = DpSize(28.dp, 40.dp)

    val PinnedFade = 16.dp
    val KeyboardSplitGap = 2.dp
    val KeyboardBadge = 12.dp

    val TerminalTab = 38.dp
    val TerminalTabMac = 30.dp
    val TerminalTabStart = 12.dp
    val TerminalTabGap = 7.dp

    /**
     * The compact title cap is 28 dp narrower than the regular 200.
     */
    val TerminalTabTitleMax = 200.dp
    val TerminalTabTitleMaxCompact = 172.dp

    val TerminalTabClose = 30.dp
    val TerminalTabCloseMac = 22.dp
    val TerminalTabCloseIcon = 16.dp
    /**
     * The 40 dp close target is larger than both drawn close sizes, 30 and 22 on Mac.
     */
    val TerminalTabCloseTarget = 40.dp
    val TerminalNewTabIcon = 20.dp

    val TerminalLiveDot = 8.dp
    val TerminalLiveHalo = 3.dp

    val TerminalOpenRing = 1.5f.dp

    val TerminalEndedMark = 7.dp

    val TerminalPaneBadge = 18.dp

    val TerminalTabDevice = 14.dp

    val TerminalTabHintMax = 110.dp

    val ShortcutKeyScrollEdge = 48.dp
    val ShortcutKeyLift = 8.dp
    val ShortcutKeyOutline = 1.dp

    val ShortcutKeySlotDash = 4.dp

    val TerminalPaneMin = 360.dp
    val TerminalDivider = 1.dp

    val TerminalFocusOutline = 2.dp
    val KeyLight = 6.dp
    val KeyPopupElevation = 4.dp

    /**
     * PreviewNarrowPhone shares the 411 width with FoldCoverScreen but is 840 rather than 900
     * tall. PreviewFoldInner, at 780 by 840, differs from FoldInnerScreen's 790 by 820.
     */
    val PreviewNarrowPhone = DpSize(411.dp, 840.dp)
    val PreviewPhoneLandscape = DpSize(915.dp, 412.dp)

    val PreviewFoldInner = DpSize(780.dp, 840.dp)
    val PreviewTablet = DpSize(1280.dp, 800.dp)

    val PreviewGestureHandle = DpSize(108.dp, 4.dp)
    val PreviewCutoutMargin = 6.dp

    /**
     * OfflineRadar equals MacArtMin and ModePicture at 104, and the small radar equals TouchTarget
     * at 48. They are still separate entries.
     */
    val OfflineRadar = 104.dp
    val OfflineRadarSmall = 48.dp
}
