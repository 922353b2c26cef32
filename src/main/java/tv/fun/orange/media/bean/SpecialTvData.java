/*
 * Mutable holder pairing a MediaEpisodesEntity with a list of MediaExtend items and an int media
 * type, with plain accessors and no logic.
 */
package tv.fun.orange.media.bean;

import java.util.ArrayList;

import tv.fun.orange.media.entity.MediaEpisodesEntity;

public class SpecialTvData{
	private MediaEpisodesEntity info;
	private ArrayList<MediaExtend> items;
	/**
	 * Starts at 0, the value MediaConstant.isAlbum reports as true.
	 */
	private int mediaType;

	public SpecialTvData() {
	}

	public MediaEpisodesEntity getInfo() {
		return info;
	}

	public void setInfo(MediaEpisodesEntity info) {
		this.info = info;
	}

	public ArrayList<MediaExtend> getItems() {
		return items;
	}

	public void setItems(ArrayList<MediaExtend> items) {
		this.items = items;
	}

	public int getMediaType() {
		return mediaType;
	}

	public void setMediaType(int mediaType) {
		this.mediaType = mediaType;
	}

}
