/*
 * Removes bookmarks off the main thread and returns the list that remains. The delete is keyed on
 * the url through deleteByUrl, and the list is then read through SelectBookmarkListLoader on the
 * same worker thread.
 */
package com.calvinex.android.drawindiettimer.classic.loader;

import android.content.AsyncTaskLoader;
import android.content.Context;

import com.calvinex.android.drawindiettimer.classic.database.BookmarkTblDao;
import com.calvinex.android.drawindiettimer.classic.database.MyDbHelper;
import com.calvinex.android.drawindiettimer.classic.dto.BookmarkDto;

import java.util.List;

public class DeleteBookmarkLoader extends AsyncTaskLoader<List<BookmarkDto>> {

    public static final int LOADER_ID = 30;

    private String title;
    private String url;

    public DeleteBookmarkLoader(Context context, String title, String url) {
        super(context);
        this.title = title;
        this.url = url;
    }

    @Override
    public List<BookmarkDto> loadInBackground() {
        MyDbHelper helper = new MyDbHelper(this.getContext());
        BookmarkTblDao dao = new BookmarkTblDao(helper.getWritableDatabase());
        dao.deleteByUrl(url);
        helper.close();
        // Deleting the last bookmark empties the table, so this query inserts the default entry
        // again and the caller gets a list holding it.
        return new SelectBookmarkListLoader(getContext()).loadInBackground();
    }

}
