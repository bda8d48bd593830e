package com.normerio.greendao.entry;


/** Stored by {@link com.normerio.greendao.CacheVODao} in table "CACHE_VO". */
public class CacheVO {
    private String key;
    private String value;
    private Long updateTime;

    public CacheVO() {
    }

    public CacheVO(String key, String value, Long updateTime) {
        this.key = key;
        this.value = value;
        this.updateTime = updateTime;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public Long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Long updateTime) {
        this.updateTime = updateTime;
    }


}
