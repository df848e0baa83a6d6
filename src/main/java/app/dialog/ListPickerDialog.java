/*
 * Shows a list of strings, optionally filtered through a search box, and reports the tapped item
 * to an ItemSelectListener. Factory.newInstance stores the items, a title resource id and the
 * search flag. onCreate reads them and builds the ArrayAdapter, which has to exist before
 * onCreateDialog binds it. onCreateDialog builds the AlertDialog and waits for the first layout
 * pass of its content before binding the list and the search view. onAttach picks the listener and
 * onDetach clears it.
 */
package app.dialog;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.SearchView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.zennolor.musiccontrol.R;

public final class ListPickerDialog extends DialogFragment {
    public static final Factory factory = new Factory(null);

    /**
     * Created in onCreate from the Items argument and shared by the list and the search filter.
     */
    private ArrayAdapter<String> adapter;
    private ItemSelectListener listener;
    /**
     * A string resource id, not text, passed straight to setTitle. getInt gives 0 when the Title
     * key is absent.
     */
    private int title;
    private boolean showSearchView;

    private static final void onNegativeClick(ListPickerDialog listPickerDialog, DialogInterface dialogInterface, int i) {
        Intrinsics.checkNotNullParameter(listPickerDialog, "this$0");
        listPickerDialog.dismiss();
    }

    /**
     * These static accessors let the layout listener and its nested callbacks read the private
     * fields.
     */
    public static final ArrayAdapter getAdapter(ListPickerDialog listPickerDialog) {
        return listPickerDialog.adapter;
    }

    public static final ItemSelectListener getListener(ListPickerDialog listPickerDialog) {
        return listPickerDialog.listener;
    }

    public static final boolean getShowSearchView(ListPickerDialog listPickerDialog) {
        return listPickerDialog.showSearchView;
    }

    @Override
    public void onAttach(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        super.onAttach(context);
        Fragment targetFragment = getTargetFragment();
        Fragment parentFragment = getParentFragment();
        ItemSelectListener itemSelectListener = null;
        // The target fragment is tried first, then the parent fragment, then the hosting context.
        // The listener stays null if none of them implements ItemSelectListener.
        if (targetFragment instanceof ItemSelectListener) {
            itemSelectListener = (ItemSelectListener) targetFragment;
        } else if (parentFragment instanceof ItemSelectListener) {
            itemSelectListener = (ItemSelectListener) parentFragment;
        } else if (context instanceof ItemSelectListener) {
            itemSelectListener = (ItemSelectListener) context;
        }
        listener = itemSelectListener;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Bundle arguments = getArguments();
        if (arguments != null) {
            String[] stringArray = arguments.getStringArray("Items");
            // Missing items give an empty list rather than a failure, while a missing arguments
            // bundle throws below.
            String[] items = stringArray == null ? new String[0] : stringArray;
            title = arguments.getInt("Title");
            showSearchView = arguments.getBoolean("ShowSearchView");
            // ArrayAdapter is given only a layout id here, so search_list_item has to be a
            // TextView for rows to be filled.
            adapter = new ArrayAdapter<>(requireContext(), R.layout.search_list_item, items);
            return;
        }
        throw new IllegalArgumentException("Required value was null.");
    }

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        Dialog dialog;
        Context context = getContext();
        if (context != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            // A cancel closes the dialog without calling the listener.
            builder.setCancelable(true);
            builder.setTitle(title);
            builder.setView(R.layout.dialog_list_picker);
            builder.setNegativeButton((int) R.string.close,
                    (dialogInterface, i) -> onNegativeClick(this, dialogInterface, i));
            AlertDialog create = builder.create();
            View findViewById = create.findViewById(android.R.id.content);
            if (findViewById != null) {
                ViewTreeObserver viewTreeObserver = findViewById.getViewTreeObserver();
                if (viewTreeObserver != null) {
                    // The list and search view only exist once the dialog content has been laid out.
                    viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        // Reports the clicked position, its string (an empty string in place of a
                        // null item) and the fragment tag, which may be null. After filtering, the
                        // position and the item refer to the filtered list, not the original
                        // array. The dialog closes whether or not a listener exists.
                        private void onItemClick(ListPickerDialog listPickerDialog, AdapterView<?> adapterView, View view, int i, long j) {
                            Intrinsics.checkNotNullParameter(listPickerDialog, "this$0");
                            ItemSelectListener listener = ListPickerDialog.getListener(listPickerDialog);
                            if (listener != null) {
                                ArrayAdapter adapter = ListPickerDialog.getAdapter(listPickerDialog);
                                if (adapter == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("adapter");
                                    adapter = null;
                                }
                                String item = (String) adapter.getItem(i);
                                listener.onItemSelected(i, item == null ? "" : item, listPickerDialog.getTag());
                            }
                            listPickerDialog.dismiss();
                        }

                        @Override
                        public void onGlobalLayout() {
                            // Removed at once, so the binding below runs on the first layout only
                            // and not on every later one.
                            findViewById.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            SearchView searchView = (SearchView) create.findViewById(R.id.search_view);
                            // If the search view or the list is missing, nothing is bound and taps
                            // do nothing.
                            if (searchView == null) {
                                return;
                            }
                            ListView listView = (ListView) create.findViewById(R.id.list);
                            if (listView == null) {
                                return;
                            }
                            ArrayAdapter adapter = ListPickerDialog.getAdapter(ListPickerDialog.this);
                            if (adapter == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("adapter");
                                adapter = null;
                            }
                            listView.setAdapter(adapter);
                            listView.setOnItemClickListener((adapterView, view, i, j) ->
                                    onItemClick(ListPickerDialog.this, adapterView, view, i, j));
                            // With search on, each text change filters the adapter. Otherwise the
                            // search view is hidden; 8 is View.GONE.
                            if (ListPickerDialog.getShowSearchView(ListPickerDialog.this)) {
                                searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                                    @Override
                                    public boolean onQueryTextSubmit(String str) {
                                        // Returning false leaves submission to the SearchView's
                                        // own handling.
                                        return false;
                                    }

                                    @Override
                                    public boolean onQueryTextChange(String str) {
                                        ArrayAdapter adapter = ListPickerDialog.getAdapter(ListPickerDialog.this);
                                        if (adapter == null) {
                                            Intrinsics.throwUninitializedPropertyAccessException("adapter");
                                            adapter = null;
                                        }
                                        // Filtering runs asynchronously and refreshes the list
                                        // when done. An empty query brings back all items.
                                        adapter.getFilter().filter(str);
                                        return false;
                                    }
                                });
                            } else {
                                searchView.setVisibility(8);
                            }
                        }
                    });
                }
            }
            Intrinsics.checkNotNullExpressionValue(create, "dialogBuilder.create().a\u2026\n            })\n        }");
            dialog = create;
        } else {
            throw new IllegalStateException();
        }
        return dialog;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Once cleared, selections no longer reach the detached host.
        listener = null;
    }

    public interface ItemSelectListener {
        void onItemSelected(int i, String str, String str2);
    }

    public static final class Factory {
        public Factory(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        /**
         * Only the arguments are set here. The fragment's cancelable flag keeps its default.
         */
        public final ListPickerDialog newInstance(String[] items, int title, boolean showSearchView) {
            Intrinsics.checkNotNullParameter(items, "items");
            Bundle bundle = new Bundle();
            ListPickerDialog listPickerDialog = new ListPickerDialog();
            bundle.putStringArray("Items", items);
            bundle.putInt("Title", title);
            bundle.putBoolean("ShowSearchView", showSearchView);
            listPickerDialog.setArguments(bundle);
            return listPickerDialog;
        }

        private Factory() {
        }
    }
}
