/*
 * Builds the Room database AppDatabase under the name videos and runs its OnDataBaseAction through
 * insert, getAll, update, delete and truncateData, checking the stored rows after each change.
 */
package com.ixdatix.tapspott.util.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.arch.persistence.room.Room;

import com.ixdatix.tapspott.model.Video;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppDatabaseTest {

    @Test
    public void storesListsUpdatesDeletesAndTruncatesVideos() {
        AppDatabase db = Room.databaseBuilder(RuntimeEnvironment.getApplication(), AppDatabase.class, "videos")
                .allowMainThreadQueries().build();
        OnDataBaseAction action = db.dataBaseAction();
        Video first = new Video();
        first.setVideoTapeId(1);
        first.setTitle("One");
        Video second = new Video();
        second.setVideoTapeId(2);
        second.setTitle("Two");
        action.insert(Arrays.asList(first, second));

        List<Video> all = action.getAll();
        assertEquals(2, all.size());
        // The order of getAll is not assumed, so the row is picked by its id.
        Video stored = all.get(0).getVideoTapeId() == 1 ? all.get(0) : all.get(1);
        stored.setTitle("Uno");
        action.update(stored);
        // The other row is picked by reference, as the one that is not stored.
        Video other = all.get(0) == stored ? all.get(1) : all.get(0);
        action.delete(other);

        all = action.getAll();
        assertEquals(1, all.size());
        assertEquals("Uno", all.get(0).getTitle());

        action.truncateData();
        assertTrue(action.getAll().isEmpty());
        db.close();
    }
}
