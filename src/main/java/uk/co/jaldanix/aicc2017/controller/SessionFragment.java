/*
 * Shows one or more sessions as a single scrolling list that mixes four kinds of row. The factory
 * stores the session numbers in the fragment arguments. onCreateView looks each one up through
 * DataManager and flattens it, in display order, into a list of plain objects: the session, its
 * description string, its speakers, then each section followed by that section's speakers.
 * SessionArrayAdapter chooses a layout and a view holder for each row from the exact class of its
 * object, so the ItemType values, the layoutIds array and the class checks must stay aligned. Each
 * session row has a button that opens ChatActivity for that session.
 */
package uk.co.jaldanix.aicc2017.controller;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import uk.co.jaldanix.aicc2017.R;
import uk.co.jaldanix.aicc2017.classes.DataManager;
import uk.co.jaldanix.aicc2017.controller.activity.ChatActivity;
import uk.co.jaldanix.aicc2017.model.Location;
import uk.co.jaldanix.aicc2017.model.Person;
import uk.co.jaldanix.aicc2017.model.Section;
import uk.co.jaldanix.aicc2017.model.Session;

public class SessionFragment extends Fragment {

    /**
     * Bundle key under which the factory stores the session numbers and onCreateView reads them
     * back.
     */
    private static final String ARG_SESSION_NUMBERS = "session_numbers";

    /**
     * The numbers travel in the arguments Bundle rather than a constructor because the system
     * recreates a fragment through its empty constructor and restores its arguments.
     */
    public static SessionFragment newInstanceWithSessionNumbers(int [] sessionNumbers) {

        SessionFragment fragment = new SessionFragment();
        Bundle args = new Bundle();
        args.putIntArray(ARG_SESSION_NUMBERS, sessionNumbers);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_session, container, false);

        ListView listView = view.findViewById(R.id.listView);

        List<Object> items = new ArrayList<Object>();

        // A Bundle without this key gives null, and the list then stays empty.
        int [] sessionIds = getArguments().getIntArray(ARG_SESSION_NUMBERS);

        if (sessionIds != null) {

            for (int sessionId : sessionIds) {

                // Rows are appended in display order; a session with a description, two speakers
                // and one section with one speaker adds 1 + 1 + 2 + 1 + 1 = 6 rows.
                Session session = DataManager.getInstance(getContext()).getSessionById(sessionId);

                items.add(session);

                String description = session.getDescription();
                if (description != null) {
                    // The description goes in as a bare String, which the adapter recognises by
                    // its class as a Description row.
                    items.add(description);
                }

                List<Person> speakers = session.getSpeakers();
                if (speakers != null) {
                    items.addAll(speakers);
                }

                List<Section> sections = session.getSections();

                if (sections != null) {

                    for (Section section : sections) {

                        items.add(section);

                        List<Person> sectionSpeakers = section.getSpeakers();
                        if (sectionSpeakers != null) {
                            items.addAll(sectionSpeakers);
                        }
                    }
                }
            }
        }

        SessionArrayAdapter sessionArrayAdapter = new SessionArrayAdapter(getContext(), items);
        listView.setAdapter(sessionArrayAdapter);

        return view;
    }

    /**
     * View type numbers; each value is also the index into layoutIds, so they must run 0 to 3
     * without gaps and in the same order as that array.
     */
    interface ItemType {
        int Session = 0;
        int Section = 1;
        int Person = 2;
        int Description = 3;
    }

    /**
     * Reports four view types, so the ListView only hands back a row for reuse at a position of
     * the same type; that is what lets getView trust the holder already on a convertView.
     */
    class SessionArrayAdapter extends ArrayAdapter<Object> {

        /**
         * Indexed by ItemType: position 0 is the session layout, 3 the description layout.
         */
        private int[] layoutIds = {
                R.layout.cell_session,
                R.layout.cell_section,
                R.layout.cell_speaker,
                R.layout.cell_description
        };

        /**
         * populateFieldsFromView runs once, when a row is inflated, to find its child views;
         * populateViews runs on every binding to fill them from the item.
         */
        abstract class ViewHolder<T> {
            abstract void populateFieldsFromView(View rowView);
            abstract void populateViews(T item);
        }

        class SessionViewHolder extends ViewHolder<Session> {

            private TextView timeTextView;
            private TextView titleTextView;
            private TextView locationTextView;
            private TextView chairmanTextView;
            private Button button;

            @Override
            void populateFieldsFromView(View rowView) {

                timeTextView = rowView.findViewById(R.id.textViewTime);
                titleTextView = rowView.findViewById(R.id.textViewTitle);
                locationTextView = rowView.findViewById(R.id.textViewLocation);
                chairmanTextView = rowView.findViewById(R.id.textViewChairman);
                button = rowView.findViewById(R.id.button);
            }

            /**
             * Location and chairman are cleared when absent, so a recycled row shows none of the
             * previous session's.
             */
            @Override
            void populateViews(final Session session) {

                timeTextView.setText(session.getTimeString());

                titleTextView.setText(session.getTitle());

                Location location = session.getLocation();
                if (location != null) {
                    locationTextView.setText(location.getName());
                } else {
                    locationTextView.setText("");
                }

                Person chairman = session.getChairman();

                if (chairman != null) {
                    chairmanTextView.setText("Chairman: " + chairman.getName());
                } else {
                    chairmanTextView.setText("");
                }

                // Each binding sets a new listener in place of the old one, so a reused row opens
                // the chat for the session it now shows; ChatActivity reads the id from the
                // "session_id" extra.
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        Intent intent = new Intent(getContext(), ChatActivity.class);

                        intent.putExtra("session_id", session.getId());

                        startActivity(intent);
                    }
                });
            }
        }

        class SectionViewHolder extends ViewHolder<Section> {

            private TextView timeTextView;
            private TextView descriptionTextView;

            @Override
            void populateFieldsFromView(View rowView) {
                timeTextView = rowView.findViewById(R.id.textViewTime);
                descriptionTextView = rowView.findViewById(R.id.textViewDescription);
            }

            @Override
            void populateViews(Section section) {
                timeTextView.setText(section.getTimeString());
                descriptionTextView.setText(section.getDescription());
            }
        }

        class PersonViewHolder extends ViewHolder<Person> {

            private TextView textView;

            @Override
            void populateFieldsFromView(View rowView) {
                textView = rowView.findViewById(R.id.textView);
            }

            @Override
            void populateViews(Person person) {
                // Speaker rows show the person's description text, not just the name.
                textView.setText(person.getDescription());
            }
        }

        class DescriptionViewHolder extends ViewHolder<String> {

            private TextView textView;

            @Override
            void populateFieldsFromView(View rowView) {
                textView = rowView.findViewById(R.id.textView);
            }

            @Override
            void populateViews(String string) {
                textView.setText(string);
            }
        }

        SessionArrayAdapter(Context context, List<Object> items) {
            // The layout resource given to the superclass is 0 because getView inflates its own
            // layout for each row type.
            super(context, 0, items);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Only a new row is inflated and given a holder; a convertView from the ListView
            // already has the holder for its type.
            if (convertView == null) {

                int layoutId = getLayoutId(position);

                convertView = LayoutInflater.from(getContext()).inflate(layoutId, parent, false);

                try {
                    ViewHolder viewHolder = createViewHolder(position);
                    viewHolder.populateFieldsFromView(convertView);
                    convertView.setTag(viewHolder);

                } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException | InstantiationException e) {
                    e.printStackTrace();
                }
            }

            // The raw ViewHolder type lets the Object item pass to populateViews; the holder was
            // chosen from the same class, so the item matches the holder's type.
            Object item = getItem(position);
            ViewHolder viewHolder = (ViewHolder) convertView.getTag();
            viewHolder.populateViews(item);

            return convertView;
        }

        /**
         * Chooses by exact class using equals, in the same order as getItemViewType, so a subclass
         * of Session, Section or Person, or a null item, gets no holder.
         */
        ViewHolder createViewHolder(int position) throws NoSuchMethodException, IllegalAccessException, InvocationTargetException, InstantiationException {

            Object item = getItem(position);

            if (item != null) {

                Class c = item.getClass();

                if (c.equals(Session.class)) {
                    return new SessionViewHolder();
                }
                else if (c.equals(Section.class)) {
                    return new SectionViewHolder();
                }
                else if (c.equals(Person.class)) {
                    return new PersonViewHolder();
                }
                else if (c.equals(String.class)) {
                    return new DescriptionViewHolder();
                }
            }

            return null;
        }

        /**
         * Example: a String item gives type 3, so cell_description is inflated.
         */
        int getLayoutId(int position) {
            return layoutIds[getItemViewType(position)];
        }
        
        /**
         * Exact class match, like createViewHolder; any other class, and a null item, fall back to
         * the Session type.
         */
        @Override
        public int getItemViewType(int position) {

            Object item = getItem(position);

            if (item != null) {

                Class c = item.getClass();

                if (c.equals(Session.class)) {
                    return ItemType.Session;
                }
                else if (c.equals(Section.class)) {
                    return ItemType.Section;
                }
                else if (c.equals(Person.class)) {
                    return ItemType.Person;
                }
                else if (c.equals(String.class)) {
                    return ItemType.Description;
                }
            }

            return ItemType.Session;
        }

        /**
         * Must cover every value getItemViewType can return, which here is 0 to 3.
         */
        @Override
        public int getViewTypeCount() {
            // this needs to return the number of different view types
            return this.layoutIds.length;
        }
    }
}
