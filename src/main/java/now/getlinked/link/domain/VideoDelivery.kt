/*
 * Classifies routes: local routes count as lossy, and null or Unknown routes count as not known.
 */
package now.getlinked.link.domain

object VideoDelivery {
    fun lossy(route: LinkRoute?): Boolean = RoutePriority.isLocal(route)

    fun known(route: LinkRoute?): Boolean = route != null && route != LinkRoute.Unknown
}
