package com.zennolor.avc.diga.musicstreaming.controlpoint;

import java.util.Vector;

/***
 * デバイス情報リスト
 *
 */
public class	DeviceUpnpList	extends Vector<DeviceUpnp> {
}
