package com.zennolor.avc.diga.musicstreaming.controlpoint;

import java.util.Vector;

/***
 * アイコン情報リスト
 *
 */
public class IconList extends Vector<Icon> {

}
