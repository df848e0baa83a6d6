/*
 * Saves and loads app state as Java-serialized objects in the app's private files directory, one
 * fixed file name per kind of data, using the Context it wraps. Getters read the whole object back
 * and cast it to the expected type; they throw IOException when the file is missing or unreadable
 * and ClassNotFoundException when a stored class cannot be resolved, so callers must handle a run
 * with nothing saved yet. Setters go through writeToFile, which reports failures only by printing
 * a stack trace and never throws. Queue info is stored per queue id, and clearAll removes every
 * private file plus the playlist file.
 */
package R;

import android.content.Context;
import android.content.ContextWrapper;

import com.zennolor.avc.diga.musicstreaming.data.LauncherItem;
import com.zennolor.avc.diga.musicstreaming.player.LastDevice;
import com.zennolor.avc.diga.musicstreaming.queue.QueueInfo;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PersistentStore extends ContextWrapper {
    public PersistentStore(Context context) {
        super(context);
    }

    private Object readFromFile(String fileName) throws IOException, ClassNotFoundException {
        // openFileInput throws FileNotFoundException, an IOException, when nothing has been saved
        // under this name yet.
        FileInputStream fileInputStream = openFileInput(fileName);
        ObjectInputStream objectInputStream = new ObjectInputStream(fileInputStream);
        Object object = objectInputStream.readObject();
        objectInputStream.close();
        return object;
    }

    // Writes to a temporary file first and then renames it over the target file.
    private void writeToFile(String fileName, Object object) {
        ObjectOutputStream objectOutputStream = null;
        try {
            String tmpFileName = fileName + ".tmp";
            // Mode 0 is Context.MODE_PRIVATE, so the temp file is truncated and rewritten rather
            // than appended to.
            FileOutputStream fileOutputStream = openFileOutput(tmpFileName, 0);
            objectOutputStream = new ObjectOutputStream(fileOutputStream);
            objectOutputStream.writeObject(object);
            // Closing before the rename flushes every byte into the temp file, so the renamed file
            // holds the complete object.
            objectOutputStream.close();
            getFileStreamPath(tmpFileName).renameTo(getFileStreamPath(fileName));
        } catch (Exception e) {
            e.printStackTrace();
            // Closes the stream again when the failure happened before the close above.
            if (objectOutputStream != null) {
                try {
                    objectOutputStream.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
    }

    public void clearAll() {
        // Includes any leftover .tmp files from interrupted writes, since fileList reports every
        // private file.
        String[] files = fileList();
        int count = files.length;
        int i;
        for (i = 0; i < count; i++)
            deleteFile(files[i]);
        PlaylistUtil.deletePlaylistFile();
    }

    public Map<String, Integer> getSpeakerColorMap() throws IOException, ClassNotFoundException {
        return (Map<String, Integer>)readFromFile("AllPlaySpeakerColorMap");
    }

    public HashMap<String, String> getBluetoothIdsMap() throws IOException, ClassNotFoundException {
        return (HashMap<String, String>)readFromFile("BluetoothAllPlayIDsMap");
    }

    public ArrayList<LauncherItem> getCheckedServiceApps() throws IOException, ClassNotFoundException {
        return (ArrayList<LauncherItem>)readFromFile("CheckedServiceApp");
    }

    public LastDevice getLastDevice() throws IOException, ClassNotFoundException {
        return (LastDevice)readFromFile("LastDevice");
    }

    /**
     * The file name is the prefix plus the id, e.g. queue id 3 reads PlayMode3, which matches the
     * name setQueueInfo writes.
     */
    public QueueInfo getQueueInfo(int queueId) throws IOException, ClassNotFoundException {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("PlayMode");
        stringBuilder.append(queueId);
        return (QueueInfo)readFromFile(stringBuilder.toString());
    }

    public HashMap<String, Integer> getQueueMap() throws IOException, ClassNotFoundException {
        return (HashMap<String, Integer>)readFromFile("QueueMap");
    }

    public byte[] getUuid() throws IOException, ClassNotFoundException {
        return (byte[])readFromFile("Uuid");
    }

    public void setSpeakerColorMap(Map<String, Integer> map) {
        // A null map is skipped here, whereas the other setters pass null on, and
        // ObjectOutputStream stores it as a null reference that the matching getter later returns
        // as null.
        if (map != null)
            writeToFile("AllPlaySpeakerColorMap", map);
    }

    public void setBluetoothIdsMap(HashMap<String, String> map) {
        writeToFile("BluetoothAllPlayIDsMap", map);
    }

    public void setCheckedServiceApps(ArrayList<LauncherItem> list) {
        writeToFile("CheckedServiceApp", list);
    }

    public void setLastDevice(LastDevice lastDevice) {
        writeToFile("LastDevice", lastDevice);
    }

    /**
     * queueInfo must be non-null because its id is read to build the file name.
     */
    public void setQueueInfo(QueueInfo queueInfo) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("PlayMode");
        stringBuilder.append(queueInfo.getQueueId());
        writeToFile(stringBuilder.toString(), queueInfo);
    }

    public void setQueueMap(HashMap<String, Integer> map) {
        writeToFile("QueueMap", map);
    }

    public void setUuid(byte[] uuid) {
        writeToFile("Uuid", uuid);
    }
}
