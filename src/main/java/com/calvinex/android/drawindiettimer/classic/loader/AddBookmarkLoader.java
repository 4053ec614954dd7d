/*
 * Inserts one bookmark off the main thread and hands back the whole bookmark list.
 * loadInBackground stores the title and url with the current time through BookmarkTblDao and
 * closes its own helper. It then runs the list query of SelectBookmarkListLoader inline.
 */
package com.calvinex.android.drawindiettimer.classic.loader;

import android.content.AsyncTaskLoader;
import android.content.Context;

import com.calvinex.android.drawindiettimer.classic.database.BookmarkTblDao;
import com.calvinex.android.drawindiettimer.classic.database.MyDbHelper;
import com.calvinex.android.drawindiettimer.classic.dto.BookmarkDto;

import java.util.Date;
import java.util.List;

public class AddBookmarkLoader extends AsyncTaskLoader<List<BookmarkDto>> {

    public static final int LOADER_ID = 10;

    private String title;
    private String url;

    public AddBookmarkLoader(Context context, String title, String url) {
        super(context);
        this.title = title;
        this.url = url;
    }

    @Override
    public List<BookmarkDto> loadInBackground() {
        MyDbHelper helper = new MyDbHelper(this.getContext());
        BookmarkTblDao dao = new BookmarkTblDao(helper.getWritableDatabase());
        BookmarkDto dto = new BookmarkDto();
        dto.setTitle(title);
        dto.setUrl(url);
        Date date = new Date();
        dao.insert(dto, date);
        helper.close();
        // Called directly rather than through a LoaderManager, so the list query runs on this same
        // worker thread with a helper of its own.
        return new SelectBookmarkListLoader(getContext()).loadInBackground();
    }
}
