/*
 * Lets the user search for friends either by typed email or name, or by every contact in the
 * phone's address book. Both paths end in submitSearch, which checks the fields and connectivity
 * and then hands the search to SearchFriendResultFragment. A phone host gets it as intent extras
 * on a new activity; a tablet host gets it as static fields on that fragment. The contacts path
 * runs permission check, then loadContacts, then queryContacts. It sets addressBookMode just
 * before its submitSearch call, which skips field validation and clears the flag after handing
 * off.
 */
package aero.followme.ui.customobjects.main.activities.friends.searchfriend;

import aero.followme.R;
import aero.followme.data.remote.followme.model.SearchFriendDTO;
import aero.followme.ui.activities.MainActivityTablet;
import aero.followme.ui.customobjects.main.activities.friends.FriendsFragment;
import aero.followme.ui.customobjects.main.eventschange.DialogInfo;
import aero.followme.ui.customobjects.main.eventschange.DialogType;
import aero.followme.utilities.NetworkUtils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.collection.ArrayMap;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;


import java.util.ArrayList;
import java.util.Map;

public class SearchFriendFragment extends Fragment {

    private EditText emailField;
    private EditText firstNameField;
    private EditText lastNameField;
    /**
     * True only between loadContacts and the hand-off in submitSearch. While it is set, the typed
     * fields are neither checked nor sent.
     */
    private boolean addressBookMode;
    private FragmentActivity host;
    private static final String[] CONTACT_PERMISSIONS = {"android.permission.READ_CONTACTS"};
    private static final String[] CONTACT_PROJECTION =
            new String[]{ContactsContract.CommonDataKinds.Email.CONTACT_ID,
                    ContactsContract.Contacts.DISPLAY_NAME,
                    ContactsContract.CommonDataKinds.Email.DATA1};
    /**
     * Filled by loadContacts from the query map and sent only on the address-book path.
     */
    ArrayList<SearchFriendDTO> contacts;

    /**
     * The first check rejects an email typed alone that fails the pattern. For example, "abc" with
     * empty names shows the invalid-email dialog. Once either name has text, the email is not
     * pattern-checked. The second check needs either an email or both names. For example, an empty
     * email with first name "Ann" and an empty last name shows the prompt dialog.
     */
    private void submitSearch() {
        String email = emailField.getText().toString();
        String firstName = firstNameField.getText().toString();
        String lastName = lastNameField.getText().toString();

        Intent intent = new Intent(getActivity(), SearchFriendsResultActivity.class);
        if (!addressBookMode && !TextUtils.isEmpty(email) && TextUtils.isEmpty(firstName) && TextUtils.isEmpty(lastName) && !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            DialogInfo.create(getString(R.string.error_ups),
                    getString(R.string.invalid_email), null, null, DialogType.INFO).show(host.getSupportFragmentManager(), "error");

        } else if (!addressBookMode && TextUtils.isEmpty(email) && (TextUtils.isEmpty(firstName) || TextUtils.isEmpty(lastName))) {
            DialogInfo.create(getString(R.string.error_ups),
                    getString(R.string.enetr_user_email_firstname_lastname), null, null, DialogType.INFO).show(host.getSupportFragmentManager(), "error");
        } else {
            if (NetworkUtils.isConnected(getActivity())) {
                // Phone hosts get the fields as extras on a new results activity. Tablet hosts get
                // them in SearchFriendResultFragment's static fields, which are set before that
                // fragment is shown.
                if (!addressBookMode) {
                    if (getActivity() instanceof SearchFriendActivity) {
                        intent.putExtra("addressbook", false);
                        intent.putExtra("email", email);
                        intent.putExtra("firstName", firstName);
                        intent.putExtra("lastName", lastName);
                        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        startActivity(intent);
                    }
                    if (getActivity() instanceof MainActivityTablet) {
                        SearchFriendResultFragment.searchEmail = email;
                        SearchFriendResultFragment.searchFirstName = firstName;
                        SearchFriendResultFragment.searchLastName = lastName;
                        SearchFriendResultFragment.fromAddressBook = false;
                        ((MainActivityTablet) getActivity()).showFragment(SearchFriendResultFragment.newInstance(), R.id.left_fragment);
                    }
                } else {
                    if (getActivity() instanceof SearchFriendActivity) {
                        intent.putExtra("addressbook", true);
                        // The contacts go as an Object array. addressBookMode is cleared so a
                        // later manual search validates the fields again.
                        intent.putExtra("user", contacts.toArray());
                        addressBookMode = false;
                        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        startActivity(intent);
                    }
                    if (getActivity() instanceof MainActivityTablet) {
                        // The same contacts array goes into the static field the results fragment
                        // reads on tablets.
                        SearchFriendResultFragment.addressBookUsers = contacts.toArray();
                        ((MainActivityTablet) getActivity()).showFragment(SearchFriendResultFragment.newInstance(), R.id.left_fragment);
                        SearchFriendResultFragment.fromAddressBook = true;
                        addressBookMode = false;
                    }

                }
            } else {
                DialogInfo.create(getString(R.string.error_ups),
                        getString(R.string.no_internet_connection), null, null, DialogType.INFO).show(host.getSupportFragmentManager(), "noInternet");
            }
        }
    }

    /**
     * Both the contacts button and a granted permission lead to loadContacts.
     */
    private void onContactsButtonClicked(View view) {
        checkContactsPermission();
    }

    private void onBackClicked(View view) {
        hideKeyboard(view);
        if (getActivity() instanceof SearchFriendActivity) {
            getActivity().onBackPressed();
        }
        if (getActivity() instanceof MainActivityTablet) {
            ((MainActivityTablet) getActivity()).showFragment(FriendsFragment.newInstance(), R.id.left_fragment);
        }
    }

    private void onSearchButtonClicked(View view) {
        submitSearch();
    }

    public static SearchFriendFragment newInstance() {
        return new SearchFriendFragment();
    }


    private void requestContactsPermission() {
        // Code 2 is the one onRequestPermissionsResult matches.
        requestPermissions(CONTACT_PERMISSIONS, 2);
    }

    private void checkContactsPermission() {
        // Contacts load at once unless the check returns PERMISSION_DENIED. In that case the
        // permission is requested, and both branches make the same request.
        if (ContextCompat.checkSelfPermission(getActivity(), "android.permission.READ_CONTACTS") == PackageManager.PERMISSION_DENIED) {
            if (shouldShowRequestPermissionRationale("android.permission.READ_CONTACTS")) {
                retryContactsPermission();
            } else requestContactsPermission();
        } else {
            loadContacts();
        }
    }

    private void retryContactsPermission() {
        requestContactsPermission();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if(context instanceof FragmentActivity){
            host = (FragmentActivity) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_search_friend, container, false);
    }

    /**
     * Copies the map's values into contacts. A non-empty address book starts the search at once;
     * an empty one shows a dialog, and addressBookMode stays false.
     */
    public void loadContacts() {
        Map<Integer, SearchFriendDTO> contactsList = queryContacts();
        contacts = new ArrayList<>();
        for (Integer id : contactsList.keySet())
            contacts.add(contactsList.get(id));
        if (contactsList.size() > 0) {
            addressBookMode = true;
            submitSearch();
        } else {
            DialogInfo.create(getString(R.string.error_ups),
                    getString(R.string.none_friends_know_about_followme), null, null, DialogType.INFO).show(host.getSupportFragmentManager(), "error");
        }
    }

    /**
     * Builds one entry per contact id in two passes. Email rows come first: a contact with several
     * emails keeps only the last row the cursor returns, because put overwrites. Then every
     * contact id not yet present is added with only its display name as FirstName. For example,
     * contact 9 with no email ends up with a name and no email.
     */
    public Map<Integer, SearchFriendDTO> queryContacts() {
        Map<Integer, SearchFriendDTO> contactsMap = new ArrayMap<>();
        Cursor emailCursor = getActivity().getContentResolver().query(ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                CONTACT_PROJECTION, null, null, null);
        if (emailCursor != null) {
            try {
                // getColumnIndex gives -1 for a column the cursor lacks, and the >= 0 guards below
                // skip reading those.
                int colId = emailCursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.CONTACT_ID);
                int email = emailCursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA1);
                int colName = emailCursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
                int colNameAlt = emailCursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DISPLAY_NAME_ALTERNATIVE);
                while (emailCursor.moveToNext()) {
                    int id = (int) emailCursor.getLong(colId);
                    SearchFriendDTO contact = new SearchFriendDTO();
                    if (colName >= 0)
                        contact.FirstName = emailCursor.getString(colName);
                    if (colNameAlt >= 0)
                        contact.LastName = emailCursor.getString(colNameAlt);
                    if (email >= 0)
                        contact.FriendUserEmail = emailCursor.getString(email);
                    contactsMap.put(id, contact);

                }
            } finally {
                emailCursor.close();
            }
        }
        Cursor contactsCursor = getActivity().getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
        // Name-only pass. containsKey keeps the email entries from the first pass from being
        // replaced.
        if (contactsCursor != null && contactsCursor.getCount() > 0) {
            while (contactsCursor.moveToNext()) {
                SearchFriendDTO contact = new SearchFriendDTO();
                int id = Integer.parseInt(contactsCursor.getString(contactsCursor.getColumnIndex(ContactsContract.Contacts._ID)));
                contact.FirstName = contactsCursor.getString(contactsCursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                if (!contactsMap.containsKey(id)) contactsMap.put(id, contact);
            }
        }
        if (contactsCursor != null) contactsCursor.close();
        return contactsMap;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        // An empty grantResults, as when the request is cancelled, counts as a denial. Only a
        // grant goes on to load the contacts.
        switch (requestCode) {
            case 2: {
                if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(activity, "Permission Denied!", Toast.LENGTH_LONG).show();
                } else {
                    loadContacts();
                }
            }

        }
    }

    /**
     * view only supplies the window token. The keyboard is hidden only when the input service is
     * found.
     */
    public void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The three fields share one view id. A lookup from the root returns the first match, so
        // each name field is searched for inside its own container.
        emailField = view.findViewById(R.id.editTextLoginActivity);
        firstNameField = view.findViewById(R.id.firstName).findViewById(R.id.editTextLoginActivity);
        firstNameField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        lastNameField = view.findViewById(R.id.lastName).findViewById(R.id.editTextLoginActivity);
        lastNameField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        Button contactsButton = view.findViewById(R.id.button3);
        contactsButton.setOnClickListener(this::onContactsButtonClicked);
        ImageView emailIcon = view.findViewById(R.id.editTextLogiActivityIcon);
        ImageView firsNameIcon = view.findViewById(R.id.firstName).findViewById(R.id.editTextLogiActivityIcon);
        ImageView lastNameIcon = view.findViewById(R.id.lastName).findViewById(R.id.editTextLogiActivityIcon);
        emailField.setHint(getResources().getString(R.string.email));
        firstNameField.setHint(getResources().getString(R.string.first_name));
        lastNameField.setHint(getResources().getString(R.string.last_name));
        emailIcon.setImageResource(R.drawable.email_search_friend);
        firsNameIcon.setImageResource(R.drawable.name_search_friend);
        lastNameIcon.setImageResource(R.drawable.name_search_friend);
        Button searchButton = view.findViewById(R.id.button2);
        ImageButton backButton = view.findViewById(R.id.leftButton);
        backButton.setOnClickListener(this::onBackClicked);
        TextView orTv = view.findViewById(R.id.orTv);
        searchButton.setOnClickListener(this::onSearchButtonClicked);
    }
}
