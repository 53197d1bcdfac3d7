/*
 * Builds the Halo's twenty splats from a seed and measures a splat's outline at any angle. splats
 * takes every value from one seeded Random in a fixed order, so the same seed always yields the
 * same list. outline depends only on a splat's lobes. Animation timings and opacities sit
 * alongside.
 */
package now.getlinked.punchhole.domain

import kotlin.math.PI
import kotlin.math.sin
import kotlin.random.Random

// The Halo's splat stickers, generated instead of shipped: every sticker's
// silhouette and drip pattern is a pure function of its seed.
object GreenSplash {

    // Everything needed to draw one splat.
    data class Splat(
        val x: Float,              // horizontal position, 0..1
        val y: Float,              // vertical position, 0..1
        val radius: Float,
        val tilt: Float,
        val lobes: List<Lobe>,     // the silhouette's variation around the circle
        val droplets: List<Droplet>,
        val drips: List<Drip>,
        val alpha: Float,
        val sticks: Boolean,       // whether this splat stays as a stain
    )

    // amp * sin(k * angle + phase), summed over the lobes, shapes the outline.
    data class Lobe(val k: Int, val amp: Float, val phase: Float)

    /**
     * Droplets land outside the splat: dist runs 1.15 to 1.9 radii, angle over a full turn.
     */
    data class Droplet(
        val angle: Float,          // direction from the splat's center
        val dist: Float,           // distance, in radii
        val size: Float,
    )

    /**
     * splats makes one to three of these, with dx between -0.7 and 0.7.
     */
    data class Drip(
        val dx: Float,
        val len: Float,
        val width: Float,
    )

    // Animation timings, in milliseconds.
    const val POP_MILLIS = 150L

    const val FLY_MILLIS = 800L

    const val DRIP_MILLIS = 3300L

    const val MAX_LOBES = 5

    // Opacity of a splat that stays as a stain.
    const val STAIN_ALPHA = 0.25f

    // The grid the splats are spread over: columns across, rows down.
    private const val COLUMNS = 4
    /**
     * This gives twenty cells, and splats returns exactly one splat per cell, in row-major order.
     */
    private const val ROWS = 5

    // How many of the splats stick as stains.
    private const val STAINS = 6

    // One splat per grid cell, always the same for the same seed.
    fun splats(seed: Int): List<Splat> {
        // Every draw below comes from this generator in order, so reordering or adding a draw
        // changes the splats for every seed.
        val random = Random(seed)

        // Which cells' splats stick, picked at random.
        val stains = (0 until COLUMNS * ROWS).shuffled(random).take(STAINS).toSet()
        // Exactly six splats stick, because the shuffled cells are distinct.
        return (0 until COLUMNS * ROWS).map { index ->
            val column = index % COLUMNS
            val row = index / COLUMNS

            // The cell's center, jittered so the splats don't line up.
            val x = (column + 0.5f + between(random, -0.35f, 0.35f)) / COLUMNS
            // Jitter keeps a splat inside its cell: column 0 gives x between 0.0375 and 0.2125.
            val y = (row + 0.5f + between(random, -0.35f, 0.35f)) / ROWS
            Splat(
                x = x,
                y = y,
                radius = between(random, 0.16f, 0.30f),
                tilt = between(random, 0f, 0.45f),
                lobes = List(3) {
                    // k runs from 2 to 5, because the upper bound is exclusive.
                    val k = random.nextInt(2, 6)
                    // Dividing by k damps fast lobes: amp spans 0.045 to 0.105 at k 2, but only
                    // 0.018 to 0.042 at k 5.
                    Lobe(k, between(random, 0.03f, 0.07f) * 3f / k, between(random, 0f, 2 * PI.toFloat()))
                },
                droplets = List(random.nextInt(4, 9)) { Droplet(between(random, 0f, 2 * PI.toFloat()), between(random, 1.15f, 1.9f), between(random, 0.05f, 0.14f)) },
                drips = List(random.nextInt(1, 4)) { Drip(between(random, -0.7f, 0.7f), between(random, 0.06f, 0.22f), between(random, 0.08f, 0.16f)) },
                alpha = between(random, 0.03f, 0.12f),
                sticks = index in stains,
            )
        }
    }

    // How far the outline sits from the nominal circle at [angle]; 1 is exactly
    // on it. The loop closes at ±π because k is always an integer.
    fun outline(splat: Splat, angle: Float): Float {
        // Three lobes, each below 0.105, keep the result strictly between 0.685 and 1.315.
        var wobble = 0.0
        for (lobe in splat.lobes) wobble += lobe.amp * sin(lobe.k * angle + lobe.phase)
        return 1f + wobble.toFloat()
    }

    /**
     * The result is uniform in [from, until); for 0.16 to 0.30, a draw of 0.5 gives 0.23.
     */
    private fun between(random: Random, from: Float, until: Float): Float =
        from + random.nextFloat() * (until - from)
}
