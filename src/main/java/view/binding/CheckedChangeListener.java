/*
 * Single-method and generic, so a lambda can take a changed value of any type.
 */
package view.binding;

/**
 * CheckBox の状態変更を受け取るリスナー.
 *
 * @param <T> 状態の型
 */
public interface CheckedChangeListener<T> {

    void onCheckedChanged(T value);

}
