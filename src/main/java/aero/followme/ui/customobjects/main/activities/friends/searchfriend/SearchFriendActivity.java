/*
 * Phone host for the search screen: it sets its layout and puts a new SearchFriendFragment into
 * the search frame in one committed transaction. Tablet hosts show the fragment directly instead.
 */
package aero.followme.ui.customobjects.main.activities.friends.searchfriend;

import aero.followme.R;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

public class SearchFriendActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_friend);
        SearchFriendFragment searchFriendsFragment = SearchFriendFragment.newInstance();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.search_friend_frame, searchFriendsFragment);
        transaction.commit();
    }
}
