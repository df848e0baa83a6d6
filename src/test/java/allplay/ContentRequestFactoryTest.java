/*
 * Builds an entry through the factory, adds a genre, writes the entry to a Parcel and reads it
 * back through BrowseItem.CREATOR, then checks that all four fields come through.
 */
package allplay;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.browser.BrowseItem;

/**
 * A zone's playlist is loaded with entries built by ContentRequestFactory (title, URL, duration);
 * an entry keeps them, also across a Parcel as the app hands tracks between components.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // PmsApplication is not in the build yet
public class ContentRequestFactoryTest {
    @Test
    public void entryKeepsTitleUriAndDurationAcrossParcel() {
        ContentRequest entry = ContentRequestFactory.create("Track 1", "http://127.0.0.1:8080/t1.flac")
                .setDuration(215000);
        entry.setGenre("Jazz");

        Parcel parcel = Parcel.obtain();
        entry.writeToParcel(parcel, 0);
        // Rewinds the parcel; reading from the write position would find no data.
        parcel.setDataPosition(0);
        // The entry is read back through BrowseItem's creator, so what writeToParcel writes must
        // match the layout that creator reads.
        ContentRequest copy = BrowseItem.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        assertEquals("Track 1", copy.getTitle());
        assertEquals("http://127.0.0.1:8080/t1.flac", copy.getUri());
        assertEquals(215000, copy.getDuration());
        assertEquals("Jazz", copy.getGenre());
    }
}
