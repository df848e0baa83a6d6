/*
 * Binds a CheckBox to a LiveData<Boolean> through Observer.onChanged and routes all taps through
 * the container. The box itself is made non-clickable and stays invisible until a non-null value
 * arrives. Outside selection mode, a tap toggles the box and reports the new state to the
 * listener. In selection mode, the tap instead goes to the position callback with the position
 * last set by setItemPosition. With hideInSelection, selection mode hides the box, and leaving it
 * shows the box again once any value has arrived.
 */
package view.binding;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.lifecycle.Observer;

/**
 * CheckBox をLiveData とバインディングする.
 */
public final class CheckBoxBinding implements Observer<Boolean> {

    private final CheckBox           checkBox;
    private final CheckedChangeListener<Boolean>         callback;
    private       boolean            selectionMode; //選択モード
    private       int                itemPosition;//アイテム位置
    private final boolean            hideInSelection;
    private final PositionClickListener positionCallback;
    /**
     * Becomes true on the first non-null value and is never reset. After a later null hides the
     * box, leaving selection mode still shows it.
     */
    private       boolean            hasValue;

    /**
     * コンストラクタ.
     *
     * @param container コンテナView(CheckBoxの親ViewGroup)
     * @param checkbox  アクセス対象の CheckBox を指定.
     * @param listener  CheckBox の状態変更を受け取る CheckedChangeListener を指定.
     */
    public CheckBoxBinding(ViewGroup container, CheckBox checkbox, CheckedChangeListener<Boolean> listener) {
        this(container, checkbox, listener, false, null);
    }

    /**
     * 拡張コンストラクタ.
     * <p>
     * 選択モード中に自身のCheckBoxを非表示にしたい場合は
     * hideInSelectionMode=true を指定する.
     *
     * @param container            コンテナView(CheckBoxの親ViewGroup)
     * @param checkbox             対象チェックボックス
     * @param listener             状態変更通知
     * @param hideInSelectionMode  選択モード時に非表示にするならtrue
     * @param positionCallback     選択モード時のクリック通知
     */
    public CheckBoxBinding(ViewGroup container,
            CheckBox checkbox,
            CheckedChangeListener<Boolean> listener,
            boolean hideInSelectionMode,
            PositionClickListener positionCallback) {
        this.checkBox = checkbox;
        this.callback = listener;
        this.hideInSelection = hideInSelectionMode;
        this.positionCallback = positionCallback;

        container.setVisibility(View.VISIBLE);
        // Not clickable or focusable, so every tap reaches only the container listener set below.
        checkbox.setVisibility(View.INVISIBLE);
        checkbox.setClickable(false);
        checkbox.setFocusable(false);

        container.setEnabled(true);
        container.setClickable(true);
        container.setFocusable(true);
        container.setOnClickListener(v -> onContainerClick());
    }

    /**
     * 選択モードか否か設定する。
     *
     * @param selectionMode true：選択モード、false：非選択モード
     */
    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
        // hideInSelection のときは選択モード中は非表示、
        // 非選択時は値が入っていれば表示する。
        if (hideInSelection) {
            if (!selectionMode && hasValue) {
                checkBox.setVisibility(View.VISIBLE);
            } else {
                checkBox.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * アイテム位置を設定する.
     *
     * @param  itemPosition アイテム位置
     */
    public void setItemPosition(int itemPosition) {
        // The click handler reports whatever value was stored last; the position starts at 0.
        this.itemPosition = itemPosition;
    }

    /**
     * クリックを受け取るハンドラ.
     */
    private void onContainerClick() {
        if (selectionMode) {
            // 選択モード
            if (positionCallback != null) {
                positionCallback.onPositionClick(itemPosition);
            }
        } else {
            // 非選択モード
            if (checkBox.getVisibility() == View.VISIBLE) {
                // Only a visible box toggles, so taps before the first value or while hidden do
                // nothing. The listener then receives the state after the toggle.
                checkBox.toggle();
                callback.onCheckedChanged(checkBox.isChecked());
            }
        }
    }

    @Override
    public void onChanged(Boolean value) {
        // value が null の場合には非表示
        checkBox.setVisibility((!selectionMode || !hideInSelection) && value != null
                ? View.VISIBLE
                : View.INVISIBLE);

        if (value != null) {
            hasValue = true;
            // setChecked does not reach the listener, which is called only from the click handler,
            // so LiveData updates are not echoed back to it.
            checkBox.setChecked(value);
        }
    }
}
