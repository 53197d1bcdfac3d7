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
    val macArtMin = 104.dp
    val macArtMax = 180.dp

    /**
     * These widths rise from 240 through 360 to 440. The landscape maximum is the largest of the
     * three.
     */
    val noMacArtWide = 240.dp
    val noMacArtMax = 360.dp
    val noMacArtLandscapeMax = 440.dp
    val runningArt = 144.dp
    val runningArtSmall = 72.dp
    val noMacArtDrawnHeight = 320.dp
    val androidActionWidth = 84.dp

    val actionTile = 56.dp

    val actionTileIcon = 24.dp

    val deviceIcon = 88.dp
    val deviceIconGlyph = 44.dp

    val fabClearance = 88.dp
    /**
     * phonePageMax, devicePageMediumMax and paywallTwoPaneMinWidth are all 840 but kept as
     * separate names. Changing one leaves the others where they are.
     */
    val phonePageMax = 840.dp
    val devicePageMarginCompact = 16.dp
    val devicePageMarginWide = 24.dp
    val devicePageMediumMax = 840.dp

    /**
     * devicePageExpandedMax is 1040, the same as paywallTwoPaneMaxWidth, yet the two are
     * independent.
     */
    val devicePageExpandedMax = 1040.dp
    val heroPillMax = 420.dp

    val zoomSliderTrack = 8.dp

    val zoomValueMin = 40.dp

    val heroArtMedium = 150.dp
    val heroArtExpanded = 128.dp
    val rowTextMin = 140.dp

    //  TV — overscan keeps interactive content 5% in from each edge.
    val tvOverscanSide = 48.dp
    /**
     * This follows the 5% rule above against tvScreen's 960 by 540. The side inset is 960 × 0.05 =
     * 48, and the end inset is 540 × 0.05 = 27.
     */
    val tvOverscanEnd = 27.dp

    val keyOptionLegendMin = 34.dp

    val compactControl = 26.dp

    val buttonSpinner = 18.dp

    val loadingRing = 3.dp
    /**
     * highlightRing matches focusRing, stackRing and ownerBadgeRing at 2 dp. Each is declared on
     * its own, so they can diverge.
     */
    val highlightRing = 2.dp

    val loadingPreviewCard = 200.dp

    val loadingPreviewCardHeight = 72.dp

    val snackbarMax = 560.dp

    val snackbarTwoActionsBeside = 480.dp

    val tvDpad = 210.dp
    val tvDpadSmall = 170.dp
    val tvKey = 56.dp
    val tvStar = 18.dp

    /**
     * The 960 by 540 size keeps a 16:9 shape, since 960 / 16 × 9 = 540.
     */
    val tvScreen = DpSize(960.dp, 540.dp)

    val tvRemotePagePreview = 900.dp
    val tvRemotePhonePreview = DpSize(412.dp, 880.dp)

    val tvRemoteWindow = 360.dp

    val sharingListPane = 420.dp

    val tvAppCarouselTile = 132.dp
    val phoneWidth = 360.dp
    val macSettingsColumn = 420.dp

    val smallPhoneScreen = DpSize(360.dp, 760.dp)
    val foldCoverScreen = DpSize(411.dp, 900.dp)
    val foldInnerScreen = DpSize(790.dp, 820.dp)

    /**
     * phoneLandscapeScreen equals previewPhoneLandscape at 915 by 412. devicePortraitScreen is
     * deviceScreen with width and height swapped.
     */
    val phoneLandscapeScreen = DpSize(915.dp, 412.dp)
    val devicePortraitScreen = DpSize(800.dp, 1280.dp)
    val deviceScreen = DpSize(1280.dp, 800.dp)

    /**
     * Each landscape entry here is its portrait partner transposed, for example 393 by 852 becomes
     * 852 by 393. Keep the pairs in step when editing one.
     */
    val iPhoneScreen = DpSize(393.dp, 852.dp)
    val iPhoneLandscapeScreen = DpSize(852.dp, 393.dp)
    val iPadPortraitScreen = DpSize(820.dp, 1180.dp)
    val iPadLandscapeScreen = DpSize(1180.dp, 820.dp)
    val iPadSplitScreen = DpSize(375.dp, 820.dp)

    /**
     * listPaneMin 304 stays below listPaneMax 360. Adding detailPaneMin 320 to listPaneMin gives
     * 624, which is 96 dp short of sideBySideMin 720.
     */
    val listPaneMin = 304.dp
    val accountCardStackBelow = 360.dp
    val ringRowStopBelow = 380.dp
    val listPaneMax = 360.dp
    val detailPaneMin = 320.dp

    val detailPaneWide = 480.dp
    val sideBySideMin = 720.dp

    val deviceHeaderTrailingMin = 560.dp

    val aboutPanelMax = 900.dp
    val aboutPanelPadding = 48.dp
    val aboutIconLarge = 220.dp
    val aboutIconMedium = 160.dp
    val aboutIconSmall = 120.dp
    /**
     * At 1000 dp this value is far larger than any of the three icon sizes above it.
     */
    val aboutLargeIconMin = 1000.dp

    val soundPill = 30.dp

    val soundPillIcon = 15.dp
    val soundRow = 32.dp
    val soundRowIcon = 17.dp

    val soundName = 92.dp
    val soundNameWide = 130.dp

    val soundValue = 72.dp
    val soundTrack = 4.dp
    val soundTrackLarge = 48.dp
    val soundBubbleWidth = 250.dp
    val soundBubbleBar = 8.dp
    val soundIconLarge = 24.dp
    val bluetoothRowText = 148.dp
    val soundKeysPanel = 76.dp
    val soundKeysBar = 60.dp
    val soundKeysBarHeight = 250.dp

    val focusRing = 2.dp

    val textPhotoWidth = 280.dp
    val textPhotoHeight = 320.dp
    val textPickerHeight = 280.dp

    val avatar = 40.dp
    val avatarLarge = 72.dp
    val ownerAvatar = 24.dp
    val ownerAvatarSlot = 28.dp
    val connectIcon = 20.dp

    val splitInnerCorner = 4.dp
    val heroSplitInnerCorner = 5.dp
    val heroSplitGap = 3.dp
    val heroPillActionIcon = 18.dp
    val ownerBadge = 20.dp
    val ownerBadgeRing = 2.dp

    val initialMin = 32.dp
    val chipHeight = 28.dp
    val stackRing = 2.dp
    val avatarDot = 14.dp
    val avatarDotRing = 2.dp
    val attentionDot = 8.dp

    val pagerDot = 8.dp
    /**
     * The current pager dot is 22 dp against 8 dp for the others, so it is 14 dp longer.
     */
    val pagerDotCurrent = 22.dp

    val carouselSliver = 16.dp
    val carouselGap = 8.dp
    val carouselFling = 400.dp

    val artCardPadding = 10.dp

    val artCardArtCorner = 20.dp
    /// Width-to-height ratio, not a dp size.
    val artCardArtRatio = 4f / 3f

    /**
     * These sp values scale with the user's font size setting, unlike the dp entries around them.
     */
    val artCardTitleText = 18.sp
    val artCardLineText = 14.sp

    val tileCorner = 24.dp

    val tileRaise = 6.dp
    val tileCheck = 28.dp
    val tileCheckIcon = 18.dp
    val tileCheckStroke = 2.dp

    val pickerFourColumns = 960.dp
    val useLockIcon = 24.dp

    val switchCheck = 16.dp
    val tileRowArt = 96.dp

    val artCarouselCard = 300.dp
    val artCarouselCardWide = 400.dp
    val artCarouselPeek = 28.dp
    val artCarouselAsideGap = 32.dp
    val artCarouselAsideMin = 200.dp

    val systemBackEdge = 24.dp

    val progressRing = 92.dp
    val progressRingStroke = 8.dp

    val menuWidth = 360.dp
    val dialogWidth = 440.dp
    val listPane = 330.dp
    val detailTile = 64.dp
    /**
     * The Float overload of dp allows fractional widths such as 1.5, which an Int literal cannot
     * hold.
     */
    val dashedStroke = 1.5f.dp

    val hairline = 1.dp
    /**
     * 48 dp matches the common Material minimum touch target.
     */
    val touchTarget = 48.dp
    val signInButtonMin = 240.dp
    val signInButtonMinCompact = 160.dp

    val signInLogo = 20.dp
    val backCircle = 40.dp

    val tileRise = 48.dp

    val sessionWindowLong = 280.dp

    val sessionWindowBar = 18.dp
    val sessionWindowLight = 6.dp
    /**
     * Both text sizes use the Double overload of sp to reach half-point sizes.
     */
    val sessionWindowBarText = 7.5.sp
    val sessionWindowText = 8.5.sp

    /**
     * Both window sizes keep 16:9. The small one is 240 / 16 = 15, and 15 × 9 = 135. The large one
     * is 336 / 16 = 21, and 21 × 9 = 189.
     */
    val sessionWindowSmall = DpSize(240.dp, 135.dp)

    val sessionWindowLarge = DpSize(336.dp, 189.dp)

    val browseSizeColumn = 96.dp

    val browseAgeColumn = 112.dp
    val browseSummaryMin = 120.dp
    val loadingBar = 160.dp

    val previewMacWindow = DpSize(760.dp, 560.dp)
    val previewTrafficLightInset = 72.dp
    val previewKeyboard = 260.dp
    val hiddenKeysField = 1.dp

    val accountCardAvatar = 56.dp
    val accountSheetAvatar = 80.dp

    val featureBadge = 56.dp
    val featureBadgeSmall = 40.dp
    val featureBadgeLarge = 96.dp

    val paywallHero = 176.dp
    val paywallHeroCompact = 120.dp
    val googleHomeHero = 140.dp

    val paywallMaxWidth = 560.dp

    /**
     * paywallMaxWidth 560 sits below paywallTwoPaneMinWidth 840, which in turn sits below
     * paywallTwoPaneMaxWidth 1040.
     */
    val paywallPinnedMinHeight = 720.dp

    val paywallTwoPaneMinWidth = 840.dp

    val paywallTwoPaneMaxWidth = 1040.dp

    val proStarCorner = 18.dp

    val proStarCornerRing = 1.5f.dp

    val paywallButton = 56.dp

    val paywallTick = 24.dp

    val celebrationBadge = 128.dp

    val segmentRowMin = 64.dp

    val inviteRowStackBelow = 440.dp

    val inviteTileInset = 4.dp

    val breakCrackTooth = 7.dp

    val breakDrift = 18.dp

    val breakDrop = 14.dp

    val segmentGap = 2.dp

    val recentTile = 36.dp
    val welcomeArt = 220.dp
    val accountSheetIcon = 22.dp

    val sheetSideBySideHeight = 480.dp
    /**
     * The handle is 32 wide and 4 tall because DpSize takes the width first.
     */
    val sheetHandle = DpSize(32.dp, 4.dp)
    val sheetHandleGap = 22.dp

    val phonePreviewWidth = 412.dp

    val proBadgeHeight = 16.dp
    val proBadgePadding = 6.dp
    val proBadgeStar = 10.dp

    val planBadgeHeight = 13.dp
    val planBadgePadding = 5.dp

    val storeHeadlineMinWidth = 150.dp

    val cameraBorder = 3.dp
    val cameraWave = 64.dp
    val cameraTile = 320.dp
    val cameraModeFrame = 6.dp

    /**
     * The tab is 8 wide and 40 tall, so it is taller than it is wide.
     */
    val watchTab = DpSize(8.dp, 40.dp)
    val watchTabPanel = 240.dp

    val readingWidth = 640.dp
    val gridPreviewWidth = 760.dp

    val overlayPanel = 480.dp

    val ringBell = 44.dp

    val ringHalo = 56.dp
    val ringCookie = 250.dp
    val ringStopHeight = 96.dp
    val ringStopIcon = 36.dp
    val ringStopWidth = 520.dp
    val playProblemIcon = 20.dp

    val playerIcon = 56.dp
    val playerPausedIcon = 96.dp
    val playerNoteWidth = 560.dp
    val playerPreviewIcon = 160.dp

    val ringOutline = 1.5f.dp
    val ringSideBySide = 560.dp

    /**
     * Both previews share the 390 width and differ only in height, 800 versus 1380.
     */
    val phonePreview = DpSize(390.dp, 800.dp)
    val tallPhonePreview = DpSize(390.dp, 1380.dp)

    val heroPanel = 560.dp

    val pillTitle = 200.dp

    val modePicture = 104.dp

    val fingertip = 26.dp
    val pointerArrow = DpSize(14.dp, 19.dp)
    val batteryGlyph = DpSize(21.dp, 10.dp)
    val batteryBolt = DpSize(7.dp, 10.dp)
    val floatingCard = 380.dp

    val iconWeightSample = 28.dp
    val iconCatalogueCell = 96.dp
    val iconCatalogueDisc = 56.dp
    val pinTile = 72.dp
    val pinRingStroke = 5.dp
    val pinKey = DpSize(76.dp, 64.dp)
    val pinDot = 14.dp
    /**
     * The caret is 2 wide and 28 tall. Its height matches chipHeight and tileCheck.
     */
    val pinCaret = DpSize(2.dp, 28.dp)

    val promptCard = 440.dp

    /**
     * popoverMin 320 stays below popoverMax 380, leaving a 60 dp range.
     */
    val popoverMin = 320.dp
    val popoverMax = 380.dp
    val promptIcon = 32.dp
    val pinPanel = 440.dp

    val pinField = 64.dp

    val positionWell = 280.dp
    val positionStroke = 1.5f.dp

    /**
     * The dragging stroke is 1 dp thicker than positionStroke's 1.5.
     */
    val positionStrokeDragging = 2.5f.dp
    val legalDialogHeight = 720.dp

    val systemTopZone = 24.dp

    val remoteTab = 40.dp

    val remoteTabBadge = 28.dp

    val artworkMenu = 56.dp
    val artworkMini = 40.dp
    val artworkLarge = 96.dp

    val mediaButton = 44.dp
    val mediaPlay = 52.dp
    val mediaProgress = 6.dp

    val playingNowPlay = 56.dp
    val playingNowButton = 48.dp
    val playingNowProgress = 3.dp

    val heroCompact = 64.dp
    val heroStackGap = 8.dp
    val heroCompactArt = 40.dp
    val heroCompactPlay = DpSize(56.dp, 36.dp)

    val artworkBlur = 24.dp
    val nowPlayingPill = 52.dp

    /// A unitless fraction, not a dp size.
    const val playingNowArtStart = 0.38f

    /**
     * playingNowArtStart above can be const because it is a plain Float. Dp and DpSize are value
     * classes, so the other entries are plain vals.
     */
    val artworkPlayer = 280.dp

    val playerPlay = 72.dp
    val playerButton = 56.dp

    val miniPlayerHeight = 52.dp

    val miniPlayerText = 160.dp
    val miniPlayerPlay = 40.dp

    val miniPlayerButton = 32.dp

    val outputDash = 1.dp
    val miniPlayerOutputs = 320.dp

    val mediaCardPreview = 356.dp

    val miniPlayerPreview = 600.dp
    val audioPagePreview = 760.dp

    val remotePill = 64.dp
    val remotePillIcon = 24.dp
    val remoteGrip = DpSize(36.dp, 4.dp)
    val remoteDivider = DpSize(1.dp, 32.dp)

    val mirrorTouchSpot = 22.dp

    val mirrorShortRoom = 480.dp

    val mirrorTouchRing = 1.5f.dp

    val remoteDisplayTile = DpSize(104.dp, 64.dp)
    val remoteDisplayCheck = 20.dp

    val keyboardHeader = 48.dp
    val keyboardHeaderControl = 40.dp
    val keyboardResizeEdge = 16.dp
    val keyGap = 4.dp
    val remoteControlsGroup = 40.dp
    val remoteBarControl = 32.dp
    val remoteBarRow = 48.dp
    val remoteBarLift = 12.dp
    /**
     * Both split keys share the 40 height, the same as keyboardHeaderControl and
     * remoteControlsGroup. They differ only in width, 44 versus 28.
     */
    val keyboardSplitLeading = DpSize(44.dp, 40.dp)
    val keyboardSplitTrailing = DpSize(28.dp, 40.dp)

    val pinnedFade = 16.dp
    val keyboardSplitGap = 2.dp
    val keyboardBadge = 12.dp

    val terminalTab = 38.dp
    val terminalTabMac = 30.dp
    val terminalTabStart = 12.dp
    val terminalTabGap = 7.dp

    /**
     * The compact title cap is 28 dp narrower than the regular 200.
     */
    val terminalTabTitleMax = 200.dp
    val terminalTabTitleMaxCompact = 172.dp

    val terminalTabClose = 30.dp
    val terminalTabCloseMac = 22.dp
    val terminalTabCloseIcon = 16.dp
    /**
     * The 40 dp close target is larger than both drawn close sizes, 30 and 22 on Mac.
     */
    val terminalTabCloseTarget = 40.dp
    val terminalNewTabIcon = 20.dp

    val terminalLiveDot = 8.dp
    val terminalLiveHalo = 3.dp

    val terminalOpenRing = 1.5f.dp

    val terminalEndedMark = 7.dp

    val terminalPaneBadge = 18.dp

    val terminalTabDevice = 14.dp

    val terminalTabHintMax = 110.dp

    val shortcutKeyScrollEdge = 48.dp
    val shortcutKeyLift = 8.dp
    val shortcutKeyOutline = 1.dp

    val shortcutKeySlotDash = 4.dp

    val terminalPaneMin = 360.dp
    val terminalDivider = 1.dp

    val terminalFocusOutline = 2.dp
    val keyLight = 6.dp
    val keyPopupElevation = 4.dp

    /**
     * previewNarrowPhone shares the 411 width with foldCoverScreen but is 840 rather than 900
     * tall. previewFoldInner, at 780 by 840, differs from foldInnerScreen's 790 by 820.
     */
    val previewNarrowPhone = DpSize(411.dp, 840.dp)
    val previewPhoneLandscape = DpSize(915.dp, 412.dp)

    val previewFoldInner = DpSize(780.dp, 840.dp)
    val previewTablet = DpSize(1280.dp, 800.dp)

    val previewGestureHandle = DpSize(108.dp, 4.dp)
    val previewCutoutMargin = 6.dp

    /**
     * offlineRadar equals macArtMin and modePicture at 104, and the small radar equals touchTarget
     * at 48. They are still separate entries.
     */
    val offlineRadar = 104.dp
    val offlineRadarSmall = 48.dp

    /** Icon size of a bar action button. */
    val iconAction = 24.dp
    /** Width of a sheet's drag handle (the width of [sheetHandle]). */
    val sheetHandleWidth = 32.dp
    /** Height of a small-phone preview frame (the height of [smallPhoneScreen]). */
    val smallPhonePreview = 760.dp
}
