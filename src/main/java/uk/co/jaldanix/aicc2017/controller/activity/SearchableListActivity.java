/*
 * Base class for searchable lists of names: a text field above a ListView. Each text change passes
 * the whole current text to the subclass's onSearchText. The subclass finds the matches and calls
 * setListData to replace what the list shows. A tap maps the row position back to its item and
 * passes that item to onItemSelected. Items only need getName, which fills a single-TextView cell.
 */
package uk.co.jaldanix.aicc2017.controller.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import uk.co.jaldanix.aicc2017.BaseActivity;
import uk.co.jaldanix.aicc2017.R;

public abstract class SearchableListActivity<D extends SearchableListActivity.NamedItem> extends BaseActivity
        implements TextWatcher, AdapterView.OnItemClickListener {

    /**
     * This is created in onCreate, so setListData must not run before super.onCreate.
     */
    private SimpleAdapter<D> adapter;

    /**
     * Runs searches one at a time, in order, so an older search never replaces a newer one's list.
     */
    protected static final Executor searchExecutor = Executors.newSingleThreadExecutor();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_searchable_list);

        ListView listView = findViewById(R.id.listView);
        EditText editText = findViewById(R.id.editText);

        listView.setOnItemClickListener(this);

        adapter = new SimpleAdapter<>(this, new ArrayList<D>());
        listView.setAdapter(adapter);

        editText.addTextChangedListener(this);
    }

    /**
     * Replaces the whole contents by clearing and then adding all items. It touches the adapter,
     * so callers on a background thread post it to the UI thread, as the subclasses do with
     * runOnUiThread.
     */
    public void setListData(List<D> data) {
        adapter.clear();
        adapter.addAll(data);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Intentionally empty
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // This receives the full text after each edit, including an empty string when the field is
        // cleared. Each subclass decides what an empty search returns.
        onSearchText(s.toString());
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Intentionally empty
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The ListView has the adapter's rows only, so the position indexes the adapter directly.
        D item = adapter.getItem(position);
        onItemSelected(item);
    }

    protected abstract void onItemSelected(D item);

    public abstract void onSearchText(String searchText);


    private class SimpleAdapter<T extends NamedItem> extends ArrayAdapter<T> {

        SimpleAdapter(@NonNull Context context, @NonNull List<T> objects) {
            super(context, R.layout.cell_simple, objects);
        }

        @NonNull
        @Override
        public View getView(int position, View convertView, @NonNull ViewGroup parent) {
            // The cell's one TextView is found once, at inflation, and cached as the view's tag
            // for recycled rows.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.cell_simple, parent, false);
                TextView textView = convertView.findViewById(R.id.textView);
                convertView.setTag(textView);
            }
            TextView textView = (TextView) convertView.getTag();
            textView.setText(getItem(position).getName());
            return convertView;
        }
    }

    public interface NamedItem {
        String getName();
    }
}
