/*
 * Wraps an OkHttp Cookie with custom writeObject and readObject hooks so it can pass through Java
 * object streams. writeObject records the cookie's fields in a fixed order, and readObject reads
 * them back in that same order and rebuilds the cookie with Cookie.Builder. getCookie returns the
 * rebuilt cookie after deserialization, or the wrapped one otherwise.
 */
package com.lorleria.shop.lib.common.http.cookie

import java.io.IOException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.Serializable

import okhttp3.Cookie

data class SerializableCookie(private val cookie: Cookie) : Serializable {
    /**
     * Set only by readObject. The custom writeObject never writes it.
     */
    private var clientCookie: Cookie? = null

    fun getCookie(): Cookie {
        return clientCookie ?: cookie
    }

    @Throws(IOException::class)
    private fun writeObject(output: ObjectOutputStream) {
        // The order and types here must match readObject exactly, or the fields are read into the
        // wrong places.
        output.writeObject(cookie.name);
        output.writeObject(cookie.value);
        output.writeObject(cookie.domain);
        output.writeObject(cookie.path);
        output.writeLong(cookie.expiresAt);
        output.writeBoolean(cookie.hostOnly);
        output.writeBoolean(cookie.httpOnly);
        output.writeBoolean(cookie.persistent);
        output.writeBoolean(cookie.secure);
    }

    @Throws(ClassNotFoundException::class, IOException::class)
    private fun readObject(input: ObjectInputStream) {
        val name = input.readObject().toString()
        val value = input.readObject().toString()
        val domain = input.readObject().toString()
        var builder = Cookie.Builder()
                .name(name)
                .value(value)
                .domain(domain)
                .path(input.readObject().toString())
                .expiresAt(input.readLong())
        // hostOnlyDomain sets the same domain again, but marks it host-only.
        if (input.readBoolean()) builder = builder.hostOnlyDomain(domain)
        if (input.readBoolean()) builder = builder.httpOnly()
        // persistent flag; the builder derives it from expiresAt
        input.readBoolean()
        if (input.readBoolean()) builder = builder.secure()
        clientCookie = builder.build()
    }
}
