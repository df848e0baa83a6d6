/*
 * A single-method callback, so a lambda can implement it.
 */
package view.binding;

/**
 * 選択モード時のクリックを位置で受け取るリスナー.
 */
public interface PositionClickListener {

    void onPositionClick(int position);

}
