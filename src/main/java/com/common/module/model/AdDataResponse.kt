/*
 * Gson target for the ad configuration; any field missing from the answer keeps its default of
 * false or null.
 */
package com.common.module.model

/**
 * The ad configuration answered by GET /app/getAds (read with Gson).
 */
class AdDataResponse {
    var isAdEnabled: Boolean = false

    var isStatusChanged: Boolean = false

    var changeStatus: ChangeStatus? = null

    class ChangeStatus {
        var appLogo: String? = null
        var description: String? = null
        var buttonText: String? = null
        var playStoreUrl: String? = null
    }
}
