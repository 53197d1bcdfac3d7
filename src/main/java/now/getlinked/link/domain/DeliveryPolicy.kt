/*
 * How a channel's data is delivered: only the latest, in bulk behind interactive traffic, or
 * reliably in order.
 */
package now.getlinked.link.domain

enum class DeliveryPolicy { Latest, Bulk, Reliable }
