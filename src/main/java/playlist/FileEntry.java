/*
 * Holds a title and a path for one file, plus a list index and a selection flag that callers set
 * later; the class is Serializable.
 */
package playlist;

import android.content.Context;

import java.io.Serializable;

public class FileEntry implements Serializable{
    private String title;
    private String path;
    /**
     * -1 means no index has been set through setIndex yet.
     */
    private int index = -1;
    private boolean selected;


    public FileEntry(String tittle, String path){
        this.title = tittle;
        this.path = path;
    }
    /**
     * Returns null when context is null, otherwise the path of the app's internal files directory.
     */
    static public String getFilesPath(Context context){
        if (context == null) return null;
        return context.getFilesDir().getPath();
    }

    public String getTitle() {
        return title;
    }

    public String getPath2() {
        return path;
    }

    public int getIndex(){
        return index;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * An empty string counts as missing, the same as null.
     */
    public boolean hasNoTitle() {
        return title == null || title.isEmpty();
    }

    public boolean hasNoPath() {
        return path == null || path.isEmpty();
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setIndex(int index){
        this.index = index;
    }
}
