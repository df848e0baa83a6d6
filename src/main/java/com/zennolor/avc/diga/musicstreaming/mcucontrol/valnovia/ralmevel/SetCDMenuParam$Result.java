/*
 * Has no fields, so a reply decoded into it keeps no data.
 */
package com.zennolor.avc.diga.musicstreaming.mcucontrol.valnovia.ralmevel;

import androidx.annotation.Keep;

@Keep
public class SetCDMenuParam$Result {
}
