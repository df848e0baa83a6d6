/*
 * Stand-in, main scope, for the Java layer of the metadata SDK whose native library is
 * gnsdk_java_marshal.1.4.0: only the members that com/ixdavan/gnsdk calls. It keeps the native
 * pointer as the SDK's proxies do and has no behaviour.
 */
package com.ixdavan.gnsdk;

public interface IGnRadioIdEvents {
  void radioIdError(GnError arg0);

  void radioIdIdentifyingStatusEvent(GnRadioIdIdentifyingStatus status, IGnCancellable canceller);

  void radioIdMatchUpdate(GnRadioIdResultStatus status, GnResponseAlbums result);

  void statusEvent(GnStatus eventid, long currentbytes, long totalbytes, long percent, IGnCancellable canceller);
}
