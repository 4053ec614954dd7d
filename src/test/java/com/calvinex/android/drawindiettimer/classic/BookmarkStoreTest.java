/*
 * Runs the bookmark loaders synchronously through loadInBackground against the app's database and
 * checks what they return after each change. Both tests begin from an empty table, which the first
 * list query fills with one default row built from two string resources.
 */
package com.calvinex.android.drawindiettimer.classic;

import android.content.Context;

import com.calvinex.android.drawindiettimer.classic.dto.BookmarkDto;
import com.calvinex.android.drawindiettimer.classic.loader.AddBookmarkLoader;
import com.calvinex.android.drawindiettimer.classic.loader.ChangeBookmarkLoader;
import com.calvinex.android.drawindiettimer.classic.loader.DeleteBookmarkLoader;
import com.calvinex.android.drawindiettimer.classic.loader.SelectBookmarkListLoader;
import com.calvinex.android.drawindiettimer.classic.loader.SelectBookmarkLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class BookmarkStoreTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Joins the two resources the way the seeded default row is expected to.
     */
    private String defaultUrl() {
        return context.getString(R.string.bookmark_url) + context.getString(R.string.search_text);
    }

    @Test
    public void emptyStoreIsSeededThenRowsAreAddedChangedSelectedAndDeleted() {
        // Listing an empty table first inserts the single default row, so the size is 1 rather
        // than 0.
        List<BookmarkDto> seeded = new SelectBookmarkListLoader(context).loadInBackground();
        assertEquals(1, seeded.size());
        assertEquals("Draw-in videos", seeded.get(0).getTitle());
        assertEquals(defaultUrl(), seeded.get(0).getUrl());

        List<BookmarkDto> added = new AddBookmarkLoader(context, "Stretch", "https://example.org/stretch")
                .loadInBackground();
        // Add returns the whole list, newest first: the seeded row plus the new one, with the new
        // one at index 0.
        assertEquals(2, added.size());
        BookmarkDto newest = added.get(0);
        assertEquals("Stretch", newest.getTitle());

        // Change returns the updated row; its update time must be the one later read back by id.
        BookmarkDto changed = new ChangeBookmarkLoader(context, newest.getId(), "Yoga", "https://example.org/yoga")
                .loadInBackground();
        BookmarkDto selected = new SelectBookmarkLoader(context, newest.getId()).loadInBackground();
        assertEquals("Yoga", selected.getTitle());
        assertEquals("https://example.org/yoga", selected.getUrl());
        assertEquals(changed.getUpdTime(), selected.getUpdTime());

        // Delete matches by title and url and returns what is left, here only the seeded row.
        List<BookmarkDto> left = new DeleteBookmarkLoader(context, "Yoga", "https://example.org/yoga")
                .loadInBackground();
        assertEquals(1, left.size());
        assertEquals(defaultUrl(), left.get(0).getUrl());
    }

    @Test
    public void missingRowsGiveNullAndDeletingTheLastSeedsTheDefaultAgain() {
        long seededId = new SelectBookmarkListLoader(context).loadInBackground().get(0).getId();
        // Only the seeded row exists, so seededId + 1 names no row and both loaders return null.
        assertNull(new ChangeBookmarkLoader(context, seededId + 1, "None", "https://example.org/none")
                .loadInBackground());
        assertNull(new SelectBookmarkLoader(context, seededId + 1).loadInBackground());

        // Deleting the only row by url with a null title empties the table, so the list is
        // reseeded with a new id.
        List<BookmarkDto> reseeded = new DeleteBookmarkLoader(context, null, defaultUrl()).loadInBackground();
        assertEquals(1, reseeded.size());
        assertNotEquals(seededId, reseeded.get(0).getId());
        assertEquals("Draw-in videos", reseeded.get(0).getTitle());
    }
}
