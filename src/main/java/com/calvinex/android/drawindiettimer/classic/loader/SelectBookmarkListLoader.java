/*
 * Reads all bookmarks off the main thread, and seeds a default entry when the table is empty. When
 * selectList returns nothing, one bookmark built from string resources is inserted and the list is
 * read again. The add and delete loaders reuse this method to build their results.
 */
package com.calvinex.android.drawindiettimer.classic.loader;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.net.Uri;

import com.calvinex.android.drawindiettimer.classic.R;
import com.calvinex.android.drawindiettimer.classic.database.BookmarkTblDao;
import com.calvinex.android.drawindiettimer.classic.database.MyDbHelper;
import com.calvinex.android.drawindiettimer.classic.dto.BookmarkDto;

import java.util.Date;
import java.util.List;

public class SelectBookmarkListLoader extends AsyncTaskLoader<List<BookmarkDto>> {

    public static final int LOADER_ID = 2;

    public SelectBookmarkListLoader(Context context) {
        super(context);
    }

    @Override
    public List<BookmarkDto> loadInBackground() {
        MyDbHelper helper = new MyDbHelper(this.getContext());
        BookmarkTblDao dao = new BookmarkTblDao(helper.getWritableDatabase());

        List<BookmarkDto> list = dao.selectList();

        if (list.isEmpty()) {
            BookmarkDto dto = new BookmarkDto();
            dto.setTitle(getContext().getString(R.string.bookmark_title));
            // The url is the bookmark_url resource with search_text appended, passed through
            // Uri.parse and back to a string before it is stored.
            Uri uri = Uri.parse(getContext().getString(R.string.bookmark_url)
                    + getContext().getString(R.string.search_text));
            dto.setUrl(uri.toString());
            Date date = new Date();
            dao.insert(dto, date);
            list = dao.selectList();
        }

        helper.close();
        return list;
    }
}
