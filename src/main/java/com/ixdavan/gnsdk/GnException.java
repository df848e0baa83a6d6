/*
 * Wraps a native exception through a raw pointer and ownership flag, and carries Java-side error
 * fields. The no-argument constructor allocates and owns a native object but leaves every field
 * null or zero. The six-argument constructor fills the fields and leaves the pointer at zero, so
 * delete frees nothing. getMessage reports the stored description.
 */
package com.ixdavan.gnsdk;

public class GnException extends Exception {
  private String errorDescription;
  private String errorAPI;
  private String errorModule;
  private long   errorCode;
  private long   sourceErrorCode;
  private String sourceErrorModule;

  /**
   * Address of the native object; zero means none or already released.
   */
  protected transient long swigCPtr;

  protected transient boolean swigCMemOwn;

  protected GnException(long cPtr, boolean cMemoryOwn)
  {
    swigCMemOwn = cMemoryOwn;
    swigCPtr    = cPtr;
  }

  protected static long getCPtr(GnException obj)
  {
    // A null wrapper maps to a zero pointer for the native layer.
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @Override
  protected void finalize()
  {
    delete();
  }

  public synchronized void delete()
  {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        // Ownership is cleared before the native free, so a repeated call cannot free twice.
        swigCMemOwn = false;
        gnsdk_javaJNI.delete_GnException(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public String errorAPI()
  {
      return errorAPI;
  }

  public long errorCode()
  {
      return errorCode;
  }

  public String errorDescription()
  {
      return errorDescription;
  }

  public String errorModule()
  {
    return errorModule;
  }

  public GnException()
  {
    this(gnsdk_javaJNI.new_GnException(), true);
  }

  @Override
  public String getMessage()
  {
    return errorDescription;
  }

  public long sourceErrorCode()
  {
      return sourceErrorCode;
  }

  public String sourceErrorModule()
  {
    return sourceErrorModule;
  }

  public GnException(long errorCode, String errorDescription, String errorAPI, String errorModule, long sourceErrorCode, String sourceErrorModule)
  {
      this.errorCode          = errorCode;
      this.errorDescription   = errorDescription;
      this.errorAPI           = errorAPI;
      this.errorModule        = errorModule;
      this.sourceErrorCode    = sourceErrorCode;
      this.sourceErrorModule  = sourceErrorModule;
  }
}
