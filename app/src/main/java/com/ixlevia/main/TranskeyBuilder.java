/*
 * Collects settings for an XmlJsonConverter through chained calls, and build() passes this builder
 * to that converter's constructor. Input comes either from an InputStream with a character
 * encoding or from a String wrapped in a StringReader; each constructor sets only one of the two
 * sources and leaves the other null. The key collections are sets, which store a repeated key
 * once, and maps, where a later put for the same key replaces the earlier value. Every setter
 * returns this, so calls can be chained before build().
 */
package com.ixlevia.main;

import java.io.InputStream;
import java.io.StringReader;
import java.util.HashMap;
import java.util.HashSet;

public class TranskeyBuilder {

    /**
     * Kept when the String constructor is used, and restored when the stream constructor receives
     * a null encoding.
     */
    String encoding = "utf-8";

    HashSet<String> secureKeys = new HashSet<>();
    HashMap<String, String> replacements = new HashMap<>();
    HashMap<String, String> aliases = new HashMap<>();
    /**
     * Holds one class per key, so a later put...Type call for the same key overwrites the earlier
     * type.
     */
    HashMap<String, Class> typedKeys = new HashMap<>();
    HashSet<String> ignoredKeys = new HashSet<>();
    HashSet<String> excludedKeys = new HashSet<>();

    InputStream inputStream;
    StringReader stringReader;

    public TranskeyBuilder(final InputStream xml, final String encoding) {
        this.inputStream = xml;
        this.encoding = encoding == null ? "utf-8" : encoding;
    }

    public TranskeyBuilder(final String json) {
        // A null argument makes the StringReader constructor throw NullPointerException.
        this.stringReader = new StringReader(json);
    }

    public TranskeyBuilder addSecureKey(final String key) {
        this.secureKeys.add(key);
        return this;
    }

    public TranskeyBuilder putReplacement(final String key, final String value) {
        this.replacements.put(key, value);
        return this;
    }

    public TranskeyBuilder putAlias(final String key, final String value) {
        this.aliases.put(key, value);
        return this;
    }

    public TranskeyBuilder putIntegerType(final String key) {
        this.typedKeys.put(key, Integer.class);
        return this;
    }

    public TranskeyBuilder putLongType(final String key) {
        this.typedKeys.put(key, Long.class);
        return this;
    }

    public TranskeyBuilder putDoubleType(final String key) {
        this.typedKeys.put(key, Double.class);
        return this;
    }

    public TranskeyBuilder putBooleanType(final String key) {
        this.typedKeys.put(key, Boolean.class);
        return this;
    }

    public TranskeyBuilder addExcludedKey(final String key) {
        this.excludedKeys.add(key);
        return this;
    }

    public TranskeyBuilder addIgnoredKey(final String key) {
        this.ignoredKeys.add(key);
        return this;
    }

    public XmlJsonConverter build() {
        return new XmlJsonConverter(this);
    }
}
