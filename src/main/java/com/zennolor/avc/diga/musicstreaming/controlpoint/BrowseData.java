/*
 * Holds one browse entry as plain fields: name, id and parentId, an item flag, artist, album, two
 * art strings, a path and its list of BrowseResData resources. The constructor sets every field;
 * only resData can be replaced later, through setResData.
 */
package com.zennolor.avc.diga.musicstreaming.controlpoint;

import java.io.Serializable;
import java.util.ArrayList;

public class BrowseData implements Serializable {
	private static final long serialVersionUID = 7359786503140606784L;
	private String name;
	private String id;
	private String parentId;
	/**
	 * Boxed, so it may be null; unboxing the result of getItemFlag() would then throw
	 * NullPointerException.
	 */
	private Boolean itemFlag;
	private String artist;
	private String album;
	private String art;
	private String artUriForList;
	private String path;
	private ArrayList<BrowseResData> resData;

	public BrowseData(String name, String id, String parentId,
			Boolean itemFlag, String artist, String album, String art,
			String artUriForList, String path,ArrayList<BrowseResData> resData) {

		this.name = name;
		this.id = id;
		this.parentId = parentId;
		this.itemFlag = itemFlag;
		this.artist = artist;
		this.album = album;
		this.art = art;
		this.artUriForList = artUriForList;
		this.path = path;
		this.resData = resData;

	}

	public String getAlbum() {
		return album;
	}

	public String getArt() {
		return art;
	}

	public String getArtUriForList() {
		return artUriForList;
	}

	public String getArtist() {
		return artist;
	}

	public String getId() {
		return id;
	}

	public Boolean getItemFlag() {
		return itemFlag;
	}

	public String getName() {
		return name;
	}

	public String getParentId() {
		return parentId;
	}

	public String getPath() {
		return path;
	}

	/**
	 * Returns the stored list itself, so changes made by the caller show up in this object.
	 */
	public ArrayList<BrowseResData> getResData() {
		return resData;
	}

	public void setResData(ArrayList<BrowseResData> resData) {
		this.resData = resData;
	}

}
