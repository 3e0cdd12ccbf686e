/*
 * Phone host for search results: it sets its layout and puts a new SearchFriendResultFragment into
 * the result frame in one committed transaction. The search itself arrives as the intent extras
 * set by SearchFriendFragment.
 */
package aero.followme.ui.customobjects.main.activities.friends.searchfriend;

import aero.followme.R;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

public class SearchFriendsResultActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_friends_result);
        SearchFriendResultFragment searchFriendResultFragment = SearchFriendResultFragment.newInstance();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.search_friend_result_frame, searchFriendResultFragment);
        transaction.commit();
    }
}
