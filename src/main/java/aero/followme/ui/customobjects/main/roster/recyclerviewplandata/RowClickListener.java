package aero.followme.ui.customobjects.main.roster.recyclerviewplandata;

import android.view.View;

/**
 * Callback for clicks and long clicks on a row of the plan data list
 */
public interface RowClickListener
{
    /**
     * isLongClick is true for a long press and false for a plain click.
     */
    void onItemClick(View view,int position,boolean isLongClick);
}
