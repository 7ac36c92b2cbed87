/*
 * Builds the OkHttp client used by the API module, wiring together a disk cache in the context's
 * cache directory, a request interceptor, and a connect timeout. The client is built from the
 * interceptor and cache that Dagger resolves from this module's other providers. The cache
 * provider and the companion field form shared state across module instances, guarded by a lock on
 * the class. The interceptor adds a caching header to each outgoing request whose URL path is
 * non-empty, so responses may be served from the shared cache.
 */
package com.ixnobex.gurkha.commons.di

import android.content.Context
import com.ixnobex.gurkha.commons.NetworkConstants
import dagger.Module
import dagger.Provides
import java.util.concurrent.TimeUnit
import okhttp3.Cache
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response

@Module(includes = [ContextModule::class])
class NetworkModule {

    /**
     * One Cache per directory is shared by every client, since two caches must not use the same
     * directory at once.
     */
    @Provides
    fun cache(context: Context): Cache = synchronized(NetworkModule::class.java) {
        // Reuses the stored cache only when its directory matches this context's cache directory;
        // otherwise a new Cache is created and replaces the stored one.
        sharedCache?.takeIf { it.directory() == context.cacheDir }
            ?: Cache(context.cacheDir, NetworkConstants.RASHIFAL_CACHE_SIZE).also { sharedCache = it }
    }

    @Provides
    fun interceptor(): Interceptor = object : Interceptor {
        override fun intercept(chain: Interceptor.Chain): Response {

            var request: okhttp3.Request = chain.request()
            val path = request.url().uri().path

            // The header is set on the outgoing request, replacing any Cache-control value the
            // caller set; a request with an empty path goes through unchanged.
            if (path != "") {
                //Using cache
                val CACHE_CONTROL = "Cache-control"
                // max-age is 18000 seconds, five hours.
                request = request.newBuilder().header(CACHE_CONTROL, "public, max-age=" + NetworkConstants.DAILY_CACHE_TIMEOUT).build()
            }
            return chain.proceed(request)
        }
    }

    /**
     * The connect timeout constant is read as milliseconds; read and write timeouts keep OkHttp's
     * defaults.
     */
    @Provides
    fun okHttpClient(interceptor: Interceptor, cache: Cache): OkHttpClient =
        OkHttpClient.Builder()
            .cache(cache)
            .connectTimeout(NetworkConstants.CONNECTION_TIME_OUT, TimeUnit.MILLISECONDS)
            .addInterceptor(interceptor)
            .build()

    companion object {
        // Only read or written inside the synchronized block in cache().
        private var sharedCache: Cache? = null
    }
}
