/*
 * Holds one message board's posts keyed by post id and serves as the live data behind a
 * MessageBoardListAdapter. Incoming batches pass through handlePosts, which filters them against a
 * cut-off id (the lowest id kept), and then through applyPosts, which puts or removes each post,
 * raises MessageBoardPostsEvent and drives the adapter's hooks. Like state is kept in a separate
 * id list so it survives posts being replaced, and withLikeState stamps it onto each stored post.
 */
package com.drabevan.reactor.api.managers;

import android.util.SparseArray;

import com.drabevan.reactor.api.data.events.messageboard.MessageBoardClearedEvent;
import com.drabevan.reactor.api.data.events.messageboard.MessageBoardPostsEvent;
import com.drabevan.reactor.api.data.objects.messageboard.MessageBoardPost;
import com.drabevan.reactor.api.data.servicemessages.DeviceDiscussionMessageLike;
import com.drabevan.reactor.core.CoreModule;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Note: NOT THREADSAFE!
 */
public class PostArray extends SparseArray<MessageBoardPost> {

    private CoreModule coreModule = null;
    private DiscussionManager discussionManager = null;
    private MessageBoardListAdapter adapter = null;

    /**
     * Lowest non-deleted post id kept; null until a batch with a non-deleted post arrives and
     * again after clearPosts, and while null the next batch is applied whole.
     */
    private Integer cutOffId = null;
    /**
     * Ids this device has liked; they are recorded even for posts not yet loaded, so those posts
     * get the flag when they arrive.
     */
    private List<Integer> likedIds = new ArrayList<Integer>();

    private Integer messageBoardId;

    public PostArray (CoreModule coreModule, DiscussionManager discussionManager, Integer messageBoardId){
        this.coreModule = coreModule;
        this.discussionManager = discussionManager;
        this.messageBoardId = messageBoardId;
    }

    public Integer getCutOffId(){
        return this.cutOffId;
    }

    public MessageBoardListAdapter getMessageBoardAdapter(){ return this.adapter; }

    public void handlePosts(List<MessageBoardPost> posts, boolean removeOlderPosts){

        int trimItems = -1;

        if(cutOffId != null){
            // Room left below a fixed 100 posts, never negative. While there is room, the batch is
            // sorted newest first and handled as a removeOlderPosts batch, so every post is kept
            // and the cut-off moves to the batch's lowest id.
            trimItems = 100 - size();
            trimItems = Math.max(trimItems, 0);

            if(trimItems > 0 ){
                posts = sortNewestFirst(posts);
                removeOlderPosts = true;
            }

            List<MessageBoardPost> filteredPosts = new ArrayList<MessageBoardPost>();

            for(MessageBoardPost post : posts){
                // With no room and removeOlderPosts false, only posts at or above the cut-off and
                // deletions pass: with a cut-off of 50 and 100 posts held, a batch with ids 40 and
                // 60 keeps only 60.
                if(post.isDeleted() || removeOlderPosts || post.getMessageBoardPostId() >= cutOffId || trimItems > 0){

                    if(trimItems > 0){
                        trimItems --;
                    }

                    filteredPosts.add(post);
                }
            }

            if(removeOlderPosts){

                // The local shadows the field; a batch holding only deleted posts leaves the field
                // unchanged.
                Integer cutOffId = lowestPostId(filteredPosts);

                if(cutOffId == null){
                    cutOffId = this.cutOffId;
                }

                this.cutOffId = cutOffId;
            }

            posts = filteredPosts;
        } else {
            // First batch: everything is applied and its lowest non-deleted id becomes the
            // cut-off.
            this.cutOffId = lowestPostId(posts);
        }

        applyPosts(posts);
    }

    /**
     * Deleted posts are skipped, so a removal never sets the cut-off; an empty or all-deleted list
     * gives null.
     */
    private Integer lowestPostId (List<MessageBoardPost> posts){
        Integer cutOffId = null;
        for(MessageBoardPost post : posts){
            if(!post.isDeleted()) {
                if(cutOffId == null){
                    cutOffId = post.getMessageBoardPostId();
                } else {
                    if(cutOffId > post.getMessageBoardPostId()){
                        cutOffId = post.getMessageBoardPostId();
                    }
                }
            }
        }

        return cutOffId;
    }


    public void setAdapter(MessageBoardListAdapter adapter){
        // The adapter reads this array directly, so later changes show after notifyDataSetChanged
        // without copying.
        adapter.setDiscussionManager(this.discussionManager);
        adapter.setPosts(this);
        this.adapter = adapter;
    }

    public void clearPosts(){
        // The cleared event is raised before the data is emptied; liked ids are kept, and only
        // clearLikes removes them.
        MessageBoardClearedEvent messageBoardClearedEvent = new MessageBoardClearedEvent(messageBoardId);
        coreModule.raiseReactorEvent(messageBoardClearedEvent);

        clear();

        cutOffId = null;

        if(adapter != null){
            adapter.notifyDataSetChanged();
        }
    }

    public void clearAdapter(){
        adapter = null;
    }

    void applyPosts(List<MessageBoardPost> posts){

        if(posts.size() == 0){
            // Ignore any notifications that involve no posts.
            return;
        }

        // Snapshot of the values in key order, taken before any change and compared afterwards to
        // decide whether postsListChanged runs.
        List<MessageBoardPost> prePostList = copyValues(this.clone());

        if(adapter != null){
            adapter.preDataSetChange();
        }

        // Deleted posts are removed by id; others are stored as copies carrying the current like
        // state, replacing any post with the same id.
        for(MessageBoardPost post : posts) {
            if (post.isDeleted()) {
                remove(post.getMessageBoardPostId());
            } else {
                put(post.getMessageBoardPostId(), withLikeState(post));
            }
        }

        MessageBoardPostsEvent messageBoardPostsEvent = new MessageBoardPostsEvent(posts);
        coreModule.raiseReactorEvent(messageBoardPostsEvent);

        if(adapter != null){
            adapter.notifyDataSetChanged();
        }

        if(adapter != null){
            adapter.postDataSetChange();
        }

        // postsListChanged runs only when the values differ by List.equals after the update, and
        // only after notifyDataSetChanged and postDataSetChange.
        if(!prePostList.equals(copyValues(this))){

            if(adapter != null){
                adapter.postsListChanged();
            }

        }
    }

    public void updateSenderName(String userId, String senderName) {
        List<MessageBoardPost> newPosts = new ArrayList<>();
        // Only non-anonymous posts by this user get the new name; they go through applyPosts, so
        // events and adapter hooks fire as they do for any update.
        for (MessageBoardPost post : postsAsList()) {
            if (!post.isAnonymous() && userId.equals(post.getUserId())) {
                newPosts.add(new MessageBoardPost(post.getMessageBoardPostId(),
                        post.getMessageBoardId(),
                        post.getUserId(),
                        post.getSentTime(),
                        post.getText(),
                        senderName,
                        post.isAnonymous(),
                        post.isFromAdmin(),
                        post.isDeleted(),
                        post.isLiked(),
                        post.getTotalLikes()));
            }
        }
        if (newPosts.size() > 0) {
            applyPosts(newPosts);
        }
    }

    public MessageBoardPost updateMessageLikeCount(Integer messageId, Integer totalLikes){
        MessageBoardPost payload = null;

        // Replaces the stored post with a copy carrying the new total. Returns null when the id is
        // not held, and neither notifies the adapter nor raises an event.
        int idx = indexOfKey(messageId);
        if(idx >= 0){
            MessageBoardPost modPost = valueAt(idx);

            payload = new MessageBoardPost(
                    modPost.getMessageBoardPostId(),
                    modPost.getMessageBoardId(),
                    modPost.getUserId(),
                    modPost.getSentTime(),
                    modPost.getText(),
                    modPost.getSenderName(),
                    modPost.isAnonymous(),
                    modPost.isFromAdmin(),
                    modPost.isDeleted(),
                    modPost.isLiked(),
                    totalLikes);

            setValueAt(idx, payload);
        }

        return payload;
    }

    public List<MessageBoardPost> postsAsList () {
        List<MessageBoardPost> posts = new ArrayList<MessageBoardPost>();

        for(int i = 0; i < size(); i++){
            posts.add(valueAt(i));
        }

        return posts;
    }

    public void notifyCacheHydration(){
        if(adapter != null){
            adapter.notifyDataSetChanged();
        }
    }

    /***
     * Sort the newest posts to be first in the list.
     */
    List<MessageBoardPost> sortNewestFirst (List<MessageBoardPost> posts){

        // Sorts the given list in place by descending id and returns that same list.
        Collections.sort(posts, new Comparator<MessageBoardPost>() {
            @Override
            public int compare(MessageBoardPost post, MessageBoardPost t1) {

                if(post.getMessageBoardPostId().intValue() == t1.getMessageBoardPostId().intValue()){
                    return 0;
                } else if(post.getMessageBoardPostId() > t1.getMessageBoardPostId()){
                    return -1;
                } else {
                    return 1;
                }
            }
        });

        return posts;
    }

    public List<MessageBoardPost> handleLikes(List<DeviceDiscussionMessageLike> likes){

        List<MessageBoardPost> posts = new ArrayList<MessageBoardPost>();

        for(DeviceDiscussionMessageLike like : likes) {
            // Only a change of state acts: liking an id already liked, or unliking one not liked,
            // is skipped. Held posts that change are replaced with a copy carrying the new flag
            // and are returned; the adapter is notified even when nothing changed.
            MessageBoardPost currentPost = get(like.messageId);
            if(like.liked){
                if(!likedIds.contains(like.messageId)) {
                    likedIds.add(like.messageId);
                    if(currentPost != null) {
                        currentPost = new MessageBoardPost(currentPost.getMessageBoardPostId(),
                                currentPost.getMessageBoardId(),
                                currentPost.getUserId(),
                                currentPost.getSentTime(),
                                currentPost.getText(),
                                currentPost.getSenderName(),
                                currentPost.isAnonymous(),
                                currentPost.isFromAdmin(),
                                currentPost.isDeleted(),
                                true,
                                currentPost.getTotalLikes());

                        put(like.messageId, currentPost);
                        posts.add(currentPost);
                    }
                }
            } else {
                if(likedIds.contains(like.messageId)) {
                    likedIds.remove(like.messageId);
                    if(currentPost != null) {
                        currentPost = new MessageBoardPost(currentPost.getMessageBoardPostId(),
                                currentPost.getMessageBoardId(),
                                currentPost.getUserId(),
                                currentPost.getSentTime(),
                                currentPost.getText(),
                                currentPost.getSenderName(),
                                currentPost.isAnonymous(),
                                currentPost.isFromAdmin(),
                                currentPost.isDeleted(),
                                false,
                                currentPost.getTotalLikes());

                        put(like.messageId, currentPost);
                        posts.add(currentPost);
                    }
                }
            }
        }

        //Update the list.
        if(adapter != null){
            adapter.notifyDataSetChanged();
        }

        return posts;
    }

    MessageBoardPost withLikeState(MessageBoardPost post){

        // Every post stored by applyPosts passes through here, so the liked flag comes from
        // likedIds rather than from the incoming post.
        boolean liked = likedIds.contains(post.getMessageBoardPostId());

        return new MessageBoardPost(post.getMessageBoardPostId(),
                post.getMessageBoardId(),
                post.getUserId(),
                post.getSentTime(),
                post.getText(),
                post.getSenderName(),
                post.isAnonymous(),
                post.isFromAdmin(),
                post.isDeleted(),
                liked,
                post.getTotalLikes());

    }

    public void clearLikes(){
        likedIds.clear();
    }

    /**
     * Values are copied by reference in ascending key order.
     */
    ArrayList<MessageBoardPost> copyValues(SparseArray<MessageBoardPost> source){
        ArrayList<MessageBoardPost> copy = new ArrayList<MessageBoardPost>();

        for(int i=0; i < source.size(); i++){
            copy.add(source.valueAt(i));
        }

        return copy;
    }
}
