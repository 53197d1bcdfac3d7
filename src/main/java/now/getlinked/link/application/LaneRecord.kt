/*
 * Models what a lane carries: a data slice for an item, an end with a total, or an abort.
 */
package now.getlinked.link.application

/** One record of a lane. */
internal sealed interface LaneRecord {
    class Data(val item: Int, val buffer: ByteArray, val offset: Int, val length: Int) : LaneRecord
    class End(val total: Long) : LaneRecord
    data object Abort : LaneRecord
}
