/*
 * Callback that receives the external id of the selected item.
 */
package app.fragments;

public interface SelectionListener {
    void onSelected(String externalId);
}
