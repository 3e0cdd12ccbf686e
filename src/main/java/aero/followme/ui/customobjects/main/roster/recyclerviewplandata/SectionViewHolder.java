/*
 * Holds the header TextView of a day section row. ButterKnife binds it in the constructor, and the
 * adapter writes the section name into it.
 */
package aero.followme.ui.customobjects.main.roster.recyclerviewplandata;

import aero.followme.R;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

public class SectionViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.header_txt)
    TextView headerText;
    SectionViewHolder(View view)
    {
        super(view);
        ButterKnife.bind(this, view);
    }
}
