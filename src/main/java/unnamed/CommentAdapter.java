/*
 * Adapts a UComment to IComment: the comment is passed to ModelElementAdapter and also kept here,
 * so getBody reads the body from it.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UComment;

import com.fenralia.jude.api.inf.model.IComment;

/**
 * Exposes a UComment (a note) as an IComment.
 */
public class CommentAdapter extends ModelElementAdapter implements IComment {

    private UComment comment = null;

    public CommentAdapter(UComment comment) {
        super(comment);
        this.comment = comment;
    }

    public String getBody() {
        return comment.getBody();
    }
}
