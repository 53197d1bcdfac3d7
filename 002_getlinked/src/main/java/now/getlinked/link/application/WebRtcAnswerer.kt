package now.getlinked.link.application

/** How many finished channels are kept in memory. */
private const val FINISHED_KEPT = 64
