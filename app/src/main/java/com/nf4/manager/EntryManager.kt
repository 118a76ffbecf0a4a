package com.nf4.manager

import android.content.Context
import android.content.SharedPreferences
import com.nf4.enums.Opcode
import com.nf4.model.Entry

/**
 * Internal object responsible for persisting and retrieving Netfunnel access entries (e.g., tokens, ports).
 *
 * This manager uses [SharedPreferences] to store entry data associated with a project key, segment key, and operation code,
 * allowing state persistence between application launches.
 */
internal object EntryManager {
    private const val KEY_PREFIX = "nf"                             // Prefix for all keys
    private const val PREFERENCE_FILE_NAME = "nf-entry-storage"     // Name of the shared preferences file

    /**
     * Constructs a unique key for storage based on the project key, segment key, and operation code.
     */
    private fun keyName(projectKey: String, segmentKey: String, opcode: Opcode) = "$KEY_PREFIX:$projectKey:$segmentKey:${opcode.code}"

    /**
     * Retrieves the [SharedPreferences] instance for entry storage.
     */
    private fun getEntryPreferences(context: Context): SharedPreferences {
        return context.getSharedPreferences(PREFERENCE_FILE_NAME, Context.MODE_PRIVATE)
    }

    /**
     * Persists the given [Entry] data properties into shared preferences as a colon-separated string.
     *
     * @param context The application context.
     * @param projectKey Unique identifier for your organization's project.
     * @param segmentKey Key that identifies the page or action.
     * @param entry The [Entry] instance containing the data to be saved.
     * @param opcode The [Opcode] indicating the context of the entry.
     */
    internal fun saveEntry(context: Context, projectKey: String, segmentKey: String, entry: Entry, opcode: Opcode) {
        val editor = getEntryPreferences(context).edit()
        // The key has the form "nf:<projectKey>:<segmentKey>:<opcode code>", so each opcode gets
        // its own slot for the same project and segment.
        val keyName = keyName(projectKey = projectKey, segmentKey = segmentKey, opcode = opcode)
        
        // Field positions are fixed as key, port, sticky, then IP. fetchEntry reads them back by
        // index, so this order must match there.
        val params = listOf(
            entry.nfKey ?: "",
            entry.nfPort?.toString() ?: "",
            entry.nfSticky ?: "",
            entry.nfIP ?: ""
        )
        // Only trailing empty fields are dropped, and inner gaps stay. For example, key "k" with
        // sticky "s" and no port or IP is stored as "k::s".
        val lastNonEmptyIndex = params.indexOfLast { it.isNotEmpty() }

        if (lastNonEmptyIndex >= 0) {
            editor.putString(keyName, params.take(lastNonEmptyIndex + 1).joinToString(":"))
        } else {
            // If every field is empty, the stored value is deleted rather than saved as an empty
            // string.
            editor.remove(keyName)
        }
        
        // apply updates the in-memory preferences at once and writes to disk asynchronously.
        editor.apply()
    }

    /**
     * Fetches and reconstructs an [Entry] object from shared preferences based on the provided keys and opcode.
     *
     * @param context The application context.
     * @param projectKey Unique identifier for your organization's project.
     * @param segmentKey Key that identifies the page or action.
     * @param opcode The [Opcode] indicating the context of the entry.
     * @return The reconstructed [Entry] instance, or `null` if no data exists.
     */
    internal fun fetchEntry(context: Context, projectKey: String, segmentKey: String, opcode: Opcode): Entry? {
        val preferences = getEntryPreferences(context)
        val keyName = keyName(projectKey = projectKey, segmentKey = segmentKey, opcode = opcode)
        // Returns null when nothing is stored under this key.
        val value = preferences.getString(keyName, null) ?: return null
        
        val params = value.split(":", limit = 4)
        // An empty first field, as in "::s", yields a null nfKey.
        val nfKey = params[0].ifEmpty { null }

        return when (params.size) {
            1 -> Entry(nfKey = nfKey)
            // Two fields hold either a port or a sticky value. A numeric second field is read as
            // the port, anything else as sticky.
            2 -> {
                val nfPort = params[1].ifEmpty { null }?.toIntOrNull()
                if (nfPort != null) {
                    Entry(nfKey = nfKey, nfPort = nfPort)
                } else {
                    Entry(nfKey = nfKey, nfSticky = params[1].ifEmpty { null })
                }
            }
            3 -> {
                val nfPort = params[1].ifEmpty { null }?.toIntOrNull()
                val nfSticky = params[2].ifEmpty { null }
                Entry(nfKey = nfKey, nfPort = nfPort, nfSticky = nfSticky)
            }
            else -> {
                val nfPort = params[1].ifEmpty { null }?.toIntOrNull()
                val nfSticky = params[2].ifEmpty { null }
                val nfIP = params[3].ifEmpty { null }
                Entry(nfKey = nfKey, nfPort = nfPort, nfSticky = nfSticky, nfIP = nfIP)
            }
        }
    }

    /**
     * Removes an entry from shared preferences based on its keys and operation code.
     *
     * @param context The application context.
     * @param projectKey Unique identifier for your organization's project.
     * @param segmentKey Key that identifies the page or action.
     * @param opcode The [Opcode] indicating the context of the entry.
     */
    internal fun deleteEntry(context: Context, projectKey: String, segmentKey: String, opcode: Opcode) {
        val editor = getEntryPreferences(context).edit()
        
        val keyName = keyName(projectKey = projectKey, segmentKey = segmentKey, opcode = opcode)
        editor.remove(keyName)
        
        editor.apply()
    }
}
