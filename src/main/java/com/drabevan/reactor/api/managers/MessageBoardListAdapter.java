/*
 * Abstract list adapter that shows one message board's posts from a SparseArray keyed by post id,
 * in ascending or descending id order. PostArray installs itself as the backing data through
 * setPosts and supplies the DiscussionManager used to page in more posts. Subclasses supply the
 * views and the three hooks that PostArray calls around each change to the data.
 */
package com.drabevan.reactor.api.managers;

import android.util.SparseArray;
import android.widget.BaseAdapter;

import com.drabevan.reactor.api.data.objects.messageboard.MessageBoardPost;
import com.drabevan.reactor.core.data.OnCompleteCallback;

public abstract class MessageBoardListAdapter extends BaseAdapter {

    public static enum SORT_MODE {
        ASC,
        DESC,
    }

    protected Integer messageBoardId;
    private DiscussionManager discussionManager = null;
    /**
     * Replaced by the owning PostArray; the empty default makes getCount return 0 before one is
     * set.
     */
    private SparseArray<MessageBoardPost> posts = new SparseArray<MessageBoardPost>();

    private SORT_MODE sortMode;

    public MessageBoardListAdapter(Integer messageBoardId, SORT_MODE sortMode){
        this.messageBoardId = messageBoardId;
        this.sortMode = sortMode;
    }

    public void setDiscussionManager(DiscussionManager discussionManager) {
        this.discussionManager = discussionManager;
    }

    public Integer getMessageBoardId() {
        return messageBoardId;
    }

    void setPosts(SparseArray<MessageBoardPost> posts){
        this.posts = posts;
    }

    protected abstract void preDataSetChange();

    protected abstract void postDataSetChange();

    protected abstract void postsListChanged();

    @Override
    public long getItemId(int position){
        // Every row reports -1 rather than a post id.
        return -1;
    }

    @Override
    public int getCount() {
        return posts.size();
    }

    @Override
    public MessageBoardPost getItem(int position) {
        position = sortedIndex(position);
        if(position < 0){
            return null;
        }
        return posts.valueAt(position);
    }

    /**
     * SparseArray keeps its keys ascending, so ASC uses the index as is and DESC mirrors it: with
     * 5 posts, position 0 maps to index 4 and position 4 maps to index 0.
     */
    private int sortedIndex(int position){
        switch (sortMode){
            case ASC:
                break;
            case DESC:
                position = posts.size() - 1 - position;
                break;
            default:
                position = -1;
                break;
        }
        return position;
    }

    public void fetchAdditionalPosts(OnCompleteCallback callback){
        discussionManager.fetchMorePosts(getMessageBoardId(), callback);
    }

    public int getItemPosition(int messageBoardPostId){
        int index = posts.indexOfKey(messageBoardPostId);
        // A negative indexOfKey result means the id is absent and is returned unchanged; a found
        // index goes through the same mapping as getItem, so the result is a list position.
        return index < 0 ? index : sortedIndex(index);
    }

    public MessageBoardPost getPostWithId(int messageBoardPostId){
        return posts.get(messageBoardPostId);
    }
}
