package view.binding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * TextView とLiveData をバインディングするためのリスナー。
 *
 * @param <T> バインド対象の型
 */
public interface TextBindingListener<T> {

    /**
     * TextBinding calls this only with non-null values. Returning null keeps the current text.
     */
    @Nullable CharSequence formatText(@NonNull T value);

    void onItemClick();

}
