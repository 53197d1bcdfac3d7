/*
 * Runs the service's listener and hands every connection it takes to the service, until
 * cancelled.
 */
package now.getlinked.link.application

internal suspend fun startListening(service: MacLinkService) = service.listener.listen { service.accept(it) }
