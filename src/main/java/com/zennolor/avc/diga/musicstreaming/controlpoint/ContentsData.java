/*
 * Holds one browsed entry, either a container or an item, as plain string metadata plus a list of
 * resource records. The public constructor fixes the type and creates an empty resource list, so
 * instances made from outside always start with a usable list. Callers fill fields through the
 * setters, add resources one at a time with addResData, and read everything back later. No field
 * is checked, copied or derived.
 */
package com.zennolor.avc.diga.musicstreaming.controlpoint;

import java.util.ArrayList;

public class ContentsData {
    /**
     * Default 0 equals CONTENTS_TYPE_CONTAINER, but the public constructor always overwrites it
     * with its argument.
     */
    private int mContentsType = 0;
    /**
     * Default 0 matches neither class constant, so isObjectClassAudio returns false until
     * setContentsClass is called with 1.
     */
    private int mContentsClass = 0;

    private String mId = null;
    private String mParentId = null;
    private String mTitle = null;
    private String mArtist = null;
    private String mAlbum = null;
    private String mDate = null;
    private String mAlbumArtURI = null;
    private String mAlbumArtUriForList = null;

    private ArrayList<ContentsItemResData> mResData = null;

    public static final int CONTENTS_TYPE_CONTAINER = 0;
    public static final int CONTENTS_TYPE_ITEM = 1;

    public static final int CONTENTS_CLASS_AUDIO = 1;
    public static final int CONTENTS_CLASS_ALBUM = 3;

    private ContentsData() {}

    public ContentsData (int contentsType) {
        mContentsType = contentsType;
        mResData = new ArrayList<ContentsItemResData>();
    }

    public void addResData(ContentsItemResData resData) {
        mResData.add(resData);
    }

    public String getAlbum() {
        return mAlbum;
    }

    public String getAlbumArtURI() {
        return mAlbumArtURI;
    }

    public String getAlbumArtUriForList() {
        return mAlbumArtUriForList;
    }

    public String getArtist() {
        return mArtist;
    }

    public String getDate() {
        return mDate;
    }

    public String getId() {
        return mId;
    }

    /**
     * Only the empty case is guarded. On an empty list any position gives null; on a non-empty
     * list a position out of range throws IndexOutOfBoundsException from ArrayList.get.
     */
    public ContentsItemResData getOneResData(int position) {
        if (mResData.isEmpty() != true) {
            return mResData.get(position);
        } else {
            return null;
        }
    }

    public String getParentId() {
        return mParentId;
    }

    /**
     * Returns the field itself, so anything the caller adds or removes changes this object's
     * resources.
     */
    public ArrayList<ContentsItemResData> getResData() {
        return mResData;
    }

    public String getTitle() {
        return mTitle;
    }

    /**
     * Any type other than 0 counts as a non-container, not only CONTENTS_TYPE_ITEM.
     */
    public boolean isContainer() {
        if(mContentsType == CONTENTS_TYPE_CONTAINER) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Only class value 1 counts as audio; CONTENTS_CLASS_ALBUM (3) and any other value give false.
     */
    public boolean isObjectClassAudio() {
        if(mContentsClass == CONTENTS_CLASS_AUDIO) {
            return true;
        } else {
            return false;
        }
    }

    public void setAlbum(String argString) {
        mAlbum = argString;
    }

    public void setAlbumArtURI(String argString) {
        mAlbumArtURI = argString;
    }

    public void setAlbumArtUriForList(String argString) {
        mAlbumArtUriForList = argString;
    }

    public void setArtist(String argString) {
        mArtist = argString;
    }

    public void setContentsClass(int argInt) {
        mContentsClass = argInt;
    }

    public void setDate(String argString) {
        mDate = argString;
    }

    public void setId(String argString) {
        mId = argString;
    }

    public void setParentId(String argString) {
        mParentId = argString;
    }

    public void setTitle(String argString) {
        mTitle = argString;
    }

}
