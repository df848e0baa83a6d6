/*
 * Describes one discovered device by UDN, friendly name, integer address and a list of icons,
 * filled through the setters. Icons accumulate through addIcon and are read back by index.
 */
package com.zennolor.avc.diga.musicstreaming.controlpoint;

import android.text.TextUtils;

public class DeviceUpnp {
    private static final String TAG = "DeviceUpnp";
    int		ipAddr;
    String	uuid;
    String	friendlyName;
    IconList	iconList = new IconList();
    
    /***
     * アイコン追加処理
     */
    public	void	addIcon( Icon	anIcon ) {
        iconList.add( anIcon );
    	
    }

    /***
     * フレンドリー名取得処理
     */
    public	String	getFriendlyName() {
    	return	friendlyName;
    }
    public	int	getIpAddr() {
    	return	ipAddr;
    }
    /**
     * アイコン取得処理
     */
    public	Icon	getIcon(int	index) {
        // Vector.get throws ArrayIndexOutOfBoundsException for an index outside 0 to
        // getIconListSize() minus one.
        return	iconList.get(index);
    }
        
    /**
     * アイコンリストのサイズ取得処理
     */
    public	int	getIconListSize() {
        return	iconList.size();
    }
        
    /**
     * UDN取得処理
     */        
    public	String	getUDN() {
    	return	uuid;
    }
    public	void	setFriendlyName( String	aName ) {
        // Null or empty names are stored as "", so after any set getFriendlyName never returns
        // null; before the first set it returns null.
        friendlyName = TextUtils.isEmpty(aName) ? "" : aName;
    }
    public	void	setIpAddr(int ipaddr ) {
        ipAddr = ipaddr;
    }        
        
    /**
     * UDN設定処理
     */        
    public	void	setUDN(String  aUuid ) {
    	uuid =  aUuid;
    }
}
