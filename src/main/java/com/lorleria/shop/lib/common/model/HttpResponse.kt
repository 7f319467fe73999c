/*
 * Generic reply envelope holding a command id, a status code, a message and an optional payload.
 */
package com.lorleria.shop.lib.common.model

data class HttpResponse<Entity>(
        var cmd_id: Int,
        var status: Int,
        var msg: String = "",
        var data: Entity? = null
)
