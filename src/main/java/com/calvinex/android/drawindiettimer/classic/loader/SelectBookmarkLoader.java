/*
 * Fetches one bookmark by its id off the main thread. It opens a helper, asks
 * BookmarkTblDao.select for that id, closes the helper and returns the DAO's result unchanged, so
 * a missing id yields whatever select gives for it.
 */
package com.calvinex.android.drawindiettimer.classic.loader;

import android.content.AsyncTaskLoader;
import android.content.Context;

import com.calvinex.android.drawindiettimer.classic.database.BookmarkTblDao;
import com.calvinex.android.drawindiettimer.classic.database.MyDbHelper;
import com.calvinex.android.drawindiettimer.classic.dto.BookmarkDto;

public class SelectBookmarkLoader extends AsyncTaskLoader<BookmarkDto> {

    public static final int LOADER_ID = 1;

    private long id;

    public SelectBookmarkLoader(Context context, long id) {
        super(context);
        this.id = id;
    }

    @Override
    public BookmarkDto loadInBackground() {
        MyDbHelper helper = new MyDbHelper(this.getContext());
        BookmarkTblDao dao = new BookmarkTblDao(helper.getWritableDatabase());
        BookmarkDto dto = dao.select(id);
        helper.close();
        return dto;
    }
}
