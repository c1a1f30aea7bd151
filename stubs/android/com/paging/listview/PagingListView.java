// Stand-in for the paging list library, which no registry serves: a ListView that asks its
// listener for more items when its last row shows and more are expected.
package com.paging.listview;

import android.content.Context;
import android.widget.AbsListView;
import android.widget.ListView;

import java.util.List;

public class PagingListView extends ListView {

    public interface Pagingable {
        void onLoadMoreItems();
    }

    private boolean isLoading;
    private boolean hasMoreItems;
    private Pagingable pagingableListener;

    public PagingListView(Context context) {
        super(context);
        setOnScrollListener(new OnScrollListener() {
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            public void onScroll(AbsListView view, int first, int visible, int total) {
                if (!isLoading && hasMoreItems && first + visible >= total) {
                    isLoading = true;
                    pagingableListener.onLoadMoreItems();
                }
            }
        });
    }

    public void setPagingableListener(Pagingable pagingableListener) {
        this.pagingableListener = pagingableListener;
    }

    /** Takes a page that has arrived: its items, and whether another page follows. */
    @SuppressWarnings("unchecked")
    public void onFinishLoading(boolean hasMoreItems, List<?> newItems) {
        this.hasMoreItems = hasMoreItems;
        isLoading = false;
        ((PagingBaseAdapter<Object>) getAdapter()).addMoreItems((List<Object>) newItems);
    }
}
