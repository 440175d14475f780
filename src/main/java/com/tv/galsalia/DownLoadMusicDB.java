/*
 * A data holder for one music download, registered with DownLoadMusicDBDao by DaoSession. Every
 * field is a boxed type, so any of them can be null, and the no-argument constructor leaves all of
 * them null.
 */
package com.tv.galsalia;

/**
 * Entity for a downloaded music item.
 */
public class DownLoadMusicDB {

    /**
     * Long rather than long, so an object can exist with no id assigned yet.
     */
    private Long id;
    private String s_id;
    private String m_id;
    private String name;
    /**
     * Integer, so it can stay null when no value is known.
     */
    private Integer time;
    private String host_name;
    private String music_url;
    private String type;
    private Integer downloadState;
    /**
     * currentSize and totalSize are Integer, so sizes above 2,147,483,647 cannot be held. Any
     * ratio built from them needs null and zero checks first.
     */
    private Integer currentSize;
    private Integer totalSize;
    private Boolean isDown;
    private Boolean isPlay;

    public DownLoadMusicDB() {
    }

    /**
     * Sets only the id; every other field stays null.
     */
    public DownLoadMusicDB(Long id) {
        this.id = id;
    }

    /**
     * The arguments follow the field order. Several neighbouring parameters share a type (String,
     * or Integer, or Boolean), so swapping two of them still compiles but stores the values in the
     * wrong fields.
     */
    public DownLoadMusicDB(Long id, String s_id, String m_id, String name, Integer time, String host_name, String music_url, String type, Integer downloadState, Integer currentSize, Integer totalSize, Boolean isDown, Boolean isPlay) {
        this.id = id;
        this.s_id = s_id;
        this.m_id = m_id;
        this.name = name;
        this.time = time;
        this.host_name = host_name;
        this.music_url = music_url;
        this.type = type;
        this.downloadState = downloadState;
        this.currentSize = currentSize;
        this.totalSize = totalSize;
        this.isDown = isDown;
        this.isPlay = isPlay;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getS_id() {
        return s_id;
    }

    public void setS_id(String s_id) {
        this.s_id = s_id;
    }

    public String getM_id() {
        return m_id;
    }

    public void setM_id(String m_id) {
        this.m_id = m_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getTime() {
        return time;
    }

    public void setTime(Integer time) {
        this.time = time;
    }

    public String getHost_name() {
        return host_name;
    }

    public void setHost_name(String host_name) {
        this.host_name = host_name;
    }

    public String getMusic_url() {
        return music_url;
    }

    public void setMusic_url(String music_url) {
        this.music_url = music_url;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Integer getDownloadState() {
        return downloadState;
    }

    public void setDownloadState(Integer downloadState) {
        this.downloadState = downloadState;
    }

    public Integer getCurrentSize() {
        return currentSize;
    }

    public void setCurrentSize(Integer currentSize) {
        this.currentSize = currentSize;
    }

    public Integer getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(Integer totalSize) {
        this.totalSize = totalSize;
    }

    /**
     * Returns a Boolean that may be null. Unboxing it straight into a boolean throws
     * NullPointerException.
     */
    public Boolean getIsDown() {
        return isDown;
    }

    public void setIsDown(Boolean isDown) {
        this.isDown = isDown;
    }

    public Boolean getIsPlay() {
        return isPlay;
    }

    public void setIsPlay(Boolean isPlay) {
        this.isPlay = isPlay;
    }

	@Override
	public String toString() {
		// Prints currentSize first and then the other fields, with text values in single quotes;
		// null fields show as null.
		return "DownLoadMusicDB{" +
				"currentSize=" + currentSize +
				", id=" + id +
				", s_id='" + s_id + '\'' +
				", m_id='" + m_id + '\'' +
				", name='" + name + '\'' +
				", time=" + time +
				", host_name='" + host_name + '\'' +
				", music_url='" + music_url + '\'' +
				", type='" + type + '\'' +
				", downloadState=" + downloadState +
				", totalSize=" + totalSize +
				", isDown=" + isDown +
				", isPlay=" + isPlay +
				'}';
	}
}
