package net.alvorix.browserapp.tor

/** The `tor_stage_*` string key that names [stage] in the UI. */
fun TorFailureDetail.Companion.stageKey(stage: TorFailureStage): String = when (stage) {
    TorFailureStage.SERVICE_START -> "tor_stage_service_start"
    TorFailureStage.BROADCAST_WAIT -> "tor_stage_broadcast_wait"
    TorFailureStage.SOCKS_PROBE -> "tor_stage_socks_probe"
    TorFailureStage.PREFS -> "tor_stage_prefs"
    TorFailureStage.RUNTIME -> "tor_stage_runtime"
}
