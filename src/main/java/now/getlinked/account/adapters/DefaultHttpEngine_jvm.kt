package now.getlinked.account.adapters

import now.getlinked.account.ports.HttpEngine

/** Default engine for plain calls. */
fun defaultHttpEngine(): HttpEngine = JdkHttpEngine()
