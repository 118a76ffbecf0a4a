/*
 * Room entity for table app_hash_cache that holds a pckgId, an md5Hash string and two Long values,
 * instldDttm and updtdDttm. AppHashCacheDao_Impl.find matches those two values exactly. Unlike
 * AppAnalyzeCache, it does not override equals or hashCode, so two instances compare by identity.
 */
package com.calvono.ymobilemonitor.sdk.android.analyze.cache;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "app_hash_cache")
public class AppHashCache {
    /**
     * Stays null until SQLite assigns a rowid on insert. The DAO deletes by this value alone, so
     * an object must carry its stored id to be deleted.
     */
    @PrimaryKey(autoGenerate = true)
    private Long id;

    @ColumnInfo(name = "pckg_id")
    private String pckgId;

    @ColumnInfo(name = "md5_hash")
    private String md5Hash;

    /**
     * Boxed Long, so an absent value is stored as SQL NULL rather than 0.
     */
    @ColumnInfo(name = "instld_dttm")
    private Long instldDttm;

    @ColumnInfo(name = "updtd_dttm")
    private Long updtdDttm;


    /**
     * Leaves id null, and readers set it afterwards with setId.
     */
    public AppHashCache(String pckgId, String md5Hash, Long instldDttm, Long updtdDttm) {
        this.pckgId = pckgId;
        this.md5Hash = md5Hash;
        this.instldDttm = instldDttm;
        this.updtdDttm = updtdDttm;
    }

    public Long getId() {
        return id;
    }

    public Long getInstldDttm() {
        return instldDttm;
    }

    public String getMd5Hash() {
        return md5Hash;
    }

    public String getPckgId() {
        return pckgId;
    }

    public Long getUpdtdDttm() {
        return updtdDttm;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setInstldDttm(Long instldDttm) {
        this.instldDttm = instldDttm;
    }

    public void setMd5Hash(String md5Hash) {
        this.md5Hash = md5Hash;
    }

    public void setPckgId(String pckgId) {
        this.pckgId = pckgId;
    }

    public void setUpdtdDttm(Long updtdDttm) {
        this.updtdDttm = updtdDttm;
    }

    @Override
    public String toString() {
        return "AppHashCache{" +
                "id=" + id +
                ", pckgId='" + pckgId + '\'' +
                ", md5Hash='" + md5Hash + '\'' +
                ", instldDttm=" + instldDttm +
                ", updtdDttm=" + updtdDttm +
                '}';
    }
}
