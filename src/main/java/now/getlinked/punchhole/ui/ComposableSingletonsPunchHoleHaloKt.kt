/*
 * Builds a gallery of Compose previews of the punch-hole halo. Each function calls
 * PreviewScreenWithHole one or more times with a screen size, a cutout edge and a hole size, plus
 * optional head state, mood, progress or time. Nothing here holds state and every value is a
 * literal, so each preview is a fixed snapshot, and calls inside a function are emitted in the
 * order written. Several previews are tied to each other by fixed ratios noted below, so changing
 * one size usually means changing its partner.
 */
package now.getlinked.punchhole.ui

import androidx.compose.runtime.Composable
import now.getlinked.punchhole.application.HaloHead
import now.getlinked.punchhole.domain.CutoutEdge
import now.getlinked.punchhole.domain.HaloMood
import now.getlinked.punchhole.domain.HeadLine
import now.getlinked.punchhole.domain.HeadTaps

@Composable
internal fun PreviewDefaultHalo() {
    // Baseline frame: a 120 by 16 hole on the top edge of a 240 by 420 portrait screen. Most other
    // previews reuse this geometry.
    PreviewScreenWithHole(width = 240, height = 420, holeWidthDp = 120f, holeHeightDp = 16f, edge = CutoutEdge.Top)
}

@Composable
internal fun PreviewSmallHalo() {
    // A 24 by 18 hole is nearly square and far smaller than the 120 by 16 default.
    PreviewScreenWithHole(width = 240, height = 420, holeWidthDp = 24f, holeHeightDp = 18f, edge = CutoutEdge.Top)
}

@Composable
internal fun PreviewAllEdges() {
    // For the left edge, both the screen (420 by 240) and the hole (16 by 120) are swapped against
    // the top-edge default, with rotationDeg 90.
    PreviewScreenWithHole(
        width = 420,
        height = 240,
        edge = CutoutEdge.Left,
        rotationDeg = 90,
        holeWidthDp = 16f,
        holeHeightDp = 120f,
    )
    // The sixth and seventh arguments, 0 and 90, bind by position to the parameters that follow
    // edge. Only centerOffsetDp differs between these two calls: 90 versus 104.
    PreviewScreenWithHole(240, 420, 120f, 16f, CutoutEdge.Top, 0, 90, centerOffsetDp = 90f)
    PreviewScreenWithHole(240, 420, 120f, 16f, CutoutEdge.Top, 0, 90, centerOffsetDp = 104f)
}

/**
 * holeWidthDp takes null here, so the parameter is nullable. Paired with a zero height, this
 * covers a cutout with no usable size.
 */
@Composable
internal fun PreviewNullSize() =
    PreviewScreenWithHole(width = 240, height = 420, holeWidthDp = null, holeHeightDp = 0f, edge = CutoutEdge.Top)

@Composable
internal fun PreviewNegativeOffset() {
    // The centerOffsetDp of -14 has the opposite sign from the offsets used in PreviewAllEdges.
    PreviewScreenWithHole(
        width = 240,
        height = 420,
        holeWidthDp = 120f,
        holeHeightDp = 16f,
        edge = CutoutEdge.Top,
        centerOffsetDp = -14f,
    )
}

@Composable
internal fun PreviewHeadStates() {
    // The same head state (8 taps, PleaseStop, 1) is shown on the default, small and left-edge
    // holes, so only the cutout geometry varies.
    PreviewScreenWithHole(
        width = 240,
        height = 420,
        holeWidthDp = 120f,
        holeHeightDp = 16f,
        edge = CutoutEdge.Top,
        state = HaloHead.State(HeadTaps(8), HeadLine.PleaseStop, 1),
    )
    PreviewScreenWithHole(
        width = 240,
        height = 420,
        holeWidthDp = 24f,
        holeHeightDp = 18f,
        edge = CutoutEdge.Top,
        state = HaloHead.State(HeadTaps(8), HeadLine.PleaseStop, 1),
    )
    PreviewScreenWithHole(
        width = 420,
        height = 240,
        edge = CutoutEdge.Left,
        rotationDeg = 90,
        holeWidthDp = 16f,
        holeHeightDp = 120f,
        state = HaloHead.State(HeadTaps(8), HeadLine.PleaseStop, 1),
    )
}

@Composable
internal fun PreviewYouDontWantMeTo() {
    // Each value is one step above PreviewHeadStates: 9 taps instead of 8, and 2 instead of 1,
    // with the YouDontWantMeTo line.
    PreviewScreenWithHole(
        width = 240,
        height = 420,
        holeWidthDp = 120f,
        holeHeightDp = 16f,
        edge = CutoutEdge.Top,
        state = HaloHead.State(HeadTaps(9), HeadLine.YouDontWantMeTo, 2),
    )
}

@Composable
internal fun PreviewPoopedHalo() {
    // HeadTaps(10, true) with Poop(0.5f, true) and poopSizeDp 64 gives the pooped look. The
    // left-edge frame repeats it with a null head line and a much smaller first Poop value of
    // 0.04.
    PreviewScreenWithHole(
        width = 240,
        height = 420,
        holeWidthDp = 120f,
        holeHeightDp = 16f,
        edge = CutoutEdge.Top,
        poopSizeDp = 64f,
        state = HaloHead.State(HeadTaps(10, true), HeadLine.ThatsBetter, 3, HaloHead.Poop(0.5f, true)),
    )
    PreviewScreenWithHole(
        width = 420,
        height = 240,
        holeWidthDp = 16f,
        holeHeightDp = 120f,
        edge = CutoutEdge.Left,
        rotationDeg = 90,
        poopSizeDp = 64f,
        state = HaloHead.State(HeadTaps(10, true), null, 3, HaloHead.Poop(0.04f, true)),
    )
}

@Composable
internal fun PreviewHeadLineSequence() {
    // One HeadTaps value is copied with rising heads (90, then 98) and tapStreak (8, then 10).
    // copy keeps every other field of pooped. Across the three frames, the line and third State
    // argument climb from ImGoodNow at 4 to LastWarning at 14.
    val pooped = HeadTaps(10, true, 14)
    PreviewScreenWithHole(240, 420, 120f, 16f, CutoutEdge.Top, poopSizeDp = 64f,
        state = HaloHead.State(pooped, HeadLine.ImGoodNow, 4, HaloHead.Poop(0.5f, true)))
    PreviewScreenWithHole(240, 420, 120f, 16f, CutoutEdge.Top, poopSizeDp = 64f,
        state = HaloHead.State(pooped.copy(heads = 90, tapStreak = 8), HeadLine.MacToExtend, 12, HaloHead.Poop(0.5f, true)))
    // The last frame switches to the small 24 by 18 hole and lowers the Poop value to 0.1.
    PreviewScreenWithHole(240, 420, 24f, 18f, CutoutEdge.Top, poopSizeDp = 64f,
        state = HaloHead.State(pooped.copy(heads = 98, tapStreak = 10), HeadLine.LastWarning, 14, HaloHead.Poop(0.1f, true)))
}

@Composable
internal fun PreviewGoneHeads() {
    // gone is shared by all four frames. The first three vary only pressProgress (0, 0.3 and 0.7);
    // the last drops the line and sets headsGone instead.
    val gone = HeadTaps(3, heads = 100, tapStreak = 10, gone = true)
    PreviewScreenWithHole(
        width = 240,
        height = 420,
        holeWidthDp = 120f,
        holeHeightDp = 16f,
        edge = CutoutEdge.Top,
        state = HaloHead.State(gone, HeadLine.ImOff, 20),
        pressProgress = 0f,
    )
    PreviewScreenWithHole(
        width = 240,
        height = 420,
        holeWidthDp = 120f,
        holeHeightDp = 16f,
        edge = CutoutEdge.Top,
        state = HaloHead.State(gone, HeadLine.ImOff, 20),
        pressProgress = 0.3f,
    )
    PreviewScreenWithHole(
        width = 240,
        height = 420,
        holeWidthDp = 120f,
        holeHeightDp = 16f,
        edge = CutoutEdge.Top,
        state = HaloHead.State(gone, HeadLine.ImOff, 20),
        pressProgress = 0.7f,
    )
    PreviewScreenWithHole(
        width = 240,
        height = 420,
        holeWidthDp = 120f,
        holeHeightDp = 16f,
        edge = CutoutEdge.Top,
        state = HaloHead.State(gone, null, 20, headsGone = true),
    )
}

@Composable
internal fun PreviewBurstTimes() {
    // heads is 101 here, one above the 100 in PreviewGoneHeads, and burst is also set.
    val burst = HeadTaps(3, heads = 101, tapStreak = 10, gone = true, burst = true)
    // burstStartedAt is 0, so the four timeTransform values sample the burst at growing distances
    // from its start on otherwise identical frames.
    for (t in listOf(100L, 450L, 1_800L, 4_000L)) {
        PreviewScreenWithHole(
            width = 240,
            height = 420,
            holeWidthDp = 120f,
            holeHeightDp = 16f,
            edge = CutoutEdge.Top,
            state = HaloHead.State(burst, null, 20, headsGone = true, burstStartedAt = 0L, tier = 7),
            timeTransform = t,
        )
    }
}

@Composable
internal fun PreviewProgressSteps() {
    // Five pressProgress steps from 0 to 1 on a 150 by 150 screen. The 75 by 85 hole is half the
    // screen width and taller than it is wide, with minSizeOverrideDp 20 on every step.
    for (p in listOf(0f, 0.3f, 0.55f, 0.8f, 1f)) {
        PreviewScreenWithHole(
            width = 150,
            height = 150,
            holeWidthDp = 75f,
            holeHeightDp = 85f,
            edge = CutoutEdge.Top,
            pressProgress = p,
            minSizeOverrideDp = 20f,
        )
    }
}

@Composable
internal fun PreviewMoods() {
    // Connected passes no moodProgress, so it gets the parameter's default, while Connecting and
    // Failed each take 0.3.
    PreviewScreenWithHole(width = 240, height = 420, holeWidthDp = 120f, holeHeightDp = 16f, edge = CutoutEdge.Top, mood = HaloMood.Connected)
    PreviewScreenWithHole(
        width = 240,
        height = 420,
        holeWidthDp = 120f,
        holeHeightDp = 16f,
        edge = CutoutEdge.Top,
        mood = HaloMood.Connecting,
        moodProgress = 0.3f,
    )
    PreviewScreenWithHole(
        width = 240,
        height = 420,
        holeWidthDp = 120f,
        holeHeightDp = 16f,
        edge = CutoutEdge.Top,
        mood = HaloMood.Failed,
        moodProgress = 0.3f,
    )
}

@Composable
internal fun PreviewMoodPairs() {
    // Failed appears twice, once with 0.3 and once with null, so its look with and without
    // progress sits side by side on the same frame.
    for ((mood, moment) in listOf(
        HaloMood.Connected to null,
        HaloMood.Connecting to 0.3f,
        HaloMood.Failed to 0.3f,
        HaloMood.Failed to null,
    )) {
        PreviewScreenWithHole(
            width = 150,
            height = 150,
            holeWidthDp = 75f,
            holeHeightDp = 85f,
            edge = CutoutEdge.Top,
            mood = mood,
            moodProgress = moment,
            minSizeOverrideDp = 20f,
        )
    }
}

@Composable
internal fun PreviewSizes() {
    // The third frame triples the first's hole height and minimum size: 20.571428 × 3 ≈ 61.714 and
    // 10 × 3 = 30, on a 300 by 200 screen with half-width hole. The second frame adds the
    // PleaseStop state to the first.
    PreviewScreenWithHole(width = 412, height = 140, holeWidthDp = 206f, holeHeightDp = 20.571428f, edge = CutoutEdge.Top, minSizeOverrideDp = 10f)
    PreviewScreenWithHole(
        width = 412,
        height = 140,
        holeWidthDp = 206f,
        holeHeightDp = 20.571428f,
        edge = CutoutEdge.Top,
        minSizeOverrideDp = 10f,
        state = HaloHead.State(HeadTaps(8), HeadLine.PleaseStop, 1),
    )
    PreviewScreenWithHole(width = 300, height = 200, holeWidthDp = 150f, holeHeightDp = 61.714287f, edge = CutoutEdge.Top, minSizeOverrideDp = 30f)
}

/**
 * Only some previews read SCREEN_W and SCREEN_H. PreviewLayouts' last frame and PreviewLayoutsTwo
 * repeat 411 and 220 as literals, so editing these constants does not move those frames.
 */
private const val SCREEN_W = 411

private const val SCREEN_H = 220

@Composable
internal fun PreviewLayouts() {
    // y is shared by the frames below. The third frame multiplies it by 3 (≈ 77.714) and triples
    // minSizeOverrideDp from 6.5 to 19.5, keeping their ratio, and passes no statusBarHeightDp.
    val y = 25.904762f
    PreviewScreenWithHole(
        width = SCREEN_W,
        height = SCREEN_H,
        holeWidthDp = 205.5f,
        holeHeightDp = y,
        edge = CutoutEdge.Top,
        state = HaloHead.State(HeadTaps(10, true), HeadLine.ThatsBetter, 3),
        minSizeOverrideDp = 6.5f,
        statusBarHeightDp = 40f,
    )
    PreviewScreenWithHole(
        width = SCREEN_W,
        height = SCREEN_H,
        holeWidthDp = 205.5f,
        holeHeightDp = y,
        edge = CutoutEdge.Top,
        mood = HaloMood.Connecting,
        moodProgress = 0.3f,
        minSizeOverrideDp = 6.5f,
        statusBarHeightDp = 40f,
    )
    // Three times the hole offset on a smaller screen.
    PreviewScreenWithHole(
        width = 300,
        height = 200,
        holeWidthDp = 150f,
        holeHeightDp = 3f * y,
        edge = CutoutEdge.Top,
        mood = HaloMood.Connecting,
        moodProgress = 0.3f,
        minSizeOverrideDp = 19.5f,
    )
    // Same screen and hole height as the first frame, but the hole widens from 205.5 to 380,
    // nearly the full 411 width.
    PreviewScreenWithHole(
        width = 411,
        height = 220,
        holeWidthDp = 380f,
        holeHeightDp = y,
        edge = CutoutEdge.Top,
        state = HaloHead.State(HeadTaps(8), HeadLine.PleaseStop, 1),
        minSizeOverrideDp = 6.5f,
        statusBarHeightDp = 40f,
    )
}

@Composable
internal fun PreviewLayoutsTwo() {
    // With mood null and no state, these frames repeat geometry from PreviewLayouts and
    // PreviewSizes as literals. 77.71429 is 3 × 25.904762, matching the tripled frame.
    PreviewScreenWithHole(
        width = 411,
        height = 220,
        holeWidthDp = 205.5f,
        holeHeightDp = 25.904762f,
        edge = CutoutEdge.Top,
        mood = null,
        minSizeOverrideDp = 6.5f,
        statusBarHeightDp = 40f,
    )
    PreviewScreenWithHole(
        width = 412,
        height = 220,
        holeWidthDp = 206f,
        holeHeightDp = 20.571428f,
        edge = CutoutEdge.Top,
        mood = null,
        minSizeOverrideDp = 10f,
        statusBarHeightDp = 40f,
    )
    PreviewScreenWithHole(
        width = 300,
        height = 200,
        holeWidthDp = 150f,
        holeHeightDp = 77.71429f,
        edge = CutoutEdge.Top,
        mood = null,
        minSizeOverrideDp = 19.5f,
    )
}

@Composable
internal fun PreviewBurstLookWhatYouveDone() {
    val burst = HeadTaps(3, heads = 101, tapStreak = 10, gone = true, burst = true)
    // Pairs the burst taps at timeTransform 4000, the latest time in PreviewBurstTimes, with the
    // LookWhatYouveDone line and 21.
    PreviewScreenWithHole(
        width = SCREEN_W,
        height = SCREEN_H,
        holeWidthDp = 205.5f,
        holeHeightDp = 25.904762f,
        edge = CutoutEdge.Top,
        timeTransform = 4_000L,
        minSizeOverrideDp = 6.5f,
        statusBarHeightDp = 40f,
        state = HaloHead.State(
            burst,
            HeadLine.LookWhatYouveDone,
            21,
            headsGone = true,
            burstStartedAt = 0L,
            tier = 7,
        ),
    )
}

@Composable
internal fun PreviewWideSizes() {
    // The first two frames share hole height 26.666666 and minimum 7.6190476, differing only in
    // screen and hole width. The third frame triples PreviewMoodList's 26.666666 and 8 to 80 and
    // 24.
    PreviewScreenWithHole(width = 791, height = 200, holeWidthDp = 723.8095f, holeHeightDp = 26.666666f, edge = CutoutEdge.Top, minSizeOverrideDp = 7.6190476f, statusBarHeightDp = 40f)
    PreviewScreenWithHole(width = 395, height = 200, holeWidthDp = 328.38095f, holeHeightDp = 26.666666f, edge = CutoutEdge.Top, minSizeOverrideDp = 7.6190476f, statusBarHeightDp = 40f)
    PreviewScreenWithHole(
        width = 300,
        height = 200,
        holeWidthDp = 150f,
        holeHeightDp = 80f,
        edge = CutoutEdge.Top,
        mood = HaloMood.Connected,
        minSizeOverrideDp = 24f,
    )
}

@Composable
internal fun PreviewMoodList() {
    // Each mood is drawn on a 411 by 160 frame with minSizeOverrideDp 8, and only Connecting gets
    // a progress value.
    for ((mood, moment) in listOf(
        HaloMood.Connected to null,
        HaloMood.Connecting to 0.3f,
        HaloMood.Failed to null,
    )) {
        PreviewScreenWithHole(
            width = SCREEN_W,
            height = 160,
            holeWidthDp = 205.5f,
            holeHeightDp = 26.666666f,
            edge = CutoutEdge.Top,
            mood = mood,
            moodProgress = moment,
            minSizeOverrideDp = 8f,
            statusBarHeightDp = 40f,
        )
    }
}
