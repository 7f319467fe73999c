package com.lorleria.shop.lib.common.http

import java.io.IOException

/**
 * The token is missing or expired and could not be refreshed: the user has to log in again.
 */
class ReloginException : IOException("token missing or expired, please log in again")
