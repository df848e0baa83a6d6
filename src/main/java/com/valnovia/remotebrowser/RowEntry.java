/*
 * Wraps a native row record with a get_ and set_ pair for each field, where each accessor is a
 * single native call on swigCPtr. Strings and numbers pass by value, enum fields travel as their
 * int values, and nested records come back either as non-owning wrappers or as null. Constructors
 * that create a native row own it and free it on delete or finalize. Wrappers built from returned
 * addresses never free anything.
 */
package com.valnovia.remotebrowser;

public class RowEntry {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected RowEntry(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(RowEntry obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * Frees only when this wrapper owns the row. It clears the flag before the native delete and
   * zeroes the address, so repeated calls, including the one from finalize, do nothing more.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        RemoteBrowserWrapperJNI.delete_RowEntry(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * Returned as a long, which matches the parameter type of set_attrMask.
   */
  public long get_attrMask() {
    return RemoteBrowserWrapperJNI.RowEntry__attrMask_get(swigCPtr, this);
  }

  public String get_description() {
    return RemoteBrowserWrapperJNI.RowEntry__description_get(swigCPtr, this);
  }

  public String get_editData() {
    return RemoteBrowserWrapperJNI.RowEntry__editData_get(swigCPtr, this);
  }

  /**
   * A zero address means there is no enum data, so the method returns null. Otherwise the wrapper
   * is built with ownership false, so deleting it never frees the row's data.
   */
  public EditEnum get_editEnum() {
    long cPtr = RemoteBrowserWrapperJNI.RowEntry__editEnum_get(swigCPtr, this);
    return (cPtr == 0) ? null : new EditEnum(cPtr, false);
  }

  public EditSlider get_editSlider() {
    long cPtr = RemoteBrowserWrapperJNI.RowEntry__editSlider_get(swigCPtr, this);
    return (cPtr == 0) ? null : new EditSlider(cPtr, false);
  }

  public RowEditType get_editType() {
    // Throws IllegalArgumentException if the native int matches no RowEditType constant.
    return RowEditType.swigToEnum(RemoteBrowserWrapperJNI.RowEntry__editType_get(swigCPtr, this));
  }

  public ItemIcon get_itemIcon() {
    return ItemIcon.swigToEnum(RemoteBrowserWrapperJNI.RowEntry__itemIcon_get(swigCPtr, this));
  }

  public String get_longDescription() {
    return RemoteBrowserWrapperJNI.RowEntry__longDescription_get(swigCPtr, this);
  }

  public MediaData get_mediaData() {
    long cPtr = RemoteBrowserWrapperJNI.RowEntry__mediaData_get(swigCPtr, this);
    return (cPtr == 0) ? null : new MediaData(cPtr, false);
  }

  public String get_name() {
    return RemoteBrowserWrapperJNI.RowEntry__name_get(swigCPtr, this);
  }

  public void set_attrMask(long value) {
    RemoteBrowserWrapperJNI.RowEntry__attrMask_set(swigCPtr, this, value);
  }

  public void set_description(String value) {
    RemoteBrowserWrapperJNI.RowEntry__description_set(swigCPtr, this, value);
  }

  public void set_editData(String value) {
    RemoteBrowserWrapperJNI.RowEntry__editData_set(swigCPtr, this, value);
  }

  /**
   * A null value reaches native code as address zero. By contrast, set_editType and set_itemIcon
   * throw NullPointerException when given null.
   */
  public void set_editEnum(EditEnum value) {
    RemoteBrowserWrapperJNI.RowEntry__editEnum_set(swigCPtr, this, EditEnum.getCPtr(value), value);
  }

  public void set_editSlider(EditSlider value) {
    RemoteBrowserWrapperJNI.RowEntry__editSlider_set(swigCPtr, this, EditSlider.getCPtr(value), value);
  }

  public void set_editType(RowEditType value) {
    RemoteBrowserWrapperJNI.RowEntry__editType_set(swigCPtr, this, value.swigValue());
  }

  public void set_itemIcon(ItemIcon value) {
    RemoteBrowserWrapperJNI.RowEntry__itemIcon_set(swigCPtr, this, value.swigValue());
  }

  public void set_longDescription(String value) {
    RemoteBrowserWrapperJNI.RowEntry__longDescription_set(swigCPtr, this, value);
  }

  public void set_mediaData(MediaData value) {
    RemoteBrowserWrapperJNI.RowEntry__mediaData_set(swigCPtr, this, MediaData.getCPtr(value), value);
  }

  public void set_name(String value) {
    RemoteBrowserWrapperJNI.RowEntry__name_set(swigCPtr, this, value);
  }

  public RowEntry assign(RowEntry rhs) {
    // The result wraps the address returned by the native assign, without ownership, so deleting
    // it frees nothing.
    return new RowEntry(RemoteBrowserWrapperJNI.RowEntry_assign(swigCPtr, this, RowEntry.getCPtr(rhs), rhs), false);
  }

  public void clear() {
    RemoteBrowserWrapperJNI.RowEntry_clear(swigCPtr, this);
  }

  public RowEntry() {
    this(RemoteBrowserWrapperJNI.new_RowEntry__SWIG_0(), true);
  }

  public RowEntry(RowEntry arg0) {
    // Copy constructor: the native side builds a new row from arg0's address, and this wrapper
    // owns the new row.
    this(RemoteBrowserWrapperJNI.new_RowEntry__SWIG_1(RowEntry.getCPtr(arg0), arg0), true);
  }

}
