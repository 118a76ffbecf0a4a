/*
 * Room entity for table app_anlyz_cache that pairs a pckgId and a uuid with an md5Hash string;
 * AppAnalyzeCacheDao_Impl reads and writes it. SQLite fills the id on insert, and the DAO copies
 * it back through setId when it reads rows, so equality and hashing change once a stored copy is
 * loaded.
 */
package com.calvono.ymobilemonitor.sdk.android.analyze.cache;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.util.Objects;

@Entity(tableName = "app_anlyz_cache")
public class AppAnalyzeCache {
    /**
     * A null id makes the DAO's INSERT OR REPLACE take a fresh rowid, while a set id replaces the
     * row with that id.
     */
    @PrimaryKey(autoGenerate = true)
    private Long id;

    @ColumnInfo(name = "pckg_id")
    private String pckgId;

    @ColumnInfo(name = "uuid")
    private String uuid;

    @ColumnInfo(name = "md5_hash")
    private String md5Hash;

    /**
     * Leaves id null, and readers call setId afterwards.
     */
    public AppAnalyzeCache(String pckgId, String uuid, String md5Hash) {
        this.pckgId = pckgId;
        this.uuid = uuid;
        this.md5Hash = md5Hash;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof AppAnalyzeCache)) return false;

        AppAnalyzeCache that = (AppAnalyzeCache) o;

        // Because id is compared, an unsaved instance (id null) never equals its stored copy (id
        // 5, say), even when the other three fields match.
        if (!Objects.equals(getId(), that.getId())) return false;
        if (!Objects.equals(getPckgId(), that.getPckgId())) return false;
        if (!Objects.equals(getUuid(), that.getUuid())) return false;
        return Objects.equals(getMd5Hash(), that.getMd5Hash());
    }

    public Long getId() {
        return id;
    }

    public String getMd5Hash() {
        return md5Hash;
    }

    public String getPckgId() {
        return pckgId;
    }

    public String getUuid() {
        return uuid;
    }

    @Override
    public int hashCode() {
        // Hashes the same four fields as equals, id included, so a hash taken before setId differs
        // from one taken after.
        return Objects.hash(getId(), getPckgId(), getUuid(), getMd5Hash());
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setMd5Hash(String md5Hash) {
        this.md5Hash = md5Hash;
    }

    public void setPckgId(String pckgId) {
        this.pckgId = pckgId;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    @Override
    public String toString() {
        return "AppAnalyzeCache{" +
                "id=" + id +
                ", pckgId='" + pckgId + '\'' +
                ", uuid='" + uuid + '\'' +
                ", md5Hash='" + md5Hash + '\'' +
                '}';
    }
}
