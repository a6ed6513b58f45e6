/*
 * Turns a list or array of CommentItem values into list rows built from cell_comment, each showing
 * the item's text and its info text. Rows are recycled: when a row view is first inflated, its two
 * text views are looked up once and kept in a ViewHolder stored as the view's tag, and later calls
 * for that view read them back from the tag instead of searching the layout again.
 */
package uk.co.jaldanix.aicc2017.controller;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import uk.co.jaldanix.aicc2017.R;

public class CommentArrayAdapter<T extends CommentItem> extends ArrayAdapter<T> {

    public CommentArrayAdapter(Context context, List<T> items) {
        super(context, R.layout.cell_comment, items);
    }

    public CommentArrayAdapter(Context context, T [] items){
        super(context, R.layout.cell_comment, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        CommentItem item = getItem(position);

        if (convertView == null) {

            convertView = LayoutInflater.from(getContext()).inflate(R.layout.cell_comment, parent, false);

            TextView commentTextView = convertView.findViewById(R.id.commentTextView);
            TextView infoTextView = convertView.findViewById(R.id.infoTextView);

            ViewHolder viewHolder = new ViewHolder(commentTextView, infoTextView);

            convertView.setTag(viewHolder);
        }

        // A recycled convertView already carries its holder, so both texts are overwritten for the
        // new position and nothing from the previous comment remains.
        ViewHolder viewHolder = (ViewHolder)convertView.getTag();
        viewHolder.getCommentTextView().setText(item.getText());
        viewHolder.getInfoTextView().setText(item.getInfoText());

        return convertView;
    }

    /**
     * Holds the two child views found once for each inflated row.
     */
    private class ViewHolder {

        private final TextView commentTextView;
        private final TextView infoTextView;

        ViewHolder(TextView commentTextView, TextView infoTextView) {
            this.commentTextView = commentTextView;
            this.infoTextView = infoTextView;
        }

        TextView getCommentTextView() {
            return commentTextView;
        }

        TextView getInfoTextView() {
            return infoTextView;
        }
    }
}
