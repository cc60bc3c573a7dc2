// Stand-in for the Naver Cafe SDK's data of one posting (com.naver.plug.moot.sos.entity.PostingStepData), written from
// its callers (the step workers, which see it as the photo, video and API step's data): the post (postNo 0: a new
// one), its photos and videos by id (the post's own parts, so that their uploads fill the post in), the key its videos
// upload under, and the flag the API step sets when it ends (isSucceeded reads it).
package com.naver.plug.moot.sos.entity;

import com.naver.plug.moot.model.Post.Post;

import java.util.LinkedHashMap;
import java.util.Map;

public class PostingStepData extends StepBaseData implements PhotoStepData, VideoStepData, ApiStepData {

    private final Post post;
    private final Map<String, Post.Content.Photo> photos = new LinkedHashMap<>();
    private final Map<String, Post.Content.Video> videos = new LinkedHashMap<>();
    private boolean succeeded;

    public PostingStepData(int stepIndex, Post post) {
        super(stepIndex);
        this.post = post;
        for (Post.Content content : post.contents) {
            if (content instanceof Post.Content.Photo) {
                photos.put("photo" + (photos.size() + 1), (Post.Content.Photo) content);
            } else if (content instanceof Post.Content.Video) {
                videos.put("video" + (videos.size() + 1), (Post.Content.Video) content);
            }
        }
    }

    @Override
    public Post getPost() {
        return post;
    }

    @Override
    public Map<String, Post.Content.Photo> getPhotos() {
        return photos;
    }

    @Override
    public Map<String, Post.Content.Video> getVideos() {
        return videos;
    }

    @Override
    public String getVideoKey() {
        return "lounge" + post.getLoungeNo() + "-posting" + getStepIndex();
    }

    public void setSucceeded(boolean succeeded) {
        this.succeeded = succeeded;
    }

    public boolean isSucceeded() {
        return succeeded;
    }
}
