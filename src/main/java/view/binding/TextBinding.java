/*
 * Binds a TextView to a LiveData<T> through Observer.onChanged, using a TextBindingListener to
 * turn each value into text and to handle taps. The container takes all clicks. In selection mode
 * a tap reports the stored item position to the position callback; otherwise it goes to
 * listener.onItemClick. The TextView starts invisible and is shown for non-null values unless
 * selection mode hides it. With hideInSelection, leaving selection mode shows it again once any
 * value has arrived.
 */
package view.binding;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.Observer;

/**
 * TextView とLiveData をバインディングするためのヘルパークラス。
 *
 * @param <T> バインド対象の型
 */
public final class TextBinding<T> implements Observer<T> {

    private final TextView                   textView;
    private final TextBindingListener<T>     listener;
    private       boolean                    selectionMode;
    private       int                        itemPosition;
    private final boolean                    hideInSelection;
    private final PositionClickListener      positionCallback;
    private       boolean                    hasValue;

    /**
     * コンストラクタ.
     */
    public TextBinding(ViewGroup container, TextView textView, TextBindingListener<T> listener) {
        this(container, textView, listener, false, null);
    }

    /**
     * 拡張コンストラクタ.
     *
     * @param container           コンテナView（TextViewの親ViewGroup）
     * @param textView            対象TextView
     * @param listener            T用の表示ロジック
     * @param hideInSelectionMode 選択モード時に非表示にするならtrue
     * @param positionCallback    選択モード時のクリック通知
     */
    public TextBinding(ViewGroup container,
                       TextView textView,
                       TextBindingListener<T> listener,
                       boolean hideInSelectionMode,
                       PositionClickListener positionCallback) {
        this.textView = textView;
        this.listener = listener;
        this.hideInSelection = hideInSelectionMode;
        this.positionCallback = positionCallback;

        container.setClickable(true);
        container.setFocusable(true);
        container.setVisibility(View.VISIBLE);
        // Hidden until the first non-null value arrives through onChanged.
        textView.setVisibility(View.INVISIBLE);

        container.setOnClickListener(v -> onContainerClick());
    }

    /**
     * コンテナクリックのハンドラ.
     */
    private void onContainerClick() {
        if (selectionMode) {
            // Null with the three-argument constructor, so selection-mode taps are then ignored.
            if (positionCallback != null) {
                positionCallback.onPositionClick(itemPosition);
            }
        } else {
            // Fires whether or not the TextView is visible, even before any value has arrived.
            listener.onItemClick();
        }
    }

    /**
     * 選択モードを設定する.
     *
     * @param selectionMode true：選択モード、false：非選択モード
     */
    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
        if (hideInSelection) {
            if (!selectionMode && hasValue) {
                textView.setVisibility(View.VISIBLE);
            } else {
                textView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * アイテム位置を設定する.
     *
     * @param itemPosition 位置
     */
    public void setItemPosition(int itemPosition) {
        this.itemPosition = itemPosition;
    }

    @Override
    public void onChanged(T value) {
        // Visibility is set before formatting, so a non-null value shows the view even when
        // formatText returns null and the previous text stays.
        textView.setVisibility((!selectionMode || !hideInSelection) && value != null
                ? View.VISIBLE
                : View.INVISIBLE);
        
        if (value != null) {
            // Stays true for the rest of the binding's life; setSelectionMode uses it to decide
            // whether to show the view again.
            hasValue = true;
            // リスナーが返す表示要素に沿ってTextViewを更新
            // null が返ってきた場合は更新しない
            CharSequence text = listener.formatText(value);
            if (text != null) {
                textView.setText(text);
            }
        }
    }
}
