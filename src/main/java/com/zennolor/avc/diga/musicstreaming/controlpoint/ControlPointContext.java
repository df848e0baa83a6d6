/*
 * Carries a native context handle and the chosen renderer and server UUIDs for native
 * control-point calls. Its constructor is package-private, and finalize passes the object to
 * ControlPoint_Wrapper.releaseContext when it is collected.
 */
package com.zennolor.avc.diga.musicstreaming.controlpoint;

public class ControlPointContext {

	// Native Context
	public long mNativeContext = 0;

	private String mRendererUuid = null;
	private String mServerUuid = null;
	
	ControlPointContext() {
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		ControlPoint_Wrapper.releaseContext(this);
	}
	
	public synchronized String getRendererUuid() {
		return mRendererUuid;
	}
	public synchronized String getServerUuid() {
		return mServerUuid;
	}
	public synchronized void setRendererUuid(String rendererUuid) {
		this.mRendererUuid = rendererUuid;
	}
	public synchronized void setServerUuid(String serverUuid) {
		this.mServerUuid = serverUuid;
	}

}
