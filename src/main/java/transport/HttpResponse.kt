/*
 * An HTTP reply: its status code, an optional redirect URL, and the wait before the next request.
 */
package transport

import java.net.URL

data class HttpResponse(@JvmField val code: Int, @JvmField val redirectUrl: URL?, @JvmField val nextRequestWaitMillis: Long)
