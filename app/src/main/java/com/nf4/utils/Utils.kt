package com.nf4.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.os.Parcelable
import com.nf4.Netfunnel
import com.nf4.NetfunnelController
import com.nf4.exception.InvalidDateFormatException
import com.nf4.exception.MissingControllerException
import com.nf4.exception.MissingWebViewKeyException
import com.nf4.exception.MultipleFieldsException
import com.nf4.exception.UrlDecodingException
import com.nf4.model.Countdown
import com.nf4.model.Response
import com.nf4.model.ValidateResponse
import java.net.URI
import java.net.URLDecoder
import java.nio.charset.StandardCharsets
import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlin.math.roundToInt

/**
 * CONTEXT
 * $object
 * Internal utility class for common functionalities shared across NetFunnel SDK interfaces.
 * Provides helper methods for calculations, parsing, and validation.
 *
 * TECHNICAL
 * $methods
 *   isNetworkAvailable
 *   * checks if network is available
 *
 *   calculateWaitTime
 *   * calculates estimated wait time based on aheadWait and TPS
 *
 *   calculateProgressRate
 *   * calculates progress rate (0-100%) based on aheadWait and initialAheadWait
 *
 *   calculateCountdown
 *   * calculates countdown time components from current and end timestamp
 *
 *   getLocalTimestamp
 *   * gets local system's current timestamp in milliseconds
 *
 *   parseTimestampToDate
 *   * converts timestamp to date string in local locale format
 *
 *   parseDateToTimestamp
 *   * converts date string to timestamp, supporting multiple formats
 *
 *   decodeHtml
 *   * decodes URL-encoded HTML string
 *
 *   decodeUrl
 *   * decodes URL(HTML String) safely
 *
 *   validateUrl
 *   * validates formation of given URL string
 *
 *   validateResponseFields
 *   * validates multiple response fields
 *
 *   getStringExtraOrException
 *   * retrieves a required String from Intent extras or throws if missing
 *
 *   getParcelableExtraOrException
 *   * retrieves a required Parcelable from Intent extras or throws if missing
 *
 *   getControllerOrException
 *   * retrieves a NetfunnelController or throws if missing
 *
 *   calculateAheadWait
 *   * adjusts aheadWait to be at least 1
 */
internal object Utils {

    /**
     * $method
     * Checks if the network is currently available for use.
     *
     * TECHNICAL
     * Uses the active network's NetworkCapabilities for the check.
     *
     * LOGIC
     * 1. Gets ConnectivityManager system service
     * 2. Retrieves active network
     * 3. Gets network capabilities
     * 4. Checks for WiFi, Cellular or Ethernet transport
     *
     * @param activity Activity context required for system service access
     * @return true if the device has an active internet connection, false otherwise
     */
    internal fun isNetworkAvailable(activity: Activity): Boolean {
        val connectivityManager =
            activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

        // for target API level 23 (Android 6.0 or later)
        return connectivityManager.activeNetwork?.let { network ->
            connectivityManager.getNetworkCapabilities(network)?.run {
                // True means an active Wi-Fi, cellular or Ethernet transport. Internet
                // reachability is not checked, and a network with none of these transports yields
                // false.
                hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                        hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                        hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
            }
        } ?: false
    }

    // formula: wait time = number of clients ahead / clients allowed per second
    internal fun calculateWaitTime(aheadWait: Int, tps: Double): String {
        // A tps of zero or less yields "00:00:00" instead of dividing by zero. Example: 125 ahead
        // at 2.5 tps rounds to 50 s, giving "00:00:50".
        val totalSeconds =
            if (tps <= 0) {
                0
            } else {
                (aheadWait / tps).roundToInt()
            }

        // Hours are not capped at 24 and may take more than two digits.
        val hours = totalSeconds / 3600
        val minutes = (totalSeconds % 3600) / 60
        val seconds = totalSeconds % 60

        return String.format("%02d:%02d:%02d", hours, minutes, seconds)
    }

    // formula: (1 - aheadWait / initial aheadWait) * 100
    internal fun calculateProgressRate(aheadWait: Int, initialAheadWait: Int?): Int {
        // Not clamped: an aheadWait above the initial value gives a negative rate, and toInt
        // truncates. Example: 30 of 120 left gives 75. A null or non-positive initial value counts
        // as done.
        return if (initialAheadWait != null && initialAheadWait > 0) {
            ((1 - aheadWait.toDouble() / initialAheadWait) * 100).toInt()
        } else {
            100
        }
    }

    internal fun calculateCountdown(timestamp: Long, endTimestamp: Long): Countdown {
        // Integer division drops leftover milliseconds. Example: 90,061,000 ms gives 90,061 s,
        // which is days "01", hrs "01", min "01", sec "01".
        val remaining = (endTimestamp - timestamp) / 1000

        // An end time that is now or already past shows all zeros, never negative parts.
        if (remaining <= 0) {
            return Countdown(
                days = "00",
                hours = "00",
                minutes = "00",
                seconds = "00"
            )
        }

        return Countdown(
            days = (remaining / 86400).toString().padStart(2, '0'),
            hours =  (remaining % 86400 / 3600).toString().padStart(2, '0'),
            minutes =  (remaining % 3600 / 60).toString().padStart(2, '0'),
            seconds = (remaining % 60).toString().padStart(2, '0')
        )
    }

    internal fun getLocalTimestamp(): Long {
        return System.currentTimeMillis()
    }

    internal fun parseTimestampToDate(timestamp: Long): String {
        val date = Date(timestamp)
        val formatter = DateFormat.getDateTimeInstance(
            DateFormat.LONG,
            DateFormat.SHORT,
            Locale.getDefault()
        )
        return formatter.format(date)
    }

    internal fun parseDateToTimestamp(dateString: String): Long {
        val cleaned = dateString.trim().replace("\\s+".toRegex(), " ")

        // Input without a zone gets " GMT", so it is read as GMT rather than device time.
        val normalized =
            if (cleaned.endsWith("GMT")) cleaned
            else "$cleaned GMT"

        // Patterns are tried in order and the first that parses wins. Because parse() ignores
        // trailing text, the appended " GMT" does not stop the ISO pattern with a literal 'Z' from
        // matching.
        val patterns =
            listOf(
                "EEE, dd MMM yyyy HH:mm:ss z",
                "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                "yyyy-MM-dd'T'HH:mm:ss.SSS z"
            )

        for (pattern in patterns) {
            try {
                // A new formatter per attempt, since SimpleDateFormat instances are not
                // thread-safe.
                val formatter =
                    SimpleDateFormat(
                        pattern,
                        Locale.ENGLISH
                    ).apply {
                        timeZone = TimeZone.getTimeZone("GMT")
                    }
                val date = formatter.parse(normalized)
                    ?: throw InvalidDateFormatException(dateString)
                return date.time
            } catch (_: ParseException) { }
        }

        // Reached only when no pattern matched; the original untrimmed string is reported.
        throw InvalidDateFormatException(dateString)
    }

    internal fun decodeHtml(encodedHtml: String?): String? {
        return encodedHtml?.let {
            try {
                // URLDecoder also turns '+' into a space. A malformed % escape throws, and that
                // error is wrapped. Null input returns null.
                URLDecoder.decode(it, "UTF-8")
            } catch (e: Exception) {
                throw UrlDecodingException(it, e)
            }
        }
    }

    internal fun decodeUrl(encodedUrl: String?): String? {
        return encodedUrl?.let {
            try {
                URLDecoder.decode(it, StandardCharsets.UTF_8.name())
            } catch (e: Exception) {
                throw UrlDecodingException(it, e)
            }
        }
    }

    internal fun validateUrl(url: String): Boolean {
        return try {
            val uri = URI(url)
            // Both scheme and host must be present, so relative paths and host-less URIs such as
            // mailto: give false.
            !uri.scheme.isNullOrBlank() && !uri.host.isNullOrBlank()
        } catch (_: Exception) {
            false
        }
    }

    internal fun validateResponseFields(response: Response, requiredFields : List<String>) : ValidateResponse {
        val missingFields = mutableListOf<String>()

        // Names not listed in the when are never reported as missing. Every missing field is
        // collected before throwing, so the exception lists them all.
        requiredFields.forEach { field ->
            val missing = when (field) {
                "preEndTs" -> response.preEndTs == null
                "tps" -> response.tps == null
                "ttl" -> response.ttl == null
                "timestamp" -> response.timestamp == null
                "nnext" -> response.nnext == null
                "nwait" -> response.nwait == null
                // only a present but blank vwrHtml counts as missing
                "vwrHtml" -> response.vwrHtml?.isBlank() == true
                "postEndTs" -> response.postEndTs == null
                else -> false
            }
            if (missing) missingFields += field
        }

        if (missingFields.isNotEmpty()) {
            throw MultipleFieldsException(missingFields)
        }

        // The zero and empty defaults only take effect for fields the caller did not require.
        return ValidateResponse(
            timestamp = response.timestamp ?: 0L,
            nwait = response.nwait ?: 0,
            nnext = response.nnext ?: 0,
            tps = response.tps ?: 0.0,
            ttl = response.ttl ?: 0,
            vwrHtml = response.vwrHtml ?: "",
            preEndTs = response.preEndTs ?: 0L,
            postEndTs = response.postEndTs ?: 0L,
            liveMessage = response.liveMessage

        )
    }

    internal fun getStringExtraOrException(
        intent: Intent,
        key: String
    ): String {
        return intent.getStringExtra(key)
            ?: throw MissingWebViewKeyException(key)
    }

    internal fun <T> getParcelableExtraOrException(
        intent: Intent,
        key: String,
        clazz: Class<T>
    ): T {
        // The typed overload exists from API 33. Below that the cast is unchecked, so a value of
        // the wrong type is not caught here.
        val data = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getParcelableExtra(key, clazz)
        } else {
            @Suppress("DEPRECATION", "UNCHECKED_CAST")
            intent.getParcelableExtra<Parcelable>(key) as T?
        }
        return data ?: throw MissingWebViewKeyException(key)
    }

    internal fun getControllerOrException(
        projectKey: String,
        segmentKey: String
    ): NetfunnelController {
        return Netfunnel.getController(projectKey, segmentKey)
            ?: throw MissingControllerException(projectKey, segmentKey)
    }

    // This ensures users always see at least 1 in the queue, even if aheadWait is 0 or less
    internal fun calculateAheadWait(aheadWait: Int) : Int {
        return if (aheadWait <= 0) 1 else aheadWait
    }

}
