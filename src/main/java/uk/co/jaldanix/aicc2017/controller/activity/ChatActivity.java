/*
 * Runs the comment chat for one session, chosen by the "session_id" extra that the SessionFragment
 * chat button sets. A ChatManager built with the app's request queue passes new comments to a
 * handler, which appends them to the list and scrolls to the newest; it also reports comments that
 * failed to send. The send button submits the typed text if the user is registered and otherwise
 * opens registration. The chat manager is closed in both finish and onDestroy.
 */
package uk.co.jaldanix.aicc2017.controller.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

import uk.co.jaldanix.aicc2017.AICCApplication;
import uk.co.jaldanix.aicc2017.BaseActivity;
import uk.co.jaldanix.aicc2017.R;
import uk.co.jaldanix.aicc2017.classes.ChatManager;
import uk.co.jaldanix.aicc2017.classes.DataManager;
import uk.co.jaldanix.aicc2017.classes.UserManager;
import uk.co.jaldanix.aicc2017.controller.CommentArrayAdapter;
import uk.co.jaldanix.aicc2017.model.Comment;
import uk.co.jaldanix.aicc2017.model.Session;

public class ChatActivity extends BaseActivity {

    private ArrayAdapter<Comment> arrayAdapter;
    private ChatManager chatManager;
    private EditText editText;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_chat);

        final ListView listView = findViewById(R.id.listView);
        editText = findViewById(R.id.editText);

        arrayAdapter = new CommentArrayAdapter<Comment>(this, new ArrayList<Comment>());
        listView.setAdapter(arrayAdapter);

        // A missing extra gives id 0.
        Session session = DataManager.getInstance(this).getSessionById(getIntent().getIntExtra("session_id", 0));

        chatManager = new ChatManager(session, new ChatManager.CommentsHandler() {
            @Override
            public void onCommentsReceived(List<Comment> comments) {

                arrayAdapter.addAll(comments);
                arrayAdapter.notifyDataSetChanged();

                // The scroll is posted so that it runs after the list has laid out the rows just
                // added; with 12 comments it selects position 11.
                listView.post(new Runnable() {
                    @Override
                    public void run() {
                        listView.setSelection(arrayAdapter.getCount() - 1);
                    }
                });
            }

            @Override
            public void onCommentNotSent(String comment) {
                Toast.makeText(ChatActivity.this, "Your comment could not be sent", Toast.LENGTH_SHORT).show();
                // The text goes back in the box, unless a new one has been typed since.
                if (editText.length() == 0) {
                    editText.setText(comment);
                }
            }
        }, ((AICCApplication)getApplication()).getRequestQueue(), this);
    }

    public void onSendPressed(View view) {

        UserManager userManager = new UserManager(this);

        // An unregistered user is sent to RegisterActivity, and the typed text stays in the box.
        if (userManager.isUser()) {
            try {
                String comment = editText.getText().toString();
                // Empty text is not sent and the box is left as it is.
                if (comment.length() == 0) {
                    return;
                }

                chatManager.submitComment(comment);

                // Cleared only after submitComment returns without an exception; a comment the
                // server does not take is put back by onCommentNotSent.
                editText.setText("");

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        else {

            Intent intent = new Intent(this, RegisterActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void finish() {
        // Closes the chat before the activity is torn down; onDestroy calls close again
        // afterwards, so close runs twice when the activity finishes itself.
        chatManager.close();
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // Also closes the chat when the system destroys the screen without finish.
        chatManager.close();
        super.onDestroy();
    }
}
