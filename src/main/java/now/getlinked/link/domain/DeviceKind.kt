/*
 * How a linked device is used: as a phone, or as a second screen for the Mac.
 */
package now.getlinked.link.domain

enum class DeviceKind { Phone, SecondScreen }
