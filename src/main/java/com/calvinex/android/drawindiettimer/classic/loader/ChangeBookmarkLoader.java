/*
 * Updates the bookmark with the given id off the main thread and returns the row the DAO reports
 * after the change. The new title, url and the current time go to BookmarkTblDao.update on a
 * writable database.
 */
package com.calvinex.android.drawindiettimer.classic.loader;

import android.content.AsyncTaskLoader;
import android.content.Context;

import com.calvinex.android.drawindiettimer.classic.database.BookmarkTblDao;
import com.calvinex.android.drawindiettimer.classic.database.MyDbHelper;
import com.calvinex.android.drawindiettimer.classic.dto.BookmarkDto;

import java.util.Date;

public class ChangeBookmarkLoader extends AsyncTaskLoader<BookmarkDto> {

    public static final int LOADER_ID = 20;

    private long id;
    private String title;
    private String url;

    public ChangeBookmarkLoader(Context context, long id, String title, String url) {
        super(context);
        this.id = id;
        this.title = title;
        this.url = url;
    }

    @Override
    public BookmarkDto loadInBackground() {
        MyDbHelper helper = new MyDbHelper(this.getContext());
        BookmarkTblDao dao = new BookmarkTblDao(helper.getWritableDatabase());
        BookmarkDto dto = new BookmarkDto();
        dto.setTitle(title);
        dto.setUrl(url);
        Date date = new Date();
        // The DAO's return value is handed back unchanged, so whatever update yields for an id
        // with no matching row reaches the caller as is.
        BookmarkDto resultDto = dao.update(id, dto, date);
        helper.close();
        return resultDto;
    }
}
