/*
 * Lists topic comments as single text rows, and keeps only comments whose type is 0 when data is
 * added. Each row's text is built from the author name, an optional reply target and the content.
 * It is then passed to TextBrowUtils together with the names, and for replies a colour, to be set
 * on the TextView.
 */
package com.valdavio.littleant.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valdavio.littleant.R;
import com.valdavio.littleant.modle.TopicComment;
import com.keyboard.utils.TextBrowUtils;

import java.util.ArrayList;
import java.util.List;

public class TopicCommentAdapter extends EXBaseAdapter<TopicComment> {

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are inflated once and their holder stored in the tag. Both the fresh and the
        // recycled path then read the holder back from the tag below.
        if (convertView == null) {
            ViewHolder holder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.topic_comment_item, parent, false);
            holder.content = (TextView) convertView.findViewById(R.id.content);
            holder.imageComment = (ImageView) convertView.findViewById(R.id.imageComment);
            convertView.setTag(holder);
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();

        TopicComment comment = getItem(position);
        String content = comment.getContent();
        // Null, empty or whitespace-only content clears the text, so a recycled row does not keep
        // an older comment.
        if (content == null || content.trim().equals("")) {
            holder.content.setText("");
        } else {
            // With no reply target, or when the target's colUid equals the author's, the row reads
            // "author: content". The uids are compared as strings, so uid 5 and uid 5 give
            // "5".equals("5") and this plain form.
            if (comment.getToUser() == null) {
                TextBrowUtils.getInstance(parent.getContext()).setBrowText2color(holder.content, comment.getUser().getUserName() + ": " + comment.getContent(), comment.getUser().getUserName());
            } else {
                if (("" + comment.getUser().getColUid()).equals("" + comment.getToUser().getColUid())) {
                    TextBrowUtils.getInstance(parent.getContext()).setBrowText2color(holder.content, comment.getUser().getUserName() + ": " + comment.getContent(), comment.getUser().getUserName());
                } else {
                    // For a reply to someone else, the text reads "author 回复 target: content".
                    // Both names and the colour #7a809b are passed along.
                    TextBrowUtils.getInstance(parent.getContext()).setBrowText(holder.content, comment.getUser().getUserName() + " 回复 " + comment.getToUser().getUserName() + ": " + comment.getContent(), comment.getUser().getUserName(), comment.getToUser().getUserName(), comment.getUser().getUserName() + " 回复 " + comment.getToUser().getUserName() + ": " + comment.getContent(), "#7a809b");
                }
            }
        }
        return convertView;
    }

    @Override
    public void addAll(List<TopicComment> datas) {
        List<TopicComment> comments = new ArrayList<>();
        if (datas != null && datas.size() > 0) {
            for (TopicComment comment : datas) {
                if (comment.getType() == 0) {
                    comments.add(comment);
                }
            }
        }
        super.addAll(comments);
    }

    private void setTextContent(Context context, TextView tv, String content) {
        tv.setText(content);
    }

    private class ViewHolder {
        public TextView content;
        public ImageView imageComment;
    }
}
