package app.fragments;

import androidx.annotation.NonNull;

import com.zennolor.avc.diga.musicstreaming.data.LauncherItem;
import com.zennolor.avc.diga.musicstreaming.device.Device;

import app.adapter.SourceListAdapter;
import app.image.BrowserWorker;
import app.image.ContentItem;
import app.player.Selector;

import com.zennolor.avc.diga.musicstreaming.device.McuDevice;

/**
 * プレイヤーの動作を処理するインターフェース
 */
public interface PlayerActionListener {
    /**
     * プレイヤーが変更された場合
     *
     * @param newDeviceName 変更後のプレイヤーの名前
     */
    void onPlayerIdChanged(String newDeviceName);

    /**
     * プレイヤーが戻るボタンを要求する場合
     */
    void onBack();

    /**
     * ランチャーアイテムが選択された場合
     *
     * @param itemType    アイテムタイプ
     * @param curDevice   ランチャーアイテムを選択した機器
     * @param curSelector ランチャーサービス
     * @param item        選択されたアイテム
     * @param queueId     選択されたキューID
     */
    void onLauncherItemSelected(SourceListAdapter.ItemType itemType,
                                Device curDevice,
                                Selector curSelector,
                                LauncherItem item,
                                String queueId);

    /**
     * 新しい再生を開始する必要がある場合
     *
     * @param searchType 再生のきっかけになった操作
     * @param item       再生用のアイテム
     */
    void onPlayRequested(BrowserWorker.SearchType searchType, ContentItem item);

    /**
     * 機能しているデバイスの情報を更新する必要があるとき
     *
     * @param curDevice   機能しているデバイス
     * @param curSelector 機能しているセレクタ
     */
    void onDeviceUpdated(McuDevice curDevice, Selector curSelector);

    /**
     * デバイスに名前を付けるときに呼び出される
     *
     * @param device          名前を付ける対象
     * @param initialDeviceID 選択前に表示している機器のID
     */
    void onDeviceNamed(@NonNull Device device, @NonNull String initialDeviceID);

    /**
     * 指定されたアイテムが、このリスナーで再生を処理できる場合はtrue
     *
     * @param item 確認するアイテム
     * @return 処理できる場合はtrue、そうでなければfalse
     */
    boolean canHandle(ContentItem item);
}
