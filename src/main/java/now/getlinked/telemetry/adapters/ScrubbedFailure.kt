package now.getlinked.telemetry.adapters

/** Upper bound on the `cause` chain a report follows. */
public const val MAX_CAUSES = 8
