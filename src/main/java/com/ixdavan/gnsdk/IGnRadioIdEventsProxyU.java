/*
 * Adapts a Java IGnRadioIdEvents listener to the native radio event handler: super() creates and
 * connects the native object, and each overridden callback passes its arguments unchanged to the
 * held listener.
 */
package com.ixdavan.gnsdk;

class IGnRadioIdEventsProxyU 
	extends IGnRadioIdEventsProxyL
{
	/**
	 * May be null, and then every callback here returns without doing anything.
	 */
	private IGnRadioIdEvents interfaceReference;

	IGnRadioIdEventsProxyU(IGnRadioIdEvents interfaceReference) {
		super();
		this.interfaceReference = interfaceReference;
	}

    public void radioIdError(GnError arg0)
    {
       if(interfaceReference != null)
       {
         interfaceReference.radioIdError(arg0);
       }
    }
    public void radioIdIdentifyingStatusEvent(GnRadioIdIdentifyingStatus status, IGnCancellable canceller)
    {
       if(interfaceReference != null)
       {
         interfaceReference.radioIdIdentifyingStatusEvent(status, canceller);
       }
    }
    public void radioIdMatchUpdate(GnRadioIdResultStatus status, GnResponseAlbums result)
    {
       if(interfaceReference != null)
       {
         interfaceReference.radioIdMatchUpdate(status, result);
       }
    }
   /**
    * Also overrides the inherited status callback, so progress events reach the same listener.
    */
   public void statusEvent(GnStatus eventid, long currentbytes, long totalbytes, long percent, IGnCancellable canceller) 
   {
      if(interfaceReference != null)
      {
        if (interfaceReference != null) 
        {
          interfaceReference.statusEvent(eventid, currentbytes, totalbytes, percent, canceller);
        }  
      }
    }

}
