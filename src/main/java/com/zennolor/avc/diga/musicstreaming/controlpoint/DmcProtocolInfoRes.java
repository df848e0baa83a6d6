package com.zennolor.avc.diga.musicstreaming.controlpoint;

/**
 * Response holder for getMediaRendererProtocolInfo and actionGetProtocolInfo. The app reads none of
 * its values, so it has no members.
 */
public class DmcProtocolInfoRes {
}
