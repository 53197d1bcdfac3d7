/*
 * Builds a PathStats snapshot from one batch of WebRTC stats entries by picking the active
 * candidate pair, resolving its local and remote candidates by id, and reading timing and byte
 * counters from the pair. The route is then classified from candidate types, addresses and the
 * local network type. A caller-supplied predicate can raise a same-network route to Nearby. The
 * helpers below parse addresses and compare IPv4 octets or IPv6 /64 prefixes. They have no shared
 * state, so each call depends only on its arguments.
 */
package now.getlinked.link.domain

/**
 * Datenpfad-Metriken der aktiven Verbindung, aus dem gewählten `candidate-pair`.
 * Das sind die Pfad-Werte (RTT, Durchsatz, Byte-Zähler) plus die Einordnung des Pfads
 * ([route]/[family]/Transport/Kandidaten-Adressen). Nur was die Runtime meldet;
 * fehlende Messwerte bleiben `null`, fehlende Byte-Zähler `0`.
 *
 * [bytesSent]/[bytesReceived] sind absolute Zähler — Throughput entsteht durch
 * Differenzbildung aufeinanderfolgender Snapshots, nicht hier.
 */
data class PathStats(
    val roundTripMs: Double?,
    val sendRoomBps: Double?,
    val bytesSent: Long,
    val bytesReceived: Long,
    val route: LinkRoute,
    val network: LinkNetwork,
    /** Adressfamilie des Pfads; [IpFamily.Unknown] ohne verwertbare Adresse. */
    val family: IpFamily = IpFamily.Unknown,
    /** WebRTC-Kandidatentyp der lokalen Seite (`host`/`srflx`/`relay`/`prflx`); `null` unbekannt. */
    val localType: String? = null,
    val remoteType: String? = null,
    /** Transportweg des Relay-Kandidaten; nur gesetzt, wenn der lokale Typ `relay` ist. */
    val relay: RelayTransport? = null,
    /** `url` des lokalen Kandidaten; `null` wenn leer oder nicht gemeldet. */
    val localUrl: String? = null,
    /** `address` des lokalen Kandidaten; `null` wenn leer oder nicht gemeldet. */
    val localAddress: String? = null,
    /** `address` des Remote-Kandidaten; gleiche Einschränkung wie [localAddress]. */
    val remoteAddress: String? = null,
    /** Nativ gemeldete Schnittstelle, falls die Plattform sie mitgibt (sonst null). */
    val localInterface: String? = null,
) {
    /** Ein-Zeilen-Hinweis für Logs: Kandidatentypen, Adressfamilie und Route. */
    fun describe(): String =
        "${localType ?: "?"}/${remoteType ?: "?"} over $family, $route"

    companion object {
        /**
         * Zieht die Metriken aus dem passenden `candidate-pair`-Bericht. Bevorzugt den Pair,
         * den der `transport`-Bericht als `selectedCandidatePairId` nennt; sonst das Fallback
         * mit `state == "succeeded"` UND `nominated == true`. `null`, wenn kein Pair vorliegt.
         */
        fun from(
            entries: List<RtcStatsEntry>,
            direct: (String) -> Boolean = { false },
        ): PathStats? {
            // Index by id so that the selected pair id and the candidate ids resolve in one lookup
            // each; with duplicate ids the later entry wins.
            val byId = entries.associateBy { it.id }
            // Only the first transport entry is consulted, and a missing or non-String id leaves
            // selectedId null.
            val selectedId = entries.firstOrNull { it.type == "transport" }
                ?.members?.get("selectedCandidatePairId") as? String
            // An id that names no entry falls through to the succeeded-and-nominated fallback
            // instead of ending the search.
            val pair = selectedId?.let { byId[it] }
                ?: entries.firstOrNull {
                    it.type == "candidate-pair" && it.members["state"] == "succeeded" &&
                        it.members["nominated"] == true
                }
                ?: return null
            // A candidate id that is missing, not a String or unresolved leaves local or remote
            // null, and every field derived from it then becomes null or Unknown.
            val local = (pair.members["localCandidateId"] as? String)?.let { byId[it] }
            val remote = (pair.members["remoteCandidateId"] as? String)?.let { byId[it] }
            val localType = local?.members?.get("candidateType") as? String
            val remoteType = remote?.members?.get("candidateType") as? String
            // The "ip" key is read only when "address" is absent; an "address" value that is
            // present but not a String yields null.
            val localAddress = local?.members?.let { it["address"] ?: it["ip"] } as? String
            val remoteAddress = remote?.members?.let { it["address"] ?: it["ip"] } as? String
            val network = networkOf(local?.members?.get("networkType") as? String)
            // currentRoundTripTime is in seconds, so 0.042 becomes 42.0 ms, and absent byte
            // counters become 0. Nearby can only replace SameNetwork, and only when the caller
            // passes a predicate, because the default one always answers false.
            return PathStats(
                roundTripMs = number(pair, "currentRoundTripTime")?.times(1000),
                sendRoomBps = number(pair, "availableOutgoingBitrate"),
                bytesSent = number(pair, "bytesSent")?.toLong() ?: 0L,
                bytesReceived = number(pair, "bytesReceived")?.toLong() ?: 0L,
                route = routeOf(localType, remoteType, localAddress, remoteAddress, network)
                    .let { computed ->
                        // Ein Pfad im gleichen Netz, dessen lokale Adresse der Aufrufer als
                        // direkt erkennt, gilt als "Nearby".
                        if (computed == LinkRoute.SameNetwork &&
                            localAddress != null && direct(localAddress)
                        ) LinkRoute.Nearby else computed
                    },
                network = network,
                family = familyOf(localAddress),
                localType = localType,
                remoteType = remoteType,
                relay = if (localType == "relay") RelayTransport.of(local?.members) else null,
                localUrl = (local?.members?.get("url") as? String)?.takeIf { it.isNotEmpty() },
                localAddress = localAddress?.takeIf { it.isNotEmpty() },
                remoteAddress = remoteAddress?.takeIf { it.isNotEmpty() },
                localInterface = (local?.members?.let { it["networkInterface"] ?: it["interfaceName"] } as? String)
                    ?.takeIf { it.isNotEmpty() },
            )
        }

        /** IPv6 enthält `:`; alles andere mit hinterlegter Adresse gilt als IPv4. */
        internal fun familyOf(address: String?): IpFamily = when {
            // Empty and null are treated alike, so an address filtered out later still gives
            // Unknown here.
            address.isNullOrEmpty() -> IpFamily.Unknown
            address.contains(':') -> IpFamily.IPv6
            else -> IpFamily.IPv4
        }

        /**
         * Classifies the path from the candidate types and addresses. `srflx` pairs only
         * count as same-network on a home network (WiFi/Ethernet) when both reflexive
         * addresses are identical.
         */
        internal fun routeOf(
            local: String?,
            remote: String?,
            localAddress: String? = null,
            remoteAddress: String? = null,
            localNetwork: LinkNetwork = LinkNetwork.Unknown,
        ): LinkRoute {
            // Only the local side's network type decides whether the two srflx and prflx rules may
            // apply.
            val homeNetwork = localNetwork == LinkNetwork.WiFi || localNetwork == LinkNetwork.Ethernet
            return when {
                // The order of the branches matters: a missing type gives Unknown before anything
                // else is checked, and a relay on either side wins over any address match.
                local == null || remote == null -> LinkRoute.Unknown
                local == "relay" || remote == "relay" -> LinkRoute.Relayed
                // Non-reflexive pair whose addresses share a private network.
                local != "srflx" && remote != "srflx" &&
                    sameLocalNetwork(localAddress, remoteAddress) -> LinkRoute.SameNetwork
                // Both sides behind the same public NAT endpoint on a home network.
                homeNetwork && local == "srflx" && remote == "srflx" &&
                    !localAddress.isNullOrEmpty() && localAddress == remoteAddress -> LinkRoute.SameNetwork
                // Peer-reflexive remote without address, local host on a private address.
                homeNetwork && local == "host" && remote == "prflx" &&
                    remoteAddress.isNullOrEmpty() && privateAddress(localAddress) -> LinkRoute.SameNetwork
                else -> LinkRoute.Internet
            }
        }

        /**
         * For IPv6 only link-local fe80: addresses count as private, and for IPv4 an address that
         * fails to parse counts as not private.
         */
        private fun privateAddress(address: String?): Boolean {
            if (address.isNullOrEmpty()) return false
            if (address.contains(':')) return address.lowercase().startsWith("fe80:")
            val octets = ipv4(address) ?: return false
            return privateIpv4(octets)
        }

        internal fun sameLocalNetwork(a: String?, b: String?): Boolean {
            if (a.isNullOrEmpty() || b.isNullOrEmpty()) return false
            // An IPv4 address paired with an IPv6 address never counts as the same network.
            if (a.contains(':') != b.contains(':')) return false
            if (!a.contains(':')) {
                val ax = ipv4(a) ?: return false
                val bx = ipv4(b) ?: return false
                return privateIpv4(ax) && privateIpv4(bx) &&
                    ax[0] == bx[0] && ax[1] == bx[1]
            }
            // Dropping the zone suffix turns fe80::1%wlan0 into fe80::1, so the same address seen
            // on different interfaces compares equal.
            val x = a.substringBefore('%').lowercase()
            val y = b.substringBefore('%').lowercase()
            // Two link-local addresses count as the same network.
            if (x.startsWith("fe80:") && y.startsWith("fe80:")) return true
            // A prefix that cannot be parsed on the first address gives false, whatever the second
            // address is.
            val px = ipv6Prefix64(x) ?: return false
            return px == ipv6Prefix64(y)
        }

        private fun ipv4(address: String): List<Int>? =
            address.split('.').takeIf { it.size == 4 }?.map { part ->
                part.toIntOrNull()?.takeIf { it in 0..255 } ?: return null
            }

        /**
         * The check covers 10/8, 172.16/12, 192.168/16 and the link-local 169.254/16.
         */
        private fun privateIpv4(a: List<Int>): Boolean =
            a[0] == 10 || (a[0] == 172 && a[1] in 16..31) ||
                (a[0] == 192 && a[1] == 168) || (a[0] == 169 && a[1] == 254)

        /**
         * 2001:0db8::1 splits into left [2001, 0db8] and right [1], gets padded to eight groups,
         * and returns "2001:db8:0:0".
         */
        private fun ipv6Prefix64(address: String): String? {
            val sides = address.split("::", limit = 2)
            val left = sides[0].split(':').filter { it.isNotEmpty() }
            val right = sides.getOrNull(1)?.split(':')?.filter { it.isNotEmpty() } ?: emptyList()
            // Without "::" the groups are used as written, so at least four of them are needed for
            // a prefix.
            val full = if (sides.size == 2) {
                left + List(8 - left.size - right.size) { "0" } + right
            } else left
            if (full.size < 4) return null
            // Trimming leading zeros, with a bare "0" kept, makes 0db8 and db8 compare equal.
            return full.take(4).joinToString(":") { it.trimStart('0').ifEmpty { "0" } }
        }

        /**
         * The match is exact and case-sensitive, so any other or null value maps to Unknown.
         */
        internal fun networkOf(type: String?): LinkNetwork = when (type) {
            "wifi" -> LinkNetwork.WiFi
            "ethernet" -> LinkNetwork.Ethernet
            "vpn" -> LinkNetwork.Vpn
            "cellular" -> LinkNetwork.Cellular
            else -> LinkNetwork.Unknown
        }

        /** Zahlenwert des Members als Double, sonst null. */
        private fun number(entry: RtcStatsEntry, key: String): Double? =
            (entry.members[key] as? Number)?.toDouble()
    }
}
