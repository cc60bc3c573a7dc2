// Stand-in for the Naver Cafe SDK's lounge post (com.naver.plug.moot.model.Post.Post), written from its callers (the
// lounge lists, the article detail and the posting steps). Here a post is a cafe article seen on a board (CafeData);
// its content is its parts in order: text, photos (also GIFs and memes), videos, polls and link snippets; a part of
// another kind (a plain Content) is one the screens cannot show. A new photo or video names its file until the
// posting steps upload it and give it its address.
package com.naver.plug.moot.model.Post;

import com.naver.plug.moot.model.comment.PhotoMetadata;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class Post {

    /** What the player who reads the post did with it. */
    public static class Viewer {
        public enum EMOTION {
            LIKE, NONE
        }

        private final EMOTION emotion;

        public Viewer(EMOTION emotion) {
            this.emotion = emotion;
        }

        public EMOTION getEmotion() {
            return emotion;
        }
    }

    /** A part of a post. */
    public static class Content {

        public static class Text extends Content {
            public final String text;

            public Text(String text) {
                this.text = text;
            }
        }

        /** A photo or video: new ones name their file until the posting steps give them their address. */
        public abstract static class Media extends Content {
            private final boolean isNew;
            private String imageUrl;
            private PhotoMetadata metadata;

            Media(String imageUrl, boolean isNew) {
                this.imageUrl = imageUrl;
                this.isNew = isNew;
            }

            public boolean isNew() {
                return isNew;
            }

            public String getImageUrl() {
                return imageUrl;
            }

            public void setImageUrl(String imageUrl) {
                this.imageUrl = imageUrl;
            }

            public PhotoMetadata getMetadata() {
                return metadata;
            }

            public void setMetadata(PhotoMetadata metadata) {
                this.metadata = metadata;
            }
        }

        public static class Photo extends Media {
            public enum Kind {
                PHOTO, GIPHY, MEME
            }

            public final Kind kind;

            public Photo(Kind kind, String imageUrl, boolean isNew) {
                super(imageUrl, isNew);
                this.kind = kind;
            }

            @Override
            Content copy() {
                Photo photo = new Photo(kind, getImageUrl(), isNew());
                photo.setMetadata(getMetadata());
                return photo;
            }
        }

        public static class Video extends Media {
            private String videoId;

            public Video(String imageUrl, String videoId, boolean isNew) {
                super(imageUrl, isNew);
                this.videoId = videoId;
            }

            public String getVideoId() {
                return videoId;
            }

            public void setVideoId(String videoId) {
                this.videoId = videoId;
            }

            @Override
            Content copy() {
                Video video = new Video(getImageUrl(), videoId, isNew());
                video.setMetadata(getMetadata());
                return video;
            }
        }

        /** A poll; the player's own votes are myVotes (subject numbers). */
        public static class Poll extends Content {
            public static class Subject {
                private final long subjectNo;
                public final String text;
                private int voteCount;

                public Subject(long subjectNo, String text) {
                    this.subjectNo = subjectNo;
                    this.text = text;
                }

                public long getSubjectNo() {
                    return subjectNo;
                }

                public int getVoteCount() {
                    return voteCount;
                }

                public void setVoteCount(int voteCount) {
                    this.voteCount = voteCount;
                }
            }

            public final String question;
            public final List<Subject> subjects = new ArrayList<>();
            public final Set<Long> myVotes = new LinkedHashSet<>();

            public Poll(String question) {
                this.question = question;
            }

            public void toggleMyVote(long subjectNo) {
                if (!myVotes.remove(subjectNo)) {
                    myVotes.add(subjectNo);
                }
            }

            @Override
            Content copy() {
                Poll poll = new Poll(question);
                for (Subject subject : subjects) {
                    Subject copy = new Subject(subject.subjectNo, subject.text);
                    copy.voteCount = subject.voteCount;
                    poll.subjects.add(copy);
                }
                poll.myVotes.addAll(myVotes);
                return poll;
            }
        }

        /** A link shown as a small preview. */
        public static class Snippet extends Content {
            public final String url;

            public Snippet(String url) {
                this.url = url;
            }
        }

        /** This part as a post read from the lounge carries it (photos, videos and polls are copied). */
        Content copy() {
            return this;
        }
    }

    private long postNo;
    private long boardNo;
    private long loungeNo;
    public final String title;
    public String writerName;
    private int likeCount;
    private Viewer viewer;
    public final List<Content> contents = new ArrayList<>();

    public Post(long postNo, long boardNo, String title) {
        this.postNo = postNo;
        this.boardNo = boardNo;
        this.title = title;
    }

    /** A copy of the post for a player to read: what the player did with it, and copies of its parts. */
    public Post readBy(Viewer viewer, int likeCount) {
        Post copy = new Post(postNo, boardNo, title);
        copy.loungeNo = loungeNo;
        copy.writerName = writerName;
        copy.likeCount = likeCount;
        copy.viewer = viewer;
        for (Content content : contents) {
            copy.contents.add(content.copy());
        }
        return copy;
    }

    public long getPostNo() {
        return postNo;
    }

    public void setPostNo(long postNo) {
        this.postNo = postNo;
    }

    public long getBoardNo() {
        return boardNo;
    }

    public void setBoardNo(long boardNo) {
        this.boardNo = boardNo;
    }

    public long getLoungeNo() {
        return loungeNo;
    }

    public void setLoungeNo(long loungeNo) {
        this.loungeNo = loungeNo;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public Viewer getViewer() {
        return viewer;
    }
}
